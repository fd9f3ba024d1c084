/*
 * Plain stand-in for io.realm.Realm: realm-android-library is served, but its native core loads
 * only on Android devices. It keeps the default configuration and stores nothing.
 */
package io.realm;

import android.content.Context;

public final class Realm {

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (applicationContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        // A null configuration is stored here, where Realm throws IllegalArgumentException.
        defaultConfiguration = configuration;
    }
}
