package com.evmevex.alldownloader2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.evmevex.alldownloader2020.activity.MainActivity;
import com.evmevex.alldownloader2020.service.BackgroundNotificationService;
import com.evmevex.alldownloader2020.utils.Constant;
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
 * With -Dpage=LINK it then types LINK into the home search field, which opens the browser tab on
 * it, presses Download and runs the download that follows. -Dapi=URL is the video-info API's base
 * URL (default http://localhost:8080/), -Dstore=URL the store page (default on localhost too).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Constant.apiUrl = System.getProperty("api", Constant.apiUrl);
        Constant.storeUrl = System.getProperty("store", "http://localhost:8080/details?id=");
        MainActivity activity = Host.launch();
        System.out.print(Host.screen(activity.getWindow().getDecorView()));
        String page = System.getProperty("page");
        if (page == null) {
            return;
        }
        ((EditText) activity.findViewById(R.id.etSearchBrowser)).setText(page);
        activity.findViewById(R.id.imgIcForwardBrowser).performClick();
        MainActivity browser = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Host.idle();
        System.out.println("--- browser tab");
        System.out.print(Host.screen(browser.getWindow().getDecorView()));
        browser.findViewById(R.id.download).performClick();
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] download = new Intent[1];
        Host.waitFor(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().equals(BackgroundNotificationService.class.getName())) {
                    download[0] = started;
                }
            }
            return download[0] != null || ShadowToast.shownToastCount() > 0;
        });
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        if (download[0] == null) {
            return;
        }
        Robolectric.buildService(BackgroundNotificationService.class, download[0]).create().startCommand(0, 1);
        Host.waitFor(() -> "Downloading Completed".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        for (File file : folder.listFiles()) {
            System.out.println("saved: " + file + " (" + file.length() + " bytes)");
        }
    }
}
