/*
 * Searches a CharSequence, from a given start index, for the earliest occurrence of any of several
 * targets and returns a Pair of (index, match length), or null when nothing matches. The kind
 * field picks the target type: 0 means value is a char array matched one character at a time, and
 * any other kind means value is a List of Strings. The string mode either hands a single
 * case-sensitive target to indexOf or walks each position and tries the whole list there, using
 * StringExtensionsKt.regionMatches when the text is a String.
 */
package app.overlay;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function2;

/**
 * Arity 2 is passed to Lambda; all three fields are final and set once, so one finder can serve
 * many searches.
 */
public final class IndexOfAnyFinder extends Lambda implements Function2 {
    /**
     * 0 selects the char-array mode; every other value selects the string-list mode.
     */
    public final int kind;
    /**
     * Holds a char[] or a List of String to match kind; the casts in invoke throw
     * ClassCastException if the two disagree.
     */
    public final Object value;
    public final boolean ignoreCase;

    public IndexOfAnyFinder(Object value, boolean ignoreCase, int kind) {
        super(2);
        this.kind = kind;
        this.value = value;
        this.ignoreCase = ignoreCase;
    }

    // Finds the first match at or after the start index; returns (index, match length) or null
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                CharSequence charSequence = (CharSequence) obj;
                int intValue = ((Number) obj2).intValue();
                Intrinsics.checkNotNullParameter(charSequence, "$this$$receiver");
                int indexOfAny = StringsKt.indexOfAny(charSequence, (char[]) this.value, intValue, this.ignoreCase);
                if (indexOfAny < 0) {
                    return null;
                }
                // The length is always 1 because exactly one character matched.
                return new Pair(Integer.valueOf(indexOfAny), 1);
            default:
                CharSequence charSequence2 = (CharSequence) obj;
                int intValue2 = ((Number) obj2).intValue();
                Intrinsics.checkNotNullParameter(charSequence2, "$this$$receiver");
                List list = (List) this.value;
                Pair match;
                // With one case-sensitive target, a plain indexOf gives the same answer without a
                // per-position scan; since size is 1 here, the checks below always reach the
                // single-element branch.
                if (!this.ignoreCase && list.size() == 1) {
                    int size = list.size();
                    if (size == 0) {
                        throw new NoSuchElementException("List is empty.");
                    } else if (size == 1) {
                        String str = (String) list.get(0);
                        int indexOf = StringsKt.indexOf(charSequence2, str, intValue2, false);
                        if (indexOf >= 0) {
                            match = new Pair(Integer.valueOf(indexOf), str);
                        } else {
                            match = null;
                        }
                    } else {
                        throw new IllegalArgumentException("List has more than one element.");
                    }
                } else {
                    // A negative start is clamped to 0. The progression ends at
                    // charSequence2.length(), and the loops below treat last as an inclusive last
                    // position and step as the step.
                    int index = intValue2 < 0 ? 0 : intValue2;
                    // Example: text "xab" with start 0 gives positions 0 to 3; a start past the
                    // length gives an empty range, so match stays null.
                    IntProgression intProgression = new IntRange(index, charSequence2.length());
                    boolean isString = charSequence2 instanceof String;
                    int step = intProgression.getStep();
                    int last = intProgression.getLast();
                    match = null;
                    if (isString) {
                        // IntRange always has step 1, so the loop runs only when index <= last.
                        if ((step > 0 && index <= last) || (step < 0 && last <= index)) {
                            while (true) {
                                // At each position the list is tried in order and the first hit
                                // wins, so earlier entries beat longer ones: ["a","ab"] on "xab"
                                // from 0 fails at 0, then yields (1,"a"), which becomes (1,1). An
                                // empty string in the list matches at the first position tried.
                                Iterator it = list.iterator();
                                String found = null;
                                while (it.hasNext()) {
                                    String str2 = (String) it.next();
                                    // Compares str2 from its offset 0 with the text at index; a
                                    // region running past the end of the text gives false.
                                    if (StringExtensionsKt.regionMatches(0, index, str2.length(), str2, (String) charSequence2, this.ignoreCase)) {
                                        found = str2;
                                        break;
                                    }
                                }
                                if (found != null) {
                                    match = new Pair(Integer.valueOf(index), found);
                                    break;
                                } else if (index == last) {
                                    break;
                                } else {
                                    index += step;
                                }
                            }
                        }
                    } else {
                        // This is the String branch's non-empty test, negated. Other CharSequence
                        // types, such as StringBuilder, are compared through regionMatchesImpl.
                        if ((step <= 0 || index > last) && (step >= 0 || last > index)) {
                            match = null;
                        } else {
                            while (true) {
                                Iterator it2 = list.iterator();
                                String found = null;
                                while (it2.hasNext()) {
                                    String str4 = (String) it2.next();
                                    if (StringsKt.regionMatchesImpl(str4, 0, charSequence2, index, str4.length(), this.ignoreCase)) {
                                        found = str4;
                                        break;
                                    }
                                }
                                if (found != null) {
                                    match = new Pair(Integer.valueOf(index), found);
                                    break;
                                } else if (index == last) {
                                    break;
                                } else {
                                    index += step;
                                }
                            }
                        }
                    }
                }
                if (match == null) {
                    return null;
                }
                // Replaces the matched string with its length, so both kinds return the same
                // (index, length) shape.
                Integer valueOf = Integer.valueOf(((String) match.getSecond()).length());
                return new Pair(match.getFirst(), valueOf);
        }
    }
}
