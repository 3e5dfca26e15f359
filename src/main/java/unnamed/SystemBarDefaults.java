/*
 * Constants only; MainActivityTest compares the window's navigation bar colour with them, so a
 * change here moves those expectations too.
 */
package unnamed;

// The navigation bar's two scrims.
public final class SystemBarDefaults {
    // Light scrim, behind the dark icons of light mode.
    public static final int LIGHT_SCRIM_COLOR = 0xE6FFFFFF;
    // Dark scrim, behind the light icons of night mode.
    public static final int DARK_SCRIM_COLOR = 0x801B1B1B;

    private SystemBarDefaults() {
    }
}
