/*
 * Keeps the API 29 apply and replaces install's cutout mode with one that exists only from API 30.
 */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

// API 30: content may extend into a cutout on every edge.
public class EdgeToEdgeApi30 extends EdgeToEdgeApi29 {
    @Override
    public void install(Window window) {
        setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
    }
}
