/*
 * Checks ball detection on synthetic frames. table() paints coloured discs on a green 640x320
 * bitmap, and detect() runs TaskRunner kind 3 on it. detect() then pulls the RecognitionTask that
 * TaskRunner posted off the main queue without running it, so the cue (second) and ball list
 * (third) can be read directly. Scheme maps are reset before each test and b.C(null, null) runs
 * after each, since detection reads shared static state. The tests cover cue choice, the frames
 * processed before and after b.C(service, "t"), per-game colour ranges, empty frames, and the
 * ten-frame timing average.
 */
package com.sylelin.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.pm.b;

import java.util.List;

import app.activation.RecognitionTask;
import app.ball.Ball;
import app.ball.SchemeScales;
import app.detector.DetectorSchemes;
import app.task.TaskRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A captured frame goes through TaskRunner kind 3 and its result is posted. */
@RunWith(RobolectricTestRunner.class)
public class DetectionTest {
    /**
     * Opaque ARGB values; GREEN is the cloth wherever no disc covers a pixel.
     */
    static final int GREEN = 0xFF0A5A1E;
    static final int WHITE = 0xFFFFFFFF;
    // chosen to stand out in the grey image HoughCircles reads; a saturated red (0xFFD01010) does not
    static final int BLUE = 0xFF1040E6;
    static final int YELLOW = 0xFFF0D000;
    static final int BLACK = 0xFF101010;

    @Before
    public void cleanSchemes() {
        // other tests may have saved scheme parameters; detection reads the shared maps
        DetectorSchemes.schemes.putAll(DetectorSchemes.schemeEntries);
        SchemeScales.scales.clear();
    }

    @After
    public void dropToken() {
        // Runs after every test, failing ones included, so a b.C(service, "t") made in one test is
        // not still in effect when cueNeedsTokenAndSchemeRangeAndEmptyFrameStillPosts starts.
        b.C(null, null);
    }

