/*
 * Helpers for a device scan: runProbe runs each probe and turns its failures into readable entries
 * in notes. The static helpers map Android audio device types to a display name, bus and external
 * flag, build a device JSON record, add non-blank details to it, and format byte counts. A device
 * record starts from newDeviceJson and then has its "details" object filled through putDetail, so
 * putDetail only works on objects built that way.
 */
package com.solnozo.riverport;

import unnamed.AudioKind;
import unnamed.ProbeTask;
import unnamed.StringUtil;

public final class DeviceScanner {
  /**
   * MainActivity.Bridge.scan reaches the content resolver through this field.
   */
  public final MainActivity activity;
  /**
   * Messages from failed probes; Bridge.scan clears it before each scan and returns it as the
   * "notes" array.
   */
  public final java.util.ArrayList<String> notes;
  
  public DeviceScanner(MainActivity activity) {
    this.activity = activity;
    notes = new java.util.ArrayList<String>();
  }
  
  /**
   * Built-in speaker, earpiece and mic are the only kinds marked not external, and any type not
   * listed returns null, so callers must check for null.
   */
  public static AudioKind describeAudioDevice(int type) {
    String displayName;
    boolean external;
    String bus;
    switch (type) {
      case android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
        displayName = "Built-in speaker";
        bus = "Built in";
        external = false;
        break;
      case android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
        displayName = "Earpiece";
        bus = "Built in";
        external = false;
        break;
      case android.media.AudioDeviceInfo.TYPE_BUILTIN_MIC:
        displayName = "Built-in microphone";
        bus = "Built in";
        external = false;
        break;
      case android.media.AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
        displayName = "Wired headphones";
        bus = "3.5 mm jack";
        external = true;
        break;
      case android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET:
        displayName = "Wired headset";
        bus = "3.5 mm jack";
        external = true;
        break;
      case android.media.AudioDeviceInfo.TYPE_LINE_ANALOG:
        displayName = "Line out";
        bus = "3.5 mm jack";
        external = true;
        break;
      case android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
        displayName = "Bluetooth headset (calls)";
        bus = "Bluetooth";
        external = true;
        break;
      case android.media.AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
        displayName = "Bluetooth audio";
        bus = "Bluetooth";
        external = true;
        break;
      case android.media.AudioDeviceInfo.TYPE_HDMI:
      // Plain HDMI and HDMI ARC share one entry, and both are reported as "HDMI audio".
      case android.media.AudioDeviceInfo.TYPE_HDMI_ARC:
        displayName = "HDMI audio";
        bus = "HDMI";
        external = true;
        break;
      case android.media.AudioDeviceInfo.TYPE_USB_HEADSET:
        displayName = "USB headset";
        bus = "USB";
        external = true;
        break;
      case android.media.AudioDeviceInfo.TYPE_USB_DEVICE:
        displayName = "USB audio device";
        bus = "USB";
        external = true;
        break;
      case android.media.AudioDeviceInfo.TYPE_USB_ACCESSORY:
        displayName = "USB audio accessory";
        bus = "USB";
        external = true;
        break;
      case android.media.AudioDeviceInfo.TYPE_DOCK:
        displayName = "Dock audio";
        bus = "Dock";
        external = true;
        break;
      default:
        // Types added in API 31 are matched only when running on API 31 or later; on older
        // releases they fall through to null.
        if (android.os.Build.VERSION.SDK_INT >= 31 && (type == android.media.AudioDeviceInfo.TYPE_BLE_HEADSET || type == android.media.AudioDeviceInfo.TYPE_BLE_SPEAKER)) {
          displayName = "Bluetooth LE audio";
          bus = "Bluetooth";
          external = true;
        } else if (android.os.Build.VERSION.SDK_INT >= 31 && type == android.media.AudioDeviceInfo.TYPE_HDMI_EARC) {
          displayName = "HDMI eARC audio";
          bus = "HDMI";
          external = true;
        } else {
          return null;
        }
        break;
    }
    return new AudioKind(displayName, bus, external);
  }
  
  /**
   * Stores value.toString() under key in the "details" object of json, skipping null and blank
   * values; json must already hold "details", as newDeviceJson provides, or getJSONObject throws
   * JSONException.
   */
  public static void putDetail(org.json.JSONObject json, String key, Object value) throws org.json.JSONException {
    if (value == null) return;
    if (StringUtil.isBlank(value.toString())) {
      return;
    }
    json.getJSONObject("details").put(key, value.toString());
  }
  
  public static org.json.JSONObject newDeviceJson(String id, String name, String category, String bus, boolean external) throws org.json.JSONException {
    // Every record starts not dormant, with empty details and functions objects for later filling.
    return new org.json.JSONObject().put("id", id).put("name", name).put("category", category).put("bus", bus).put("external", external).put("dormant", false).put("details", new org.json.JSONObject()).put("functions", new org.json.JSONArray());
  }
  
  /**
   * Scales by 1000, not 1024, and stops at TB: 1_500_000 divides twice to 1.5 and gives "1.5 MB",
   * 999 stays "999 B", and anything from 1000 TB up stays in TB. The number uses the default
   * locale's decimal mark.
   */
  public static String formatSize(long bytes) {
    java.lang.String[] units = {"B", "KB", "MB", "GB", "TB"};
    double value = (double) bytes;
    double divisor = (double) 1000L;
    int unitIndex = 0;
    while (value >= divisor && unitIndex < units.length - 1) {
      value = value / divisor;
      unitIndex = unitIndex + 1;
    }
    if (unitIndex == 0) {
      return bytes + " B";
    }
    return java.lang.String.format("%.1f %s", value, units[unitIndex]);
  }
  
  public static final boolean hasFlag(int value, int flag) {
    // True only when every bit of flag is set in value: 0b0110 with flag 0b0010 is true, but with
    // flag 0b1010 it is false. A zero flag always gives true.
    return (value & flag) == flag;
  }
  
  // Runs one probe, turning a failure into a note instead of an exception.
  // A SecurityException gets a note asking for access.
  public final void runProbe(String name, ProbeTask block) {
    try {
      block.run();
    } catch (SecurityException e) {
      notes.add("Allow access to show " + name + " devices.");
    } catch (Exception e) {
      // The message may be null, which shows as the text "null"; errors that are not Exceptions
      // still propagate.
      notes.add("Could not read " + name + ": " + e.getMessage());
    }
  }
}
