/*
 * Handles clicks from the floating overlay's buttons, picking the action from the kind number
 * given at construction. Kinds 0 and 1 close the panel, 2 closes the settings overlay, 3 closes it
 * and posts a delayed task, 4 attaches the table-measuring view and 5 toggles the drawing layer.
 * Kind 6 builds the settings overlay, and any other kind builds the table control panel. Both
 * builders inflate a layout, add it to the window manager as a centred overlay and wire its
 * controls to further listeners that share one Floating3Service. Service flags (overlayAttached,
 * panelAttached, layoutReady, tableReady) record what is shown and stop the same view being added
 * twice.
 */
package app.activation;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.sylelin.remote.Floating3Service;
import com.sylelin.remote.R;
import com.sylelin.remote.view.DraggableResizableView;
import com.sylelin.remote.view.DrawViewTextureView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.Pair;

/**
 * One instance serves one button, and its behaviour is fixed by kind. The builders below create
 * new instances with kinds 0 to 3 for the close and confirm buttons inside the views they inflate.
 */
public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Values 0 to 6 each have their own branch. Any other value, including negatives, falls to the
     * default branch and builds the control panel.
     */
    public final int kind;   // 选择要执行的点击动作
    /**
     * The owning service whose fields every branch reads and mutates. All listeners created here
     * receive this same instance, so they all see the same state.
     */
    public final Floating3Service service;

    public ButtonClickListener(Floating3Service floating3,int kind) {
        this.kind = kind;
        this.service = floating3;
    }

    @Override
    public final void onClick(View view) {
        // Every case ends in break or return, so no action falls through into the next one.
        switch (kind) {
            case 0: Floating3Service.closePanel(this.service);break;//panelScreenView2关闭按钮事件
            case 1: Floating3Service.closePanel(this.service);break;//界面参数设置关闭按钮事件
            case 2:Floating3Service.closeOverlay(this.service);break;//overlayView2关闭按钮
            // Closes the settings overlay first and then schedules ServiceRunnable(0). The order
            // means the task always runs after the close call has been made.
            case 3: {//确认后关闭设置面板
                Floating3Service owner = this.service;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Floating3Service.closeOverlay(owner);
                // Posting to the main looper with a 200 ms delay runs the task on the UI thread
                // after this click handler has returned, not inside it.
                new Handler(Looper.getMainLooper()).postDelayed(new ServiceRunnable(0), 200);
            }
                break;
            case 4: {//尺子1显示
                Floating3Service owner = this.service;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                View measureView = owner.tableMeasureView;
                // The service's view fields may still be unset. Reading one that is null throws
                // UninitializedPropertyAccessException with the field name, and the same check
                // repeats before each later field use.
                if (measureView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tableMeasureView");
                    throw null;
                }
                // A view with no parent is not in any window, so attaching happens only once
                // however often the button is tapped.
                if (measureView.getParent() == null) {
                    // Set before attaching so that case 5 knows it must later remove the measuring
                    // view when the drawing layer is switched off.
                    owner.layoutReady = true;
                    DraggableResizableView draggableResizableView = owner.tableMeasureView;
                    if (draggableResizableView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tableMeasureView");
                        throw null;
                    }
                    WindowManager.LayoutParams layoutParams = owner.tableViewParams;
                    if (layoutParams != null) {
                        owner.addViewIfDetached(draggableResizableView, layoutParams);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
                        throw null;
                    }
                }
            }
            break;
            case 5://台球桌测量按钮
            {
                Floating3Service owner = this.service;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Toggles tableReady and branches on the old value. For example, the first tap
                // turns false into true, shows table_t4 and attaches drawView; the next tap turns
                // it back, shows table_t3 and detaches drawView.
                boolean wasReady = owner.tableReady;
                owner.tableReady = !wasReady;
                if (!wasReady) {
                    ImageView logo = owner.logoView;
                    if (logo != null) {
                        logo.setImageResource(R.drawable.table_t4);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("imgYan");
                        throw null;
                    }
                    DrawViewTextureView drawView = owner.drawView;
                    if (drawView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("drawView");
                        throw null;
                    }
                    WindowManager.LayoutParams bgParams = owner.bgParams;
                    if (bgParams == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bgParams");
                        throw null;
                    }
                    // bgParams must already be set up by the service; if it is null the branch
                    // throws before any view is added.
                    owner.addViewIfDetached(drawView, bgParams);
                } else {
                    //切除台球桌函数
                    ImageView logo = owner.logoView;
                    if (logo != null) {
                        logo.setImageResource(R.drawable.table_t3);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("imgYan");
                        throw null;
                    }
                    DrawViewTextureView drawView = owner.drawView;
                    if (drawView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("drawView");
                        throw null;
                    }
                    // The drawing layer is detached first, and then the measuring view is also
                    // removed if case 4 attached it, so turning the table off clears both
                    // overlays.
                    owner.detachView(drawView);
                    // Both conditions are needed: layoutReady says case 4 attached the view, and
                    // the parent check confirms it is still in a window before it is removed.
                    if (owner.layoutReady) {
                        View measureView = owner.tableMeasureView;
                        if (measureView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tableMeasureView");
                            throw null;
                        }
                        if (measureView.getParent() != null) {
                            // Cleared before detaching so that a later tap on kind 4 can attach
                            // the measuring view again.
                            owner.layoutReady = false;
                            DraggableResizableView tableView = owner.tableMeasureView;
                            if (tableView != null) {
                                owner.detachView(tableView);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("tableMeasureView");
                                throw null;
                            }
                        }
                    }
                }
            }
            break;
            case 6://反射设置
            {
                Floating3Service owner = this.service;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // While overlayAttached stays true, further taps do nothing, so only one settings
                // overlay is built at a time.
                if (!owner.overlayAttached) {
                    // Inflating with a null root discards the layout root's own layout params. The
                    // window size comes only from the WindowManager.LayoutParams built below.
                    View overlay = LayoutInflater.from(owner).inflate(R.layout.layout_overlay_setting, (ViewGroup) null);
                    owner.overlayView = overlay;
                    owner.overlayAttached = true;

                    // The view is sized with WRAP_CONTENT. TYPE_APPLICATION_OVERLAY is used on API
                    // 26 and above, and TYPE_PHONE below. FLAG_NOT_FOCUSABLE keeps key input with
                    // the window underneath, and FLAG_WATCH_OUTSIDE_TOUCH reports touches outside
                    // as ACTION_OUTSIDE events.
                    WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            // 关键：Android 8.0+ 用 TYPE_APPLICATION_OVERLAY
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                    : WindowManager.LayoutParams.TYPE_PHONE,
                            // 关键：不拦截触摸事件，允许点击穿透
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT
                    );
                    // 位置设置 (居中)
                    overlayParams.gravity = Gravity.CENTER;
                    ViewManager wm = owner.wm;
                    if (wm == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("wm");
                        throw null;
                    }
                    wm.addView(overlay, overlayParams);
                    ((ImageButton) overlay.findViewById(R.id.button_exit_b)).setOnClickListener(new ButtonClickListener(owner, 2));
                    Button btnDecrease = overlay.findViewById(R.id.btnDecreaseReflect);
                    Button btnIncrease = overlay.findViewById(R.id.btnIncreaseReflect);
                    TextView reflectValue = overlay.findViewById(R.id.tvReflectValue);
                    // A shared mutable counter. Both step listeners and updateStepButtons read and
                    // write the same element, so each button sees changes made by the other.
                    IntRef intRef = new IntRef();
                    DrawViewTextureView reflectionsView = owner.drawView;
                    if (reflectionsView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("drawView");
                        throw null;
                    }
                    // The value shown is one less than the view's maximum. For example,
                    // getMaxReflections() of 4 starts the counter and label at 3.
                    int maxReflections = reflectionsView.getMaxReflections() - 1;
                    intRef.element = maxReflections;
                    reflectValue.setText(String.valueOf(maxReflections));
                    // Called once with the starting value before the listeners are attached, so
                    // the buttons match the initial count.
                    Floating3Service.updateStepButtons(btnDecrease, intRef, btnIncrease);
                    btnDecrease.setOnClickListener(new ReflectionCountClickListener(intRef, reflectValue, owner, btnDecrease, btnIncrease, 0));
                    btnIncrease.setOnClickListener(new ReflectionCountClickListener(intRef, reflectValue, owner, btnDecrease, btnIncrease, 1));
                    TextView lineWidthText = overlay.findViewById(R.id.value_line_width);
                    Button lineWidthPlus = overlay.findViewById(R.id.btn_plus_line_width);
                    Button lineWidthMinus = overlay.findViewById(R.id.btn_minus_line_width);
                    DrawViewTextureView strokeView = owner.drawView;
                    if (strokeView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("drawView");
                        throw null;
                    }
                    lineWidthText.setText(String.valueOf(strokeView.getStrokeWidthLine()));
                    // Both buttons share lineWidthText for display. Mode 0 is wired to the plus
                    // button and mode 1 to the minus button.
                    lineWidthPlus.setOnClickListener(new ControlButtonClickListener(owner, lineWidthText, 0));
                    lineWidthMinus.setOnClickListener(new ControlButtonClickListener(owner, lineWidthText, 1));
                    Switch snapSwitch = overlay.findViewById(R.id.switch_when_snap);
                    // The initial state comes from the service field. DrawSwitchListener mode 1
                    // then writes both that field and the "snap_handles" preference.
                    snapSwitch.setChecked(owner.autoAim);
                    snapSwitch.setOnCheckedChangeListener(new DrawSwitchListener(owner, 1));
                    RadioGroup radioGroup = overlay.findViewById(R.id.rg_surround_rect);

                    // Maps the saved level 0, 1 or 2 to the three radio buttons, and any other
                    // value falls back to level 1. The group is checked before its listener is
                    // attached, so this setup does not trigger RectRadioListener.
                    int rectLevel = owner.savedRect;
                    if (rectLevel == 0) {
                        radioGroup.check(R.id.rb_level_1);
                    } else if (rectLevel == 1) {
                        radioGroup.check(R.id.rb_level_2);
                    } else if (rectLevel == 2) {
                        radioGroup.check(R.id.rb_level_3);
                    } else {
                        radioGroup.check(R.id.rb_level_1);
                    }
                    radioGroup.setOnCheckedChangeListener(new RectRadioListener(owner));

                    // Maps each colour button id to a colour resolved through the application
                    // context. The colours are resolved once, when the overlay is built.
                    Map colorMap = MapsKt.mapOf(new Pair[]{new Pair(Integer.valueOf(R.id.btn_white_color), Integer.valueOf(owner.getApplicationContext().getColor(R.color.color_e0e0e0))), new Pair(Integer.valueOf(R.id.btn_yellow_color), Integer.valueOf(owner.getApplicationContext().getColor(R.color.color_ffee00))), new Pair(Integer.valueOf(R.id.btn_blue_color), Integer.valueOf(owner.getApplicationContext().getColor(R.color.color_007cff))), new Pair(Integer.valueOf(R.id.btn_red_color), Integer.valueOf(owner.getApplicationContext().getColor(R.color.color_ff3d3d))), new Pair(Integer.valueOf(R.id.btn_green_color), Integer.valueOf(owner.getApplicationContext().getColor(R.color.color_40c711))), new Pair(Integer.valueOf(R.id.btn_orange_color), Integer.valueOf(owner.getApplicationContext().getColor(R.color.color_ff8a00))), new Pair(Integer.valueOf(R.id.btn_pink_color), Integer.valueOf(owner.getApplicationContext().getColor(R.color.color_ff66ae))), new Pair(Integer.valueOf(R.id.btn_purple_color), Integer.valueOf(owner.getApplicationContext().getColor(R.color.color_c164ff))), new Pair(Integer.valueOf(R.id.btn_cyan_color), Integer.valueOf(owner.getApplicationContext().getColor(R.color.color_00d9ff))), new Pair(Integer.valueOf(R.id.btn_brown_color), Integer.valueOf(owner.getApplicationContext().getColor(R.color.color_965f2d)))});
                    // Each colour button gets its own LineColorClickListener that carries the
                    // colour value from the map.
                    for (Map.Entry entry : (Set<Map.Entry>) colorMap.entrySet()) {
                        overlay.findViewById(((Number) entry.getKey()).intValue()).setOnClickListener(new LineColorClickListener(owner, ((Number) entry.getValue()).intValue()));
                    }
                    ((Button) overlay.findViewById(R.id.collision_ok_button)).setOnClickListener(new ButtonClickListener(owner, 3));
                    Switch antLineSwitch = overlay.findViewById(R.id.switch_ray_hit);
                    DrawViewTextureView antLineView = owner.drawView;
                    if (antLineView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("drawView");
                        throw null;
                    }
                    antLineSwitch.setChecked(antLineView.getEnableAntLine());
                    // Mode 2 applies the switch to drawView, persists it as "enableAntLine" and
                    // redraws.
                    antLineSwitch.setOnCheckedChangeListener(new DrawSwitchListener(owner, 2));
                    RadioGroup primaryGroup = overlay.findViewById(R.id.rg_primary);
                    LinearLayout linearLayout = overlay.findViewById(R.id.ll_secondary);
                    // Saved mode 0 or 1 selects its radio button, and anything else selects the
                    // default. This is done before the listener is attached, as with the rectangle
                    // group.
                    int fansheMode = owner.fansheIndex;
                    if (fansheMode == 0) {
                        primaryGroup.check(R.id.rb_secondary_default);
                    } else if (fansheMode == 1) {
                        primaryGroup.check(R.id.rb_secondary_mode2);
                    } else {
                        primaryGroup.check(R.id.rb_secondary_default);
                    }
                    DrawViewTextureView fansheView = owner.drawView;
                    if (fansheView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("drawView");
                        throw null;
                    }
                    // Visibility of the secondary row is taken from the view's own index, not from
                    // owner.fansheIndex. The row is shown only when that index is 0 and hidden
                    // otherwise.
                    if (fansheView.getFansheIndex() == 0) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                    // The listener receives the secondary layout so it can show or hide it when
                    // the primary choice changes.
                    primaryGroup.setOnCheckedChangeListener(new FansheModeListener(owner, linearLayout));

                    TextView radiusText = overlay.findViewById(R.id.masscenter_radius_value);
                    Button plusButton = overlay.findViewById(R.id.btn_plus);
                    Button minusButton = overlay.findViewById(R.id.btn_minus);
                    DrawViewTextureView radiusTextView = owner.drawView;
                    if (radiusTextView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("drawView");
                        throw null;
                    }
                    // Formats with two decimals in the default locale. For example, a radius of
                    // 0.5 shows as "0.50", or "0,50" in locales that use a decimal comma.
                    String format = String.format("%.2f", radiusTextView.getObjectBallRadius());
                    radiusText.setText(format);
                    DrawViewTextureView radiusView = owner.drawView;
                    if (radiusView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("drawView");
                        throw null;
                    }
                    double objectBallRadius = radiusView.getObjectBallRadius();
                    // Each button is enabled only while the radius is strictly inside -1 to 1. At
                    // 1.0 only minus is enabled, at -1.0 only plus is enabled, and at 0.25 both
                    // are enabled.
                    minusButton.setEnabled(objectBallRadius > -1.0d);
                    plusButton.setEnabled(objectBallRadius < 1.0d);
                    // Each button gets click, long-click and touch listeners that share the label
                    // and both buttons, so each listener can update the text and re-enable either
                    // side. Plus uses mode 0 with touch kind 2.
                    plusButton.setOnClickListener(new StepClickListener(owner, radiusText, minusButton, plusButton, 0));
                    plusButton.setOnLongClickListener(new StepLongClickListener(owner, radiusText, minusButton, plusButton, 0));
                    plusButton.setOnTouchListener(new ServiceTouchListener(owner, 2));
                    // The minus button mirrors plus with mode 1 and touch kind 3.
                    minusButton.setOnClickListener(new StepClickListener(owner, radiusText, minusButton, plusButton, 1));
                    minusButton.setOnLongClickListener(new StepLongClickListener(owner, radiusText, minusButton, plusButton, 1));
                    minusButton.setOnTouchListener(new ServiceTouchListener(owner, 3));
                }
            }
            break;
            // Builds the table control panel once and wires its sliders, step buttons, input
            // buttons and line radio buttons.
            default: {//球台控制界面显示
                Floating3Service floating3Service = this.service;
                Intrinsics.checkNotNullParameter(floating3Service, "this$0");
                // panelAttached blocks a second panel while one is shown.
                if (!floating3Service.panelAttached) {
                    View panel = LayoutInflater.from(floating3Service).inflate(R.layout.panel_screen_view2, (ViewGroup) null);
                    floating3Service.panelView = panel;
                    floating3Service.panelAttached = true;

                    WindowManager.LayoutParams p = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                    : WindowManager.LayoutParams.TYPE_PHONE,
                            // 关键：不拦截触摸事件，允许点击穿透
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT
                    );
                    // The window settings match the settings overlay: wrap-content size, centred
                    // and not focusable.
                    p.gravity = Gravity.CENTER;


                    // If addView throws, both fields are reset so a later tap can try again. The
                    // method returns before any listener is attached to the unused view.
                    try {
                        ViewManager wm = floating3Service.wm;
                        if (wm == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("wm");
                            throw null;
                        }
                        wm.addView(panel, p);
                    } catch (Exception e) {
                        floating3Service.panelAttached = false;
                        floating3Service.panelView = null;
                        return;
                    }
                    // Touch kind 1 is set on the whole panel rather than on a single control.
                    panel.setOnTouchListener(new ServiceTouchListener(floating3Service, 1));

                    SeekBar ayBar = panel.findViewById(R.id.point_a_y_slider);
                    SeekBar azBar = panel.findViewById(R.id.point_a_z_slider);
                    SeekBar bxBar = panel.findViewById(R.id.point_b_x_slider);
                    TextView ayValue = panel.findViewById(R.id.point_a_y_click_value);
                    TextView azValue = panel.findViewById(R.id.point_a_z_click_value);
                    TextView bxValue = panel.findViewById(R.id.point_b_x_click_value);
                    TextView byValue = panel.findViewById(R.id.point_b_y_click_value);
                    TextView bzValue = panel.findViewById(R.id.point_b_z_click_value);
                    TextView cueZValue = panel.findViewById(R.id.cue_ball_z_click_value);
                    ((ImageButton) panel.findViewById(R.id.button_exit_b)).setOnClickListener(new ButtonClickListener(floating3Service, 0));

                    // The message button is relabelled and given kind 1, which closes the panel
                    // just like the exit button with kind 0.
                    Button button = panel.findViewById(R.id.button_msg_shuajia);
                    button.setText("关闭");
                    button.setOnClickListener(new ButtonClickListener(floating3Service, 1));
                    // Links each line radio button id to the label that selectedGame is compared
                    // against. Kotlin's mapOf keeps insertion order, so iteration runs from
                    // radio_line0 to radio_line7.
                    Map lineNames = MapsKt.mapOf(new Pair[]{
                            new Pair(Integer.valueOf(R.id.radio_line0), "零一"),
                            new Pair(Integer.valueOf(R.id.radio_line1), "零二"),
                            new Pair(Integer.valueOf(R.id.radio_line2), "零三"),
                            new Pair(Integer.valueOf(R.id.radio_line3), "零四"),
                            new Pair(Integer.valueOf(R.id.radio_line4), "零五"),
                            new Pair(Integer.valueOf(R.id.radio_line5), "零六"),
                            new Pair(Integer.valueOf(R.id.radio_line6), "零七"),
                            new Pair(Integer.valueOf(R.id.radio_line7), "零八")
                    });
                    // Builds a second ordered map with the same ids, this time mapping to the
                    // RadioButton views. With eight ids the computed capacity is below 16, so 16
                    // is used.
                    Iterable lineIds = lineNames.keySet();
                    int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(lineIds, 10));
                    LinkedHashMap lineButtons = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                    for (Object key : lineIds) {
                        lineButtons.put(key, (RadioButton) panel.findViewById(((Number) key).intValue()));
                    }
                    //红点显示
                    Switch angleSwitch = panel.findViewById(R.id.switch_zhuantai);
                    DrawViewTextureView panelDrawView = floating3Service.drawView;
                    if (panelDrawView != null) {
                        angleSwitch.setChecked(panelDrawView.getShowAngles());
                        angleSwitch.setOnCheckedChangeListener(new DrawSwitchListener(floating3Service, 0));
                        // Fills the sliders and value labels for the current selectedGame before
                        // any slider listener exists, so the initial values trigger no listener.
                        Floating3Service.refreshParamViews(floating3Service, ayBar, ayValue, azBar, azValue, bxBar, bxValue, byValue, bzValue, cueZValue, floating3Service.selectedGame);
                        // A linear search for the first entry whose label equals selectedGame.
                        // Intrinsics.areEqual handles a null selectedGame without throwing.
                        Iterator iterator = lineNames.entrySet().iterator();
                        Object found;
                        while (true) {
                            if (!iterator.hasNext()) {
                                found = null;
                                break;
                            } else {
                                found = iterator.next();
                                if (Intrinsics.areEqual(((Map.Entry) found).getValue(), floating3Service.selectedGame)) {
                                    break;
                                }
                            }
                        }
                        Map.Entry selectedEntry = (Map.Entry) found;
                        // If nothing matches, for example when selectedGame is null or an unknown
                        // label, radio_line0 is selected.
                        Floating3Service.onLineSelected(selectedEntry != null ? ((Number) selectedEntry.getKey()).intValue() : R.id.radio_line0, ayBar, azBar, bxBar, ayValue, azValue, bxValue, byValue, bzValue, cueZValue, floating3Service, lineButtons, lineNames);
                        // Every radio button reruns onLineSelected with its own id and the same
                        // shared views and maps, so a tap repeats the selection done above.
                        for (Map.Entry lineEntry : (Set<Map.Entry>) lineButtons.entrySet()) {
                            int lineId = ((Number) lineEntry.getKey()).intValue();
                            ((RadioButton) lineEntry.getValue()).setOnClickListener(new RadioOptionClickListener(lineId, ayBar, azBar, bxBar, ayValue, azValue, bxValue, byValue, bzValue, cueZValue, floating3Service, lineButtons, lineNames));
                        }
                        // Each slider listener gets its own label plus the other two sliders; the
                        // mode number (0, 1, 2) tells them apart.
                        ayBar.setOnSeekBarChangeListener(new ValueSeekBarListener(ayValue, floating3Service, azBar, bxBar, 0));
                        azBar.setOnSeekBarChangeListener(new ValueSeekBarListener(azValue, floating3Service, ayBar, bxBar, 1));
                        bxBar.setOnSeekBarChangeListener(new ValueSeekBarListener(bxValue, floating3Service, ayBar, azBar, 2));
                        ((ImageButton) panel.findViewById(R.id.point_a_y_minus_1)).setOnClickListener(new SliderStepClickListener(ayBar, ayValue, floating3Service, azBar, bxBar, 2));
                        ((ImageButton) panel.findViewById(R.id.point_a_y_plus_1)).setOnClickListener(new SliderStepClickListener(ayBar, ayValue, floating3Service, azBar, bxBar, 3));
                        ((Button) panel.findViewById(R.id.btn_input_point_a_y)).setOnClickListener(new ValueInputClickListener(byValue, ayBar, ayValue, floating3Service, azBar, bxBar, 2));
                        ((ImageButton) panel.findViewById(R.id.point_a_z_minus_1)).setOnClickListener(new SliderStepClickListener(azBar, azValue, floating3Service, ayBar, bxBar, 4));
                        ((ImageButton) panel.findViewById(R.id.point_a_z_plus_1)).setOnClickListener(new SliderStepClickListener(azBar, azValue, floating3Service, ayBar, bxBar, 5));
                        ((Button) panel.findViewById(R.id.btn_input_point_a_z)).setOnClickListener(new ValueInputClickListener(bzValue, azBar, azValue, floating3Service, ayBar, bxBar, 0));
                        ((ImageButton) panel.findViewById(R.id.point_b_x_minus_1)).setOnClickListener(new SliderStepClickListener(bxBar, bxValue, floating3Service, ayBar, azBar, 0));
                        ((ImageButton) panel.findViewById(R.id.point_b_x_plus_1)).setOnClickListener(new SliderStepClickListener(bxBar, bxValue, floating3Service, ayBar, azBar, 1));
                        ((Button) panel.findViewById(R.id.btn_input_point_b_x)).setOnClickListener(new ValueInputClickListener(cueZValue, bxBar, bxValue, floating3Service, ayBar, azBar, 1));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("drawView");
                        throw null;
                    }
                }
            }
        }
    }
}
