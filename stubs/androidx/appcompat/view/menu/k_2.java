// Stand-in for appcompat's internal menu builder: only the members this app calls; does nothing.
package androidx.appcompat.view.menu;

public class k_2 {
    public void c(boolean closeAll) {
    }

    public void q(m_2 item, Object presenter, int flags) {
    }
}
