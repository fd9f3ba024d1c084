/*
 * Keeps the list-filter choices as a single shared instance: separate status choices for the queue
 * and finished lists, plus time, sorting and category choices shared by both. Each choice is
 * stored as a selected index with a matching string value. create loads the instance from JSON in
 * preferences through Gson, or builds it with defaults, and getInstance throws
 * IllegalStateException until create has run. The clearFilter methods restore the defaults, and
 * isDefaultFilter reports whether a list's filter is still at its defaults.
 */
package com.zennomex.dowloadmanagerplus.models;

import com.google.gson.Gson;
import com.zennomex.dowloadmanagerplus.utils.preferences.PreferencesHelper;

public class Filter {

    private static Filter mInstance= null;
    /**
     * Each index is paired with the string field after it; isDefaultFilter tests only the indexes,
     * so callers must keep each pair in step.
     */
    private int queueStatusSelectedIndex = 0;
    private String queueStatus = "All";
    private int finishedStatusSelectedIndex = 0;
    private String finishedStatus = "All";
    private int timeSelectedIndex = 0;
    private String time = "All";
    private int sortingSelectedIndex = 0;
    private String sorting = "Order";
    private int categorySelectedIndex = 0;
    /**
     * The category default is lowercase "all", unlike the "All" used for the other choices.
     */
    private String category = "all"; //default category

    private Filter(){}

    /**
     * Only the first call builds the instance; if the stored JSON is missing, defaults are used.
     */
    public static synchronized void create(){
        if(mInstance==null) {
            if (PreferencesHelper.getInstance().getString("com.zennomex.dmpfilter", null) != null) {
                Gson gson = new Gson();
                mInstance = gson.fromJson(PreferencesHelper.getInstance().getString("com.zennomex.dmpfilter",null),Filter.class);
            } else
                mInstance = new Filter();

        }
    }

    /**
     * Fails fast when create has not been called.
     */
    public static synchronized Filter getInstance(){
        if(mInstance == null)
            throw new IllegalStateException(Filter.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        return mInstance;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getQueueStatus() {
        return queueStatus;
    }

    public void setQueueStatus(String queueStatus) {
        this.queueStatus = queueStatus;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSorting() {
        return sorting;
    }

    public void setSorting(String sorting) {
        this.sorting = sorting;
    }

    public int getQueueStatusSelectedIndex() {
        return queueStatusSelectedIndex;
    }

    public void setQueueStatusSelectedIndex(int queueStatusSelectedIndex) {
        this.queueStatusSelectedIndex = queueStatusSelectedIndex;
    }

    public int getTimeSelectedIndex() {
        return timeSelectedIndex;
    }

    public void setTimeSelectedIndex(int timeSelectedIndex) {
        this.timeSelectedIndex = timeSelectedIndex;
    }

    public int getSortingSelectedIndex() {
        return sortingSelectedIndex;
    }

    public void setSortingSelectedIndex(int sortingSelectedIndex) {
        this.sortingSelectedIndex = sortingSelectedIndex;
    }

    public int getCategorySelectedIndex() {
        return categorySelectedIndex;
    }

    public void setCategorySelectedIndex(int categorySelectedIndex) {
        this.categorySelectedIndex = categorySelectedIndex;
    }

    public int getFinishedStatusSelectedIndex() {
        return finishedStatusSelectedIndex;
    }

    public void setFinishedStatusSelectedIndex(int finishedStatusSelectedIndex) {
        this.finishedStatusSelectedIndex = finishedStatusSelectedIndex;
    }

    public String getFinishedStatus() {
        return finishedStatus;
    }

    public void setFinishedStatus(String finishedStatus) {
        this.finishedStatus = finishedStatus;
    }

    /**
     * Resets every pair, including the status pairs of both lists.
     */
    public void clearFilter(){
        queueStatusSelectedIndex = 0;
        queueStatus = "All";
        finishedStatusSelectedIndex = 0;
        finishedStatus = "All";
        timeSelectedIndex = 0;
        time = "All";
        sortingSelectedIndex = 0;
        sorting = "Order";
        categorySelectedIndex = 0;
        category = "all"; //default category
    }

    /**
     * Resets only the status pair of the given list; clearFilter(true), for example, leaves
     * finishedStatusSelectedIndex untouched, while time, sorting and category are reset in both
     * cases.
     */
    public void clearFilter(boolean isQueue){
        if(isQueue){
            queueStatusSelectedIndex = 0;
            queueStatus = "All";
        } else{
            finishedStatusSelectedIndex = 0;
            finishedStatus = "All";
        }
        timeSelectedIndex = 0;
        time = "All";
        sortingSelectedIndex = 0;
        sorting = "Order";
        categorySelectedIndex = 0;
        category = "all"; //default category
    }

    /**
     * Returns true only when category, time, sorting and the chosen list's own status index are
     * all 0; the other list's status and every string value are ignored.
     */
    public boolean isDefaultFilter(boolean isQueue){

        if(isQueue) {
            if (categorySelectedIndex == 0 &&
                    queueStatusSelectedIndex ==0 &&
                    timeSelectedIndex ==0 &&
                    sortingSelectedIndex ==0)
                return true;
        } else{
            if(categorySelectedIndex ==0 &&
                    finishedStatusSelectedIndex ==0 &&
                    timeSelectedIndex ==0 &&
                    sortingSelectedIndex ==0)
                return true;
        }


        // Reached when any index checked for that list is nonzero.
        return false;
    }
}
