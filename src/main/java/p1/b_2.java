package p1;

/** The ranges of the parts of a text between its delimiters. */
public final class b_2 {
    public final String text;
    public final i_2 delimiters;

    public b_2(String text, i_2 delimiters) {
        this.text = text;
        this.delimiters = delimiters;
    }
}
