/*
 * Before the parent onCreate runs, the window is laid out edge to edge with bar styles that follow
 * night mode. On API 31 and later it then asks for BLUETOOTH_CONNECT if that is not granted. When
 * the Rust WebView is created, a Bridge is attached under the name "RiverPortAndroid". Page
 * JavaScript calls Bridge methods off the UI thread, so anything that starts screens or prompts is
 * posted through runOnUiThread. scan runs every DeviceScanner probe in turn and returns one JSON
 * string.
 */
package com.solnozo.riverport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceProbe;
import unnamed.EdgeToEdge;
import unnamed.EdgeToEdgeApi28;
import unnamed.EdgeToEdgeApi29;
import unnamed.EdgeToEdgeApi30;
import unnamed.JsonSink;
import unnamed.NightModeFlag;
import unnamed.SystemBarDefaults;
import unnamed.SystemBarStyle;
import unnamed.UiTask;

public final class MainActivity extends TauriActivity {
  @Override
  public final void onCreate(android.os.Bundle savedInstanceState) {
    SystemBarStyle statusBarStyle = new SystemBarStyle(0, 0, NightModeFlag.NIGHT_MODE);
    SystemBarStyle navigationBarStyle = new SystemBarStyle(SystemBarDefaults.LIGHT_SCRIM_COLOR, SystemBarDefaults.DARK_SCRIM_COLOR, NightModeFlag.NIGHT_MODE);
    android.view.Window window = getWindow();
    android.view.View view = window.getDecorView();
    // Both bars read the same night-mode state from the decor view's resources, so they always
    // agree.
    boolean statusBarIsDark = NightModeFlag.NIGHT_MODE.isNightMode(view.getResources());
    boolean navigationBarIsDark = NightModeFlag.NIGHT_MODE.isNightMode(view.getResources());

    // Pick the edge-to-edge implementation for the running API level.
    EdgeToEdge enableEdgeToEdge;
    if (android.os.Build.VERSION.SDK_INT >= 30) {
      enableEdgeToEdge = new EdgeToEdgeApi30();
    } else if (android.os.Build.VERSION.SDK_INT >= 29) {
      enableEdgeToEdge = new EdgeToEdgeApi29();
    } else if (android.os.Build.VERSION.SDK_INT >= 28) {
      enableEdgeToEdge = new EdgeToEdgeApi28();
    } else {
      enableEdgeToEdge = new EdgeToEdge();
    }

    enableEdgeToEdge.apply(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);

    enableEdgeToEdge.install(getWindow());
    super.onCreate(savedInstanceState);

    // BLUETOOTH_CONNECT is a runtime permission from API 31 on.
    if (android.os.Build.VERSION.SDK_INT >= 31) {
      String blePermission = "android.permission.BLUETOOTH_CONNECT";
      // The prompt appears only when the permission is not already granted.
      if (checkSelfPermission(blePermission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[]{blePermission}, 7);
      }
    }
  }

    // Exposes the device bridge to the page as "RiverPortAndroid".
    @Override
    public final void onWebViewCreate(RustWebView webView) {
      webView.addJavascriptInterface(new MainActivity.Bridge(), "RiverPortAndroid");

  }
  /**
   * JavaScript bridge that exposes device information, settings shortcuts and the
   * [DeviceScanner] scan to the page.
   */
  public final class Bridge {
    /**
     * There is one scanner per Bridge, so its notes list is reused across scan calls.
     */
    public final DeviceScanner scanner = new DeviceScanner(MainActivity.this);

        @android.webkit.JavascriptInterface
        public final String deviceId() {
      // ANDROID_ID can be null; the page then gets an empty string, never null.
      String androidId = android.provider.Settings.Secure.getString(getContentResolver(), "android_id");
      if (androidId == null) {
        androidId = "";
      }
      return androidId;
    }

