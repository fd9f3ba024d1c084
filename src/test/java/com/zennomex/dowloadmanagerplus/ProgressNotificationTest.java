package com.zennomex.dowloadmanagerplus;

import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;

import org.junit.Test;

public class ProgressNotificationTest extends AppTest {

    @Test
    public void theNotificationCountsTheGroupsQueuedAndFinishedDownloads() {
        HomeActivity home = startHome(url("/files/song.mp3"));
        startProgressService();
        home.queueFragment.addDownload(url("/missing/gone.mp3"));
        waitFor("the counts", () -> "Queue 0 | Finished 2".equals(String.valueOf(notificationText())));
    }
}
