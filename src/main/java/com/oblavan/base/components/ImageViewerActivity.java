/*
 * Shows one image full-screen on a black background, with a row of buttons laid over its bottom
 * edge, in one of two modes chosen by the boolean extra "confirm". confirmImage hands the bitmap
 * over through the static bitmapToConfirm field, so that field must be set before the activity is
 * created, and it is cleared only when a confirm-mode viewer finishes. showImage starts from the
 * application context and gets no result back; its image comes from the Intent's data URI.
 */
package com.oblavan.base.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblavan.base.Settings;

/**
 * Full-screen image. Opened by confirmImage, it asks to confirm a picture: the caller gets
 * RESULT_OK with the extra "result" = "confirm", or RESULT_CANCELED. Opened by showImage, it shows
 * a saved picture with a Close button and, when sharing is allowed, a Share button.
 */
public class ImageViewerActivity extends Activity {

	/** The picture to confirm; a bitmap is too big to travel in the Intent. */
	static Bitmap bitmapToConfirm;

	/**
	 * The static field holds one bitmap at a time, so the last call before the viewer reads it
	 * decides what is shown.
	 */
	public static void confirmImage(Bitmap bitmap, Activity activity, int requestCode) {
		bitmapToConfirm = bitmap;
		Intent intent = new Intent(activity, ImageViewerActivity.class);
		intent.putExtra("confirm", true);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void showImage(Uri uri, boolean share, String shareText) {
		Context ctx = Settings.getInstance().applicationContext;
		Intent intent = new Intent(ctx, ImageViewerActivity.class);
		intent.setData(uri);
		intent.putExtra("share", share);
		intent.putExtra("shareText", shareText);
		// The application context is not an activity, so the new-task flag is needed to start an
		// activity from it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An Intent from showImage has no "confirm" extra, so the default false selects the show
		// mode.
		final boolean confirm = getIntent().getBooleanExtra("confirm", false);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (confirm) {
			image.setImageBitmap(bitmapToConfirm);
		} else {
			image.setImageURI(getIntent().getData());
		}
		root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		// The FrameLayout stacks its children, so the button bar sits over the bottom of the image
		// and spans its width.
		root.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		if (confirm) {
			addButton(buttons, Settings.getString("jdp_Retry"), new View.OnClickListener() {
				public void onClick(View v) {
					// Back gives the same outcome, because an activity's result defaults to
					// RESULT_CANCELED with no data.
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			addButton(buttons, Settings.getString("jdp_Validate"), new View.OnClickListener() {
				public void onClick(View v) {
					Intent result = new Intent();
					result.putExtra("result", "confirm");
					setResult(RESULT_OK, result);
					finish();
				}
			});
		} else {
			// Share is offered only when the caller asked for it and there is a URI to attach.
			if (getIntent().getBooleanExtra("share", false) && getIntent().getData() != null) {
				addButton(buttons, Settings.getString("jdp_Share"), new View.OnClickListener() {
					public void onClick(View v) {
						Intent send = new Intent(Intent.ACTION_SEND);
						send.setType("image/*");
						send.putExtra(Intent.EXTRA_STREAM, getIntent().getData());
						send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("shareText"));
						// The grant lets the app chosen in the chooser read the content URI it
						// receives.
						send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(Intent.createChooser(send, Settings.getString("jdp_Share")));
					}
				});
			}
			addButton(buttons, Settings.getString("jdp_Close"), new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
		setContentView(root);
	}

	/**
	 * Clearing only when finishing keeps the bitmap for the instance recreated after a
	 * configuration change, whose onCreate reads the field again.
	 */
	@Override
	protected void onDestroy() {
		// The confirmed bitmap belongs to the caller: only the reference is dropped.
		if (isFinishing() && getIntent().getBooleanExtra("confirm", false))
			bitmapToConfirm = null;
		super.onDestroy();
	}

	private void addButton(LinearLayout bar, String text, View.OnClickListener listener) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(listener);
		// Zero width with weight 1 splits the bar evenly, e.g. two buttons get half of its width
		// each.
		bar.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
