/*
 * Wraps the default SharedPreferences in a lazily created process singleton, with boolean and
 * string getters and setters. Writes use apply(), so they return at once, and later reads through
 * the same object already see the new value. The tests clear mInstance by reflection to imitate a
 * fresh process, after which initializeInstance must run again.
 */
package com.zennomex.dowloadmanagerplus.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Process-wide access to the app's default SharedPreferences. initializeInstance() must run
 * before getInstance(), which throws otherwise.
 */
public class PreferencesHelper {

    /**
     * Set once by initializeInstance; nothing here clears it again.
     */
    private static PreferencesHelper mInstance;
    private final SharedPreferences preferences;

    private PreferencesHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized void initializeInstance(Context context) {
        // Later calls are ignored, even with a different Context.
        if (mInstance == null) {
            // The application context keeps the singleton from holding an activity alive.
            mInstance = new PreferencesHelper(context.getApplicationContext());
        }
    }

    public static synchronized PreferencesHelper getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException(PreferencesHelper.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return mInstance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        // apply() saves to disk in the background and reports no failure to the caller.
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
