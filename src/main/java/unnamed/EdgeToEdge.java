/*
 * Base strategy: apply sets layout flags and bar colours, install sets the cutout mode, and each
 * API subclass overrides one or both.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

// Lays a window out edge to edge: its content draws under the system bars, which take the
// styles' colours and icons that stay readable on them. Subclasses add what later API levels
// offer.
public class EdgeToEdge {
    public void apply(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view, boolean statusBarIsDark, boolean navigationBarIsDark) {
        // setSystemUiVisibility below replaces every flag, so all wanted bits are gathered here
        // first.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (!statusBarIsDark) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // The light navigation bar flag exists only from API 26.
        if (!navigationBarIsDark && Build.VERSION.SDK_INT >= 26) flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        view.setSystemUiVisibility(flags);
        // A dark bar takes its style's dark scrim, a light bar its light scrim.
        window.setStatusBarColor(statusBarStyle.getScrim(statusBarIsDark));
        window.setNavigationBarColor(navigationBarStyle.getScrim(navigationBarIsDark));
    }

    // Sets the display-cutout mode; there is none before API 28.
    public void install(Window window) {
    }
}
