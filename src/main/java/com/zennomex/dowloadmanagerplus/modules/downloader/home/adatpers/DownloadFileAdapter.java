/*
 * Shows downloads as rows in a RecyclerView, keeping one DownloadFile wrapper per download id in
 * the adapter's own list. addDownload inserts or replaces an entry, and update refreshes its ETA
 * and speed or drops it when the download is removed, deleted, or (in the queue screen) completed.
 * Each change notifies only the affected position. onBindViewHolder turns the wrapper's status
 * into an icon, progress bars and a tap action, and sends pause, resume, retry and remove requests
 * through the ActionListener. A long press opens a menu that also reaches into the HomeActivity's
 * queue and finished fragments. stopAll and startAll send pause or resume requests for every row.
 */
package com.zennomex.dowloadmanagerplus.modules.downloader.home.adatpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.zennomex.dowloadmanagerplus.models.DownloadConfiguration;
import com.zennomex.dowloadmanagerplus.models.DownloadFile;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.fragments.QueueFragment;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.interfaces.ActionListener;
import com.zennomex.dowloadmanagerplus.utils.common.Utils;
import com.zennomex.dowloadmanagerplus.utils.fetch.FetchHelper;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The adapter owns the downloads list and changes it only on the calling thread, each time with a
 * matching notify call, so RecyclerView positions stay in step with list indexes.
 */
public class DownloadFileAdapter extends RecyclerView.Adapter<DownloadFileAdapter.RecyclerViewHolders> {

    private static final String TAG = DownloadFileAdapter.class.getSimpleName();
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private @NonNull final ActionListener actionListener;
    /**
     * Used for resources and cast to HomeActivity in the retry and long-press handlers, so the
     * adapter must be built with that activity as its context or those taps throw
     * ClassCastException.
     */
    private Context mcontext;


    /**
     * Holds at most one entry per download id, because addDownload looks for the id before
     * appending.
     */
    private @NonNull List<DownloadFile> downloads = new ArrayList<>();

