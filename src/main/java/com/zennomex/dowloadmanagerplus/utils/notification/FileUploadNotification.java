/*
 * Keeps one ongoing, low-importance notification that download progress text is written into. The
 * constructor stores the system NotificationManager and a prepared builder in static fields, and
 * first creates the notification channel on Android 8.0 and later. The static methods then reuse
 * both fields from any thread without needing a Context. Both methods do nothing until an instance
 * has been constructed.
 */
package com.zennomex.dowloadmanagerplus.utils.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zennomex.dowloadmanagerplus.R;

/**
 * The ongoing notification of DownloadProgressService. The constructor sets up its channel and
 * content; the static methods then change it from wherever the download events arrive.
 */
public class FileUploadNotification {

    /**
     * One id names both the channel created in the constructor and the channel the builder posts
     * to, so the two must stay equal.
     */
    private static final String CHANNEL_ID = "download_progress";
    /**
     * The id DownloadProgressService passes to startForeground, so updates replace that one.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Static and shared by every instance, so the most recently constructed instance wins.
     */
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder builder;

    public FileUploadNotification(Context context) {
        // Takes the class lock, the same monitor the static synchronized methods use, so an update
        // never sees a new manager paired with an old builder.
        synchronized (FileUploadNotification.class) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels only exist from API 26; older versions post without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            // Ongoing keeps the notification from being swiped away, and only-alert-once keeps
            // each text update from sounding again.
            builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setOngoing(true)
                    .setOnlyAlertOnce(true);
        }
    }

    /**
     * Shows the text in the service's notification. Before the service has set it up, there is
     * nothing to update.
     */
    public static synchronized void updateNotification(String text) {
        // The manager is assigned before the builder under the same lock, so a non-null builder
        // also means a non-null manager.
        if (builder != null) {
            notificationManager.notify(NOTIFICATION_ID, builder.setContentText(text).build());
        }
    }

    /**
     * The id is passed through unchecked, so any notification of this app can be cancelled, not
     * only NOTIFICATION_ID.
     */
    public static synchronized void deleteNotification(int id) {
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }
}
