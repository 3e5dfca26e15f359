/*
 * Returns Object; a probe with nothing to return can give Done.INSTANCE.
 */
package unnamed;

// One probe of DeviceScanner.runProbe; a failure it throws becomes a note.
public interface ProbeTask {
    Object run();
}
