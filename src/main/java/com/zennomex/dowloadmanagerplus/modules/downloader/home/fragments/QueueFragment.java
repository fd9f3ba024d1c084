/*
 * Lists the downloads of one Fetch group that have neither completed nor failed, filtered and
 * sorted by the shared Filter using BaseFragment's rules. The list fills two ways: refreshDisplay
 * reloads the whole group, and fetchListener applies live events between onResume and onPause. The
 * filter dialog writes its choices to Filter, saves them as JSON and reloads the list. Row buttons
 * reach Fetch through the ActionListener methods. A download that ends also makes HomeActivity's
 * finished list reload.
 */
package com.zennomex.dowloadmanagerplus.modules.downloader.home.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.zennomex.dowloadmanagerplus.R;
import com.zennomex.dowloadmanagerplus.databinding.FragmentQueueBinding;
import com.zennomex.dowloadmanagerplus.models.DownloadConfiguration;
import com.zennomex.dowloadmanagerplus.models.Filter;
import com.zennomex.dowloadmanagerplus.modules.baseclasses.fragment.BaseFragment;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.adatpers.DownloadFileAdapter;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.interfaces.ActionListener;
import com.zennomex.dowloadmanagerplus.utils.fetch.FetchHelper;
import com.zennomex.dowloadmanagerplus.utils.preferences.PreferencesHelper;
import com.zennomex.dowloadmanagerplus.utils.ui.CheckboxGroup;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Shows the unfinished downloads of the group and queues new ones. As the adapter's
 * ActionListener, it turns row button presses into Fetch calls.
 */
public class QueueFragment extends BaseFragment implements ActionListener {

    private static final String TAG = "QueueFragment";
    /**
     * The group DownloadProgressService and FinishedFragment read.
     */
    private static final int GROUP_ID = "listGroup".hashCode();
    /**
     * -1 matches DownloadFile's unknown eta; a speed of 0 marks a row that is not transferring.
     */
    private static final long UNKNOWN_REMAINING_TIME = -1;
    private static final long UNKNOWN_DOWNLOADED_BYTES_PER_SECOND = 0;

