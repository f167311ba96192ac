/*
 * Walks a NodeList forward from head, returning each NodeEntry, and keeps its place when the node
 * it stands on is removed. atHead means no node has been returned yet, or the walk fell back
 * before the first node.
 */
package app.collect;

import java.util.Iterator;

public final class ForwardIterator extends RemovalListener implements Iterator {
    public final NodeList list;
    public NodeEntry current;
    public boolean atHead;

    public ForwardIterator(NodeList list) {
        super(0);
        this.list = list;
        this.atHead = true;
    }

    @Override
    public final void onNodeRemoved(NodeEntry node) {
        // Stepping back to the previous node lets the following next() land on the removed node's
        // successor; with no previous node the walk restarts from head.
        if (node == this.current) {
            this.current = this.current.previous;
            this.atHead = this.current == null;
        }

    }

    @Override
    public final boolean hasNext() {
        if (this.atHead) {
            return this.list.head != null;
        } else {
            return this.current != null && this.current.next != null;
        }
    }

    @Override
    public final Object next() {
        if (this.atHead) {
            this.atHead = false;
            this.current = this.list.head;
        } else {
            this.current = this.current != null ? this.current.next : null;
        }

        return this.current;
    }
}
