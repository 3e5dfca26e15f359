/*
 * Builds JSON descriptions of the hardware in or attached to an Android phone, one hardware
 * category per probe, with the category fixed at construction and chosen again by the switch in
 * run(). Most categories read a system service through the scanner's activity context, turn each
 * device into a JSON object via DeviceScanner.newDeviceJson and putDetail, and hand it to a
 * ProbeCollector. The network case instead appends plain JSON objects to a JSONArray sink, so the
 * sink's type must match kind. Hints for the user, such as a missing permission or a disabled
 * radio, go into the scanner's shared notes list rather than the output. Checked exceptions raised
 * anywhere in run() are rethrown unchanged without being declared.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.net.TrafficStats;
import android.net.TransportInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.InputDevice;

import com.solnozo.riverport.DeviceScanner;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Walks one category of hardware (chosen by kind) and reports every device it finds as JSON.
// Each case walks the relevant system service and appends the devices it finds.
public final class DeviceProbe implements ProbeTask {
    public final int kind;          // which device category this walks (0 audio, 1 bluetooth, 2 input, 3 displays, 4 cameras, 5 storage, 6 power, 7 USB, otherwise networks)
    public final Object sink;       // the ProbeCollector that receives the detected devices (a JSONArray for networks)
    /**
     * Supplies the activity used as Context for every service lookup and the notes list that
     * collects user-facing hints; both are read each time run() executes.
     */
    public final DeviceScanner scanner;

    /**
     * Only stores its arguments; no service is touched until run() is called, so a probe can be
     * built ahead of time and run later.
     */
    public DeviceProbe(DeviceScanner scanner, Object sink, int kind) {
        this.kind = kind;
        this.sink = sink;
        this.scanner = scanner;
    }

    /**
     * Dispatches on kind to one listing routine and returns Done.INSTANCE on every path, including
     * the early exits; results go to sink, not to the return value. Any exception, including a
     * ClassCastException when sink does not fit the category, is caught by the outer try and
     * rethrown via sneakyThrow.
     */
    @Override
    public final Object run() {
        try {
            switch (kind) {
                case 0: // audio devices
                {
                    ProbeCollector collector = (ProbeCollector) sink;
                    Context ctx0 = scanner.activity;
                    Object systemService0 = ctx0.getSystemService("audio");
                    // requireNonNull throws a NullPointerException carrying that message if the
                    // service is unavailable, before the cast can run.
                    Objects.requireNonNull(systemService0, "null cannot be cast to non-null type android.media.AudioManager");
                    AudioManager audioManager0 = (AudioManager) systemService0;
                    // Devices are grouped by a string key; LinkedHashMap keeps groups in the order
                    // their first device appeared in getDevices, so output order follows the
                    // system's device order.
                    java.util.Map<String, java.util.List<AudioDeviceInfo>> groups = new java.util.LinkedHashMap<>();
                    for (AudioDeviceInfo dev : audioManager0.getDevices(AudioManager.GET_DEVICES_ALL)) {
                        AudioKind kind = DeviceScanner.describeAudioDevice(dev.getType());
                        // Types that describeAudioDevice does not map are left out of the report
                        // entirely.
                        if (kind == null) continue;

                        // Group key includes the product name
                        String key = kind.category + "|" + dev.getProductName() + "|" + (kind.usesProductName ? "" : kind.label);
                        java.util.List<AudioDeviceInfo> list = groups.get(key);
                        if (list == null) { list = new java.util.ArrayList<>(); groups.put(key, list); }
                        list.add(dev);
                    }

                    for (java.util.Map.Entry<String, java.util.List<AudioDeviceInfo>> entry : groups.entrySet()) {
                        String uniqueKey = entry.getKey();
                        java.util.List<AudioDeviceInfo> group = entry.getValue();
                        if (group.isEmpty()) throw new NoSuchElementException("List is empty.");
                        // The first device added to the group stands for the whole group when
                        // choosing the name, the kind and the address.
                        AudioDeviceInfo seed = group.get(0);
                        // The seed's type already passed the null check during grouping, so its
                        // kind is looked up again here and used without another check.
                        AudioKind kind = DeviceScanner.describeAudioDevice(seed.getType());

                        String label = kind.label;
                        boolean isBrandable = kind.usesProductName;

                        CharSequence pName = seed.getProductName();
                        // The product name is dropped when missing, blank, or identical to
                        // Build.MODEL, the phone's own model string; a brandable device then falls
                        // back to the generic label.
                        String productName = (pName == null || StringUtil.isBlank(pName.toString()) || pName.toString().equals(Build.MODEL)) ? null : pName.toString();

                        // Example: a brandable kind with product name P is shown as P; a
                        // non-brandable kind, or one whose product name was dropped above, is
                        // shown with kind.label.
                        String name = (isBrandable && productName != null) ? productName : label;

                        // The id is "audio:" plus the group key, so it depends only on category,
                        // product name and label.
                        JSONObject device = DeviceScanner.newDeviceJson("audio:" + uniqueKey, name, "audio", kind.category, isBrandable).put("status", "Connected");

                        java.util.List<String> capable = new java.util.ArrayList<>();
                        // Each loop stops at the first matching device, so a capability is listed
                        // once however many devices in the group share it; a group with both sinks
                        // and sources reads "plays sound and records sound".
                        if (!group.isEmpty()) { for (AudioDeviceInfo d : group) if (d.isSink()) { capable.add("plays sound"); break; } }
                        if (!group.isEmpty()) { for (AudioDeviceInfo d : group) if (d.isSource()) { capable.add("records sound"); break; } }
                        DeviceScanner.putDetail(device, "Direction", CollectionUtil.joinToString(capable, " and ", null, 62));

                        // Sample rates from every device in the group are pooled, then
                        // de-duplicated in first-seen order by the LinkedHashSet.
                        java.util.ArrayList<Integer> rates = new java.util.ArrayList<>();
                        for (AudioDeviceInfo d : group) rates.addAll(ArrayUtil.toList(d.getSampleRates()));
                        java.util.List<Integer> distinctRates = CollectionUtil.toList(new java.util.LinkedHashSet<>(rates));
                        java.util.List<Integer> uRates;
                        // Only lists with two or more rates are sorted; example: pooled [48000,
                        // 44100, 48000] becomes distinct [48000, 44100] and then [44100, 48000].
                        if (distinctRates.size() <= 1) {
                            uRates = CollectionUtil.toList(distinctRates);
                        } else {
                            Integer[] sortedRates = distinctRates.toArray(new Integer[0]);
                            Arrays.sort(sortedRates);
                            uRates = Arrays.asList(sortedRates);
                        }
                        // When no device reports any sample rate the detail is left out rather
                        // than written empty.
                        if (!uRates.isEmpty()) { DeviceScanner.putDetail(device, "Sample rates", CollectionUtil.joinToString(uRates, ", ", new ItemFormatter(0), 30)); }

                        java.util.ArrayList<Integer> chans = new java.util.ArrayList<>();
                        for (AudioDeviceInfo d : group) chans.addAll(ArrayUtil.toList(d.getChannelCounts()));
                        // Tracks the largest channel count reported by any device in the group,
                        // e.g. counts [2] and [1, 2, 6] give 6; it stays null when every device
                        // reports an empty array, and then no "Channels (max)" detail is written.
                        Integer maxCh = null;
                        for (Integer ch : chans) {
                            if (maxCh == null || maxCh.compareTo(ch) < 0) maxCh = ch;
                        }
                        if (maxCh != null) { DeviceScanner.putDetail(device, "Channels (max)", maxCh); }

                        // AudioDeviceInfo.getAddress exists only from API 28, hence the version
                        // guard; blank addresses are skipped.
                        if (android.os.Build.VERSION.SDK_INT >= 28 && !StringUtil.isBlank(seed.getAddress())) {
                            DeviceScanner.putDetail(device, "Address", seed.getAddress());
                        }

                        DeviceScanner.putDetail(device, "Kind", label);
                        // newDeviceJson must already have created a "functions" array here, since
                        // getJSONArray throws JSONException when the key is absent.
                        JSONArray funcArr = device.getJSONArray("functions");

                        java.util.ArrayList<String> func = new java.util.ArrayList<>(IterableUtil.sizeOrDefault(group));
                        for (AudioDeviceInfo d : group) {
                            AudioKind k = DeviceScanner.describeAudioDevice(d.getType());
                            // Each device contributes its own label tagged by direction; a device
                            // that is a source is tagged "(input)" even if it is also a sink.
                            // Example: label L on a pure sink gives "L (output)".
                            func.add(k.label + (d.isSource() ? " (input)" : " (output)"));
                        }
                        // Duplicates, such as two output devices with the same label, are reduced
                        // to one entry, keeping first-seen order.
                        java.util.List<String> uFuncs = CollectionUtil.toList(new java.util.LinkedHashSet<>(func));
                        for (String f : uFuncs) funcArr.put(f);

                        collector.add(device);
                    }
                    return Done.INSTANCE;
                }
                case 1: // paired Bluetooth devices
                {
                    ProbeCollector collector = (ProbeCollector) sink;
                    ArrayList<String> notes = scanner.notes;
                    Context context = scanner.activity;
                    // From API 31 reading paired devices needs BLUETOOTH_CONNECT; without it the
                    // probe records a note and lists nothing instead of failing.
                    if (Build.VERSION.SDK_INT >= 31 && context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        notes.add("Allow \"Nearby devices\" so Gadgetview can list your Bluetooth devices.");
                        return Done.INSTANCE;
                    }

                    BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
                    BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
                    // A null adapter means the phone has no Bluetooth; that case returns quietly
                    // without a note.
                    if (adapter == null) return Done.INSTANCE;
                    if (!adapter.isEnabled()) {
                        notes.add("Bluetooth is off.");
                        return Done.INSTANCE;
                    }

                    // Only bonded (paired) devices are walked, so nearby unpaired devices never
                    // appear; an empty set adds nothing and no note.
                    for (BluetoothDevice device : adapter.getBondedDevices()) {
                        boolean connected = false;
                        try {
                            // isConnected is looked up by reflection at run time; if the method is
                            // missing or the call throws, connected stays false and the device is
                            // reported as dormant and "Paired, not connected".
                            java.lang.reflect.Method m = device.getClass().getMethod("isConnected");
                            connected = (Boolean) m.invoke(device);
                        } catch (Exception ignored) {}

                        int type = device.getType();
                        // Maps the transport type to a label; DEVICE_TYPE_UNKNOWN and any other
                        // value give null, which is passed to putDetail as it is.
                        String typeLabel = type != BluetoothDevice.DEVICE_TYPE_CLASSIC ? (type != BluetoothDevice.DEVICE_TYPE_LE ? (type != BluetoothDevice.DEVICE_TYPE_DUAL ? null : "Classic + Low Energy") : "Low Energy") : "Classic";

                        String address = device.getAddress();
                        String name = device.getName();

                        BluetoothClass btClass = device.getBluetoothClass();
                        // A device with no BluetoothClass leaves major null, so it falls through
                        // every test to the generic "bluetooth" kind.
                        Integer major = btClass != null ? btClass.getMajorDeviceClass() : null;

                        String kind;
                        // Example: a major class of AUDIO_VIDEO gives "audio", TOY gives
                        // "controller", and COMPUTER, WEARABLE and HEALTH all share "other";
                        // unlisted major classes get "bluetooth".
                        if (major != null && major.intValue() == BluetoothClass.Device.Major.AUDIO_VIDEO) { kind = "audio"; }
                        else if (major != null && major.intValue() == BluetoothClass.Device.Major.PERIPHERAL) { kind = "input"; }
                        else if (major != null && major.intValue() == BluetoothClass.Device.Major.PHONE) { kind = "phone"; }
                        else if (major != null && major.intValue() == BluetoothClass.Device.Major.COMPUTER) { kind = "other"; }
                        else if (major != null && major.intValue() == BluetoothClass.Device.Major.IMAGING) { kind = "printer"; }
                        else if (major != null && major.intValue() == BluetoothClass.Device.Major.WEARABLE) { kind = "other"; }
                        else if (major != null && major.intValue() == BluetoothClass.Device.Major.TOY) { kind = "controller"; }
                        else if (major != null && major.intValue() == BluetoothClass.Device.Major.HEALTH) { kind = "other"; }
                        else { kind = "bluetooth"; }

                        // The hardware address serves both as the id suffix and, when the device
                        // reports no name, as its display name.
                        JSONObject obj = DeviceScanner.newDeviceJson("bt:" + address, name != null ? name : address, kind, "Bluetooth", true)
                            .put("port", "Bluetooth radio")
                            .put("dormant", !connected)
                            .put("status", connected ? "Connected" : "Paired, not connected");

                        DeviceScanner.putDetail(obj, "Bluetooth type", typeLabel);
                        DeviceScanner.putDetail(obj, "Address", address);

                        // BluetoothDevice.getAlias exists only from API 30.
                        if (android.os.Build.VERSION.SDK_INT >= 30) { DeviceScanner.putDetail(obj, "Alias", device.getAlias()); }

                        collector.add(obj);
                    }
                    return Done.INSTANCE;
                }
                case 2: // input devices
                {
                    // Non-virtual input devices are either reported one by one when external, or
                    // folded into a single built-in summary entry after the loop.
                    ProbeCollector collector = (ProbeCollector) sink;
                    Context ctx3 = scanner.activity;
                    Object systemService3 = ctx3.getSystemService("input");
                    Objects.requireNonNull(systemService3, "null cannot be cast to non-null type android.hardware.input.InputManager");
                    InputManager im = (InputManager) systemService3;
                    // TreeSet keeps built-in device lines sorted and drops exact duplicates, so
                    // two built-in devices with the same name and capabilities appear once.
                    TreeSet<String> builtIn = new TreeSet<>();

                    for (int id : im.getInputDeviceIds()) {
                        InputDevice dev = im.getInputDevice(id);
                        // An id whose device has gone away since the id list was read yields null
                        // and is skipped, as are virtual devices.
                        if (dev == null || dev.isVirtual()) continue;
                        int sources = dev.getSources();
                        // A device that reports either the gamepad or the joystick source bit is
                        // categorised as a controller, even if it also works as a keyboard.
                        boolean looksLikeController = DeviceScanner.hasFlag(sources, InputDevice.SOURCE_GAMEPAD) || DeviceScanner.hasFlag(sources, InputDevice.SOURCE_JOYSTICK);
                        String category = looksLikeController ? "controller" : "input";

                        java.util.ArrayList<String> works = new java.util.ArrayList<>();
                        // Keyboard counts only for full alphabetic keyboards; devices with just a
                        // few keys, such as volume buttons, get no "keyboard" entry.
                        if (DeviceScanner.hasFlag(sources, InputDevice.SOURCE_KEYBOARD) && dev.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC) works.add("keyboard");
                        if (DeviceScanner.hasFlag(sources, InputDevice.SOURCE_MOUSE)) works.add("mouse");
                        if (DeviceScanner.hasFlag(sources, InputDevice.SOURCE_TOUCHPAD)) works.add("touchpad");
                        if (DeviceScanner.hasFlag(sources, InputDevice.SOURCE_STYLUS)) works.add("stylus");
                        if (DeviceScanner.hasFlag(sources, InputDevice.SOURCE_TOUCHSCREEN)) works.add("touch screen");
                        if (DeviceScanner.hasFlag(sources, InputDevice.SOURCE_GAMEPAD)) works.add("game controller");

                        boolean isExternal;
                        // InputDevice.isExternal is available from API 29; on older versions a
                        // device is treated as external only if it works as a mouse or game
                        // controller.
                        if (android.os.Build.VERSION.SDK_INT >= 29) { isExternal = dev.isExternal(); }
                        else { isExternal = works.contains("mouse") || works.contains("game controller"); }

                        // Built-in devices stop here; each becomes one summary line, e.g. name N
                        // with touch support gives "N (touch screen)", and a device with no
                        // recognised capability is added by bare name.
                        if (!isExternal) { builtIn.add(works.isEmpty() ? dev.getName() : (dev.getName() + " (" + CollectionUtil.joinToString(works, ", ", null, 62) + ")")); continue; }

                        // At this point the device is external; a non-empty descriptor together
                        // with a non-zero vendor ID gives "USB or Bluetooth", otherwise
                        // "External".
                        String connection = (dev.getDescriptor().length() > 0 && dev.getVendorId() != 0) ? "USB or Bluetooth" : (isExternal ? "External" : "Built in");

                        JSONObject obj = DeviceScanner.newDeviceJson("input:" + dev.getDescriptor(), dev.getName(), category, connection, isExternal)
                            .put("status", "Connected");

                        DeviceScanner.putDetail(obj, "Works as", CollectionUtil.joinToString(works, ", ", null, 62));
                        // Example: vendor 4660 and product 255 are written as four upper-case hex
                        // digits each, "1234:00FF".
                        if (dev.getVendorId() != 0) { DeviceScanner.putDetail(obj, "Vendor:product ID", String.format("%04X:%04X", dev.getVendorId(), dev.getProductId())); }
                        collector.add(obj);
                    }

                    // The summary entry exists only when at least one built-in device was found.
                    if (!builtIn.isEmpty()) {
                        JSONObject obj2 = DeviceScanner.newDeviceJson("input:builtin", "Built-in touch screen and buttons", "input", "Built in", false).put("status", "Working");
                        org.json.JSONArray arr = obj2.getJSONArray("functions");
                        // at most the first 20 names
                        java.util.List limited;
                        // Only sets larger than 20 lines are trimmed, taking the first 20 in
                        // sorted order; smaller sets are copied whole.
                        if (20 < builtIn.size()) {
                            java.util.ArrayList<String> firstItems = new java.util.ArrayList<>(20);
                            limited = firstItems;
                            int taken = 0;
                            for (String item : builtIn) {
                                firstItems.add(item);
                                if (++taken == 20) break;
                            }
                            int size = firstItems.size();
                            if (size == 0) {
                                limited = EmptyItems.INSTANCE;
                            } else if (size == 1) {
                                limited = ObjectUtil.listOf(firstItems.get(0));
                            }
                        } else {
                            limited = CollectionUtil.toList(builtIn);
                        }
                        // Each built-in summary line becomes one element of the entry's functions
                        // array.
                        for (Object item : limited) arr.put((String) item);
                        collector.add(obj2);
                    }
                    return Done.INSTANCE;
                }
                case 3: // displays
                {
                    ProbeCollector collector = (ProbeCollector) sink;
                    Context ctx6 = scanner.activity;
                    Object systemService6 = ctx6.getSystemService("display");
                    Objects.requireNonNull(systemService6, "null cannot be cast to non-null type android.hardware.display.DisplayManager");
                    DisplayManager dm = (DisplayManager) systemService6;
                    // Every display returned is reported, with no filtering by type or state.
                    Display[] displays = dm.getDisplays();
                    int i;
                    for (i = 0; i < displays.length; i++) {
                        Display disp = displays[i];
                        // Only the default display (id 0) counts as built in; every other display
                        // is reported as removable.
                        boolean isBuiltIn = disp.getDisplayId() == Display.DEFAULT_DISPLAY;
                        boolean isExternal;
                        Display.Mode mode = disp.getMode();
                        // Non-default displays with FLAG_PRESENTATION are labelled "HDMI, USB-C or
                        // casting", other non-default ones plain "External".
                        if ((disp.getFlags() & Display.FLAG_PRESENTATION) != 0) { isExternal = true; } else { isExternal = false; }
                        // The id joins display id and name, e.g. id 2 named N gives "display:2:N".
                        // Status is "On" only for STATE_ON; doze and every other state read "Off".
                        JSONObject screen = DeviceScanner.newDeviceJson("display:" + disp.getDisplayId() + ":" + disp.getName(), isBuiltIn ? "Built-in screen" : disp.getName(), "display", isBuiltIn ? "Built in" : (isExternal ? "HDMI, USB-C or casting" : "External"), !isBuiltIn).put("status", disp.getState() == Display.STATE_ON ? "On" : "Off");
                        // Resolution comes from the active mode's physical size, not from the
                        // app's window size.
                        DeviceScanner.putDetail(screen, "Resolution", (mode.getPhysicalWidth() + " × " + mode.getPhysicalHeight()));
                        // %.0f rounds to whole hertz, e.g. 59.94 becomes "60 Hz"; formatting
                        // follows the default locale.
                        DeviceScanner.putDetail(screen, "Refresh rate", String.format("%.0f Hz", mode.getRefreshRate()));
                        // The detail appears only when FLAG_SECURE is set; without it nothing is
                        // written rather than a negative value.
                        if ((disp.getFlags() & Display.FLAG_SECURE) != 0) { DeviceScanner.putDetail(screen, "Protected content", "Supported"); }
                        collector.add(screen);
                    }
                    return Done.INSTANCE;
                }
                case 4: // cameras
                {
                    ProbeCollector collector = (ProbeCollector) sink;
                    Context ctx5 = scanner.activity;
                    Object systemService5 = ctx5.getSystemService("camera");
                    Objects.requireNonNull(systemService5, "null cannot be cast to non-null type android.hardware.camera2.CameraManager");
                    android.hardware.camera2.CameraManager cm = (CameraManager) systemService5;
                    // getCameraIdList and getCameraCharacteristics can throw the checked
                    // CameraAccessException, which run() rethrows through sneakyThrow.
                    String[] cams = cm.getCameraIdList();
                    for (final String cameraId : cams) {
                        android.hardware.camera2.CameraCharacteristics cc = cm.getCameraCharacteristics(cameraId);
                        // LENS_FACING may be null; null and LENS_FACING_EXTERNAL both fall to the
                        // external branch, giving connection "USB".
                        Integer facing = cc.get(CameraCharacteristics.LENS_FACING);
                        ValuePair placement;
                        // ValuePair carries the display name first and, second, whether the camera
                        // counts as external.
                        if (facing != null && facing.intValue() == CameraCharacteristics.LENS_FACING_FRONT) { placement = new ValuePair("Front camera", Boolean.FALSE); }
                        else if (facing != null && facing.intValue() == CameraCharacteristics.LENS_FACING_BACK) { placement = new ValuePair("Back camera", Boolean.FALSE); }
                        else { placement = new ValuePair("External camera", Boolean.TRUE); }

                        String placement2 = (String) placement.first;
                        boolean external = ((Boolean) placement.second).booleanValue();
                        // The pixel array size can be null, in which case no Sensor detail is
                        // written.
                        android.util.Size size = cc.get(android.hardware.camera2.CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);

                        JSONObject cam = DeviceScanner.newDeviceJson("camera:" + cameraId, placement2, "camera", external ? "USB" : "Built in", external).put("status", "Available");
                        // Megapixels are width times height over one million, e.g. 4000 × 3000
                        // gives "12.0 megapixels (4000 × 3000)"; the decimal separator follows the
                        // default locale.
                        if (size != null) { DeviceScanner.putDetail(cam, "Sensor", String.format("%.1f megapixels (%d × %d)", size.getWidth() * size.getHeight() / 1000000.0, size.getWidth(), size.getHeight())); }

                        DeviceScanner.putDetail(cam, "Camera ID", cameraId);
                        collector.add(cam);
                    }
                    return Done.INSTANCE;
                }
                case 5: // storage volumes
                    return listStorageVolumes();
                case 6: // power source while charging
                {
                    ProbeCollector collector = (ProbeCollector) sink;
                    // registerReceiver with a null receiver registers nothing and returns the
                    // sticky ACTION_BATTERY_CHANGED intent, or null if none is available.
                    Intent batt = scanner.activity.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    if (batt == null) return Done.INSTANCE;
                    int plugged = batt.getIntExtra("plugged", 0);
                    // plugged 0 means running on battery, so the power entry appears only while
                    // the phone is connected to a power source.
                    if (plugged == 0) return Done.INSTANCE;

                    // Only AC, USB and wireless are matched; any other plugged value, such as the
                    // dock value, is labelled "Dock".
                    String method = plugged != BatteryManager.BATTERY_PLUGGED_AC ? (plugged != BatteryManager.BATTERY_PLUGGED_USB ? (plugged != BatteryManager.BATTERY_PLUGGED_WIRELESS ? "Dock" : "Wireless charger") : "USB (computer or USB port)") : "Charger";
                    // Example: level 57 with scale 100 gives 57, and level 150 with scale 200
                    // gives 75; Math.max keeps a scale of 0 from dividing by zero, and a missing
                    // level (-1) with scale 100 yields -1.
                    int level = (batt.getIntExtra("level", -1) * 100) / Math.max(1, batt.getIntExtra("scale", 100));

                    // The id is "power:" plus the raw plugged value, e.g. "power:2" for USB; every
                    // non-wireless source, including AC and dock, gets the USB connection and the
                    // charging-port label.
                    JSONObject power = DeviceScanner.newDeviceJson("power:" + plugged, "Power: " + method, "other", plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? "Wireless" : "USB", true)
                        .put("port", plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? "Charging coil" : "USB-C / charging port")
                        .put("status", "Charging");
                    DeviceScanner.putDetail(power, "Battery", level + " %");

                    int voltage = batt.getIntExtra("voltage", 0);
                    // The extra is in millivolts, so 4012 becomes "4.01 V"; a missing or zero
                    // value leaves the detail out.
                    if (voltage > 0) { DeviceScanner.putDetail(power, "Battery voltage", String.format("%.2f V", voltage / 1000.0)); }
                    collector.add(power);
                    return Done.INSTANCE;
                }
                case 7: // USB devices and accessories
                    return listUsbDevices();
                default: // network interfaces
                {
                    // For networks the sink is a JSONArray and each network is appended as a plain
                    // JSONObject rather than built through newDeviceJson.
                    JSONArray networks = (JSONArray) sink;
                    Context context = scanner.activity;
                    Object systemService = context.getSystemService("connectivity");
                    Objects.requireNonNull(systemService, "null cannot be cast to non-null type android.net.ConnectivityManager");
                    ConnectivityManager connectivity = (ConnectivityManager) systemService;
                    // TrafficStats reports a negative value when unsupported
                    long mobileRx = Math.max(0L, TrafficStats.getMobileRxBytes());
                    long mobileTx = Math.max(0L, TrafficStats.getMobileTxBytes());
                    long totalRx = Math.max(0L, TrafficStats.getTotalRxBytes());
                    long totalTx = Math.max(0L, TrafficStats.getTotalTxBytes());
                    // the non-mobile totals go to the first non-VPN, non-cellular network only
                    boolean totalsAssigned = false;
                    // Each network with readable capabilities becomes one entry; networks whose
                    // capabilities come back null are skipped.
                    for (Network network : connectivity.getAllNetworks()) {
                        NetworkCapabilities caps = connectivity.getNetworkCapabilities(network);
                        if (caps == null) continue;
                        LinkProperties props = connectivity.getLinkProperties(network);
                        String netKind;
                        // VPN is tested first, so a network that reports VPN along with another
                        // transport is classified as "vpn"; the remaining order settles other
                        // overlaps the same way.
                        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) { netKind = "vpn"; }
                        else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) { netKind = "wifi"; }
                        else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) { netKind = "ethernet"; }
                        else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) { netKind = "cellular"; }
                        else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) { netKind = "bluetooth"; }
                        else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_USB)) { netKind = "usb"; }
                        else { netKind = "other"; }

                        String iface;
                        // Without link properties or an interface name the kind stands in for it,
                        // giving e.g. the id "net:wifi".
                        if (props == null || (iface = props.getInterfaceName()) == null) iface = netKind;

                        JSONArray ipv4 = new JSONArray();
                        JSONArray ipv6 = new JSONArray();
                        JSONArray gateways = new JSONArray();
                        JSONArray dns = new JSONArray();
                        if (props != null) {
                            List<LinkAddress> linkAddresses = props.getLinkAddresses();
                            if (linkAddresses != null) {
                                for (LinkAddress address : linkAddresses) {
                                    String host = address.getAddress().getHostAddress();
                                    if (host == null) continue;
                                    // Addresses whose text contains a colon are taken as IPv6 and
                                    // lose any "%zone" suffix, e.g. "fe80::1%wlan0" becomes
                                    // "fe80::1"; all others go to the IPv4 list.
                                    if (StringUtil.indexOfChar(host, ':', 2) >= 0) { ipv6.put(StringUtil.substringBefore(host, '%')); continue; }
                                    ipv4.put(host);
                                }
                            }
                        }
                        if (props != null) {
                            List<RouteInfo> routes = props.getRoutes();
                            if (routes != null) {
                                for (RouteInfo route : routes) {
                                    if (route.isDefaultRoute() && route.getGateway() != null) {
                                        String host = route.getGateway().getHostAddress();
                                        if (host != null && !host.equals("0.0.0.0") && !host.equals("::")) gateways.put(StringUtil.substringBefore(host, '%'));
                                    }
                                }
                            }
                        }
                        if (props != null) {
                            List<InetAddress> dnsServers = props.getDnsServers();
                            if (dnsServers != null) {
                                for (InetAddress server : dnsServers) {
                                    String host = server.getHostAddress();
                                    // DNS servers keep their order from LinkProperties; IPv6
                                    // servers also lose any zone suffix.
                                    if (host != null) dns.put(StringUtil.substringBefore(host, '%'));
                                }
                            }
                        }

                        JSONObject details = new JSONObject();
                        // VALIDATED means Android's own connectivity check succeeded on this
                        // network.
                        details.put("Internet checked by Android", caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ? "Yes" : "No");
                        // Metered is reported as "Yes" whenever the NOT_METERED capability is
                        // absent.
                        details.put("Metered (data charges)", caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) ? "No" : "Yes");
                        // Integer division truncates to whole Mbit/s, e.g. 150000 kbps gives 150
                        // and 800 kbps gives 0.
                        details.put("Estimated bandwidth", caps.getLinkDownstreamBandwidthKbps() / 1000 + " Mbit/s down \u00b7 " + caps.getLinkUpstreamBandwidthKbps() / 1000 + " Mbit/s up");

                        Object linkRx = null;
                        Object linkTx = null;
                        if (netKind.equals("wifi")) {
                            int sdk = Build.VERSION.SDK_INT;
                            WifiInfo wifi;
                            // From API 31 Wi-Fi details come from this network's own
                            // TransportInfo; older versions ask WifiManager for the current
                            // connection instead.
                            if (sdk >= 31) {
                                TransportInfo transportInfo = caps.getTransportInfo();
                                wifi = transportInfo instanceof WifiInfo ? (WifiInfo) transportInfo : null;
                            } else {
                                Object wifiService = context.getApplicationContext().getSystemService("wifi");
                                Objects.requireNonNull(wifiService, "null cannot be cast to non-null type android.net.wifi.WifiManager");
                                wifi = ((WifiManager) wifiService).getConnectionInfo();
                            }
                            if (wifi != null) {
                                String ssid = wifi.getSSID();
                                // SSIDs that are valid UTF-8 come wrapped in double quotes;
                                // trimChar strips them, so a quoted "Home" becomes Home.
                                String cleanSsid = ssid != null ? StringUtil.trimChar(ssid, '"') : null;
                                // A withheld name comes back as "<unknown ssid>"; the name is then
                                // left out and a note explains that location access is needed.
                                if (cleanSsid != null && !cleanSsid.equals("<unknown ssid>") && !cleanSsid.equals(StringUtil.trimChar("<unknown ssid>", '"'))) {
                                    details.put("Network (SSID)", cleanSsid);
                                } else {
                                    scanner.notes.add("Allow location access to show the Wi-Fi network name (Android requires it for the name only).");
                                }
                                details.put("Signal strength (dBm)", wifi.getRssi());
                                // calculateSignalLevel with 101 levels maps RSSI onto 0 to 100,
                                // which is shown directly as a percentage.
                                details.put("Signal", WifiManager.calculateSignalLevel(wifi.getRssi(), 101) + "%");
                                // Example: 2437 MHz reads "2.4 GHz", 5180 MHz reads "5 GHz", and
                                // 5955 MHz reads "6 GHz"; the band comes only from these two
                                // thresholds.
                                details.put("Frequency", wifi.getFrequency() + " MHz (" + (wifi.getFrequency() > 5900 ? "6 GHz" : wifi.getFrequency() > 4900 ? "5 GHz" : "2.4 GHz") + ")");

                                Double rx = null;
                                Double tx = null;
                                // Separate receive and transmit speeds exist from API 29; values
                                // of 0 or below count as unknown.
                                if (sdk >= 29) {
                                    int rxSpeed = wifi.getRxLinkSpeedMbps();
                                    if (rxSpeed > 0) rx = (double) rxSpeed;
                                    int txSpeed = wifi.getTxLinkSpeedMbps();
                                    if (txSpeed > 0) tx = (double) txSpeed;
                                }
                                // If no receive speed is known, the older combined getLinkSpeed is
                                // used for it.
                                if (rx == null) {
                                    int linkSpeed = wifi.getLinkSpeed();
                                    if (linkSpeed > 0) rx = (double) linkSpeed;
                                }
                                linkRx = rx;
                                // A missing transmit speed copies the receive speed, e.g. rx 866
                                // with unknown tx gives 866.0 for both; both stay null when
                                // nothing is known.
                                linkTx = tx != null ? tx : rx;

                                // getWifiStandard exists from API 30; values not matched below
                                // read "Unknown".
                                if (sdk >= 30) {
                                    int wifiStandard = wifi.getWifiStandard();
                                    details.put("Wi-Fi standard", wifiStandard != ScanResult.WIFI_STANDARD_LEGACY ? (wifiStandard != ScanResult.WIFI_STANDARD_11BE ? (wifiStandard != ScanResult.WIFI_STANDARD_11N ? (wifiStandard != ScanResult.WIFI_STANDARD_11AC ? (wifiStandard != ScanResult.WIFI_STANDARD_11AX ? "Unknown" : "Wi-Fi 6 (802.11ax)") : "Wi-Fi 5 (802.11ac)") : "Wi-Fi 4 (802.11n)") : "Wi-Fi 7 (802.11be)") : "802.11a/b/g");
                                }
                            }
                        }
                        if (netKind.equals("cellular")) {
                            Object phoneService = context.getSystemService("phone");
                            Objects.requireNonNull(phoneService, "null cannot be cast to non-null type android.telephony.TelephonyManager");
                            details.put("Carrier", ((TelephonyManager) phoneService).getNetworkOperatorName());
                            // Cellular link speeds use the bandwidth estimate in Mbit/s as a
                            // double, e.g. 25600 kbps gives 25.6, unlike the truncated figure in
                            // details.
                            linkRx = caps.getLinkDownstreamBandwidthKbps() / 1000.0;
                            linkTx = caps.getLinkUpstreamBandwidthKbps() / 1000.0;
                        }

                        Long rxBytes;
                        Long txBytes;
                        // Cellular networks get the mobile counters; the first non-VPN,
                        // non-cellular network gets total minus mobile, e.g. total rx 1000 and
                        // mobile rx 300 give 700.
                        if (netKind.equals("cellular")) {
                            rxBytes = mobileRx;
                            txBytes = mobileTx;
                        } else if (!netKind.equals("vpn") && !totalsAssigned) {
                            rxBytes = totalRx - mobileRx;
                            txBytes = totalTx - mobileTx;
                            totalsAssigned = true;
                        } else {
                            // VPN networks and any later non-cellular network get null, so the
                            // device-wide remainder is attached to one network only.
                            rxBytes = null;
                            txBytes = null;
                        }

                        String displayName;
                        switch (netKind) {
                            case "ethernet": displayName = "Ethernet"; break;
                            case "cellular": displayName = "Mobile data"; break;
                            case "usb": displayName = "USB tethering"; break;
                            case "vpn": displayName = "VPN"; break;
                            case "wifi": displayName = "Wi-Fi"; break;
                            case "bluetooth": displayName = "Bluetooth tethering"; break;
                            // Networks of kind "other" are named by their interface name.
                            default: displayName = iface; break;
                        }

                        // "up" is written as true for every listed network; null speeds and byte
                        // counts become JSONObject.NULL so every key is always present.
                        networks.put(new JSONObject().put("id", "net:".concat(iface))
                            .put("name", displayName)
                            .put("description", "Interface ".concat(iface))
                            .put("kind", netKind)
                            .put("up", true)
                            .put("linkRxMbps", linkRx == null ? JSONObject.NULL : linkRx)
                            .put("linkTxMbps", linkTx == null ? JSONObject.NULL : linkTx)
                            .put("ipv4", ipv4)
                            .put("ipv6", ipv6)
                            .put("gateways", gateways)
                            .put("dns", dns)
                            .put("rxBytes", rxBytes == null ? JSONObject.NULL : rxBytes)
                            .put("txBytes", txBytes == null ? JSONObject.NULL : txBytes)
                            .put("details", details));
                    }
                    return Done.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw in front lets the compiler treat this path as
            // ending, while the caught Throwable itself propagates unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Lists every storage volume StorageManager reports, built-in and removable, each as one
     * collector entry.
     */
    private final Object listStorageVolumes() throws JSONException {
        ProbeCollector collector = (ProbeCollector) sink;
        Context context = scanner.activity;
        Object systemService = context.getSystemService("storage");
        Objects.requireNonNull(systemService, "null cannot be cast to non-null type android.os.storage.StorageManager");
        for (StorageVolume vol : ((StorageManager)systemService).getStorageVolumes()) {
            boolean removable = vol.isRemovable();
            String desc = vol.getDescription(context);
            String uuid = vol.getUuid();
            // Volumes without a UUID are keyed "primary" when they are the primary volume and by
            // their description otherwise, giving ids like "vol:primary".
            if (uuid == null) {
                if (vol.isPrimary()) {
                    uuid = "primary";
                } else {
                    uuid = desc;
                }
            }

            // Removable volumes whose description contains "SD" are labelled as an SD card slot,
            // other removable ones as USB; status is the volume's state string as reported.
            JSONObject storageDev = DeviceScanner.newDeviceJson("vol:" + uuid, desc, "storage", !removable ? "Built in" : (StringUtil.contains(desc, "SD", true) ? "SD card slot" : "USB"), removable)
                .put("status", vol.getState());

            if (removable) {
                storageDev.put("port", StringUtil.contains(desc, "SD", true) ? "Memory card slot" : "USB-C / OTG port");
            }
            // getDirectory exists from API 30 and can be null, e.g. for an unmounted volume; on
            // older versions no size details are written.
            File root = (android.os.Build.VERSION.SDK_INT >= 30) ? vol.getDirectory() : null;
            if (root != null) {
                // A StatFs failure only drops the Capacity and Free space details; the volume is
                // still listed.
                try {
                    StatFs stats = new StatFs(root.getPath());
                    DeviceScanner.putDetail(storageDev, "Capacity", DeviceScanner.formatSize(stats.getTotalBytes()));
                    DeviceScanner.putDetail(storageDev, "Free space", DeviceScanner.formatSize(stats.getAvailableBytes()));
                } catch (Exception e) {
                    // Ignored
                }
            }
            // Only the primary volume gets this detail; others have no "Main storage" entry at
            // all.
            if (vol.isPrimary()) {
                DeviceScanner.putDetail(storageDev, "Main storage", "Yes");
            }
            collector.add(storageDev);
        }
        return Done.INSTANCE;
    }

    // Lists every USB device/accessory attached to this phone.
    private final Object listUsbDevices() throws JSONException {
        ProbeCollector collector = (ProbeCollector)sink;
        DeviceScanner scanner = this.scanner;
        Context context = scanner.activity;
        // Without USB host support a note is recorded, but the listing continues so accessories
        // can still be found.
        if (!context.getPackageManager().hasSystemFeature("android.hardware.usb.host")) {
            scanner.notes.add("This device does not support USB host mode, so USB devices plugged into it are not listed.");
        }
        Object systemService = context.getSystemService("usb");
        Objects.requireNonNull(systemService, "null cannot be cast to non-null type android.hardware.usb.UsbManager");
        UsbManager usbManager = (UsbManager)systemService;
        // USB devices
        java.util.Map<String, UsbDevice> devices = usbManager.getDeviceList();
        // Keys of getDeviceList are device paths, used below for the bus and device numbers and as
        // a fallback serial.
        for (Map.Entry<String, UsbDevice> entry : devices.entrySet()) {
            String key = entry.getKey();
            UsbDevice dev = entry.getValue();
            // Split the device path on "/"
            String[] delimiters = {"/"};
            String delimiter = delimiters[0];
            java.util.List<String> parts;
            if (delimiter.length() == 0) {
                DelimitedRanges ranges = new DelimitedRanges(key, new DelimiterMatcher(Arrays.asList(delimiters)));
                java.util.ArrayList<String> split = new java.util.ArrayList<>(IterableUtil.sizeOrDefault(new SequenceIterable(ranges)));
                parts = split;
                DelimitedRangesIterator rangeIterator = new DelimitedRangesIterator(ranges);
                while (rangeIterator.hasNext()) {
                    IndexRange range = (IndexRange) rangeIterator.next();
                    split.add(key.subSequence(range.first, range.last + 1).toString());
                }
            } else {
                // With the "/" delimiter this search loop does the split, keeping empty pieces
                // produced by leading or doubled slashes for now.
                int index = StringUtil.indexOf(key, delimiter, 0, false);
                // Example: "/dev/bus/usb/001/002" splits into "", "dev", "bus", "usb", "001",
                // "002"; a key without any slash stays a single piece.
                if (index != -1) {
                    java.util.ArrayList<String> split = new java.util.ArrayList<>(10);
                    parts = split;
                    int start = 0;
                    do {
                        split.add(key.subSequence(start, index).toString());
                        start = delimiter.length() + index;
                        index = StringUtil.indexOf(key, delimiter, start, false);
                    } while (index != -1);
                    split.add(key.subSequence(start, key.length()).toString());
                } else {
                    parts = ObjectUtil.listOf(key);
                }
            }
            // Empty pieces are dropped so the bus and device parts can be counted from the end.
            java.util.List<String> validParts = new java.util.ArrayList<String>();
            for (String s : parts) {
                if (s.length() > 0) validParts.add(s);
            }
            int vSize = validParts.size();
            // The second-to-last piece is the bus and the last the device, e.g. "001" and "002"
            // give bus 1 and device 2; with fewer than two pieces the bus is null and the port
            // label omits the numbers.
            String busStr = (vSize >= 2 && vSize - 2 < validParts.size() && vSize - 2 >= 0) ? validParts.get(vSize - 2) : null;
            Integer bus = busStr != null ? StringUtil.toIntOrNull(busStr) : null;

            String devStr = validParts.isEmpty() ? null : validParts.get(validParts.size() - 1);
            Integer devNum = devStr != null ? StringUtil.toIntOrNull(devStr) : null;

            String raw = dev.getProductName();
            // Product names are trimmed and blank ones count as missing; a missing name becomes
            // "USB device VVVV:PPPP" in hex.
            String name = raw != null ? StringUtil.trim(raw).toString() : null;
            if (name != null && name.length() == 0) name = null;
            if (name == null) name = String.format("USB device %04X:%04X", new Object[] { dev.getVendorId(), dev.getProductId() });

            String serial = null;
            // getSerialNumber can throw SecurityException without permission for the device; the
            // device path key is then used in the id instead.
            try { serial = dev.getSerialNumber(); } catch (SecurityException e) {}
            if (serial == null) serial = key;

            // Classify the device by its device class and the classes of its USB interfaces
            java.util.List<Integer> classes = new java.util.ArrayList<Integer>();
            // The device class comes first, then each interface's class, so devices that declare
            // their class per interface are still classified.
            classes.add(dev.getDeviceClass());
            int n = dev.getInterfaceCount();
            for (int j = 0; j < n; j++) classes.add(dev.getInterface(j).getInterfaceClass());

            // Order sets priority when several classes appear: storage beats printer, camera,
            // audio, hub, input and network, e.g. a device with audio and HID interfaces is
            // "audio"; none of these gives "usb".
            String kind = classes.contains(UsbConstants.USB_CLASS_MASS_STORAGE) ? "storage" :
                          classes.contains(UsbConstants.USB_CLASS_PRINTER) ? "printer" :
                          (classes.contains(UsbConstants.USB_CLASS_VIDEO) || classes.contains(UsbConstants.USB_CLASS_STILL_IMAGE)) ? "camera" :
                          classes.contains(UsbConstants.USB_CLASS_AUDIO) ? "audio" :
                          classes.contains(UsbConstants.USB_CLASS_HUB) ? "hub" :
                          classes.contains(UsbConstants.USB_CLASS_HID) ? "input" :
                          (classes.contains(UsbConstants.USB_CLASS_COMM) || classes.contains(UsbConstants.USB_CLASS_CDC_DATA) || classes.contains(UsbConstants.USB_CLASS_WIRELESS_CONTROLLER)) ? "network" : "usb";

            // Vendor and product ids go into the id in decimal, while the details below show them
            // in hex.
            JSONObject j = DeviceScanner.newDeviceJson("usb:" + dev.getVendorId() + ":" + dev.getProductId() + ":" + serial, name, kind, "USB", true)
                .put("port", (bus != null && devNum != null) ? "USB-C / OTG port (bus " + bus + ", device " + devNum + ")" : "USB-C / OTG port")
                .put("manufacturer", dev.getManufacturerName())
                .put("status", "Connected");

            DeviceScanner.putDetail(j, "USB ID (vendor:product)", String.format("%04X:%04X", new Object[] { dev.getVendorId(), dev.getProductId() }));
            DeviceScanner.putDetail(j, "USB version reported", dev.getVersion());
            DeviceScanner.putDetail(j, "Interfaces", dev.getInterfaceCount());
            DeviceScanner.putDetail(j, "Configurations", dev.getConfigurationCount());
            collector.add(j);
        }
        // USB accessories (accessory mode)
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        // getAccessoryList returns null when no accessory is attached; an empty array lets the
        // loop run uniformly.
        if (accessories == null) accessories = new UsbAccessory[0];
        for (UsbAccessory acc : accessories) {
            // Accessory ids are built from manufacturer and model; a missing model falls back to
            // "USB accessory" only for the display name.
            JSONObject j = DeviceScanner.newDeviceJson(
                "acc:" + acc.getManufacturer() + ":" + acc.getModel(),
                acc.getModel() != null ? acc.getModel() : "USB accessory",
                "usb", "USB", true
            ).put("manufacturer", acc.getManufacturer())
             .put("port", "USB-C / OTG port (accessory mode)")
             .put("status", "Connected");

            DeviceScanner.putDetail(j, "Description", acc.getDescription());
            DeviceScanner.putDetail(j, "Version", acc.getVersion());
            collector.add(j);
        }
        return Done.INSTANCE;
    }

    // Rethrows checked exceptions (JSON, camera access) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and the
        // original Throwable is thrown as it is; at the call site T is inferred as
        // RuntimeException, so run() needs no throws clause.
        throw (T) thrown;
    }
}
