/*
 * Implemented by QueueFragment, which passes each id to the matching Fetch call.
 */
package com.zennomex.dowloadmanagerplus.modules.downloader.home.interfaces;

/**
 * Row actions of the download lists, each on one Fetch download id.
 */
public interface ActionListener {

    void onPauseDownload(int id);

    void onResumeDownload(int id);

    void onRemoveDownload(int id);

    void onRetryDownload(int id);
}
