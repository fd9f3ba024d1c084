/*
 * Plain stand-in for com.google.firebase.iid.FirebaseInstanceId (the push service's instance id,
 * not served here): this device has no token.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
