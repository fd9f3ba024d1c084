/*
 * Shows finished downloads from the shared Fetch instance in a list: only completed and failed
 * ones that pass the saved Filter. refreshDisplay resets the adapter and refills it from a group
 * query. It runs on every resume and after the filter dialog applies or clears settings. While the
 * fragment is resumed, fetchListener passes completion, removal and deletion events to the
 * adapter. Row actions come back through the ActionListener methods and go to Fetch by id. The
 * filter dialog writes its choices into the Filter singleton and saves it as JSON in preferences
 * before refreshing.
 */
package com.zennomex.dowloadmanagerplus.modules.downloader.home.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.zennomex.dowloadmanagerplus.R;
import com.zennomex.dowloadmanagerplus.databinding.FragmentFinishedBinding;
import com.zennomex.dowloadmanagerplus.models.Filter;
import com.zennomex.dowloadmanagerplus.modules.baseclasses.fragment.BaseFragment;
import com.zennomex.dowloadmanagerplus.modules.browser.activity.BrowserActivity;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.adatpers.DownloadFileAdapter;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.interfaces.ActionListener;
import com.zennomex.dowloadmanagerplus.utils.fetch.FetchHelper;
import com.zennomex.dowloadmanagerplus.utils.preferences.PreferencesHelper;
import com.zennomex.dowloadmanagerplus.utils.ui.CheckboxGroup;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class FinishedFragment extends BaseFragment implements ActionListener, CheckboxGroup.onSelected  {

	/**
	 * Downloads are queried only from the group whose id is this string's hash, so a download
	 * appears here only if it was enqueued with the same group id.
	 */
	private static final int GROUP_ID = "listGroup".hashCode();
	private final static int STORAGE_PERMISSION_CODE = 200;
	/**
	 * These are passed to the adapter when an event carries no ETA or speed.
	 * DownloadFileAdapterFinished blanks its time and speed text for exactly these values, -1 and
	 * 0.
	 */
	private static final long UNKNOWN_REMAINING_TIME = -1;
	private static final long UNKNOWN_DOWNLOADED_BYTES_PER_SECOND = 0;

	FragmentFinishedBinding binding;
	private CheckboxGroup cbStatus,cbTime,cbSorting;
	private RecyclerView recyclerView;
	private DownloadFileAdapter mFileAdapter;
	private Fetch fetch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_finished, container, false);
		return binding.getRoot();
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// fetch is set here, before onResume registers the listener on it and calls
		// refreshDisplay.
		fetch = FetchHelper.getInstance().getFetchInstance();
		initGui();
	}

	private void initGui() {
		recyclerView = binding.rvFinishedFiles;

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), DividerItemDecoration.VERTICAL));
		// The adapter gets this fragment as its ActionListener, so row clicks arrive in
		// onPauseDownload and the other callbacks below.
		mFileAdapter = new DownloadFileAdapter(getActivity(), this);
		recyclerView.setAdapter(mFileAdapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		refreshDisplay();
		// The listener is added on resume and removed on pause, so events reach the adapter only
		// while the fragment is resumed.
		fetch.addListener(fetchListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (fetch != null) {
			fetch.removeListener(fetchListener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fetch != null) {
			// Closing happens in onDestroy, after onPause has already removed the listener.
			fetch.close();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.menu_finished, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {


			case R.id.action_clear_all: {
				// removeAll acts on every download the Fetch instance manages, not only this group
				// or the finished ones.
				fetch.removeAll();
				mFileAdapter.reset();
				return true;
			}
			case R.id.action_clear_successful: {
				// Only downloads with the given status are removed. Their rows are meant to go
				// through onRemoved, which passes each one on when its status is REMOVED.
				fetch.removeAllWithStatus(Status.COMPLETED);
				mFileAdapter.notifyDataSetChanged();
				return true;
			}
			case R.id.action_clear_failed: {
				fetch.removeAllWithStatus(Status.FAILED);
				mFileAdapter.notifyDataSetChanged();
				return true;
			}
			case R.id.action_filter: {
				onFilterClick();
				return true;
			}
			case R.id.action_browser: {
				// The host activity is finished after the browser starts, so Back does not return
				// here.
				startActivity(new Intent(getActivity(), BrowserActivity.class));
				Objects.requireNonNull(getActivity()).finish();
				return true;
			}

			case R.id.action_select_all: {


				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Each ActionListener method does nothing if fetch was never obtained; otherwise it passes the
	 * row's id to the matching Fetch call.
	 */
	@Override
	public void onPauseDownload(int id) {
		if (fetch != null) {
			fetch.pause(id);
		}
	}

	@Override
	public void onResumeDownload(int id) {
		if (fetch != null) {
			fetch.resume(id);
		}
	}

	@Override
	public void onRemoveDownload(int id) {
		if (fetch != null) {
			fetch.remove(id);
		}
	}

	@Override
	public void onRetryDownload(int id) {
		if (fetch != null) {
			fetch.retry(id);
		}
	}

	public void refreshDisplay() {

		fetch = FetchHelper.getInstance().getFetchInstance();
		if (mFileAdapter != null) {
			// reset is called before the query, so the addDownload calls below start from the
			// adapter's reset state instead of adding to the previous refresh.
			mFileAdapter.reset();
		}
		if (fetch != null) {
			// The group's downloads are delivered to this callback, and rows are added from inside
			// it.
			fetch.getDownloadsInGroup(GROUP_ID, list -> {
				// The list is copied so that sort works on a list this fragment owns. Rows are
				// added in loop order, so the sorted order becomes the display order.
				final ArrayList<Download> downloads = new ArrayList<>(list);
				sort(downloads, Filter.getInstance().getSorting());
				for (Download download : downloads) {
					// only finished (completed or failed) downloads that pass the current filter are shown
					if (((download.getStatus() == Status.COMPLETED) || (download.getStatus() == Status.FAILED))
							&& (filterByCategory(Filter.getInstance().getCategory(),download.getFile())) && (filterByStatusFinished(getDownloadStatusSuccessFailed(download.getStatus()), Filter.getInstance().getFinishedStatus()))
							&& (filterByTime(download.getCreated(),Filter.getInstance().getTime()))) {
						mFileAdapter.addDownload(download);
					}

				}

			});
		}
	}

	private void onFilterClick() {


		// The dialog is shown before the checkbox groups are looked up in its custom view. The
		// onAny lambda reads cbStatus, cbTime and cbSorting only when a button is pressed, and by
		// then they are assigned.
		final View view = new MaterialDialog.Builder(Objects.requireNonNull(getActivity())).title(R.string.dialog_filter_title)
				.customView(R.layout.dialog_finished_filter, true)
				.positiveText(R.string.dialog_filter)
				.negativeText(R.string.dialog_close)
				.neutralText(R.string.dialog_clear_filter)
				.cancelable(false)
				.onAny((dialog, which) -> {
					// The Filter button takes the category from HomeActivity's current tag and nav
					// index, plus each group's selected value and index. It saves the whole
					// singleton as JSON under a fixed preferences key, updates the toolbar title
					// and reloads the list.
					if (which.name().equals(DialogAction.POSITIVE.name())) {
						Filter.getInstance().setCategory(HomeActivity.CURRENT_TAG);
						Filter.getInstance().setCategorySelectedIndex(HomeActivity.navItemIndex);
						Filter.getInstance().setFinishedStatus(cbStatus.getSelectedValue());
						Filter.getInstance().setFinishedStatusSelectedIndex(cbStatus.getSelectedIndex());
						Filter.getInstance().setTime(cbTime.getSelectedValue());
						Filter.getInstance().setTimeSelectedIndex(cbTime.getSelectedIndex());
						Filter.getInstance().setSorting(cbSorting.getSelectedValue());
						Filter.getInstance().setSortingSelectedIndex(cbSorting.getSelectedIndex());
						PreferencesHelper.getInstance().setString("com.zennomex.dmpfilter",new Gson().toJson(Filter.getInstance()));
						((HomeActivity) getActivity()).setToolbarTitle(false);
						refreshDisplay();
						dialog.dismiss();
					} else if (which.name().equals(DialogAction.NEUTRAL.name())) {
						// Clear resets the Filter through clearFilter, saves it under the same key
						// and reloads the list.
						Filter.getInstance().clearFilter(false);
						PreferencesHelper.getInstance().setString("com.zennomex.dmpfilter",new Gson().toJson(Filter.getInstance()));
						((HomeActivity) getActivity()).setToolbarTitle(false);
						refreshDisplay();
					} else if (which.name().equals(DialogAction.NEGATIVE.name())) {
						dialog.dismiss();
					}

				}).show().getCustomView();

		cbStatus = view.findViewById(R.id.cb_status);
		cbTime = view.findViewById(R.id.cb_time);
		cbSorting = view.findViewById(R.id.cb_sorting);

		// Each group starts at the index saved in Filter, so reopening the dialog shows the last
		// applied choices.
		cbStatus.setChecked(Filter.getInstance().getFinishedStatusSelectedIndex());
		cbStatus.onCheckBoxListener (this);

		cbTime.setChecked(Filter.getInstance().getTimeSelectedIndex());
		cbTime.onCheckBoxListener(this);

		cbSorting.setChecked(Filter.getInstance().getSortingSelectedIndex());
		cbSorting.onCheckBoxListener (this);



	}

	/**
	 * Completion updates a row with unknown ETA and speed. Removal and deletion go to update only
	 * when the download's status matches the event, so the adapter receives the REMOVED or DELETED
	 * status it uses to drop the row.
	 */
	private final FetchListener fetchListener = new AbstractFetchListener() {

		@Override
		public void onCompleted(@NotNull Download download) {
			if (mFileAdapter != null) {
				mFileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
			}
		}

		@Override
		public void onRemoved(@NotNull Download download) {
			if (mFileAdapter != null) {

				// A removed download is reported with status REMOVED, which drops its row.
				if (download.getStatus() == Status.REMOVED) {
					mFileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
				}
			}
		}

		@Override
		public void onDeleted(@NotNull Download download) {
			if (mFileAdapter != null) {

				if (download.getStatus() == Status.DELETED) {
					mFileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
				}
			}
		}
	};
	/**
	 * Checkbox clicks are only logged. Nothing is stored until the dialog's Filter button reads
	 * the groups' selected values.
	 */
	@Override
	public void itemSelected(CheckboxGroup button, int checkedId, int[] checkedState) {


		if (button.getId() == R.id.cb_time) {

			Log.i("TAG", "View clicked id :" + checkedId + " Checkbox state :" + Arrays.toString(checkedState));
		} else if (button.getId() == R.id.cb_status) {

			Log.i("TAG", "View clicked id :" + checkedId + " Checkbox state :" + Arrays.toString(checkedState));
		} else if (button.getId() == R.id.cb_sorting) {

			Log.i("TAG", "View clicked id :" + checkedId + " Checkbox state :" + Arrays.toString(checkedState));
		}
	}

	@Override
	public void getExtras(ArrayList<Object> items) {

	}
}
