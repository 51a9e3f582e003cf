/*
 * A lazy Kotlin Sequence of the index ranges between delimiters of a text. Each iterator call
 * builds a fresh DelimitedRangeIterator, so the ranges can be walked more than once.
 */
package app.text;

import kotlin.sequences.Sequence;

import java.util.Iterator;

/** The ranges of the parts of a text between its delimiters. */
public final class DelimitedRanges implements Sequence {
    public final String text;
    public final DelimiterFinder delimiters;

    public DelimitedRanges(String text, DelimiterFinder delimiters) {
        this.text = text;
        this.delimiters = delimiters;
    }

    @Override
    public final Iterator iterator() {
        return new DelimitedRangeIterator(this);
    }
}
