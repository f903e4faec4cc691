/*
 * Plays a local video file through FbVideoPlayer, taking its path from the "videoPath" intent
 * extra and showing the file's name as the title, and forwards resume, pause and back presses to
 * the player.
 */
package com.evmevex.alldownloader2020.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evmevex.alldownloader2020.VideoView.FbVideoPlayer;
import com.norronor.photoeditor.photoediting.R;

import java.io.File;

public class VideoPlayActivity extends AppCompatActivity {

    FbVideoPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        player = new FbVideoPlayer(this);
        // The extra must be set, because new File(null) throws a NullPointerException.
        String path = getIntent().getStringExtra("videoPath");
        player.play(path);
        player.setTitle(new File(path).getName());
    }
    @Override
    public void onResume() {
        super.onResume();
        player.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        player.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        player.onPause();
    }

}
