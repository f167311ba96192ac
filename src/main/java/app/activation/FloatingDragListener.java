/*
 * Moves an overlay window under the finger and keeps short touches as clicks. ACTION_DOWN records
 * where the finger landed and its offset from the window origin. ACTION_MOVE does nothing until
 * the finger has travelled past a small slop, and from then on it repositions the window through
 * the service's window manager. The moved flag carries this state from down through to the
 * release, where it decides whether the gesture is consumed.
 */
package app.activation;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sylelin.remote.Floating3Service;

/**
 * Drags the floating menu's window with the ball. A touch that does not move stays a click.
 */
public final class FloatingDragListener implements View.OnTouchListener {
    public final View floatingView;
    public final Floating3Service service;
    public float offsetX;
    public float offsetY;
    public float downRawX;
    public float downRawY;
    public boolean moved;

    public FloatingDragListener(View floatingView, Floating3Service service) {
        this.floatingView = floatingView;
        this.service = service;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatingView.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The offset keeps the window at the same place relative to the finger. For
                // example, a down at raw x 300 with lp.x 250 gives an offset of 50, so a later
                // move to 400 puts lp.x at 350.
                offsetX = downRawX - lp.x;
                offsetY = downRawY - lp.y;
                moved = false;
                // Returning false leaves the down to the view, so a touch that never drags still
                // clicks.
                return false;
            case MotionEvent.ACTION_MOVE:
                // A slop of 4 dp. Before the first drag, motion under the slop on both axes is
                // ignored. Once moved is set, every later move drags.
                float slop = service.dpToPx(4);
                if (!moved && Math.abs(event.getRawX() - downRawX) < slop && Math.abs(event.getRawY() - downRawY) < slop) {
                    return false;
                }
                moved = true;
                lp.x = (int) (event.getRawX() - offsetX);
                lp.y = (int) (event.getRawY() - offsetY);
                // The window moves only when its layout params are pushed back to the window
                // manager.
                service.wm.updateViewLayout(floatingView, lp);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag swallows its release, so it does not also toggle the menu.
                if (moved) {
                    view.setPressed(false);
                    view.cancelLongPress();
                }
                return moved;
            default:
                return false;
        }
    }
}
