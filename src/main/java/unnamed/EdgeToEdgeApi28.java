/*
 * Overrides install to allow short-edge cutouts; setCutoutMode reads the window's attributes,
 * changes the cutout mode, and writes them back.
 */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

// API 28: content may extend into a cutout on the short edges.
public class EdgeToEdgeApi28 extends EdgeToEdge {
    @Override
    public void install(Window window) {
        setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
    }

    protected static void setCutoutMode(Window window, int mode) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = mode;
        // setAttributes is what makes the window apply the change.
        window.setAttributes(attributes);
    }
}
