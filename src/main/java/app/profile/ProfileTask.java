/*
 * A Runnable that delivers one loader result when it is run, on whatever thread runs it.
 */
package app.profile;

import java.io.Serializable;

/**
 * Hands one result of a ProfileFileLoader to its listener.
 */
public final class ProfileTask implements Runnable {
    public final ProfileFileLoader loader;
    public final int resultCode;
    public final Serializable data;

    public ProfileTask(ProfileFileLoader loader, int resultCode, Serializable data) {
        this.loader = loader;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void run() {
        // The listener is read from the loader when the task runs, not when it is built. The code
        // and data are passed unchanged, and null data stays null.
        loader.listener.onResult(resultCode, data);
    }
}
