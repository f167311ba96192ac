/*
 * An immutable key/value node that a linked list can chain through next and previous.
 */
package app.collect;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * A NodeList node: a key/value entry linked to its neighbours.
 */
public class NodeEntry implements Map.Entry {
    public final Object key;
    public final Object value;
    public NodeEntry next;
    public NodeEntry previous;

    public NodeEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final Object setValue(Object value) {
        // Entries are read-only, so writing through Map.Entry always fails.
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof NodeEntry)) {
            return false;
        }
        NodeEntry that = (NodeEntry) other;
        // Only another NodeEntry can be equal, not another Map.Entry type. A null key throws here,
        // while null values compare safely.
        return key.equals(that.key) && Intrinsics.areEqual(value, that.value);
    }

    @Override
    public final int hashCode() {
        // Uses the Map.Entry formula with a null value counting as 0. For example, keys and values
        // hashing to 6 and 3 give 6 ^ 3 = 5.
        return key.hashCode() ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public final String toString() {
        return key + "=" + value;
    }
}
