// Stand-in for Sentry session replay's screenshot recorder: only the member this app calls; does nothing.
package io.sentry.android.replay;

import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

public class ScreenshotRecorder {
    public static void c(ScreenshotRecorder recorder, Window window, Bitmap bitmap, View view) {
    }
}
