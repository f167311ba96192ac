// Stand-in for Sentry Android's first-draw listener: only the member this app calls; does nothing.
package io.sentry.android.core.internal.util;

import android.view.Window;
import io.sentry.android.core.BuildInfoProvider;

public class FirstDrawDoneListener {
    /**
     * onDrawn is never run here; Sentry's listener runs its callback after the window's first
     * draw.
     */
    public static void b(Window window, Window.Callback callback, Runnable onDrawn, BuildInfoProvider info) {
    }
}
