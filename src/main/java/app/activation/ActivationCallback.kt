/*
 * Handles the answer to an activation status check for the floating service, and all state is
 * written into fields of the Floating3Service passed in. A valid, unexpired answer stores the
 * expiry, group code and detector factor in "prefs" and picks the scale factor. On the first such
 * answer it then builds every overlay: screen capture, drawing surface, table frame, draggable
 * dots, nudge arrows and the floating menu. It ends by registering clamped detector settings for
 * the selected game. Any other answer clears the stored activation keys and exits the service with
 * a reason, and a network error exits at once. onSuccess relies on the service already holding
 * resultCode and projectionData from the capture permission grant, and the running flag keeps the
 * overlays from being built twice.
 */
package app.activation

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.RectF
import android.hardware.display.DisplayManager
import android.media.ImageReader
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import app.callback.ServiceActionListener
import app.overlay.EdgeRectUpdater
import app.detector.DetectorSchemes
import com.sylelin.remote.Floating3Service
import com.sylelin.remote.R
import com.sylelin.remote.api.ActivationStatusResponse
import com.sylelin.remote.api.AppApiClient
import com.sylelin.remote.view.DraggableResizableView
import com.sylelin.remote.view.DrawViewTextureView
import kotlin.jvm.internal.Ref

/**
 * Holds no state of its own; every result lands in fields of the given service, so one instance
 * serves one activation request for that service.
 */
internal class ActivationCallback(private val service: Floating3Service) : AppApiClient.ApiCallback<ActivationStatusResponse> {
        
