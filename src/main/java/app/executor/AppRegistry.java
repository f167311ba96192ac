/*
 * Builds one shared AppRegistry lazily with double-checked locking: a non-null volatile read
 * returns at once, and only a null result locks and re-checks before constructing.
 */
package app.executor;

public final class AppRegistry extends androidx.core.content.pm.b {
    public static volatile AppRegistry instance;

    public final TaskExecutor executor;

    public AppRegistry() {

        this.executor = new TaskExecutor();

    }

    public static AppRegistry getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppRegistry.class) {
            if (instance == null) {
                instance = new AppRegistry();
            }

        }
        return instance;
    }


}
