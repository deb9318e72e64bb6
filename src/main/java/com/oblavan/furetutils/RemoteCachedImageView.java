/*
 * An ImageView that shows a bitmap loaded through Cache for a URL. Each request gets a fresh
 * callback linked to the view; replacing the request or detaching the view unlinks that callback
 * and removes it from Cache, so a late result cannot touch the view.
 */
package com.oblavan.furetutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class RemoteCachedImageView extends ImageView {

	/**
	 * Static, so its only link to the view is pThis, which can be set to null to drop the request.
	 */
	private static class OurCallback implements Cache.Callback {

		private RemoteCachedImageView pThis;

		OurCallback(RemoteCachedImageView pThis) {
			this.pThis = pThis;
		}

		@Override
		public void failure(String url, Throwable t) {
			// A null pThis means the request was dropped; on failure the current image stays as it
			// is.
			if (pThis != null) {
				pThis.fCallback = null;
			}
		}

		@Override
		public void loaded(String url, Bitmap b) {
			if (pThis != null) {
				pThis.setImageBitmap(b);
				pThis.fCallback = null;
			}
		}
	}

	private OurCallback fCallback;

	private String fURL;

	public RemoteCachedImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only a pending request has a callback, since a finished one clears fCallback itself.
		if (fCallback != null) {
			fCallback.pThis = null;
			Cache.get().removeCallback(fCallback);
		}
		super.onDetachedFromWindow();
	}

	public void setImageURL(String url) {
		if (fCallback != null) {
			// The previous request is dropped, so its image cannot replace this one.
			fCallback.pThis = null;
			Cache.get().removeCallback(fCallback);
		}
		fURL = url;
		fCallback = new OurCallback(this);
		Cache.get().getImage(fURL, fCallback);
	}

}
