// Stand-in for Material's side sheet behavior: only the members this app calls; does nothing.
package com.google.android.material.sidesheet;

import android.view.View;
import java.lang.ref.WeakReference;

public class SideSheetBehavior {
    public WeakReference<View> u;

    public void z(View view, int state, boolean animate) {
    }
}
