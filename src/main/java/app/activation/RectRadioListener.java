/*
 * Turns a three-level radio choice into a saved rectangle index from 0 to 2 and saves it under
 * "savedRect". It then reloads the table rectangle from the service. That rectangle is copied into
 * the table window's layout params and into the position, size and window fields of the draggable
 * frame view. The frame is then added to the window manager if it is not attached, or has its
 * layout updated if it is. The overlay is closed after that.
 */
package app.activation;

import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.sylelin.remote.Floating3Service;
import com.sylelin.remote.R;
import com.sylelin.remote.view.DraggableResizableView;
import kotlin.jvm.internal.Intrinsics;

public final class RectRadioListener implements RadioGroup.OnCheckedChangeListener {

    private final Floating3Service service;

    public RectRadioListener(Floating3Service service) {
        this.service = service;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        Floating3Service service = this.service;
        Intrinsics.checkNotNullParameter(service, "this$0");
        // Any checked id other than the three levels falls back to index 0.
        int index = 0;
        if (checkedId == R.id.rb_level_1) {
            index = 0;
        } else if (checkedId == R.id.rb_level_2) {
            index = 1;
        } else if (checkedId == R.id.rb_level_3) {
            index = 2;
        }
        // The index is stored and saved before loadSavedRect runs.
        service.savedRect = index;
        service.prefs.edit().putInt("savedRect", service.savedRect).apply();
        service.tableRect = service.loadSavedRect();
        WindowManager.LayoutParams layoutParams = service.tableViewParams;
        if (layoutParams == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
            throw null;
        }
        // Float-to-int casts truncate toward zero. For example, a left edge of 10.7 gives x = 10.
        layoutParams.x = (int) service.tableRect.left;
        WindowManager.LayoutParams layoutParams2 = service.tableViewParams;
        if (layoutParams2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
            throw null;
        }
        layoutParams2.y = (int) service.tableRect.top;
        WindowManager.LayoutParams layoutParams3 = service.tableViewParams;
        if (layoutParams3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
            throw null;
        }
        // width() and height() are right minus left and bottom minus top. For example, left 100
        // and right 400 give a width of 300.
        layoutParams3.width = (int) service.tableRect.width();
        WindowManager.LayoutParams layoutParams4 = service.tableViewParams;
        if (layoutParams4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
            throw null;
        }
        layoutParams4.height = (int) service.tableRect.height();
        View tableMeasureView = service.tableMeasureView;
        // The null check and the later cast refer to the same field. After this point the frame is
        // known to exist.
        if (tableMeasureView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tableMeasureView");
            throw null;
        }
        // The frame takes the loaded rectangle as its own position and size.
        DraggableResizableView frame = service.tableMeasureView;
        frame.posX = service.tableRect.left;
        frame.posY = service.tableRect.top;
        frame.width = service.tableRect.width();
        frame.height = service.tableRect.height();
        // layoutParams4 is the same tableViewParams object written above, so these fields copy the
        // truncated pixel values, while posX and width keep the float values.
        frame.windowX = layoutParams4.x;
        frame.windowY = layoutParams4.y;
        frame.pixelWidth = layoutParams4.width;
        frame.pixelHeight = layoutParams4.height;
        // Refreshes the frame's size text from the values just copied in.
        frame.updateSizeLabel();
        // A null parent means the view is not in the window manager. updateViewLayout on a view
        // that is not attached throws IllegalArgumentException, so it must be added instead.
        if (tableMeasureView.getParent() == null) {
            Floating3Service service2 = service;
            View view1 = service2.tableMeasureView;
            if (view1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tableMeasureView");
                throw null;
            }
            WindowManager.LayoutParams layoutParams5 = service2.tableViewParams;
            if (layoutParams5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
                throw null;
            }
            service2.addViewIfDetached(view1, layoutParams5);
        } else {
            ViewManager view2 = service.wm;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("wm");
                throw null;
            }
            View view3 = service.tableMeasureView;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tableMeasureView");
                throw null;
            }
            WindowManager.LayoutParams layoutParams6 = service.tableViewParams;
            if (layoutParams6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
                throw null;
            }
            // Moves and resizes the attached window with the updated params.
            view2.updateViewLayout(view3, layoutParams6);
        }
        // closeOverlay runs after the table view is placed, on every selection.
        Floating3Service.closeOverlay(service);
    }
}
