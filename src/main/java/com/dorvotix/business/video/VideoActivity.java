/*
 * Plays the video at the address passed in the intent's url extra as soon as the page opens. A
 * media controller is attached for pausing and seeking.
 */
package com.dorvotix.business.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorvotix.business.R;

/**
 * 视频播放：播放 url 所指的视频（视频明档的后厨视频）
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.start();
	}
}
