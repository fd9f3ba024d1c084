/* Plain stand-in for com.google.android.gms.ads.InterstitialAd (see AdView): it never loads an ad. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        // Fixed false in this stub; AdMob's returns true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
