/*
 * Keeps a foreground notification showing how many downloads in one Fetch group are still queued
 * or running and how many are finished. The constructor attaches a listener to the shared Fetch
 * instance from FetchHelper. Every download event that listener receives, and each intent handled,
 * triggers updateNotification, which asks Fetch for the whole group and recounts it from scratch.
 * The result is pushed as a "Queue N | Finished M" string through FileUploadNotification. The
 * ActionListener methods forward pause, resume, remove and retry requests by download id to the
 * same Fetch instance.
 */
package com.zennomex.dowloadmanagerplus.backgroundservices;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.zennomex.dowloadmanagerplus.modules.downloader.home.interfaces.ActionListener;
import com.zennomex.dowloadmanagerplus.utils.fetch.FetchHelper;
import com.zennomex.dowloadmanagerplus.utils.notification.FileUploadNotification;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DownloadProgressService extends IntentService implements ActionListener {

    private static final String TAG = "DownloadProgressService";
    private static final long UNKNOWN_REMAINING_TIME = -1L;
    private static final long UNKNOWN_DOWNLOADED_BYTES_PER_SECOND = 0L;
    /**
     * Downloads are counted only when they were enqueued with this same group id, the hash of the
     * literal string, so code that enqueues into the list must use an identical value.
     */
    private static final int GROUP_ID = "listGroup".hashCode();

    private FileUploadNotification fileUploadNotification;


    private int IMAGE_COUNT = 0;
    private int counter = 0;
    private Fetch fetch;


    /**
     * Per-pass tallies shared between refreshDisplay and the query callback; each query result
     * rewrites them rather than adding to running totals.
     */
    int queue = 0;
    int finish = 0;

    /**
     * Each callback ignores which download changed and triggers a full group recount, so
     * onProgress, which fires repeatedly while bytes arrive, issues a group query on every tick.
     */
    private final FetchListener fetchListener = new AbstractFetchListener()  {
        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
            updateNotification();
            System.out.println("Received Cancelled Event queueed");
        }

        @Override
        public void onCompleted(@NotNull Download download) {
            updateNotification();
            System.out.println("Received Cancelled Event complete");
        }

        @Override
        public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
            updateNotification();
            super.onError(download, error, throwable);
        }

        @Override
        public void onProgress(@NotNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
            updateNotification();
            System.out.println("Received Cancelled Event progress");
        }

        @Override
        public void onPaused(@NotNull Download download) {
            updateNotification();
            System.out.println("Received Cancelled Event paused");
        }

        @Override
        public void onResumed(@NotNull Download download) {
            updateNotification();
            System.out.println("Received Cancelled Event resume");
        }

        @Override
        public void onCancelled(@NotNull Download download) {
            updateNotification();
            System.out.println("Received Cancelled Event canceled");
        }

        @Override
        public void onRemoved(@NotNull Download download) {
            updateNotification();
            // Besides the recount, a removed download also has its own notification, keyed by its
            // download id, deleted.
            FileUploadNotification.deleteNotification(download.getId());
            System.out.println("Received Cancelled Event removed");
        }

        @Override
        public void onDeleted(@NotNull Download download) {
            updateNotification();
            System.out.println("Received Cancelled Event deleted");
        }
    };

    /**
     * The listener is registered here, before onCreate runs, so events can reach it as soon as the
     * service object exists.
     */
    public DownloadProgressService() {
        super(TAG);
        this.fetch = FetchHelper.getInstance().getFetchInstance();
        fetch.addListener(fetchListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Moves the service to the foreground under notification id 1 right after creation.
        startForeground(1, new Notification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the listener added in the constructor.
        fetch.removeListener(fetchListener);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.i(TAG, "onHandleIntent: ");
        // The intent's contents are not read; every intent handled on the worker thread just
        // triggers a full refresh.
        refreshDisplay();
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public void refreshDisplay() {
        finish = 0;
        queue = 0;
        // A new FileUploadNotification bound to this service is built before the first count is
        // requested.
        fileUploadNotification = new FileUploadNotification(this);
        updateNotification();
    }


    private void updateNotification() {
        // Fetch delivers the group's downloads to this lambda later, so the counters are set
        // inside the callback, not by the time this method returns.
        fetch.getDownloadsInGroup(GROUP_ID, downloads -> {
            // Counters are reset per result so overlapping requests don't add up
            finish = 0;
            queue = 0;

            final List<Download> list = new ArrayList<>(downloads);
            for (Download download: list) {
                // COMPLETED and FAILED count as finished, QUEUED and DOWNLOADING as queued, and
                // any other status, such as paused or cancelled, is counted in neither; for
                // example 2 completed, 1 failed, 1 downloading and 1 paused gives "Queue 1 |
                // Finished 3".
                if (download.getStatus()== Status.COMPLETED){
                    finish = finish+1;

                } else if (download.getStatus()==Status.FAILED){
                    finish = finish+1;
                }
                else if (download.getStatus()==Status.QUEUED){
                    queue = queue+1;

                } else if (download.getStatus()==Status.DOWNLOADING){
                    queue = queue+1;
                }
            }
            String holder = "Queue "+queue+" | Finished "+finish;
            FileUploadNotification.updateNotification(holder);
        });
    }

    @Override
    public void onPauseDownload(int id) {
        // Pass-throughs to Fetch by download id; the resulting state change comes back through the
        // listener above and refreshes the counts.
        fetch.pause(id);
    }

    @Override
    public void onResumeDownload(int id) {
        fetch.resume(id);
    }

    @Override
    public void onRemoveDownload(int id) {
        fetch.remove(id);
    }

    @Override
    public void onRetryDownload(int id) {
        fetch.retry(id);
    }

}
