// Stand-in for Shutterbug's ShutterbugManager: one image cache per application, in memory and on
// disk (cacheDir/shutterbug, one file per URL). handleInputStream stores a downloaded image and
// tells the request's listener on the main thread; download serves an image from the caches or
// fetches it.
package com.applidium.shutterbug.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.applidium.shutterbug.downloader.ShutterbugDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class ShutterbugManager {

	public interface ShutterbugManagerListener {
		void onImageSuccess(ShutterbugManager imageManager, Bitmap bitmap, String url);

		void onImageFailure(ShutterbugManager imageManager, String url);
	}

	private static ShutterbugManager sharedImageManager;

	private final File diskDir;
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ShutterbugManager(Context context) {
		diskDir = new File(context.getCacheDir(), "shutterbug");
		diskDir.mkdirs();
	}

	public static synchronized ShutterbugManager getSharedImageManager(Context context) {
		if (sharedImageManager == null)
			sharedImageManager = new ShutterbugManager(context.getApplicationContext());
		return sharedImageManager;
	}

	public boolean isImageDiskCached(String url) {
		return cacheFile(url).isFile();
	}

	/**
	 * Writes the downloaded stream to the disk cache, decodes it and tells the request's listener.
	 * Runs on the downloader's thread.
	 */
	public void handleInputStream(ShutterbugDownloader downloader, InputStream inputStream, DownloadRequest request) {
		File file = cacheFile(request.getUrl());
		File part = new File(file.getPath() + ".part");
		try {
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = inputStream.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
			if (!part.renameTo(file))
				throw new IOException("cannot store " + file);
		} catch (IOException e) {
			part.delete();
			notifyListener(request, null);
			return;
		}
		notifyListener(request, decode(file, request));
	}

	/** The image at url, from memory, from disk, or downloaded (and then cached). */
	public void download(final String url, final ShutterbugManagerListener listener) {
		final DownloadRequest request = new DownloadRequest(url, listener, -1, -1);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			listener.onImageSuccess(this, bitmap, url);
			return;
		}
		if (isImageDiskCached(url)) {
			new Thread(new Runnable() {
				public void run() {
					notifyListener(request, decode(cacheFile(url), request));
				}
			}, "ShutterbugManager").start();
			return;
		}
		new ShutterbugDownloader(url, new ShutterbugDownloader.ShutterbugDownloaderListener() {
			public void onImageDownloadSuccess(ShutterbugDownloader downloader, InputStream inputStream, DownloadRequest r) {
				handleInputStream(downloader, inputStream, r);
			}

			public void onImageDownloadFailure(ShutterbugDownloader downloader, DownloadRequest r) {
				notifyListener(r, null);
			}
		}, request).start();
	}

	private Bitmap decode(File file, DownloadRequest request) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		int w = request.getDesiredWidth(), h = request.getDesiredHeight();
		if (w > 0 && h > 0) {
			// Halves the picture while it stays at least the desired size.
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), bounds);
			int sample = 1;
			while (bounds.outWidth / (sample * 2) >= w && bounds.outHeight / (sample * 2) >= h)
				sample *= 2;
			options.inSampleSize = sample;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap != null)
			memoryCache.put(request.getUrl(), bitmap);
		return bitmap;
	}

	private void notifyListener(final DownloadRequest request, final Bitmap bitmap) {
		final ShutterbugManagerListener listener = request.getListener();
		if (listener == null)
			return;
		mainHandler.post(new Runnable() {
			public void run() {
				if (bitmap != null)
					listener.onImageSuccess(ShutterbugManager.this, bitmap, request.getUrl());
				else
					listener.onImageFailure(ShutterbugManager.this, request.getUrl());
			}
		});
	}

	private File cacheFile(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return new File(diskDir, sb.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
