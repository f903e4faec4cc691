/*
 * Downloads one file per received intent in the background and mirrors its progress in a single
 * notification. onHandleIntent stores the "videoUrl" and "name" extras in fields, creates a silent
 * low-importance channel on Android O and later, and posts a notification titled with the
 * generated file name. It then calls DownloadFileFromURL, which reads those fields and streams the
 * file into a folder named after the app on external storage. That method updates notification id
 * 0 after every chunk and finally broadcasts "progress_update" in-process with whether any bytes
 * arrived.
 */
package com.evmevex.alldownloader2020.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norronor.photoeditor.photoediting.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BackgroundNotificationService extends IntentService {
    /**
     * Written by onHandleIntent and read by DownloadFileFromURL, so the download can only start
     * after onHandleIntent has set them.
     */
    String title,name;
    String uri;

    public BackgroundNotificationService() {
        super("Service");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null){
            uri=intent.getStringExtra("videoUrl");
            name=intent.getStringExtra("name");
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; the builder below refers to the channel "id" created
        // here, and on older versions that id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("id", "an", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        String currentDateandTime = sdf.format(new Date());

        // The timestamp keeps repeated downloads of one name apart: the name "clip" becomes "clip"
        // followed by twelve digits and ".mp4". A missing "name" extra makes the title start with
        // "null".
        title=name+currentDateandTime+".mp4";

        notificationBuilder = new NotificationCompat.Builder(this, "id")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText("Downloading")
                .setGroupSummary(true)
                .setAutoCancel(true);
        // Id 0 is reused by every later notify and cancel, so each update replaces this one
        // notification.
        notificationManager.notify(0, notificationBuilder.build());
        DownloadFileFromURL();
    }

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    public void DownloadFileFromURL() {

        try {

            URL url = new URL(uri);
            URLConnection connection = url.openConnection();
            connection.connect();

            byte[] data = new byte[1024];
            long total = 0;

            long lengthOfFile = url.openConnection().getContentLength();

            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            String filePathToSave = String.valueOf(Environment.getExternalStorageDirectory());
            String folderName = getResources().getString(R.string.app_name);
            // The folder sits directly under the external storage root and is named after the
            // app_name string resource.
            File downloadFolder = new File(filePathToSave + "/" + folderName);
            if (!downloadFolder.exists()) {
                downloadFolder.mkdir();
            }


            File outputFile = new File(downloadFolder + "/" + title);
            OutputStream output = new FileOutputStream(outputFile);

            int count;
            boolean flag = false;

            while ((count = input.read(data)) != -1) {
                total += count;
                // floating-point division, so an unknown length does not throw
                int per = (int) ((double) (total * 100) / lengthOfFile);
                // Example: after 512 bytes of a 2048-byte file, total * 100 is 51200, so per is 25
                // and the bar shows 25%. The notification is re-posted after every chunk of up to
                // 1024 bytes.
                updateNotification(per);
                output.write(data, 0, count);
                // Set once at least one chunk has been read, so an empty response is reported as
                // not complete.
                flag = true;
            }

            onDownloadComplete(flag);

            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed download is reported as not complete and its progress notification removed.
            sendProgressUpdate(false);
            notificationManager.cancel(0);
        }
    }

    private void updateNotification(int per) {
        notificationBuilder.setProgress(100, per, false);
        notificationBuilder.setContentText("Downloading: "+per+"%");
        notificationManager.notify(0, notificationBuilder.build());
    }


    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app's process for
     * "progress_update" get the "downloadComplete" flag.
     */
    private void sendProgressUpdate(boolean flag) {
        Intent intent = new Intent("progress_update");
        intent.putExtra("downloadComplete", flag);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Broadcasts the result first. It then cancels and re-posts notification 0 with a zero
     * maximum, which removes the progress bar and leaves the "Downloading Completed" text;
     * auto-cancel lets a tap dismiss it.
     */
    private void onDownloadComplete(boolean flag) {
        sendProgressUpdate(flag);

        notificationManager.cancel(0);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText("Downloading Completed");
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removes the progress notification when the app's task is removed from the recent tasks.
        notificationManager.cancel(0);
    }
}
