/*
 * Plain mutable holder with public fields and no methods; a new row starts with no speed and no
 * estimate.
 */
package com.zennomex.dowloadmanagerplus.models;

import com.tonyodev.fetch2.Download;

/**
 * One row of the download lists: the download and its latest speed figures.
 */
public class DownloadFile {

    public int id;
    public Download download;
    /**
     * -1 while no estimate is known.
     */
    public long eta = -1;
    public long downloadedBytesPerSecond = 0;
}
