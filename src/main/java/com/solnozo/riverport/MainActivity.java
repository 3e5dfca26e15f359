package com.solnozo.riverport;

import android.content.Context;
import android.view.Window;

import java.util.ArrayList;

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
    SystemBarStyle systemBarStyle = new SystemBarStyle(SystemBarDefaults.DARK_BAR_COLOR, SystemBarDefaults.DARK_SCRIM_COLOR, NightModeFlag.NIGHT_MODE);
    android.view.Window window = getWindow();
    android.view.View view = window.getDecorView();
    boolean darkBackground = ((java.lang.Boolean) NightModeFlag.NIGHT_MODE.isNightMode(view.getResources())).booleanValue();
    boolean detectDarkTheme = ((java.lang.Boolean) NightModeFlag.NIGHT_MODE.isNightMode(view.getResources())).booleanValue();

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

    enableEdgeToEdge.apply(statusBarStyle, systemBarStyle, window, view, darkBackground, detectDarkTheme);

    EdgeToEdge oldEnableEdgeToEdge = enableEdgeToEdge;
    Window window2 = getWindow();
    oldEnableEdgeToEdge.install(window2);
    super.onCreate(savedInstanceState);

    // BLUETOOTH_CONNECT is a runtime permission from API 31 on.
    if (android.os.Build.VERSION.SDK_INT >= 31) {
      String blePermission = "android.permission.BLUETOOTH_CONNECT";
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
    public final DeviceScanner scanner = new DeviceScanner(MainActivity.this);

        @android.webkit.JavascriptInterface
        public final String deviceId() {
      Context context = MainActivity.this;
      String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id");
      if (androidId == null) {
        androidId = "";
      }
      String id = androidId;
      return id;
    }

        @android.webkit.JavascriptInterface
        public final String deviceName() {
      String manufacturer = android.os.Build.MANUFACTURER;
      String manufacturer1 = manufacturer;
      if (manufacturer1.length() > 0) {
        String firstChar = String.valueOf(manufacturer1.charAt(0));
        String uppercase = firstChar.toUpperCase(java.util.Locale.ROOT);
        StringBuilder append = new StringBuilder().append(uppercase);
        String substring = manufacturer1.substring(1);
        manufacturer1 = append.append(substring).toString();
      }
      return new StringBuilder().append(manufacturer1).append(' ').append(android.os.Build.MODEL).toString();
    }

        @android.webkit.JavascriptInterface
        public final void openSettings(String kind) {
      int i;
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
      MainActivity activity = MainActivity.this;
      activity.runOnUiThread(new UiTask(activity, action, 1));
    }

        @android.webkit.JavascriptInterface
        public final void openUrl(String url) {
      boolean isHttps = url.startsWith("https://");
      if (!isHttps && !url.startsWith("mailto:")) {
        return;
      }
      MainActivity activity = MainActivity.this;
      activity.runOnUiThread(new UiTask(activity, url, 0));
    }

        /**
         * Requests the given permission on the UI thread.
         */
        @android.webkit.JavascriptInterface
        public final void requestPermission(String which) {
      MainActivity activity1 = MainActivity.this;
      activity1.runOnUiThread(new UiTask(which, activity1));
    }

        @android.webkit.JavascriptInterface
        public final String scan() throws JSONException {
      DeviceScanner scanner = this.scanner;
      scanner.notes.clear();
      ArrayList notes = scanner.notes;
      JSONArray devices = new JSONArray();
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
      Context context = scanner.activity;
      String string = null;
      try {
        string = android.provider.Settings.Global.getString(context.getContentResolver(), "device_name");
      } catch (Exception ignored) {
      }
      String type = string;
      JSONObject host = new JSONObject().put("platform", "android");
      String str = type;
      if (str == null) {
        str = android.os.Build.MODEL;
      }
      String manufacturer = android.os.Build.MANUFACTURER;
      String manufacturer1 = manufacturer;
      if (manufacturer1.length() > 0) {
        String firstChar = String.valueOf(manufacturer1.charAt(0));
        String uppercase = firstChar.toUpperCase(java.util.Locale.ROOT);
        StringBuilder append = new StringBuilder().append(uppercase);
        String substring = manufacturer1.substring(1);
        manufacturer1 = append.append(substring).toString();
      }
      String hostInfo = host.put("host", new JSONObject().put("name", str).put("os", "Android " + android.os.Build.VERSION.RELEASE + " (API " + android.os.Build.VERSION.SDK_INT + ")").put("model", new StringBuilder().append(manufacturer1).append(' ').append(android.os.Build.MODEL).toString())).put("takenAt", System.currentTimeMillis()).put("devices", devices).put("network", network).put("notes", new JSONArray(notes)).toString();
      return hostInfo;
    }
  }
}
