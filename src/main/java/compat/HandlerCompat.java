package compat;

import android.os.Handler;
import android.os.Looper;

public final class HandlerCompat {
    private HandlerCompat() {
    }

    /**
     * A handler whose messages are not held behind synchronization barriers (API 28 and up).
     */
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
