/*
 * Creates the worker threads for an executor pool.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads and keeps them from holding the process open.
 */
public final class WorkerThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable runnable) {
        // The counter starts at zero, so the threads are named app-worker-1, app-worker-2 and so
        // on. The atomic counter keeps the numbers unique across threads.
        Thread thread = new Thread(runnable, "app-worker-" + count.incrementAndGet());
        // Daemon threads do not keep the JVM alive once all other threads have ended.
        thread.setDaemon(true);
        return thread;
    }
}
