/*
 * Delays a startup step once a frame is drawn: doFrame makes a Handler on the main looper and
 * posts a j_2 runnable carrying the context.
 */
package app.profile;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

public final class DelayedStartCallback implements Choreographer.FrameCallback {

    public final ProfileInstallerInitializer initializer;
    public final Context context;

    public DelayedStartCallback(ProfileInstallerInitializer delayedStart, Context context) {
        this.initializer = delayedStart;
        this.context = context;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // Throws NullPointerException here if initializer is null.
        initializer.getClass();
        Handler handler = Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(Looper.getMainLooper())
                : new Handler(Looper.getMainLooper());

        // Math.max(1000, 1) is 1000, so the jitter is 0 to 999 ms and the total delay falls
        // between 5000 and 5999 ms.
        int i = new Random().nextInt(Math.max(1000, 1));
        int waitBeforeStart = 5000;
        handler.postDelayed(new androidx.appcompat.app.j_2(this.context, 1), i + waitBeforeStart);
    }

}
