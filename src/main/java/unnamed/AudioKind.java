/*
 * An immutable record of three values; the constructor stores bus in category and external in
 * usesProductName, under other names.
 */
package unnamed;

// What an audio device type is: its label, its bus, and whether it is external (then its
// product name may stand for it).
public final class AudioKind {
    public final String label;
    public final String category;
    public final boolean usesProductName;

    public AudioKind(String label, String bus, boolean external) {
        this.label = label;
        this.category = bus;
        this.usesProductName = external;
    }
}
