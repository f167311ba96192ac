// Stand-in for an appcompat internal cascading menu popup: only the flag this app sets.
package androidx.appcompat.view.menu;

public class e {
    public boolean E;
}
