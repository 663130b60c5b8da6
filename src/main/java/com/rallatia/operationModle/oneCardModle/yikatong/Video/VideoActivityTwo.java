/*
 * Plays a video streamed from the server in a VideoView, with the platform's MediaController for
 * pause and seek.
 */
package com.rallatia.operationModle.oneCardModle.yikatong.Video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rallatia.ccelt.R;
import com.rendaTro.WebUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

/**
 * 一卡通充值视频教程
 */
public class VideoActivityTwo extends XBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);
        initTop();
        top_title.setText("视频教程");
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // The address is WebUtil.ip with the path appended as plain text.
        videoView.setVideoURI(Uri.parse(WebUtil.ip + "/img/rechargeVideo.mp4"));
        // start only sets the wish to play; VideoView begins once the stream is prepared.
        videoView.start();
    }
}
