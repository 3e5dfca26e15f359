/*
 * Checks what MainActivity leaves after setup(): the web view and its two bridges, the Bluetooth
 * request, and edge-to-edge bars in day and in night mode.
 */
package com.solnozo.riverport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.SystemBarDefaults;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private static final String BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";
  /**
   * Both light-bar flags together; day mode should set both, night mode neither.
   */
  private static final int LIGHT_BARS = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

  @Test
  public void startShowsTheWebViewWithBothBridgesAndAsksForBluetooth() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    RustWebView webView = (RustWebView) shadowOf(activity).getContentView();
    assertTrue(webView.getSettings().getJavaScriptEnabled());
    assertTrue(shadowOf(webView).getJavascriptInterface("RiverPortAndroid") instanceof MainActivity.Bridge);
    assertTrue(shadowOf(webView).getJavascriptInterface("ipc") instanceof Ipc);
    // The latest request is checked, with BLUETOOTH_CONNECT first in its array.
    assertEquals(BLUETOOTH_CONNECT, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

    Window window = activity.getWindow();
    // 0 is a fully transparent status bar colour.
    assertEquals(0, window.getStatusBarColor());
    assertEquals(SystemBarDefaults.LIGHT_SCRIM_COLOR, window.getNavigationBarColor());
    // ALWAYS is the mode EdgeToEdgeApi30.install sets.
    assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, window.getAttributes().layoutInDisplayCutoutMode);
    int flags = window.getDecorView().getSystemUiVisibility();
    // Masked so only these two layout bits are compared; other bits, such as LAYOUT_STABLE, may be
    // set too.
    assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, flags & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION));
    assertEquals(LIGHT_BARS, flags & LIGHT_BARS);
  }

  @Test
  @Config(qualifiers = "night")
  public void nightModeGivesDarkBarsWithLightIcons() {
    // The night qualifier puts the configuration in night mode, so the bars are dark: dark scrim
    // and no light-icon flags.
    Window window = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow();
    assertEquals(SystemBarDefaults.DARK_SCRIM_COLOR, window.getNavigationBarColor());
    assertEquals(0, window.getDecorView().getSystemUiVisibility() & LIGHT_BARS);
  }

  @Test
  public void grantedBluetoothIsNotAskedForAgain() {
    // Granted before the activity is built, so its start finds the grant and asks for nothing.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BLUETOOTH_CONNECT);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertNull(shadowOf(activity).getLastRequestedPermission());
  }
}
