/*
 * declaresPermission asks the package manager which permissions the app's manifest requests, and
 * hasAllPermissions tests each runtime permission through PermissionCheck.
 */
package com.solnozo.riverport;

import android.content.Context;

import unnamed.ArrayLists;
import unnamed.PackageFlags;
import unnamed.PermissionCheck;

public final class PermissionHelper {
    /**
     * Returns true if the app's manifest requests [permission].
     */
    public static boolean declaresPermission(Context context, String permission) {
    
        java.lang.String[] requested;
        try {
            android.content.pm.PackageManager packageManager = context.getPackageManager();
            android.content.pm.PackageInfo info;
            // From API 33, getPackageInfo takes a flags object; older releases use the
            // GET_PERMISSIONS int.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                info = packageManager.getPackageInfo(context.getPackageName(), PackageFlags.infoFlags());
            } else {
                info = packageManager.getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
            }
            if (info == null || (requested = info.requestedPermissions) == null) {
                requested = null;
            }
        } catch (java.lang.Exception e) {
            // Any lookup failure counts as not declared and makes the method return false.
            requested = null;
        }
        if (requested == null || requested.length == 0) {
            return false;
        }
        // The match is exact and case-sensitive on the full permission name.
        return new java.util.ArrayList(ArrayLists.listOf(java.util.Arrays.copyOf(requested, requested.length))).contains(permission);
    }

    /**
     * Returns true if every permission in [permissions] is granted.
     */
    public static boolean hasAllPermissions(Context context, java.lang.String[] permissions) {
        // The loop stops at the first permission not granted; an empty array gives true.
        for (String permission : permissions) {
            if (PermissionCheck.check(context, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
