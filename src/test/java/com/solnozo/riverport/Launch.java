/*
 * Each case maps one bridge call to a printable result: the returned string, the intent it
 * started, the permission asked for, or what Rust received.
 */
package com.solnozo.riverport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: Robolectric starts MainActivity, then one bridge call is made as the page
 * would make it and what came back is printed.
 * mvn -q test -Dtest=Launch -Dcall=NAME [-Darg=VALUE]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
  @Test
  public void run() throws Exception {
    // With no -Dcall the scan runs, and a missing -Darg is an empty string.
    String call = System.getProperty("call", "scan");
    String arg = System.getProperty("arg", "");
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    RustWebView webView = (RustWebView) shadowOf(activity).getContentView();
    // Drained before the call so started() reports only what this call started.
    while (shadowOf(activity).getNextStartedActivity() != null) {
      // the start's own permission request is not this call's result
    }
    MainActivity.Bridge bridge = (MainActivity.Bridge) shadowOf(webView).getJavascriptInterface("RiverPortAndroid");
    Object result;
    switch (call) {
      // The scan JSON is parsed and printed again with a two-space indent.
      case "scan": result = new org.json.JSONObject(bridge.scan()).toString(2); break;
      case "deviceId": result = bridge.deviceId(); break;
      case "deviceName": result = bridge.deviceName(); break;
      case "openSettings": bridge.openSettings(arg); result = started(activity); break;
      case "openUrl": bridge.openUrl(arg); result = started(activity); break;
      case "requestPermission":
        bridge.requestPermission(arg);
        // getLastRequestedPermission holds the permissions of the latest request only.
        result = "requested: " + String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        break;
      case "ipc":
        ((Ipc) shadowOf(webView).getJavascriptInterface("ipc")).postMessage(arg);
        StringBuilder received = new StringBuilder("Rust received:");
        // One line per message, its fields joined with " | ".
        for (String[] message : Rust.RECEIVED) received.append("\n  ").append(String.join(" | ", message));
        result = received;
        break;
      // An unknown name fails the run with IllegalArgumentException.
      default: throw new IllegalArgumentException("unknown call: " + call);
    }
    System.out.println(result);
  }

  private static String started(MainActivity activity) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    // Takes only the next started intent; a second one would stay unprinted.
    return intent == null ? "started nothing" : "started: " + intent;
  }
}