        /**
         * Both conditions must hold: an answer marked valid but also expired goes to the clearing
         * branch below, exactly like an invalid one.
         */
        override fun onSuccess(data: ActivationStatusResponse) {
                if (data.valid && !data.expired) {
                    val ctx = service.applicationContext
                    val expireAt: String? = if (data.expireAt != null) data.expireAt else null
                    val cfg = data.config

                    // Mode 0 is Context.MODE_PRIVATE; this "prefs" file holds the activation keys,
                    // separate from the "table_config" file used for overlay settings further
                    // down.
                    val prefs = ctx.getSharedPreferences("prefs", 0)
                    val editor = prefs.edit()

                    // 保存激活过期时间（核心字段）
                    editor.putString("activation_expire_at", expireAt)

                    // 可选：保存 QQ 群（若后端下发）
                    if (cfg != null) {
                        // Null, empty or whitespace-only codes remove the key, so a group code
                        // from an earlier answer does not outlive a server that stopped sending
                        // one.
                        if (cfg.qqCode.isNullOrBlank()) {
                            editor.remove("activation_qq_code")
                        } else {
                            editor.putString("activation_qq_code", cfg.qqCode)
                        }
                        // 保存检测倍率（缩放倍率）
                        val factor: Float? = cfg.detectorFactor?.toFloat()
                        // Only a finite number is saved; a NaN or infinite factor, or a missing
                        // one, removes the key. When the whole config is null, neither this key
                        // nor the group code is touched and both keep their earlier values.
                        if (factor != null && !java.lang.Float.isInfinite(factor) && !java.lang.Float.isNaN(factor)) {
                            editor.putFloat("activation_detector_factor", factor.toFloat())
                        } else {
                            editor.remove("activation_detector_factor")
                        }
                    }
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the read of the same "prefs" file just below already sees what was put or
                    // removed here.
                    editor.apply()

                    // 倍率：优先使用后台下发值，其次 prefs，最后保持当前内存值
                    val resolvedFactor: Float
                    val resolvedCfg = data.config
                    val fac = if (resolvedCfg != null) resolvedCfg.detectorFactor else null
                    // Precedence is server value, then stored value, then the current in-memory
                    // factor. Example: config present with detectorFactor 1.5 gives 1.5; config
                    // null with a stored 1.2 gives 1.2; config null and nothing stored leaves
                    // scaleFactor unchanged.
                    resolvedFactor = if (resolvedCfg != null && fac != null) {
                        fac.toFloat()
                    } else {
                        // 从 prefs 取最近一次成功保存的倍率，缺失则使用当前内存值
                        val p = service.applicationContext.getSharedPreferences("prefs", 0)
                        // The contains() check is needed because getFloat's default of 0f could
                        // not be told apart from a stored 0; without it a missing key would force
                        // the factor to zero.
                        val stored = if (p.contains("activation_detector_factor")) p.getFloat("activation_detector_factor", 0f) else null
                        if (stored != null) stored.toFloat() else service.scaleFactor // 自动拆箱，stored 非空
                    }
                    service.scaleFactor = resolvedFactor

                    // UI 初始化（激活校验通过后才创建 UI）
                    if (!service.running) {
                        // Set before any overlay is built, so a second successful answer skips the
                        // whole setup block instead of adding duplicate windows.
                        service.running = true

                        // Later steps compare this value as a string against "landscape" and
                        // "portrait", so it must be filled in before the capture size is worked
                        // out.
                        service.defaultOrientation = service.requestedOrientation
                        // 统一创建 MediaProjection
                        val mpm = service.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                        // When a projection already exists the capture setup is skipped entirely,
                        // but the overlay windows below are still created.
                        if (service.mediaProjection == null) {
                            val rc = service.resultCode
                            val pd = service.projectionData
                            // Without RESULT_OK and the permission intent no projection can be
                            // made, so the service stops itself and returns before any overlay is
                            // created.
                            if (rc != Activity.RESULT_OK || pd == null) {
                                Log.e("Floating3Service", "权限数据无效：resultCode=${service.resultCode}, data=${service.projectionData}")
                                service.stopSelf()
                                return
                            }
                            service.mediaProjection = mpm.getMediaProjection(rc, pd)
                            val mp = service.mediaProjection
                            if (mp!=null) {
                                val mainHandler = Handler(Looper.getMainLooper())
                                // Registering on the main looper makes projection lifecycle events
                                // arrive on the UI thread, where the overlay windows live.
                                mp.registerCallback(service.projectionCallback, mainHandler)
                            }
                            // Any earlier display and reader are released first so they are not
                            // left holding a surface once the new pair replaces them.
                            service.virtualDisplay?.apply { release() }
                            service.imageReader?.close()

                            // 获取屏幕尺寸并初始化 imageReader
                            val wm = service.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            val display = wm.defaultDisplay
                            val dm = DisplayMetrics()
                            // getRealMetrics includes system bar areas, so the capture covers the
                            // whole physical screen rather than only the app area.
                            display.getRealMetrics(dm)  // 使用获取真实屏幕尺寸
                            val screenHeight = dm.heightPixels       // 真实高度
                            val screenWidth = dm.widthPixels         // 真实宽度
                            val screenDensity = dm.densityDpi        // 获取 DPI
                            val defaultOrientation = service.defaultOrientation
                            // Any value other than "landscape" (case ignored) counts as portrait
                            // here. Example: portrait default with real metrics 2400×1080 means
                            // width > height, so needRotate is set and capture uses 1080×2400.
                            val isLandscape = defaultOrientation.equals("landscape", ignoreCase = true)
                            var needRotate = false
                            /*
                             * 统一视频流方向：自动判断当前屏幕是否需要交换宽高
                             *
                             * 触发条件：
                             * A. 系统默认方向为横屏，但屏幕真实方向却是竖屏  → 需要旋转
                             * B. 系统默认方向为竖屏，但屏幕真实方向却是横屏  → 需要旋转
                             */

                            if(!isLandscape&&(screenWidth>screenHeight)){
                                needRotate=true
                            }
                            else if(isLandscape&&(screenHeight>screenWidth)){
                                needRotate=true
                            }

                            val finalWidth: Int
                            val finalHeight: Int
                            if (needRotate) {
                                finalWidth = screenHeight
                                finalHeight = screenWidth
                            }else{
                                finalWidth = screenWidth
                                finalHeight = screenHeight
                            }
                            Log.i("Floating3Service", "orientation=${service.defaultOrientation}, useSize=${finalWidth}×${finalHeight}, density=${screenDensity}")

                            // RGBA_8888 with at most two buffered images; the reader size must
                            // match the virtual display below so each frame fills one image
                            // exactly.
                            service.imageReader = ImageReader.newInstance(finalWidth, finalHeight, PixelFormat.RGBA_8888, 2)
                            // AUTO_MIRROR mirrors the default display into the reader's surface;
                            // no display callback or handler is passed.
                            service.virtualDisplay = service.mediaProjection?.createVirtualDisplay(
                                "ScreenCapture",
                                finalWidth,
                                finalHeight,
                                screenDensity,
                                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                                service.imageReader!!.surface,
                                null,
                                null
                            )

                            // hideRunnable runs half a second later on hideHandler, only when a
                            // new projection was created in this call.
                            service.hideHandler.postDelayed(service.hideRunnable, 500)
                            Log.i("Floating3Service", "MediaProjection 创建成功，开始截图")
                        }

                        val tablePrefs: SharedPreferences = service.getSharedPreferences("table_config", Context.MODE_PRIVATE)
                        // From here on service.prefs points at "table_config", so every later read
                        // of line colour, ant line, game and detector settings comes from that
                        // file, not from "prefs".
                        service.prefs = tablePrefs

                        // Defaults to true when the setting was never saved.
                        service.autoAim = tablePrefs.getBoolean("snap_handles", true)

                        // tableRect must come back non-null: the layout parameters below
                        // dereference it with !! and would throw otherwise.
                        service.tableRect = service.loadSavedRect()

                        service.drawView = DrawViewTextureView(service, null).apply { setLayerType(View.LAYER_TYPE_HARDWARE, null) }

                        // The drawing window copies the table rectangle's size and top-left
                        // corner; FLAG_NOT_TOUCHABLE lets touches fall through to whatever is
                        // underneath, and alpha 0.8 keeps the lines slightly see-through.
                        val drawParams = WindowManager.LayoutParams().apply {
                            width = service.tableRect!!.width().toInt()
                            height = service.tableRect!!.height().toInt()
                            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            else
                                WindowManager.LayoutParams.TYPE_PHONE

                            flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                            gravity = Gravity.START or Gravity.TOP
                            x = service.tableRect!!.left.toInt()
                            y = service.tableRect!!.top.toInt()
                            alpha = 0.8f
                            format = PixelFormat.TRANSLUCENT
                        }
                        service.bgParams = drawParams
                        service.addViewIfDetached(service.drawView, service.bgParams)

                        // 创建桌面框 Param
                        val tableType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        else
                            WindowManager.LayoutParams.TYPE_PHONE

                        // Same rectangle as the drawing window but without FLAG_NOT_TOUCHABLE, so
                        // the frame receives touches for dragging and resizing;
                        // FLAG_LAYOUT_NO_LIMITS allows it to extend past the screen edges.
                        val tableParams = WindowManager.LayoutParams(
                            service.tableRect!!.width().toInt(),
                            service.tableRect!!.height().toInt(),
                            tableType,
                            // 不获取焦点
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT
                        ).apply {
                            gravity = Gravity.TOP or Gravity.START
                            x = service.tableRect!!.left.toInt()
                            y = service.tableRect!!.top.toInt()
                        }
                        service.tableViewParams = tableParams

                        val tableView = DraggableResizableView(
                            service, service.tableViewParams, service.wm
                        ).apply {
                            // EdgeRectUpdater with code 1 is the save callback that the frame view
                            // calls with its new rectangle.
                            setOnSaveListener(EdgeRectUpdater(1, service)
                            )
                        }
                        service.tableMeasureView = tableView
                        service.addViewIfDetached(service.tableMeasureView, service.tableViewParams)

                        // Sizes are converted from dp to pixels once here and reused for every dot
                        // and touch window below.
                        service.dotSize = service.dpToPx(18)
                        service.touchSize = service.dpToPx(46)
                        service.nudgeStep = service.dpToPx(1)

                        val rectTL = service.tableRect ?: RectF(0f,0f,0f,0f)
                        // boxWidth is in raw pixels, not dp; half of it (60) is the inset from the
                        // table corners. Example: table left 100, top 200 gives the start block at
                        // x 160, y 260.
                        val boxWidth = 120f
                        // 1) 左上小块（60,60）
                        run {
                            val x = (rectTL.left + boxWidth / 2).toInt()
                            val y = (rectTL.top + boxWidth / 2).toInt()

                            // Unlike the capture check above, only "portrait" (case ignored)
                            // counts as portrait here; any other value takes the landscape
                            // offsets.
                            val isPortrait = service.defaultOrientation.equals("portrait", ignoreCase = true)

                            // In portrait both dots sit 80 dp above their touch blocks; in
                            // landscape the start dot sits 80 dp to the right and the through dot
                            // 80 dp to the left, so the fingers do not cover the dots.
                            service.upOffset = when (isPortrait) {
                                true -> PointF(0f, -service.dpToPx(80).toFloat())   // 竖屏：往上偏
                                false -> PointF(service.dpToPx(80).toFloat(), 0f)   // 横屏：往右偏
                            }
                            service.leftOffset = when (isPortrait) {
                                true -> PointF(0f, -service.dpToPx(80).toFloat())
                                false -> PointF(-service.dpToPx(80).toFloat(), 0f)
                            }


                            service.startDotView = service.inflateView(R.layout.overlay_start_dot) // 起点圆点
                            service.throughDotView = service.inflateView(R.layout.overlay_through_dot) // 穿点圆点
                            service.startTouchView = service.inflateView(R.layout.overlay_spare_icon) // 起点触控块
                            service.throughTouchView = service.inflateView(R.layout.overlay_through_touch) // 穿点触控块

                            // --- 3) 创建 LP 并添加到 WindowManager ---
// 窗口位置统一用左上角(x,y)，宽高=触控块的 touchSize
                            service.startTouchLp = Floating3Service.createOverlayParams(x, y, service.touchSize, service.touchSize)
                            // The second block shares the first block's y; its x puts its right
                            // edge 60 px inside the table's right side (right − 60 − touchSize).
                            service.throughTouchLp = Floating3Service.createOverlayParams(
                                (rectTL.right - boxWidth / 2 - service.touchSize).toInt(), // 另一角
                                y,
                                service.touchSize,
                                service.touchSize
                            )

// 计算两个小块的"中心"坐标（屏幕坐标）
                            val spCenterScreen = PointF(
                                service.startTouchLp.x + service.touchSize / 2f,
                                service.startTouchLp.y + service.touchSize / 2f
                            )
                            // A window's centre is its top-left plus half of touchSize. Example: x
                            // 160 with touchSize 138 gives a centre x of 229.
                            val tpCenterScreen = PointF(
                                service.throughTouchLp.x + service.touchSize / 2f,
                                service.throughTouchLp.y + service.touchSize / 2f
                            )

// 按偏移计算（上/左）
                            val spDotCenterScreenUp0 = PointF(
                                spCenterScreen.x + service.upOffset!!.x,
                                spCenterScreen!!.y + service.upOffset!!.y
                            )
                            // Each dot centre is its touch block's centre plus the orientation
                            // offset chosen above.
                            val tpDotCenterScreenLeft0 = PointF(
                                tpCenterScreen!!.x + service!!.leftOffset!!.x,
                                tpCenterScreen!!.y + service!!.leftOffset!!.y
                            )

// 生成圆点窗口的位置参数（窗口左上 = 圆心 - dotSize/2）
                            service.startDotLp = Floating3Service.createOverlayParams((spDotCenterScreenUp0.x - service!!.dotSize / 2f).toInt(), (spDotCenterScreenUp0!!.y - service!!.dotSize / 2f).toInt(), service!!.dotSize, service!!.dotSize)
                            // Both results are truncated by toInt(), so a dot window can sit up to
                            // one pixel away from the exact centre.
                            service.throughDotLp = Floating3Service.createOverlayParams((tpDotCenterScreenLeft0.x - service!!.dotSize / 2f).toInt(), (tpDotCenterScreenLeft0.y - service!!.dotSize / 2f).toInt(), service!!.dotSize, service!!.dotSize)

// addView
                            service.addViewIfDetached(service!!.startDotView, service!!.startDotLp)
                            // All four windows are attached here so they can be laid out, then
                            // detached again at the end of this block; their LayoutParams stay in
                            // service fields.
                            service.addViewIfDetached(service!!.throughDotView, service!!.throughDotLp)
                            service.addViewIfDetached(service.startTouchView, service.startTouchLp)
                            service.addViewIfDetached(service.throughTouchView, service.throughTouchLp)

// 初始化 DrawView 的纯数据（屏幕坐标换算为 drawView 内部坐标）
                            service.startPoint.set(
                                spDotCenterScreenUp0.x - rectTL.left,
                                spDotCenterScreenUp0!!.y - rectTL.top
                            );
                            // Points are stored in the drawing view's own coordinates by
                            // subtracting the table corner. Example: start centre (229, 329),
                            // portrait offset (0, −240) if 80 dp is 240 px gives (229, 89), stored
                            // as (129, −111) for a table at (100, 200).
                            service.targetPoint.set(
                                tpDotCenterScreenLeft0.x - rectTL.left,
                                tpDotCenterScreenLeft0.y - rectTL.top
                            );
                            // Must run after both points are set, since the line is drawn from
                            // startPoint to targetPoint.
                            service.updateDrawLine()

                            val touchView = service.startTouchView.findViewById<View>(R.id.touch_view) // 起点触控块内部视图
                            service.throughTouchView.findViewById<View>(R.id.through_dot) // 结果未使用

                            // Receives the start block's drag updates together with dotSize, which
                            // it needs to centre the start dot window.
                            val spDotListener = DotPositionUpdater(service, service.dotSize)
                            // 拖动起点触控块 → 回调更新起点圆点位置
                            service.startTouchView.setOnTouchListener(
                                DragTouchListener(
                                service, service.wm, service.startTouchLp, service.startTouchView,
                                service!!.touchSize, service!!.touchSize, spDotListener, touchView, 0
                            ))

                            // 右/下小块拖动 → 直接更新 tp 圆点
                            val tpDotListener = ServiceActionListener(1,service)
                            // The through block uses a ServiceActionListener with code 1 instead
                            // of a DotPositionUpdater, passes no inner view, and gets 0x80 as its
                            // last argument where the start block gets 0.
                            service.throughTouchView.setOnTouchListener(
                                DragTouchListener(
                                service, service.wm, service.throughTouchLp, service.throughTouchView,
                                service!!.touchSize, service!!.touchSize, tpDotListener, null, 0x80
                            ))

                            // 1) 创建四个箭头（全局一次）
                            service.nudgeUpBtn = Floating3Service.createNudgeButton(service, R.drawable.ic_arrow_up)
                            service.nudgeDownBtn = Floating3Service.createNudgeButton(service, R.drawable.ic_arrow_down)
                            service.nudgeLeftBtn = Floating3Service.createNudgeButton(service, R.drawable.ic_arrow_left)
                            service.nudgeRightBtn = Floating3Service.createNudgeButton(service, R.drawable.ic_arrow_right)

// 2) 尺寸与 LayoutParams
                            val nudgeBtnSize = service.dpToPx(36)
                            // Every arrow starts at (0, 0) with a 36 dp square; the real positions
                            // are set by updateNudgeButtons below.
                            service.nudgeUpLp = Floating3Service.createOverlayParams(0, 0, nudgeBtnSize, nudgeBtnSize)
                            service.nudgeDownLp = Floating3Service.createOverlayParams(0, 0, nudgeBtnSize, nudgeBtnSize)
                            service.nudgeLeftLp = Floating3Service.createOverlayParams(0, 0, nudgeBtnSize, nudgeBtnSize)
                            service.nudgeRightLp = Floating3Service.createOverlayParams(0, 0, nudgeBtnSize, nudgeBtnSize)

// 3) 加到 WindowManager
                            service.addViewIfDetached(service.nudgeUpBtn, service.nudgeUpLp)
                            service.addViewIfDetached(service.nudgeDownBtn, service.nudgeDownLp)
                            service.addViewIfDetached(service.nudgeLeftBtn, service.nudgeLeftLp)
                            service.addViewIfDetached(service.nudgeRightBtn, service.nudgeRightLp)

// 4) 绑定触摸（0=上，1=下，2=左，3=右）
                            service.bindTouchListeners(service.nudgeUpBtn, ServiceActionFunction(service, 0))
                            service.bindTouchListeners(service.nudgeDownBtn, ServiceActionFunction(service, 1))
                            service.bindTouchListeners(service.nudgeLeftBtn, ServiceActionFunction(service, 2))
                            service.bindTouchListeners(service.nudgeRightBtn, ServiceActionFunction(service, 3))

// 5) 首次布局
                            service.updateNudgeButtons()

// 6) 脱离 WindowManager	隐藏（detachView）
                            service.detachView(service.nudgeUpBtn)
                            // Arrows, dots and touch blocks all start hidden; only the drawing
                            // layer and the table frame stay on screen after setup.
                            service.detachView(service.nudgeDownBtn)
                            service.detachView(service.nudgeLeftBtn)
                            service.detachView(service.nudgeRightBtn)
                            service.detachView(service.startDotView)
                            service.detachView(service.throughDotView)
                            service.detachView(service.startTouchView)
                            service.detachView(service.throughTouchView)
                        }

// 添加菜单
                        Log.d("FloatingMenu", "添加菜单");

                        // Read from "table_config"; ant lines are off unless that setting was
                        // saved as true.
                        service.drawView.setEnableAntLine(service.prefs.getBoolean("enableAntLine", false))

                        val inflater = LayoutInflater.from(service)
                        // This check is an exact, case-sensitive match on "portrait", unlike the
                        // case-insensitive checks earlier, so "Portrait" would pick the landscape
                        // menu layout.
                        val layoutRes = if (service.defaultOrientation == "portrait")
                            R.layout.activity_floating_ball_portrait
                        else
                            R.layout.activity_floating3_ball

                        // 仅填充，不直接 add
                        val floatingView = inflater.inflate(layoutRes, null)
                        val floatingBall = floatingView.findViewById<ImageView>(R.id.floating_ball)

                        // 按钮容器
                        val buttonContainer = floatingView.findViewById<LinearLayout>(R.id.button_container)

                        val menuExpanded = Ref.BooleanRef()
                        // BooleanRef gives the click listener a mutable flag it can change between
                        // clicks; it starts as true, meaning the menu begins expanded.
                        menuExpanded.element = true

                        // 点击悬浮球：展开/收起按钮容器
                        floatingBall.setOnClickListener(ExpandToggleListener(menuExpanded, (buttonContainer), floatingBall))

                        // 拖动悬浮球
                        floatingBall.setOnTouchListener(FloatingDragListener(floatingView, service))

                        val toggleButton = floatingView.findViewById<ImageView>(R.id.toggle_button)
                        // The integer codes (2 here, then 4 to 7 for the buttons below) tell the
                        // shared listener classes which button was pressed, so each button keeps a
                        // distinct code.
                        toggleButton.setOnClickListener(ControlButtonClickListener(service, toggleButton, 2))

                        floatingView.findViewById<ImageButton>(R.id.restoreButton)
                            .setOnClickListener(ButtonClickListener(service, 4))

                        // Kept on the service rather than as a local so other code can reach the
                        // logo view after setup.
                        service.logoView = floatingView.findViewById<View>(R.id.logo_button) as ImageView
                        service.logoView.setOnClickListener(ButtonClickListener(service, 5))

                        // 其它悬浮按钮
                        floatingView.findViewById<ImageButton>(R.id.ReflectCountButton)
                            .setOnClickListener(ButtonClickListener(service, 6))

                        floatingView.findViewById<ImageButton>(R.id.action_button)
                            .setOnClickListener(ButtonClickListener(service, 7))

                        service.drawView.setStrokeWidthLine(service.prefs.getFloat("cushion_value", 3f))
                        // Defaults apply when unset: stroke width 3 and the R.color.dots colour.
                        service.drawView.setMainLineColor(service.prefs.getInt("lineColor", service.applicationContext.getColor(R.color.dots)))

                        val layoutFlag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        else
                            WindowManager.LayoutParams.TYPE_PHONE

                        // 悬浮窗位置与尺寸策略：
                        //
                        // - 支持用户拖动悬浮球调整位置（通过 FloatingDragListener）
                        // - 悬浮窗宽度由内部布局自动决定
                        val background_params = WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            layoutFlag,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT
                        )

                        background_params.gravity = Gravity.TOP or Gravity.START
                        background_params.x = 200
                        background_params.y = 400

                        // The menu window is added after the drawing and table windows.
                        service.addViewIfDetached(floatingView, background_params)

                        // The drawing view also receives the service's current fansheIndex and a
                        // ball radius read from "reflect_count" (default 0.15), widened to Double.
                        service.drawView.setFansheIndex(service.fansheIndex)
                        service.drawView.setObjectBallRadius(service.prefs.getFloat("reflect_count", 0.15f).toDouble())

                        // Defaults to the "零一" game when no choice was saved.
                        service.selectedGame = service.prefs.getString("youxiIndex", "零一").toString()

// 2. 查找当前游戏的配置
                        val parentConfig = DetectorSchemes.schemeEntries[service.selectedGame] ?: // 如果 game 对应的配置未找到，就取「零一」配置
                        DetectorSchemes.schemeEntries["零一"] ?:
                        // 如果「零一」也未找到，抛出异常
                        throw IllegalStateException("未找到默认配置")

// 3. 读取用户自定义配置
                        val vMin: Int = service.prefs.getInt("${service.selectedGame}_vMin", parentConfig.lowerWhite.`val`[2].toInt())
                        val sMax: Int = service.prefs.getInt("${service.selectedGame}_sMax", parentConfig.upperWhite.`val`[1].toInt())
                        val param2: Int = service.prefs.getInt("${service.selectedGame}_param2", parentConfig.param2.toInt())

// 4. 限制到安全范围
                        var safeVMin = vMin.coerceIn(0, 255) // vMin 安全范围：0-255（亮度值有效范围）
                        var safeSMax = sMax.coerceIn(0, 255) // sMax 安全范围：0-255
                        var safeParam2 = param2.coerceIn(5, 30) // param2 安全范围：5-30
// 添加到全局（使用安全范围内的值）
                        DetectorSchemes.addScheme(service.selectedGame, safeVMin, safeSMax, safeParam2)

                    }
                } else {
                    val ctx: Context = service
                    // Every activation key is removed, including the token and its expiry, so the
                    // next start has nothing stored to reuse.
                    val appContext: Context = ctx.applicationContext
                    val p = appContext.getSharedPreferences("prefs", 0)
                    val e = p.edit()
                    // 清理 token、过期时间、QQ 信息和缓存
                    e.remove("activation_token")
                    e.remove("activation_expire_at")
                    e.remove("activation_token_expire_at")
                    e.remove("activation_qq_code")
                    e.remove("activation_detector_factor")
                    e.apply()
                    androidx.core.content.pm.b.C(ctx.getApplicationContext(), null)
// 使用服务端返回的 reason 作为 token invalid 的原因描述，若无则使用 "unknown"
                    val invalidReason = data.reason
                    // Example: a reason of "expired" gives "TokenInvalid:expired"; a null reason
                    // gives "TokenInvalid:unknown".
                    val exitReason = "TokenInvalid:" + if (invalidReason != null) invalidReason else "unknown"
                    service.exitWithReason(exitReason)

                }
        }
        // 网络失败直接退出
        override fun onError(message: String, code: Int?) {
                // Any request failure exits at once; the message and code are not used in the exit
                // reason.
                service.exitWithReason("TokenCheckNetworkFail")
            }

    }
