/*
 * Holds app-wide settings as mutable static fields: the home tiles, the site start pages, the
 * service URLs and the ad unit ids. The fields are not final, so tests repoint apiUrl and storeUrl
 * at a local server before each run.
 */
package com.evmevex.alldownloader2020.utils;

import com.norronor.photoeditor.photoediting.R;

public class Constant {

    public static boolean ad_manage = false;

    // The home tiles: icon and name are read by the same index, and HomeFragment.onItemClick
    // switches on the names.
    public static int[] icon = {R.drawable.facebook, R.drawable.instagram, R.drawable.twitter, R.drawable.dailymotion, R.drawable.vimeo};
    public static String[] name = {"Facebook", "Instagram", "Twitter", "Daily Motion", "Vimeo"};

    public static String FbUrl = "https://m.facebook.com/";
    public static String instagramUrl = "https://www.instagram.com/";
    public static String twitterUrl = "https://mobile.twitter.com/";
    public static String dailymotionUrl = "https://www.dailymotion.com/";
    public static String vimeoUrl = "https://vimeo.com/";

    // Settings: the video-info API's base URL, and the app's store page, to which the package name
    // is appended.
    public static String apiUrl = "http://localhost:8080/";
    public static String storeUrl = "https://play.google.com/store/apps/details?id=";

    public static String nativeAdId = "ca-app-pub-3940256099942544/2247696110";
    public static String interstitialAdId = "ca-app-pub-3940256099942544/1033173712";

}
