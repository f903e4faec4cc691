/*
 * Starts the ads SDK when the process starts and keeps one interstitial in a static field, so any
 * activity can call showad without holding the Application. After each ad is closed, another is
 * requested, so the next showad can usually show one. Until a load finishes, showad starts the
 * intent without an ad.
 */
package com.evmevex.alldownloader2020.ads_and_utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evmevex.alldownloader2020.utils.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ads SDK and keeps one interstitial loaded for showad.
 */
public class ApplicationClass extends Application {

    /**
     * Null until onCreate runs; showad checks for null, so a call made before then just starts the
     * intent.
     */
    private static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Constant.interstitialAdId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial when it is loaded and starts intent, if any, once it is closed; else
     * starts intent, if any, at once.
     */
    public static void showad(final Activity activity, final Intent intent) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // The listener is replaced on every show, so closing the ad starts only the intent
            // from the latest call.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                    // The closed ad cannot be shown again, so a new one is requested; isLoaded
                    // stays false until it arrives.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            interstitialAd.show();
        } else if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