    FragmentQueueBinding binding;
    /**
     * Set each time the filter dialog opens; read later in its button callback.
     */
    private CheckboxGroup cbStatus, cbTime, cbSorting;
    /**
     * Null until onViewCreated; refreshDisplay checks this.
     */
    private DownloadFileAdapter mFileAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never called for a fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager attaches the view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_queue, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.rvQueuedFiles.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvQueuedFiles.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()),
                DividerItemDecoration.VERTICAL));
        mFileAdapter = new DownloadFileAdapter(getActivity(), this);
        binding.rvQueuedFiles.setAdapter(mFileAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is removed again in onPause, so events arrive only while the page is
        // resumed. The reload picks up changes made while paused.
        FetchHelper.getInstance().getFetchInstance().addListener(fetchListener);
        refreshDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        FetchHelper.getInstance().getFetchInstance().removeListener(fetchListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_queue, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                onFilterClick();
                return true;
            case R.id.action_start_all:
                mFileAdapter.startAll();
                return true;
            case R.id.action_stop_all:
                mFileAdapter.stopAll();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Queues the URL into the download folder under the URL's file name. It needs no view, so the
     * activity may call it before this fragment is shown.
     */
    public void addDownload(String url) {
        DownloadConfiguration configuration = DownloadConfiguration.getInstance();
        // guessFileName gets no content disposition or MIME type here, so the name comes from the
        // URL alone. The file goes under the configured parent folder.
        Request request = new Request(url, new File(configuration.getParentPath(),
                URLUtil.guessFileName(url, null, null)).getPath());
        // The group id is what makes the download show in this list.
        request.setGroupId(GROUP_ID);
        // The Wi-Fi setting is read when the download is queued, per request.
        request.setNetworkType(configuration.isOnlyWifi() ? NetworkType.WIFI_ONLY : NetworkType.ALL);
        // No success callback: the listener's onQueued adds the row. Failures are only logged.
        FetchHelper.getInstance().getFetchInstance().enqueue(request, null,
                error -> Log.e(TAG, "Could not queue " + url + ": " + error));
    }

    /**
     * Lists the group's unfinished downloads that pass the filter, in its sorting. Before the
     * view exists there is nothing to list: onResume does it then.
     */
    public void refreshDisplay() {
        if (mFileAdapter == null) {
            return;
        }
        // Rows are cleared at once; Fetch fills them later through the asynchronous callback.
        mFileAdapter.reset();
        FetchHelper.getInstance().getFetchInstance().getDownloadsInGroup(GROUP_ID, list -> {
            // Copied so that the in-place sort does not touch the list Fetch handed over.
            final ArrayList<Download> downloads = new ArrayList<>(list);
            // Sorting comes before filtering, so the kept rows are added already in order.
            sort(downloads, Filter.getInstance().getSorting());
            for (Download download : downloads) {
                if (isListed(download)) {
                    mFileAdapter.addDownload(download);
                }
            }
        });
    }

    private boolean isListed(Download download) {
        Filter filter = Filter.getInstance();
        // Completed and failed downloads are left out. The filters follow, all of which must pass;
        // a downloading file made today passes a Running and Today filter.
        return download.getStatus() != Status.COMPLETED && download.getStatus() != Status.FAILED
                && filterByCategory(filter.getCategory(), download.getFile())
                && filterByStatusQueue(getDownloadStatusRunningStopped(download.getStatus()), filter.getQueueStatus())
                && filterByTime(download.getCreated(), filter.getTime());
    }

    private void onFilterClick() {
        // The dialog cannot be cancelled, so only a button closes it. getCustomView is read after
        // show() to reach the checkbox groups.
        final View view = new MaterialDialog.Builder(Objects.requireNonNull(getActivity())).title(R.string.dialog_filter_title)
                .customView(R.layout.dialog_queue_filter, true)
                .positiveText(R.string.dialog_filter)
                .negativeText(R.string.dialog_close)
                .neutralText(R.string.dialog_clear_filter)
                .cancelable(false)
                .onAny((dialog, which) -> {
                    if (which == DialogAction.POSITIVE) {
                        // The category is not picked in the dialog; it comes from HomeActivity's
                        // current drawer selection.
                        Filter.getInstance().setCategory(HomeActivity.CURRENT_TAG);
                        Filter.getInstance().setCategorySelectedIndex(HomeActivity.navItemIndex);
                        Filter.getInstance().setQueueStatus(cbStatus.getSelectedValue());
                        Filter.getInstance().setQueueStatusSelectedIndex(cbStatus.getSelectedIndex());
                        Filter.getInstance().setTime(cbTime.getSelectedValue());
                        Filter.getInstance().setTimeSelectedIndex(cbTime.getSelectedIndex());
                        Filter.getInstance().setSorting(cbSorting.getSelectedValue());
                        Filter.getInstance().setSortingSelectedIndex(cbSorting.getSelectedIndex());
                        dialog.dismiss();
                    } else if (which == DialogAction.NEUTRAL) {
                        // clearFilter resets the shared filter, which is then saved and the list
                        // reloaded like a positive answer.
                        Filter.getInstance().clearFilter(true);
                    } else {
                        // Close changes nothing, so it returns before saving and reloading.
                        dialog.dismiss();
                        return;
                    }
                    // Saves the whole Filter, labels and selected indexes, as JSON under this key.
                    PreferencesHelper.getInstance().setString("com.zennomex.dmpfilter", new Gson().toJson(Filter.getInstance()));
                    ((HomeActivity) getActivity()).setToolbarTitle(true);
                    refreshDisplay();
                }).show().getCustomView();

        cbStatus = view.findViewById(R.id.cb_status);
        cbTime = view.findViewById(R.id.cb_time);
        cbSorting = view.findViewById(R.id.cb_sorting);
        // The boxes are checked from the saved indexes, so the dialog opens showing the current
        // filter.
        cbStatus.setChecked(Filter.getInstance().getQueueStatusSelectedIndex());
        cbTime.setChecked(Filter.getInstance().getTimeSelectedIndex());
        cbSorting.setChecked(Filter.getInstance().getSortingSelectedIndex());
    }

    @Override
    public void onPauseDownload(int id) {
        // Fetch acts asynchronously; the row changes when fetchListener's onPaused arrives.
        FetchHelper.getInstance().getFetchInstance().pause(id);
    }

    @Override
    public void onResumeDownload(int id) {
        FetchHelper.getInstance().getFetchInstance().resume(id);
    }

    @Override
    public void onRemoveDownload(int id) {
        FetchHelper.getInstance().getFetchInstance().remove(id);
    }

    @Override
    public void onRetryDownload(int id) {
        FetchHelper.getInstance().getFetchInstance().retry(id);
    }

    /**
     * Adds a row for each new download that passes the filter and updates the rows as the
     * downloads go on. A finished one also goes to the Finished list.
     */
    private final FetchListener fetchListener = new AbstractFetchListener() {

        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
            // Only a new download that passes the current filter gets a row.
            if (isListed(download)) {
                mFileAdapter.addDownload(download);
            }
        }

        @Override
        public void onProgress(@NotNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
            mFileAdapter.update(download, etaInMilliseconds, downloadedBytesPerSecond);
        }

        @Override
        public void onCompleted(@NotNull Download download) {
            onFinished(download);
        }

        @Override
        public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
            onFinished(download);
        }

        @Override
        public void onPaused(@NotNull Download download) {
            // Paused, resumed, cancelled, removed and deleted downloads all have their row
            // refreshed with the new status and unknown speed and time.
            mFileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onResumed(@NotNull Download download) {
            mFileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onCancelled(@NotNull Download download) {
            mFileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onRemoved(@NotNull Download download) {
            mFileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onDeleted(@NotNull Download download) {
            mFileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        // The row shows the final status; then the finished list reloads to take the download in.
        // The activity exists while the listener is registered.
        private void onFinished(Download download) {
            mFileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
            ((HomeActivity) Objects.requireNonNull(getActivity())).finishedFragment.refreshDisplay();
        }
    };
}
