// Stand-in for the Mobile Ads SDK, which is not served here: there is no ad network to reach, so
// every ad load ends in "failed to load". Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * initialize does nothing here, unlike the Mobile Ads SDK, which starts its initialization.
 */
public class MobileAds {

    public static void initialize(Context context) {
    }
}
