/*
 * Stand-in for the Vuforia video playback sample scene (started by nothing but an unused
 * launcher of the answer controller): a plain screen with no camera and no video.
 */
package com.vuforia.liveart;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class VideoPlaybackOriginal extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Video playback");
		setContentView(text);
	}
}
