/*
 * GET_PERMISSIONS makes the returned PackageInfo carry requestedPermissions; without it that array
 * is null.
 */
package unnamed;

import android.content.pm.PackageManager;

public final class PackageFlags {
    private PackageFlags() {
    }

    // The package-info flags that ask for the requested permissions (API 33+).
    public static PackageManager.PackageInfoFlags infoFlags() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }
}
