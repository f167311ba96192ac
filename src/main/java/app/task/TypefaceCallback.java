/*
 * A callback with one method for a loaded typeface and one for a failure code.
 */
package app.task;

import android.graphics.Typeface;

/**
 * Receives a loaded typeface, or the failure reason code.
 */
public interface TypefaceCallback {
    void onTypeface(Typeface typeface);

    void onResult(int reason);
}
