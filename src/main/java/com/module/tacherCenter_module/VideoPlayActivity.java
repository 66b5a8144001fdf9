/*
 * A video player reached through two starters, one passing a remote "url" and one a local "path".
 * onCreate plays the path as a file uri when there is one and otherwise parses the url; a
 * MediaController gives the play controls. Playback pauses in onPause and stops in onDestroy.
 */
package com.module.tacherCenter_module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.common.base.BaseActivity;
import com.zc.hsxy.R;

import java.io.File;

/**
 * Plays a teaching video: a remote url streamed, or a downloaded file.
 */
public class VideoPlayActivity extends BaseActivity {

    private VideoView mVideoView;

    public static void startTargetActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void startLocalTargetActivity(Activity activity, String path) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setMediaController(new MediaController(this));
        String path = getIntent().getStringExtra("path");
        // A path wins when both extras are set.
        if (path != null) {
            mVideoView.setVideoURI(Uri.fromFile(new File(path)));
        } else {
            mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        }
        // Playback is asked for at once; the VideoView begins once the source is ready.
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here keeps the video from playing on while the screen is hidden.
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.stopPlayback();
    }
}
