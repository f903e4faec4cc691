/*
 * Holds static helpers that open the app's store page, share the app with an optional image, and
 * show a dialog that offers rating or leaving. Each store link is storeUrl with the running
 * package name appended, so pointing storeUrl elsewhere redirects all of them.
 */
package com.evmevex.alldownloader2020.ads_and_utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.evmevex.alldownloader2020.utils.Constant;
import com.norronor.photoeditor.photoediting.R;

public class Globs {

    /**
     * Opens the app's store page.
     */
    public static void rateus(Activity activity) {
        // For package "a.b" the URI is storeUrl followed by "a.b"; with no app able to handle it,
        // startActivity throws.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.storeUrl + activity.getPackageName())));
    }

    /**
     * Shares the image at imagePath, a content URI that may be null, with a link to the app.
     */
    public static void shareApps(Activity activity, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The store link goes into the text extra in both cases, so even an image share carries
        // it.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + ": " + Constant.storeUrl + activity.getPackageName());
        if (imagePath != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
        } else {
            intent.setType("text/plain");
        }
        // The chooser makes the user pick a target each time instead of using a saved default.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Asks the user to rate the app, or to leave it.
     */
    public static void rateusdialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("Do you like " + activity.getString(R.string.app_name) + "? Rate it on the store.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateus(activity);
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes only the activity passed in, the one behind the dialog.
                        activity.finish();
                    }
                })
                .show();
    }
}
