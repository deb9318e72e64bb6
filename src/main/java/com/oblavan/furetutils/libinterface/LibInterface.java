package com.oblavan.furetutils.libinterface;

import android.content.Context;

/**
 * What the application gives to this library.
 */
public interface LibInterface {
	public Context getApplicationContext();
}
