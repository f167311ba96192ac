// Stand-in for Sentry Android's screenshot helper: only the member this app calls; does nothing.
package io.sentry.android.core.internal.util;

import android.graphics.Canvas;
import android.view.View;
import io.sentry.ILogger;
import java.util.concurrent.CountDownLatch;

public class ScreenshotUtils {
    public static void a(View view, Canvas canvas, ILogger logger, CountDownLatch latch) {
    }
}
