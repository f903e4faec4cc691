// Stand-in for the Mobile Ads SDK (see MobileAds): the native ad that a load would bring.
package com.google.android.gms.ads.formats;

/**
 * Only the headline getter and the load callback of the SDK's native ad.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
