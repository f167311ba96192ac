/*
 * Holds a fixed pool of four threads from WorkerThreadFactory; tasks beyond four wait in the
 * pool's queue.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor extends androidx.core.content.pm.b {

    public final ExecutorService executor;
    public Object tag;


    public TaskExecutor() {

        this.executor = Executors.newFixedThreadPool(4 , new WorkerThreadFactory());
    }
}
