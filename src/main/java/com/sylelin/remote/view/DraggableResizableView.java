/*
 * Provides an overlay frame that the user positions and sizes on screen. It draws a translucent
 * fill, a border and a bottom-right resize corner, and holds a size label, a hint, a save button,
 * a drag handle and eight arrow buttons. Geometry lives in float fields with integer copies, which
 * are refreshed through b.P. The drag handle, the corner drag and the static edge methods each
 * update both sets and then call requestRedraw, which coalesces them into one posted
 * redrawRunnable. Arrow buttons run a ResizeStepAction once per click, and on long press they
 * store it in the view's long-press fields.
 */
package com.sylelin.remote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.pm.b;

import com.google.android.material.datepicker.k_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import runners.DragStartRunnable;
import kotlin.jvm.internal.Ref.FloatRef;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;
import tasks.UpdateRunnable;
import touch.ButtonTouchListener;

public final class DraggableResizableView extends FrameLayout {

    public final WindowManager windowManager;
    public final WindowManager.LayoutParams layoutParams;

    // 拖动外壳尺寸（像素）
    public float width;
    public float height;
    /**
     * Lower size bounds of 100dp each, truncated to whole pixels. Arrow steps that would go below
     * them are rejected, while the corner drag clamps to them.
     */
    public final int minWidth;
    public final int minHeight;

    /**
     * Raw screen coordinates of the last point where a corner drag was applied, rebased after each
     * applied move.
     */
    public float touchStartX, touchStartY;
    /**
     * Set on each DOWN to whether the press landed in the resize corner, and MOVE events are
     * ignored while it is false.
     */
    public boolean handleTouched;

    public final float cornerSize;
    public float posX, posY;
    /**
     * Integer copies of posX, posY, width and height, refreshed through b.P on every geometry
     * change.
     */
    public int windowX, windowY, pixelWidth, pixelHeight;
    /**
     * Pixels moved per arrow step, read by ResizeStepAction.
     */
    public final int step = 1;
    /**
     * Stays set once a redraw has been posted, and while it is set requestRedraw posts nothing
     * more.
     */
    public boolean redrawPending;

    public final long longPressTimeout = 350L;
    public final long repeatDelay = 55L;
    /**
     * ActionLongClickListener writes this flag, longPressAction and longPressState (reset to 0)
     * before posting longPressRunnable.
     */
    public boolean longPressActive;
    public final DragStartRunnable longPressRunnable = new DragStartRunnable(9, this);
    public Lambda longPressAction;
    public int longPressState;
    public final int touchSlop;

