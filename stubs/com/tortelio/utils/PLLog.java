package com.tortelio.utils;

import android.util.Log;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): debug logging.
 */
public class PLLog {
	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
