/*
 * Plays the video at the "url" extra in a VideoView with the standard media controls, starting at
 * once.
 */
package com.dalrivo.enlish.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.util.app.BaseActivity;
import com.dalrivo.enlish.R;

/** Plays the video of extra "url". */
public class Player extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		activities.add(this);
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		// The extra must be present, since Uri.parse throws on null.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.start();
	}
}
