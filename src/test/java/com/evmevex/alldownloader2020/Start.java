package com.evmevex.alldownloader2020;

import android.content.Intent;
import android.os.Environment;

import com.evmevex.alldownloader2020.activity.MainActivity;
import com.evmevex.alldownloader2020.service.BackgroundNotificationService;
import com.evmevex.alldownloader2020.utils.Constant;
import com.evmevex.alldownloader2020.utils.Pref;
import com.norronor.photoeditor.photoediting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Starts the app in its host, Robolectric, as a new user would: launches MainActivity, grants the
 * storage permission that it asks for and prints the screen that it then shows.
 * <p>
 * With -Dpage=LINK it then opens the browser tab on LINK, as home does, presses Download and runs
 * the download that follows. -Dapi=URL is the video-info API's base
 * URL (default http://localhost:8080/), -Dstore=URL the store page (default on localhost too).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Constant.apiUrl = System.getProperty("api", Constant.apiUrl);
        Constant.storeUrl = System.getProperty("store", "http://localhost:8080/details?id=");
        MainActivity activity = Host.launch(null);
        System.out.print(Host.screen(activity.getWindow().getDecorView()));
        String page = System.getProperty("page");
        if (page == null) {
            return;
        }
        // Opens the browser tab on the page the way the home screen does.
        Pref.setStringValue(activity, "webURL", page);
        MainActivity browser = Host.launch(new Intent(activity, MainActivity.class).putExtra("homeItemClick", "url"));
        System.out.println("--- browser tab");
        System.out.print(Host.screen(browser.getWindow().getDecorView()));
        browser.findViewById(R.id.download).performClick();
        Intent download = Host.waitForDownload();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        if (download == null) {
            return;
        }
        Robolectric.buildService(BackgroundNotificationService.class, download).create().startCommand(0, 1);
        Host.waitFor(() -> "Downloading Completed".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        for (File file : folder.listFiles()) {
            System.out.println("saved: " + file + " (" + file.length() + " bytes)");
        }
    }
}
