/*
 * Decodes the image file at the launching intent's data path and shows it in a zoomable
 * TouchImageView, which is torn down with the activity.
 */
package com.oblavan.base.components.imagezoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.oblavan.base.JDPActivity;

/**
 * Shows one picture full screen, zoomable: the file named by the launching intent's data path.
 */
public class ImageZoomActivity extends Activity {
	protected TouchImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap bitmap = null;
		if (getIntent().getData() != null)
			bitmap = BitmapFactory.decodeFile(getIntent().getData().getPath());
		// No data URI or an unreadable file both leave bitmap null. The activity closes at once,
		// so imageView stays null, which onDestroy checks.
		if (bitmap == null) {
			finish();
			return;
		}
		imageView = new TouchImageView(this, null);
		imageView.setBitmapWaitingLayout(bitmap);
		setContentView(imageView);
		JDPActivity.activityCreateEndActions(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageView != null)
			imageView.onDestroy();
	}
}
