/*
 * Keeps one app-wide ads object, made once by create(), that loads an interstitial ahead of time
 * and switches banners by build.
 */
package com.zennomex.dowloadmanagerplus.utils.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zennomex.dowloadmanagerplus.BuildConfig;

/**
 * Banner and interstitial ads of the free build. The paid build (BuildConfig.IS_PAID) hides the
 * banner and shows no interstitial. create() must run before getInstance(), which throws
 * otherwise.
 */
public class AdsHelper {

    private static AdsHelper mInstance;
    private InterstitialAd interstitialAd;

    private AdsHelper(Context context) {
        // In the paid build interstitialAd stays null. showInterstitial tests IS_PAID first, so it
        // never reaches the null.
        if (!BuildConfig.IS_PAID) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public static synchronized void create(Context context) {
        // Later calls keep the first instance and its context.
        if (mInstance == null) {
            mInstance = new AdsHelper(context);
        }
    }

    public static synchronized AdsHelper getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException(AdsHelper.class.getSimpleName() +
                    " is not initialized, call create(..) method first.");
        }
        return mInstance;
    }

    public void showBanner(AdView adView) {
        if (BuildConfig.IS_PAID) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            // Each call makes a new ad request for the given view.
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showInterstitial() {
        // isLoaded is false while the request made in the constructor is still pending, so nothing
        // shows then.
        if (!BuildConfig.IS_PAID && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
