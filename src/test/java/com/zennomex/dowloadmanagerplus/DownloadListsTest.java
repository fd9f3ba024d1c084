/*
 * Tests the queue and finished lists of the home screen from start to finish, using the server's
 * path rules: /files/ finishes at once, /slow/ takes about four seconds, /missing/ always fails,
 * and /flaky/ fails only the first time. The tests cover the row action button for pause, resume
 * and retry, and the long-press menus. On the queue, item 2 removes a row and item 3 queues it
 * again. On the finished list, items 0 to 3 open, share, remove and download again. The tests also
 * cover the options menu and the filter dialog, whose choice is shown as the action bar subtitle
 * and saved to preferences. Rows are compared as "title status progress" text, such as "clip.mp4
 * Done 100%".
 */
package com.zennomex.dowloadmanagerplus;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennomex.dowloadmanagerplus.models.DownloadConfiguration;
import com.zennomex.dowloadmanagerplus.modules.browser.activity.BrowserActivity;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;
import com.zennomex.dowloadmanagerplus.utils.preferences.PreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadListsTest extends AppTest {

    @Test
    public void theRowButtonPausesAndResumes() {
        // The slow path keeps the download running long enough to tap pause.
        HomeActivity home = startHome(url("/slow/clip.mp4"));
        RecyclerView queue = home.findViewById(R.id.rvQueuedFiles);
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        waitFor("the download", () -> rows(queue).size() == 1 && rows(queue).get(0).startsWith("clip.mp4 Downloading"));
        // The same action button pauses a running row and resumes a paused one.
        row(queue, 0).findViewById(R.id.actionButton).performClick();
        waitFor("the pause", () -> rows(queue).get(0).startsWith("clip.mp4 Paused"));
        row(queue, 0).findViewById(R.id.actionButton).performClick();
        // Once resumed, the row leaves the queue and appears in the finished list.
        waitFor("the finished row", () -> rows(finished).equals(Collections.singletonList("clip.mp4 Done 100%")));
    }

    @Test
    public void downloadsOutlastARestart() throws Exception {
        HomeActivity home = startHome(url("/files/a.zip"));
        home.queueFragment.addDownload(url("/missing/b.zip"));
        home.queueFragment.addDownload(url("/slow/c.zip"));
        RecyclerView queue = home.findViewById(R.id.rvQueuedFiles);
        // The pattern accepts 1 to 99 percent, so c.zip is caught partly downloaded.
        waitFor("the third running", () -> rows(queue).size() == 2 && rows(queue).get(1).matches("c.zip Downloading [1-9][0-9]?%"));
        row(queue, 1).findViewById(R.id.actionButton).performClick();
        waitFor("the pause", () -> rows(queue).get(1).startsWith("c.zip Paused"));
        // The exact paused text, percent included, must come back after the restart.
        String paused = rows(queue).get(1);
        List<String> finishedRows = rows(home.findViewById(R.id.rvFinishedFiles));
        // a.zip finished and b.zip failed; both count as rows of the finished list.
        assertEquals(2, finishedRows.size());

        home = restart();
        RecyclerView restartedQueue = home.findViewById(R.id.rvQueuedFiles);
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        assertEquals(finishedRows, rows(finished));
        // The download survives the restart, paused at the same progress.
        assertEquals(Collections.singletonList(paused), rows(restartedQueue));
        row(restartedQueue, 0).findViewById(R.id.actionButton).performClick();
        waitFor("the third finished", () -> rows(finished).contains("c.zip Done 100%"));
        File file = new File(DownloadConfiguration.getInstance().getParentPath(), "c.zip");
        // The bytes saved after the pause, the restart and the resume must equal the server body
        // exactly.
        assertArrayEquals(body(), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void theRowButtonRetriesAFailedDownload() {
        HomeActivity home = startHome(null);
        home.queueFragment.addDownload(url("/missing/gone.zip"));
        // gone.zip fails on every request; data.zip fails only on the first.
        home.queueFragment.addDownload(url("/flaky/data.zip"));
        RecyclerView queue = home.findViewById(R.id.rvQueuedFiles);
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        waitFor("the failures", () -> rows(queue).equals(Arrays.asList("gone.zip Error 0%", "data.zip Error 0%")));
        row(queue, 0).performLongClick();
        // Item 2 removes gone.zip, which leaves data.zip as row 0.
        chooseItem(2);
        // The retry makes a second request, which the flaky path now serves in full.
        row(queue, 0).findViewById(R.id.actionButton).performClick();
        waitFor("the finished row", () -> rows(finished).equals(Collections.singletonList("data.zip Done 100%")));
        assertEquals(0, rows(queue).size());
    }

    @Test
    public void longPressOpensSharesRemovesAndDownloadsAgain() {
        HomeActivity home = startHome(url("/files/a.zip"));
        home.queueFragment.addDownload(url("/slow/b.zip"));
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        waitFor("two finished rows", () -> rows(finished).size() == 2);
        row(finished, 0).performLongClick();
        // Open and share both go through a chooser; chosen() reads the intent wrapped inside it.
        chooseItem(0);
        assertEquals(Intent.ACTION_VIEW, chosen(home).getAction());
        row(finished, 0).performLongClick();
        chooseItem(1);
        assertEquals(Intent.ACTION_SEND, chosen(home).getAction());

        row(finished, 0).performLongClick();
        // Removing row 0 drops a.zip, so only b.zip remains.
        chooseItem(2);
        waitFor("the removal", () -> rows(finished).equals(Collections.singletonList("b.zip Done 100%")));
        row(finished, 0).performLongClick();
        // Download again first takes the row out of the finished list, then brings it back once
        // the new transfer ends.
        chooseItem(3);
        waitFor("the new download", () -> rows(finished).isEmpty());
        waitFor("it to finish again", () -> rows(finished).equals(Collections.singletonList("b.zip Done 100%")));
    }

    @Test
    public void removingQueueRowsOneAfterAnother() {
        HomeActivity home = startHome(null);
        // After the header's sw_wifi switch is flipped, none of the three downloads starts; all
        // stay Waiting in Queue.
        header(home).findViewById(R.id.sw_wifi).performClick();
        home.queueFragment.addDownload(url("/files/a.zip"));
        home.queueFragment.addDownload(url("/files/b.zip"));
        home.queueFragment.addDownload(url("/files/c.zip"));
        RecyclerView queue = home.findViewById(R.id.rvQueuedFiles);
        waitFor("three waiting rows", () -> rows(queue).size() == 3);
        row(queue, 0).performLongClick();
        chooseItem(2);
        // Checked without waitFor, because the idle inside chooseItem is enough for a removal to
        // show.
        assertEquals(Arrays.asList("b.zip Waiting in Queue 0%", "c.zip Waiting in Queue 0%"), rows(queue));
        row(queue, 0).performLongClick();
        chooseItem(2);
        assertEquals(Collections.singletonList("c.zip Waiting in Queue 0%"), rows(queue));
        row(queue, 0).performLongClick();
        // Item 3 on a queue row queues that download again; it still waits, so the text is
        // unchanged.
        chooseItem(3);
        waitFor("c.zip queued again", () -> rows(queue).equals(Collections.singletonList("c.zip Waiting in Queue 0%")));
    }

    @Test
    public void queueMenuFiltersStopsAndStartsAll() {
        HomeActivity home = startHome(url("/slow/one.zip"));
        home.queueFragment.addDownload(url("/slow/two.zip"));
        RecyclerView queue = home.findViewById(R.id.rvQueuedFiles);
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        // Only one of the two slow downloads runs; the other waits.
        waitFor("one running, one waiting", () -> rows(queue).size() == 2
                && rows(queue).get(0).startsWith("one.zip Downloading")
                && rows(queue).get(1).equals("two.zip Waiting in Queue 0%"));
        // Stop all pauses the waiting download as well as the running one.
        shadowOf(home).clickMenuItem(R.id.action_stop_all);
        waitFor("both paused", () -> rows(queue).get(0).startsWith("one.zip Paused")
                && rows(queue).get(1).startsWith("two.zip Paused"));

        // Status choice 1 is Running, as the subtitle shows, so the paused rows are hidden; choice
        // 2 shows both again.
        filter(home, 1);
        assertEquals(0, rows(queue).size());
        assertEquals("Running | All | Order", home.getSupportActionBar().getSubtitle());
        filter(home, 2);
        assertEquals(2, rows(queue).size());

        // Start all resumes both, and they finish in the order they were added.
        shadowOf(home).clickMenuItem(R.id.action_start_all);
        waitFor("both finished", () -> rows(finished).equals(Arrays.asList("one.zip Done 100%", "two.zip Done 100%")));
    }

    @Test
    public void finishedFilterIsSavedShownAndCleared() {
        HomeActivity home = finishedAndFailed();
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        filter(home, 2);
        assertEquals(Collections.singletonList("gone.mp3 Error 0%"), rows(finished));
        assertEquals("Failed | All | Order", home.getSupportActionBar().getSubtitle());
        // The filter is saved as JSON under this preferences key, with the finished-list status in
        // it.
        assertTrue(PreferencesHelper.getInstance().getString("com.zennomex.dmpfilter", "")
                .contains("\"finishedStatus\":\"Failed\""));

        shadowOf(home).clickMenuItem(R.id.action_filter);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        idle(500);
        assertEquals(2, rows(finished).size());
        assertEquals("", home.getSupportActionBar().getSubtitle());
    }

    @Test
    public void clearSuccessfulFailedAndAll() {
        HomeActivity home = finishedAndFailed();
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        controller.pause().resume();
        idle(500);
        shadowOf(home).clickMenuItem(R.id.action_clear_successful);
        waitFor("the failed row alone", () -> rows(finished).equals(Collections.singletonList("gone.mp3 Error 0%")));
        shadowOf(home).clickMenuItem(R.id.action_clear_failed);
        waitFor("no rows", () -> rows(finished).isEmpty());

        home.queueFragment.addDownload(url("/files/new.zip"));
        waitFor("the new row", () -> rows(finished).size() == 1);
        // Clear all empties the list; the drawer's "all" view then confirms nothing is left.
        shadowOf(home).clickMenuItem(R.id.action_clear_all);
        navigate(home, R.id.nav_all);
        assertEquals(0, rows(finished).size());

        // The menu's browser item starts BrowserActivity and finishes the home screen, as the
        // drawer header does.
        shadowOf(home).clickMenuItem(R.id.action_browser);
        assertEquals(BrowserActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /**
     * Shows the Finished tab with one finished and one failed download.
     */
    private HomeActivity finishedAndFailed() {
        // song.mp3 finishes and gone.mp3 fails, and both end up in the finished list.
        HomeActivity home = startHome(url("/files/song.mp3"));
        home.queueFragment.addDownload(url("/missing/gone.mp3"));
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        waitFor("two finished rows", () -> rows(finished).size() == 2);
        ((ViewPager) home.findViewById(R.id.container)).setCurrentItem(1);
        idle(500);
        return home;
    }

    /**
     * Applies the filter menu of the tab shown, checking that status choice.
     */
    private static void filter(HomeActivity home, int status) {
        shadowOf(home).clickMenuItem(R.id.action_filter);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.getCustomView().findViewById(R.id.cb_status)).getChildAt(status).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(500);
    }

    private static Intent chosen(HomeActivity home) {
        // Consumes the next started activity, a chooser, and returns the intent it wraps.
        return shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