    public DownloadFileAdapter(Context context, @NonNull ActionListener actionListener) {
        this.mcontext = context;
        this.actionListener = actionListener;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating without a parent drops the root's layout params, so they are set by hand to
        // full width and content height.
        View view = inflater.inflate(R.layout.list_item_download_new, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        DownloadFile downloadFile;
        int progress;
        Uri destinationUri;
        Status status;
        // Holders are recycled, so the previous row's listener is cleared and the button is
        // re-enabled, since the click handlers below disable it.
        holder.actionButton.setOnClickListener(null);
        holder.actionButton.setEnabled(true);
        downloadFile = downloads.get(position);
        // The title is the URL's last path segment; a URL whose path ends in /files/a.zip shows
        // "a.zip".
        destinationUri = Uri.parse(downloadFile.download != null ? downloadFile.download.getUrl() : "");
        status = downloadFile.download.getStatus();
        final Context context = holder.itemView.getContext();
        holder.titleTextView.setText(destinationUri.getLastPathSegment());
        holder.statusTextView.setText(getStatusString(status));
        holder.fileIcon.setImageDrawable(getFileIcon(downloadFile.download.getFile()));
        // A progress of -1 is shown as 0, so the bars and the percent text never get a negative
        // value.
        progress = downloadFile.download.getProgress() == -1 ? 0 : downloadFile.download.getProgress();
        // Every visible bar gets the same overall progress; with 3 threads bars 1 to 3 are set. A
        // thread count outside 1 to 8 sets no bar.
        switch (DownloadConfiguration.getInstance().getThreadsPerDownload()) {
            case 1:
                holder.progressBar1.setProgress(progress);
                break;
            case 2:
                holder.progressBar1.setProgress(progress);
                holder.progressBar2.setProgress(progress);
                break;
            case 3:
                holder.progressBar1.setProgress(progress);
                holder.progressBar2.setProgress(progress);
                holder.progressBar3.setProgress(progress);
                break;
            case 4:
                holder.progressBar1.setProgress(progress);
                holder.progressBar2.setProgress(progress);
                holder.progressBar3.setProgress(progress);
                holder.progressBar4.setProgress(progress);
                break;
            case 5:
                holder.progressBar1.setProgress(progress);
                holder.progressBar2.setProgress(progress);
                holder.progressBar3.setProgress(progress);
                holder.progressBar4.setProgress(progress);
                holder.progressBar5.setProgress(progress);
                break;
            case 6:
                holder.progressBar1.setProgress(progress);
                holder.progressBar2.setProgress(progress);
                holder.progressBar3.setProgress(progress);
                holder.progressBar4.setProgress(progress);
                holder.progressBar5.setProgress(progress);
                holder.progressBar6.setProgress(progress);
                break;
            case 7:
                holder.progressBar1.setProgress(progress);
                holder.progressBar2.setProgress(progress);
                holder.progressBar3.setProgress(progress);
                holder.progressBar4.setProgress(progress);
                holder.progressBar5.setProgress(progress);
                holder.progressBar6.setProgress(progress);
                holder.progressBar7.setProgress(progress);
                break;
            case 8:
                holder.progressBar1.setProgress(progress);
                holder.progressBar2.setProgress(progress);
                holder.progressBar3.setProgress(progress);
                holder.progressBar4.setProgress(progress);
                holder.progressBar5.setProgress(progress);
                holder.progressBar6.setProgress(progress);
                holder.progressBar7.setProgress(progress);
                holder.progressBar8.setProgress(progress);
                break;
        }
        holder.progressTextView.setText(context.getString(R.string.percent_progress, progress));
        // Completed and failed rows skip this, so their bar visibility stays as the layout or a
        // previous bind left it.
        if (!(downloadFile.download.getStatus() == Status.COMPLETED || downloadFile.download.getStatus() == Status.FAILED)) {
            holder.showHideProgressBarVisibility(DownloadConfiguration.getInstance().getThreadsPerDownload());
        }

        // An ETA of -1 blanks the field.
        if (downloadFile.eta == -1) {
            holder.timeRemainingTextView.setText("");
        } else {
            String eta = Utils.getETAString(context, downloadFile.eta);
            holder.timeRemainingTextView.setText(eta);
        }
        // A speed of 0 blanks the field.
        if (downloadFile.downloadedBytesPerSecond == 0) {
            holder.downloadedBytesPerSecondTextView.setText("");
        } else {
            // Both sides are turned into KB before comparing. When the measured speed is not below
            // the configured limit, the else branch stores the configured value in the row and
            // shows that. It stays in the wrapper until the next update call overwrites it.
            if (DownloadConfiguration.getSpeedInKb(DownloadConfiguration.getInstance().getDownloadingSpeed()) > Utils.getDownloadSpeedKb(downloadFile.downloadedBytesPerSecond)) {
                String downloadSpeedStr = Utils.getDownloadSpeedString(context, downloadFile.downloadedBytesPerSecond);
                holder.downloadedBytesPerSecondTextView.setText(downloadSpeedStr);
            } else {
                downloadFile.downloadedBytesPerSecond = DownloadConfiguration.getSpeed(DownloadConfiguration.getInstance().getDownloadingSpeed());
                String downloadSpeedStr = Utils.getDownloadSpeedString(context, downloadFile.downloadedBytesPerSecond);
                holder.downloadedBytesPerSecondTextView.setText(downloadSpeedStr);
            }
        }

        switch (status) {
            case COMPLETED:
                // Completed rows show a check icon and hide the side bars.
                holder.actionButton.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_check));
                holder.rightBar.setVisibility(View.GONE);
                holder.leftBar.setVisibility(View.GONE);
                holder.actionButton.setOnClickListener(view -> {
                    // From Android M up, tapping only shows the saved path in a toast. Older
                    // versions open the file with an ACTION_VIEW intent typed by its MIME type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(context, "Downloaded Path:" + downloadFile.download.getFile(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Uri fileUri = Uri.fromFile(new File(downloadFile.download.getFile()));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, Utils.getMimeType(context, fileUri));
                    context.startActivity(intent);
                });
                break;
            // There is no break here, so DOWNLOADING falls into QUEUED and both get the pause icon
            // and pause action.
            case DOWNLOADING:
                holder.rightBar.setVisibility(View.VISIBLE);
                holder.leftBar.setVisibility(View.VISIBLE);
            case QUEUED:
                holder.actionButton.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_pause));
                holder.rightBar.setVisibility(View.VISIBLE);
                holder.leftBar.setVisibility(View.VISIBLE);
                holder.actionButton.setOnClickListener(view -> {
                    // Disabling the button blocks repeated taps until the next bind re-enables it
                    // at the top of this method.
                    holder.actionButton.setEnabled(false);
                    actionListener.onPauseDownload(downloadFile.download.getId());
                });
                break;
            case PAUSED:
                // Paused rows offer resume; the request goes through the listener and the row
                // changes only when its status is updated.
                holder.actionButton.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_resume));
                holder.rightBar.setVisibility(View.GONE);
                holder.leftBar.setVisibility(View.GONE);
                holder.actionButton.setOnClickListener(view -> {
                    holder.actionButton.setEnabled(false);
                    actionListener.onResumeDownload(downloadFile.download.getId());
                });
                break;
            // ADDED rows resume on tap and show the resume icon, like PAUSED.
            case ADDED:
                holder.actionButton.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_resume));
                holder.rightBar.setVisibility(View.GONE);
                holder.leftBar.setVisibility(View.GONE);
                holder.actionButton.setOnClickListener(view -> {
                    holder.actionButton.setEnabled(false);
                    actionListener.onResumeDownload(downloadFile.download.getId());
                });
                break;
            case FAILED:
                // A failed row's retry notifies the listener, then drops the row here. It removes
                // the download from Fetch and queues its URL again as a new entry in the queue
                // fragment.
                holder.actionButton.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_retry));
                holder.rightBar.setVisibility(View.GONE);
                holder.leftBar.setVisibility(View.GONE);
                holder.actionButton.setOnClickListener(view -> {
                    holder.actionButton.setEnabled(false);
                    actionListener.onRetryDownload(downloadFile.download.getId());
                    // The row may have moved since it was bound.
                    int adapterPosition = holder.getAdapterPosition();
                    // A stale bound position could remove the wrong row once earlier rows have
                    // been removed.
                    downloads.remove(adapterPosition);
                    notifyItemRemoved(adapterPosition);
                    FetchHelper.getInstance().getFetchInstance().remove(downloadFile.download.getId());
                    ((HomeActivity) mcontext).queueFragment.addDownload(downloadFile.download.getUrl());
                    ((HomeActivity) mcontext).queueFragment.refreshDisplay();
                });
                break;

        }

        // The long press shows a menu whose indexes must match the order of R.array.dialog_items:
        // 0 open, 1 share, 2 remove, 3 download again, 4 properties.
        holder.itemView.setOnLongClickListener(view -> {
            Uri.parse(downloadFile.download.getUrl());
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mcontext);
            alertDialog.setTitle(R.string.dialog_select);
            alertDialog.setItems(mcontext.getResources().getStringArray(R.array.dialog_items), (dialog, which) -> {
                // The row may have moved since it was bound.
                int adapterPosition = holder.getAdapterPosition();
                switch (which) {
                    case 0:
                        Utils.openFile(mcontext, new File(downloadFile.download.getFile()));
                        break;
                    case 1:
                        Utils.share(mcontext, downloadFile.download.getFile());
                        break;
                    case 2:
                        // Removal goes through the listener first, then this row is dropped
                        // locally and the finished fragment is refreshed.
                        actionListener.onRemoveDownload(downloadFile.download.getId());
                        downloads.remove(adapterPosition);
                        notifyItemRemoved(adapterPosition);
                        ((HomeActivity) mcontext).finishedFragment.refreshDisplay();
                        break;
                    case 3:
                        // Downloading again follows the retry path without the retry callback:
                        // drop the row, remove it from Fetch, re-add the URL to the queue
                        // fragment.
                        downloads.remove(adapterPosition);
                        notifyItemRemoved(adapterPosition);
                        FetchHelper.getInstance().getFetchInstance().remove(downloadFile.download.getId());
                        ((HomeActivity) mcontext).queueFragment.addDownload(downloadFile.download.getUrl());
                        ((HomeActivity) mcontext).queueFragment.refreshDisplay();
                        break;
                    case 4:
                        ((HomeActivity) mcontext).showPropertiesDialog(downloadFile.download);
                        break;
                }
                // The dialog is dismissed for every choice, including an index outside 0 to 4,
                // which does nothing else.
                dialog.dismiss();
            });

            alertDialog.create().show();
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    /**
     * Searches by id in linear time. A known id gets its Download replaced and its row rebound. A
     * new id is appended; with three rows it lands at index 3 and notifyItemInserted(3) fires.
     */
    public void addDownload(@NonNull Download download) {
        boolean found = false;
        int pos = -1;
        DownloadFile downloadFile = null;
        for (int i = 0; i < downloads.size(); i++) {
            downloadFile = downloads.get(i);
            if (downloadFile.id == download.getId()) {
                found = true;
                pos = i;
                break;
            }
        }
        if (!found) {
            downloadFile = new DownloadFile();
            downloadFile.id = download.getId();
            downloadFile.download = download;
            downloads.add(downloadFile);
            notifyItemInserted(downloads.size() - 1);
        } else {
            downloadFile.download = download;
            notifyItemChanged(pos);
        }
    }

    /**
     * Only the first row with the download's id is touched; an unknown id changes nothing.
     */
    public void update(@NonNull Download download, long eta, long downloadedBytesPerSecond) {
        for (int i = 0; i < downloads.size(); i++) {
            DownloadFile downloadFile = downloads.get(i);
            if (downloadFile.id == download.getId()) {
                switch (download.getStatus()) {
                    // REMOVED and DELETED statuses drop the row instead of updating it, so its ETA
                    // and speed are not written.
                    case REMOVED: 
                    case DELETED: {
                        downloads.remove(i);
                        notifyItemRemoved(i);
                        break;
                    }
                    default: {
                        downloadFile.download = download;
                        downloadFile.eta = eta;
                        downloadFile.downloadedBytesPerSecond = downloadedBytesPerSecond;
                        notifyItemChanged(i);
                    }
                }
                // When the listener is the queue screen, a completed download is dropped right
                // after being updated, so that list only keeps unfinished work.
                if (actionListener instanceof QueueFragment && downloadFile.download.getStatus() == Status.COMPLETED) {
                    downloads.remove(i);
                    notifyItemRemoved(i);
                }
                // Stopping here keeps the loop from reading index i again after a removal has
                // shifted the list.
                break;
            }
        }
    }

    /**
     * Maps a status to a fixed English label; statuses without a case, such as ADDED or DELETED,
     * give "Unknown".
     */
    public String getStatusString(Status status) {
        switch (status) {
            case COMPLETED: {
                return "Done";
            }
            case DOWNLOADING: {
                return "Downloading";
            }
            case FAILED: {
                return "Error";
            }
            case PAUSED: {
                return "Paused";
            }
            case QUEUED: {
                return "Waiting in Queue";
            }
            case REMOVED: {
                return "Removed";
            }
            case NONE: {
                return "Not Queued";
            }
            default: {
                return "Unknown";
            }
        }
    }


    /**
     * Caches a row's views once per holder so binding does not search the view tree again.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder {

        public final TextView titleTextView;
        public final TextView dateTextView;
        public final TextView leftBar;
        public final TextView rightBar;
        public final TextView statusTextView;
        public final ProgressBar progressBar1;
        public final ProgressBar progressBar2;
        public final ProgressBar progressBar3;
        public final ProgressBar progressBar4;
        public final ProgressBar progressBar5;
        public final ProgressBar progressBar6;
        public final ProgressBar progressBar7;
        public final ProgressBar progressBar8;
        public final ProgressBar progressBar9;
        public final ProgressBar progressBar10;
        public final ProgressBar progressBar11;
        public final ProgressBar progressBar12;
        public final ImageView fileIcon;
        public final ImageView actionButton;
        public final TextView progressTextView;
        public final TextView timeRemainingTextView;
        public final TextView downloadedBytesPerSecondTextView;
        /**
         * Holds the first eight bars in order so their visibility can be set in a loop by thread
         * count.
         */
        public ProgressBar[] progressBarsList = new ProgressBar[8];

        public RecyclerViewHolders(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
            dateTextView = view.findViewById(R.id.dateTextView);
            leftBar = view.findViewById(R.id.tvLeftBar);
            rightBar = view.findViewById(R.id.tvRightBar);
            statusTextView = view.findViewById(R.id.status_TextView);
            actionButton = view.findViewById(R.id.actionButton);
            progressTextView = view.findViewById(R.id.progress_TextView);
            timeRemainingTextView = view.findViewById(R.id.remaining_TextView);
            downloadedBytesPerSecondTextView = view.findViewById(R.id.downloadSpeedTextView);
            fileIcon = view.findViewById(R.id.iv_file_icon);
            progressBar1 = view.findViewById(R.id.progressBar1);
            progressBar2 = view.findViewById(R.id.progressBar2);
            progressBar3 = view.findViewById(R.id.progressBar3);
            progressBar4 = view.findViewById(R.id.progressBar4);
            progressBar5 = view.findViewById(R.id.progressBar5);
            progressBar6 = view.findViewById(R.id.progressBar6);
            progressBar7 = view.findViewById(R.id.progressBar7);
            progressBar8 = view.findViewById(R.id.progressBar8);
            progressBar9 = view.findViewById(R.id.progressBar9);
            progressBar10 = view.findViewById(R.id.progressBar10);
            progressBar11 = view.findViewById(R.id.progressBar11);
            progressBar12 = view.findViewById(R.id.progressBar12);
            progressBarsList[0] = view.findViewById(R.id.progressBar1);
            progressBarsList[1] = view.findViewById(R.id.progressBar2);
            progressBarsList[2] = view.findViewById(R.id.progressBar3);
            progressBarsList[3] = view.findViewById(R.id.progressBar4);
            progressBarsList[4] = view.findViewById(R.id.progressBar5);
            progressBarsList[5] = view.findViewById(R.id.progressBar6);
            progressBarsList[6] = view.findViewById(R.id.progressBar7);
            progressBarsList[7] = view.findViewById(R.id.progressBar8);
        }

        /**
         * Shows the first threadsPerDownload bars and hides the rest; 3 makes indexes 0 to 2
         * visible and 3 to 7 gone, and any count above 8 shows all eight.
         */
        private void showHideProgressBarVisibility(int threadsPerDownload) {
            if (progressBarsList != null) {
                for (int i = 0; i < progressBarsList.length; i++) {
                    if (i < threadsPerDownload) {
                        progressBarsList[i].setVisibility(View.VISIBLE);
                    } else {
                        progressBarsList[i].setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Hides all eight bars in the array, whatever the thread count.
         */
        private void resetHideProgressBarVisibility() {
            if (progressBarsList != null) {
                for (int i = 0; i < progressBarsList.length; i++) {
                    progressBarsList[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Picks the row icon in two steps: extension to a number, then number to drawable. Matching is
     * case-sensitive, so "JPG" falls to the generic icon.
     */
    private Drawable getFileIcon(String str) {
        //Extract file extension
        int fileDetectNum;
        // Keeps the text after the last dot. With no dot, lastIndexOf gives -1 and the whole path
        // is kept; "a.tar.gz" yields "gz", which maps to the generic icon.
        str = str.substring(str.lastIndexOf(".") + 1);
        //Set file icon based on the extension
        switch (str) {
            case "jpg":
                fileDetectNum = 0;
                break;
            case "png":
                fileDetectNum = 1;
                break;
            case "zip":
                fileDetectNum = 2;
                break;
            case "mp3":
                fileDetectNum = 3;
                break;
            case "mp4":
                fileDetectNum = 4;
                break;
            case "flv":
                fileDetectNum = 5;
                break;
            case "avi":
                fileDetectNum = 6;
                break;
            case "mov":
                fileDetectNum = 7;
                break;
            case "mpg":
                fileDetectNum = 8;
                break;
            case "mpeg":
                fileDetectNum = 9;
                break;
            case "wmv":
                fileDetectNum = 10;
                break;
            case "3gp":
                fileDetectNum = 11;
                break;
            case "exe":
                fileDetectNum = 12;
                break;
            case "doc":
                fileDetectNum = 13;
                break;
            default:
                fileDetectNum = -1;
        }
        switch (fileDetectNum) {
            case 0:
            case 1:
                // Extensions 0 and 1 (jpg, png) share the image icon, and 4 to 11 share the video
                // icon.
                return mcontext.getResources().getDrawable(R.drawable.ic_images);
            case 2:
                return mcontext.getResources().getDrawable(R.drawable.ic_archive);
            case 3:
                return mcontext.getResources().getDrawable(R.drawable.ic_music);
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return mcontext.getResources().getDrawable(R.drawable.ic_videos);
            case 12:
                return mcontext.getResources().getDrawable(R.drawable.ic_programs);
            case 13:
                return mcontext.getResources().getDrawable(R.drawable.ic_documents);
            default:
                return mcontext.getResources().getDrawable(R.drawable.ic_others);
        }
    }

    /**
     * Swaps in a new empty list and rebinds everything, since no single positions apply.
     */
    public void reset() {
            downloads = new ArrayList<>();
            notifyDataSetChanged();
        }

        /**
         * Sends a pause request for every row whatever its status; the list itself is not changed
         * here.
         */
        public void stopAll() {
            if(downloads.size()>0) {
                for (int i=0;i<downloads.size();i++) {
                    actionListener.onPauseDownload(downloads.get(i).download.getId());

                }
            }

        }

        /**
         * Sends a resume request for every row, completed ones included; rows change only when
         * update is called.
         */
        public void startAll() {
            if(downloads.size()>0) {
                for (int i=0;i<downloads.size();i++) {
                    actionListener.onResumeDownload(downloads.get(i).download.getId());

                }
            }
        }

    }
