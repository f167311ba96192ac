/*
 * Runs each submitted Runnable at once on the calling thread; the int constructor argument is
 * ignored.
 */
package app.profile;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {

    public DirectExecutor() {}

    public DirectExecutor(int kind) {}

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
