/*
 * Fills a CardView with the headline of a native ad, or hides the card when the request fails.
 * Both public entry points run the same private load, so they behave the same. Each call builds a
 * new loader whose two callbacks share the card passed in.
 */
package com.evmevex.alldownloader2020.ads_and_utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.evmevex.alldownloader2020.utils.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads a native ad into a card and shows the card; when the load fails the card is hidden.
 */
public class AdManager {

    private final Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void loadnative(CardView card) {
        load(card);
    }

    public void loadNativeBanner(CardView card) {
        load(card);
    }

    /**
     * The card is final because both anonymous callbacks capture it and use it later, when the ad
     * request completes.
     */
    private void load(final CardView card) {
        AdLoader adLoader = new AdLoader.Builder(activity, Constant.nativeAdId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        TextView headline = new TextView(activity);
                        headline.setText(unifiedNativeAd.getHeadline());
                        // Clearing first means a second successful load replaces the headline
                        // instead of stacking another one under it.
                        card.removeAllViews();
                        card.addView(headline);
                        // The card is made visible only here, once an ad has arrived; until then
                        // it keeps the visibility its layout gives it.
                        card.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // GONE rather than INVISIBLE, so the empty card takes no room in the
                        // layout.
                        card.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
