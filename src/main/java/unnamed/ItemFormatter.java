/*
 * Concatenates the value with " Hz" whatever its type, so null gives "null Hz".
 */
package unnamed;

// Formats one sample rate with its unit, e.g. "48000 Hz".
public final class ItemFormatter {
    // variant: the callers' tag for this formatter; there is one kind.
    public ItemFormatter(int variant) {
    }

    public String format(Object rate) {
        return rate + " Hz";
    }
}
