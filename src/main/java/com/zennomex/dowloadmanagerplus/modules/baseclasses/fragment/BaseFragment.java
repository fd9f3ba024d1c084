/*
 * Static helpers shared by the list fragments. The getDownloadStatus methods turn a Fetch Status
 * into a filter label. Each filterBy method compares a download's label, category or creation time
 * with the value chosen in the filter and says whether to keep the download. Subclasses combine
 * these checks in one predicate and sort the list before adding rows.
 */
package com.zennomex.dowloadmanagerplus.modules.baseclasses.fragment;

import android.support.v4.app.Fragment;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.zennomex.dowloadmanagerplus.constants.Constants;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;
import com.zennomex.dowloadmanagerplus.utils.storage.FileUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The filter and sort rules of the download lists. The labels are Constants.Filter's; "All"
 * passes everything.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Sorts in place. Order keeps the order the downloads were queued in, Time puts the newest
     * first, Size the largest first and Name sorts the file names A to Z, ignoring case.
     */
    protected static void sort(List<Download> downloads, String sorting) {
        // A String switch needs a non-null sorting. Any other label, Order among them, leaves the
        // list as Fetch returned it.
        switch (sorting) {
            case Constants.Filter.Sorting.TIME:
                // The arguments are swapped for descending order. Long.compare has no subtraction
                // that could overflow. Example: created 200 and 100 put the 200 first.
                Collections.sort(downloads, (a, b) -> Long.compare(b.getCreated(), a.getCreated()));
                break;
            case Constants.Filter.Sorting.SIZE:
                Collections.sort(downloads, (a, b) -> Long.compare(b.getTotal(), a.getTotal()));
                break;
            case Constants.Filter.Sorting.NAME:
                // Collections.sort is stable, so files whose names are equal keep their incoming
                // order.
                Collections.sort(downloads, (a, b) -> FileUtils.getFileName(a.getFile())
                        .compareToIgnoreCase(FileUtils.getFileName(b.getFile())));
                break;
            default:
                break;
        }
    }

    /**
     * Whether the file belongs to the category ("images", ...), by its extension as the home
     * screen maps it; "all" takes every file.
     */
    protected static boolean filterByCategory(String category, String file) {
        // ALL is tested first, so no category lookup is made for it. equalsIgnoreCase lets
        // "Images" match "images".
        return Constants.Categories.ALL.equals(category) || HomeActivity.getCategory(file).equalsIgnoreCase(category);
    }

    protected static String getDownloadStatusSuccessFailed(Status status) {
        // Only FAILED counts as failed; every other status reads as successful. Callers should
        // therefore pass only finished downloads.
        return status == Status.FAILED ? Constants.Filter.FinishedStatus.FAILED
                : Constants.Filter.FinishedStatus.SUCCESSFUL;
    }

    protected static boolean filterByStatusFinished(String status, String filter) {
        // filter must not be null, since equals is called on it.
        return Constants.Filter.FinishedStatus.ALL.equals(filter) || filter.equals(status);
    }

    /**
     * Queued and downloading ones are running; paused and the others are stopped.
     */
    protected static String getDownloadStatusRunningStopped(Status status) {
        // Example: PAUSED gives STOPPED, so a paused download is hidden under a Running filter.
        return status == Status.QUEUED || status == Status.DOWNLOADING ? Constants.Filter.QueueStatus.RUNNING
                : Constants.Filter.QueueStatus.STOPPED;
    }

    protected static boolean filterByStatusQueue(String status, String filter) {
        return Constants.Filter.QueueStatus.ALL.equals(filter) || filter.equals(status);
    }

    /**
     * Whether a download created at that moment falls in the span, counted in whole local days:
     * Today since midnight, Yesterday the day before, Week the last seven days with today, Month
     * and Year since this day a month or a year ago.
     */
    protected static boolean filterByTime(long created, String time) {
        // Midnight today in the device's time zone. Every span below counts back from this moment.
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        switch (time) {
            case Constants.Filter.Time.TODAY:
                break;
            case Constants.Filter.Time.YESTERDAY:
                long today = from.getTimeInMillis();
                // Half-open span from yesterday's midnight up to, but not including, today's
                // midnight.
                from.add(Calendar.DAY_OF_YEAR, -1);
                return created >= from.getTimeInMillis() && created < today;
            case Constants.Filter.Time.WEEK:
                // Six days back plus today makes seven days. On a Wednesday the span starts at
                // midnight on the previous Thursday.
                from.add(Calendar.DAY_OF_YEAR, -6);
                break;
            case Constants.Filter.Time.MONTH:
                // Calendar clamps the day, so on March 31 the span starts on the last day of
                // February.
                from.add(Calendar.MONTH, -1);
                break;
            case Constants.Filter.Time.YEAR:
                from.add(Calendar.YEAR, -1);
                break;
            default:
                // An unknown label, "All" included, passes every download.
                return true;
        }
        return created >= from.getTimeInMillis();
    }

    /**
     * Extra items handed to the list; none by default.
     */
    public void getExtras(ArrayList<Object> items) {
    }
}
