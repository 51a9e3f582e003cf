/*
 * Wraps a Throwable as a result value, which ResultUtil.exceptionOrNull unwraps.
 */
package app.result;

/** A failed outcome, holding what was thrown. */
public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
