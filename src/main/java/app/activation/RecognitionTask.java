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
import org.opencv.imgproc.Imgproc;

import base.Position;
import collection.Collections;
import model.Ball;

/**
 * One runnable carrying up to four untyped arguments. kind picks the call run makes and how first
 * to fourth are cast, so callers must fill the slots the matching case reads.
 */
public final class RecognitionTask implements Runnable{

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Always kind 4, which runs the default case. The view goes into third and the bitmap into
     * fourth, matching the order that case reads them.
     */
    public RecognitionTask(ScreenshotRecorder recorder, Window window, Bitmap bitmap, View view) {
        this.kind = 4;
        this.first = recorder;
        this.second = window;
        this.fourth = bitmap;
        this.third = view;
    }

    /**
     * Kind 0 expects service, cue ball (may be null), ball list and frame bitmap, in that order.
     * Any kind outside 0 to 3 runs the default case.
     */
    public RecognitionTask(Object obj, Object obj2, Object obj3, Object obj4, int i7) {
        this.kind = i7;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }


    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Floating3Service service = (Floating3Service) this.first;
                ArrayList<Ball> balls = (ArrayList<Ball>) this.third;
                Bitmap frame = (Bitmap) this.fourth;
                service.drawView.setDebugText("\u8bc6\u522b\u5e73\u5747\u8017\u65f6: " + service.averageRecognitionMs + "ms");
                // With no balls the view keeps its previous cue-ball radius.
                if (!balls.isEmpty()) {
                    // average radius of the detected balls
                    ArrayList<Float> radii = new ArrayList<>(Collections.collectionSize(balls));
                    for (Ball ball : balls) {
                        radii.add(Float.valueOf(ball.radius()));
                    }
                    double sum = 0.0;
                    int count = 0;
                    for (Number radius : radii) {
                        sum += (double) radius.floatValue();
                        // Guards the int counter, which would wrap negative after
                        // Integer.MAX_VALUE increments and corrupt the average.
                        if (++count < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                    // count is nonzero here because the list was non-empty, so NaN is never
                    // produced. Radii 10, 12 and 14 give 12.
                    float average = (float) (count == 0 ? Double.NaN : sum / count);
                    service.drawView.setCueBallRadius(average);
                }
                service.drawView.setDetectorFactor(service.detectorFactor);
                // Set before the mode switch. Branches with no cue ball turn it back off and
                // invalidate so the view redraws.
                service.drawView.setQingkong(true);
                // Branches follow the enum's declaration order, so reordering its constants
                // changes which branch runs.
                int mode = service.detectMode.ordinal();
                Ball cueBall = (Ball) this.second;
                switch (mode) {
                    case 0:
                        if (cueBall == null) {
                            service.drawView.setQingkong(false);
                            service.drawView.invalidate();
                        } else {
                            RectF bounds = service.drawBounds;
                            // Without draw bounds this branch draws nothing and issues no
                            // invalidate.
                            if (bounds != null) {
                                Position position = cueBall.position;
                                service.drawView.drawMarker(position.x.floatValue(), position.y.floatValue(), 0.0F, 0.0F, bounds);
                            }
                        }
                        break;
                    case 1:
                        // Assist runs only when enabled and all four inputs are set. Otherwise the
                        // frame only updates radius, factor and debug text.
                        if (service.assistEnabled && service.firstAssistInput != null && service.secondAssistInput != null
                                && service.thirdAssistInput != null && service.fourthAssistInput != null) {
                            service.runAssist(balls, null);
                        }
                        break;
                    case 2: {
                        Mat source = new Mat();
                        Utils.bitmapToMat(frame, source);
                        Mat converted = new Mat();
                        Imgproc.f(source, converted, 6);
                        Mat filtered = new Mat();
                        Imgproc.h(converted, filtered);
                        Mat processed = new Mat();
                        Imgproc.a(filtered, processed);
                        Mat lines = new Mat();
                        Imgproc.d(processed, lines);
                        // midpoint of the longest detected line; it is not used further
                        PointF center = null;
                        // Only a strictly longer line replaces the current one, so among equal
                        // lengths the earliest row wins.
                        double longest = 0.0;
                        int rows = lines.g();
                        for (int row = 0; row < rows; row++) {
                            double[] values = lines.d(row, 0);
                            float x1 = (float) values[0];
                            float y1 = (float) values[1];
                            float x2 = (float) values[2];
                            float y2 = (float) values[3];
                            // Endpoints (0,0) and (3,4) give length 5 and midpoint (1.5, 2).
                            double length = Math.hypot(x2 - x1, y2 - y1);
                            if (length > longest) {
                                center = new PointF((x1 + x2) / 2.0F, (y1 + y2) / 2.0F);
                                longest = length;
                            }
                        }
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
                            // The view's ball list is replaced in place before the guide is drawn,
                            // so it holds exactly this frame's balls.
                            ArrayList detected = drawView.detectedBalls;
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
                        // Receives the cue ball even when it is null.
                        service.drawView.setWithCircle(cueBall);
                        if (service.assistEnabled && service.firstAssistInput != null && service.secondAssistInput != null
                                && service.thirdAssistInput != null && service.fourthAssistInput != null) {
                            DrawViewTextureView drawView = service.drawView;
                            ArrayList detected = drawView.detectedBalls;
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
            // Kinds 1 to 4 forward to library helpers. A value of the wrong type in a slot throws
            // ClassCastException here, not at construction.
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
                ScreenshotRecorder.c((ScreenshotRecorder) this.first, (Window) this.second, (Bitmap) this.fourth, (View) this.third);
                break;
        }
    }
}
