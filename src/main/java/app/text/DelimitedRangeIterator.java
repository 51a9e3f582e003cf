/*
 * Yields each stretch of text between delimiters as an inclusive IntRange, asking the
 * DelimiterFinder for the earliest match at or after the current start.
 */
package app.text;

import kotlin.ranges.IntRange;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks the ranges of a DelimitedRanges from the start of its text; an empty text has none. */
public final class DelimitedRangeIterator implements Iterator {
    public final DelimitedRanges ranges;
    /** Where the next part starts, or -1 once the last part was given. */
    public int start;

    public DelimitedRangeIterator(DelimitedRanges ranges) {
        this.ranges = ranges;
        this.start = ranges.text.isEmpty() ? -1 : 0;
    }

    @Override
    public final boolean hasNext() {
        return start >= 0;
    }

    @Override
    public final IntRange next() {
        if (start < 0) {
            throw new NoSuchElementException();
        }
        int[] delimiter = ranges.delimiters.find(ranges.text, start);
        IntRange range;
        if (delimiter == null) {
            // The last part runs to the end of the text. A text ending in a delimiter therefore
            // ends with an empty range: "a,b," with "," gives 0..0, 2..2 and 4..3.
            range = new IntRange(start, ranges.text.length() - 1);
            start = -1;
        } else {
            // A delimiter found right at start gives an empty range, such as 3..2. The next part
            // begins just past the delimiter: for "a,b", start moves from 0 to 2.
            range = new IntRange(start, delimiter[0] - 1);
            start = delimiter[0] + delimiter[1];
        }
        return range;
    }
}
