/*
 * Draws billiard aiming guides onto a transparent TextureView through lockCanvas and
 * unlockCanvasAndPost. Callers feed state through setTableRect, which rebuilds six pocket points,
 * through updateShot, which stores the cue ball, the target and a unit aim direction, and through
 * the public balls list; setters and surface callbacks then call drawFrame. drawFrame clears the
 * canvas, and drawAim picks one of five guides by the ordinal of usePocketMode: pocket lines, a
 * multi-bounce rail path, a one-rail bank to a pocket, a shot off another ball, or a rail path
 * that stops at the first ball it meets. surfaceReady and qingkong gate all drawing, and static
 * helpers intersect rays and segments with the rail rectangle inset by cueBallRadius.
 */
package com.sylelin.remote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Choreographer;
import android.view.TextureView;

import java.util.ArrayList;

import app.detector.DetectMode;
import app.ball.Ball;
import com.sylelin.remote.R;
import kotlin.ranges.RangesKt;
import support.Interpolator;

/**
 * Registers itself as its own SurfaceTextureListener, so the surface lifecycle callbacks below are
 * what switch drawing on and off.
 */
public final class DrawViewTextureView extends TextureView
        implements TextureView.SurfaceTextureListener {

    /**
     * Aim point for mode ordinal 4; that branch reads its position directly, so it must be set
     * before that mode is drawn.
     */
    public Ball withCircle;
    /**
     * When true, guide lines get a 15-on, 10-off dash pattern and frameCallback is posted to the
     * Choreographer while the surface exists.
     */
    public boolean enableAntLine;
    /**
     * Phase offset given to each new DashPathEffect; in this class it is only read.
     */
    public float dashPhase;
    /**
     * Set by onSurfaceTextureAvailable and cleared by onSurfaceTextureDestroyed; drawFrame does
     * nothing while it is false.
     */
    public boolean surfaceReady;
    /**
     * Together with a non-null debugText, draws that text at the table centre before any guide.
     */
    public boolean showAngles;
    /**
     * Value 0 turns on the angleTable correction for the first bounce in reflectAngle and the
     * mirror-point shift in mode ordinal 2; other values leave both off.
     */
    public int fansheIndex;
    public String debugText;
    /**
     * Start point of every guide, in view pixels; set by updateShot.
     */
    public final PointF cueBall;
    /**
     * Unit vector from cue ball to target, or (0, 0) when they coincide; it is the first heading
     * in mode ordinal 1.
     */
    public final PointF aimDirection;
    public final PointF targetBall;
    public final PointF sparePoint;
    /**
     * Only its width and height are read, so guides are laid out from the view origin (0, 0) to
     * (width, height) wherever the rect itself sits.
     */
    public RectF tableRect;
    /**
     * Its ordinal picks the branch in drawAim; ordinals outside 0 to 4 draw no guide.
     */
    public DetectMode usePocketMode;
    /**
     * When false, invalidate no longer pushes a frame and drawAim stops after the optional debug
     * text, so the cleared canvas shows no guide.
     */
    public boolean qingkong;
    /**
     * Fraction of the shorter table side used as the corner-pocket inset in setTableRect.
     */
    public float detectorFactor;
    /**
     * Despite the name, mode ordinal 2 uses it as a scale factor for shifting mirror points, not
     * as a length; default 0.2.
     */
    public double objectBallRadius;
    /**
     * Number of segments traced in mode ordinal 1; setMaxReflections keeps it within 0 to 6.
     */
    public int maxReflections;
    public float ballRadius;
    /**
     * Drives the rail inset, the ghost-ball distance (twice this value) and collision reach in
     * every geometric mode.
     */
    public float cueBallRadius;
    /**
     * Rebuilt by setTableRect only; until then it is empty and the pocket-based modes draw
     * nothing.
     */
    public final ArrayList<PointF> pockets;
    public float strokeWidthLine;
    public int mainLineColor;
    public int pocketCircleColor;
    /**
     * Shared scratch path; each segment resets it before use, so nothing carries over between
     * draws.
     */
    public final Path path;
    public final Paint linePaint;
    public final Paint angleTextPaint;
    public final Paint pocketPaint;
    public final Paint dotPaint;
    public final Paint debugTextPaint;
    public final Paint circlePaint;
    public final DashAnimationFrameCallback frameCallback;
    /**
     * Read by mode ordinals 3 and 4 as obstacles and candidate balls; onBallsUpdated redraws after
     * it changes.
     */
    public final ArrayList<Ball> balls;
    public final float[] angleTable;
    /**
     * Scratch output for intersectSegmentRect in mode ordinal 2; each call overwrites it, so its
     * values are copied into the segment arrays straight away by recordSegment.
     */
    public final PointF intersectionPoint;
    public final Paint pointPaint;

    /**
     * Sets drawing defaults and builds every Paint once; flag 1 is Paint.ANTI_ALIAS_FLAG, and the
     * ints -256, -65536 and -1 are opaque yellow, red and white in ARGB.
     */
    public DrawViewTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cueBall = new PointF();
        this.aimDirection = new PointF();
        this.targetBall = new PointF();
        this.sparePoint = new PointF();
        this.tableRect = new RectF();
        this.usePocketMode = DetectMode.SIXLINE;
        this.qingkong = true;
        this.detectorFactor = 0.8F;
        this.objectBallRadius = 0.2;
        this.maxReflections = 3;
        this.ballRadius = 0.15F;
        this.cueBallRadius = 18.0F;
        this.pockets = new ArrayList<>(6);
        this.strokeWidthLine = 3.0F;
        this.mainLineColor = this.getContext().getColor(R.color.dots);
        this.pocketCircleColor = -1;
        this.path = new Path();
        new RectF();
        Paint line = new Paint(1);
        line.setStyle(Paint.Style.STROKE);
        this.linePaint = line;
        Paint angleText = new Paint(1);
        angleText.setColor(-256);
        angleText.setTextSize(36.0F);
        angleText.setTypeface(Typeface.DEFAULT_BOLD);
        this.angleTextPaint = angleText;
        Paint pocket = new Paint(1);
        pocket.setStyle(Paint.Style.STROKE);
        this.pocketPaint = pocket;
        Paint dot = new Paint(1);
        dot.setColor(-65536);
        dot.setStyle(Paint.Style.FILL);
        dot.setStrokeWidth(3.0F);
        this.dotPaint = dot;
        Paint debugTextStyle = new Paint(1);
        debugTextStyle.setColor(-1);
        debugTextStyle.setTextSize(40.0F);
        debugTextStyle.setAntiAlias(true);
        this.debugTextPaint = debugTextStyle;
        Paint circle = new Paint(1);
        circle.setColor(-1);
        circle.setStrokeWidth(2.0F);
        circle.setStyle(Paint.Style.STROKE);
        this.circlePaint = circle;
        new PointF();
        this.frameCallback = new DashAnimationFrameCallback(this);
        this.balls = new ArrayList<>();
        // Without this registration surfaceReady would never become true and drawFrame would never
        // lock a canvas.
        this.setSurfaceTextureListener(this);
        // A non-opaque texture lets the PorterDuff CLEAR in drawFrame leave fully transparent
        // pixels, so the content behind the view shows through between guide lines.
        this.setOpaque(false);
        // Angle correction values indexed by whole degrees from 0 to 90.
        float[] table = new float[91];

        // Entries 0 to 33, 89 and 90 stay at zero, so reflectAngle applies no correction at those
        // incidence angles.
        for (int index = 0; index < 91; ++index) {
            table[index] = 0.0F;
        }

        // Only entries 34 to 88 are given nonzero values; reflectAngle reads two neighbouring
        // entries for a fractional incidence angle.
        table[88] = 0.5F;
        table[87] = 0.5F;
        table[86] = 0.5F;
        table[85] = 0.5F;
        table[84] = 0.5F;
        table[83] = 0.5F;
        table[82] = 1.0F;
        table[81] = 1.5F;
        table[80] = 1.5F;
        table[79] = 2.0F;
        table[78] = 2.0F;
        table[77] = 2.5F;
        table[76] = 2.5F;
        table[75] = 2.5F;
        table[74] = 2.5F;
        table[73] = 2.5F;
        table[72] = 3.0F;
        table[71] = 2.5F;
        table[70] = 3.0F;
        table[69] = 3.0F;
        table[68] = 3.0F;
        table[67] = 3.5F;
        table[66] = 3.5F;
        table[65] = 3.5F;
        table[64] = 3.5F;
        table[63] = 3.5F;
        table[62] = 3.5F;
        table[61] = 3.5F;
        table[60] = 3.5F;
        table[59] = 4.0F;
        table[58] = 4.0F;
        table[57] = 4.0F;
        table[56] = 4.0F;
        table[55] = 3.5F;
        table[54] = 4.0F;
        table[53] = 3.5F;
        table[52] = 3.5F;
        table[51] = 4.0F;
        table[50] = 4.5F;
        table[49] = 4.5F;
        table[48] = 4.5F;
        table[47] = 4.5F;
        table[46] = 4.5F;
        table[45] = 4.5F;
        table[44] = 3.5F;
        table[43] = 3.0F;
        table[42] = 2.5F;
        table[41] = 2.0F;
        table[40] = 1.5F;
        table[39] = 1.5F;
        table[38] = 1.0F;
        table[37] = 1.0F;
        table[36] = 1.0F;
        table[35] = 0.5F;
        table[34] = 0.5F;
        this.angleTable = table;
        this.intersectionPoint = new PointF();
        Paint point = new Paint();
        point.setColor(-65536);
        point.setStrokeWidth(5.0F);
        point.setStyle(Paint.Style.STROKE);
        point.setAntiAlias(true);
        this.pointPaint = point;
    }

    /**
     * Always returns null; setAngleUpdateListener stores nothing.
     */
    public final EmptyMarker getAngleUpdateListener() {
        return null;
    }

    public final boolean getShowAngles() {
        return this.showAngles;
    }

    public final String getDebugText() {
        return this.debugText;
    }

    public final Paint getPointPaint() {
        return this.pointPaint;
    }

    public final Paint getCirclePaint() {
        return this.circlePaint;
    }

    public final Ball getWithCircle() {
        return this.withCircle;
    }

    /**
     * Guides are painted through lockCanvas rather than onDraw, so the super call alone does not
     * refresh them; the direct drawFrame call is what repaints the texture.
     */
    @Override
    public final void invalidate() {
        super.invalidate();
        if (this.qingkong) {
            this.drawFrame();
        }
    }

    /**
     * Synchronized so setters, surface callbacks and invalidate cannot hold the canvas lock at the
     * same time.
     */
    public final synchronized void drawFrame() {
        if (!this.surfaceReady) {
            return;
        }
        Canvas canvas = this.lockCanvas();
        // lockCanvas can return null when the surface cannot be locked; the frame is skipped
        // instead of drawing.
        if (canvas == null) {
            return;
        }
        try {
            // Clears the previous frame to full transparency, since a locked canvas still holds
            // old content.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.drawAim(canvas);
        } catch (Throwable ignored) {
            // Drawing errors are ignored so the canvas is always posted.
        }
        // Every successful lockCanvas is paired with this call, whether or not drawAim threw.
        this.unlockCanvasAndPost(canvas);
    }

    /**
     * Reapplies colour, width and dash effect to the line paint on every frame, so setters that
     * change only fields still take effect on the next draw.
     */
    public final void drawAim(Canvas canvas) {
        Paint linePaint = this.linePaint;
        linePaint.setColor(this.mainLineColor);
        linePaint.setStrokeWidth(this.strokeWidthLine);
        // A fresh DashPathEffect is built each frame because the effect captures dashPhase when it
        // is created.
        linePaint.setPathEffect(this.enableAntLine ? new DashPathEffect(new float[]{15.0F, 10.0F}, this.dashPhase) : null);
        this.pocketPaint.setColor(this.pocketCircleColor);
        this.pocketPaint.setStrokeWidth(3.0F);
        if (this.showAngles) {
            String text = this.debugText;
            if (text != null) {
                // Text is placed at half the table width and height measured from the view origin,
                // not at the rect's own centre.
                canvas.drawText(text, this.tableRect.width() / (float) 2, this.tableRect.height() / (float) 2, this.debugTextPaint);
            }
        }

        // Debug text above is drawn even when qingkong is false; only the guides stop here.
        if (!this.qingkong) {
            return;
        }
        PointF target = this.targetBall;
        switch (this.usePocketMode.ordinal()) {
            // Draws a line from the cue ball to each pocket and a 1-pixel red dot on each pocket.
            case 0: {
                for (PointF pocket : this.pockets) {
                    canvas.drawLine(this.cueBall.x, this.cueBall.y, pocket.x, pocket.y, this.linePaint);
                    canvas.drawCircle(pocket.x, pocket.y, (float) 1, this.dotPaint);
                }
                return;
            }
            // Traces the aim ray bounce by bounce inside the rectangle inset by cueBallRadius,
            // i.e. where the ball centre is when the ball touches a rail. Example: a 1000 by 500
            // table with radius 18 gives a rectangle from (18, 18) to (982, 482).
            case 1: {
                float inset = this.cueBallRadius;
                RectF correctRect = new RectF(inset, inset, this.tableRect.width() - this.cueBallRadius, this.tableRect.height() - this.cueBallRadius);
                float x = this.cueBall.x;
                float y = this.cueBall.y;
                float dirX = this.aimDirection.x;
                float dirY = this.aimDirection.y;
                StringBuilder builder = new StringBuilder();
                int reflections = this.maxReflections;
                // Each pass draws one segment to where the current ray leaves the rectangle,
                // labels the first, then reflects the heading and restarts at the bounce point.
                for (int i = 0; i < reflections; i++) {
                    PointF endPoint = rayRectIntersection(x, y, dirX, dirY, correctRect);
                    // A null end point, e.g. a zero heading from a zero aimDirection, ends the
                    // whole draw, not only this loop.
                    if (endPoint == null) {
                        return;
                    }
                    this.path.reset();
                    this.path.moveTo(x, y);
                    this.path.lineTo(endPoint.x, endPoint.y);
                    canvas.drawPath(this.path, this.linePaint);
                    // Heading in degrees from atan2, in -180 to 180, with positive y pointing down
                    // the screen.
                    float angle = (float) Math.toDegrees(Math.atan2(dirY, dirX));
                    float midX = (x + endPoint.x) * 0.5F;
                    float midY = (y + endPoint.y) * 0.5F;
                    String side;
                    // An end point on the left or right edge marks a vertical rail "V", on the top
                    // or bottom a horizontal rail "H"; a corner counts as "V" because x is tested
                    // first.
                    if (!(endPoint.x <= correctRect.left) && !(endPoint.x >= correctRect.right)) {
                        if (!(endPoint.y <= correctRect.top) && !(endPoint.y >= correctRect.bottom)) {
                            side = "";
                        } else {
                            side = "H";
                        }
                    } else {
                        side = "V";
                    }
                    // Mirrors the heading the same way reflectAngle does but without correction,
                    // only to derive the label.
                    float mirrored;
                    if (side.equals("H")) {
                        mirrored = -angle;
                    } else if (side.equals("V")) {
                        mirrored = angle > 0.0F ? 180.0F - angle : -180.0F - angle;
                    } else {
                        mirrored = angle;
                    }
                    // Folds the heading into the angle between path and rail, 0 to 90. Example:
                    // heading 30 hitting the bottom gives mirrored -30 and label 30; heading 30
                    // hitting the right rail gives mirrored 150, folded to 60.
                    float shownAngle = Math.abs(RangesKt.coerceIn(mirrored, -180.0F, 180.0F));
                    if (side.equals("V")) {
                        if (shownAngle > 90.0F) {
                            shownAngle -= 90.0F;
                        } else {
                            shownAngle = 90.0F - shownAngle;
                        }
                    } else if (shownAngle > 90.0F) {
                        shownAngle = 180.0F - shownAngle;
                    }
                    // Only the first segment gets a label; the int cast truncates, so 29.9 shows
                    // as 29°.
                    if (i == 0) {
                        builder.setLength(0);
                        builder.append((int) shownAngle);
                        builder.append("\u00b0");
                        canvas.drawText(builder.toString(), midX, midY, this.angleTextPaint);
                    }
                    // Passing i lets reflectAngle apply its table correction on the first bounce
                    // only.
                    double radians = Math.toRadians(this.reflectAngle(angle, side, i));
                    dirX = (float) Math.cos(radians);
                    dirY = (float) Math.sin(radians);
                    // The next ray starts exactly on the rail it just hit; the strict t > 0 tests
                    // in rayRectIntersection keep that rail from being found again at distance
                    // zero.
                    x = endPoint.x;
                    y = endPoint.y;
                }
                return;
            }
            // For each pocket, builds a direct path and one-rail bank paths, picks the path whose
            // first leg points closest to the cue-to-target direction (a, b), and draws the best
            // over all pockets.
            case 2: {
                boolean compensateHorizontal = this.fansheIndex == 0;
                float inset = this.cueBallRadius;
                RectF correctRect = new RectF(inset, inset, this.tableRect.width() - this.cueBallRadius, this.tableRect.height() - this.cueBallRadius);
                float a = target.x - this.cueBall.x;
                float b = target.y - this.cueBall.y;
                // Slot arrays per candidate path: up to three x and y points each, a type of 2 for
                // a straight path or 3 for a two-leg bank, and the first-leg vector used for
                // ranking.
                float[][] segXs = new float[4][];
                for (int index = 0; index < 4; ++index) {
                    segXs[index] = new float[4];
                }
                float[][] segYs = new float[4][];
                for (int index = 0; index < 4; ++index) {
                    segYs[index] = new float[4];
                }
                int[] segTypes = new int[4];
                float[] segDx = new float[4];
                float[] segDy = new float[4];
                float[] bestXs = new float[3];
                float[] bestYs = new float[3];
                // -2 lies below any cosine, so the first pocket examined always becomes the best.
                float bestCos = -2.0F;
                int bestType = 0;

                for (PointF pocket : this.pockets) {
                    // Slot 0 always holds the straight cue-to-pocket path.
                    recordSegment(segXs, segYs, segTypes, segDx, segDy, 0, 2, this.cueBall.x, this.cueBall.y, pocket.x, pocket.y, (float) 0, (float) 0);
                    PointF hit = this.intersectionPoint;
                    int segCount = 1;
                    // Bank paths aim the cue ball at the pocket's mirror image across a rail;
                    // where that line crosses the inset rectangle is the bounce point, and the
                    // path continues to the real pocket.
                    if (pocket.y == correctRect.centerY()) {
                        float mxCueH = pocket.x;
                        float myCueH = correctRect.bottom * (float) 2 - pocket.y;
                        if (compensateHorizontal) {
                            // Shifts the mirror point away from the cue ball along x in proportion
                            // to objectBallRadius. Example: cue x 300, mirror x 700, factor 0.2
                            // gives 700 - (300 - 700) * 0.2 = 780.
                            mxCueH -= (this.cueBall.x - mxCueH) * (float) this.objectBallRadius;
                            Log.d("Billiard", "\u26a1 \u6c34\u5e73\u504f\u79fb\u542f\u7528: dxSp=" + this.objectBallRadius + ", mHx=" + mxCueH);
                        }

                        if (intersectSegmentRect(this.cueBall.x, this.cueBall.y, mxCueH, myCueH, correctRect, hit)) {
                            recordSegment(segXs, segYs, segTypes, segDx, segDy, 1, 3, this.cueBall.x, this.cueBall.y, hit.x, hit.y, pocket.x, pocket.y);
                            segCount = 2;
                        }

                        // A pocket on the horizontal centre line is mirrored across the top rail
                        // as well as the bottom rail.
                        float myCueTop = correctRect.top * (float) 2 - pocket.y;
                        if (compensateHorizontal) {
                            mxCueH -= (this.cueBall.x - pocket.x) * (float) this.objectBallRadius;
                            Log.d("Billiard", "\u26a1 \u6c34\u5e73\u504f\u79fb\u542f\u7528: dxSp=" + this.objectBallRadius + ", mHx=" + mxCueH);
                        }

                        if (intersectSegmentRect(this.cueBall.x, this.cueBall.y, mxCueH, myCueTop, correctRect, hit)) {
                            recordSegment(segXs, segYs, segTypes, segDx, segDy, segCount, 3, this.cueBall.x, this.cueBall.y, hit.x, hit.y, pocket.x, pocket.y);
                            segCount++;
                        }
                    } else {
                        // Otherwise the pocket is mirrored across the far long rail: the bottom
                        // rail for a pocket in the upper half, the top rail for one in the lower
                        // half.
                        boolean upperHalf = pocket.y <= correctRect.centerY();
                        float mxCueV = pocket.x;
                        float myCueV = (upperHalf ? correctRect.bottom : correctRect.top) * (float) 2 - pocket.y;
                        if (compensateHorizontal) {
                            mxCueV -= (this.cueBall.x - mxCueV) * (float) this.objectBallRadius;
                            Log.d("Billiard", "\u26a1 \u6c34\u5e73\u504f\u79fb\u542f\u7528: dxSp=" + this.objectBallRadius + ", mHx=" + mxCueV);
                        }

                        if (intersectSegmentRect(this.cueBall.x, this.cueBall.y, mxCueV, myCueV, correctRect, hit)) {
                            recordSegment(segXs, segYs, segTypes, segDx, segDy, 1, 3, this.cueBall.x, this.cueBall.y, hit.x, hit.y, pocket.x, pocket.y);
                            segCount = 2;
                        }
                    }

                    int usedCount;
                    // The same mirroring across the left and right rails; a pocket on the vertical
                    // centre line is mirrored across both, any other across the far one.
                    if (pocket.x == correctRect.centerX()) {
                        float mirrorX = correctRect.right * (float) 2 - pocket.x;
                        float mirrorY = pocket.y;
                        if (compensateHorizontal) {
                            // Same proportional shift as for x, applied to the mirror point's y.
                            mirrorY -= (this.cueBall.y - mirrorY) * (float) this.objectBallRadius;
                        }
                        if (intersectSegmentRect(this.cueBall.x, this.cueBall.y, mirrorX, mirrorY, correctRect, hit)) {
                            recordSegment(segXs, segYs, segTypes, segDx, segDy, segCount, 3, this.cueBall.x, this.cueBall.y, hit.x, hit.y, pocket.x, pocket.y);
                            segCount++;
                        }
                        float mirrorLeftX = correctRect.left * (float) 2 - pocket.x;
                        if (compensateHorizontal) {
                            mirrorY -= (this.cueBall.y - pocket.y) * (float) this.objectBallRadius;
                        }
                        if (intersectSegmentRect(this.cueBall.x, this.cueBall.y, mirrorLeftX, mirrorY, correctRect, hit)) {
                            usedCount = segCount + 1;
                            recordSegment(segXs, segYs, segTypes, segDx, segDy, segCount, 3, this.cueBall.x, this.cueBall.y, hit.x, hit.y, pocket.x, pocket.y);
                        } else {
                            usedCount = segCount;
                        }
                    } else {
                        float mirrorX = (pocket.x <= correctRect.centerX() ? correctRect.right : correctRect.left) * (float) 2 - pocket.x;
                        float mirrorY = pocket.y;
                        if (compensateHorizontal) {
                            mirrorY -= (this.cueBall.y - mirrorY) * (float) this.objectBallRadius;
                        }
                        if (intersectSegmentRect(this.cueBall.x, this.cueBall.y, mirrorX, mirrorY, correctRect, hit)) {
                            usedCount = segCount + 1;
                            recordSegment(segXs, segYs, segTypes, segDx, segDy, segCount, 3, this.cueBall.x, this.cueBall.y, hit.x, hit.y, pocket.x, pocket.y);
                        } else {
                            usedCount = segCount;
                        }
                    }

                    int bestIndex = -1;
                    float bestSegCos = -2.0F;

                    // Ranks this pocket's paths by the cosine between the first leg and
                    // cue-to-target; a near-zero vector scores -1, so it is picked only when
                    // nothing else is available.
                    for (int index = 0; index < usedCount; ++index) {
                        float vx = segDx[index];
                        float vy = segDy[index];
                        float dot = b * vy + a * vx;
                        float magSq1 = b * b + a * a;
                        float magSq2 = vy * vy + vx * vx;
                        float cos;
                        if (!(magSq1 <= 1.0E-6F) && !(magSq2 <= 1.0E-6F)) {
                            cos = RangesKt.coerceIn(dot / ((float) Math.sqrt(magSq1) * (float) Math.sqrt(magSq2)), -1.0F, 1.0F);
                        } else {
                            cos = -1.0F;
                        }
                        if (cos > bestSegCos) {
                            bestSegCos = cos;
                            bestIndex = index;
                        }
                    }

                    // Strictly greater, so on equal cosines the earlier pocket in the list keeps
                    // the place.
                    if (bestIndex >= 0 && bestSegCos > bestCos) {
                        bestType = segTypes[bestIndex];
                        float[] xs = segXs[bestIndex];
                        float[] ys = segYs[bestIndex];
                        bestXs[0] = xs[0];
                        bestYs[0] = ys[0];
                        bestXs[1] = xs[1];
                        bestYs[1] = ys[1];
                        // The third point is copied only for two-leg paths; for straight paths the
                        // stale value is never drawn.
                        if (bestType == 3) {
                            bestXs[2] = xs[2];
                            bestYs[2] = ys[2];
                        }

                        bestCos = bestSegCos;
                    }
                }

                // False only when pockets is empty, so nothing is drawn then.
                if (bestCos > -2.0F) {
                    Log.d("Billiard", "\ud83c\udfa8 \u7ed8\u5236\u6700\u4f73\u8def\u5f84: (" + bestXs[0] + "," + bestYs[0] + ") -> (" + bestXs[1] + "," + bestYs[1] + ")");
                    canvas.drawLine(bestXs[0], bestYs[0], bestXs[1], bestYs[1], this.linePaint);
                    if (bestType == 3) {
                        canvas.drawLine(bestXs[1], bestYs[1], bestXs[2], bestYs[2], this.linePaint);
                    }
                }
                return;
            }
            // Looks for a shot where the target ball strikes another ball into a pocket; among the
            // free paths it draws the one needing the least turn from the cue-to-target direction.
            case 3: {
                Context context = this.getContext();
                // Radius in pixels scaled by screen density, at least 3; tolerance is 80 percent
                // of that, at least 4. Example: radius 18 at density 2.0 gives 36 px and tolerance
                // 28.8 px.
                float radiusPx = Math.max(this.cueBallRadius * context.getResources().getDisplayMetrics().density, 3.0F);
                float tolerance = Math.max(0.8F * radiusPx, 4.0F);
                Log.d("PassShot", "\ud83c\udfb1 \u7403\u534a\u5f84(px) = " + radiusPx + ", \u5bb9\u5dee = " + tolerance);
                ArrayList<ShotCandidate> candidates = new ArrayList<>();
                PointF toTarget = new PointF(target.x - this.cueBall.x, target.y - this.cueBall.y);
                float toTargetLen = (float) Math.hypot(toTarget.x, toTarget.y);
                for (Ball ball : this.balls) {
                    PointF ballPos = new PointF(ball.getX(), ball.getY());
                    // Excluded balls are never the ball to pot, though the blocker loop below
                    // still treats them as obstacles.
                    if (ball.excluded) {
                        continue;
                    }
                    float cueDx = ballPos.x - this.cueBall.x;
                    float cueDy = ballPos.y - this.cueBall.y;
                    float toleranceSq = tolerance * tolerance;
                    // Balls within tolerance of the cue ball or the target are taken to be those
                    // balls themselves and skipped.
                    if (cueDy * cueDy + cueDx * cueDx <= toleranceSq) {
                        continue;
                    }
                    float targetDx = ballPos.x - target.x;
                    float targetDy = ballPos.y - target.y;
                    if (targetDy * targetDy + targetDx * targetDx <= toleranceSq) {
                        continue;
                    }
                    for (PointF pocket : this.pockets) {
                        float toPocketX = pocket.x - ballPos.x;
                        float toPocketY = pocket.y - ballPos.y;
                        float toPocketLen = (float) Math.hypot(toPocketX, toPocketY);
                        if (toPocketLen < 1.0E-4F) {
                            continue;
                        }
                        // Unit vector from this ball toward the pocket; the ghost point two radii
                        // behind it is where the target ball's centre must be at impact to send
                        // this ball straight at the pocket.
                        float nx = toPocketX / toPocketLen;
                        float ny = toPocketY / toPocketLen;
                        float ghostDist = this.cueBallRadius * 2.0F;
                        PointF ghost = new PointF(ballPos.x - ghostDist * nx, ballPos.y - ghostDist * ny);
                        float radius = this.cueBallRadius;
                        PointF contact = new PointF(ballPos.x - nx * radius, ballPos.y - ny * radius);
                        float ghostDx = ghost.x - target.x;
                        float ghostDy = ghost.y - target.y;
                        float ghostToTargetLen = (float) Math.hypot(ghostDx, ghostDy);
                        // A target already sitting on the ghost point has no travel direction and
                        // is skipped.
                        if (ghostToTargetLen < 1.0E-4F) {
                            continue;
                        }
                        float blockDist = this.cueBallRadius * 2.0F;
                        float bX = ballPos.x - target.x;
                        float bY = ballPos.y - target.y;
                        // Projects this ball onto the target's path toward the ghost point; where
                        // the perpendicular gap is at most two radii, blockT is the travel
                        // distance at which the two balls first touch.
                        float projection = ghostDy / ghostToTargetLen * bY + ghostDx / ghostToTargetLen * bX;
                        // Distance at which the target ball would touch this ball on its way to the ghost point.
                        Float blockT;
                        if (!(projection < 0.0F)) {
                            float perpSq = bY * bY + bX * bX - projection * projection;
                            float blockSq = blockDist * blockDist;
                            if (!(perpSq > blockSq)) {
                                float remainder = blockSq - perpSq;
                                if (remainder < 0.0F) {
                                    remainder = 0.0F;
                                }
                                blockT = projection - (float) Math.sqrt(remainder);
                            } else {
                                blockT = null;
                            }
                        } else {
                            blockT = null;
                        }
                        // If first touch comes more than 0.01 before the ghost point, the target
                        // would meet this ball from the wrong side, so this pocket is dropped. On
                        // a clean approach first touch is at the ghost point itself.
                        if (blockT != null && blockT + 0.01F < ghostToTargetLen) {
                            continue;
                        }
                        boolean blocked = false;
                        for (Ball other : this.balls) {
                            PointF otherPos = new PointF(other.getX(), other.getY());
                            // isNear is a square box test, so balls within tolerance on both axes
                            // of the cue ball, the target or the chosen ball are not counted as
                            // blockers.
                            if (isNear(otherPos, this.cueBall, tolerance) || isNear(otherPos, target, tolerance) || isNear(otherPos, ballPos, tolerance)) {
                                continue;
                            }
                            // A blocker is any other centre closer than two radii, less 0.001, to
                            // either the ball-to-pocket path or the target-to-ghost path.
                            if (distanceToSegment(otherPos, ballPos, pocket) < this.cueBallRadius * 2.0F - 0.001F) {
                                blocked = true;
                                break;
                            }
                            if (distanceToSegment(otherPos, target, ghost) < this.cueBallRadius * 2.0F - 0.001F) {
                                blocked = true;
                                break;
                            }
                        }
                        if (blocked) {
                            continue;
                        }
                        PointF dir = new PointF(ghost.x - target.x, ghost.y - target.y);
                        float dirLen = (float) Math.hypot(dir.x, dir.y);
                        if (!(toTargetLen < 1.0E-4F) && !(dirLen < 1.0E-4F)) {
                            float dotX = toTarget.x * dir.x;
                            // Cosine between cue-to-target and target-to-ghost; 1 means the target
                            // moves straight on, smaller values mean a sharper cut.
                            float cosTheta = (toTarget.y * dir.y + dotX) / (dirLen * toTargetLen);
                            candidates.add(new ShotCandidate(ghost, contact, ballPos, pocket, cosTheta));
                            Log.d("PassShot", "\u2705 \u5019\u9009\u8def\u7ebf cos\u03b8=" + cosTheta + ", B=" + ballPos.x + "," + ballPos.y);
                        }
                    }
                }

                ShotCandidate best = null;
                for (ShotCandidate candidate : candidates) {
                    // Keeps the highest cosine; on ties the first candidate found stays.
                    if (best == null || Float.compare(best.cosTheta, candidate.cosTheta) < 0) {
                        best = candidate;
                    }
                }

                if (best == null) {
                    Log.d("PassShot", "\u26a0\ufe0f \u672a\u627e\u5230\u6ee1\u8db3\u6761\u4ef6\u7684\u501f\u7403\u8def\u7ebf");
                } else {
                    Log.d("PassShot", "\ud83c\udfaf \u6700\u4f73\u8def\u7ebf: cos\u03b8=" + best.cosTheta);
                    PointF ghost = best.ghost;
                    canvas.drawLine(target.x, target.y, ghost.x, ghost.y, this.linePaint);
                    canvas.drawCircle(ghost.x, ghost.y, 8.0F, this.dotPaint);
                    PointF ballPos = best.ball;
                    PointF pocket = best.pocket;
                    canvas.drawLine(ballPos.x, ballPos.y, pocket.x, pocket.y, this.linePaint);
                    canvas.drawCircle(pocket.x, pocket.y, 8.0F, this.dotPaint);
                }
                return;
            }
            // Aims from the cue ball at withCircle's centre, runs to the first rail, reflects
            // once, and on the second leg stops at the first ball in the way.
            case 4: {
                float inset = this.cueBallRadius;
                RectF correctRect = new RectF(inset, inset, this.tableRect.width() - this.cueBallRadius, this.tableRect.height() - this.cueBallRadius);
                PointF cur = this.cueBall;
                float x = cur.x;
                float y = cur.y;
                Ball circle = this.withCircle;
                float toCircleX = circle.getX() - x;
                circle = this.withCircle;
                float toCircleY = circle.getY() - y;
                // Normalizes the heading so distances along the ray below come out in pixels.
                float length = (float) Math.sqrt(toCircleY * toCircleY + toCircleX * toCircleX);
                float dirX = toCircleX / length;
                float dirY = toCircleY / length;

                for (int i = 0; i < 2; i++) {
                    PointF endPoint = rayRectIntersection(x, y, dirX, dirY, correctRect);
                    if (endPoint == null) {
                        return;
                    }

                    // Only the leg after the first bounce is tested against balls; the first leg
                    // is drawn straight to the rail.
                    if (i == 1) {
                        float endDist = (float) Math.hypot(endPoint.x - x, endPoint.y - y);
                        float bestT = Float.MAX_VALUE;
                        Ball hitBall = null;
                        PointF bHit = null;

                        for (Ball ball : this.balls) {
                            // Balls within 1.2 of their own radius of the target are skipped,
                            // which leaves out the target ball itself.
                            if ((float) Math.hypot(ball.getX() - target.x, ball.getY() - target.y) < ball.getRadius() * 1.2F) {
                                continue;
                            }
                            float offsetX = ball.getX() - x;
                            float offsetY = ball.getY() - y;
                            float projection = offsetY * dirY + offsetX * dirX;
                            if (projection <= 0.0F) {
                                continue;
                            }
                            // Perpendicular distance from the ball centre to the ray; the ray hits
                            // the ball when this is at most the sum of both radii.
                            float perpSq = offsetY * offsetY + offsetX * offsetX - projection * projection;
                            float perp;
                            if (perpSq <= 0.0F) {
                                perp = 0.0F;
                            } else {
                                perp = (float) Math.sqrt(perpSq);
                            }
                            float reach = ball.getRadius() + this.cueBallRadius;
                            if (perp > reach) {
                                continue;
                            }
                            // Travel distance to first contact. Example: projection 100, gap 10,
                            // reach 15 + 18 = 33 gives t = 100 - sqrt(1089 - 100), about 68.55.
                            float t = projection - (float) Math.sqrt(Math.max(0.0F, reach * reach - perp * perp));
                            // Keeps the nearest contact that is ahead of the start and before the
                            // rail the leg would reach.
                            if (!(t <= 0.001F) && t < bestT && t < endDist - 0.001F) {
                                bHit = new PointF(dirX * t + x, dirY * t + y);
                                bestT = t;
                                hitBall = ball;
                            }
                        }

                        // On a hit, draws the leg to the contact point, a line from there to the
                        // hit ball centre, and the ball's continuation.
                        if (hitBall != null && bHit != null) {
                            this.path.reset();
                            this.path.moveTo(x, y);
                            this.path.lineTo(bHit.x, bHit.y);
                            canvas.drawPath(this.path, this.linePaint);
                            this.path.reset();
                            this.path.moveTo(bHit.x, bHit.y);
                            this.path.lineTo(hitBall.getX(), hitBall.getY());
                            canvas.drawPath(this.path, this.linePaint);
                            PointF railPoint = new PointF();
                            float startX = hitBall.getX();
                            float startY = hitBall.getY();
                            // Builds a far point from the hit ball centre, the contact point and a
                            // factor of 5000 with Interpolator.lerp; the segment from the centre
                            // to it is clipped to the inset rectangle, and the rail point is drawn
                            // only if they meet.
                            float farX = Interpolator.lerp(hitBall.getX(), bHit.x, 5000.0F, hitBall.getX());
                            float farY = Interpolator.lerp(hitBall.getY(), bHit.y, 5000.0F, hitBall.getY());
                            if (intersectSegmentRect(startX, startY, farX, farY, correctRect, railPoint)) {
                                this.path.reset();
                                this.path.moveTo(hitBall.getX(), hitBall.getY());
                                this.path.lineTo(railPoint.x, railPoint.y);
                                canvas.drawPath(this.path, this.linePaint);
                                canvas.drawCircle(railPoint.x, railPoint.y, (float) 8, this.dotPaint);
                                Log.d("Reflect", "\u27a1\ufe0f \u7403\u5fc3(" + hitBall.getX() + "," + hitBall.getY() + ") \u5ef6\u957f\u5230\u5e93\u8fb9=(" + railPoint.x + "," + railPoint.y + ")");
                            }

                            return;
                        }
                    }

                    // With no ball hit, the leg is drawn to the rail and the heading reflected, as
                    // in mode ordinal 1.
                    this.path.reset();
                    this.path.moveTo(x, y);
                    this.path.lineTo(endPoint.x, endPoint.y);
                    canvas.drawPath(this.path, this.linePaint);
                    float angle = (float) Math.toDegrees(Math.atan2(dirY, dirX));
                    String side;
                    if (!(endPoint.x <= correctRect.left) && !(endPoint.x >= correctRect.right)) {
                        if (!(endPoint.y <= correctRect.top) && !(endPoint.y >= correctRect.bottom)) {
                            side = "";
                        } else {
                            side = "H";
                        }
                    } else {
                        side = "V";
                    }

                    double radians = Math.toRadians(this.reflectAngle(angle, side, i));
                    dirX = (float) Math.cos(radians);
                    dirY = (float) Math.sin(radians);
                    x = endPoint.x;
                    y = endPoint.y;
                }

                return;
            }
        }
    }

    public final float getBallRadius() {
        return this.ballRadius;
    }

    public final void setBallRadius(float ballRadius) {
        this.ballRadius = ballRadius;
    }

    public final boolean getQingkong() {
        return this.qingkong;
    }

    public final void setQingkong(boolean qingkong) {
        this.qingkong = qingkong;
    }

    public final int getMaxReflections() {
        return this.maxReflections;
    }

    public final void setMaxReflections(int maxReflections) {
        // Clamped to 0 to 6, e.g. 10 becomes 6 and -1 becomes 0, where 0 draws no bounce segment.
        this.maxReflections = RangesKt.coerceIn(maxReflections, 0, 6);
        this.drawFrame();
    }

    public final double getObjectBallRadius() {
        return this.objectBallRadius;
    }

    public final void setObjectBallRadius(double objectBallRadius) {
        this.objectBallRadius = objectBallRadius;
    }

    public final float getCueBallRadius() {
        return this.cueBallRadius;
    }

    public final void setCueBallRadius(float cueBallRadius) {
        this.cueBallRadius = cueBallRadius;
    }

    public final int getFansheIndex() {
        return this.fansheIndex;
    }

    public final void setFansheIndex(int fansheIndex) {
        this.fansheIndex = fansheIndex;
    }

    public final int getMainLineColor() {
        return this.mainLineColor;
    }

    public final void setMainLineColor(int mainLineColor) {
        this.mainLineColor = mainLineColor;
        // drawAim sets this colour again from the field on every frame, so the field is what
        // counts.
        this.linePaint.setColor(mainLineColor);
        this.drawFrame();
    }

    public final float getStrokeWidthLine() {
        return this.strokeWidthLine;
    }

    public final void setStrokeWidthLine(float strokeWidthLine) {
        this.strokeWidthLine = strokeWidthLine;
    }

    public final int getPocketCircleColor() {
        return this.pocketCircleColor;
    }

    public final void setPocketCircleColor(int pocketCircleColor) {
        this.pocketCircleColor = pocketCircleColor;
    }

    public final void setAngleUpdateListener(EmptyMarker listener) {
    }

    public final void setShowAngles(boolean showAngles) {
        this.showAngles = showAngles;
    }

    public final void setDebugText(String debugText) {
        this.debugText = debugText;
    }

    public final float getDetectorFactor() {
        return this.detectorFactor;
    }

    public final void setDetectorFactor(float detectorFactor) {
        this.detectorFactor = detectorFactor;
    }

    /**
     * Sets six pocket points for the view's current orientation: the four corners pulled in by the
     * inset on both axes, plus two side pockets on the long edges. Example: 1000 by 500 with
     * detectorFactor 0.05 gives an inset of 25 and corners at (25, 25), (975, 25), (25, 475) and
     * (975, 475).
     */
    public final void setTableRect(RectF rect) {
        this.tableRect = rect;
        float w = rect.width();
        float h = this.tableRect.height();
        float cx = w / 2.0F;
        float cy = h / 2.0F;
        float inSet = Math.min(w, h) * this.detectorFactor;
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, where side pockets sit on the left
        // and right edges at half height; otherwise they sit on the top and bottom edges at half
        // width.
        boolean isPortrait = this.getResources().getConfiguration().orientation == 1;
        // Clearing first keeps exactly six pockets however often the rect is set; no redraw
        // follows, so the new pockets appear on the next frame.
        this.pockets.clear();
        if (!isPortrait) {
            this.pockets.add(new PointF(inSet, inSet));
            this.pockets.add(new PointF(cx, 0.0F));
            this.pockets.add(new PointF(this.tableRect.width() - inSet, inSet));
            this.pockets.add(new PointF(inSet, this.tableRect.height() - inSet));
            this.pockets.add(new PointF(cx, this.tableRect.height()));
            this.pockets.add(new PointF(this.tableRect.width() - inSet, this.tableRect.height() - inSet));
        } else {
            this.pockets.add(new PointF(inSet, inSet));
            this.pockets.add(new PointF(0.0F, cy));
            this.pockets.add(new PointF(inSet, this.tableRect.height() - inSet));
            this.pockets.add(new PointF(this.tableRect.width() - inSet, inSet));
            this.pockets.add(new PointF(this.tableRect.width(), cy));
            this.pockets.add(new PointF(this.tableRect.width() - inSet, this.tableRect.height() - inSet));
        }
    }

    public final void setWithCircle(Ball withCircle) {
        this.withCircle = withCircle;
    }

    /**
     * Replaces tableRect without rebuilding pockets, so setTableRect must run first for the pocket
     * modes to show anything.
     */
    public final void updateShot(float sx, float sy, float px, float py, RectF rect) {
        this.tableRect = rect;
        this.cueBall.set(sx, sy);
        PointF aim = this.aimDirection;
        aim.set(px - sx, py - sy);
        this.targetBall.set(px, py);
        float length = (float) Math.hypot(aim.x, aim.y);
        // Coinciding cue and target leave the aim at (0, 0) instead of dividing by zero; mode
        // ordinal 1 then finds no rail and draws nothing.
        if (length != 0.0F) {
            aim.x /= length;
            aim.y /= length;
        }

        // invalidate draws immediately only while qingkong is true, the same condition tested
        // here.
        if (this.qingkong) {
            this.invalidate();
        }
    }

    /**
     * Redraws after the balls list was refilled.
     */
    public final void onBallsUpdated() {
        this.drawFrame();
    }

    /**
     * The bitmap is ignored; only a redraw happens.
     */
    public final void setBitmap(Bitmap bitmap) {
        this.drawFrame();
    }

    /**
     * Returns the heading after a bounce. "H" negates it, e.g. -60 becomes 60; "V" mirrors it
     * across the vertical, e.g. 30 becomes 150 and -30 becomes -150; any other side returns the
     * heading unchanged. A table correction may then be added or subtracted.
     */
    public final float reflectAngle(float angle, String side, int bounceIndex) {
        boolean isV = side.equals("V");
        float refAngle;
        if (side.equals("H")) {
            refAngle = -angle;
        } else if (side.equals("V")) {
            if (angle > 0.0F) {
                refAngle = 180.0F - angle;
            } else {
                refAngle = -180.0F - angle;
            }
        } else {
            refAngle = angle;
        }

        float correction;
        // The correction applies only when fansheIndex is 0 and this is the first bounce;
        // everywhere else it is zero.
        if (this.fansheIndex == 0 && bounceIndex == 0) {
            // Folds the reflected heading into the angle between path and rail, the same folding
            // as the label in drawAim.
            float incidence = Math.abs(RangesKt.coerceIn(refAngle, -180.0F, 180.0F));
            if (isV) {
                if (incidence > 90.0F) {
                    incidence -= 90.0F;
                } else {
                    incidence = 90.0F - incidence;
                }
            } else if (incidence > 90.0F) {
                incidence = 180.0F - incidence;
            }
            // Looks up the table at the fractional incidence angle through the entries on either
            // side. Example: 45.5 degrees reads entries 45 and 46, both 4.5, so the correction is
            // 4.5.
            float clamped = RangesKt.coerceIn(incidence, 0.0F, 90.0F);
            int lower = (int) clamped;
            int upper = lower < 90 ? lower + 1 : 90;
            float fraction = clamped - lower;
            float lowerValue = this.angleTable[lower];
            correction = Interpolator.lerp(this.angleTable[upper], lowerValue, fraction, lowerValue);
        } else {
            correction = 0.0F;
        }

        if (side.equals("H")) {
            // On a horizontal rail the correction is subtracted when the reflected heading lies in
            // -90 to 0 or 90 to 180, and added otherwise. Example: heading -60 becomes 60 and,
            // with entry 60 at 3.5, returns 63.5.
            if (refAngle > 0.0F ? !(refAngle < 90.0F) : !(refAngle < -90.0F)) {
                return refAngle - correction;
            }
        } else {
            if (!side.equals("V")) {
                return angle;
            }
            // On a vertical rail subtraction applies for the stated ranges. Example: heading 30
            // becomes 150, the correction is added, and with entry 60 at 3.5 the result is 153.5.
            if (angle > 0.0F ? refAngle < 90.0F : refAngle < -90.0F) {
                return refAngle - correction;
            }
        }
        return refAngle + correction;
    }

    /**
     * Marks the surface usable, prepares the line paint, starts the dash callback when ant lines
     * are on, and draws the first frame.
     */
    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surfaceReady = true;
        Paint linePaint = this.linePaint;
        linePaint.setColor(this.mainLineColor);
        linePaint.setStrokeWidth(this.strokeWidthLine);
        linePaint.setPathEffect(this.enableAntLine ? new DashPathEffect(new float[]{15.0F, 10.0F}, this.dashPhase) : null);
        if (this.enableAntLine) {
            Choreographer.getInstance().postFrameCallback(this.frameCallback);
        }

        this.drawFrame();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clearing the flag first keeps drawFrame from locking a surface that is being torn down;
        // returning true lets TextureView release the SurfaceTexture.
        this.surfaceReady = false;
        Choreographer.getInstance().removeFrameCallback(this.frameCallback);
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.drawFrame();
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public final boolean getEnableAntLine() {
        return this.enableAntLine;
    }

    /**
     * The callback is posted or removed only while the surface exists; otherwise
     * onSurfaceTextureAvailable posts it once the surface appears.
     */
    public final void setEnableAntLine(boolean enableAntLine) {
        this.enableAntLine = enableAntLine;
        if (this.surfaceReady) {
            DashAnimationFrameCallback callback = this.frameCallback;
            if (enableAntLine) {
                Choreographer.getInstance().postFrameCallback(callback);
            } else {
                Choreographer.getInstance().removeFrameCallback(callback);
            }
        }

        this.drawFrame();
    }

    public final DetectMode getUsePocketMode() {
        return this.usePocketMode;
    }

    /**
     * Changes the mode without redrawing; setMode does the same and then redraws.
     */
    public final void setUsePocketMode(DetectMode mode) {
        this.usePocketMode = mode;
    }

    public final void setMode(DetectMode mode) {
        this.usePocketMode = mode;
        this.drawFrame();
    }

    /**
     * Fills slot index with start and middle points and, for type 3, an end point. The first-leg
     * vector (middle minus start) is what mode ordinal 2 ranks by.
     */
    public static final void recordSegment(float[][] xs, float[][] ys, int[] types, float[] dxs, float[] dys, int index, int type, float startX, float startY, float midX, float midY, float endX, float endY) {
        float[] segX = xs[index];
        segX[0] = startX;
        float[] segY = ys[index];
        segY[0] = startY;
        segX[1] = midX;
        segY[1] = midY;
        if (type == 3) {
            segX[2] = endX;
            segY[2] = endY;
        }

        types[index] = type;
        dxs[index] = midX - startX;
        dys[index] = midY - startY;
    }

    /**
     * Moves from p1 toward p2 and returns the nearest rail crossing with t > 0, testing left,
     * right, top and bottom edges. t has no upper limit of 1, so a crossing beyond p2 also counts.
     * Example: (100, 100) to (100, 900) in the rect (18, 18, 982, 482) gives t = 0.4775 at (100,
     * 482).
     */
    public static boolean intersectSegmentRect(float p1x, float p1y, float p2x, float p2y, RectF rect, PointF out) {
        float dx = p2x - p1x;
        float dy = p2y - p1y;
        float hitX;
        float hitY;
        float tHit;
        if (dx == 0.0F) {
            hitX = 0.0F;
            hitY = 0.0F;
            tHit = Float.MAX_VALUE;
        } else {
            hitX = rect.left;
            tHit = (hitX - p1x) / dx;
            hitY = tHit * dy + p1y;
            if (!(tHit > 0.0F) || !(hitY >= rect.top) || !(hitY <= rect.bottom) || !(tHit < Float.MAX_VALUE)) {
                hitX = 0.0F;
                hitY = 0.0F;
                tHit = Float.MAX_VALUE;
            }
            float right = rect.right;
            float t = (right - p1x) / dx;
            float y = t * dy + p1y;
            if (t > 0.0F && y >= rect.top && y <= rect.bottom && t < tHit) {
                hitX = right;
                tHit = t;
                hitY = y;
            }
        }

        if (dy != 0.0F) {
            float top = rect.top;
            float t = (top - p1y) / dy;
            float x = t * dx + p1x;
            if (t > 0.0F && x >= rect.left && x <= rect.right && t < tHit) {
                hitY = top;
                tHit = t;
                hitX = x;
            }

            float bottom = rect.bottom;
            float tBottom = (bottom - p1y) / dy;
            float xBottom = p1x + dx * tBottom;
            if (tBottom > 0.0F && xBottom >= rect.left && xBottom <= rect.right && tBottom < tHit) {
                hitX = xBottom;
                tHit = tBottom;
                hitY = bottom;
            }
        }

        // tHit still at Float.MAX_VALUE means no edge qualified, and out is left untouched.
        if (tHit == Float.MAX_VALUE) {
            return false;
        }
        out.x = hitX;
        out.y = hitY;
        return true;
    }

    /**
     * Per-axis test, so the region is a square, not a circle. Example: with tolerance 10, (0, 0)
     * and (9, 9) are near though about 12.7 apart.
     */
    public static boolean isNear(PointF p1, PointF p2, float tolerance) {
        return Math.abs(p1.x - p2.x) < tolerance && Math.abs(p1.y - p2.y) < tolerance;
    }

    /**
     * Same edge tests as intersectSegmentRect, but returns a new point or null. Edge bounds are
     * inclusive, so a ray into a corner still hits; a zero direction returns null.
     */
    public static PointF rayRectIntersection(float px, float py, float dx, float dy, RectF rect) {
        float hitX;
        float hitY;
        float tHit;
        if (dx == 0.0F) {
            hitX = 0.0F;
            hitY = 0.0F;
            tHit = Float.MAX_VALUE;
        } else {
            hitX = rect.left;
            tHit = (hitX - px) / dx;
            hitY = dy * tHit + py;
            if (tHit > 0.0F) {
                float top = rect.top;
                if (!(hitY <= rect.bottom) || !(top <= hitY) || !(tHit < Float.MAX_VALUE)) {
                    hitX = 0.0F;
                    hitY = 0.0F;
                    tHit = Float.MAX_VALUE;
                }
            } else {
                hitX = 0.0F;
                hitY = 0.0F;
                tHit = Float.MAX_VALUE;
            }

            float right = rect.right;
            float t = (right - px) / dx;
            float y = dy * t + py;
            if (t > 0.0F) {
                float top = rect.top;
                if (y <= rect.bottom && top <= y && t < tHit) {
                    hitX = right;
                    tHit = t;
                    hitY = y;
                }
            }
        }

        if (dy != 0.0F) {
            float top = rect.top;
            float t = (top - py) / dy;
            float x = dx * t + px;
            if (t > 0.0F) {
                float left = rect.left;
                if (x <= rect.right && left <= x && t < tHit) {
                    hitY = top;
                    tHit = t;
                    hitX = x;
                }
            }

            float bottom = rect.bottom;
            float tBottom = (bottom - py) / dy;
            float xBottom = px + dx * tBottom;
            if (tBottom > 0.0F) {
                float left = rect.left;
                if (xBottom <= rect.right && left <= xBottom && tBottom < tHit) {
                    hitX = xBottom;
                    tHit = tBottom;
                    hitY = bottom;
                }
            }
        }

        return tHit < Float.MAX_VALUE ? new PointF(hitX, hitY) : null;
    }

    /**
     * Projects p onto the segment, clamps the parameter to 0 to 1 so the nearest end is used
     * beyond either end, and returns the distance. Example: p (5, 5) and segment (0, 0) to (10, 0)
     * give t 0.5, closest point (5, 0), distance 5.
     */
    public static float distanceToSegment(PointF p, PointF lineStart, PointF lineEnd) {
        float dx = lineEnd.x - lineStart.x;
        float dy = lineEnd.y - lineStart.y;
        float tmpX = p.x - lineStart.x;
        float tSafe = Math.max(0.0F, Math.min(1.0F, ((p.y - lineStart.y) * dy + tmpX * dx) / (dy * dy + dx * dx)));
        float closestX = dx * tSafe + lineStart.x;
        float closestY = tSafe * dy + lineStart.y;
        float distanceX = p.x - closestX;
        float distanceY = p.y - closestY;
        return (float) Math.sqrt(distanceY * distanceY + distanceX * distanceX);
    }
}
