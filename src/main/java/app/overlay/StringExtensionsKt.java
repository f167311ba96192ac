/*
 * Static string helpers: a whitespace-only test, region and prefix comparisons with an optional
 * case-insensitive flag, a replace-every-occurrence routine and a null-tolerant case-insensitive
 * equality. regionMatches is the shared comparison behind both prefix helpers and the String scan
 * in IndexOfAnyFinder.
 */
package app.overlay;

import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import java.util.Collection;
import java.util.Iterator;

public abstract class StringExtensionsKt {
    /**
     * Empty input counts as blank. Otherwise each index from 0 to length-1 is checked, and the
     * first non-whitespace character gives false.
     */
    public static boolean isBlank(CharSequence charSequence) {
        Intrinsics.checkNotNullParameter(charSequence, "<this>");
        boolean blank = true;
        if (charSequence.length() != 0) {
            Iterable intRange = new IntRange(0, charSequence.length() - 1);
            if (!(intRange instanceof Collection) || !((Collection) intRange).isEmpty()) {
                Iterator it = intRange.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (!CharsKt.isWhitespace(charSequence.charAt(((IntIterator) it).nextInt()))) {
                        blank = false;
                        break;
                    }
                }
            }
            return blank;
        }
        return true;
    }

    /**
     * Arguments are thisOffset, otherOffset, length, this, other, ignoreCase. Both branches use
     * String.regionMatches, which returns false rather than throwing when a region is out of
     * range.
     */
    public static final boolean regionMatches(int i, int i2, int i3, String str, String str2, boolean z) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Intrinsics.checkNotNullParameter(str2, "other");
        return !z ? str.regionMatches(i, str2, i2, i3) : str.regionMatches(z, i, str2, i2, i3);
    }

    /**
     * Replaces every case-sensitive occurrence of str2 with str3; with no match the input string
     * itself is returned.
     */
    public static String replace(String str, String str2, String str3) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        int indexOf = StringsKt.indexOf(str, str2, 0, false);
        if (indexOf < 0) {
            return str;
        }
        int length = str2.length();
        // The next search starts at least one character later, so an empty target cannot loop
        // forever at one index.
        int i = length >= 1 ? length : 1;
        // The capacity assumes a single replacement: for "aXbX" with "X" to "YY" it is 4-1+2=5. A
        // negative sum means int overflow and is raised as OutOfMemoryError.
        int length2 = str.length() - length;
        int length3 = str3.length() + length2;
        if (length3 < 0) {
            throw new OutOfMemoryError();
        }
        StringBuilder sb = new StringBuilder(length3);
        int i2 = 0;
        // Trace for that example: the match at 1 appends "a" and "YY"; the search from 2 finds 3
        // and appends "b" and "YY"; the search from 4 fails, and the empty tail is appended,
        // giving "aYYbYY".
        do {
            sb.append((CharSequence) str, i2, indexOf);
            sb.append(str3);
            i2 = indexOf + length;
            // A match at the very end of str, which only an empty target can produce, ends the
            // search here.
            if (indexOf >= str.length()) {
                break;
            }
            indexOf = StringsKt.indexOf(str, str2, indexOf + i, false);
        } while (indexOf > 0);
        sb.append((CharSequence) str, i2, str.length());
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return sb2;
    }

    /**
     * Tests whether str2 occurs in str at offset i; the case-insensitive path compares str from i
     * with str2 from 0.
     */
    public static boolean startsWithAt(int i, String str, String str2, boolean z) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        return !z ? str.startsWith(str2, i) : regionMatches(i, 0, str2.length(), str, str2, z);
    }

    public static boolean startsWith(String str, String str2, boolean z) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Intrinsics.checkNotNullParameter(str2, "prefix");
        return !z ? str.startsWith(str2) : regionMatches(0, 0, str2.length(), str, str2, z);
    }

    public static boolean equalsIgnoreCase(String str, String str2) {
        // Two nulls are equal, and a null on only one side gives false.
        return str == null ? str2 == null : str.equalsIgnoreCase(str2);
    }
}
