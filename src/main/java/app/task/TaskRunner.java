/*
 * Runs one of several deferred actions chosen by kind, casting target and payload to the types
 * that branch expects, so a wrong pairing fails with ClassCastException. Most branches forward the
 * payload to a callback, an executor or a static Sentry helper. Kind 3 finds balls in a captured
 * bitmap with two OpenCV Hough circle passes, updates the service's shared timing counters, and
 * posts the result to the service handler. Every kind above 11 or below 0 takes the drag-tag
 * branch.
 */
package app.task;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import app.activation.RecognitionTask;
import app.ball.Ball;
import app.ball.SchemeScales;
import app.detector.DetectorConfig;
import app.detector.DetectorSchemes;
import app.detector.PresetTable;
import app.detector.WhiteDetectorConfig;
import app.drag.DragTouchListener;
import app.geometry.Position;
import org.opencv.core.Size;

import com.sylelin.remote.Floating3Service;
import com.sylelin.remote.api.AppApiClient;

import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.android.core.internal.util.SentryFrameMetricsCollector;
import io.sentry.cache.PersistingScopeObserver;
import io.sentry.protocol.Contexts;
import io.sentry.protocol.Request;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public final class TaskRunner implements Runnable {
  public final int kind;
  public final Object target;
  public final Object payload;

  /**
   * Argument order differs from field order: target first, then kind, then payload.
   */
  public TaskRunner(Object target, int kind, Object payload) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void run() {
    // No check precedes the casts, so callers must pair each kind with its matching target and
    // payload types.
    Object p = payload; Object t = target; switch (kind) {
      case 0:
        {
          Typeface typeface = (Typeface) p;
          TypefaceCallback callback = (TypefaceCallback) t;
          callback.onTypeface(typeface);
          return;
        }
      case 1:
        {
          Runnable runnable = (Runnable) p;
          androidx.appcompat.app.m_2 executor = (androidx.appcompat.app.m_2) t;
          // The finally block makes executor.a() run even when the runnable throws; the exception
          // still propagates afterwards.
          try {
            runnable.run();
          } finally {
            executor.a();
          }
          return;
        }
      case 2:
        {
          Object arg = p;
          AppApiClient.ApiCallback callback = (AppApiClient.ApiCallback) t;
          // The payload stays an uncast Object and goes to the callback unchanged.
          AppApiClient.invokeSuccessCallback(callback, arg);
          return;
        }
      case 3:
        {
          Bitmap bitmap = (Bitmap) p;
          Floating3Service svc = (Floating3Service) t;
          // Timing covers both detection passes and their Mat conversions, up to just before the
          // result is posted.
          long startTime = System.currentTimeMillis();
          // Expected ball radius in pixels from the larger side of the region: a 640 by 360 region
          // gives 640 / 64 = 10.
          float r = (float) Math.max(svc.detectRegion.width(), svc.detectRegion.height()) / 64;

          Map<String, Float> scaleMap = SchemeScales.scales;
          // A per-game scale replaces the divisor 64 when one exists; with scale 32 the same
          // region gives r = 20.
          if (svc.selectedGame != null) {
            Float scale = scaleMap.get(svc.selectedGame);
            if (scale != null) {
              r = (float) Math.max(svc.detectRegion.width(), svc.detectRegion.height()) / scale;
            }
          }

          Ball cueBall;

          // When this gate is false, the first pass is skipped and cueBall stays null.
          if (!androidx.core.content.pm.b.f()) {
            cueBall = null;
          } else {
            Map<String, WhiteDetectorConfig> schemes = DetectorSchemes.schemes;
            WhiteDetectorConfig config = schemes.get(svc.selectedGame);
            // Falls back to the config under the fixed default key when the lookup returns null.
            if (config == null) {
              config = schemes.get("零一");
            }

            Mat mat = new Mat();
            Utils.bitmapToMat(bitmap, mat);
            Mat mat2 = new Mat();
            Imgproc.cvtColor(mat, mat2, Imgproc.COLOR_BGR2HSV);
            Mat mat3 = new Mat();
            // The mask is non-zero only where HSV pixels fall in the config's white range, so
            // Hough sees only white regions.
            Core.inRange(mat2, config.lowerWhite, config.upperWhite, mat3);

            Mat mat4 = new Mat();
            int margin = 8;
            // Radius bounds are r minus and plus the margin, truncated to int: r = 10 searches
            // radii 2 to 18.
            Imgproc.HoughCircles(
                mat3,
                mat4,
                Imgproc.HOUGH_GRADIENT,
                config.dp,
                config.minDist,
                config.param1,
                config.param2,
                (int) (r - margin),
                (int) (r + margin));
            ArrayList arrayList = new ArrayList();

            // HoughCircles returns a 1 by N matrix of (x, y, radius) triples, so the column count
            // is the circle count.
            int size = mat4.cols();
            for (int index = 0; index < size; index++) {
              double[] circle = mat4.get(0, index);
              if (circle != null) {
                float x = (float) circle[0];
                float y = (float) circle[1];
                float radius = (float) circle[2];
                Log.d("detectCircles", "圆[" + index + "]: center=(" + x + ", " + y + "), 半径=" + radius);
                arrayList.add(new Ball(new Position(x, y, radius)));
              }
            }
            Log.d("detectCircles", "最终有效圆个数: " + arrayList.size());

            // keep the circle with the largest radius
            Iterator it = arrayList.iterator();
            // Keeps the circle with the largest radius. On ties the earliest one wins, and with no
            // circles cueBall is null.
            if (it.hasNext()) {
              Object largest = it.next();
              if (it.hasNext()) {
                float largestRadius = ((Ball) largest).getRadius();
                do {
                  Object next = it.next();
                  float radius = ((Ball) next).getRadius();
                  // Only a strictly larger radius replaces the current one: radii 12 then 12 keep
                  // the first, 12 then 14 switch to 14.
                  if (Float.compare(largestRadius, radius) < 0) {
                    largest = next;
                    largestRadius = radius;
                  }
                } while (it.hasNext());
              }
              cueBall = (Ball) largest;
            } else cueBall = null;

            // Native Mat memory is released only after the loop has copied circle data into Ball
            // objects.
            mat.release();
            mat2.release();
            mat3.release();
            mat4.release();
          }

          // The second pass reads the preset table, separate from the white-detector schemes, with
          // the same fallback key.
          Object scheme = ((Map) PresetTable.PRESETS).get(svc.selectedGame);
          if (scheme == null) {
            scheme = ((Map) PresetTable.PRESETS).get("零一");
          }
          DetectorConfig config2 = (DetectorConfig) scheme;
          Mat mat = new Mat();
          Utils.bitmapToMat(bitmap, mat);
          Mat mat2 = new Mat();
          // A 5 by 5 box blur precedes grayscale conversion, since HOUGH_GRADIENT needs a
          // single-channel image.
          Imgproc.blur(mat, mat2, new Size(5.0, 5.0));
          Mat mat3 = new Mat();
          Imgproc.cvtColor(mat2, mat3, Imgproc.COLOR_BGR2GRAY);

          Mat mat4 = new Mat();
          // Unlike the first pass, dp is fixed at 1.0; the bounds equal the first pass's for the
          // same r.
          Imgproc.HoughCircles(mat3, mat4, Imgproc.HOUGH_GRADIENT, 1.0, config2.minDist, config2.param1, config2.param2,
            (int) (r - 8), (int) (r + 8));
          ArrayList arrayList = new ArrayList();

          // With no circles the list stays empty but is still posted, so the recognition step
          // receives a list, not null.
          if (mat4.empty()) {
            Log.w("BallDetect", "⚠️ 未检测到任何圆");
          } else {
            int count = mat4.cols();
            Log.d("BallDetect", "✅ 检测到圆数量: " + count);

            for (int index = 0; index < count; index++) {
              double[] circle = mat4.get(0, index);
              // Entries shorter than three values are logged and skipped instead of indexed.
              if (circle != null && circle.length >= 3) {
                float x = (float) circle[0], y = (float) circle[1], radius = (float) circle[2];
                arrayList.add(new Ball(new Position(x, y, radius)));
              } else {
                Log.w("BallDetect", "⚠️ 第 " + index + " 个圆数据为空或格式异常: " +
                  (circle != null ? Arrays.toString(circle) : String.valueOf((Object) null)));
              }
            }
          }

          mat3.release();
          mat2.release();
          mat.release();
          mat4.release(); // free memory manually

          // average the detection time over every 10 runs
          long endTime = System.currentTimeMillis();
          long elapsed = endTime - startTime;
          // These counters live on the service and persist across calls to this branch.
          svc.totalDetectTime += elapsed;
          int runs = svc.detectCount + 1;
          svc.detectCount = runs;
          // Ten runs totalling 530 ms give averageDetectTime = 530 / 10 = 53 by integer division,
          // then both counters restart at zero.
          if (runs >= 10) {
            svc.averageDetectTime = svc.totalDetectTime / (long) runs;
            svc.detectCount = 0;
            svc.totalDetectTime = 0L;
          }
          // RecognitionTask runs later on the handler's thread; cueBall may be null, and the
          // bitmap is handed on without being recycled here.
          svc.handler.post(new RecognitionTask(svc, cueBall, arrayList, bitmap, 0));

          return;
        }
      case 4:
        {
          // Kinds 4 to 11 only unpack the payload and call a static helper on the Sentry target,
          // so their effect lives in those helpers.
          ILogger logger = (ILogger) p;
          SentryFrameMetricsCollector collector = (SentryFrameMetricsCollector) t;
          SentryFrameMetricsCollector.a(collector, logger);
          return;
        }
      case 5:
        {
          SentryId sentryId = (SentryId) p;
          PersistingScopeObserver obs = (PersistingScopeObserver) t;
          PersistingScopeObserver.d(obs, sentryId);
          return;
        }
      case 6:
        {
          String txt = (String) p;
          PersistingScopeObserver obs = (PersistingScopeObserver) t;
          PersistingScopeObserver.f(obs, txt);
          return;
        }
      case 7:
        {
          User user = (User) p;
          PersistingScopeObserver obs = (PersistingScopeObserver) t;
          PersistingScopeObserver.h(obs, user);
          return;
        }
      case 8:
        {
          SentryLevel lvl = (SentryLevel) p;
          PersistingScopeObserver obs = (PersistingScopeObserver) t;
          PersistingScopeObserver.k(obs, lvl);
          return;
        }
      case 9:
        {
          // This r is a Runnable, unrelated to the radius in kind 3.
          Runnable r = (Runnable) p;
          PersistingScopeObserver.b((PersistingScopeObserver) t, r);
          return;
        }
      case 10:
        {
          Request req = (Request) p;
          PersistingScopeObserver obs = (PersistingScopeObserver) t;
          PersistingScopeObserver.g(obs, req);
          return;
        }
      case 11:
        {
          Contexts ctx = (Contexts) p;
          PersistingScopeObserver obs = (PersistingScopeObserver) t;
          PersistingScopeObserver.i(obs, ctx);
          return;
        }
      default:
        {
          // Reached by every kind not listed above, including negative values.
          DragTouchListener dtl = (DragTouchListener) t;
          View[] views = (View[]) p;
          // A tag id of -1 skips that step; otherwise each view gets the current System.nanoTime()
          // under downTagId.
          if (!(dtl.downTagId == -1)) {
            for (View v : views) {
              v.setTag(dtl.downTagId, Long.valueOf(System.nanoTime()));
            }
          }
          // The up tag is cleared after the down stamp, so when both ids are set, one run does
          // both.
          if (!(dtl.upTagId == -1)) {
            for (View v : views) {
              v.setTag(dtl.upTagId, null);
            }
          }
          return;
        }
    }
  }
}
