/*
 * Holds static screen and memory measurements for one Android context. init must run before any
 * other method: it stores the context, caches its display metrics and the visible window frame,
 * and logs both. The getters then read these cached values, and refreshDeviceSize re-reads only
 * the frame.
 */
package com.oblavan.furetutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

public class MeasureUtils {
	
	static private Context _context;
	static private DisplayMetrics _metrics;
	static private Rect _deviceBounds;
	
	/**
	 * The context must be an Activity, because the window is reached through this cast; the result
	 * is the visible display frame of the decor view, not the full physical screen.
	 */
	private static void _initDeviceSize() {
		Rect r = new Rect();
		((Activity)_context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		
		_deviceBounds = r;
	}
	
	private static void _initMetrics() {
		_metrics = _context.getResources().getDisplayMetrics();
	}
	
	public static float density() {
		return _metrics.density;
	}
	
	public static int densityDpi() {
		return _metrics.densityDpi;
	}
		
	/**
	 * Rounds to the nearest pixel; for example, 16 dip at density 1.5 gives 24 px.
	 */
	public static int dipToPixel(float dip) {
		int px = Math.round(dip * _metrics.density);
		return px;
	}

	/**
	 * Reads the density from the context on each call instead of the cached metrics; thresholds
	 * are checked from highest down, so 2.625 gives "xhdpi" and anything below 1.0 gives "ldpi".
	 */
	public static String getDensityName() {
        float density = _context.getResources().getDisplayMetrics().density;
        if (density >= 4.0)
        {
            return "xxxhdpi";
        }
        if (density >= 3.0)
        {
            return "xxhdpi";
        }
        if (density >= 2.0)
        {
            return "xhdpi";
        }
        if (density >= 1.5)
        {
            return "hdpi";
        }
        if (density >= 1.0)
        {
            return "mdpi";
        }
        return "ldpi";
	}
	
	public static int getDeviceHeight() {
		return _deviceBounds.height();
	}
	
	public static int getDeviceMaxSize() {
		return Math.max(_deviceBounds.width(),_deviceBounds.height());
	}
	
	public static int getDeviceMinSize() {
		return Math.min(_deviceBounds.width(),_deviceBounds.height());
	}

	public static int getDeviceWidth() {
		return _deviceBounds.width();
	}
	
	public static double getTotalRamGB() {
		 
	    // ActivityManager.MemoryInfo gives a snapshot of the info at the time of request
	    ActivityManager activityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
	    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
	    activityManager.getMemoryInfo(memInfo);
	    // Divides bytes by 2^30, so 4294967296 bytes gives 4.0.
	    double gbMemory = (double) memInfo.totalMem / (1024 * 1024 * 1024);
	    return gbMemory;
	}
	
	/**
	 * -1 means the ratio has not been computed yet.
	 */
	protected static float _screenWidthRatio320 = -1;
	
	/**
	 * Computed on the first call and kept, so a later refreshDeviceSize does not change it; for
	 * example, a width of 1080 px at density 3.0 is 360 dip, giving 1.125.
	 */
	public static float getScreenWidthRatio320() {
		if (_screenWidthRatio320 == -1) {
			float w = MeasureUtils.getDeviceWidth();
			_screenWidthRatio320 = (float) MeasureUtils.pixelToDip(w) /320.0f;
		}
		return _screenWidthRatio320;
	}


	public static void init(Context context) {
		_context = context;

		_initMetrics();
		_initDeviceSize();

		Log.d("DEVICE", "[Screen density = " + getDensityName() + "]");
		Log.d("DEVICE", "[Screen size = " + _deviceBounds + "]");

	}

	public static boolean isHDPI() {
		return _metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH;
	}

	public static boolean isLDPI() {
		return _metrics.densityDpi <= DisplayMetrics.DENSITY_LOW;
	}

	public static boolean isMDPI() {
		return _metrics.densityDpi >= DisplayMetrics.DENSITY_MEDIUM;
	}

	/**
	 * Inverse of dipToPixel, also rounded, so a round trip can differ by a pixel; 1080 px at
	 * density 3.0 gives 360.
	 */
	public static int pixelToDip(float px) {
		int dp = Math.round(px / _metrics.density);
		return dp;
	}

	public static void refreshDeviceSize() {
		_initDeviceSize();
	}

}
