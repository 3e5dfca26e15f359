/*
 * Robolectric tests that fill the emulated system services with fake audio, Bluetooth, input,
 * display, camera, storage, battery, USB and network state, call the page bridge's scan() and
 * check the JSON it returns. Before each test, start() builds a fresh activity and takes the
 * bridge object from its web view. The static helpers build single fake devices through shadows
 * and reflection, addDevices seeds a full set for the main test, and find, detail and count read
 * the "devices" and "network" arrays by id. Several asserts depend on the order of the "notes"
 * array, whose first entry is the USB host-mode note.
 */
package com.solnozo.riverport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.hardware.input.InputManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPort;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiInfo;
import android.os.Process;
import android.os.storage.StorageManager;
import android.util.Size;
import android.view.Display;
import android.view.InputDevice;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
  /**
   * Both fields are replaced before every test by start(), so no scanner state carries over from
   * one test to the next.
   */
  private MainActivity activity;
  private MainActivity.Bridge bridge;

  @Before
  public void start() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The cast needs the activity's content view to be a RustWebView. If nothing is registered
    // under "RiverPortAndroid", the lookup gives null and every test fails at its first bridge
    // call.
    bridge = (MainActivity.Bridge) shadowOf((RustWebView) shadowOf(activity).getContentView()).getJavascriptInterface("RiverPortAndroid");
  }

  /**
   * With sink set, the device is an output with ROLE_SINK; otherwise it is an input with
   * ROLE_SOURCE. The varargs become the port's sample rates, in the order given, and channelMask
   * becomes its only channel mask.
   */
  private static AudioDeviceInfo audio(int type, boolean sink, String name, int channelMask, int... rates) {
    AudioDeviceInfo info = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    // ReflectionHelpers throws if the framework class in use has no field with this name, so these
    // private field names tie the helper to the SDK that Robolectric loads.
    Object port = ReflectionHelpers.getField(info, "mPort");
    // Robolectric's builder leaves these unset, and maps input types as outputs.
    if (!sink) ReflectionHelpers.setField(port, "mType", AudioDeviceInfo.convertDeviceTypeToInternalInputDevice(type));
    ReflectionHelpers.setField(port, "mRole", sink ? AudioPort.ROLE_SINK : AudioPort.ROLE_SOURCE);
    ReflectionHelpers.setField(port, "mName", name);
    ReflectionHelpers.setField(port, "mSamplingRates", rates);
    ReflectionHelpers.setField(port, "mChannelMasks", new int[]{channelMask});
    // Every array is set, even this empty one, because a device left as the builder makes it
    // reports no sample rates, and the failing-probe test shows that makes the audio probe fail.
    ReflectionHelpers.setField(port, "mChannelIndexMasks", new int[0]);
    return info;
  }

  /**
   * The class is passed as a raw int. The main test expects 0x0404 to give category "audio" and
   * 0x0540 to give "input".
   */
  private static BluetoothDevice bluetooth(String address, String name, int deviceClass, int type, boolean connected) {
    BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
    shadowOf(device).setName(name);
    shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
    shadowOf(device).setType(type);
    shadowOf(device).setConnected(connected);
    return device;
  }

  /**
   * The device has one configuration with a single interface, and interfaceClass sets what the
   * scan reports: the test expects class 8 to give "storage" and class 3 to give "input". The
   * serial is passed to the builder and is also returned by the reader stub, which build() uses
   * when the serial number is read.
   */
  private static UsbDevice usb(String path, int vendor, int product, String name, int interfaceClass, String serial) {
    UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
    configuration.setInterfaces(new UsbInterface[]{new UsbInterface(0, 0, "main", interfaceClass, 0, 0)});
    return new UsbDevice.Builder(path, vendor, product, 0, 0, 0, "Maker", name, "2.00", new UsbConfiguration[]{configuration}, serial, false, false, false, false, false)
        .build(new IUsbSerialReader.Stub() {
          @Override
          public String getSerial(String packageName) {
            return serial;
          }
        });
  }

  /**
   * The root path comes from the description with spaces replaced, so "SD card" becomes
   * /storage/SD_card, and this is the same path StatFs stats are registered under. A null uuid is
   * used for the primary volume, which the test then finds as "vol:primary".
   */
  private static void volume(StorageManager storage, String description, String uuid, boolean primary, boolean removable, int blocks, int free) {
    File root = new File("/storage/" + description.replace(' ', '_'));
    shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(description, root, description, Process.myUserHandle(), "mounted")
        .setFsUuid(uuid).setIsPrimary(primary).setIsRemovable(removable).build());
    // Free and available blocks are both set to free. With the shadow's 4096-byte blocks, 1000000
    // blocks gives the 4.1 GB capacity the test expects.
    ShadowStatFs.registerStats(root, blocks, free, free);
  }

  /**
   * The network info, capabilities and link properties are all keyed by the same Network object,
   * so each id must be distinct or a later call overwrites an earlier network.
   */
  private static void network(ConnectivityManager connectivity, int id, NetworkCapabilities caps, LinkProperties props) {
    Network network = ShadowNetwork.newInstance(id);
    shadowOf(connectivity).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 0, 0, true, true));
    shadowOf(connectivity).setNetworkCapabilities(network, caps);
    shadowOf(connectivity).setLinkProperties(network, props);
  }

  /**
   * Starts from empty capabilities and adds each transport. Calling it with no transports gives a
   * network with no transport at all.
   */
  private static NetworkCapabilities caps(int... transports) {
    NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
    for (int transport : transports) shadowOf(caps).addTransportType(transport);
    return caps;
  }

  /**
   * Each address is in address/prefix form, which the LinkAddress string constructor parses.
   * Passing no addresses leaves only the interface name set.
   */
  private static LinkProperties link(String iface, String... addresses) throws Exception {
    LinkProperties props = new LinkProperties();
    props.setInterfaceName(iface);
    for (String address : addresses) props.addLinkAddress(new LinkAddress(address));
    return props;
  }

  /**
   * Seeds one of every kind of device the main test reads. The numbers are chosen so that each
   * derived value in that test can be checked exactly.
   */
  private void addDevices() throws Exception {
    AudioManager audioManager = activity.getSystemService(AudioManager.class);
    // Two outputs share the name "Studio Headset" with the input below, and the test expects all
    // three merged into one entry. The rates are unioned and sorted as 16000, 48000, 96000, and
    // "Channels (max)" is 2 because stereo beats mono.
    shadowOf(audioManager).setOutputDevices(List.of(
        audio(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, true, null, AudioFormat.CHANNEL_OUT_STEREO, 48000, 44100),
        audio(AudioDeviceInfo.TYPE_USB_HEADSET, true, "Studio Headset", AudioFormat.CHANNEL_OUT_STEREO, 48000),
        audio(AudioDeviceInfo.TYPE_USB_HEADSET, true, "Studio Headset", AudioFormat.CHANNEL_OUT_MONO, 96000, 48000)));
    shadowOf(audioManager).setInputDevices(List.of(
        audio(AudioDeviceInfo.TYPE_BUILTIN_MIC, false, null, AudioFormat.CHANNEL_IN_MONO, 16000),
        audio(AudioDeviceInfo.TYPE_USB_HEADSET, false, "Studio Headset", AudioFormat.CHANNEL_IN_MONO, 16000, 48000)));

    // Without this permission, the Bluetooth test shows that no bt: entries are listed and a
    // "Nearby devices" note is added instead.
    shadowOf(activity.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
    BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
    shadowOf(adapter).setEnabled(true);
    // The second device has a null name, so the test expects its address to be used as the name.
    // It is not connected, so it is marked dormant.
    shadowOf(adapter).setBondedDevices(new HashSet<>(List.of(
        bluetooth("00:11:22:33:44:55", "Headphones", 0x0404, BluetoothDevice.DEVICE_TYPE_DUAL, true),
        bluetooth("66:77:88:99:AA:BB", null, 0x0540, BluetoothDevice.DEVICE_TYPE_LE, false))));

    InputManager input = activity.getSystemService(InputManager.class);
    // The descriptor becomes the id, here "input:k120". The vendor and product ids come back as
    // the four-digit uppercase hex "046D:C31C".
    shadowOf(input).addInputDevice(InputDeviceBuilder.newBuilder().setId(11).setName("USB Keyboard").setDescriptor("k120").setExternal(true)
        .setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).setVendorId(0x046d).setProductId(0xc31c).build());
    shadowOf(input).addInputDevice(InputDeviceBuilder.newBuilder().setId(12).setName("Pad").setDescriptor("pad").setExternal(true)
        .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
    // This device and the next are never marked external, so the test expects them folded into the
    // single "input:builtin" entry rather than listed one by one.
    shadowOf(input).addInputDevice(InputDeviceBuilder.newBuilder().setId(13).setName("touchscreen").setDescriptor("ts")
        .setSources(InputDevice.SOURCE_TOUCHSCREEN).build());
    shadowOf(input).addInputDevice(InputDeviceBuilder.newBuilder().setId(14).setName("gpio-keys").setDescriptor("keys")
        .setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC).build());

    DisplayManager displays = activity.getSystemService(DisplayManager.class);
    // Display 0 already exists, so the two added displays get ids 1 and 2, and those ids appear in
    // the entry ids "display:1:…" and "display:2:…".
    Display hdmi = displays.getDisplay(ShadowDisplayManager.addDisplay("w960dp-h540dp"));
    shadowOf(hdmi).setName("HDMI screen");
    // The test expects the presentation flag to give the bus "HDMI, USB-C or casting", while the
    // other display, which lacks it, is only "External".
    shadowOf(hdmi).setFlags(Display.FLAG_PRESENTATION | Display.FLAG_SUPPORTS_PROTECTED_BUFFERS);
    Display other = displays.getDisplay(ShadowDisplayManager.addDisplay("w400dp-h300dp"));
    shadowOf(other).setName("Overlay");
    shadowOf(other).setState(Display.STATE_OFF);

    CameraManager cameras = activity.getSystemService(CameraManager.class);
    // The camera ids are the loop index as text, so "0" is back, "1" is front and "2" is external.
    // Only the back camera gets a pixel array size: 4032 × 3024 = 12,192,768 pixels, which the
    // test expects as "12.2 megapixels".
    int[] facings = {CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.LENS_FACING_EXTERNAL};
    for (int i = 0; i < facings.length; i++) {
      CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
      shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facings[i]);
      if (i == 0) shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(4032, 3024));
      shadowOf(cameras).addCamera(String.valueOf(i), characteristics);
    }

    StorageManager storage = activity.getSystemService(StorageManager.class);
    volume(storage, "Internal shared storage", null, true, false, 1000000, 250000);
    volume(storage, "SD card", "1234-ABCD", false, true, 500000, 500000);
    volume(storage, "USB drive", "5678-EF01", false, true, 2000, 1000);

    // Level 45 out of scale 100 gives "45 %", and a voltage of 4200 is expected as "4.20 V". The
    // plugged value 1 becomes part of the id "power:1".
    activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 1).putExtra("level", 45).putExtra("scale", 100).putExtra("voltage", 4200));

    UsbManager usbManager = activity.getSystemService(UsbManager.class);
    // The id uses the decimal vendor, product and serial: 0x0781 = 1921 and 0x5581 = 21889, which
    // gives "usb:1921:21889:4C53". The padded name is expected trimmed, and the path 001/002 is
    // expected as "(bus 1, device 2)".
    shadowOf(usbManager).addOrUpdateUsbDevice(usb("/dev/bus/usb/001/002", 0x0781, 0x5581, "  Flash Drive  ", 8, "4C53"), true);
    // With a null serial the test expects the device path in the id. The blank name makes the name
    // fall back to "USB device 0001:00FF", the hex vendor and product.
    shadowOf(usbManager).addOrUpdateUsbDevice(usb("/dev/bus/usb/003/010", 1, 255, " ", 3, null), true);
    shadowOf(usbManager).setAttachedUsbAccessory(new UsbAccessory("Acme", "Dock 2", "Desk dock", "1.0", "https://example.org", "D1"));

    ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
    // Clears Robolectric's default networks, so that the main test can expect exactly the three
    // networks added here.
    shadowOf(connectivity).clearAllNetworks();
    // Wi-Fi is listed here as well as VPN, but the test still expects the kind "vpn" and no byte
    // counts for this network.
    NetworkCapabilities vpn = caps(NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_WIFI);
    network(connectivity, 100, vpn, link("tun0", "10.8.0.2/24"));
    NetworkCapabilities wifiCaps = caps(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifiCaps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    shadowOf(wifiCaps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
    shadowOf(wifiCaps).setLinkDownstreamBandwidthKbps(1500);
    shadowOf(wifiCaps).setLinkUpstreamBandwidthKbps(500);
    WifiInfo wifi = ShadowWifiInfo.newInstance();
    shadowOf(wifi).setSSID("Home");
    shadowOf(wifi).setRssi(-55);
    shadowOf(wifi).setFrequency(5180);
    wifi.setRxLinkSpeedMbps(866);
    wifi.setWifiStandard(6);
    shadowOf(wifiCaps).setTransportInfo(wifi);
    LinkProperties wifiLink = link("wlan0", "192.168.1.20/24");
    // This is a link-local IPv6 address with scope id 3 and prefix 64. The test expects it listed
    // as "fe80:0:0:0:0:0:0:1".
    wifiLink.addLinkAddress(new LinkAddress(Inet6Address.getByAddress(null, InetAddress.getByName("fe80::1").getAddress(), 3), 64));
    wifiLink.addRoute(new RouteInfo(InetAddress.getByName("192.168.1.1")));
    wifiLink.addRoute(new RouteInfo(InetAddress.getByName("0.0.0.0")));
    wifiLink.addDnsServer(InetAddress.getByName("192.168.1.1"));
    network(connectivity, 101, wifiCaps, wifiLink);
    NetworkCapabilities cell = caps(NetworkCapabilities.TRANSPORT_CELLULAR);
    shadowOf(cell).setLinkDownstreamBandwidthKbps(1500);
    shadowOf(cell).setLinkUpstreamBandwidthKbps(250);
    network(connectivity, 102, cell, link("rmnet0", "100.64.0.5/30"));
    // Mobile bytes go to the cellular network. The totals less the mobile bytes go to Wi-Fi: 5000
    // - 1000 = 4000 received and 700 - 100 = 600 sent.
    ShadowTrafficStats.setMobileRxBytes(1000);
    ShadowTrafficStats.setMobileTxBytes(100);
    ShadowTrafficStats.setTotalRxBytes(5000);
    ShadowTrafficStats.setTotalTxBytes(700);
  }

  /**
   * Returns the first item whose id is equal to the one asked for. When none matches, it fails the
   * test with the whole array in the message.
   */
  private static JSONObject find(JSONArray items, String id) throws Exception {
    for (int i = 0; i < items.length(); i++) {
      if (items.getJSONObject(i).getString("id").equals(id)) return items.getJSONObject(i);
    }
    throw new AssertionError("no " + id + " in " + items);
  }

  private static String detail(JSONObject item, String key) throws Exception {
    // Returns null when the key is missing, which the Wi-Fi name test relies on. In the
    // string-joined asserts that null prints as "null".
    return item.getJSONObject("details").optString(key, null);
  }

  /**
   * Matches by id prefix, so "input:" counts the built-in entry along with each external device.
   */
  private static int count(JSONArray items, String idPrefix) throws Exception {
    int n = 0;
    for (int i = 0; i < items.length(); i++) if (items.getJSONObject(i).getString("id").startsWith(idPrefix)) n++;
    return n;
  }

  @Test
  public void scanListsEveryKindOfAttachedDevice() throws Exception {
    addDevices();
    JSONObject scan = new JSONObject(bridge.scan());
    assertEquals("Robolectric robolectric", scan.getJSONObject("host").getString("model"));
    JSONArray devices = scan.getJSONArray("devices");
    JSONArray networks = scan.getJSONArray("network");
    // The notes hold only the USB host-mode note, so no probe in this full scan is expected to add
    // a note.
    assertEquals("[\"This device does not support USB host mode, so USB devices plugged into it are not listed.\"]", scan.getJSONArray("notes").toString());

    // audio: a USB headset's input and outputs are one device; built-in ones stay apart
    assertEquals(3, count(devices, "audio:"));
    JSONObject headset = find(devices, "audio:USB|Studio Headset|");
    assertEquals("Studio Headset", headset.getString("name"));
    assertEquals("plays sound and records sound", detail(headset, "Direction"));
    assertEquals("16000 Hz, 48000 Hz, 96000 Hz", detail(headset, "Sample rates"));
    assertEquals("2", detail(headset, "Channels (max)"));
    assertEquals("[\"USB headset (input)\",\"USB headset (output)\"]", headset.getJSONArray("functions").toString());
    assertEquals("records sound", detail(find(devices, "audio:Built in|robolectric|Built-in microphone"), "Direction"));
    assertEquals("Built-in speaker", find(devices, "audio:Built in|robolectric|Built-in speaker").getString("name"));

    // Bluetooth: kind by major class; a paired device that is not connected is dormant
    JSONObject headphones = find(devices, "bt:00:11:22:33:44:55");
    assertEquals("audio Connected false Classic + Low Energy", headphones.getString("category") + " " + headphones.getString("status") + " " + headphones.getBoolean("dormant") + " " + detail(headphones, "Bluetooth type"));
    JSONObject keyboard = find(devices, "bt:66:77:88:99:AA:BB");
    assertEquals("66:77:88:99:AA:BB input Paired, not connected true", keyboard.getString("name") + " " + keyboard.getString("category") + " " + keyboard.getString("status") + " " + keyboard.getBoolean("dormant"));

    // input: external devices one by one, built-in ones in one sorted entry
    JSONObject k120 = find(devices, "input:k120");
    assertEquals("USB or Bluetooth keyboard 046D:C31C", k120.getString("bus") + " " + detail(k120, "Works as") + " " + detail(k120, "Vendor:product ID"));
    assertEquals("controller External game controller", find(devices, "input:pad").getString("category") + " " + find(devices, "input:pad").getString("bus") + " " + detail(find(devices, "input:pad"), "Works as"));
    assertEquals("[\"gpio-keys\",\"touchscreen (touch screen)\"]", find(devices, "input:builtin").getJSONArray("functions").toString());
    assertEquals(3, count(devices, "input:"));

    // displays: the built-in screen, a presentation display and another external one
    assertEquals("Built in On", find(devices, "display:0:Built-in screen").getString("bus") + " " + find(devices, "display:0:Built-in screen").getString("status"));
    JSONObject hdmi = find(devices, "display:1:HDMI screen");
    // The Wi-Fi link speeds are expected from WifiInfo (866), while the cellular ones come from
    // the capabilities: 1500 kbps and 250 kbps become 1.5 and 0.25.
    assertEquals("HDMI, USB-C or casting 960 × 540 60 Hz", hdmi.getString("bus") + " " + detail(hdmi, "Resolution") + " " + detail(hdmi, "Refresh rate"));
    assertEquals("External Off", find(devices, "display:2:Overlay").getString("bus") + " " + find(devices, "display:2:Overlay").getString("status"));

    // cameras
    assertEquals("12.2 megapixels (4032 × 3024)", detail(find(devices, "camera:0"), "Sensor"));
    assertEquals("Back camera Front camera External camera USB", find(devices, "camera:0").getString("name") + " " + find(devices, "camera:1").getString("name") + " " + find(devices, "camera:2").getString("name") + " " + find(devices, "camera:2").getString("bus"));

    // storage
    JSONObject internal = find(devices, "vol:primary");
    // Free space is 250000 × 4096 = 1,024,000,000 bytes, shown as "1.0 GB", and capacity is
    // 1000000 × 4096 bytes, shown as "4.1 GB".
    assertEquals("Built in 4.1 GB 1.0 GB Yes", internal.getString("bus") + " " + detail(internal, "Capacity") + " " + detail(internal, "Free space") + " " + detail(internal, "Main storage"));
    assertEquals("SD card slot Memory card slot", find(devices, "vol:1234-ABCD").getString("bus") + " " + find(devices, "vol:1234-ABCD").getString("port"));
    assertEquals("USB USB-C / OTG port", find(devices, "vol:5678-EF01").getString("bus") + " " + find(devices, "vol:5678-EF01").getString("port"));

    // charging
    JSONObject power = find(devices, "power:1");
    assertEquals("Power: Charger 45 % 4.20 V", power.getString("name") + " " + detail(power, "Battery") + " " + detail(power, "Battery voltage"));

    // USB: listed even without host mode
    JSONObject stick = find(devices, "usb:1921:21889:4C53");
    assertEquals("Flash Drive storage USB-C / OTG port (bus 1, device 2)", stick.getString("name") + " " + stick.getString("category") + " " + stick.getString("port"));
    JSONObject unnamed = find(devices, "usb:1:255:/dev/bus/usb/003/010");
    assertEquals("USB device 0001:00FF input", unnamed.getString("name") + " " + unnamed.getString("category"));
    assertEquals("Dock 2", find(devices, "acc:Acme:Dock 2").getString("name"));

    // networks: VPN first; totals less mobile bytes go to the first other network
    assertEquals(3, networks.length());
    JSONObject vpn = find(networks, "net:tun0");
    assertEquals("vpn [\"10.8.0.2\"] null", vpn.getString("kind") + " " + vpn.getJSONArray("ipv4") + " " + vpn.get("rxBytes"));
    JSONObject wlan = find(networks, "net:wlan0");
    assertEquals("wifi [\"192.168.1.20\"] [\"fe80:0:0:0:0:0:0:1\"] [\"192.168.1.1\"] [\"192.168.1.1\"] 4000 600 866 866",
        wlan.getString("kind") + " " + wlan.getJSONArray("ipv4") + " " + wlan.getJSONArray("ipv6") + " " + wlan.getJSONArray("gateways") + " " + wlan.getJSONArray("dns")
            + " " + wlan.get("rxBytes") + " " + wlan.get("txBytes") + " " + wlan.get("linkRxMbps") + " " + wlan.get("linkTxMbps"));
    assertEquals("Home|-55|100%|5180 MHz (5 GHz)|Wi-Fi 6 (802.11ax)|Yes|No", detail(wlan, "Network (SSID)") + "|" + detail(wlan, "Signal strength (dBm)") + "|" + detail(wlan, "Signal")
        + "|" + detail(wlan, "Frequency") + "|" + detail(wlan, "Wi-Fi standard") + "|" + detail(wlan, "Internet checked by Android") + "|" + detail(wlan, "Metered (data charges)"));
    JSONObject cellular = find(networks, "net:rmnet0");
    assertEquals("Mobile data 1000 100 1.5 0.25", cellular.getString("name") + " " + cellular.get("rxBytes") + " " + cellular.get("txBytes") + " " + cellular.get("linkRxMbps") + " " + cellular.get("linkTxMbps"));
  }

  @Test
  public void bluetoothIsNotListedWithoutNearbyDevicesOrWhenOff() throws Exception {
    BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
    shadowOf(adapter).setEnabled(true);
    shadowOf(adapter).setBondedDevices(new HashSet<>(List.of(bluetooth("00:11:22:33:44:55", "Headphones", 0x0404, BluetoothDevice.DEVICE_TYPE_CLASSIC, true))));
    JSONObject scan = new JSONObject(bridge.scan());
    assertEquals(0, count(scan.getJSONArray("devices"), "bt:"));
    // The quotes are escaped because this is the JSON text of the notes array.
    assertTrue(scan.getJSONArray("notes").toString().contains("Allow \\\"Nearby devices\\\""));

    shadowOf(activity.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
    shadowOf(adapter).setEnabled(false);
    scan = new JSONObject(bridge.scan());
    assertEquals(0, count(scan.getJSONArray("devices"), "bt:"));
    // With the permission granted but the adapter off, no bt: entries are listed, and the
    // Bluetooth note follows the USB host note.
    assertEquals("[\"This device does not support USB host mode, so USB devices plugged into it are not listed.\",\"Bluetooth is off.\"]", scan.getJSONArray("notes").toString());
  }

  @Test
  public void builtInInputListsTheFirstTwentyNamesSorted() throws Exception {
    InputManager input = activity.getSystemService(InputManager.class);
    // Adds 22 built-in devices in descending order. The test expects the names sorted before they
    // are cut to 20, so the list holds "key 00" to "key 19" and never "key 21".
    for (int i = 21; i >= 0; i--) {
      shadowOf(input).addInputDevice(InputDeviceBuilder.newBuilder().setId(100 + i).setName(String.format("key %02d", i)).setDescriptor("k" + i).build());
    }
    JSONArray names = find(new JSONObject(bridge.scan()).getJSONArray("devices"), "input:builtin").getJSONArray("functions");
    assertEquals(20, names.length());
    assertEquals("key 00 key 19", names.getString(0) + " " + names.getString(19));
  }

  @Test
  public void powerEntryFollowsThePlugAndIsGoneOnBattery() throws Exception {
    // 3 out of scale 4 gives 75 %. With no voltage extra, the voltage detail is missing and prints
    // as "null".
    activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 4).putExtra("level", 3).putExtra("scale", 4));
    JSONObject power = find(new JSONObject(bridge.scan()).getJSONArray("devices"), "power:4");
    assertEquals("Power: Wireless charger Wireless Charging coil 75 % null", power.getString("name") + " " + power.getString("bus") + " " + power.getString("port")
        + " " + detail(power, "Battery") + " " + detail(power, "Battery voltage"));
    // With plugged set to 0, no power entry is expected at all.
    activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 0).putExtra("level", 80));
    assertEquals(0, count(new JSONObject(bridge.scan()).getJSONArray("devices"), "power:"));
  }

  @Test
  public void withheldWifiNameAsksForLocation() throws Exception {
    ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
    shadowOf(connectivity).clearAllNetworks();
    NetworkCapabilities wifiCaps = caps(NetworkCapabilities.TRANSPORT_WIFI);
    WifiInfo wifi = ShadowWifiInfo.newInstance();
    // This is the placeholder SSID that the test treats as a withheld name. It is expected to
    // leave the SSID detail out and to add the location note.
    shadowOf(wifi).setSSID("<unknown ssid>");
    shadowOf(wifiCaps).setTransportInfo(wifi);
    // This Wi-Fi network has no addresses, only an interface name.
    network(connectivity, 101, wifiCaps, link("wlan0"));
    JSONObject scan = new JSONObject(bridge.scan());
    assertNull(detail(find(scan.getJSONArray("network"), "net:wlan0"), "Network (SSID)"));
    assertTrue(scan.getJSONArray("notes").toString().contains("Allow location access to show the Wi-Fi network name"));
  }

  @Test
  public void failingProbesLeaveNotesAndTheOthersStillRun() throws Exception {
    // a device that reports no sample rates at all makes the audio probe fail
    shadowOf(activity.getSystemService(AudioManager.class)).setOutputDevices(List.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
    JSONObject scan = new JSONObject(bridge.scan());
    // Index 0 is the USB host-mode note, so the audio failure note is expected second.
    assertTrue(scan.getJSONArray("notes").getString(1).startsWith("Could not read audio: "));
    // Finding the display shows that the probes after the failed audio probe still ran.
    find(scan.getJSONArray("devices"), "display:0:Built-in screen");

    // Calls the probe runner directly. A SecurityException is expected to become an "Allow access"
    // note with the probe's label inserted as given, and it is expected as the last note.
    bridge.scanner.runProbe("cameras", () -> {
      throw new SecurityException("camera permission");
    });
    assertEquals("Allow access to show cameras devices.", bridge.scanner.notes.get(bridge.scanner.notes.size() - 1));
  }
}
