/*
 * Keeps the activation token in one static field for the life of the process, so every caller sees
 * the same value. The field starts null, and f reports whether C has stored something since. P is
 * a separate rounding helper.
 */
package androidx.core.content.pm;

import android.content.Context;

/**
 * Base of the app's registries. Holds the activation token in memory for the running process.
 */
public abstract class b {
    private static volatile String token;

    /**
     * Holds the raw token; null clears it.
     */
    public static void C(Context context, String rawToken) {
        // The context is not used. The value lives only in memory, so a new process starts with no
        // token.
        token = rawToken;
    }

    /**
     * Whether a token is held.
     */
    public static boolean f() {
        return token != null;
    }

    /**
     * Rounds a pixel value to the nearest int.
     */
    public static int P(float value) {
        // Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
        return Math.round(value);
    }
}