    /** A 640x320 green table (r = 640 / 64 = 10) with discs {cx, cy, radius, colour}. */
    static Bitmap table(int[]... discs) {
        int w = 640;
        int h = 320;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int colour = GREEN;
                for (int[] d : discs) {
                    int dx = x - d[0];
                    int dy = y - d[1];
                    // A pixel is inside a disc when its squared distance is at most r squared. For
                    // example, (126, 108) is inside the disc at (120, 100) with r 10, since 36 +
                    // 64 = 100. Where discs overlap, the later disc wins.
                    if (dx * dx + dy * dy <= d[2] * d[2]) {
                        colour = d[3];
                    }
                }
                // Row-major layout, matching the stride w passed to setPixels.
                px[y * w + x] = colour;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Runs detection as the capture worker does and takes the task it posted off the main queue. */
    static RecognitionTask detect(Floating3Service service, Bitmap frame) {
        // With the region set to the whole frame, detected coordinates equal bitmap coordinates,
        // which the assertions rely on.
        service.detectRegion = new Rect(0, 0, frame.getWidth(), frame.getHeight());
        new TaskRunner(service, 3, frame).run();
        // Walks the main queue's message list through its private mMessages and next fields to
        // find the first RecognitionTask without running anything queued; it depends on those
        // MessageQueue field names.
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (message != null && !(message.getCallback() instanceof RecognitionTask)) {
            message = ReflectionHelpers.getField(message, "next");
        }
        assertNotNull("nothing posted", message);
        RecognitionTask task = (RecognitionTask) message.getCallback();
        // Removing the callback stops the task from running later when the same test idles the
        // looper, so each detect call leaves the queue as it found it.
        service.handler.removeCallbacks(task);
        assertSame(service, task.first);
        assertSame(frame, task.fourth);
        assertEquals(0, task.kind);
        return task;
    }

    static void assertBall(Ball ball, float x, float y, float r) {
        assertNotNull(ball);
        // Each coordinate and the radius may be off by up to 2 px.
        assertEquals(x, ball.getX(), 2f);
        assertEquals(y, ball.getY(), 2f);
        assertEquals(r, ball.getRadius(), 2f);
    }

    static Ball near(List<Ball> balls, float x, float y) {
        for (Ball ball : balls) {
            // Returns the first ball within 4 px of the point; the error message lists every ball
            // found, to make a miss readable.
            if (Math.hypot(ball.getX() - x, ball.getY() - y) < 4) {
                return ball;
            }
        }
        throw new AssertionError("no ball near " + x + "," + y + " in " + describe(balls));
    }

    static String describe(List<Ball> balls) {
        StringBuilder text = new StringBuilder();
        for (Ball ball : balls) {
            text.append(String.format("(%.1f,%.1f r%.1f) ", ball.getX(), ball.getY(), ball.getRadius()));
        }
        return text.toString();
    }

    @Test
    public void frameFromCaptureIsDrawnOnTheOverlay() {
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        b.C(service, "t");
        // Three discs of radius 10, the radius the table doc derives as 640 / 64.
        Bitmap frame = table(new int[]{120, 100, 10, WHITE}, new int[]{300, 200, 10, BLUE}, new int[]{480, 120, 10, YELLOW});
        service.detectRegion = new Rect(0, 0, frame.getWidth(), frame.getHeight());

        // This test lets the posted task run: TaskRunner works synchronously, then idling the
        // looper runs the RecognitionTask, which updates drawView.
        new TaskRunner(service, 3, frame).run();
        shadowOf(Looper.getMainLooper()).idle();

        // SIXLINE: the guide starts at the detected cue ball, sized by the balls' mean radius
        assertEquals(120f, service.drawView.cueBall.x, 2f);
        assertEquals(100f, service.drawView.cueBall.y, 2f);
        assertEquals(10f, service.drawView.getCueBallRadius(), 2f);
        // One fast frame on a small bitmap gives an average of 0 ms, and detectCount rises from 0
        // to 1.
        assertEquals("识别平均耗时: 0ms", service.drawView.getDebugText());
        assertEquals(1, service.detectCount);
    }

    @Test
    public void ballsAtTheDrawnCentresAndTheLargestWhiteIsTheCue() {
        Floating3Service service = TestSupport.createService("landscape");
        b.C(service, "t");
        Bitmap frame = table(new int[]{100, 80, 10, WHITE}, new int[]{260, 220, 14, WHITE},
                new int[]{400, 90, 10, BLUE}, new int[]{540, 240, 10, YELLOW}, new int[]{420, 250, 10, BLACK});

        RecognitionTask task = detect(service, frame);

        List<Ball> balls = (List<Ball>) task.third;
        assertEquals(describe(balls), 5, balls.size());
        assertBall(near(balls, 100, 80), 100, 80, 10);
        assertBall(near(balls, 260, 220), 260, 220, 14);
        assertBall(near(balls, 400, 90), 400, 90, 10);
        assertBall(near(balls, 540, 240), 540, 240, 10);
        assertBall(near(balls, 420, 250), 420, 250, 10);
        // Two whites are present; the r 14 disc at (260, 220) is chosen over the r 10 one at (100,
        // 80).
        assertBall((Ball) task.second, 260, 220, 14);
    }

    @Test
    public void cueNeedsTokenAndSchemeRangeAndEmptyFrameStillPosts() {
        Floating3Service service = TestSupport.createService("landscape");
        Bitmap frame = table(new int[]{200, 150, 10, WHITE}, new int[]{450, 150, 10, BLUE});

        // no token: no first pass, balls are still found
        RecognitionTask task = detect(service, frame);
        assertNull(task.second);
        assertEquals(2, ((List<?>) task.third).size());

        b.C(service, "t");
        // The same frame, once b.C(service, "t") has run, yields the white at (200, 150) as cue.
        assertBall((Ball) detect(service, frame).second, 200, 150, 10);

        // a light grey ball (value 215) is outside 零一's white range (value >= 232) but inside 零四's (>= 170)
        Bitmap grey = table(new int[]{320, 160, 10, 0xFFD7D7D7});
        assertNull(detect(service, grey).second);
        // Switching selectedGame makes detection use the other scheme's ranges, so the same grey
        // disc now counts as the cue.
        service.selectedGame = "零四";
        assertBall((Ball) detect(service, grey).second, 320, 160, 10);

        // an empty table: no balls, no cue, the result is posted all the same
        task = detect(service, table());
        assertNull(task.second);
        assertTrue(((List<?>) task.third).isEmpty());
    }

    @Test
    public void timingIsAveragedEveryTenFrames() {
        Floating3Service service = TestSupport.createService("landscape");
        Bitmap frame = table();

        // Below ten frames, a detection only adds one to the count and its time to the total;
        // averageDetectTime keeps its old 77.
        service.detectCount = 3;
        service.totalDetectTime = 300;
        service.averageDetectTime = 77;
        long took = timed(service, frame);
        assertEquals(4, service.detectCount);
        assertTrue(service.totalDetectTime >= 300 && service.totalDetectTime <= 300 + took);
        assertEquals("the last average stays between resets", 77, service.averageDetectTime);

        // Count 9 makes this the tenth frame. The average becomes (9000 + took) / 10, so at least
        // 900 (for example took = 5 gives 900 by integer division), and count and total reset to
        // 0.
        service.detectCount = 9;
        service.totalDetectTime = 9000;
        took = timed(service, frame);
        assertEquals(0, service.detectCount);
        assertEquals(0, service.totalDetectTime);
        assertTrue(service.averageDetectTime >= 900 && service.averageDetectTime <= (9000 + took) / 10);
    }

    static long timed(Floating3Service service, Bitmap frame) {
        // Wall-clock time around the whole detect call bounds from above the time the service can
        // have added to its total.
        long start = System.currentTimeMillis();
        detect(service, frame);
        return System.currentTimeMillis() - start;
    }
}
