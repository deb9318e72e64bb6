package com.oblavan.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.oblavan.base.Settings;

/**
 * Logging for the app. log() writes only in debug builds unless asked to always write;
 * error() always writes.
 */
public class Debug {

	/**
	 * A debug build is one whose manifest is debuggable. Without a context yet, this is false.
	 */
	public static boolean isDebugBuild()
	{
		Context context = Settings.getInstance().applicationContext;
		if (context == null)
			return false;
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void log(String tag, String msg)
	{
		log(tag, msg, false);
	}

	public static void log(String tag, String msg, boolean always)
	{
		if (always || isDebugBuild())
			Log.d(tag, "" + msg);
	}

	public static void logDebugOnly(String tag, String msg)
	{
		if (isDebugBuild())
			Log.d(tag, "" + msg);
	}

	public static void error(String tag, String msg)
	{
		Log.e(tag, "" + msg);
	}
}
