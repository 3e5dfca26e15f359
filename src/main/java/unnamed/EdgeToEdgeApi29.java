/*
 * Adds to apply one call that exists only from API 29, so this class must run only on 29 or later;
 * install comes from the API 28 class.
 */
package unnamed;

import android.view.View;
import android.view.Window;

// API 29: the status bar keeps its transparent colour, without a forced contrast scrim.
public class EdgeToEdgeApi29 extends EdgeToEdgeApi28 {
    @Override
    public void apply(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view, boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.apply(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        window.setStatusBarContrastEnforced(false);
    }
}
