package o1;

import p1.b_2;

/** The ranges of a b_2 as an Iterable. */
public final class f_2 implements Iterable {
    public final b_2 ranges;

    public f_2(b_2 ranges) {
        this.ranges = ranges;
    }

    @Override
    public final java.util.Iterator iterator() {
        return new p1.a_2(ranges);
    }
}
