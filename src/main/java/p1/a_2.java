package p1;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks the ranges of a b_2 from the start of its text; an empty text has none. */
public final class a_2 implements Iterator {
    public final b_2 ranges;
    /** Where the next part starts, or -1 once the last part was given. */
    public int start;

    public a_2(b_2 ranges) {
        this.ranges = ranges;
        this.start = ranges.text.isEmpty() ? -1 : 0;
    }

    @Override
    public final boolean hasNext() {
        return start >= 0;
    }

    @Override
    public final m1.b_2 next() {
        if (start < 0) {
            throw new NoSuchElementException();
        }
        int[] delimiter = ranges.delimiters.find(ranges.text, start);
        m1.b_2 range;
        if (delimiter == null) {
            range = new m1.b_2(start, ranges.text.length() - 1);
            start = -1;
        } else {
            range = new m1.b_2(start, delimiter[0] - 1);
            start = delimiter[0] + delimiter[1];
        }
        return range;
    }
}
