package com.oblavan.base;

import android.content.Intent;

/**
 * Receives the application's broadcast events (com.oblavan.base.*) through an ActivityReceiver.
 */
public interface ApplicationNotifiable {
	public void event(String action, Intent intent);
}
