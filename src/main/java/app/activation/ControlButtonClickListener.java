/*
 * Handles clicks from the overlay's control buttons. The `action` value fixed at construction
 * picks one of three jobs. Actions 0 and 1 step the draw view's stroke width up or down by one
 * within 1 to 50, show the new width and save it. Any other action moves the service's `lineMode`
 * to the next `DetectMode` and shows that mode's icon. It then attaches or detaches the marker and
 * nudge overlay windows to suit the new mode and passes the mode to the draw view. All state is
 * read from and written to the shared `Floating3Service`.
 */
package app.activation;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.remote.Floating3Service;
import com.sylelin.remote.R;
import app.detector.DetectMode;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class ControlButtonClickListener implements View.OnClickListener {

    /**
     * Branch selector: 0 adds one to the stroke width, 1 subtracts one, and any other value cycles
     * the detect mode.
     */
    private final int action;
    private final Floating3Service service;
    /**
     * The widget that gets updated, not the clicked one; onClick ignores its own parameter. It is
     * cast to TextView for actions 0 and 1 and to ImageView otherwise, so a widget of the wrong
     * type fails with ClassCastException.
     */
    private final View view;

    public ControlButtonClickListener(Floating3Service service, View view, int action) {
        this.action = action;
        this.service = service;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        // Stays null on the width branches; only the mode branch assigns it.
        DetectMode nextMode = null;
        // FAN, HOOK and SIXLINE are held in locals so the identity checks further down can compare
        // against them.
        DetectMode fan = DetectMode.FAN;
        DetectMode hook = DetectMode.HOOK;
        DetectMode sixLine = DetectMode.SIXLINE;
        View view1 = this.view;
        Floating3Service service = this.service;

        switch (action) {
            case 0:
                // Throws NullPointerException naming "this$0" if the service reference is null.
                Intrinsics.checkNotNullParameter(service, "this$0");
                // The step is applied before the clamp, so the result stays in 1..50. For example,
                // 50 + 1 = 51 is clamped back to 50.
                float clamped = RangesKt.coerceIn(service.drawView.getStrokeWidthLine() + 1f, 1f, 50f);
                service.drawView.setStrokeWidthLine(clamped);
                service.drawView.invalidate();
                // String.valueOf on a float always shows a decimal part, for example "12.0".
                String widthText = String.valueOf(clamped);
                ((TextView)view1).setText(widthText);
                // Saved under "cushion_value" with apply(), which writes asynchronously and does
                // not block the click.
                service.prefs.edit().putFloat("cushion_value", clamped).apply();
                break;
            case 1:
                Intrinsics.checkNotNullParameter(service, "this$0");
                // The clamp keeps the width at least 1. For example, 1 - 1 = 0 becomes 1, so
                // repeated presses at the floor change nothing but still redraw and save.
                float clamped1 = RangesKt.coerceIn(service.drawView.getStrokeWidthLine() - 1f, 1f, 50f);
                service.drawView.setStrokeWidthLine(clamped1);
                service.drawView.invalidate();
                String widthText1 = String.valueOf(clamped1);
                ((TextView)view1).setText(widthText1);
                service.prefs.edit().putFloat("cushion_value", clamped1).apply();
                break;
            default:
                Intrinsics.checkNotNullParameter(service, "this$0");
                // The cycle is keyed on ordinal(). Reordering the DetectMode constants therefore
                // changes which mode follows which.
                int current = service.lineMode.ordinal();
                int iconRes;
                // Pick the mode that follows the current one.
                switch (current) {
                    case 0:
                        nextMode = fan;
                        break;
                    case 1:
                        nextMode = DetectMode.ONELINE;
                        break;
                    case 2:
                        nextMode = DetectMode.PASS;
                        break;
                    case 3:
                        nextMode = hook;
                        break;
                    case 4:
                        nextMode = sixLine;
                        break;
                    default:
                        // A DetectMode with an ordinal above 4 has no successor here and throws.
                        throw new NoWhenBranchMatchedException();
                }
                // Stored on the service before the icon and view updates, which read it back.
                service.lineMode = nextMode;
                // Icon resource for the newly selected mode.
                switch (nextMode.ordinal()) {
                    case 0:
                        // This switch uses the same ordinals as the cycle above, so each icon is
                        // tied to a constant's position in DetectMode, not to its name.
                        iconRes = R.mipmap.ic_mode_sixline;
                        break;
                    case 1:
                        iconRes = R.mipmap.ic_mode_fan;
                        break;
                    case 2:
                        iconRes = R.mipmap.ic_mode_oneline;
                        break;
                    case 3:
                        iconRes = R.mipmap.ic_mode_pass;
                        break;
                    case 4:
                        iconRes = R.mipmap.ic_mode_hook;
                        break;
                    default:
                        // Unreachable while DetectMode has at most five constants; a sixth one
                        // would throw here.
                        throw new NoWhenBranchMatchedException();
                }
                ((ImageView)view1).setImageResource(iconRes);
                // From here on, nextMode holds the newly assigned mode, and it decides which
                // overlay views are attached.
                nextMode = service.lineMode;
                // FAN attaches all four marker views: the start and through dots plus their touch
                // views.
                if (nextMode == fan) {
                    View view3 = service.startDotView;
                    if (view3 == null) {
                        // throwUninitializedPropertyAccessException always throws. The following
                        // throw null is never reached and only ends the branch for the Java
                        // compiler.
                        Intrinsics.throwUninitializedPropertyAccessException("startDotView");
                        throw null;
                    }
                    WindowManager.LayoutParams layoutParams = service.startDotLp;
                    if (layoutParams == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("startDotLp");
                        throw null;
                    }
                    service.addViewIfDetached(view3, layoutParams);
                    View view5 = service.throughDotView;
                    if (view5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("throughDotView");
                        throw null;
                    }
                    WindowManager.LayoutParams layoutParams1 = service.throughDotLp;
                    if (layoutParams1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("throughDotLp");
                        throw null;
                    }
                    service.addViewIfDetached(view5, layoutParams1);
                    View view7 = service.startTouchView;
                    if (view7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("startTouchView");
                        throw null;
                    }
                    WindowManager.LayoutParams layoutParams2 = service.startTouchLp;
                    if (layoutParams2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("startTouchLp");
                        throw null;
                    }
                    service.addViewIfDetached(view7, layoutParams2);
                    View view9 = service.throughTouchView;
                    if (view9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("throughTouchView");
                        throw null;
                    }
                    WindowManager.LayoutParams layoutParams3 = service.throughTouchLp;
                    if (layoutParams3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("throughTouchLp");
                        throw null;
                    }
                    service.addViewIfDetached(view9, layoutParams3);
                    // The four nudge buttons are handled only when hasNudgeButtons() is true.
                    // updateNudgeButtons runs after all four have been added.
                    if (service.hasNudgeButtons()) {
                        ImageButton imageButton = service.nudgeUpBtn;
                        if (imageButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nudgeUpBtn");
                            throw null;
                        }
                        WindowManager.LayoutParams layoutParams4 = service.nudgeUpLp;
                        if (layoutParams4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nudgeUpLp");
                            throw null;
                        }
                        service.addViewIfDetached(imageButton, layoutParams4);
                        ImageButton imageButton2 = service.nudgeDownBtn;
                        if (imageButton2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nudgeDownBtn");
                            throw null;
                        }
                        WindowManager.LayoutParams layoutParams5 = service.nudgeDownLp;
                        if (layoutParams5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nudgeDownLp");
                            throw null;
                        }
                        service.addViewIfDetached(imageButton2, layoutParams5);
                        ImageButton imageButton3 = service.nudgeLeftBtn;
                        if (imageButton3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nudgeLeftBtn");
                            throw null;
                        }
                        WindowManager.LayoutParams layoutParams6 = service.nudgeLeftLp;
                        if (layoutParams6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nudgeLeftLp");
                            throw null;
                        }
                        service.addViewIfDetached(imageButton3, layoutParams6);
                        ImageButton imageButton4 = service.nudgeRightBtn;
                        if (imageButton4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nudgeRightBtn");
                            throw null;
                        }
                        WindowManager.LayoutParams layoutParams7 = service.nudgeRightLp;
                        if (layoutParams7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nudgeRightLp");
                            throw null;
                        }
                        service.addViewIfDetached(imageButton4, layoutParams7);
                        service.updateNudgeButtons();
                    }
                } else if (nextMode == hook) {
                    View view10 = service.startDotView;
                    if (view10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("startDotView");
                        throw null;
                    }
                    WindowManager.LayoutParams layoutParams8 = service.startDotLp;
                    if (layoutParams8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("startDotLp");
                        throw null;
                    }
                    service.addViewIfDetached(view10, layoutParams8);
                    View view11 = service.startTouchView;
                    if (view11 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("startTouchView");
                        throw null;
                    }
                    WindowManager.LayoutParams layoutParams9 = service.startTouchLp;
                    if (layoutParams9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("startTouchLp");
                        throw null;
                    }
                    service.addViewIfDetached(view11, layoutParams9);
                } else {
                    // Every other mode removes all four marker views, and the nudge buttons when
                    // they exist.
                    View view12 = service.startDotView;
                    if (view12 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("startDotView");
                        throw null;
                    }
                    service.detachView(view12);
                    View view13 = service.throughDotView;
                    if (view13 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("throughDotView");
                        throw null;
                    }
                    service.detachView(view13);
                    View view14 = service.startTouchView;
                    if (view14 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("startTouchView");
                        throw null;
                    }
                    service.detachView(view14);
                    View view15 = service.throughTouchView;
                    if (view15 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("throughTouchView");
                        throw null;
                    }
                    service.detachView(view15);
                    // The same hasNudgeButtons() guard as the attach path, so buttons that were
                    // never attached are not detached.
                    if (service.hasNudgeButtons()) {
                        ImageButton imageButton5 = service.nudgeUpBtn;
                        if (imageButton5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nudgeUpBtn");
                            throw null;
                        }
                        service.detachView(imageButton5);
                        ImageButton imageButton6 = service.nudgeDownBtn;
                        if (imageButton6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nudgeDownBtn");
                            throw null;
                        }
                        service.detachView(imageButton6);
                        ImageButton imageButton7 = service.nudgeLeftBtn;
                        if (imageButton7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nudgeLeftBtn");
                            throw null;
                        }
                        service.detachView(imageButton7);
                        ImageButton imageButton8 = service.nudgeRightBtn;
                        if (imageButton8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nudgeRightBtn");
                            throw null;
                        }
                        service.detachView(imageButton8);
                    }
                }
                // The draw view receives the new mode itself. invalidate then schedules a redraw
                // with it.
                service.drawView.setUsePocketMode(nextMode);
                service.drawView.invalidate();
                break;
        }
    }
}
