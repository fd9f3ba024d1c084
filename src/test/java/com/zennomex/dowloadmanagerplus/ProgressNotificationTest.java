/*
 * Checks the counts DownloadProgressService puts in its notification: once the start link and a
 * second one have both left the queue the text reads Queue 0 | Finished 2, and after the service
 * is destroyed a third finished download leaves that text unchanged.
 */
package com.zennomex.dowloadmanagerplus;

import android.support.v7.widget.RecyclerView;

import com.zennomex.dowloadmanagerplus.backgroundservices.DownloadProgressService;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;

public class ProgressNotificationTest extends AppTest {

    @Test
    public void theNotificationCountsTheGroupsQueuedAndFinishedDownloads() {
        HomeActivity home = startHome(url("/files/song.mp3"));
        ServiceController<DownloadProgressService> service = startProgressService();
        home.queueFragment.addDownload(url("/missing/gone.mp3"));
        // The link under /missing must end too for both to count as finished.
        waitFor("the counts", () -> "Queue 0 | Finished 2".equals(String.valueOf(notificationText())));
        // Once the service has ended, it no longer follows the downloads.

        service.destroy();
        home.queueFragment.addDownload(url("/files/clip.mp4"));
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        waitFor("the third finished row", () -> rows(finished).size() == 3);
        assertEquals("Queue 0 | Finished 2", String.valueOf(notificationText()));
    }
}
