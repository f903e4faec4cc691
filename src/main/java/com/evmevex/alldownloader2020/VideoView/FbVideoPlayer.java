/*
 * Wraps a VideoView and a title TextView, both found by id in the given activity's layout, so
 * playback follows the activity's lifecycle. The caller calls play with a file path, then forwards
 * onPause, onResume and onBackPressed. The constructor must run after the content view is set,
 * since it looks the views up at once.
 */
package com.evmevex.alldownloader2020.VideoView;

import android.app.Activity;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.norronor.photoeditor.photoediting.R;

/**
 * Plays a local video in the VideoView of activity_video_play, with its title above it.
 */
public class FbVideoPlayer {

    private final VideoView videoView;
    private final TextView title;
    /**
     * Milliseconds reached when onPause last ran; it stays 0 until then, so an onResume before any
     * pause seeks to the start.
     */
    private int position;

    public FbVideoPlayer(Activity activity) {
        videoView = activity.findViewById(R.id.video_view);
        title = activity.findViewById(R.id.video_title);
        videoView.setMediaController(new MediaController(activity));
    }

    public void play(String path) {
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void setTitle(String name) {
        title.setText(name);
    }

    public void onResume() {
        videoView.seekTo(position);
        videoView.start();
    }

    public void onPause() {
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void onBackPressed() {
        videoView.stopPlayback();
    }
}
