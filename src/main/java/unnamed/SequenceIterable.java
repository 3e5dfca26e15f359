package unnamed;

import java.util.Iterator;

/**
 * Each iterator() call starts a fresh DelimitedRangesIterator, so the ranges can be walked more
 * than once.
 */
public final class SequenceIterable implements Iterable<Object> {
    public final DelimitedRanges ranges;

    public SequenceIterable(DelimitedRanges ranges) {
        this.ranges = ranges;
    }

    @Override
    public Iterator<Object> iterator() {
        return new DelimitedRangesIterator(ranges);
    }
}
