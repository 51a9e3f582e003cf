/*
 * Orders values by a chain of sort keys, each one derived by a ValueMapper from both values being
 * compared.
 */
package app.audio;

import app.function.ValueMapper;

import java.util.Comparator;

/** Compares by the key of each mapper in turn; a later key only breaks ties of the earlier ones. */
public final class VoiceSorter implements Comparator {
    public final ValueMapper[] keys;

    public VoiceSorter(ValueMapper[] keys) {
        this.keys = keys;
    }

    @Override
    public final int compare(Object first, Object second) {
        for (ValueMapper key : keys) {
            // Each mapped value is cast to Comparable, so a key that yields anything else throws
            // ClassCastException. Both values are mapped again on every comparison.
            int order = ((Comparable) key.apply(first)).compareTo(key.apply(second));
            if (order != 0) {
                return order;
            }
        }
        // Zero when every key ties, and also when the key array is empty.
        return 0;
    }
}
