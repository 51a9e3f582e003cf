/*
 * Static helpers that each throw on every call and never return normally. Most build the message
 * by appending their arguments to the prefix s in order, with no separators, then throw the
 * matching exception, keeping message building out of the calling code.
 */
package app.core;

import java.io.IOException;

public final class ThrowHelper
{
    public static void throwClassCast()
    {
        throw new ClassCastException();
    }

    public static void throwIllegalState(String s)
    {
        throw new IllegalStateException(s);
    }

    public static void throwIndexOutOfBounds(String s, int i)
    {
        // E.g. s "index: " with i 5 gives the message "index: 5".
        throw new IndexOutOfBoundsException(new StringBuilder(s).append(i).toString());
    }

    public static void throwIllegalArgument(String s, int i, Object o)
    {
        String msg = new StringBuilder(s).append(i).append(o).toString();
        throw new IllegalArgumentException(msg.toString());
    }

    public static void throwIllegalArgumentWithIndex(String s, int i, Object o, int i2)
    {
        String msg = new StringBuilder(s).append(i).append(o).append(i2).toString();
        throw new IllegalArgumentException(msg.toString());
    }

    public static void throwIndexOutOfBoundsWithDetail(String s, int i, Object o, int i2, Object o2)
    {
        throw new IndexOutOfBoundsException(new StringBuilder(s).append(i).append(o).append(i2).append(o2).toString());
    }

    /**
     * Unlike the others, this exception is checked and declared, so callers must catch or declare
     * IOException.
     */
    public static void throwIOException(String s, Object o) throws IOException
    {
        String msg = new StringBuilder(s).append(o).toString();
        throw new IOException(msg);
    }

    public static void throwIllegalArgumentDetail(String s, int i, Object o)
    {
        throw new IllegalArgumentException(new StringBuilder(s).append(i).append(o).toString());
    }

    public static void throwIndexOutOfBoundsDetail(String s, int i, Object o, int i2)
    {
        throw new IndexOutOfBoundsException(new StringBuilder(s).append(i).append(o).append(i2).toString());
    }

    public static void throwIllegalStateDetail(String s, Object o)
    {
        throw new IllegalStateException(new StringBuilder(s).append(o).toString().toString());
    }

    /**
     * NoSuchFieldException is checked, so it is caught and rethrown through sneakyThrow, letting
     * this method throw it without declaring it.
     */
    public static void throwNoSuchField(String s, Object field)
    {
        try
        {
            String msg = new StringBuilder(s).append(field).toString();
            throw new NoSuchFieldException(msg);
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast to the type variable T is erased at runtime, so any throwable passes unchanged and
     * the compiler demands no throws clause; the RuntimeException return type lets callers write
     * throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T)t;
    }
}
