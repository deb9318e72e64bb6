package com.oblavan.utils;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * Loads remote images into views (kept in memory once fetched) and picks a sample factor so a
 * set of bitmaps fits in the memory left.
 */
public class DrawableManager {

	private final HashMap<String, Drawable> drawableMap = new HashMap<String, Drawable>();

	public DrawableManager() {}

	/**
	 * Fetches the image on a worker thread and sets it on the view from the main thread. A
	 * failed fetch leaves the view unchanged.
	 */
	public void fetchDrawableOnThread(final String urlString, final ImageView imageView)
	{
		synchronized (drawableMap)
		{
			if (drawableMap.containsKey(urlString))
			{
				imageView.setImageDrawable(drawableMap.get(urlString));
				return;
			}
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					InputStream in = new URL(urlString).openStream();
					final Drawable drawable = Drawable.createFromStream(in, "src");
					in.close();
					if (drawable == null)
						return;
					synchronized (drawableMap)
					{
						drawableMap.put(urlString, drawable);
					}
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							imageView.setImageDrawable(drawable);
						}
					});
				}
				catch (Exception e)
				{
					Debug.error("JDP_DRAWABLE", "fetch " + urlString + " e=" + e);
				}
			}
		}).start();
	}

	/**
	 * The smallest power of two that, applied to every file, keeps the total decoded size
	 * (4 bytes a pixel) within maxPixels*4 bytes and within the free memory.
	 */
	public int getBestImageSampleFactorForRemainingMemory(List<String> files, int maxPixels)
	{
		long pixels = 0;
		for (String file : files)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, options);
			pixels += (long) Math.max(options.outWidth, 0) * Math.max(options.outHeight, 0);
		}
		Runtime runtime = Runtime.getRuntime();
		long freeBytes = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
		long budget = Math.min((long) maxPixels * 4, freeBytes);
		int factor = 1;
		while (pixels * 4 / ((long) factor * factor) > budget && factor < 64)
			factor *= 2;
		return factor;
	}
}
