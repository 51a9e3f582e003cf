/*
 * A null-tolerant emptiness check and a static wrapper over String.indexOf.
 */
package app.text;

public final class StringUtil {
    /** True for null and for a text of no characters. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** The index of the first occurrence of part in text at or after start, or -1. */
    public static int indexOf(String text, String part, int start) {
        // As with String.indexOf, a negative start searches from the beginning.
        return text.indexOf(part, start);
    }
}