    public final UpdateRunnable redrawRunnable = new UpdateRunnable(13, this);
    public final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setColor(Color.parseColor("#66000000"));
        setStyle(Paint.Style.FILL);
    }};
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setColor(Color.parseColor("#7CFC00"));
        setStyle(Paint.Style.STROKE);
        setStrokeWidth(dpToPx(1f));
    }};
    public final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setColor(Color.BLUE); // 角落区域
        setStyle(Paint.Style.FILL);
    }};
    public final Paint gripPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setColor(Color.WHITE);
        setStyle(Paint.Style.STROKE);
        setStrokeWidth(dpToPx(2f));
        setStrokeCap(Paint.Cap.ROUND);
        setStrokeJoin(Paint.Join.ROUND);
    }};
    public final Path cornerPath = new Path();

    public final TextView tvSize;
    public Function1 onSave;
    /**
     * Starts as an empty RectF. setSavedRect replaces the object, and getSavedRect returns that
     * same reference.
     */
    public RectF savedRect;

    public DraggableResizableView(final Context ctx,
                                  final WindowManager.LayoutParams lp,
                                  final WindowManager wm) {
        super(ctx);
        layoutParams = lp;
        windowManager = wm;

        // Sizes given in dp are scaled by display density. At density 2.0 the corner is 88px and
        // each minimum is 200px.
        cornerSize = dpToPx(44f);
        float handleSize = dpToPx(46f);
        minWidth = (int) dpToPx(100f);
        minHeight = (int) dpToPx(100f);

        touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();

        posX = lp.x;
        posY = lp.y;
        // Non-positive layout sizes, such as the WRAP_CONTENT or MATCH_PARENT constants, fall back
        // to 300dp by 220dp.
        width = lp.width > 0 ? lp.width : dpToPx(300f);
        height = lp.height > 0 ? lp.height : dpToPx(220f);
        windowX = lp.x;
        windowY = lp.y;
        pixelWidth = lp.width > 0 ? lp.width : b.P(width);
        pixelHeight = lp.height > 0 ? lp.height : b.P(height);

        savedRect = new RectF();

        // FrameLayout skips onDraw by default, and this call turns on the overlay, border and
        // corner drawing.
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);

        tvSize = new TextView(ctx) {{
            setTextColor(Color.WHITE);
            setTextSize(12f);
            setPadding((int) dpToPx(8f), (int) dpToPx(4f), (int) dpToPx(8f), (int) dpToPx(4f));
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dpToPx(10f));
            bg.setColor(Color.parseColor("#66000000"));
            setBackground(bg);
            setText("W×H");
        }};
        final FrameLayout.LayoutParams tvLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The size label is centered 6dp below the top edge.
        tvLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        tvLp.topMargin = (int) dpToPx(6f);
        addView(tvSize, tvLp);

        TextView center = new TextView(ctx) {{
            setTextColor(Color.WHITE);
            setTextSize(14f);
            setText("与球桌内侧对齐");
        }};
        final FrameLayout.LayoutParams centerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        centerLp.gravity = Gravity.CENTER;
        addView(center, centerLp);

        Button btnSave = new Button(ctx) {{
            setText("保存");
            setOnClickListener(new k_2(4, DraggableResizableView.this));
        }};
        final FrameLayout.LayoutParams saveLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The save button sits 14dp above the bottom edge.
        saveLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        saveLp.bottomMargin = (int) dpToPx(14f);
        addView(btnSave, saveLp);

        // The handle gets its own touch listener, which claims DOWN, so drags on it move the
        // overlay instead of reaching this view's corner handling.
        DragHandleView dragHandle = new DragHandleView(ctx);
        dragHandle.setContentDescription("按住可拖动");
        dragHandle.setClickable(true);
        dragHandle.setFocusable(true);

        // Fresh holders are created for each view, and they carry values from DOWN into the later
        // events of the same drag.
        FloatRef downRawX = new FloatRef();
        FloatRef downRawY = new FloatRef();
        FloatRef offsetX = new FloatRef();
        FloatRef offsetY = new FloatRef();
        BooleanRef moved = new BooleanRef();

        dragHandle.setOnTouchListener(new DragHandleTouchListener(downRawX, downRawY, offsetX, this, offsetY, moved));

        final int dragSize = (int) handleSize;
        FrameLayout.LayoutParams handleLp = new FrameLayout.LayoutParams(dragSize, dragSize);
        handleLp.gravity = Gravity.TOP | Gravity.START;
        handleLp.topMargin = (int) dpToPx(8f);
        handleLp.leftMargin = (int) dpToPx(8f);
        addView(dragHandle, handleLp);

        final int arrow = (int) dpToPx(44f);
        final int gap = (int) dpToPx(8f);

        // The side buttons are vertically centered. A top margin shifts the ← button 40dp below
        // center and a bottom margin shifts the → button 40dp above it, so the pair do not
        // overlap.
        addView(createArrowButton(this, "←", new ResizeStepAction(this, 3)), new FrameLayout.LayoutParams(arrow, arrow) {{
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            leftMargin = gap;
            topMargin = (int) dpToPx(40f);
        }});
        addView(createArrowButton(this, "→", new ResizeStepAction(this, 4)), new FrameLayout.LayoutParams(arrow, arrow) {{
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            leftMargin = gap;
            bottomMargin = (int) dpToPx(40f);
        }});
        addView(createArrowButton(this, "←", new ResizeStepAction(this, 5)), new FrameLayout.LayoutParams(arrow, arrow) {{
            gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            rightMargin = gap;
            topMargin = (int) dpToPx(40f);
        }});
        addView(createArrowButton(this, "→", new ResizeStepAction(this, 6)), new FrameLayout.LayoutParams(arrow, arrow) {{
            gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            rightMargin = gap;
            bottomMargin = (int) dpToPx(40f);
        }});
        // Each arrow moves its edge in the arrow's direction. At the top, ↑ grows and ↓ shrinks.
        // At the bottom, ↑ shrinks and ↓ grows. On each side, ← and → move that side's edge left
        // or right.
        addView(createArrowButton(this, "↑", new ResizeStepAction(this, 7)), new FrameLayout.LayoutParams(arrow, arrow) {{
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            topMargin = gap;
        }});
        addView(createArrowButton(this, "↓", new ResizeStepAction(this, 0)), new FrameLayout.LayoutParams(arrow, arrow) {{
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            topMargin = (int) dpToPx(50f) + gap;
        }});
        addView(createArrowButton(this, "↑", new ResizeStepAction(this, 1)), new FrameLayout.LayoutParams(arrow, arrow) {{
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bottomMargin = (int) dpToPx(90f) + gap;
        }});
        addView(createArrowButton(this, "↓", new ResizeStepAction(this, 2)), new FrameLayout.LayoutParams(arrow, arrow) {{
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bottomMargin = (int) dpToPx(40f) + gap;
        }});

        updateSizeLabel();
    }

    /**
     * Moves the bottom edge by the delta while the top stays put, so the new height is height plus
     * delta. With height 200 and minHeight 200, a delta of -1 gives 199, and the call returns
     * without changing anything.
     */
    public static final void resizeBottom(final DraggableResizableView view, final int deltaBottomPx) {
        float bottom = view.posY + view.height + deltaBottomPx;
        float newHeight = bottom - view.posY;
        if (newHeight < view.minHeight) return;
        view.height = newHeight;
        view.pixelHeight = b.P(newHeight);
        view.requestRedraw();
    }

    /**
     * Moves the left edge and keeps the right edge fixed. For example, posX 100, width 300 and
     * delta +1 give newLeft 101 and width 299, with the right edge still at 400.
     */
    public static final void resizeLeft(final DraggableResizableView view, final int deltaLeftPx) {
        float right = view.posX + view.width;
        float newLeft = view.posX + deltaLeftPx;
        float newWidth = right - newLeft;
        if (newWidth < view.minWidth) return;
        view.posX = newLeft;
        view.width = newWidth;
        view.windowX = b.P(newLeft);
        view.pixelWidth = b.P(view.width);
        view.requestRedraw();
    }

    /**
     * Moves the right edge. posX cancels out, so the new width is width plus delta, and posX and
     * windowX stay unchanged.
     */
    public static final void resizeRight(final DraggableResizableView view, final int deltaRightPx) {
        float left = view.posX;
        float newWidth = view.posX + view.width + deltaRightPx - left;
        if (newWidth < view.minWidth) return;
        view.width = newWidth;
        view.pixelWidth = b.P(newWidth);
        view.requestRedraw();
    }

    /**
     * Mirrors resizeLeft for the top edge: posY shifts by the delta and height shrinks by the same
     * amount, which keeps the bottom fixed.
     */
    public static final void resizeTop(final DraggableResizableView view, final int deltaTopPx) {
        float bottom = view.posY + view.height;
        float newTop = view.posY + deltaTopPx;
        float newHeight = bottom - newTop;
        if (newHeight < view.minHeight) return;
        view.posY = newTop;
        view.height = newHeight;
        view.windowY = b.P(newTop);
        view.pixelHeight = b.P(view.height);
        view.requestRedraw();
    }

    /**
     * Builds a rounded translucent button that hands the same step action to both its click and
     * long-click listeners. Its touches also pass through a ButtonTouchListener bound to this
     * view.
     */
    public static final Button createArrowButton(final DraggableResizableView view, final String text, final Function0 action) {
        final Button btn = new Button(view.getContext());
        btn.setText(text);
        btn.setTextSize(13f);
        btn.setAllCaps(false);
        btn.setTextColor(Color.WHITE);

        final float r = view.dpToPx(12f);
        final GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(r);
        gd.setColor(Color.parseColor("#66444444"));
        btn.setBackground(gd);

        // 单击：执行一次
        btn.setOnClickListener(new ActionClickListener(action, 0));
        // 长按：启动连续步进任务
        btn.setOnLongClickListener(new ActionLongClickListener(view, action));
        btn.setOnTouchListener(new ButtonTouchListener(2, view));
        return btn;
    }

    /**
     * Multiplies by the current density, so 8dp at density 3.0 is 24px.
     */
    public final float dpToPx(final float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * The first call posts redrawRunnable for the next animation frame, and later calls return
     * early while redrawPending stays set. This method never clears the flag.
     */
    public final void requestRedraw() {
        if (redrawPending) return;
        redrawPending = true;
        postOnAnimation(redrawRunnable);
    }

    public final Function1 getOnSaveListener() {
        return onSave;
    }

    public final RectF getSavedRect() { return savedRect; }

    public final void updateSizeLabel() {
        tvSize.setText(b.P(width) + " × " + b.P(height) + "）");
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending long-press and redraw work so that none of it runs on a view that is no
        // longer in a window.
        longPressActive = false;
        removeCallbacks(longPressRunnable);
        removeCallbacks(redrawRunnable);
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // 半透明遮罩
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        // 描边
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        // 右下角三角
        cornerPath.reset();
        // Draws a right triangle whose legs of cornerSize run along the bottom and right edges. It
        // marks the square that onTouchEvent tests for resizing.
        cornerPath.moveTo(getWidth(), getHeight() - cornerSize);
        cornerPath.lineTo(getWidth() - cornerSize, getHeight());
        cornerPath.lineTo(getWidth(), getHeight());
        cornerPath.close();
        canvas.drawPath(cornerPath, cornerPaint);

        // 角落箭头提示
        final float m = dpToPx(8f);
        // A diagonal grip inset 8dp inside the corner square, with two short strokes at its
        // lower-right end that form an arrowhead.
        final float x1 = getWidth() - cornerSize + m;
        final float y1 = getHeight() - cornerSize + m;
        final float x2 = getWidth() - m;
        final float y2 = getHeight() - m;

        canvas.drawLine(x1, y1, x2, y2, gripPaint);
        final float arrow = dpToPx(7f);
        canvas.drawLine(x2 - arrow, y2, x2, y2, gripPaint);
        canvas.drawLine(x2, y2 - arrow, x2, y2, gripPaint);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        final float touchX = event.getRawX();
        final float touchY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 右下角调整区域
                final float viewW = getWidth() > 0 ? getWidth() : pixelWidth;
                final float viewH = getHeight() > 0 ? getHeight() : pixelHeight;
                // Uses view-local getX and getY, unlike the raw coordinates used for dragging. A
                // DOWN outside the bottom-right cornerSize square returns false, so the touch is
                // not claimed.
                boolean inCorner = event.getX() >= (viewW - cornerSize)
                        && event.getX() <= viewW
                        && event.getY() >= (viewH - cornerSize)
                        && event.getY() <= viewH;
                handleTouched = inCorner;
                if (!inCorner) return false;
                touchStartX = touchX;
                touchStartY = touchY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!handleTouched) return false;
                float dx = touchX - touchStartX;
                float dy = touchY - touchStartY;
                // Moves smaller than half the touch slop on both axes are held back without
                // rebasing, so they add up. With a slop of 16px, a 5px move is ignored, and a
                // later move 10px from the start resizes by 10.
                float slop = touchSlop * 0.5f;
                if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    return true;
                }
                // Unlike the arrow steps, this clamps to the minimums instead of rejecting the
                // change. posX and posY stay the same, so only the right and bottom edges move.
                float newW = Math.max(minWidth, width + dx);
                float newH = Math.max(minHeight, height + dy);
                width = newW;
                height = newH;
                pixelWidth = b.P(newW);
                pixelHeight = b.P(height);
                windowX = b.P(posX);
                windowY = b.P(posY);
                requestRedraw();
                // Rebasing after each applied move makes the next dx and dy relative to this
                // point.
                touchStartX = touchX;
                touchStartY = touchY;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleTouched = false;
                return true;
        }
        // Any other action, such as a secondary pointer, falls through to the FrameLayout default.
        return super.onTouchEvent(event);
    }

    public final void setOnSaveListener(final Function1 cb) {
        onSave = cb;
    }

    public final void setSavedRect(final RectF rect) { savedRect = rect; }

    /**
     * A red rounded handle that draws a cross with an arrowhead at each end. It has its own dpToPx
     * that uses the same density formula.
     */
    public static final class DragHandleView extends View {
        public final Paint paint;

        public DragHandleView(final Context ctx) {
            super(ctx);
            setBackground(new GradientDrawable() {{
                setShape(GradientDrawable.RECTANGLE);
                setCornerRadius(dpToPx(10f));
                setColor(Color.parseColor("#E53935"));
                setStroke((int) dpToPx(2f), Color.WHITE);
            }});
            paint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
                setColor(Color.WHITE);
                setStyle(Paint.Style.STROKE);
                setStrokeWidth(dpToPx(2f));
                setStrokeCap(Paint.Cap.ROUND);
                setStrokeJoin(Paint.Join.ROUND);
            }};
        }

        public final float dpToPx(final float dp) {
            return dp * getResources().getDisplayMetrics().density;
        }

        public final void drawArrow(final Canvas c, final float x1, final float y1,
                                    final float x2, final float y2) {
            c.drawLine(x1, y1, x2, y2, paint);
            // Each wing lies 150 degrees to either side of the line's direction, so both point
            // back along it. For a rightward line at angle 0, the wings end 6dp from the tip at
            // 150 and -150 degrees.
            final double ang = Math.atan2(y2 - y1, x2 - x1);
            final float size = dpToPx(6f);
            final double left = Math.toRadians(150) + ang;
            final double right = ang - Math.toRadians(150);
            float xl = x2 + (float) (Math.cos(left) * size);
            float yl = y2 + (float) (Math.sin(left) * size);
            float xr = x2 + (float) (Math.cos(right) * size);
            float yr = y2 + (float) (Math.sin(right) * size);
            c.drawLine(x2, y2, xl, yl, paint);
            c.drawLine(x2, y2, xr, yr, paint);
        }

        @Override
        public final void onDraw(final Canvas c) {
            super.onDraw(c);
            final float cx = getWidth() / 2f;
            final float cy = getHeight() / 2f;
            final float pad = dpToPx(8f);
            // The arm half-length is half the shorter side minus 8dp of padding, so for the 46dp
            // handle it is 15dp.
            final float r = Math.min(getWidth(), getHeight()) / 2f - pad;
            final float hx1 = cx - r;
            final float hx2 = cx + r;
            // 十字伸缩布局指示
            c.drawLine(hx1, cy, hx2, cy, paint);
            final float hy1 = cy - r;
            final float hy2 = cy + r;
            c.drawLine(cx, hy1, cx, hy2, paint);

            final float gap = dpToPx(7f);
            // Each arrow extends 7dp outward from an arm end, pointing away from the center.
            drawArrow(c, hx2, cy, hx2 + gap, cy);
            drawArrow(c, hx1, cy, hx1 - gap, cy);
            drawArrow(c, cx, hy2, cx, hy2 + gap);
            drawArrow(c, cx, hy1, cx, hy1 - gap);
        }
    }
}
