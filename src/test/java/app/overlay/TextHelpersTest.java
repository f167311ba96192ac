package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.AbstractCollection;
import kotlin.ranges.IntRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** StringExtensionsKt, IndexOfAnyFinder and EdgeRectUpdater kinds 0 and default. */
@RunWith(RobolectricTestRunner.class)
public class TextHelpersTest {

    @Test
    public void isBlankAndCaseRules() {
        assertTrue(StringExtensionsKt.isBlank(""));
        assertTrue(StringExtensionsKt.isBlank(" \n\t\u2003"));
        assertFalse(StringExtensionsKt.isBlank("  x "));

        assertTrue(StringExtensionsKt.startsWith("Hello", "hE", true));
        assertFalse(StringExtensionsKt.startsWith("Hello", "hE", false));
        assertFalse(StringExtensionsKt.startsWith("he", "hello", true));
        assertTrue(StringExtensionsKt.startsWithAt(2, "xxHello", "he", true));
        assertFalse(StringExtensionsKt.startsWithAt(2, "xxHello", "he", false));

        // offset into the first string, offset into the second, length
        assertTrue(StringExtensionsKt.regionMatches(1, 2, 3, "xABCx", "--abc", true));
        assertFalse(StringExtensionsKt.regionMatches(1, 2, 3, "xABCx", "--abc", false));
        assertFalse(StringExtensionsKt.regionMatches(3, 0, 3, "xABCx", "abc", true));

        assertTrue(StringExtensionsKt.equalsIgnoreCase("ÄbC", "äBc"));
        assertTrue(StringExtensionsKt.equalsIgnoreCase(null, null));
        assertFalse(StringExtensionsKt.equalsIgnoreCase(null, "a"));
        assertFalse(StringExtensionsKt.equalsIgnoreCase("a", null));
    }

    @Test
    public void replaceEveryOccurrence() {
        assertEquals("a+b+c+", StringExtensionsKt.replace("a-b-c-", "-", "+"));
        assertEquals("XXa", StringExtensionsKt.replace("aaaaa", "aa", "X"));
        assertEquals("-ab--ab-", StringExtensionsKt.replace("abab", "ab", "-ab-"));
        assertEquals("-a-b-", StringExtensionsKt.replace("ab", "", "-"));
        String text = "no match here";
        assertSame(text, StringExtensionsKt.replace(text, "zz", "y"));
    }

    @Test
    public void indexOfAnyGivesIndexAndLength() {
        IndexOfAnyFinder chars = new IndexOfAnyFinder(new char[]{'x', 'B'}, true, 0);
        assertEquals(new Pair<>(1, 1), chars.invoke("abXb", 0));
        assertEquals(new Pair<>(2, 1), chars.invoke("abXb", 2));
        assertNull(new IndexOfAnyFinder(new char[]{'x', 'B'}, false, 0).invoke("abXb", 0));

        // at each position the list order decides, so an earlier shorter string wins
        assertEquals(new Pair<>(1, 2), strings(false, "bc", "b").invoke("abcb", 0));
        assertEquals(new Pair<>(1, 1), strings(false, "b", "bc").invoke("abcb", 0));
        assertEquals(new Pair<>(3, 1), strings(false, "b", "bc").invoke("abcb", 2));
        // a single string: case-sensitive shortcut, or the scan when ignoring case
        assertNull(strings(false, "BC").invoke("abcb", 0));
        assertEquals(new Pair<>(1, 2), strings(true, "BC").invoke("abcb", 0));
        // a negative start counts from 0; a non-String text takes the same scan
        assertEquals(new Pair<>(0, 1), strings(true, "A", "q").invoke("abcb", -5));
        assertEquals(new Pair<>(2, 1), strings(true, "C", "q").invoke(new StringBuilder("abcb"), 0));
        assertNull(strings(true, "zz", "q").invoke("abcb", 0));
        assertNull(strings(true).invoke("abcb", 0));
    }

    static IndexOfAnyFinder strings(boolean ignoreCase, String... values) {
        List<String> list = values.length == 0 ? Collections.emptyList() : Arrays.asList(values);
        return new IndexOfAnyFinder(list, ignoreCase, 1);
    }

    @Test
    public void substringAndCollectionElementText() {
        assertEquals("bcd", new EdgeRectUpdater(0, "abcdef").invoke(new IntRange(1, 3)));
        assertEquals("", new EdgeRectUpdater(0, "abcdef").invoke(new IntRange(3, 2)));

        AbstractCollection<Object> collection = new AbstractCollection<Object>() {
            @Override
            public int getSize() {
                return 2;
            }

            @Override
            public Iterator<Object> iterator() {
                return Arrays.<Object>asList(this, 7).iterator();
            }
        };
        EdgeRectUpdater element = new EdgeRectUpdater(2, collection);
        assertEquals("(this Collection)", element.invoke(collection));
        assertEquals("7", element.invoke(7));
        assertEquals("null", element.invoke(null));
    }
}
