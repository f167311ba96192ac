/*
 * Moves the owning overlay while its drag handle is held. DOWN records the finger's offset from
 * the window's layout origin. Each MOVE subtracts that offset from the new raw position to get the
 * overlay's top-left, refreshes the integer geometry and requests one redraw. UP or CANCEL restore
 * the handle's scale.
 */
package com.sylelin.remote.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.pm.b;

import kotlin.jvm.internal.Ref.FloatRef;
import kotlin.jvm.internal.Ref.BooleanRef;

/**
 * Moves the owner overlay with the finger. The FloatRef and BooleanRef holders carry state from
 * DOWN into later events.
 */
public final class DragHandleTouchListener implements View.OnTouchListener {
    public final FloatRef downRawX;
    public final FloatRef downRawY;
    public final FloatRef offsetX;
    public final DraggableResizableView owner;
    public final FloatRef offsetY;
    public final BooleanRef moved;

    public DragHandleTouchListener(FloatRef downRawX,
                                   FloatRef downRawY,
                                   FloatRef offsetX,
                                   DraggableResizableView owner,
                                   FloatRef offsetY,
                                   BooleanRef moved) {
        this.downRawX = downRawX;
        this.downRawY = downRawY;
        this.offsetX = offsetX;
        this.owner = owner;
        this.offsetY = offsetY;
        this.moved = moved;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX.element = e.getRawX();
                downRawY.element = e.getRawY();
                WindowManager.LayoutParams lp = owner.layoutParams;
                // For example, a press at raw x 500 with lp.x 100 stores offset 400. A later move
                // to raw x 520 then places the overlay at x 120, so the finger stays on the same
                // spot of the handle.
                offsetX.element = downRawX.element - lp.x;
                offsetY.element = downRawY.element - lp.y;
                moved.element = false;
                // Shrinks the handle to 92% as press feedback, and UP and CANCEL animate it back
                // to full size.
                v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(80).start();
                return true;
            case MotionEvent.ACTION_MOVE:
                float nx = e.getRawX() - offsetX.element;
                float ny = e.getRawY() - offsetY.element;
                owner.posX = nx;
                owner.posY = ny;
                // A move leaves width and height unchanged, but their pixel copies are refreshed
                // together with the new position before the redraw.
                owner.windowX = b.P(nx);
                owner.windowY = b.P(owner.posY);
                owner.pixelWidth = b.P(owner.width);
                owner.pixelHeight = b.P(owner.height);
                owner.requestRedraw();
                moved.element = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1f).scaleY(1f).setDuration(80).start();
                // Reports the gesture as handled only if a MOVE happened since DOWN, so a tap
                // without movement returns false.
                return moved.element;
        }
        return false;
    }
}
