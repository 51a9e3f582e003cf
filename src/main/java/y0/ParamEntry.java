package y0;

/** A name and its value. */
public final class ParamEntry {
    public final String name;
    public final Object value;

    public ParamEntry(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
