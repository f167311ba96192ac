/*
 * Drives the overlay's floating menu and aim handles on a Floating3Service built by
 * TestSupport.buildOverlay, using synthetic touch events and clicks. It then reads window layout
 * params, visibilities, drawable resource ids and the service's aim fields. A tap on the ball
 * toggles the button row, while a drag past the touch slop moves the menu window instead. The mode
 * button cycles FAN, ONELINE, PASS, HOOK and SIXLINE, attaching or detaching handle windows to
 * match. Dragging a touch block moves its dot and aim point by the same offset, and nudge arrows
 * step the through block once per click and every 50 ms while long-pressed.
 */
package com.sylelin.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.time.Duration;

import app.detector.DetectMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 6, 7 and 11: the floating ball, the mode button and the aim handles, on an overlay built
 * behind the activation check.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {

    private static void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the given coordinates become the event's x and y,
        // with meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        // Events from obtain come from a pool and are handed back once dispatched.
        event.recycle();
    }

    private static void idle() {
        // Work posted to the main handler (click handling, repeats) only runs when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(ImageView view) {
        // Compares which resource the ImageView's drawable was made from, so icon swaps can be
        // checked against R ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static boolean shown(View view) {
        // A handle counts as shown when it has a parent, that is, when it is attached to a window;
        // its visibility is not consulted.
        return view.getParent() != null;
    }

    @Test
    public void ballTapTogglesButtonsAndDragMovesMenuWindow() {
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        ImageView ball = TestSupport.find(service, R.id.floating_ball);
        View buttons = TestSupport.find(service, R.id.button_container);
        View menu = ball.getRootView();

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // Down and up at the same point is a tap. From the built state it hides the button row and
        // swaps the icon to ic_expand_more; performClick below toggles it back.
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        idle();
        assertEquals(View.GONE, buttons.getVisibility());
        assertEquals(R.drawable.ic_expand_more, icon(ball));
        ball.performClick();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(R.drawable.ic_expand_less, icon(ball));

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // The menu window starts at (200, 400), as the next test shows. A drag of (+50, +60) from
        // the down point moves it to (250, 460).
        touch(ball, MotionEvent.ACTION_MOVE, 60, 70);
        touch(ball, MotionEvent.ACTION_UP, 60, 70);
        idle();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) menu.getLayoutParams();
        assertEquals(250, lp.x);
        assertEquals(460, lp.y);
        assertEquals("a drag does not toggle", View.VISIBLE, buttons.getVisibility());
    }

    @Test
    public void ballMoveWithinSlopStaysATap() {
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        ImageView ball = TestSupport.find(service, R.id.floating_ball);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // A (3, 2) move stays inside the touch slop, so the window stays at (200, 400) and the
        // gesture counts as a tap that hides the buttons.
        touch(ball, MotionEvent.ACTION_MOVE, 13, 12);
        touch(ball, MotionEvent.ACTION_UP, 13, 12);
        idle();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getRootView().getLayoutParams();
        assertEquals(200, lp.x);
        assertEquals(400, lp.y);
        assertEquals(View.GONE, TestSupport.find(service, R.id.button_container).getVisibility());
    }

    @Test
    public void modeButtonCyclesModesAndAttachesHandles() {
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        ImageView toggle = TestSupport.find(service, R.id.toggle_button);
        View[] handles = {service.startDotView, service.throughDotView, service.startTouchView, service.throughTouchView,
                service.nudgeUpBtn, service.nudgeDownBtn, service.nudgeLeftBtn, service.nudgeRightBtn};

        // The first click from the built state selects FAN, which attaches all eight handle
        // windows.
        toggle.performClick();
        assertEquals(DetectMode.FAN, service.lineMode);
        assertEquals(DetectMode.FAN, service.drawView.getUsePocketMode());
        assertEquals(R.mipmap.ic_mode_fan, icon(toggle));
        for (View handle : handles) {
            assertEquals(true, shown(handle));
        }

        // ONELINE detaches every handle, and PASS keeps them detached.
        toggle.performClick();
        assertEquals(DetectMode.ONELINE, service.drawView.getUsePocketMode());
        assertEquals(R.mipmap.ic_mode_oneline, icon(toggle));
        for (View handle : handles) {
            assertEquals(false, shown(handle));
        }

        toggle.performClick();
        assertEquals(DetectMode.PASS, service.drawView.getUsePocketMode());
        assertEquals(R.mipmap.ic_mode_pass, icon(toggle));
        assertEquals(false, shown(service.startDotView) || shown(service.throughTouchView));

        // HOOK attaches only the start dot and start touch block; the through handles and the
        // nudge arrows stay off.
        toggle.performClick();
        assertEquals(DetectMode.HOOK, service.drawView.getUsePocketMode());
        assertEquals(R.mipmap.ic_mode_hook, icon(toggle));
        assertEquals(true, shown(service.startDotView) && shown(service.startTouchView));
        assertEquals(false, shown(service.throughDotView) || shown(service.throughTouchView) || shown(service.nudgeUpBtn));

        // SIXLINE detaches the start handles as well, closing the cycle.
        toggle.performClick();
        assertEquals(DetectMode.SIXLINE, service.lineMode);
        assertEquals(R.mipmap.ic_mode_sixline, icon(toggle));
        assertEquals(false, shown(service.startDotView) || shown(service.startTouchView));
    }

    @Test
    public void draggingTouchBlocksMovesDotsAndAimPoints() {
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        TestSupport.find(service, R.id.toggle_button).performClick(); // FAN shows the handles
        // Half sizes turn a window's top-left corner into its centre in the dot formulas below.
        float half = service.touchSize / 2f;
        float dotHalf = service.dotSize / 2f;

        WindowManager.LayoutParams start = service.startTouchLp;
        int x0 = start.x;
        int y0 = start.y;
        touch(service.startTouchView, MotionEvent.ACTION_DOWN, x0 + 10, y0 + 10);
        touch(service.startTouchView, MotionEvent.ACTION_MOVE, x0 + 15, y0 + 15);
        assertEquals("inside the touch slop", x0, start.x);
        // Once past the slop, the block moves by the full offset from the down point, (+40, +30),
        // not by the distance beyond the slop.
        touch(service.startTouchView, MotionEvent.ACTION_MOVE, x0 + 50, y0 + 40);
        touch(service.startTouchView, MotionEvent.ACTION_UP, x0 + 50, y0 + 40);
        assertEquals(x0 + 40, start.x);
        assertEquals(y0 + 30, start.y);
        // The dot centre is the block centre plus upOffset. The dot window's corner is that centre
        // minus dotHalf, truncated by the int cast, and startPoint is the same centre made
        // relative to tableRect.
        float dotX = start.x + half + service.upOffset.x;
        float dotY = start.y + half + service.upOffset.y;
        assertEquals((int) (dotX - dotHalf), service.startDotLp.x);
        assertEquals((int) (dotY - dotHalf), service.startDotLp.y);
        assertEquals(dotX - service.tableRect.left, service.startPoint.x, 0.001f);
        assertEquals(dotY - service.tableRect.top, service.startPoint.y, 0.001f);

        WindowManager.LayoutParams through = service.throughTouchLp;
        int tx = through.x;
        int ty = through.y;
        touch(service.throughTouchView, MotionEvent.ACTION_DOWN, tx + 5, ty + 5);
        // Down at (+5, +5) and up at (-25, +45) move the through block by (-30, +40); its dot and
        // targetPoint use leftOffset rather than upOffset.
        touch(service.throughTouchView, MotionEvent.ACTION_MOVE, tx - 25, ty + 45);
        touch(service.throughTouchView, MotionEvent.ACTION_UP, tx - 25, ty + 45);
        assertEquals(tx - 30, through.x);
        assertEquals(ty + 40, through.y);
        float targetX = through.x + half + service.leftOffset.x;
        float targetY = through.y + half + service.leftOffset.y;
        assertEquals((int) (targetX - dotHalf), service.throughDotLp.x);
        assertEquals(targetX - service.tableRect.left, service.targetPoint.x, 0.001f);
        assertEquals(targetY - service.tableRect.top, service.targetPoint.y, 0.001f);
        // The up arrow sits directly above the block: its y is the block's y minus the arrow's
        // height.
        assertEquals("arrows follow the block", through.y - service.nudgeUpLp.height, service.nudgeUpLp.y);

        float aimY = service.targetPoint.y;
        // A single click moves the block window and targetPoint up by the same nudgeStep.
        service.nudgeUpBtn.performClick();
        assertEquals(ty + 40 - service.nudgeStep, through.y);
        assertEquals(aimY - service.nudgeStep, service.targetPoint.y, 0.001f);
    }

    @Test
    public void nudgeLongPressRepeatsEvery50msUntilReleased() {
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        TestSupport.find(service, R.id.toggle_button).performClick();
        int step = service.nudgeStep;
        int x0 = service.throughTouchLp.x;
        float aimX = service.targetPoint.x;

        // The long press applies one step as soon as the looper is idled. After that a step
        // repeats every 50 ms: 50 ms more gives 2 steps, and 100 ms more gives 4.
        service.nudgeRightBtn.performLongClick();
        idle();
        assertEquals(x0 + step, service.throughTouchLp.x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(x0 + 2 * step, service.throughTouchLp.x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(x0 + 4 * step, service.throughTouchLp.x);
        assertEquals(aimX + 4 * step, service.targetPoint.x, 0.001f);

        // ACTION_UP ends the repeat; 300 ms more adds no step.
        touch(service.nudgeRightBtn, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("released", x0 + 4 * step, service.throughTouchLp.x);
    }
}
