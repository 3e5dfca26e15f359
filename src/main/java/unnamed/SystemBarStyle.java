/*
 * Two colours chosen by a boolean: getScrim(true) gives darkScrim, getScrim(false) lightScrim;
 * EdgeToEdge.apply asks once per bar.
 */
package unnamed;

// A system bar's colour in light mode and in night mode.
public final class SystemBarStyle {
    public final int lightScrim;
    public final int darkScrim;
    public final NightModeFlag detectDarkMode;

    public SystemBarStyle(int lightScrim, int darkScrim, NightModeFlag detectDarkMode) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.detectDarkMode = detectDarkMode;
    }

    public int getScrim(boolean isDark) {
        return isDark ? darkScrim : lightScrim;
    }
}
