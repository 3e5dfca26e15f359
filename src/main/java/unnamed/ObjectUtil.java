/*
 * Wraps one item, null included, in an immutable list of size one.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ObjectUtil {
    private ObjectUtil() {
    }

    public static <T> List<T> listOf(T item) {
        return Collections.singletonList(item);
    }
}
