/*
 * Searches a text for any of several string delimiters and reports where the earliest one starts
 * and how long it is. DelimitedRangeIterator uses this to cut the text into parts.
 */
package app.text;

import java.util.List;

/** Finds the earliest of the delimiters in a text. */
public final class DelimiterFinder {
    public final List delimiters;

    public DelimiterFinder(List delimiters) {
        this.delimiters = delimiters;
    }

    /** The index and length of the first delimiter at or after start, or null when none follows. */
    final int[] find(String text, int start) {
        int[] found = null;
        for (Object delimiter : delimiters) {
            // Every list element is cast to String, so the list must hold only strings.
            int index = text.indexOf((String) delimiter, start);
            // Strict less-than keeps the delimiter listed first when two start at the same index.
            // With ["a", "ab"] in "xab", both match at 1 and the length is 1.
            if (index >= 0 && (found == null || index < found[0])) {
                found = new int[]{index, ((String) delimiter).length()};
            }
        }
        return found;
    }
}
