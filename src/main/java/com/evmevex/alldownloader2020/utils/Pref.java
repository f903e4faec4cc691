/*
 * Reads and writes single values in the app's "MY_PREFS" preferences file through static helpers.
 * Each method opens the file into the shared static field, does one get or put, and sets the field
 * back to null. No handle outlives a call, so every call must pass a Context.
 */
package com.evmevex.alldownloader2020.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

    private static SharedPreferences sharedPreferences;

    private static void openPref(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, which limits the file to this app.
        sharedPreferences =  context.getSharedPreferences("MY_PREFS", 0);

    }

    public static String getStringValue(Context context, String key, String value) {


            openPref(context);
            // The third argument is returned when the key has no stored value.
            String text = sharedPreferences.getString(key, value);
            sharedPreferences = null;
            return text;


    }
    public static void setStringValue(Context context, String key, String value){

            openPref(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // apply updates the in-memory values at once and writes the file in the background, so
            // a following get already sees the new value.
            editor.apply();
            sharedPreferences = null;


    }

    public static void setIntValue(Context context,String key, int value){

            openPref(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.apply();
            sharedPreferences = null;


    }
    public static int getIntValue(Context context, String key, int defaultValue) {

            openPref(context);
            int value = sharedPreferences.getInt(key, defaultValue);
            sharedPreferences = null;
            return value;


    }
    public static boolean getBooleanValue(Context context,String key, boolean value) {

            openPref(context);
            boolean text = sharedPreferences.getBoolean(key, value);
            sharedPreferences = null;
            return text;

    }
    public static void setBooleanValue(Context context,String key, boolean value){

            openPref(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
            sharedPreferences = null;

    }
}
