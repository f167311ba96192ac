// Stand-in for an appcompat internal menu presenter holder: only the field this app reads.
package androidx.appcompat.view.menu;

public class d_2 {
    public k_2 b;
}
