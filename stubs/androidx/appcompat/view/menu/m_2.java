// Stand-in for appcompat's internal menu item: only the members this app calls; always disabled, no submenu.
package androidx.appcompat.view.menu;

public class m_2 {
    public boolean isEnabled() {
        return false;
    }

    public boolean hasSubMenu() {
        return false;
    }
}
