/*
 * Repeat body for a long press: run invokes the action and then re-posts this same instance on
 * service.uiHandler, so one post starts a 50 ms loop that runs until it is removed.
 */
package tasks;

import com.sylelin.remote.Floating3Service;

import kotlin.jvm.functions.Function0;

/**
 * Runs a long-pressed nudge action and repeats it every 50 ms on the service's uiHandler until the
 * handler's callbacks are removed.
 */
public final class MenuItemListener implements Runnable {
    public final Floating3Service service;
    public final Function0 action;

    public MenuItemListener(Floating3Service service, Function0 action) {
        this.service = service;
        this.action = action;
    }

    @Override
    public final void run() {
        action.invoke();
        // With a null uiHandler the action runs once and nothing repeats.
        if (service.uiHandler != null) {
            service.uiHandler.postDelayed(this, 50L);
        }
    }
}
