/*
 * Runs one of five deferred jobs chosen by kind, with its inputs held untyped in four Object slots
 * and cast back in run. Kind 0 takes a finished ball-detection frame for a Floating3Service. It
 * refreshes the overlay's debug text, average ball radius and scale factor, then draws according
 * to the service's lineMode. Kinds 1 to 3, and every other value, forward the four slots to static
 * helpers in the Sentry Android libraries. The slot contents must match what the chosen branch
 * casts, or run throws ClassCastException.
 */
package app.activation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.Window;

import com.sylelin.remote.Floating3Service;
import com.sylelin.remote.view.DrawViewTextureView;

import io.sentry.IHub;
import io.sentry.ILogger;
import io.sentry.SentryOptions;
import io.sentry.android.core.BuildInfoProvider;
import io.sentry.android.core.EnvelopeFileObserverIntegration;
import io.sentry.android.core.internal.util.FirstDrawDoneListener;
import io.sentry.android.core.internal.util.ScreenshotUtils;
import io.sentry.android.replay.ScreenshotRecorder;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import app.geometry.Position;
import kotlin.collections.CollectionsKt;
import app.ball.Ball;

public final class RecognitionTask implements Runnable{

    /**
     * Selects the branch in run: 0 is the frame job, 1 to 3 are the listed library calls, and any
     * other value, including 4, is the ScreenshotRecorder call.
     */
    public final int kind;
    /**
     * For kind 0, first holds the Floating3Service, second the cue Ball or null, third the
     * ArrayList of balls and fourth the captured Bitmap.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Fixes kind 4 and stores the view in third and the bitmap in fourth, the reverse of the
     * parameter order, which is the layout the default branch reads.
     */
    public RecognitionTask(ScreenshotRecorder recorder, Window window, Bitmap bitmap, View view) {
        this.kind = 4;
        this.first = recorder;
        this.second = window;
        this.fourth = bitmap;
        this.third = view;
    }

