/*
 * Marks a success that carries no value, through the one shared INSTANCE; Failure is the other
 * outcome.
 */
package app.result;

/** A successful outcome with no value. */
public final class Success {
    public static final Success INSTANCE = new Success();
}
