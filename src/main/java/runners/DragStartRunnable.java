/*
 * Self-rescheduling runnable for a long press on a DraggableResizableView: each run invokes
 * longPressAction, counts the repeat in longPressState, and posts itself again after repeatDelay.
 */
package runners;

import com.sylelin.remote.view.DraggableResizableView;

import kotlin.jvm.functions.Function0;

/**
 * Repeats the long-pressed arrow's action every repeatDelay while the press lasts.
 */
public final class DragStartRunnable implements Runnable {
    public final int kind;
    public final DraggableResizableView view;

    public DragStartRunnable(int kind, DraggableResizableView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        // The loop ends on the first run after longPressActive turns false or the action is
        // cleared; removing this callback from the view also ends it.
        if (!view.longPressActive || view.longPressAction == null) {
            return;
        }
        ((Function0) view.longPressAction).invoke();
        view.longPressState++;
        view.postDelayed(this, view.repeatDelay);
    }
}
