/*
 * Tells results apart by type: only a Failure yields its throwable, so Success and any other value
 * give null.
 */
package app.result;

public final class ResultUtil {
    /** The throwable of a Failure, or null for any other outcome. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }
}
