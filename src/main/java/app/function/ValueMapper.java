/*
 * A one-method Object-to-Object function; VoiceSorter applies one per sort key.
 */
package app.function;

/** Maps a value to another, such as a sort key. */
public interface ValueMapper {
    Object apply(Object value);
}
