/*
 * Checks a single runtime permission and sends the user to the system screen for this app's
 * permissions.
 */
package com.zennomex.dowloadmanagerplus.utils.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.zennomex.dowloadmanagerplus.utils.permissions.enums.PermissionEnum;

public class PermissionUtils {

    public static boolean isGranted(Context context, PermissionEnum permission) {
        // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, so anything other
        // than granted counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission.getPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the app's details screen in Settings, where denied permissions can be granted.
     */
    public static void openApplicationSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        // NEW_TASK lets the screen start from a non-activity Context such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
