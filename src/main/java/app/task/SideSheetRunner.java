/*
 * Runs a deferred action chosen by kind. Kind 0 passes state to the callback's onResult. Every
 * other kind passes state to the behavior's z, using the view that u gives.
 */
package app.task;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetRunner implements Runnable {
  public final int kind;
  public final Object target;
  public final int state;

  public SideSheetRunner(Object target, int state, int kind) {
    this.kind = kind;
    this.target = target;
    this.state = state;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        {
          TypefaceCallback sheet = (TypefaceCallback) target;
          sheet.onResult(this.state);
          return;
        }
      default:
        {
          SideSheetBehavior beh = (SideSheetBehavior) target;
          View v = (View) beh.u.get();
          // When u gives null, nothing happens; otherwise z also receives a fixed false.
          if (!(v == null)) {
            beh.z(v, this.state, false);
          }
          return;
        }
    }
  }
}
