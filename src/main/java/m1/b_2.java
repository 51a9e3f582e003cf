package m1;

/** A range of indices from a to b, both inclusive; b is a - 1 for an empty range. */
public final class b_2 {
    public final int a;
    public final int b;

    public b_2(int a, int b) {
        this.a = a;
        this.b = b;
    }
}
