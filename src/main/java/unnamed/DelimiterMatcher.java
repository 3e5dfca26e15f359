/*
 * Asks each delimiter for its first case-sensitive index from a position and keeps the smallest,
 * together with that delimiter's length.
 */
package unnamed;

import java.util.List;

// Finds the nearest of several delimiters in a text.
public final class DelimiterMatcher {
    public final List<String> delimiters;

    public DelimiterMatcher(List<String> delimiters) {
        this.delimiters = delimiters;
    }

    // The first delimiter at or after from, as {index, length}, or null when there is none.
    public int[] find(CharSequence text, int from) {
        int[] nearest = null;
        for (String delimiter : delimiters) {
            int index = StringUtil.indexOf(text, delimiter, from, false);
            // Strict < keeps the earlier-listed delimiter on ties: [",", ",,"] both matching at 3
            // gives {3, 1}.
            if (index >= 0 && (nearest == null || index < nearest[0])) nearest = new int[]{index, delimiter.length()};
        }
        return nearest;
    }
}
