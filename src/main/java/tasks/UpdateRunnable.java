package tasks;

import android.view.WindowManager;

import com.sylelin.remote.view.DraggableResizableView;

/**
 * Applies the frame's pending position and size to its window and refreshes the size label.
 */
public final class UpdateRunnable implements Runnable {
    public final int kind;
    public final DraggableResizableView view;

    public UpdateRunnable(int kind, DraggableResizableView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        WindowManager.LayoutParams lp = view.layoutParams;
        lp.x = view.windowX;
        lp.y = view.windowY;
        lp.width = view.pixelWidth;
        lp.height = view.pixelHeight;
        // A frame that is not on screen keeps the values for when it is added again.
        if (view.getParent() != null) {
            view.windowManager.updateViewLayout(view, lp);
        }
        view.redrawPending = false;
        view.updateSizeLabel();
    }
}
