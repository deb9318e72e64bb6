// Stand-in for Shutterbug's ShutterbugDownloader: fetches one URL over HttpURLConnection on a
// background thread and hands the open response stream to its listener on that thread (the
// stream is closed once the listener returns).
package com.applidium.shutterbug.downloader;

import com.applidium.shutterbug.utils.DownloadRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShutterbugDownloader {

	public interface ShutterbugDownloaderListener {
		void onImageDownloadSuccess(ShutterbugDownloader downloader, InputStream inputStream, DownloadRequest downloadRequest);

		void onImageDownloadFailure(ShutterbugDownloader downloader, DownloadRequest downloadRequest);
	}

	private final String url;
	private final ShutterbugDownloaderListener listener;
	private final DownloadRequest request;

	public ShutterbugDownloader(String url, ShutterbugDownloaderListener listener, DownloadRequest request) {
		this.url = url;
		this.listener = listener;
		this.request = request;
	}

	public void start() {
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					if (conn.getResponseCode() / 100 != 2)
						throw new IOException("HTTP " + conn.getResponseCode());
					in = conn.getInputStream();
				} catch (IOException e) {
					if (conn != null)
						conn.disconnect();
					listener.onImageDownloadFailure(ShutterbugDownloader.this, request);
					return;
				}
				try {
					listener.onImageDownloadSuccess(ShutterbugDownloader.this, in, request);
				} finally {
					try {
						in.close();
					} catch (IOException ignored) {
					}
					conn.disconnect();
				}
			}
		}, "ShutterbugDownloader").start();
	}
}
