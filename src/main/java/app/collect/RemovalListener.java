/*
 * Base for objects that NodeList notifies when it removes a node.
 */
package app.collect;

public abstract class RemovalListener {
    public RemovalListener() {
    }

    public abstract void onNodeRemoved(NodeEntry node);

    public RemovalListener(int marker) {
    }
}
