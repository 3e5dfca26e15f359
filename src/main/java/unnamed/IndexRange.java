/*
 * Both bounds are inclusive, so the length is last - first + 1: (0, 0) is one character.
 */
package unnamed;

// The characters first to last (inclusive) of a text; empty when last is first - 1.
public final class IndexRange {
    public final int first;
    public final int last;

    public IndexRange(int first, int last) {
        this.first = first;
        this.last = last;
    }
}
