/*
 * Runs the app under Robolectric against a local stub server and checks the download paths end to
 * end. They cover the browser tab's download button, a link copied to the clipboard, a page
 * without video, the service saving a file, and a failed download. Each test repoints Constant's
 * static URLs at the server first, because other test classes change them. Host's wait helpers
 * poll until a download intent, a condition or a timeout, since replies and service work finish
 * asynchronously.
 */
package com.evmevex.alldownloader2020;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmevex.alldownloader2020.activity.MainActivity;
import com.evmevex.alldownloader2020.fragment.TabFragment;
import com.evmevex.alldownloader2020.service.BackgroundNotificationService;
import com.evmevex.alldownloader2020.service.ClipboardService;
import com.evmevex.alldownloader2020.utils.Constant;
import com.evmevex.alldownloader2020.utils.Pref;
import com.norronor.photoeditor.photoediting.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Jobs 4, 5 and 6: the browser tab's download, a copied link, and the download service, with the
 * video-info server of stubs/ serving a page with a video and the video itself.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static final String VIDEO = "not really an mp4, but bytes to keep";
    /**
     * Base URL of the stub server, shared by all tests because it is started once per class.
     */
    private static String server;

    @BeforeClass
    public static void serve() throws Exception {
        // Arguments alternate between a path and the body served at it: a page with a video, a
        // page without one, and the video bytes.
        server = Host.server("page.html", "<html><video src=\"clip.mp4\"></video></html>",
                "none.html", "<html><title>No video</title></html>", "clip.mp4", VIDEO);
    }

    /**
     * Constant's fields are static and other test classes set them too, so they are reset before
     * every test.
     */
    @Before
    public void pointAtServer() {
        Constant.apiUrl = server;
        Constant.storeUrl = server + "details?id=";
    }

    @Test
    public void browserTabDownloadsTheVideoOfItsPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Pref.setStringValue(context, "webURL", server + "page.html");
        // The "url" extra makes MainActivity put TabFragment in content_frame, which loads the
        // stored webURL.
        MainActivity activity = Host.launch(new Intent(context, MainActivity.class).putExtra("homeItemClick", "url"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TabFragment);
        assertEquals(server + "page.html", TabFragment.mWebview.getUrl());

        activity.findViewById(R.id.download).performClick();
        // The download intent holds the last format the API found on page.html, which must be the
        // served clip.
        Intent download = Host.waitForDownload();
        assertEquals(server + "clip.mp4", download.getStringExtra("videoUrl"));
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiedLinkDownloadsAndOtherTextDoesNot() throws Exception {
        Robolectric.buildService(ClipboardService.class).create();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain words must start nothing and show no toast, so after both clips exactly one toast,
        // "Download started", has been shown.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "just some words"));
        // Lets the first clip's handling finish, so the link below is seen as a separate, second
        // change.
        Host.idle();
        clipboard.setPrimaryClip(ClipData.newPlainText("", server + "page.html"));
        Intent download = Host.waitForDownload();
        assertEquals(server + "clip.mp4", download.getStringExtra("videoUrl"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void pageWithoutVideoStartsNoDownload() throws Exception {
        TabFragment.getTwitterVideo(RuntimeEnvironment.getApplication(), server + "none.html");
        // A page without video starts no service, and the failure toast is shown instead.
        assertNull(Host.waitForDownload());
        assertEquals("No video found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceSavesTheVideoAndMainActivityTellsOfIt() throws Exception {
        MainActivity activity = Host.launch(null);
        // Activities of earlier tests are never destroyed and still listen, so they are counted.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("progress_update").putExtra("downloadComplete", true));
        Host.idle();
        int listening = ShadowToast.shownToastCount();
        // Recreating must keep the number of listeners the same; the final count of exactly 2 ×
        // listening shows that a recreated activity neither drops nor doubles its receiver.
        activity.recreate();
        Intent intent = new Intent().putExtra("videoUrl", server + "clip.mp4").putExtra("name", "video_");
        // startCommand(0, 1) delivers the intent with no flags as start id 1, as the system would
        // on a first start.
        Robolectric.buildService(BackgroundNotificationService.class, intent).create().startCommand(0, 1);
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() >= 2 * listening));
        assertEquals("Downloading Completed", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Video Downloader").listFiles();
        assertEquals(1, saved.length);
        // The saved name is the "video_" prefix plus twelve digits and .mp4, and the bytes must
        // match what the server sent.
        assertTrue(saved[0].getName().matches("video_\\d{12}\\.mp4"));
        assertArrayEquals(VIDEO.getBytes(), Files.readAllBytes(saved[0].toPath()));
        assertEquals(2 * listening, ShadowToast.shownToastCount());
    }

    @Test
    public void failedDownloadIsReportedAndItsNotificationRemoved() throws Exception {
        // Starts true and falls back to true when the extra is missing, so only an explicit false
        // reports the failure.
        boolean[] complete = {true};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                complete[0] = intent.getBooleanExtra("downloadComplete", true);
            }
        }, new IntentFilter("progress_update"));
        // missing.mp4 is not served by the stub server, so the download must fail.
        Intent intent = new Intent().putExtra("videoUrl", server + "missing.mp4").putExtra("name", "video_");
        Robolectric.buildService(BackgroundNotificationService.class, intent).create().startCommand(0, 1);
        assertTrue(Host.waitFor(() -> !complete[0]));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // After the failure no notification may remain, including the progress one.
        assertEquals(0, shadowOf(notifications).size());
    }
}
