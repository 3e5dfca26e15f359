/*
 * One callback per found device, given as a JSONObject; JsonSink is one implementation.
 */
package unnamed;

import org.json.JSONObject;

// Receives each device that a probe finds.
public interface ProbeCollector {
    void add(JSONObject device);
}
