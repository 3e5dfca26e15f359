/*
 * Boxes each int into a new, growable list sized to the array, keeping order; an empty array gives
 * an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static List<Integer> toList(int[] values) {
        List<Integer> list = new ArrayList<>(values.length);
        for (int value : values) list.add(value);
        return list;
    }
}
