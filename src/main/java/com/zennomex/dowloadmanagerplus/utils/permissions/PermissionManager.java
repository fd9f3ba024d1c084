/*
 * Collects a request code, a set of permissions and a callback through chained setters, then
 * checks which permissions are missing when ask runs. If none are missing, the callback is
 * answered at once. Otherwise Android is asked only for the missing ones, and the answer reaches
 * the activity through its permission-result handling under the same key, not through this object.
 */
package com.zennomex.dowloadmanagerplus.utils.permissions;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.zennomex.dowloadmanagerplus.utils.permissions.enums.PermissionEnum;
import com.zennomex.dowloadmanagerplus.utils.permissions.interfaces.FullCallback;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds and sends one runtime permission request:
 * PermissionManager.Builder().key(..).permission(..).callback(..).ask(activity).
 */
public class PermissionManager {

    /**
     * Request code passed to requestPermissions; the activity gets it back with the result. It
     * defaults to 0 if never set.
     */
    private int key;
    /**
     * permission() appends across calls, so duplicates are kept and reported twice.
     */
    private final ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private FullCallback callback;

    /**
     * Returns a fresh instance each time, so separate requests never share lists.
     */
    public static PermissionManager Builder() {
        return new PermissionManager();
    }

    public PermissionManager key(int key) {
        this.key = key;
        return this;
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionManager callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Asks Android for the permissions not granted yet; when all are granted already, the
     * callback hears so at once.
     */
    public void ask(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (!PermissionUtils.isGranted(activity, permission)) {
                missing.add(permission.getPermission());
            }
        }
        // Also taken when no permission was added; then all four lists are empty. The callback
        // must have been set, or this throws a NullPointerException.
        if (missing.isEmpty()) {
            callback.result(permissions, new ArrayList<>(), new ArrayList<>(), permissions);
        } else {
            // The callback is not called on this path.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), key);
        }
    }
}
