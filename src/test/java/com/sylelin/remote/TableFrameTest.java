/*
 * Robolectric tests drive the floating service's table frame with synthetic touches and clicks,
 * then check its window params, the saved rectangle and the preference keys. Each test builds a
 * fresh overlay through TestSupport.buildOverlay and finds the frame's children by click listener
 * or by type and text. It then advances the main looper, because the frame applies moves and
 * resizes to its window params on a later frame, not inside the touch. Saving writes the rectangle
 * under the active slot's table_config keys, closes the frame and updates the table drawing. The
 * ruler button reopens the frame, and the logo toggles the drawing.
 */
package com.sylelin.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.time.Duration;

import com.sylelin.remote.view.ActionClickListener;
import com.sylelin.remote.view.DraggableResizableView;
import com.sylelin.remote.view.ResizeStepAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The table frame (move, resize, save per slot), the ruler and the logo button.
 */
@RunWith(RobolectricTestRunner.class)
public class TableFrameTest {

    /**
     * Sends one single-pointer event straight to the view, with down time and event time both now.
     * An event that has not been offset reports the given pair as both its local and its raw
     * coordinates, so a handler reading either sees the same numbers.
     */
    private static void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every posted task that falls due in
     * that window; idleFor(0) runs only the tasks already due.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The arrow button whose tap runs ResizeStepAction xid. */
    private static View arrow(DraggableResizableView frame, int xid) {
        // Scans the frame's direct children in order and returns the first one whose click
        // listener is an ActionClickListener wrapping a ResizeStepAction with this xid. The
        // asserts below show what each step does: 3 moves x back one and adds one to width, 6 adds
        // one to width only, and 2 adds one to height.
        for (int i = 0; i < frame.getChildCount(); i++) {
            View.OnClickListener click = shadowOf(frame.getChildAt(i)).getOnClickListener();
            if (click instanceof ActionClickListener && ((ResizeStepAction) ((ActionClickListener) click).callback).xid == xid) {
                return frame.getChildAt(i);
            }
        }
        throw new AssertionError("no arrow " + xid);
    }

