/*
 * Masks the night bits of uiMode and compares them with UI_MODE_NIGHT_YES, so NO and UNDEFINED
 * both give false; one shared instance, no state.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

// Tells whether the resources' configuration is in night mode.
public final class NightModeFlag {
    public static final NightModeFlag NIGHT_MODE = new NightModeFlag();

    private NightModeFlag() {
    }

    public boolean isNightMode(Resources resources) {
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
