/*
 * Runs as a started, unbound service that watches the system clipboard and hands each newly copied
 * text to TabFragment.getTwitterVideo. onCreate fetches the clipboard and notification managers
 * before registering the listener, because the listener reads clipboardManager. onDestroy clears
 * the app's notifications and unregisters the listener.
 */
package com.evmevex.alldownloader2020.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evmevex.alldownloader2020.fragment.TabFragment;

public class ClipboardService extends Service {

    private ClipboardManager.OnPrimaryClipChangedListener onPrimaryClipChangedListener;
    private NotificationManager notificationManager;
    public ClipboardManager clipboardManager;
    ClipData clipData;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getClipBoardService();
        getNotificationService();
        setClipChangedListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then registers the clipboard listener again.
        return START_STICKY;
    }

    private void getClipBoardService() {
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void getNotificationService() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void setClipChangedListener() {
        onPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            public void onPrimaryClipChanged() {
                int itemCount;
                // A clip can be absent or hold no items; both cases leave itemCount at 0, and
                // nothing is passed on.
                if (clipboardManager.hasPrimaryClip()) {
                    clipData = clipboardManager.getPrimaryClip();
                    itemCount = clipData.getItemCount();
                } else {
                    clipData = null;
                    itemCount = 0;
                }
                if (itemCount > 0) {
                    try {
                        // Only the first item's text is used. Any exception thrown while reading
                        // or handling it, such as from an item without text, is printed, and the
                        // listener stays registered.
                        TabFragment.getTwitterVideo(ClipboardService.this,clipData.getItemAt(0).getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        clipboardManager.addPrimaryClipChangedListener(onPrimaryClipChangedListener);
    }

    public void onDestroy() {
        super.onDestroy();
        notificationManager.cancelAll();
        if (clipboardManager != null) {
            if (onPrimaryClipChangedListener != null) {
                clipboardManager.removePrimaryClipChangedListener(onPrimaryClipChangedListener);
            }
        }
    }
}
