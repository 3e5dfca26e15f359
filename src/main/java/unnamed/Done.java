/*
 * A single shared value; the private constructor allows no other instance.
 */
package unnamed;

// What a probe returns: nothing.
public final class Done {
    public static final Done INSTANCE = new Done();

    private Done() {
    }
}
