package touch;

import android.view.MotionEvent;
import android.view.View;

import com.sylelin.remote.view.DraggableResizableView;

/**
 * Releasing an arrow button ends its long-press repeat. The event is not consumed, so clicks still
 * happen.
 */
public final class ButtonTouchListener implements View.OnTouchListener {
    public final int kind;
    public final DraggableResizableView view;

    public ButtonTouchListener(int kind, DraggableResizableView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.longPressActive = false;
            view.removeCallbacks(view.longPressRunnable);
        }
        return false;
    }
}
