// Stand-in for PictureSelector's com.luck.picture.lib.PictureVideoPlayActivity: plays the file path or URL given
// in the "video_path" extra full screen in a VideoView, with the platform's media controls; it pauses with the
// screen and resumes where it stopped.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class PictureVideoPlayActivity extends Activity {
    private VideoView videoView;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        videoView.setMediaController(new MediaController(this));
        String path = getIntent().getStringExtra("video_path");
        if (path != null) {
            videoView.setVideoPath(path);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.seekTo(position);
        videoView.start();
    }

    @Override
    protected void onPause() {
        position = videoView.getCurrentPosition();
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
