/*
 * Checks runtime permissions and asks for any that are missing. Each request method returns true
 * at once when everything is already granted. Otherwise it starts the system request and returns
 * false, and the caller gets the answer later in its permission-result callback with the same
 * requestCode.
 */
package com.torrazo.emojikingdom.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * Single-permission form: the activity is asked for just this one.
     */
    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        boolean hasPermission;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            hasPermission = false;
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * If even one permission is missing, the whole array is requested again, including those
     * already granted.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        boolean hasPermissions;
        if (hasPermissions(activity, permissions)) {
            hasPermissions = true;
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            hasPermissions = false;
        }
        return hasPermissions;
    }

    /**
     * The request goes through the fragment, so the fragment's own result callback receives the
     * answer. The check uses its activity, which must be attached.
     */
    public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        boolean hasPermissions;
        if (hasPermissions(fragment.getActivity(), permissions)) {
            hasPermissions = true;
        } else {
            fragment.requestPermissions(permissions, requestCode);
            hasPermissions = false;
        }
        return hasPermissions;
    }

    /**
     * A null or empty array counts as all granted. The loop stops at the first permission that is
     * not granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
