/*
 * Example: a three-item List gives 3; a SequenceIterable, which is no Collection, gives 10.
 */
package unnamed;

import java.util.Collection;

public final class IterableUtil {
    private IterableUtil() {
    }

    // A size hint for a new list: the size of a collection, else 10.
    public static int sizeOrDefault(Iterable<?> items) {
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }
}
