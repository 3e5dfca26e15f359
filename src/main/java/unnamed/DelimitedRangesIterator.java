/*
 * Cuts the text into ranges by asking the matcher for the next delimiter from searchFrom; after
 * the last match it yields the tail once and stops.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Yields the IndexRange before each delimiter, then the rest of the text. An empty delimiter
// matches between every two characters and at both ends: "ab" gives "", "a", "b", "".
public final class DelimitedRangesIterator implements Iterator<Object> {
    private final DelimitedRanges ranges;
    private int start;
    private int searchFrom;
    private boolean done;

    public DelimitedRangesIterator(DelimitedRanges ranges) {
        this.ranges = ranges;
    }

    @Override
    public boolean hasNext() {
        return !done;
    }

    @Override
    public Object next() {
        if (done) throw new NoSuchElementException();
        CharSequence input = ranges.input;
        // Past the end no search runs, which is what ends the empty-delimiter case: with "ab",
        // searchFrom reaches 3.
        int[] match = searchFrom > input.length() ? null : ranges.matcher.find(input, searchFrom);
        if (match == null) {
            done = true;
            return new IndexRange(start, input.length() - 1);
        }
        IndexRange range = new IndexRange(start, match[0] - 1);
        start = match[0] + match[1];
        // An empty match would be found again at the same index, so the next search starts one
        // past it.
        searchFrom = start + (match[1] == 0 ? 1 : 0);
        return range;
    }
}
