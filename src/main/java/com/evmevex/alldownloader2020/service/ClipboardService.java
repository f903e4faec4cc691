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
    public IBinder onBind(Intent fastTrackIntent) {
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
    public int onStartCommand(Intent fastTrackIntent, int flags, int startId) {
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
                int i;
                if (clipboardManager.hasPrimaryClip()) {
                    clipData = clipboardManager.getPrimaryClip();
                    i = clipData.getItemCount();
                } else {
                    clipData = null;
                    i = 0;
                }
                if (i > 0) {
                    try {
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
        ClipboardManager clipboardManager = this.clipboardManager;
        if (clipboardManager != null) {
            ClipboardManager.OnPrimaryClipChangedListener onPrimaryClipChangedListener = this.onPrimaryClipChangedListener;
            if (onPrimaryClipChangedListener != null) {
                clipboardManager.removePrimaryClipChangedListener(onPrimaryClipChangedListener);
            }
        }
    }
}
