/*
 * Keeps key/value NodeEntry nodes in a doubly linked list with head, tail and a size count, and
 * tells live iterators about removals so that a walk in progress skips the unlinked node.
 * iterator() registers each NodeIterator in a weak map. remove notifies every registered listener
 * while the node's own links are still readable, and only then unlinks it. equals, hashCode and
 * toString all walk the list through iterator().
 */
package app.collect;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class NodeList implements Iterable {
    // Live iterators, told about every removed node.
    public final WeakHashMap iterators = new WeakHashMap();
    public int size = 0;
    public NodeEntry head;
    public NodeEntry tail;

    /**
     * Scans from head and returns the first node whose key matches by node.key.equals, or null
     * when none does.
     */
    public NodeEntry findNode(Object key) {
        for(NodeEntry node = this.head; node != null; node = node.next) {
            if (node.key.equals(key)) {
                return node;
            }
        }

        return null;
    }

    /**
     * Removes the first node matching key and returns its value; a null result means either no
     * match or a stored null value.
     */
    public Object remove(Object key) {
        NodeEntry node = this.findNode(key);
        if (node == null) {
            return null;
        } else {
            --this.size;
            // Listeners run before the node's links are cleared below, because they move off the
            // node through node.previous or node.next.
            if (!this.iterators.isEmpty()) {
                Iterator listeners = this.iterators.keySet().iterator();

                while(listeners.hasNext()) {
                    RemovalListener listener = (RemovalListener)listeners.next();
                    listener.onNodeRemoved(node);
                }
            }

            if (node.previous != null) {
                node.previous.next = node.next;
            } else {
                this.head = node.next;
            }

            if (node.next != null) {
                node.next.previous = node.previous;
            } else {
                this.tail = node.previous;
            }

            node.next = null;
            node.previous = null;
            return node.value;
        }
    }

    /**
     * Two lists are equal when they hold the same number of entries and each pair, taken in order,
     * is equal; this list's elements are cast to Map.Entry.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof NodeList)) {
            return false;
        } else {
            NodeList that = (NodeList)other;
            if (this.size != that.size) {
                return false;
            } else {
                Iterator ownEntries = this.iterator();
                Iterator otherEntries = that.iterator();

                while (ownEntries.hasNext() && otherEntries.hasNext()) {
                    Map.Entry entry = (Map.Entry) ownEntries.next();
                    Object otherEntry = otherEntries.next();
                    if ((entry == null) && (otherEntry != null) || (entry != null) && !entry.equals(otherEntry)) {
                        return false;
                    }
                }

                return !ownEntries.hasNext() && !otherEntries.hasNext();
            }
        }
    }

    /**
     * Sums the element hashes, so order does not matter and an empty list gives 0.
     */
    @Override
    public final int hashCode() {
        Iterator entries = this.iterator();
        int entryHash;

        int hash;
        for (hash = 0; entries.hasNext();
             hash += entryHash) {
            entryHash = entries.next().hashCode();
        }

        return hash;
    }

    /**
     * Each call registers a new forward walk from head to tail, which then tracks removals.
     */
    @Override
    public final Iterator iterator() {
        NodeIterator iterator = new NodeIterator(this.head, this.tail, 0);
        this.iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator entries = this.iterator();

        while(entries.hasNext()) {
            builder.append(entries.next().toString());
            if (entries.hasNext()) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }
}
