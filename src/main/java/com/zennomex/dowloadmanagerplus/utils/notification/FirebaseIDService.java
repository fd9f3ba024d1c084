/*
 * Fetches the Firebase instance-id push token and writes it to the debug log.
 */
package com.zennomex.dowloadmanagerplus.utils.notification;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Reads this install's push token.
 */
public class FirebaseIDService {

    private static final String TAG = "FirebaseIDService";

    /**
     * Logs the Firebase instance-id token, null while the device has none.
     */
    public static void getToken(Context context) {
        // The result is null until Firebase has generated a token for this install.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Firebase token: " + token);
    }
}