    public RecognitionTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }


    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Floating3Service service = (Floating3Service) this.first;
                ArrayList<Ball> balls = (ArrayList<Ball>) this.third;
                Bitmap frame = (Bitmap) this.fourth;
                // Set on every frame before any mode check, so the timing shows even when no ball
                // is found.
                service.drawView.setDebugText("\u8bc6\u522b\u5e73\u5747\u8017\u65f6: " + service.averageDetectTime + "ms");
                // An empty list leaves the previous cue-ball radius on the view. Example: radii
                // 10, 12 and 14 give a sum of 36 over a count of 3, so 12.0 is set.
                if (!balls.isEmpty()) {
                    // average radius of the detected balls
                    ArrayList<Float> radii = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(balls, 10));
                    for (Ball ball : balls) {
                        radii.add(Float.valueOf(ball.getRadius()));
                    }
                    double sum = 0.0;
                    int count = 0;
                    for (Number radius : radii) {
                        sum += (double) radius.floatValue();
                        if (++count < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                    float average = (float) (count == 0 ? Double.NaN : sum / count);
                    service.drawView.setCueBallRadius(average);
                }
                service.drawView.setDetectorFactor(service.scaleFactor);
                // Set to true up front; the branches that find no cue ball switch it back to false
                // and invalidate, so the view redraws.
                service.drawView.setQingkong(true);
                // Ordinals 0 to 4 pick a drawing mode; any other ordinal ends the job after the
                // updates above.
                int mode = service.lineMode.ordinal();
                Ball cueBall = (Ball) this.second;
                switch (mode) {
                    case 0:
                        if (cueBall == null) {
                            service.drawView.setQingkong(false);
                            service.drawView.invalidate();
                        } else {
                            // With a cue ball but no drawBounds, this mode leaves the view
                            // untouched for the frame.
                            RectF bounds = service.drawBounds;
                            if (bounds != null) {
                                Position position = cueBall.position;
                                service.drawView.updateShot(position.x.floatValue(), position.y.floatValue(), 0.0F, 0.0F, bounds);
                            }
                        }
                        break;
                    case 1:
                        // Assist runs only with snapping on and all four handle views built. Otherwise the
                        // frame only updates radius, factor and debug text.
                        if (service.autoAim && service.startDotView != null && service.throughDotView != null
                                && service.startTouchView != null && service.throughTouchView != null) {
                            // This mode passes no cue ball to runAssist, unlike mode 4.
                            service.runAssist(balls, null);
                        }
                        break;
                    case 2: {
                        // The pipeline runs a gray conversion, a 5x5 Gaussian blur, Canny with
                        // thresholds 50 and 150, then probabilistic Hough with 1-pixel and
                        // 1-degree resolution, 50 votes, a 50-pixel minimum length and a 10-pixel
                        // maximum gap.
                        Mat source = new Mat();
                        Utils.bitmapToMat(frame, source);
                        Mat converted = new Mat();
                        Imgproc.cvtColor(source, converted, Imgproc.COLOR_BGR2GRAY);
                        Mat filtered = new Mat();
                        Imgproc.GaussianBlur(converted, filtered, new Size(5.0, 5.0), 0.0);
                        Mat processed = new Mat();
                        Imgproc.Canny(filtered, processed, 50.0, 150.0);
                        Mat lines = new Mat();
                        Imgproc.HoughLinesP(processed, lines, 1.0, Math.PI / 180.0, 50, 50.0, 10.0);
                        // midpoint of the longest detected line; it is not used further
                        PointF center = null;
                        double longest = 0.0;
                        int rows = lines.rows();
                        // Each row holds x1, y1, x2, y2. A segment from (0,0) to (30,40) has
                        // length 50 and midpoint (15,20), and it replaces the kept midpoint only
                        // if it is strictly longer.
                        for (int row = 0; row < rows; row++) {
                            double[] values = lines.get(row, 0);
                            float x1 = (float) values[0];
                            float y1 = (float) values[1];
                            float x2 = (float) values[2];
                            float y2 = (float) values[3];
                            double length = Math.hypot(x2 - x1, y2 - y1);
                            if (length > longest) {
                                center = new PointF((x1 + x2) / 2.0F, (y1 + y2) / 2.0F);
                                longest = length;
                            }
                        }
                        // Each Mat owns native memory, so each one is released before the branch
                        // ends; otherwise the buffers stay held until the Java objects are
                        // collected.
                        source.release();
                        converted.release();
                        filtered.release();
                        processed.release();
                        lines.release();
                        if (cueBall != null) {
                            service.drawGuide(cueBall, balls);
                        } else {
                            service.drawView.setQingkong(false);
                            service.drawView.invalidate();
                        }
                        break;
                    }
                    case 3:
                        if (cueBall != null) {
                            DrawViewTextureView drawView = service.drawView;
                            ArrayList detected = drawView.balls;
                            // Clearing before addAll makes the view's list mirror this frame
                            // exactly instead of piling up balls from earlier frames;
                            // onBallsUpdated runs only once the list is complete.
                            detected.clear();
                            detected.addAll(balls);
                            drawView.onBallsUpdated();
                            service.drawGuide(cueBall, balls);
                        } else {
                            service.drawView.setQingkong(false);
                            service.drawView.invalidate();
                        }
                        break;
                    case 4:
                        // Runs even when cueBall is null and whatever autoAim is, so the circle
                        // tracks every frame; the ball list is copied into the view only when
                        // assist will run.
                        service.drawView.setWithCircle(cueBall);
                        if (service.autoAim && service.startDotView != null && service.throughDotView != null
                                && service.startTouchView != null && service.throughTouchView != null) {
                            DrawViewTextureView drawView = service.drawView;
                            ArrayList detected = drawView.balls;
                            detected.clear();
                            detected.addAll(balls);
                            drawView.onBallsUpdated();
                            service.runAssist(balls, cueBall);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            // Library-forwarding branches: each casts the slots, in slot order, to the helper's
            // parameter types.
            case 1:
                EnvelopeFileObserverIntegration.a((EnvelopeFileObserverIntegration) this.first, (IHub) this.second, (SentryOptions) this.third, (String) this.fourth);
                break;
            case 2:
                FirstDrawDoneListener.b((Window) this.first, (Window.Callback) this.second, (Runnable) this.third, (BuildInfoProvider) this.fourth);
                break;
            case 3:
                ScreenshotUtils.a((View) this.first, (Canvas) this.second, (ILogger) this.third, (CountDownLatch) this.fourth);
                break;
            default:
                // Also reached for kind 4 and any unknown kind; fourth is passed before third to
                // fit the helper's Bitmap-then-View order.
                ScreenshotRecorder.c((ScreenshotRecorder) this.first, (Window) this.second, (Bitmap) this.fourth, (View) this.third);
                break;
        }
    }
}
