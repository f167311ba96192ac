/*
 * Runs as a foreground service that, once the server confirms activation, captures the screen
 * through a MediaProjection into an ImageReader whose frames arrive on the "capture"
 * HandlerThread. onFrame crops each frame to tableRect and queues the crop on the shared executor,
 * and runAssist and drawGuide take detection results and redraw the guide on the draw view.
 * Overlay windows are added through addViewIfDetached so that onDestroy can remove them all from
 * the windows list. Detector parameters are stored in prefs under each scheme name and are pushed
 * to DetectorSchemes whenever they change.
 */
package com.sylelin.remote;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import app.activation.ActivationCallback;
import app.activation.ProjectionStopCallback;
import app.activation.ServiceActionFunction;
import app.activation.ServiceTouchListener;
import app.ball.Ball;
import app.callback.ServiceActionListener;
import app.detector.DetectMode;
import app.detector.DetectorSchemes;
import app.detector.WhiteDetectorConfig;
import app.executor.AppRegistry;
import app.task.TaskRunner;
import com.sylelin.remote.api.ActivationStatusRequest;
import com.sylelin.remote.api.AppApiClient;
import com.sylelin.remote.view.ActionClickListener;
import com.sylelin.remote.view.ActionLongClickListener;
import com.sylelin.remote.view.DraggableResizableView;
import com.sylelin.remote.view.DrawViewTextureView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.IntRef;
import nu.pattern.OpenCV;

/**
 * The overlay service. Its start checks the stored activation token with the server; only a valid
 * answer (ActivationCallback) builds the overlay windows and the screen capture. Captured frames of
 * the table region go to detection on the worker pool and the results are drawn by the draw view.
 */
public final class Floating3Service extends Service {
    public static final String TAG = "Floating3Service";

    // start and capture
    public String requestedOrientation = "landscape";
    public String defaultOrientation = "landscape";
    /**
     * Copied from the start intent in onStartCommand; resultCode stays 0 when the extra is
     * missing.
     */
    public int resultCode;
    public Intent projectionData;
    public boolean running;
    public MediaProjection mediaProjection;
    /**
     * Kept as a single instance so that onDestroy unregisters exactly this callback from the
     * projection.
     */
    public final ProjectionStopCallback projectionCallback = new ProjectionStopCallback(this);
    public VirtualDisplay virtualDisplay;
    public ImageReader imageReader;
    /**
     * Started in onCreate and quit in onDestroy; hideRunnable binds the frame listener to its
     * looper.
     */
    public HandlerThread captureThread;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * onDestroy removes hideRunnable from this handler, so a pending start of frame delivery
     * cannot fire after teardown.
     */
    public final Handler hideHandler = new Handler(Looper.getMainLooper());
    /**
     * All of its pending messages are cleared in onDestroy.
     */
    public final Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * Can stay null. MenuItemListener re-posts itself here every 50 ms, and onDestroy clears this
     * handler, which stops such repeats.
     */
    public Handler uiHandler;
    /**
     * Frames reach detection from 500 ms after capture starts, once the capture-permission dialog
     * has left the screen.
     */
    public final Runnable hideRunnable = () -> {
        if (imageReader != null) {
            // The listener's Handler is bound to captureThread's looper, so onFrame runs on that
            // thread and not on the main thread.
            imageReader.setOnImageAvailableListener(this::onFrame, new Handler(captureThread.getLooper()));
        }
    };

    // detection
    public Rect detectRegion = new Rect();
    public long totalDetectTime;
    public int detectCount;
    public long averageDetectTime;
    /**
     * Passed to the draw view as its detector factor on every updateDrawLine.
     */
    public float scaleFactor = 0.8f;
    /**
     * Key into DetectorSchemes.schemeEntries and prefix of the per-scheme preference keys;
     * onLineSelected replaces it and stores it under youxiIndex.
     */
    public String selectedGame = "零一";
    public DetectMode lineMode = DetectMode.SIXLINE;
    public boolean autoAim = true;

