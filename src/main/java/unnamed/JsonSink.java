/*
 * Appends in call order; the array is not copied, so whoever passed it sees each device as soon as
 * add returns.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

// A ProbeCollector that appends each device to one JSON array.
public final class JsonSink implements ProbeCollector {
    public final JSONArray devices;

    // variant: the callers' tag for this collector; there is one kind.
    public JsonSink(int variant, JSONArray devices) {
        this.devices = devices;
    }

    @Override
    public void add(JSONObject device) {
        devices.put(device);
    }
}
