// Stand-in for Shutterbug's FetchableImageView: an ImageView that shows a placeholder, then the
// image at a URL once ShutterbugManager has it (a later setImage wins over an earlier one).
package com.applidium.shutterbug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.applidium.shutterbug.utils.ShutterbugManager;

public class FetchableImageView extends ImageView implements ShutterbugManager.ShutterbugManagerListener {
	private String url;

	public FetchableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(String url, Drawable placeholderDrawable) {
		setImageDrawable(placeholderDrawable);
		this.url = url;
		ShutterbugManager.getSharedImageManager(getContext()).download(url, this);
	}

	/** Showing another drawable forgets a pending URL. */
	@Override
	public void setImageDrawable(Drawable drawable) {
		url = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void onImageSuccess(ShutterbugManager imageManager, Bitmap bitmap, String url) {
		if (url.equals(this.url))
			super.setImageBitmap(bitmap);
	}

	@Override
	public void onImageFailure(ShutterbugManager imageManager, String url) {
	}
}