        @android.webkit.JavascriptInterface
        public final String deviceName() {
      String manufacturer = android.os.Build.MANUFACTURER;
      if (manufacturer.length() > 0) {
        // Only the first letter is capitalized, using Locale.ROOT: "google" with model "Pixel 7"
        // gives "Google Pixel 7". An empty manufacturer leaves a leading space.
        manufacturer = String.valueOf(manufacturer.charAt(0)).toUpperCase(java.util.Locale.ROOT) + manufacturer.substring(1);
      }
      return manufacturer + " " + android.os.Build.MODEL;
    }

        @android.webkit.JavascriptInterface
        public final void openSettings(String kind) {
      int i;
      // kind must be non-null because equals is called on it; any value other than "wifi" or
      // "bluetooth" opens the main settings screen.
      if (kind.equals("wifi")) {
        i = 0;
      } else if (kind.equals("bluetooth")) {
        i = 1;
      } else {
        i = -1;
      }
      String action;
      switch (i) {
        case 0:
          action = "android.settings.WIFI_SETTINGS";
          break;
        case 1:
          action = "android.settings.BLUETOOTH_SETTINGS";
          break;
        default:
          action = "android.settings.SETTINGS";
          break;
      }
      runOnUiThread(new UiTask(MainActivity.this, action, UiTask.OPEN_SETTINGS));
    }

        @android.webkit.JavascriptInterface
        public final void openUrl(String url) {
      // Only https links and mailto addresses pass, matched case-sensitively on the prefix.
      // Anything else, such as http or an uppercase scheme, is ignored without a reply. url must
      // be non-null.
      if (!url.startsWith("https://") && !url.startsWith("mailto:")) {
        return;
      }
      runOnUiThread(new UiTask(MainActivity.this, url, UiTask.VIEW_URL));
    }

        /**
         * Requests the given permission on the UI thread.
         */
        @android.webkit.JavascriptInterface
        public final void requestPermission(String which) {
      runOnUiThread(new UiTask(which, MainActivity.this));
    }

        @android.webkit.JavascriptInterface
        public final String scan() throws JSONException {
      // Clearing first means the returned notes hold only this scan's failures.
      scanner.notes.clear();
      JSONArray devices = new JSONArray();
      // All device probes write into this one devices array, in the order they run below; the
      // network probe gets its own array.
      JsonSink emit = new JsonSink(1, devices);
      scanner.runProbe("USB", new DeviceProbe(scanner, emit, 7));
      scanner.runProbe("audio", new DeviceProbe(scanner, emit, 0));
      scanner.runProbe("Bluetooth", new DeviceProbe(scanner, emit, 1));
      scanner.runProbe("input", new DeviceProbe(scanner, emit, 2));
      scanner.runProbe("displays", new DeviceProbe(scanner, emit, 3));
      scanner.runProbe("cameras", new DeviceProbe(scanner, emit, 4));
      scanner.runProbe("storage", new DeviceProbe(scanner, emit, 5));
      scanner.runProbe("charging", new DeviceProbe(scanner, emit, 6));
      JSONArray network = new JSONArray();
      scanner.runProbe("network", new DeviceProbe(scanner, network, 8));
      String name = null;
      // A missing or unreadable user-set device name falls back to the model below.
      try {
        name = android.provider.Settings.Global.getString(scanner.activity.getContentResolver(), "device_name");
      } catch (Exception ignored) {
      }
      JSONObject result = new JSONObject().put("platform", "android");
      if (name == null) {
        name = android.os.Build.MODEL;
      }
      String manufacturer = android.os.Build.MANUFACTURER;
      if (manufacturer.length() > 0) {
        manufacturer = String.valueOf(manufacturer.charAt(0)).toUpperCase(java.util.Locale.ROOT) + manufacturer.substring(1);
      }
      // The result has platform; host with name, an os string built from the release and API
      // level, and model; takenAt in epoch milliseconds; and then devices, network and notes.
      return result.put("host", new JSONObject().put("name", name).put("os", "Android " + android.os.Build.VERSION.RELEASE + " (API " + android.os.Build.VERSION.SDK_INT + ")").put("model", manufacturer + " " + android.os.Build.MODEL)).put("takenAt", System.currentTimeMillis()).put("devices", devices).put("network", network).put("notes", new JSONArray(scanner.notes)).toString();
    }
  }
}
