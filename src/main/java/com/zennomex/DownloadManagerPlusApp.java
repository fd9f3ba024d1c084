/*
 * Application class that builds the app's singletons in a fixed order when the process starts and
 * keeps the application context in a static field. A first-launch flag in preferences runs
 * one-time setup. Ad setup is posted to run later on a Handler.
 */
package com.zennomex;

import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.zennomex.dowloadmanagerplus.database.helper.RealmUtil;
import com.zennomex.dowloadmanagerplus.models.DownloadConfiguration;
import com.zennomex.dowloadmanagerplus.models.Filter;
import com.zennomex.dowloadmanagerplus.utils.ads.AdsHelper;
import com.zennomex.dowloadmanagerplus.utils.fetch.FetchHelper;
import com.zennomex.dowloadmanagerplus.utils.preferences.PreferencesHelper;
import com.zennomex.dowloadmanagerplus.utils.storage.FileUtils;

import io.realm.Realm;

public class DownloadManagerPlusApp extends MultiDexApplication {
    /**
     * Set in onCreate; getAppContext returns null if called before that.
     */
    private static Context context;

    @Override public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        PreferencesHelper.initializeInstance(this);
        Filter.create();
        DownloadConfiguration.create();
        FetchHelper.initializeInstance(this);
        // Realm.init must run before setDefaultConfiguration.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmUtil().getRealmConfiguration());
        FileUtils.create(this);

        // Default true means a missing preference counts as a first launch; it is set false
        // afterwards so this block runs once.
        if (PreferencesHelper.getInstance().getBoolean("com.zennomex.dmpIS_FIRST_LAUNCH", true)) {
            // Works only because FileUtils.create ran above.
            FileUtils.getInstance().createDirectoryStructure();
            Filter.getInstance().clearFilter();
            PreferencesHelper.getInstance().setBoolean("com.zennomex.dmpIS_FIRST_LAUNCH", false);
        }

        // Set up ads shortly after startup
        new Handler(msg -> {
            // The Handler is built on the main thread, so this callback runs there after 500 ms.
            AdsHelper.create(getAppContext());
            return false;
        }).sendEmptyMessageDelayed(0, 500);
    }

    public static Context getAppContext() {
        return context;
    }
}
