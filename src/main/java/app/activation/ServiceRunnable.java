/*
 * Runs a delayed step that only writes a debug log line.
 */
package app.activation;

import android.util.Log;

/**
 * Posted 200 ms after the settings' OK button has closed the settings window.
 */
public final class ServiceRunnable implements Runnable {
    /**
     * Stored but never read by run.
     */
    public final int kind;

    public ServiceRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Logs under the Floating3Service tag and changes no state.
        Log.d("Floating3Service", "设置已确认");
    }
}
