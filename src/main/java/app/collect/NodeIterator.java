/*
 * Walks an inclusive run of NodeEntry nodes from start to end, following next links when direction
 * is 0 and previous links otherwise. The field next is the node to hand out and last is the final
 * one; onNodeRemoved adjusts both so the walk skips a node unlinked mid-walk.
 */
package app.collect;

import java.util.Iterator;

public final class NodeIterator extends RemovalListener implements Iterator {
    public final int direction;
    public NodeEntry next;
    public NodeEntry last;

    public NodeIterator(NodeEntry start, NodeEntry end, int direction) {
        super(0);
        this.direction = direction;
        this.last = end;
        this.next = start;
    }

    @Override
    public final void onNodeRemoved(NodeEntry node) {
        // When the only node left in the walk is removed, the walk ends at once.
        if (this.last == node && node == this.next) {
            this.next = null;
            this.last = null;
        }

        if (this.last == node) {
            // The end of the walk moves back towards its start.
            switch(this.direction) {
                case 0:
                    this.last = this.last.previous;
                    break;
                default:
                    this.last = this.last.next;
                    break;
            }
        }

        if (this.next == node) {
            this.next = this.next == this.last | this.last == null ? null : this.fetchNeighbor(this.next);
        }

    }

    public final NodeEntry fetchNeighbor(NodeEntry node) {
        switch(this.direction) {
            case 0:
                return node.next;
            default:
                return node.previous;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.next != null;
    }

    @Override
    public final Object next() {
        NodeEntry current = this.next;
        // Reaching last, or having no last, ends the walk: with start B and end C walking forward,
        // next() returns B, then C, and then hasNext() is false.
        this.next = this.next == this.last | this.last == null ? null : this.fetchNeighbor(this.next);
        return current;
    }
}
