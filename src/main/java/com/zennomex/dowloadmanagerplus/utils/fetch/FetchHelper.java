/*
 * Keeps one FetchHelper, holding the application context, and builds the Fetch instance lazily on
 * demand. Callers ask getFetchInstance each time instead of keeping the result, so they always get
 * an open instance. The concurrency limit and network type are read only when an instance is
 * built.
 */
package com.zennomex.dowloadmanagerplus.utils.fetch;

import android.content.Context;

import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.NetworkType;
import com.zennomex.dowloadmanagerplus.models.DownloadConfiguration;

/**
 * Hands out the live Fetch instance. Screens close it when they go, so a closed one is replaced
 * by a new instance, set up from the saved DownloadConfiguration. initializeInstance() must run
 * before getInstance(), which throws otherwise.
 */
public class FetchHelper {

    private static FetchHelper mInstance;
    private final Context context;
    private Fetch fetch;

    private FetchHelper(Context context) {
        this.context = context;
    }

    public static synchronized void initializeInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept, so the singleton holds no screen alive.
            mInstance = new FetchHelper(context.getApplicationContext());
        }
    }

    public static synchronized FetchHelper getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException(FetchHelper.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return mInstance;
    }

    public synchronized Fetch getFetchInstance() {
        // Settings changed while an instance is open take effect only once it is closed and this
        // builds a new one.
        if (fetch == null || fetch.isClosed()) {
            DownloadConfiguration configuration = DownloadConfiguration.getInstance();
            fetch = new Fetch(context);
            // How many downloads run at once comes from the saved configuration.
            fetch.setDownloadConcurrentLimit(configuration.getSimultaneousDownloads());
            fetch.setGlobalNetworkType(configuration.isOnlyWifi() ? NetworkType.WIFI_ONLY : NetworkType.ALL);
        }
        return fetch;
    }
}
