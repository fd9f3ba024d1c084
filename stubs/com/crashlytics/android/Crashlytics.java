/* Plain stand-in for com.crashlytics.android.Crashlytics (crash reports, not served; see Fabric). */
package com.crashlytics.android;

/**
 * Has no members in this stub; the Fabric class offers static calls such as logException.
 */
public class Crashlytics {
}
