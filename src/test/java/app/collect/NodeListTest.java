package app.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** NodeList and its iterators, which survive removals during a walk. */
public class NodeListTest {

    /** NodeList has no add: link the nodes and set head, tail and size by hand. */
    static NodeList list(Object... keysAndValues) {
        NodeList list = new NodeList();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            append(list, new NodeEntry(keysAndValues[i], keysAndValues[i + 1]));
        }
        return list;
    }

    static void append(NodeList list, NodeEntry node) {
        node.previous = list.tail;
        if (list.tail == null) {
            list.head = node;
        } else {
            list.tail.next = node;
        }
        list.tail = node;
        list.size++;
    }

    static List<Object> keys(Iterator<?> it) {
        List<Object> keys = new ArrayList<>();
        while (it.hasNext()) {
            keys.add(((NodeEntry) it.next()).key);
        }
        return keys;
    }

    @Test
    public void walkSurvivesRemovingTheNextAndTheLastNode() {
        NodeList list = list("a", 1, "b", 2, "c", 3, "d", 4);
        Iterator<?> it = list.iterator();

        assertEquals("a", ((NodeEntry) it.next()).key);
        assertEquals(2, list.remove("b")); // the node the walk would visit next
        assertEquals(4, list.remove("d")); // the end of the walk
        assertEquals(List.of("c"), keys(it));

        assertEquals(2, list.size);
        assertEquals("[a=1, c=3]", list.toString());
        assertSame(list.tail, list.head.next);
        assertNull(list.tail.next);
    }

    @Test
    public void removalRules() {
        NodeList list = list("a", 1, "b", null);
        assertNull("missing key", list.remove("zz"));
        assertEquals(2, list.size);
        assertNull("null value", list.remove("b"));
        assertEquals(1, list.size);

        // removing the only node left ends a walk that was about to visit it
        Iterator<?> it = list.iterator();
        assertEquals(1, list.remove("a"));
        assertFalse(it.hasNext());
        assertNull(list.head);
        assertNull(list.tail);
        assertEquals("[]", list.toString());

        // a walk from the tail along previous links
        NodeList abc = list("a", 1, "b", 2, "c", 3);
        NodeIterator back = new NodeIterator(abc.tail, abc.head, 1);
        abc.iterators.put(back, Boolean.FALSE);
        assertEquals("c", ((NodeEntry) back.next()).key);
        abc.remove("b");
        assertEquals(List.of("a"), keys(back));
    }

    @Test
    public void forwardIteratorStepsBackOnRemovalAndSeesAppendedNodes() {
        NodeList list = list("a", 1, "b", 2, "c", 3);
        ForwardIterator it = new ForwardIterator(list);
        list.iterators.put(it, Boolean.FALSE); // as a registered walk, it hears of removals

        assertEquals("a", ((NodeEntry) it.next()).key);
        list.remove("a"); // current was the head: restart from the new head
        assertEquals("b", ((NodeEntry) it.next()).key);
        assertEquals("c", ((NodeEntry) it.next()).key);
        list.remove("c"); // current was the last: back to b, which now ends the list
        assertFalse(it.hasNext());

        append(list, new NodeEntry("e", 5));
        assertTrue(it.hasNext());
        assertEquals("e", ((NodeEntry) it.next()).key);
        assertFalse(it.hasNext());
        assertNull(it.next());
    }

    @Test
    public void equalityFollowsEntriesInOrder() {
        NodeList ab = list("a", 1, "b", 2);
        assertEquals(ab, list("a", 1, "b", 2));
        assertEquals(ab.hashCode(), list("a", 1, "b", 2).hashCode());
        assertEquals(new NodeEntry("a", 1).hashCode() + new NodeEntry("b", 2).hashCode(), ab.hashCode());

        NodeList ba = list("b", 2, "a", 1);
        assertNotEquals(ab, ba);
        assertEquals("order does not change the hash", ab.hashCode(), ba.hashCode());
        assertNotEquals(ab, list("a", 1, "b", 3));
        assertNotEquals(ab, list("a", 1));
        assertNotEquals(ab, "[a=1, b=2]");
        assertEquals(list("a", null), list("a", null));
        assertEquals("[a=1, b=2]", ab.toString());

        // a size that disagrees with the links: the walks differ in length
        NodeList shortWalk = list("a", 1);
        shortWalk.size = 2;
        assertNotEquals(ab, shortWalk);
    }
}
