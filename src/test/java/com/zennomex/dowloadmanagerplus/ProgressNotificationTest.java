package com.zennomex.dowloadmanagerplus;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zennomex.dowloadmanagerplus.backgroundservices.DownloadProgressService;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProgressNotificationTest extends AppTest {

    @Test
    public void theNotificationCountsTheGroupsQueuedAndFinishedDownloads() {
        HomeActivity home = startHome(url("/files/song.mp3"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadProgressService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadProgressService.class, started).create().startCommand(0, 1);
        home.queueFragment.addDownload(url("/missing/gone.mp3"));

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the counts", () -> {
            Notification notification = shadowOf(manager).getNotification(1);
            return notification != null && "Queue 0 | Finished 2".equals(shadowOf(notification).getContentText());
        });
    }
}
