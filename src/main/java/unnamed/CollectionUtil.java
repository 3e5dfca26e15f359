/*
 * Joins an Iterable into one string, or copies it into a new growable list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    // Joins the items with separator, each through formatter when one is given. defaultsMask
    // marks the arguments left at their defaults (no prefix, postfix or limit).
    public static String joinToString(Iterable<?> items, CharSequence separator, ItemFormatter formatter, int defaultsMask) {
        StringBuilder out = new StringBuilder();
        int count = 0;
        for (Object item : items) {
            // The separator goes before every item but the first: [44100, 48000] with ", " and an
            // ItemFormatter gives "44100 Hz, 48000 Hz"; no items give "".
            if (count++ > 0) out.append(separator);
            // Without a formatter String.valueOf is used, so a null item prints as "null".
            out.append(formatter != null ? formatter.format(item) : String.valueOf(item));
        }
        return out.toString();
    }

    // A new list of the items, in their order.
    public static <T> List<T> toList(Iterable<? extends T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items) list.add(item);
        return list;
    }
}
