/*
 * Robolectric tests of what the page can call: the "RiverPortAndroid" bridge's device id, name,
 * settings, links and permission requests, the "ipc" route into Rust, and PermissionHelper's
 * manifest and grant checks.
 */
package com.solnozo.riverport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import unnamed.IpcMessageListener;
import unnamed.ListenerHolder;
import unnamed.ListenerWrapper;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
  private MainActivity activity;
  private RustWebView webView;
  private MainActivity.Bridge bridge;

  @Before
  public void start() {
    // setup() drives the activity through creation and resume, so onCreate has built the view and
    // registered both bridges.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    webView = (RustWebView) shadowOf(activity).getContentView();
    bridge = (MainActivity.Bridge) shadowOf(webView).getJavascriptInterface("RiverPortAndroid");
    // getNextStartedActivity removes one intent per call, so this loop empties the queue before
    // each test starts.
    while (shadowOf(activity).getNextStartedActivity() != null) {
      // drop the start's own permission request
    }
    // Cleared so each test counts only the messages it sends.
    Rust.RECEIVED.clear();
  }

  @Test
  public void deviceIdIsTheAndroidIdOrEmpty() {
    // No ANDROID_ID is stored at first, and the bridge answers with "" rather than null.
    assertEquals("", bridge.deviceId());
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    assertEquals("9774d56d682e549c", bridge.deviceId());
  }

  @Test
  public void deviceNameCapitalisesTheManufacturer() {
    ShadowBuild.setManufacturer("samsung");
    ShadowBuild.setModel("SM-X");
    // Expected: the manufacturer with its first letter raised, a space, then the model.
    assertEquals("Samsung SM-X", bridge.deviceName());
  }

  @Test
  public void openSettingsStartsTheScreenForTheKind() {
    bridge.openSettings("wifi");
    // Each getNextStartedActivity takes the oldest started intent, so the three checks match the
    // three calls in order.
    assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    bridge.openSettings("bluetooth");
    assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    bridge.openSettings("display");
    // A kind the bridge does not know falls back to the general settings screen.
    assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void openUrlViewsOnlyHttpsAndMailtoLinks() {
    bridge.openUrl("https://example.org/help");
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("https://example.org/help", view.getDataString());
    bridge.openUrl("mailto:help@example.org");
    assertEquals("mailto:help@example.org", shadowOf(activity).getNextStartedActivity().getDataString());
    bridge.openUrl("http://example.org");
    bridge.openUrl("");
    // Plain http and an empty string start nothing; one null check covers both, because the queue
    // would still hold their intents otherwise.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void requestPermissionAsksAndroid() {
    bridge.requestPermission("android.permission.ACCESS_FINE_LOCATION");
    assertArrayEquals(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
  }

  @Test
  public void ipcMessagesReachRustWithTheViewAndItsPage() {
    // Starting a page sets the client's current URL, which then travels with each message.
    webView.getWebViewClient().onPageStarted(webView, "https://example.org/app/", null);
    Ipc ipc = (Ipc) shadowOf(webView).getJavascriptInterface("ipc");
    ipc.postMessage("{\"cmd\":\"ping\"}");
    // A null message is dropped: the count below stays 1.
    ipc.postMessage(null);
    assertEquals(1, Rust.RECEIVED.size());
    assertArrayEquals(new String[]{webView.getWebViewId(), "https://example.org/app/", "{\"cmd\":\"ping\"}"}, Rust.RECEIVED.get(0));
  }

  @Test
  public void webMessageListenerHandsTheMessageDataToIpc() throws Throwable {
    Ipc ipc = (Ipc) shadowOf(webView).getJavascriptInterface("ipc");
    // The same chain the WebView drives: holder, wrapper, listener, then Ipc.
    InvocationHandler listener = new ListenerHolder(new ListenerWrapper(0, new IpcMessageListener(ipc)));
    // The message handler answers getData with "hello" and any other call with null.
    InvocationHandler message = (proxy, method, args) -> "getData".equals(method.getName()) ? "hello" : null;
    // Called as the device WebView calls a listener: by method name and parameter types.
    listener.invoke(null, ListenerWrapper.class.getMethod("onPostMessage", WebView.class, InvocationHandler.class, Uri.class, boolean.class, InvocationHandler.class),
        new Object[]{webView, message, Uri.parse("https://example.org"), true, null});
    // Each received message is {web view id, page URL, data}, so index 2 holds the data.
    assertEquals("hello", Rust.RECEIVED.get(0)[2]);
  }

  @Test
  public void permissionHelperReadsTheManifestAndTheGrants() {
    assertTrue(PermissionHelper.declaresPermission(activity, "android.permission.BLUETOOTH_CONNECT"));
    // declaresPermission reads the manifest's declared permissions: BLUETOOTH_CONNECT is there,
    // CAMERA is not.
    assertFalse(PermissionHelper.declaresPermission(activity, "android.permission.CAMERA"));
    String[] wanted = {"android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION"};
    shadowOf(activity.getApplication()).grantPermissions(wanted[0]);
    // One grant of two is not enough; hasAllPermissions needs every one.
    assertFalse(PermissionHelper.hasAllPermissions(activity, wanted));
    shadowOf(activity.getApplication()).grantPermissions(wanted[1]);
    assertTrue(PermissionHelper.hasAllPermissions(activity, wanted));
  }
}
