package app.collect;

public abstract class RemovalListener {
    public RemovalListener() {
    }

    public abstract void onNodeRemoved(ActivationStatus node);

    /**
     * The int argument is ignored. This behaves like the no-argument constructor.
     */
    public RemovalListener(int marker) {
    }
}
