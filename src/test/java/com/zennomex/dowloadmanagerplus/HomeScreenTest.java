/*
 * Robolectric tests that drive HomeActivity through its own views and dialogs and check what a
 * user would see: the title and tabs, the add dialog from its checks to a finished file on disk,
 * category filtering from the drawer, the drawer's actions and settings, rotation, the properties
 * dialog and what outlives a restart. Each test starts the activity with startHome, with or
 * without a link as the start extra, and builds links with url. Downloads are awaited with waitFor
 * on rows, which reads a list as one string per row: name, status, percent. Sliders are moved with
 * release, which ends in the stop-tracking callback, as a finger lifting off would.
 */
package com.zennomex.dowloadmanagerplus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.xw.repo.BubbleSeekBar;
import com.zennomex.dowloadmanagerplus.constants.Constants;
import com.zennomex.dowloadmanagerplus.models.Filter;
import com.zennomex.dowloadmanagerplus.utils.fetch.FetchHelper;
import com.zennomex.dowloadmanagerplus.models.DownloadConfiguration;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;
import com.zennomex.dowloadmanagerplus.utils.storage.GetFolderPathUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTest {

    @Test
    public void startShowsTheHomeScreen() {
        // With no link nothing is queued; the title shows the All category and the tabs are read
        // by position, Queue first.
        HomeActivity home = startHome(null);
        assertEquals("All", home.getSupportActionBar().getTitle());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("Queue", tabs.getTabAt(0).getText());
        assertEquals("Finished", tabs.getTabAt(1).getText());
    }

    @Test
    public void theDownloadFolderFallsBackToTheCacheWhenItCannotBeMade() throws Exception {
        // Mounted storage makes the external directory usable; a plain file then takes the DMP
        // path, so no folder of that name can be made there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = new File(Environment.getExternalStorageDirectory(), "DMP");
        // Clears what an earlier run left so that createNewFile can succeed; it returns false when
        // the path already exists.
        external.delete();
        assertTrue(external.createNewFile());
        // The only check is that the returned path is an existing directory, wherever it lies,
        // since DMP itself is now a file.
        assertTrue(new File(GetFolderPathUtil.getFolderPath(RuntimeEnvironment.getApplication())).isDirectory());
    }

    @Test
    public void addDialogQueuesOnlyAValidLinkAndTheFileEndsUpFinished() throws Exception {
        HomeActivity home = startHome(null);
        home.findViewById(R.id.fab).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText link = dialog.getCustomView().findViewById(R.id.et_url);
        View download = dialog.getActionButton(DialogAction.POSITIVE);

        // Download with an empty field must only toast, a YouTube link gets the policy text, and
        // the dialog is still showing after both refusals.
        download.performClick();
        assertEquals("Please enter valid URL", ShadowToast.getTextOfLatestToast());
        link.setText("https://youtu.be/abc");
        download.performClick();
        assertEquals(home.getString(R.string.youtube_policy), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        link.setText(url("/slow/file.zip"));
        download.performClick();
        assertFalse(dialog.isShowing());
        RecyclerView queue = home.findViewById(R.id.rvQueuedFiles);
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        // The row must be caught part-way: [1-9][0-9]? matches 7% or 42% but not 0% or 100%, so a
        // download that ended between polls fails this wait.
        waitFor("progress in the queue", () -> rows(queue).size() == 1
                && rows(queue).get(0).matches("file.zip Downloading [1-9][0-9]?%"));
        // Once done the row moves: Finished holds exactly file.zip at 100% and the queue is empty.
        waitFor("the finished row", () -> rows(finished).equals(Collections.singletonList("file.zip Done 100%")));
        assertEquals(0, rows(queue).size());
        // The file lies directly in the configured parent folder under the link's last segment,
        // and its bytes must equal body().
        File file = new File(DownloadConfiguration.getInstance().getParentPath(), "file.zip");
        assertArrayEquals(body(), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aUrlExtraIsQueuedAtStart() {
        // A link given at start is queued without the dialog and reaches Finished on its own.
        HomeActivity home = startHome(url("/files/song.mp3"));
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        waitFor("the finished row", () -> rows(finished).equals(Collections.singletonList("song.mp3 Done 100%")));
    }

    @Test
    public void aCategoryFiltersBothListsUntilBackReturnsToAll() {
        // Two finished downloads first, song.mp3 from the start extra and archive.zip added
        // directly, so the filters have rows to hide.
        HomeActivity home = startHome(url("/files/song.mp3"));
        home.queueFragment.addDownload(url("/files/archive.zip"));
        RecyclerView queue = home.findViewById(R.id.rvQueuedFiles);
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        waitFor("two finished rows", () -> rows(finished).size() == 2);
        // With the Wi-Fi switch on, clip.mp4 holds at Waiting in Queue 0%, giving the Videos
        // category a queued row that stays for the checks below.
        header(home).findViewById(R.id.sw_wifi).performClick();
        home.queueFragment.addDownload(url("/files/clip.mp4"));
        waitFor("a row held for Wi-Fi", () -> rows(queue).equals(Collections.singletonList("clip.mp4 Waiting in Queue 0%")));

        // Music hides the add button and keeps only song.mp3 in Finished; the waiting clip is
        // filtered out of the queue.
        navigate(home, R.id.nav_music);
        assertEquals("Music", home.getSupportActionBar().getTitle());
        assertEquals(View.GONE, home.findViewById(R.id.fab).getVisibility());
        assertEquals(Collections.singletonList("song.mp3 Done 100%"), rows(finished));
        assertEquals(0, rows(queue).size());
        // Videos shows the waiting clip and no finished row, as neither song.mp3 nor archive.zip
        // is a video.
        navigate(home, R.id.nav_videos);
        assertEquals(Collections.singletonList("clip.mp4 Waiting in Queue 0%"), rows(queue));
        assertEquals(0, rows(finished).size());
        // Opening About and then pausing and resuming the activity must keep the Videos filter:
        // the title stays and Finished stays empty.
        navigate(home, R.id.nav_about_us);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).dismiss();
        controller.pause().resume();
        idle(500);
        assertEquals("Videos", home.getSupportActionBar().getTitle());
        assertEquals(0, rows(finished).size());

        // Back leaves the category for All, bringing back the add button and every row: song and
        // archive finished, the clip still queued.
        home.onBackPressed();
        idle(500);
        assertEquals("All", home.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab).getVisibility());
        assertEquals(2, rows(finished).size());
        assertEquals(1, rows(queue).size());
    }

    @Test
    public void drawerActionsShowAboutRateFeedbackAndExit() {
        HomeActivity home = startHome(null);
        // getNextStartedActivity takes the oldest started intent off its queue, so each read below
        // matches the drawer item tapped just before it.
        navigate(home, R.id.nav_about_us);
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("1.3.1", text(about.getCustomView(), R.id.tv_version_number));
        about.dismiss();

        navigate(home, R.id.nav_rate_us);
        assertEquals("market://details?id=com.ssapps.dmp.pro",
                shadowOf(home).getNextStartedActivity().getDataString());
        navigate(home, R.id.nav_send_feedback);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("DMP 1.3.1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Exit only has to leave the activity finishing.
        navigate(home, R.id.nav_exit);
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerSettingsApplyAtOnce() throws Exception {
        HomeActivity home = startHome(null);
        View header = header(home);
        // Each slider change must reach DownloadConfiguration when the touch ends; the speed
        // slider stores the raw 10 while its header label shows 25.60 kB/s.
        release(header.findViewById(R.id.sb_threads_per_download), 5);
        release(header.findViewById(R.id.sb_download_speed), 10);
        assertEquals(5, DownloadConfiguration.getInstance().getThreadsPerDownload());
        assertEquals(10, DownloadConfiguration.getInstance().getDownloadingSpeed());
        assertEquals("25.60 kB/s", text(header, R.id.tv_download_speed));

        // With two allowed at once both slow links must be Downloading together, so the wait looks
        // for the second row to have started.
        release(header.findViewById(R.id.sb_simultaneous_download), 2);
        assertEquals("2", text(header, R.id.tv_simultaneous_download));
        home.queueFragment.addDownload(url("/slow/one.zip"));
        home.queueFragment.addDownload(url("/slow/two.zip"));
        RecyclerView queue = home.findViewById(R.id.rvQueuedFiles);
        waitFor("both running", () -> rows(queue).size() == 2 && rows(queue).get(1).startsWith("two.zip Downloading"));
        assertEquals(View.VISIBLE, row(queue, 0).findViewById(R.id.progressBar5).getVisibility());
        assertEquals(View.GONE, row(queue, 0).findViewById(R.id.progressBar6).getVisibility());
        // Emptying the engine means the next wait sees only three.zip and four.zip.
        FetchHelper.getInstance().getFetchInstance().removeAll();
        // Back to one at a time: three.zip runs and four.zip waits at 0% behind it.
        release(header.findViewById(R.id.sb_simultaneous_download), 1);
        home.queueFragment.addDownload(url("/slow/three.zip"));
        home.queueFragment.addDownload(url("/slow/four.zip"));
        waitFor("one running", () -> rows(queue).size() == 2 && rows(queue).get(0).startsWith("three.zip Downloading"));
        assertEquals("four.zip Waiting in Queue 0%", rows(queue).get(1));

        // The add dialog has its own thread slider behind the Advanced row; opening that row also
        // shows the auth fields, and setting it to 4 must update both the configuration and the
        // drawer header's label.
        home.findViewById(R.id.fab).performClick();
        View advanced = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        advanced.findViewById(R.id.ll_advance).performClick();
        assertEquals(View.VISIBLE, advanced.findViewById(R.id.ll_auth).getVisibility());
        release(advanced.findViewById(R.id.sb_threads_per_download_child), 4);
        assertEquals(4, DownloadConfiguration.getInstance().getThreadsPerDownload());
        assertEquals("4", text(header, R.id.tv_threads_per_download));

        // A Movies folder under the current parent gives the chooser a known entry to select.
        File folder = new File(DownloadConfiguration.getInstance().getParentPath(), "Movies");
        assertTrue(folder.mkdirs());
        // Tapping the folder row first asks for READ_EXTERNAL_STORAGE; a fragment count of 2 shows
        // no chooser was added while the request is open.
        header.findViewById(R.id.ll_folder_path).performClick();
        idle(500);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(2, home.getSupportFragmentManager().getFragments().size());
        // Granting in the shadow application and replaying the result lets the activity go on to
        // add the chooser as the third fragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(500);
        FolderChooserDialog chooser = (FolderChooserDialog) home.getSupportFragmentManager().getFragments().get(2);
        MaterialDialog dialog = (MaterialDialog) chooser.getDialog();
        // Selecting Movies enters it, and the positive button makes it the download folder shown
        // in the header and kept in the configuration.
        chooser.onSelection(dialog, null, 1, "Movies");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(folder.getPath(), text(header, R.id.tv_folder_path));
        assertEquals(folder, DownloadConfiguration.getInstance().getParentPath());
    }

    @Test
    public void turningTheDeviceKeepsTheListsWorking() {
        // A link queued at start must still finish although the activity is rebuilt mid-download.
        startHome(url("/slow/clip.mp4"));
        // Copied from the live configuration so only orientation and size change;
        // configurationChange recreates the activity when it does not handle the change itself,
        // hence the later lookup through controller.get().
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        // The height is read again from the live configuration because turned's width was
        // overwritten a line earlier.
        turned.screenHeightDp = controller.get().getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(turned);
        RecyclerView finished = controller.get().findViewById(R.id.rvFinishedFiles);
        waitFor("the finished row", () -> rows(finished).equals(Collections.singletonList("clip.mp4 Done 100%")));
    }

    @Test
    public void propertiesShowTheDownload() {
        HomeActivity home = startHome(url("/files/archive.zip"));
        RecyclerView finished = home.findViewById(R.id.rvFinishedFiles);
        waitFor("the finished row", () -> rows(finished).size() == 1);
        // The long click opens the row's menu and chooseItem(4) picks the entry whose dialog is
        // checked below.
        row(finished, 0).performLongClick();
        chooseItem(4);
        MaterialDialog properties = (MaterialDialog) ShadowDialog.getLatestDialog();
        View view = properties.getCustomView();
        assertEquals("Completed", text(view, R.id.tv_status));
        assertEquals("archive.zip", text(view, R.id.tv_name));
        // The category comes from the .zip extension, as in BaseFragment's extension map.
        assertEquals("Archives", text(view, R.id.tv_category));
        assertEquals(new File(DownloadConfiguration.getInstance().getParentPath(), "archive.zip").getPath(),
                text(view, R.id.tv_path));
        assertEquals(url("/files/archive.zip"), text(view, R.id.tv_link));
        assertEquals("2.00 kB", text(view, R.id.tv_size));
    }

    @Test
    public void settingsAndFilterAreRestoredAfterARestart() throws Exception {
        // Settings are changed through the header and the Filter singleton, and a category is
        // chosen, before restart() brings up a new activity.
        HomeActivity home = startHome(null);
        header(home).findViewById(R.id.sw_wifi).performClick();
        release(header(home).findViewById(R.id.sb_simultaneous_download), 3);
        Filter.getInstance().setTime(Constants.Filter.Time.WEEK);
        Filter.getInstance().setTimeSelectedIndex(3);
        navigate(home, R.id.nav_music);

        // Wi-Fi only and the limit of 3 come back, but the category does not: the title is All
        // with the add button shown, while the subtitle still carries Week from the time filter.
        home = restart();
        assertTrue(((Switch) header(home).findViewById(R.id.sw_wifi)).isChecked());
        assertEquals("3", text(header(home), R.id.tv_simultaneous_download));
        assertEquals("All", home.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab).getVisibility());
        assertEquals("All | Week | Order", home.getSupportActionBar().getSubtitle());
    }

    /**
     * The assertions after each call rely on changes applying once tracking stops, so the value is
     * set first and then the inner SeekBar's stop-tracking callback is fired by hand.
     */
    private static void release(BubbleSeekBar bar, int value) {
        SeekBar seekBar = (SeekBar) bar.getChildAt(0);
        bar.setProgress(value);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }
}
