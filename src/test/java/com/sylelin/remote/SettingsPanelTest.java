/*
 * Robolectric tests that open the service's settings window and control panel on a built overlay,
 * then click, type and long-press their controls. Each test builds a Floating3Service with
 * TestSupport.buildOverlay and opens the settings window through ReflectCountButton or the panel
 * through action_button. It then checks three places together: the shown text and enabled state,
 * the values held by drawView or the service, and the "table_config" preferences. Persistence is
 * proved by building a second service, which reads the same preferences. The panel's three sliders
 * hold a scheme's vMin, sMax and param2, and every change is written per scheme both to
 * preferences and to DetectorSchemes.schemes.
 */
package com.sylelin.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import app.detector.DetectorSchemes;
import app.detector.WhiteDetectorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings window (ButtonClickListener 6) and the control panel (default kind).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {

    /**
     * Set by each test before the helpers below run; view() looks ids up through it.
     */
    private Floating3Service service;

    /**
     * Generic lookup through TestSupport.find, so callers get the view typed as the variable they
     * assign it to; a wrong type fails with ClassCastException at that assignment.
     */
    private <T extends View> T view(int id) {
        return TestSupport.find(service, id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("table_config", 0);
    }

    /**
     * ReflectCountButton opens the settings window, and an attached window has a parent, which is
     * what the assertion checks.
     */
    private void openSettings() {
        view(R.id.ReflectCountButton).performClick();
        assertTrue(service.overlayView.getParent() != null);
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due; this is how the posted
     * repeats of a long press are stepped.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends a bare ACTION_UP at (5, 5) to end a long press, as lifting a finger would; the event
     * is recycled after dispatch.
     */
    private static void release(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }

    /**
     * The bars are, in order, vMin on point_a_y_slider, sMax on point_a_z_slider and param2 on
     * point_b_x_slider.
     */
    private void assertBars(int vMin, int sMax, int param2) {
        assertEquals(vMin, ((SeekBar) view(R.id.point_a_y_slider)).getProgress());
        assertEquals(sMax, ((SeekBar) view(R.id.point_a_z_slider)).getProgress());
        assertEquals(param2, ((SeekBar) view(R.id.point_b_x_slider)).getProgress());
    }

    @Test
    public void settingsChangeTheDrawingAndPersist() {
        service = TestSupport.buildOverlay("landscape", null);
        openSettings();

        // Reflections start at 2 with decrease disabled, so 2 is the floor; the drawing uses one
        // more than the shown count, so 3 gives getMaxReflections 4.
        assertEquals("2", text(R.id.tvReflectValue));
        assertFalse(view(R.id.btnDecreaseReflect).isEnabled());
        view(R.id.btnIncreaseReflect).performClick();
        assertEquals("3", text(R.id.tvReflectValue));
        assertEquals(4, service.drawView.getMaxReflections());

        // Line width steps by 1, from 3.0 to 4.0, and is stored under cushion_value.
        view(R.id.btn_plus_line_width).performClick();
        assertEquals("4.0", text(R.id.value_line_width));
        assertEquals(4f, service.drawView.getStrokeWidthLine(), 0f);
        assertEquals(4f, prefs().getFloat("cushion_value", 0), 0f);

        // The snap switch starts on, so one click turns autoAim off and stores snap_handles false;
        // the ray switch starts off and is stored as enableAntLine.
        view(R.id.switch_when_snap).performClick();
        assertFalse(service.autoAim);
        assertFalse(prefs().getBoolean("snap_handles", true));
        view(R.id.switch_ray_hit).performClick();
        assertTrue(service.drawView.getEnableAntLine());
        assertTrue(prefs().getBoolean("enableAntLine", false));

        // The second mode hides ll_secondary and stores fansheIndex 1; the default button shows it
        // again and stores 0.
        view(R.id.rb_secondary_mode2).performClick();
        assertEquals(View.GONE, view(R.id.ll_secondary).getVisibility());
        assertEquals(1, service.drawView.getFansheIndex());
        assertEquals(1, prefs().getInt("fansheIndex", 0));
        view(R.id.rb_secondary_default).performClick();
        assertEquals(View.VISIBLE, view(R.id.ll_secondary).getVisibility());
        assertEquals(0, prefs().getInt("fansheIndex", 1));

        // Radius steps by 0.01, from 0.15 to 0.16; it is shown with two decimals and stored under
        // reflect_count.
        view(R.id.btn_plus).performClick();
        assertEquals("0.16", text(R.id.masscenter_radius_value));
        assertEquals(0.16, service.drawView.getObjectBallRadius(), 1e-9);
        assertEquals(0.16f, prefs().getFloat("reflect_count", 0), 1e-6f);

        // The window is kept in a local first because the OK button both removes it and clears
        // overlayView.
        View window = service.overlayView;
        view(R.id.collision_ok_button).performClick();
        assertNull(window.getParent());
        assertNull(service.overlayView);

        openSettings();
        // The reopened window shows the saved state rather than defaults.
        assertEquals("3", text(R.id.tvReflectValue));
        assertFalse(((CompoundButton) view(R.id.switch_when_snap)).isChecked());
        assertTrue(((CompoundButton) view(R.id.switch_ray_hit)).isChecked());
        int red = service.getColor(R.color.color_ff3d3d);
        // A colour button sets the main line colour, stores it under lineColor and also closes the
        // window.
        view(R.id.btn_red_color).performClick();
        assertEquals(red, service.drawView.getMainLineColor());
        assertEquals(red, prefs().getInt("lineColor", 0));
        assertNull("a colour closes the window", service.overlayView);

        openSettings();
        window = service.overlayView;
        view(R.id.button_exit_b).performClick();
        assertNull(window.getParent());

        // A second service built from the same preferences restores every setting changed above.
        Floating3Service restarted = TestSupport.buildOverlay("landscape", null);
        assertEquals(4f, restarted.drawView.getStrokeWidthLine(), 0f);
        assertFalse(restarted.autoAim);
        assertTrue(restarted.drawView.getEnableAntLine());
        assertEquals(red, restarted.drawView.getMainLineColor());
        assertEquals(0.16, restarted.drawView.getObjectBallRadius(), 1e-6);
    }

    @Test
    public void reflectionsLineWidthAndRadiusStayInTheirRanges() {
        service = TestSupport.buildOverlay("landscape", null);
        openSettings();
        // Five steps up from 2 stop at 5 (6 in the drawing) and disable increase.
        for (int i = 0; i < 5; i++) {
            view(R.id.btnIncreaseReflect).performClick();
        }
        assertEquals("5", text(R.id.tvReflectValue));
        assertEquals(6, service.drawView.getMaxReflections());
        assertFalse(view(R.id.btnIncreaseReflect).isEnabled());
        assertTrue(view(R.id.btnDecreaseReflect).isEnabled());

        // Sixty steps up stop the width at 50; sixty steps down stop it at 1.0.
        for (int i = 0; i < 60; i++) {
            view(R.id.btn_plus_line_width).performClick();
        }
        assertEquals(50f, prefs().getFloat("cushion_value", 0), 0f);
        for (int i = 0; i < 60; i++) {
            view(R.id.btn_minus_line_width).performClick();
        }
        assertEquals("1.0", text(R.id.value_line_width));
        assertEquals(1f, service.drawView.getStrokeWidthLine(), 0f);

        // 250 steps of 0.01 down from 0.15 would reach -2.35, but the radius stops at -1.00 and
        // disables minus while plus stays enabled.
        for (int i = 0; i < 250; i++) {
            view(R.id.btn_minus).performClick();
        }
        assertEquals("-1.00", text(R.id.masscenter_radius_value));
        assertFalse(view(R.id.btn_minus).isEnabled());
        assertTrue(view(R.id.btn_plus).isEnabled());
        assertEquals(-1f, prefs().getFloat("reflect_count", 0), 1e-6f);
    }

    @Test
    public void radiusLongPressRepeatsUntilReleaseOrTheBound() {
        // Starting at 0.97 leaves three steps below the upper bound of 1.00.
        prefs().edit().putFloat("reflect_count", 0.97f).commit();
        service = TestSupport.buildOverlay("landscape", null);
        openSettings();
        Button plus = view(R.id.btn_plus);
        Button minus = view(R.id.btn_minus);

        // A long press steps once at once (0.97 to 0.98) and then repeats within 500 ms until
        // 1.00, where plus is disabled and repeating stops.
        plus.performLongClick();
        idleFor(0);
        assertEquals("0.98", text(R.id.masscenter_radius_value));
        idleFor(500);
        assertEquals("stops at the bound", "1.00", text(R.id.masscenter_radius_value));
        assertFalse(plus.isEnabled());

        // Minus steps at once to 0.99 and again within 50 ms to 0.98; after the release no further
        // steps come, and 0.98 is what is saved.
        minus.performLongClick();
        idleFor(0);
        idleFor(50);
        assertEquals("0.98", text(R.id.masscenter_radius_value));
        release(minus);
        idleFor(500);
        assertEquals("released", "0.98", text(R.id.masscenter_radius_value));
        assertEquals(0.98f, prefs().getFloat("reflect_count", 0), 1e-6f);
    }

    @Test
    public void rectangleSlotLoadsItsSavedRectangle() {
        // Slot 2's rectangle is stored as left, top, width and height; tableRect holds left, top,
        // right, bottom, so 10, 20, 200, 150 becomes (10, 20, 210, 170), while the window params
        // take the four stored numbers.
        prefs().edit().putFloat("table2_left", 10).putFloat("table2_top", 20)
                .putFloat("table2_width", 200).putFloat("table2_height", 150).commit();
        service = TestSupport.buildOverlay("landscape", null);
        RectF unsaved = new RectF(service.tableRect);
        openSettings();

        view(R.id.rb_level_2).performClick();
        // rb_level_2 is slot index 1, saved under savedRect.
        assertEquals(1, service.savedRect);
        assertEquals(1, prefs().getInt("savedRect", 0));
        assertEquals(new RectF(10, 20, 210, 170), service.tableRect);
        assertEquals(10, service.tableViewParams.x);
        assertEquals(20, service.tableViewParams.y);
        assertEquals(200, service.tableViewParams.width);
        assertEquals(150, service.tableViewParams.height);
        assertNull("choosing closes the window", service.overlayView);

        openSettings();
        assertTrue(((CompoundButton) view(R.id.rb_level_2)).isChecked());
        // Nothing is stored for slot 3, so tableRect returns to the rectangle the service had
        // before any slot was chosen.
        view(R.id.rb_level_3).performClick();
        assertEquals("nothing saved for slot 3", unsaved, service.tableRect);
    }

    @Test
    public void panelSchemesAndSlidersSavePerScheme() {
        service = TestSupport.buildOverlay("landscape", null);
        // The panel opens on scheme 零一, whose values are 232, 15 and 15.
        view(R.id.action_button).performClick();
        View panel = service.panelView;
        assertTrue(panel.getParent() != null);
        assertBars(232, 15, 15);

        // radio_line1 selects 零二, whose values are 200, 10 and 15.
        view(R.id.radio_line1).performClick();
        assertEquals("零二", service.selectedGame);
        assertTrue(((CompoundButton) view(R.id.radio_line1)).isChecked());
        assertFalse(((CompoundButton) view(R.id.radio_line0)).isChecked());
        assertBars(200, 10, 15);

        ((SeekBar) view(R.id.point_a_y_slider)).setProgress(210);
        view(R.id.point_a_z_plus_1).performClick();
        ((TextView) view(R.id.cue_ball_z_click_value)).setText("20");
        view(R.id.btn_input_point_b_x).performClick();
        assertBars(210, 11, 20);
        assertEquals(210, prefs().getInt("零二_vMin", 0));
        assertEquals(11, prefs().getInt("零二_sMax", 0));
        assertEquals(20, prefs().getInt("零二_param2", 0));
        WhiteDetectorConfig detector = (WhiteDetectorConfig) DetectorSchemes.schemes.get("零二");
        assertEquals(210, detector.lowerWhite.val[2], 0);
        assertEquals(11, detector.upperWhite.val[1], 0);
        assertEquals(20, detector.param2, 0);

        // Switching to 零一 and back shows that each scheme keeps its own values.
        view(R.id.radio_line0).performClick();
        assertBars(232, 15, 15);
        view(R.id.radio_line1).performClick();
        assertBars(210, 11, 20);

        // switch_zhuantai turns on angle display, and button_msg_shuajia removes the panel and
        // clears panelView.
        view(R.id.switch_zhuantai).performClick();
        assertTrue(service.drawView.getShowAngles());
        view(R.id.button_msg_shuajia).performClick();
        assertNull(panel.getParent());
        assertNull(service.panelView);
    }

    /**
     * Reads 零一's saved values with -1 as the default, so a key that was never written fails the
     * check.
     */
    private void assertSaved(int vMin, int sMax, int param2) {
        assertEquals(vMin, prefs().getInt("零一_vMin", -1));
        assertEquals(sMax, prefs().getInt("零一_sMax", -1));
        assertEquals(param2, prefs().getInt("零一_param2", -1));
    }

    /**
     * Types a value into a field, then presses the button that applies it.
     */
    private void type(int inputId, String value, int buttonId) {
        ((TextView) view(inputId)).setText(value);
        view(buttonId).performClick();
    }

    @Test
    public void typedValuesAndStepsStayInTheBarsRange() {
        service = TestSupport.buildOverlay("landscape", null);
        view(R.id.action_button).performClick();

        // Typed values are clamped to the bar's range before saving: 999 for vMin saves 255, -4
        // for sMax saves 0, and 1 for param2 saves 5.
        type(R.id.point_b_y_click_value, "999", R.id.btn_input_point_a_y);
        assertSaved(255, 15, 15);
        type(R.id.point_b_z_click_value, "-4", R.id.btn_input_point_a_z);
        assertSaved(255, 0, 15);
        type(R.id.cue_ball_z_click_value, "1", R.id.btn_input_point_b_x);
        assertSaved(255, 0, 5);
        // A step past a bound with the +1 and -1 buttons leaves every saved value as it was.
        view(R.id.point_a_y_plus_1).performClick();
        assertSaved(255, 0, 5);
        view(R.id.point_a_z_minus_1).performClick();
        assertSaved(255, 0, 5);
        view(R.id.point_b_x_minus_1).performClick();
        assertSaved(255, 0, 5);
        assertBars(255, 0, 5);

        // Text that is not an integer shows a toast and changes no bar.
        type(R.id.cue_ball_z_click_value, "abc", R.id.btn_input_point_b_x);
        assertEquals("请输入整数", ShadowToast.getTextOfLatestToast());
        assertBars(255, 0, 5);
    }

    @Test
    public void panelClosesWithItsExitButtonAndAnOutsideTouch() {
        service = TestSupport.buildOverlay("landscape", null);
        view(R.id.action_button).performClick();
        View panel = service.panelView;
        // The panel's exit button removes it.
        view(R.id.button_exit_b).performClick();
        assertNull(panel.getParent());

        view(R.id.action_button).performClick();
        panel = service.panelView;
        long now = SystemClock.uptimeMillis();
        // An ACTION_OUTSIDE touch dispatched to the panel also removes it and clears
        // panelAttached.
        MotionEvent outside = MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
        panel.dispatchTouchEvent(outside);
        outside.recycle();
        assertNull(panel.getParent());
        assertFalse(service.panelAttached);
    }

    // Jobs 9 and 10 on a landscape phone: each window scrolls to its last control.
    @Test
    @Config(qualifiers = "w800dp-h400dp-land")
    public void bothWindowsScrollToTheirLastControlOnALandscapePhone() {
        // On a 400dp-tall landscape screen, neither window's last control fits without scrolling.
        service = TestSupport.buildOverlay("landscape", null);
        openSettings();
        View window = service.overlayView;
        assertScrollsIntoView(window, R.id.collision_ok_button);
        view(R.id.collision_ok_button).performClick();
        assertNull(window.getParent());

        view(R.id.action_button).performClick();
        View panel = service.panelView;
        assertScrollsIntoView(panel, R.id.button_msg_shuajia);
        view(R.id.button_msg_shuajia).performClick();
        assertNull(panel.getParent());
    }

    /**
     * Idles first so layout is done; the control starts wholly off-screen, and after scrolling to
     * the bottom its visible height equals its full height and its bottom lies within the display.
     */
    private static void assertScrollsIntoView(View window, int id) {
        idleFor(0);
        View control = window.findViewById(id);
        Rect shown = new Rect();
        assertFalse("below the screen's edge at first", control.getGlobalVisibleRect(shown));
        ((ScrollView) window).fullScroll(View.FOCUS_DOWN);
        idleFor(0);
        assertTrue(control.getGlobalVisibleRect(shown));
        assertEquals(control.getHeight(), shown.height());
        assertTrue(shown.bottom <= window.getResources().getDisplayMetrics().heightPixels);
    }
}
