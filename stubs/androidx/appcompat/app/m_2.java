// Stand-in for an appcompat internal serial executor: only the member this app calls; does nothing.
package androidx.appcompat.app;

public class m_2 {
    public void a() {
    }
}
