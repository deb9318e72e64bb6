package com.oblavan.base.libinterface;

import android.content.Context;

import com.oblavan.base.Settings;
import com.oblavan.furetutils.libinterface.LibInterface;

/**
 * What this application gives to the furetutils library: its context, as Settings holds it.
 */
public class FuretutilsLibInterface implements LibInterface {

	@Override
	public Context getApplicationContext() {
		return Settings.getInstance().applicationContext;
	}
}
