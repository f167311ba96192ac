/*
 * Touch listener that drags an overlay window by changing its LayoutParams. On DOWN it records the
 * finger's offset from the window position and scales the view, or targetView, down to 0.9. On
 * MOVE it ignores motion within the touch slop until a drag starts. After that it shifts the
 * window by the delta times a factor, updates the layout and reports the window's centre to
 * positionCallback. UP and CANCEL restore the scale and consume the event only if a drag took
 * place.
 */
package app.activation;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DragTouchListener implements View.OnTouchListener {
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams params;
    public final View dragView;
    public final int viewWidth;
    public final int viewHeight;
    public final Function2 positionCallback;
    public final View targetView;
    public final float dragFactor;
    public final boolean longPressEnabled;
    public final float slowFactor;
    public final long longPressDelay;
    /**
     * The system touch slop is in pixels scaled for the screen density; movement below it on both
     * axes does not start a drag.
     */
    public final float touchSlop;
    public float offsetX;
    public float offsetY;
    public float downRawX;
    public long downTime;
    public boolean moved;
    public boolean longPressed;

    public DragTouchListener(Context context, WindowManager windowManager, WindowManager.LayoutParams layoutParams, View view, int viewWidth, int viewHeight, Function2 positionCallback, View targetView, int mask) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(windowManager, "wm");
        Intrinsics.checkNotNullParameter(layoutParams, "lp");
        Intrinsics.checkNotNullParameter(view, "view");
        // bit 0x80 of mask leaves targetView at its default (null)
        targetView = (mask & 0x80) != 0 ? null : targetView;
        this.windowManager = windowManager;
        this.params = layoutParams;
        this.dragView = view;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.positionCallback = positionCallback;
        this.targetView = targetView;
        this.dragFactor = 1.0f;
        this.longPressEnabled = false;
        this.slowFactor = 0.2f;
        this.longPressDelay = 250L;
        this.touchSlop = (float)ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(view, "v");
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        View scaleTarget = this.targetView;
        WindowManager.LayoutParams lp = this.params;
        View animatedView;

        switch (motionEvent.getActionMasked()) {
        case 0:
            this.downRawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            // The offset is the finger position minus the window position. With rawX 500 and lp.x
            // 300, offsetX is 200, and it stays fixed for the whole gesture.
            this.offsetX = this.downRawX - ((float)lp.x);
            this.offsetY = rawY - ((float)lp.y);
            this.moved = false;
            this.longPressed = false;
            this.downTime = SystemClock.uptimeMillis();
            if (scaleTarget != null) {
                animatedView = scaleTarget;
            }
            else {
                animatedView = view;
            }
            animatedView.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80L).start();
            return true;
        case 1:
        case 3:
            if (scaleTarget != null) {
                animatedView = scaleTarget;
            }
            else {
                animatedView = view;
            }
            animatedView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(80L).start();
            // Returns false for a gesture that never left the slop, so a plain tap's UP is
            // reported as not consumed.
            return this.moved;
        case 2:
            if (this.longPressEnabled && !this.longPressed && (SystemClock.uptimeMillis() - this.downTime) >= this.longPressDelay) {
                this.longPressed = true;
            }
            // The delta is the window position the finger implies minus the current one. With
            // offsetX 200, a new rawX of 530 and lp.x 300, deltaX is 30.
            float deltaX = (motionEvent.getRawX() - this.offsetX) - ((float)lp.x);
            float deltaY = (motionEvent.getRawY() - this.offsetY) - ((float)lp.y);
            // ignore movement inside the touch slop until a drag has started
            if (!this.moved && Math.abs(deltaX) < this.touchSlop && Math.abs(deltaY) < this.touchSlop) {
                return true;
            }
            this.moved = true;
            // Once longPressed is set, each delta is scaled by slowFactor: a delta of 30 moves the
            // window 6 px instead of 30.
            float factor = this.longPressed ? this.slowFactor : this.dragFactor;
            lp.x = (int)(((float)lp.x) + deltaX * factor);
            lp.y = (int)(((float)lp.y) + deltaY * factor);
            this.windowManager.updateViewLayout(this.dragView, lp);
            // The reported point is the window's centre. With viewWidth 100 and lp.x 330, x is
            // 380.
            this.positionCallback.invoke(Float.valueOf(this.viewWidth / 2f + (float)lp.x), Float.valueOf(this.viewHeight / 2f + (float)lp.y));
            return true;
        default:
            // Other actions, such as a second pointer going down, are not consumed.
            return false;
        }
    }

}
