/*
 * Reads the app's store page on a background thread, takes the version shown after "Current
 * Version", and, when it is not equal to this build's version name, shows a dialog on the UI
 * thread that offers the store page. Any failure to fetch or match yields null, and null shows
 * nothing. check_version may be called repeatedly; each call starts a new thread.
 */
package com.evmevex.alldownloader2020.ads_and_utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evmevex.alldownloader2020.utils.Constant;
import com.norronor.photoeditor.photoediting.BuildConfig;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares the version published on the app's store page with this build's, and offers the store
 * page when they differ. A store that cannot be read changes nothing.
 */
public class VersionChecker {

    /**
     * DOTALL lets ".*?" cross line breaks, and the lazy match grows until a '>' is followed by
     * optional spaces and a digit. For "Current Version</div><span> 1.2.3 </span>" group 1 is
     * "1.2.3".
     */
    private static final Pattern CURRENT_VERSION = Pattern.compile("Current Version.*?>\\s*(\\d[\\w.]*)\\s*<", Pattern.DOTALL);
    private final Activity activity;

    public VersionChecker(Activity activity) {
        this.activity = activity;
    }

    public void check_version() {
        // The fetch blocks for up to two 10-second timeouts, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String storeVersion = storeVersion();
                // Plain string equality: "1.2" on the store and "1.2.0" in the build count as
                // different and show the dialog.
                if (storeVersion != null && !storeVersion.equals(BuildConfig.VERSION_NAME)) {
                    // Dialogs may only be built on the UI thread, so the result is handed back to
                    // it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have finished while the page loaded, and showing a
                            // dialog on a finishing activity can fail.
                            if (!activity.isFinishing()) {
                                showUpdateDialog(storeVersion);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private String storeVersion() {
        try {
            URLConnection connection = new URL(Constant.storeUrl + activity.getPackageName()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream input = connection.getInputStream()) {
                // The "\A" delimiter makes the whole stream one token; an empty page makes next()
                // throw, which the catch below turns into null.
                String page = new Scanner(input, "UTF-8").useDelimiter("\\A").next();
                Matcher matcher = CURRENT_VERSION.matcher(page);
                return matcher.find() ? matcher.group(1) : null;
            }
        } catch (Exception e) {
            // A timeout, I/O error, bad URL or empty page all end here, so the caller only ever
            // sees a version or null.
            return null;
        }
    }

    private void showUpdateDialog(String storeVersion) {
        new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage("Version " + storeVersion + " is on the store.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Globs.rateus(activity);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
