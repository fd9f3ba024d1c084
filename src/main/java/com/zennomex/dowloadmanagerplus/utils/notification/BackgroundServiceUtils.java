/*
 * Tells whether the download progress service is among the running services, by scanning the list
 * ActivityManager reports.
 */
package com.zennomex.dowloadmanagerplus.utils.notification;

import android.app.ActivityManager;
import android.content.Context;

import com.zennomex.dowloadmanagerplus.backgroundservices.DownloadProgressService;

public class BackgroundServiceUtils {

    /**
     * Whether DownloadProgressService runs in this app now.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every service. The match is by the service's full class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadProgressService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
