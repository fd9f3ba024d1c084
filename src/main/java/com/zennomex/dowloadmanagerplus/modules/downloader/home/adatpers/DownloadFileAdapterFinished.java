/*
 * Backs a RecyclerView list of downloads held as DownloadFile wrappers, each keyed by its Fetch
 * download id. Callers feed rows through addDownload, which inserts or replaces by id, and update,
 * which refreshes a row's progress numbers or drops the row once its status is REMOVED or DELETED.
 * onBindViewHolder turns each wrapper's status into a label and an action icon. The icon's click
 * passes the id to the ActionListener to pause, resume or retry, and a long press asks for
 * confirmation before onRemoveDownload. Only these two methods change the list, and each sends the
 * matching adapter notification in the same step.
 */
package com.zennomex.dowloadmanagerplus.modules.downloader.home.adatpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.dowloadmanagerplus.R;
import com.zennomex.dowloadmanagerplus.models.DownloadFile;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.interfaces.ActionListener;
import com.zennomex.dowloadmanagerplus.utils.common.Utils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFileAdapterFinished extends RecyclerView.Adapter<DownloadFileAdapterFinished.RecyclerViewHolders> {

	private static final String TAG = "DownloadFileAdapter";

	/**
	 * Rows in display order: RecyclerView position i is index i here, so removals shift every
	 * later position down by one.
	 */
	@NonNull private List<DownloadFile> downloads;
	@NonNull private final ActionListener actionListener;
	private  Context mcontext;

	public DownloadFileAdapterFinished(Context context,@NonNull final ActionListener actionListener) {
		this.downloads = new ArrayList<>();
		this.mcontext=context;
		this.actionListener = actionListener;
	}

	@NonNull
	@Override
	public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_download_new, null, false);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
		return new RecyclerViewHolders(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolders holders, final int position) {

		// Views are recycled, so the previous row's click listener is cleared and the button
		// re-enabled first. A status with no case below, such as NONE, then keeps no stale handler
		// from another row.
		holders.actionButton.setOnClickListener(null);
		holders.actionButton.setEnabled(true);

		final DownloadFile downloadData = downloads.get(position);
		final Uri uri = Uri.parse(downloadData.download != null ? downloadData.download.getUrl() : "");
		final Status status = downloadData.download.getStatus();
		final Context context = holders.itemView.getContext();
		// The title is the URL's last path segment; a URL ending in /files/a.zip shows a.zip.
		holders.titleTextView.setText(uri.getLastPathSegment());
		holders.statusTextView.setText(getStatusString(status));

		int progress = downloadData.download.getProgress();
		// A progress of -1 is shown as 0, so neither the bar nor the percent label gets a negative
		// value.
		if (progress == -1) {
			progress = 0;
		}

		holders.progressBar.setProgress(progress);
		holders.progressTextView.setText(context.getString(R.string.percent_progress, progress));
		// An ETA of -1 and a speed of 0 count as unknown and blank their text instead of showing a
		// number.
		if (downloadData.eta == -1) {
			holders.timeRemainingTextView.setText("");
		} else {
			holders.timeRemainingTextView.setText(Utils.getETAString(context, downloadData.eta));
		}

		if (downloadData.downloadedBytesPerSecond == 0) {
			holders.downloadedBytesPerSecondTextView.setText("");
		} else {
			holders.downloadedBytesPerSecondTextView.setText(Utils.getDownloadSpeedString(context, downloadData.downloadedBytesPerSecond));
		}

		switch (status) {
			case COMPLETED: {
				holders.actionButton.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_check));
				// On API 23 and above the click only shows the stored file path in a toast. Below
				// that, it opens the file with ACTION_VIEW, using the MIME type from
				// Utils.getMimeType.
				holders.actionButton.setOnClickListener(view -> {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						Toast.makeText(context, "Downloaded Path:" + downloadData.download.getFile(), Toast.LENGTH_LONG).show();
					}
					else {
						final Uri path = Uri.fromFile(new File(downloadData.download.getFile()));
						final Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(path, Utils.getMimeType(context, path));
						context.startActivity(intent);
					}

				});
				break;
			}
			case DOWNLOADING:
			case QUEUED: {
				holders.actionButton.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_pause));
				holders.actionButton.setOnClickListener(view -> {
					// Disabling the button blocks repeated requests until the next bind, which
					// re-enables it at the top of this method.
					holders.actionButton.setEnabled(false);
					actionListener.onPauseDownload(downloadData.download.getId());
				});
				break;
			}
			case ADDED: {
				holders.actionButton.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_resume));
				holders.actionButton.setOnClickListener(view -> {
					holders.actionButton.setEnabled(false);
					actionListener.onResumeDownload(downloadData.download.getId());
				});
				break;
			}
			case FAILED: {
				holders.actionButton.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_retry));
				holders.actionButton.setOnClickListener(view -> {
					holders.actionButton.setEnabled(false);
					actionListener.onRetryDownload(downloadData.download.getId());
				});
				break;
			}
			case PAUSED: {
				holders.actionButton.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_resume));
				holders.actionButton.setOnClickListener(view -> {
					holders.actionButton.setEnabled(false);
					actionListener.onResumeDownload(downloadData.download.getId());
				});
				break;
			}
			default: {
				break;
			}
		}

		// The long press opens a confirm dialog naming the file, and only its Delete button calls
		// onRemoveDownload. Returning true consumes the press.
		holders.itemView.setOnLongClickListener(v -> {
			final Uri downloadUri = Uri.parse(downloadData.download.getUrl());
			new AlertDialog.Builder(context)
					.setMessage(context.getString(R.string.delete_title, downloadUri.getLastPathSegment()))
					.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							actionListener.onRemoveDownload(downloadData.download.getId());
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
			return true;
		});


	}

	@Override
	public int getItemCount() {
		return (downloads != null ? downloads.size() : 0);
	}

	/**
	 * Inserts or replaces by download id, using a linear scan. If id 7 sits at index 2, its
	 * Download is swapped in and row 2 is redrawn. Otherwise a new wrapper is appended and the
	 * last position is announced as inserted. ETA and speed are not touched here.
	 */
	public void addDownload(@NonNull final Download download) {
		boolean found = false;
		DownloadFile downloadFile = null;
		int position = -1;

		for (int i = 0; i < downloads.size(); i++) {
			final DownloadFile df = downloads.get(i);
			if (df.id == download.getId()) {
				found = true;
				downloadFile = df;
				position = i;
				break;
			}
		}

		if (!found) {
			final DownloadFile downloadData = new DownloadFile();
			downloadData.id = download.getId();
			downloadData.download = download;
			downloads.add(downloadData);
			notifyItemInserted(downloads.size() - 1);
		} else {
			downloadFile.download = download;
			notifyItemChanged(position);
		}
	}

	/**
	 * Acts on the first row whose id matches and then returns; an id that is not in the list is
	 * ignored. REMOVED and DELETED drop the row. Any other status stores the new Download, ETA and
	 * speed and redraws that row.
	 */
	public void update(@NonNull final Download download, final long eta, final long downloadedBytesPerSecond) {
		for (int i = 0; i < downloads.size(); i++) {
			final DownloadFile downloadData = downloads.get(i);
			if (downloadData.id == download.getId()) {
				switch (download.getStatus()) {
					case REMOVED: {
						downloads.remove(i);
						notifyItemRemoved(i);
						break;
					}
					case DELETED: {
						downloads.remove(i);
						notifyItemRemoved(i);
						break;
					}
					default: {
						downloadData.download = download;
						downloadData.eta = eta;
						downloadData.downloadedBytesPerSecond = downloadedBytesPerSecond;
						notifyItemChanged(i);
						break;
					}
				}
				return;
			}
		}
	}

	/**
	 * Maps a status to a fixed English label. Statuses with no case here, such as ADDED or
	 * DELETED, read Unknown.
	 */
	public String getStatusString(Status status){
		switch (status) {
			case COMPLETED :
				return "Done";
			case NONE :
				return "Not Queued";
			case REMOVED :
				return "Removed";
			case DOWNLOADING :
				return "Downloading";
			case FAILED :
				return "Error";
			case PAUSED :
				return "Paused";
			case QUEUED:
				return "Waiting in Queue";

				default :
					return  "Unknown";
		}

	}

	/**
	 * Looks up the row's child views once per inflated layout, so binding does no view lookups.
	 */
	public class RecyclerViewHolders extends RecyclerView.ViewHolder {
		public final TextView titleTextView;
		public final TextView progressTextView;
		public final TextView timeRemainingTextView;
		public final TextView downloadedBytesPerSecondTextView;
		public final ProgressBar progressBar;
		public final ImageView actionButton;
		public final TextView statusTextView;


		public RecyclerViewHolders(View view) {

			super(view);
			titleTextView = view.findViewById(R.id.titleTextView);
			statusTextView = view.findViewById(R.id.status_TextView);
			progressBar = view.findViewById(R.id.progressBar);
			actionButton = view.findViewById(R.id.actionButton);
			progressTextView = view.findViewById(R.id.progress_TextView);
			timeRemainingTextView = view.findViewById(R.id.remaining_TextView);
			downloadedBytesPerSecondTextView = view.findViewById(R.id.downloadSpeedTextView);


		}


	}
}
