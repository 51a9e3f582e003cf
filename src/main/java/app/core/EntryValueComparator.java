/*
 * Orders Map entries by their Integer values, ascending, by subtracting one value from the other;
 * e.g. values 3 and 5 give -2, so 3 sorts first.
 */
package app.core;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Serializable, Comparator
{
    public final int compare(Object o1, Object o2)
    {
        Map.Entry left = (Map.Entry)o1;
        Map.Entry right = (Map.Entry)o2;
        return ((Integer)left.getValue()).intValue() - ((Integer)right.getValue()).intValue();
    }
}
