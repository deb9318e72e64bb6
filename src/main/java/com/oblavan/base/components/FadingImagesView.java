package com.oblavan.base.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblavan.base.PlayingManager;

import java.util.ArrayList;

/**
 * The played circuit's images stacked on each other, one shown at a time. setProgress cross-fades
 * from the first (0) to the last (1).
 */
public class FadingImagesView extends FrameLayout {

	ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	float progress = 0;

	public FadingImagesView(Context context, ArrayList<String> assets, ImageView.ScaleType scaleType) {
		super(context);
		for (String asset : assets) {
			ImageView image = new ImageView(context);
			image.setScaleType(scaleType);
			Drawable d = PlayingManager.getInstance().getCurrentCircuitDrawable(asset);
			// An image that cannot be read still gives a (transparent) bitmap to composite.
			if (!(d instanceof BitmapDrawable))
				d = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
			image.setImageDrawable(d);
			addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			imageViews.add(image);
		}
		setProgress(0);
	}

	/**
	 * The image nearest the progress. For example with 3 images, 0.3 gives the second one.
	 */
	public ImageView getCurrentImageView() {
		if (imageViews.isEmpty())
			return null;
		return imageViews.get(Math.round(progress * (imageViews.size() - 1)));
	}

	/**
	 * rate 0..1 runs along the images: with 3 images 0.25 shows the first and second at half
	 * opacity each.
	 */
	public void setProgress(float rate) {
		progress = Math.max(0, Math.min(1, rate));
		float position = progress * (imageViews.size() - 1);
		for (int i = 0; i < imageViews.size(); i++) {
			float alpha = Math.max(0, 1 - Math.abs(position - i));
			ImageView image = imageViews.get(i);
			image.setAlpha(alpha);
			image.setVisibility(alpha > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
