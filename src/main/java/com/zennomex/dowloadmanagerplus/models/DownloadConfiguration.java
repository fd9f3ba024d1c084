/*
 * Holds download settings as a single shared instance, restored from preferences as JSON or built
 * with defaults. create must run before getInstance, or getInstance throws IllegalStateException.
 * The settings cover the Wi-Fi-only switch, the target folder, concurrency, threads per download
 * and speed. The static helpers turn a speed value into a byte rate and into kilobytes.
 */
package com.zennomex.dowloadmanagerplus.models;

import android.os.Environment;

import com.google.gson.Gson;
import com.zennomex.dowloadmanagerplus.utils.preferences.PreferencesHelper;

import java.io.File;

public class DownloadConfiguration {

    /**
     * Set only by create, and null until create has run.
     */
    private static DownloadConfiguration mInstance= null;
    private boolean isOnlyWifi = false;
    /**
     * Defaults to a DMP folder under the external storage root, resolved when an instance is
     * constructed.
     */
    private File parentPath = new File(Environment
            .getExternalStorageDirectory()
            .getAbsolutePath() + "/DMP");

    private int simultaneousDownloads = 1; //number of downloads to run simultaneously
    private int threadsPerDownload = 3; //number of threads file will be downloaded
    /**
     * 1024 * 10 = 10240.
     */
    private long downloadingSpeed = 1024 * 10; //speed at which file will be downloaded

    /**
     * Private so that instances come only from create; Gson can use this no-arg constructor, so
     * fields missing from the stored JSON keep the defaults above.
     */
    private DownloadConfiguration(){}

    /**
     * Does nothing once an instance exists, so later changes in preferences are not reloaded.
     */
    public static synchronized void create(){
        if(mInstance==null) {
                if (PreferencesHelper.getInstance().getString("com.zennomex.dmpdownload_config", null) != null) {
                    Gson gson = new Gson();
                    mInstance = gson.fromJson(PreferencesHelper.getInstance().getString("com.zennomex.dmpdownload_config", null),DownloadConfiguration.class);
                } else
                   mInstance = new DownloadConfiguration();
        }
    }

    public static synchronized DownloadConfiguration getInstance(){
        if(mInstance == null)
            throw new IllegalStateException(DownloadConfiguration.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        return mInstance;
    }


    public boolean isOnlyWifi() {
        return isOnlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        isOnlyWifi = onlyWifi;
    }

    public File getParentPath() {
        return parentPath;
    }

    public void setParentPath(File parentPath) {
        this.parentPath = parentPath;
    }

    public int getSimultaneousDownloads() {
        return simultaneousDownloads;
    }

    public void setSimultaneousDownloads(int simultaneousDownloads) {
        this.simultaneousDownloads = simultaneousDownloads;
    }

    public int getThreadsPerDownload() {
        return threadsPerDownload;
    }

    public void setThreadsPerDownload(int threadsPerDownload) {
        this.threadsPerDownload = threadsPerDownload;
    }


    public long getDownloadingSpeed() {
        return downloadingSpeed;
    }

    public void setDownloadingSpeed(long downloadingSpeed) {
        this.downloadingSpeed = downloadingSpeed;
    }

    public static long getSpeedInKb(long speed){
        // Divides by 1000, not 1024; for speed 10 that is 25600 / 1000 = 25 with integer
        // truncation.
        return getSpeed(speed) / 1000;
    }

    public static long getSpeed(long speed){
        // Scales by 1024 and adds a fixed 15360; for example, speed 10 gives 10240 + 15360 =
        // 25600, and speed 0 still gives 15360.
        return (1024 * speed) + (1024 * 15);
    }

}
