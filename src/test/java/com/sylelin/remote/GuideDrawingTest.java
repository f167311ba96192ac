/*
 * Checks the aim guide DrawViewTextureView draws for each DetectMode by drawing onto a bitmap
 * canvas and reading Robolectric's canvas history of lines, circles, paths and text. view() sets
 * up a view on a fixed 1000x500 table with detector factor 0.05, ball radius 10 and fansheIndex 1.
 * updateShot then sets the cue and aim points, and drawAim records what is drawn. The first test
 * goes through Floating3Service and RecognitionTask; the rest feed geometry in directly and
 * compare against hand-derived pockets, rail bounces, rail angles, bank points and ghost-ball
 * positions.
 */
package com.sylelin.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.activation.RecognitionTask;
import app.ball.Ball;
import app.detector.DetectMode;
import app.geometry.Position;
import com.sylelin.remote.view.DrawViewTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPath;

/** The detection result drawn for each mode by DrawViewTextureView. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GuideDrawingTest {
    /**
     * Tolerance for every drawn coordinate compared against a hand-computed one.
     */
    static final float E = 0.05f;
    // a 1000x500 table, detector factor 0.05: corner pockets 25 in; ball radius 10: rails inset to 10..990 x 10..490
    static final RectF TABLE = new RectF(0, 0, 1000, 500);
    /**
     * Order is top-left, top-middle, top-right, bottom-left, bottom-middle, bottom-right; corners
     * sit 25 in, which is min(1000, 500) x 0.05, and middle pockets lie on the long edges.
     */
    static final float[][] POCKETS = {{25, 25}, {500, 0}, {975, 25}, {25, 475}, {500, 500}, {975, 475}};

    static DrawViewTextureView view(DetectMode mode) {
        DrawViewTextureView view = new DrawViewTextureView(RuntimeEnvironment.getApplication(), null);
        view.setDetectorFactor(0.05f);
        view.setTableRect(TABLE);
        view.setCueBallRadius(10);
        view.setFansheIndex(1); // plain mirror bounces unless a test asks for the correction
        view.setUsePocketMode(mode);
        return view;
    }

    static ShadowLegacyCanvas draw(DrawViewTextureView view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
        // drawAim records onto this canvas; the shadow's history is then read in drawing order by
        // index.
        view.drawAim(canvas);
        return Shadow.extract(canvas);
    }

    static Ball ball(float x, float y) {
        return new Ball(new Position(x, y, 10));
    }

    static void assertLine(ShadowCanvas.LinePaintHistoryEvent line, float x1, float y1, float x2, float y2) {
        String text = "(" + line.startX + "," + line.startY + ")->(" + line.stopX + "," + line.stopY + ")";
        assertEquals(text, x1, line.startX, E);
        assertEquals(text, y1, line.startY, E);
        assertEquals(text, x2, line.stopX, E);
        assertEquals(text, y2, line.stopY, E);
    }

    /** Start and end of each drawn path leg. */
    static List<float[]> legs(ShadowLegacyCanvas canvas) {
        List<float[]> legs = new ArrayList<>();
        for (int i = 0; i < canvas.getPathPaintHistoryCount(); i++) {
            ShadowPath path = Shadow.extract(canvas.getDrawnPath(i));
            List<ShadowPath.Point> points = path.getPoints();
            ShadowPath.Point a = points.get(0);
            ShadowPath.Point b = points.get(points.size() - 1);
            legs.add(new float[]{a.getX(), a.getY(), b.getX(), b.getY()});
        }
        return legs;
    }

    static void assertLeg(float[] leg, float x1, float y1, float x2, float y2) {
        String text = Arrays.toString(leg);
        assertEquals(text, x1, leg[0], E);
        assertEquals(text, y1, leg[1], E);
        assertEquals(text, x2, leg[2], E);
        assertEquals(text, y2, leg[3], E);
    }

    @Test
    public void recognitionResultIsDrawnAsTheServiceModeSays() {
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        DrawViewTextureView view = service.drawView;
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Ball cue = new Ball(new Position(150, 120, 12));
        ArrayList<Ball> balls = new ArrayList<>(Arrays.asList(cue, new Ball(new Position(300, 200, 14))));

        // SIXLINE: lines from the detected cue ball to the six pockets of the service's table
        new RecognitionTask(service, cue, balls, frame, 0).run();
        // The drawn radius is the mean of the two detected balls, (12 + 14) / 2 = 13.
        assertEquals(13f, view.getCueBallRadius(), E);
        ShadowLegacyCanvas canvas = draw(view);
        float w = service.tableRect.width();
        float h = service.tableRect.height();
        // Pockets are derived from the service's own table size and scaleFactor, the same rule
        // POCKETS follows for the fixed table.
        float in = Math.min(w, h) * service.scaleFactor;
        float[][] pockets = {{in, in}, {w / 2, 0}, {w - in, in}, {in, h - in}, {w / 2, h}, {w - in, h - in}};
        assertEquals(6, canvas.getLinePaintHistoryCount());
        for (int i = 0; i < 6; i++) {
            assertLine(canvas.getDrawnLine(i), 150, 120, pockets[i][0], pockets[i][1]);
        }

        // a frame without a cue ball clears the guide
        new RecognitionTask(service, null, balls, frame, 0).run();
        assertEquals(0, draw(view).getLinePaintHistoryCount());

        // the mode button picks FAN: the path runs from the aim handle, labelled with its angle
        TestSupport.find(service, R.id.toggle_button).performClick();
        assertEquals(DetectMode.FAN, service.lineMode);
        new RecognitionTask(service, cue, balls, frame, 0).run();
        canvas = draw(view);
        List<float[]> legs = legs(canvas);
        // With the default reflection count FAN draws three legs, the first starting at the
        // service's start handle, plus one angle label.
        assertEquals(3, legs.size());
        assertEquals(service.startPoint.x, legs.get(0)[0], E);
        assertEquals(service.startPoint.y, legs.get(0)[1], E);
        assertEquals(1, canvas.getTextHistoryCount());
        assertTrue(canvas.getDrawnTextEvent(0).text.endsWith("°"));
    }

    @Test
    public void sixLinePocketsFollowTheTableAndOrientation() {
        DrawViewTextureView view = view(DetectMode.SIXLINE);
        // The aim point (0, 0) is passed, but the expected lines and pocket circles all come from
        // the cue at (400, 300).
        view.updateShot(400, 300, 0, 0, TABLE);
        ShadowLegacyCanvas canvas = draw(view);
        assertEquals(6, canvas.getLinePaintHistoryCount());
        assertEquals(6, canvas.getCirclePaintHistoryCount());
        for (int i = 0; i < 6; i++) {
            assertLine(canvas.getDrawnLine(i), 400, 300, POCKETS[i][0], POCKETS[i][1]);
            assertEquals(POCKETS[i][0], canvas.getDrawnCircle(i).centerX, E);
            assertEquals(POCKETS[i][1], canvas.getDrawnCircle(i).centerY, E);
        }

        // in portrait the middle pockets sit on the left and right edges
        RuntimeEnvironment.setQualifiers("port");
        view.setTableRect(TABLE);
        canvas = draw(view);
        assertLine(canvas.getDrawnLine(1), 400, 300, 0, 250);
        assertLine(canvas.getDrawnLine(4), 400, 300, 1000, 250);

        view.setQingkong(false);
        // With setQingkong(false), the same SIXLINE view draws no lines.
        assertEquals(0, draw(view).getLinePaintHistoryCount());
    }

    @Test
    public void fanLabelsTheFirstLegWithItsRailAngle() {
        DrawViewTextureView view = view(DetectMode.FAN);
        float cos = (float) Math.cos(Math.toRadians(30));
        // sin 30° is exactly 0.5, so only the cosine needs computing.
        float sin = 0.5f;

        // 30° down into the bottom rail: meets it at x = 500 + 240 / tan 30°, label 30°
        view.updateShot(500, 250, 500 + 100 * cos, 250 + 100 * sin, TABLE);
        ShadowLegacyCanvas canvas = draw(view);
        List<float[]> legs = legs(canvas);
        assertEquals(3, legs.size());
        // From y 250 down to the inset rail at 490 is 240; the run is 240 x cos / sin, about
        // 415.7, so the first leg hits at x about 915.7.
        float hitX = 500 + 240 * cos / sin;
        assertLeg(legs.get(0), 500, 250, hitX, 490);
        // mirrored off the bottom, the second leg climbs at 30° to the right rail
        assertLeg(legs.get(1), hitX, 490, 990, 490 - (990 - hitX) * sin / cos);
        assertEquals(1, canvas.getTextHistoryCount());
        assertEquals("30°", canvas.getDrawnTextEvent(0).text);
        assertEquals((500 + hitX) / 2, canvas.getDrawnTextEvent(0).x, E);
        // The label sits at the midpoint of the first leg: x = (500 + 915.7) / 2, about 707.8, and
        // y = (250 + 490) / 2 = 370.
        assertEquals(370f, canvas.getDrawnTextEvent(0).y, E);

        // the same heading into the right rail makes 60° with it
        view.updateShot(900, 250, 900 + 100 * cos, 250 + 100 * sin, TABLE);
        assertEquals("60°", draw(view).getDrawnTextEvent(0).text);

        view.setMaxReflections(5);
        // The leg count follows maxReflections up to 5 but caps at 6, since 9 still yields six
        // legs.
        assertEquals(5, legs(draw(view)).size());
        view.setMaxReflections(9);
        assertEquals(6, legs(draw(view)).size());
    }

    @Test
    public void fanCorrectsOnlyTheFirstBounceWhenFansheIndexIsZero() {
        DrawViewTextureView view = view(DetectMode.FAN);
        view.updateShot(300, 250, 400, 350, TABLE); // 45° into the bottom rail

        // plain mirror: leaves at -45°
        float[] second = legs(draw(view)).get(1);
        assertEquals(-45.0, Math.toDegrees(Math.atan2(second[3] - second[1], second[2] - second[0])), 0.01);

        // table correction at 45° incidence is 4.5°: leaves at -49.5°; the next bounce is a plain mirror
        view.setFansheIndex(0);
        // Only the first bounce is corrected. The second leg leaves at -49.5° and the third
        // mirrors it to +49.5°; a negative atan2 angle points up the screen.
        List<float[]> legs = legs(draw(view));
        second = legs.get(1);
        float[] third = legs.get(2);
        assertEquals(-49.5, Math.toDegrees(Math.atan2(second[3] - second[1], second[2] - second[0])), 0.01);
        assertEquals(49.5, Math.toDegrees(Math.atan2(third[3] - third[1], third[2] - third[0])), 0.01);
    }

    @Test
    public void oneLineDrawsTheDirectLineOrTheOneRailBank() {
        DrawViewTextureView view = view(DetectMode.ONELINE);

        // aimed straight at the bottom-right pocket: one direct line
        view.updateShot(300, 250, 975, 475, TABLE);
        ShadowLegacyCanvas canvas = draw(view);
        assertEquals(1, canvas.getLinePaintHistoryCount());
        assertLine(canvas.getDrawnLine(0), 300, 250, 975, 475);

        // aimed at the top-left pocket's mirror below the bottom rail (25, 2 * 490 - 25):
        // the bank point lies on the inset bottom rail, then the line runs to the pocket
        view.updateShot(300, 250, 25, 955, TABLE);
        canvas = draw(view);
        assertEquals(2, canvas.getLinePaintHistoryCount());
        // The line from (300, 250) to (25, 955) drops 705 while moving 275 left; at y 490 (a drop
        // of 240) x is 300 - 275 x 240 / 705, about 206.4.
        float railX = 300 - 275 * 240f / 705;
        assertLine(canvas.getDrawnLine(0), 300, 250, railX, 490);
        assertLine(canvas.getDrawnLine(1), railX, 490, 25, 25);

        // fansheIndex 0 shifts the mirror away from the cue by objectBallRadius times the offset
        view.setFansheIndex(0);
        view.setObjectBallRadius(0.2);
        // mirrorX = 25 - 275 x 0.2 = -30, giving railX = 300 - 330 x 240 / 705, about 187.7; the
        // second line still ends at the real pocket (25, 25).
        float mirrorX = 25 - (300 - 25) * 0.2f;
        view.updateShot(300, 250, mirrorX, 955, TABLE);
        canvas = draw(view);
        railX = 300 + (mirrorX - 300) * 240f / 705;
        assertLine(canvas.getDrawnLine(0), 300, 250, railX, 490);
        assertLine(canvas.getDrawnLine(1), railX, 490, 25, 25);
    }

    @Test
    public void passShotAimsAtTheGhostOfTheBestUnblockedBall() {
        DrawViewTextureView view = view(DetectMode.PASS);
        Ball struck = ball(700, 300);
        // Balls are added straight to the view's public list; the cue and target come from
        // updateShot.
        view.balls.add(struck);
        view.updateShot(100, 250, 300, 250, TABLE); // cue ball to target ball, heading right

        // best: struck ball into the bottom-right pocket; ghost = ball - 2r * unit(ball -> pocket)
        assertPass(draw(view), 700, 300, 975, 475);

        // a ball on that pocket line blocks it: the top-right pocket is next best
        view.balls.add(ball(837.5f, 387.5f));
        // (837.5, 387.5) is the midpoint of the ball-to-pocket segment, so it lies squarely on
        // that line.
        assertPass(draw(view), 700, 300, 975, 25);

        // an excluded ball is never struck
        view.balls.clear();
        struck.excluded = true;
        view.balls.add(struck);
        ShadowLegacyCanvas canvas = draw(view);
        assertEquals(0, canvas.getLinePaintHistoryCount());
        assertEquals(0, canvas.getCirclePaintHistoryCount());
    }

    static void assertPass(ShadowLegacyCanvas canvas, float bx, float by, float px, float py) {
        // The ghost stands 20 (two radii) back from the struck ball, away from the pocket. For the
        // ball (700, 300) and pocket (975, 475) the length is about 326.0, giving the ghost about
        // (683.1, 289.3). The first line runs from the target point (300, 250) to the ghost;
        // circles mark the ghost and then the pocket.
        float len = (float) Math.hypot(px - bx, py - by);
        float gx = bx - 20 * (px - bx) / len;
        float gy = by - 20 * (py - by) / len;
        assertEquals(2, canvas.getLinePaintHistoryCount());
        assertLine(canvas.getDrawnLine(0), 300, 250, gx, gy);
        assertLine(canvas.getDrawnLine(1), bx, by, px, py);
        assertEquals(gx, canvas.getDrawnCircle(0).centerX, E);
        assertEquals(gy, canvas.getDrawnCircle(0).centerY, E);
        assertEquals(px, canvas.getDrawnCircle(1).centerX, E);
        assertEquals(py, canvas.getDrawnCircle(1).centerY, E);
    }

    @Test
    public void hookBouncesOnceAndStopsAtAStruckBall() {
        DrawViewTextureView view = view(DetectMode.HOOK);
        view.setWithCircle(ball(300, 350)); // 45° down-right from the cue ball
        view.balls.add(ball(320, 370)); // on the first leg: only the second leg is tested
        view.updateShot(200, 250, 300, 350, TABLE);

        // The first leg runs 45° from (200, 250) down to the inset bottom rail at (440, 490), and
        // the mirror sends it up to the top rail at (920, 10). The ball at (320, 370) on the first
        // leg does not shorten it.
        List<float[]> legs = legs(draw(view));
        assertEquals(2, legs.size());
        assertLeg(legs.get(0), 200, 250, 440, 490);
        assertLeg(legs.get(1), 440, 490, 920, 10);

        // a ball on the second leg: the path stops where the balls touch (2r short of its centre),
        // goes to its centre and on to the rail, marked with a dot
        Ball hit = ball(600, 330);
        view.balls.add(hit);
        ShadowLegacyCanvas canvas = draw(view);
        legs = legs(canvas);
        // (600, 330) lies on the second leg, which climbs at 45°. Contact happens when the moving
        // ball's centre is 20 short of it along that line, at (600 - 14.14, 330 + 14.14), since 20
        // / √2 ≈ 14.14.
        float touch = 20 / (float) Math.sqrt(2);
        assertEquals(4, legs.size());
        assertLeg(legs.get(1), 440, 490, 600 - touch, 330 + touch);
        assertLeg(legs.get(2), 600 - touch, 330 + touch, 600, 330);
        assertLeg(legs.get(3), 600, 330, 920, 10);
        // A single dot marks the end of the path on the top rail at x 920.
        assertEquals(1, canvas.getCirclePaintHistoryCount());
        assertEquals(920f, canvas.getDrawnCircle(0).centerX, E);

        // the ball at the aim target is not struck
        view.updateShot(200, 250, 600, 330, TABLE);
        // With the aim at the ball's own centre, the path keeps its two unbroken legs, ending at
        // (920, 10) as before.
        legs = legs(draw(view));
        assertEquals(2, legs.size());
        assertLeg(legs.get(1), 440, 490, 920, 10);
    }
}
