/*
 * Pairs a text with its matcher and holds no position, so every DelimitedRangesIterator over it
 * starts from the beginning.
 */
package unnamed;

// The ranges of a text between its delimiters, read through DelimitedRangesIterator.
public final class DelimitedRanges {
    public final CharSequence input;
    public final DelimiterMatcher matcher;

    public DelimitedRanges(CharSequence input, DelimiterMatcher matcher) {
        this.input = input;
        this.matcher = matcher;
    }
}