    // windows
    public WindowManager wm;
    /**
     * Read and written by the rectangle, scheme-parameter and ball-radius methods, none of which
     * checks it for null, so it must be set before they run.
     */
    public SharedPreferences prefs;
    /**
     * Every view added through addViewIfDetached, each at most once; onDestroy detaches them all.
     */
    public final ArrayList<View> windows = new ArrayList<>();
    /**
     * Screen-space table area; while it is null, onFrame crops nothing and updateDrawLine draws
     * nothing.
     */
    public RectF tableRect;
    /**
     * Set to tableRect by updateDrawLine; drawGuide draws nothing until then.
     */
    public RectF drawBounds;
    /**
     * Slot of the saved table rectangle: 1 and 2 select the table2 and table3 keys, and any other
     * value selects the plain table keys.
     */
    public int savedRect;
    public int fansheIndex;
    public DrawViewTextureView drawView;
    public WindowManager.LayoutParams bgParams;
    public WindowManager.LayoutParams tableViewParams;
    public DraggableResizableView tableMeasureView;
    public boolean layoutReady;
    public boolean tableReady;
    public ImageView logoView;
    public int dotSize;
    /**
     * Side of the square touch blocks in pixels; the nudge arrows and the block centre are placed
     * from it.
     */
    public int touchSize;
    public int nudgeStep;
    public PointF upOffset;
    public PointF leftOffset;
    /**
     * Aim handles read by updateDrawLine; targetPoint is also the end of the guide that drawGuide
     * draws from the detected cue ball.
     */
    public final PointF startPoint = new PointF();
    public final PointF targetPoint = new PointF();
    public View startDotView;
    public View throughDotView;
    public View startTouchView;
    public View throughTouchView;
    public WindowManager.LayoutParams startDotLp;
    public WindowManager.LayoutParams throughDotLp;
    public WindowManager.LayoutParams startTouchLp;
    public WindowManager.LayoutParams throughTouchLp;
    public ImageButton nudgeUpBtn;
    public ImageButton nudgeDownBtn;
    public ImageButton nudgeLeftBtn;
    public ImageButton nudgeRightBtn;
    public WindowManager.LayoutParams nudgeUpLp;
    public WindowManager.LayoutParams nudgeDownLp;
    public WindowManager.LayoutParams nudgeLeftLp;
    public WindowManager.LayoutParams nudgeRightLp;
    public View overlayView;
    public boolean overlayAttached;
    public View panelView;
    public boolean panelAttached;
    public boolean pendingTouch;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // OpenCV native code is loaded before any detection can run.
        OpenCV.loadLocally();
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The slot choice and index come from table_config, a separate file from prefs.
        SharedPreferences saved = getSharedPreferences("table_config", MODE_PRIVATE);
        savedRect = saved.getInt("savedRect", 0);
        fansheIndex = saved.getInt("fansheIndex", 0);
        // Started once per service instance; onDestroy quits it.
        captureThread = new HandlerThread("capture");
        captureThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must call startForeground promptly, so
        // this runs first on every start, even on the early exit below.
        NotificationManager notifications = getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(new NotificationChannel("capture", "屏幕识别", NotificationManager.IMPORTANCE_LOW));
        startForeground(1, new Notification.Builder(this, "capture")
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在识别屏幕")
                .setSmallIcon(android.R.drawable.ic_menu_view)
                .build());
        // A null intent leaves the orientation, result code and projection data unchanged.
        if (intent != null) {
            String orientation = intent.getStringExtra("orientation");
            if (orientation != null) {
                requestedOrientation = orientation;
            }
            resultCode = intent.getIntExtra("resultCode", 0);
            projectionData = intent.getParcelableExtra("data");
        }
        // Read from the app-wide prefs file; without a token the service stops without contacting
        // the server.
        String token = getApplicationContext().getSharedPreferences("prefs", 0).getString("activation_token", null);
        if (token == null) {
            exitWithReason("TokenMissing");
            return START_NOT_STICKY;
        }
        // The device id comes from ServiceActionFunction kind 4. The check is asynchronous and
        // ActivationCallback decides what follows, so this method returns before any overlay
        // exists.
        String deviceId = (String) new ServiceActionFunction(this, 4).invoke();
        AppApiClient.INSTANCE.checkActivationStatus(token, new ActivationStatusRequest(deviceId), new ActivationCallback(this));
        // The system does not recreate the service after killing it; a fresh start from
        // MainActivity is needed.
        return START_NOT_STICKY;
    }

    /**
     * Logs the reason as an error and stops the service, which leads to onDestroy.
     */
    public final void exitWithReason(String reason) {
        Log.e(TAG, "exit: " + reason);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Pending callbacks go first, so no queued runnable fires against the views or the reader
        // released below.
        hideHandler.removeCallbacks(hideRunnable);
        delayHandler.removeCallbacksAndMessages(null);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        // The settings window and the panel are removed and their fields reset; the sweep below
        // then skips every view that no longer has a parent.
        closeOverlay(this);
        closePanel(this);
        for (View view : windows) {
            detachView(view);
        }
        // Capture objects are released in the order display, reader, projection, each only if it
        // was created.
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (imageReader != null) {
            imageReader.close();
        }
        // Unregistering before stop keeps projectionCallback from being called for this deliberate
        // stop.
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
        }
        // quitSafely lets messages already due on the capture thread finish before the looper
        // ends.
        captureThread.quitSafely();
        super.onDestroy();
    }

    /**
     * Cuts the table region out of the newest frame and hands it to detection, dropping frames
     * while the pool already has one waiting.
     */
    public final void onFrame(ImageReader reader) {
        // acquireLatestImage drops older buffered frames, so a slow consumer only sees the newest
        // one.
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AppRegistry.getInstance().executor.executor;
            RectF rect = tableRect;
            // A non-empty queue means a crop is already waiting. This frame is dropped instead of
            // queued, so at most one crop waits behind the one running.
            if (rect == null || !pool.getQueue().isEmpty()) {
                return;
            }
            // Float edges are truncated to ints; for example, a left edge of 100.7 becomes 100.
            Rect region = new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            // intersect clips the region to the frame in place and returns false when they do not
            // overlap, for example when the rect lies fully off screen.
            if (!region.intersect(0, 0, image.getWidth(), image.getHeight())) {
                return;
            }
            Image.Plane plane = image.getPlanes()[0];
            // The row stride can exceed width × pixel stride because of padding, so the bitmap is
            // as wide as a full row in pixels. For example, a stride of 4352 with pixel stride 4
            // gives 1088 columns for a 1080-wide image; the padding columns lie right of the
            // clipped region and never reach the crop.
            Bitmap frame = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), image.getHeight(), Bitmap.Config.ARGB_8888);
            // Plane 0 is copied byte for byte, which matches ARGB_8888 only when the reader
            // delivers a single 4-byte RGBA plane.
            frame.copyPixelsFromBuffer(plane.getBuffer());
            detectRegion = region;
            // The crop is a new bitmap the size of the region; TaskRunner kind 3 receives it
            // together with the service.
            pool.execute(new TaskRunner(this, 3, Bitmap.createBitmap(frame, region.left, region.top, region.width(), region.height())));
        } finally {
            // The image is returned to the reader on every path, including the early returns;
            // otherwise the reader runs out of buffers and stops delivering frames.
            image.close();
        }
    }

    public final int dpToPx(int dp) {
        // For example, 24 dp at density 2.75 rounds to 66 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public final View inflateView(int layoutRes) {
        // No parent is given, so the layout's root params are not applied; the window params
        // passed to addViewIfDetached size the view instead.
        return LayoutInflater.from(this).inflate(layoutRes, null);
    }

    public final void addViewIfDetached(View view, WindowManager.LayoutParams params) {
        // A view that is already attached is left alone, so a second call adds neither a window
        // nor a duplicate list entry.
        if (view.getParent() == null) {
            wm.addView(view, params);
            if (!windows.contains(view)) {
                windows.add(view);
            }
        }
    }

    public final void detachView(View view) {
        // The view stays in windows; only its window is removed, so it can be added again later.
        if (view.getParent() != null) {
            wm.removeView(view);
        }
    }

    public static WindowManager.LayoutParams createOverlayParams(int x, int y, int width, int height) {
        // The overlay never takes key focus, so the app below keeps keyboard input, and the window
        // can extend past the screen edges.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // TOP|START gravity makes x and y offsets from the top-left corner.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        return params;
    }

    public static ImageButton createNudgeButton(Floating3Service service, int iconRes) {
        ImageButton button = new ImageButton(service);
        button.setImageResource(iconRes);
        // A transparent background leaves only the icon visible over the app below.
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return button;
    }

    /**
     * A tap runs the action once, a long press repeats it until the button is released.
     */
    public final void bindTouchListeners(View button, Function0 action) {
        button.setOnClickListener(new ActionClickListener(action, 0));
        button.setOnLongClickListener(new ActionLongClickListener(this, action));
        // The touch listener receives raw events before the view's own click and long-click
        // handling.
        button.setOnTouchListener(new ServiceTouchListener(this, 0));
    }

    public final boolean hasNudgeButtons() {
        return nudgeUpBtn != null && nudgeDownBtn != null && nudgeLeftBtn != null && nudgeRightBtn != null;
    }

    /**
     * Places the four arrows around the through touch block.
     */
    public final void updateNudgeButtons() {
        // Does nothing until all four arrows and the through block exist.
        if (!hasNudgeButtons() || throughTouchLp == null) {
            return;
        }
        // All four arrows are laid out with the up arrow's width.
        int size = nudgeUpLp.width;
        int left = throughTouchLp.x;
        int top = throughTouchLp.y;
        // Example: block at (300, 500), touchSize 120, arrow size 60 give centreX 330 and centreY
        // 530. That puts up at (330, 440), down at (330, 620), left at (240, 530) and right at
        // (420, 530).
        int centreX = left + touchSize / 2 - size / 2;
        int centreY = top + touchSize / 2 - size / 2;
        placeNudge(nudgeUpBtn, nudgeUpLp, centreX, top - size);
        placeNudge(nudgeDownBtn, nudgeDownLp, centreX, top + touchSize);
        placeNudge(nudgeLeftBtn, nudgeLeftLp, left - size, centreY);
        placeNudge(nudgeRightBtn, nudgeRightLp, left + touchSize, centreY);
    }

    private void placeNudge(View button, WindowManager.LayoutParams params, int x, int y) {
        params.x = x;
        params.y = y;
        // The params are updated even for a detached arrow, so it appears in place when it is
        // added later.
        if (button.getParent() != null) {
            wm.updateViewLayout(button, params);
        }
    }

    /**
     * Moves the through touch block by (dx, dy); its dot, the aim target and the arrows follow.
     */
    public static void dragBy(Floating3Service service, int dx, int dy) {
        WindowManager.LayoutParams params = service.throughTouchLp;
        params.x += dx;
        params.y += dy;
        if (service.throughTouchView.getParent() != null) {
            service.wm.updateViewLayout(service.throughTouchView, params);
        }
        // ServiceActionListener kind 1 receives the block centre; for example, x 300 with
        // touchSize 120 gives 360.
        new ServiceActionListener(1, service).invoke(params.x + service.touchSize / 2f, params.y + service.touchSize / 2f);
    }

    /**
     * The rectangle saved for the chosen slot, or a default over most of the screen.
     */
    public final RectF loadSavedRect() {
        // Keys are stored as left, top, width and height, for example table2_left; right and
        // bottom are derived from them.
        String prefix = savedRect == 1 ? "table2" : savedRect == 2 ? "table3" : "table";
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The defaults inset 10% on each side; for example, a 2400×1080 screen gives (240, 108,
        // 2160, 972).
        float left = prefs.getFloat(prefix + "_left", metrics.widthPixels * 0.1f);
        float top = prefs.getFloat(prefix + "_top", metrics.heightPixels * 0.1f);
        float width = prefs.getFloat(prefix + "_width", metrics.widthPixels * 0.8f);
        float height = prefs.getFloat(prefix + "_height", metrics.heightPixels * 0.8f);
        return new RectF(left, top, left + width, top + height);
    }

    /**
     * Hands the table, the detector factor and the two aim points to the draw view and redraws.
     */
    public final void updateDrawLine() {
        RectF rect = tableRect;
        if (rect == null || drawView == null) {
            return;
        }
        // Recording drawBounds here gives drawGuide a table rectangle to draw against.
        drawBounds = rect;
        drawView.setDetectorFactor(scaleFactor);
        drawView.setTableRect(rect);
        // The shot runs from startPoint to targetPoint.
        drawView.updateShot(startPoint.x, startPoint.y, targetPoint.x, targetPoint.y, rect);
    }

    /**
     * The handle modes draw from the aim handles; this frame's detection was already handed to the
     * draw view, so the guide is redrawn with it.
     */
    public final void runAssist(ArrayList balls, Ball cueBall) {
        updateDrawLine();
    }

    /**
     * Draws from the detected cue ball towards the aim target.
     */
    public final void drawGuide(Ball cueBall, ArrayList balls) {
        // Nothing is drawn until updateDrawLine has run with a table, and that method also
        // required drawView to be non-null.
        if (drawBounds != null) {
            drawView.updateShot(cueBall.getX(), cueBall.getY(), targetPoint.x, targetPoint.y, drawBounds);
        }
    }

    /**
     * Steps the object-ball radius within -1..1 and saves it; at a bound a long-press repeat ends.
     */
    public static void adjustBallRadius(Floating3Service service, TextView label, Button minusButton, Button plusButton, double step) {
        // Rounding to two decimals before clamping keeps repeated steps from drifting; for
        // example, 0.35 + 0.05 is stored as 0.4.
        double value = Math.round((service.drawView.getObjectBallRadius() + step) * 100.0) / 100.0;
        // For example, 0.98 + 0.05 = 1.03 clamps to 1.0, which disables the plus button.
        value = Math.max(-1.0, Math.min(1.0, value));
        service.drawView.setObjectBallRadius(value);
        service.drawView.invalidate();
        label.setText(String.format("%.2f", value));
        minusButton.setEnabled(value > -1.0);
        plusButton.setEnabled(value < 1.0);
        if (value <= -1.0 || value >= 1.0) {
            service.pendingTouch = false;
        }
        // The clamped value is saved under reflect_count on every step.
        service.prefs.edit().putFloat("reflect_count", (float) value).apply();
    }

    public static void updateStepButtons(Button decrease, IntRef counter, Button increase) {
        // The enabled range is 2..5: at 2 only increase works, and at 5 only decrease works.
        decrease.setEnabled(counter.element > 2);
        increase.setEnabled(counter.element < 5);
    }

    /**
     * Closes the settings window.
     */
    public static void closeOverlay(Floating3Service service) {
        // The fields are reset even when the window is already gone, so repeated calls, as from
        // onDestroy, leave the same state.
        if (service.overlayView != null && service.overlayView.getParent() != null) {
            service.wm.removeView(service.overlayView);
        }
        service.overlayView = null;
        service.overlayAttached = false;
    }

    /**
     * Closes the control panel.
     */
    public static void closePanel(Floating3Service service) {
        if (service.panelView != null && service.panelView.getParent() != null) {
            service.wm.removeView(service.panelView);
        }
        service.panelView = null;
        service.panelAttached = false;
    }

    /**
     * Shows the scheme's saved detector parameters, or its defaults, on the three sliders.
     */
    public static void refreshParamViews(Floating3Service service, SeekBar vMinBar, TextView vMinText, SeekBar sMaxBar, TextView sMaxText,
                                         SeekBar param2Bar, TextView param2Text, TextView vMinInput, TextView sMaxInput, TextView param2Input, String game) {
        // Unknown scheme names fall back to the 零一 entry.
        WhiteDetectorConfig base = DetectorSchemes.schemeEntries.get(game);
        if (base == null) {
            base = DetectorSchemes.schemeEntries.get("零一");
        }
        // Saved values take precedence; the defaults are index 2 of lowerWhite, index 1 of
        // upperWhite and the scheme's param2.
        int vMin = service.prefs.getInt(game + "_vMin", (int) base.lowerWhite.val[2]);
        int sMax = service.prefs.getInt(game + "_sMax", (int) base.upperWhite.val[1]);
        int param2 = service.prefs.getInt(game + "_param2", (int) base.param2);
        vMinBar.setProgress(vMin);
        sMaxBar.setProgress(sMax);
        param2Bar.setProgress(param2);
        vMinText.setText("当前值：" + vMin);
        sMaxText.setText("当前值：" + sMax);
        param2Text.setText("当前值：" + param2);
        vMinInput.setText(String.valueOf(vMin));
        sMaxInput.setText(String.valueOf(sMax));
        param2Input.setText(String.valueOf(param2));
    }

    /**
     * Checks the chosen scheme's button, remembers the scheme and loads its parameters into the
     * sliders and the detector.
     */
    public static void onLineSelected(int lineId, SeekBar vMinBar, SeekBar sMaxBar, SeekBar param2Bar, TextView vMinText, TextView sMaxText,
                                      TextView param2Text, TextView vMinInput, TextView sMaxInput, TextView param2Input,
                                      Floating3Service service, Map buttons, Map names) {
        // Exactly the button whose key equals lineId is checked and all others are unchecked, so
        // separate buttons act as one radio group.
        for (Object entry : buttons.entrySet()) {
            Map.Entry button = (Map.Entry) entry;
            ((RadioButton) button.getValue()).setChecked(((Number) button.getKey()).intValue() == lineId);
        }
        String game = (String) names.get(lineId);
        // An id without a name leaves the scheme and sliders unchanged, although the buttons were
        // already updated.
        if (game == null) {
            return;
        }
        service.selectedGame = game;
        service.prefs.edit().putString("youxiIndex", game).apply();
        refreshParamViews(service, vMinBar, vMinText, sMaxBar, sMaxText, param2Bar, param2Text, vMinInput, sMaxInput, param2Input, game);
        // The values are read back from the bars, so detection receives the values just loaded,
        // limited to each bar's range.
        DetectorSchemes.addScheme(game, vMinBar.getProgress(), sMaxBar.getProgress(), param2Bar.getProgress());
    }

    /**
     * Saves a scheme's three detector parameters and applies them to detection.
     */
    public static void saveParams(Floating3Service service, String game, int vMin, int sMax, int param2) {
        service.prefs.edit()
                .putInt(game + "_vMin", vMin)
                .putInt(game + "_sMax", sMax)
                .putInt(game + "_param2", param2)
                .apply();
        // The keys match what refreshParamViews reads, for example 零一_vMin.
        DetectorSchemes.addScheme(game, vMin, sMax, param2);
    }
}
