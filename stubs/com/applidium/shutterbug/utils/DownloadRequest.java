// Stand-in for Shutterbug's DownloadRequest: an image URL, who wants the image, and the size it
// may be decoded down to (-1: full size).
package com.applidium.shutterbug.utils;

public class DownloadRequest {
	private final String url;
	private final ShutterbugManager.ShutterbugManagerListener listener;
	private final int desiredWidth;
	private final int desiredHeight;

	public DownloadRequest(String url, ShutterbugManager.ShutterbugManagerListener listener, int desiredWidth, int desiredHeight) {
		this.url = url;
		this.listener = listener;
		this.desiredWidth = desiredWidth;
		this.desiredHeight = desiredHeight;
	}

	public String getUrl() {
		return url;
	}

	public ShutterbugManager.ShutterbugManagerListener getListener() {
		return listener;
	}

	public int getDesiredWidth() {
		return desiredWidth;
	}

	public int getDesiredHeight() {
		return desiredHeight;
	}
}