    private static View child(DraggableResizableView frame, Class<?> type, String text) {
        // Returns the first direct child of the given type; when text is given, the child must
        // also be a Button whose label matches exactly.
        for (int i = 0; i < frame.getChildCount(); i++) {
            View view = frame.getChildAt(i);
            if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
                return view;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static boolean shown(View view) {
        // A view counts as shown while it has a parent; the tests read a closed window as its view
        // losing that parent.
        return view.getParent() != null;
    }

    @Test
    public void frameMovesResizesAndSavesTheRectangle() {
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        DraggableResizableView frame = service.tableMeasureView;
        WindowManager.LayoutParams lp = service.tableViewParams;
        // Later expectations are offsets from these starting params, so the test does not depend
        // on the default rectangle.
        int x0 = lp.x;
        int y0 = lp.y;
        int w0 = lp.width;
        int h0 = lp.height;

        View handle = child(frame, DraggableResizableView.DragHandleView.class, null);
        // Only the difference between down and move is checked: (50-20, 40-20) gives a move of
        // (30, 20).
        touch(handle, MotionEvent.ACTION_DOWN, x0 + 20, y0 + 20);
        touch(handle, MotionEvent.ACTION_MOVE, x0 + 50, y0 + 40);
        touch(handle, MotionEvent.ACTION_UP, x0 + 50, y0 + 40);
        // Right after the touches the params still hold the old x, which proves the move is posted
        // rather than applied during the touch.
        assertEquals("applied on the next frame", x0, lp.x);
        idleFor(20);
        assertEquals(x0 + 30, lp.x);
        assertEquals(y0 + 20, lp.y);

        // The press lands 5 px inside the frame's own bottom-right corner, not on the handle; the
        // move of (+20, +30) becomes the growth in width and height.
        float cornerX = frame.getWidth() - 5;
        float cornerY = frame.getHeight() - 5;
        touch(frame, MotionEvent.ACTION_DOWN, cornerX, cornerY);
        touch(frame, MotionEvent.ACTION_MOVE, cornerX + 20, cornerY + 30);
        touch(frame, MotionEvent.ACTION_UP, cornerX + 20, cornerY + 30);
        idleFor(20);
        assertEquals(w0 + 20, lp.width);
        assertEquals(h0 + 30, lp.height);

        arrow(frame, 3).performClick(); // left edge one pixel out
        idleFor(20);
        // One step on arrow 3 turns x0+30 into x0+29 and w0+20 into w0+21, so the right edge stays
        // where it was.
        assertEquals(x0 + 29, lp.x);
        assertEquals(w0 + 21, lp.width);

        child(frame, Button.class, "保存").performClick();
        // RectF takes left, top, right, bottom, so right is left plus width: (x0+29) + (w0+21).
        RectF expected = new RectF(x0 + 29, y0 + 20, x0 + 29 + w0 + 21, y0 + 20 + h0 + 30);
        assertEquals(expected, frame.getSavedRect());
        assertEquals(expected, service.tableRect);
        assertEquals(expected, service.drawView.tableRect);
        // Slot 1 stores the rectangle as left, top, width and height floats, not as right and
        // bottom.
        SharedPreferences prefs = service.getSharedPreferences("table_config", 0);
        assertEquals(x0 + 29, prefs.getFloat("table_left", 0), 0.001f);
        assertEquals(y0 + 20, prefs.getFloat("table_top", 0), 0.001f);
        assertEquals(w0 + 21, prefs.getFloat("table_width", 0), 0.001f);
        assertEquals(h0 + 30, prefs.getFloat("table_height", 0), 0.001f);
        // The background window's params follow the saved rectangle as well.
        assertEquals(x0 + 29, service.bgParams.x);
        assertEquals(y0 + 20, service.bgParams.y);
        assertEquals(w0 + 21, service.bgParams.width);
        assertEquals(h0 + 30, service.bgParams.height);

        assertFalse("saving closes the frame", shown(frame));
        // Reopening through the ruler keeps the saved position and size rather than the defaults.
        TestSupport.find(service, R.id.restoreButton).performClick();
        assertTrue("the ruler shows it again", shown(frame));
        assertEquals(x0 + 29, lp.x);
        assertEquals(w0 + 21, lp.width);
    }

    @Test
    public void arrowsStopAtTheMinimumAndRepeatWhileLongPressed() {
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        DraggableResizableView frame = service.tableMeasureView;
        float cornerX = frame.getWidth() - 5;
        float cornerY = frame.getHeight() - 5;
        // Dragging the corner 1000 px inward is clamped to minWidth and minHeight. frame.width and
        // frame.height are read without idling, so those fields change during the touch itself.
        touch(frame, MotionEvent.ACTION_DOWN, cornerX, cornerY);
        touch(frame, MotionEvent.ACTION_MOVE, cornerX - 1000, cornerY - 1000);
        touch(frame, MotionEvent.ACTION_UP, cornerX - 1000, cornerY - 1000);
        assertEquals("the corner clamps", frame.minWidth, frame.width, 0.001f);
        assertEquals(frame.minHeight, frame.height, 0.001f);
        arrow(frame, 5).performClick(); // right edge in
        arrow(frame, 1).performClick(); // bottom edge up
        assertEquals("the arrows refuse", frame.minWidth, frame.width, 0.001f);
        assertEquals(frame.minHeight, frame.height, 0.001f);

        View down = arrow(frame, 2); // bottom edge down
        down.performLongClick();
        idleFor(0);
        // The long press posts its first step, which runs at idleFor(0) and gives +1; each further
        // repeatDelay adds one more, so after three delays in total the height is minHeight+4.
        assertEquals(frame.minHeight + 1, frame.height, 0.001f);
        idleFor(frame.repeatDelay);
        assertEquals(frame.minHeight + 2, frame.height, 0.001f);
        idleFor(2 * frame.repeatDelay);
        assertEquals(frame.minHeight + 4, frame.height, 0.001f);
        // Lifting the finger stops the repeat: 300 ms of idling adds nothing, and the window
        // height ends equal to frame.height.
        touch(down, MotionEvent.ACTION_UP, 5, 5);
        idleFor(300);
        assertEquals("released", frame.minHeight + 4, frame.height, 0.001f);
        assertEquals(frame.minHeight + 4, service.tableViewParams.height);
    }

    @Test
    public void slotSwitchMovesTheFrameThereAndSaveKeepsThatSlot() {
        // The slot-2 keys are seeded before the service is built, so that they are there when the
        // overlay reads them.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("table_config", 0);
        prefs.edit().putFloat("table2_left", 10).putFloat("table2_top", 20)
                .putFloat("table2_width", 200).putFloat("table2_height", 150).commit();
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        DraggableResizableView frame = service.tableMeasureView;
        // The ReflectCountButton tap followed by rb_level_2 makes slot 2 the active slot.
        TestSupport.find(service, R.id.ReflectCountButton).performClick();
        TestSupport.find(service, R.id.rb_level_2).performClick();

        // Saving at once writes the slot-2 rectangle back under the table2_ keys unchanged, and no
        // slot-1 key is created.
        child(frame, Button.class, "保存").performClick();
        assertEquals(10, prefs.getFloat("table2_left", 0), 0.001f);
        assertEquals(20, prefs.getFloat("table2_top", 0), 0.001f);
        assertEquals(200, prefs.getFloat("table2_width", 0), 0.001f);
        assertEquals(150, prefs.getFloat("table2_height", 0), 0.001f);
        assertFalse("slot 1 untouched", prefs.contains("table_width"));

        TestSupport.find(service, R.id.restoreButton).performClick();
        // Arrow 6 widens the right edge, 200 to 201, while x and y stay at 10 and 20, which shows
        // that the frame stands at the slot-2 rectangle.
        arrow(frame, 6).performClick(); // right edge out
        idleFor(20);
        assertEquals(10, service.tableViewParams.x);
        assertEquals(20, service.tableViewParams.y);
        assertEquals(201, service.tableViewParams.width);
        assertEquals(150, service.tableViewParams.height);
    }

    @Test
    public void logoTurnsTableDrawingOnAndOffAndRulerShowsTheFrame() {
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        ImageView logo = TestSupport.find(service, R.id.logo_button);
        View ruler = TestSupport.find(service, R.id.restoreButton);
        DraggableResizableView frame = service.tableMeasureView;

        // The first tap leaves the drawing shown with the table_t4 image, the second hides it with
        // table_t3, and the third shows it again.
        logo.performClick();
        assertTrue("on from the start", shown(service.drawView));
        assertEquals(R.drawable.table_t4, shadowOf(logo.getDrawable()).getCreatedFromResId());
        logo.performClick();
        assertFalse(shown(service.drawView));
        assertEquals(R.drawable.table_t3, shadowOf(logo.getDrawable()).getCreatedFromResId());
        logo.performClick();
        assertTrue(shown(service.drawView));

        child(frame, Button.class, "保存").performClick();
        assertFalse("saving closes the frame", shown(frame));
        ruler.performClick();
        assertTrue(shown(frame));
        // Turning the drawing off also removes the frame that the ruler had reopened.
        logo.performClick();
        assertFalse(shown(service.drawView));
        assertFalse("off also hides the frame the ruler showed", shown(frame));

        ruler.performClick();
        // Saving while the drawing is off shows it again and sets the logo to pic_tb_all_on.
        child(frame, Button.class, "保存").performClick();
        assertTrue("saving brings the drawing back", shown(service.drawView));
        assertEquals(R.mipmap.pic_tb_all_on, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }
}
