package com.oblavan.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblavan.furetutils.bus.BusMessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands every broadcast it receives to its ApplicationNotifiable, with the intent's action.
 * fireEvent sends such an event to the whole application: as a broadcast limited to this package
 * (read with registered receivers) and on the event bus (read by @Subscribe methods).
 */
public class ActivityReceiver extends BroadcastReceiver {

	protected ApplicationNotifiable notifiable;

	public ActivityReceiver(ApplicationNotifiable notifiable) {
		this.notifiable = notifiable;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (notifiable != null && intent != null && intent.getAction() != null) {
			notifiable.event(intent.getAction(), intent);
		}
	}

	public static void fireEvent(String action) {
		fire(new Intent(action), action);
	}

	/**
	 * The int goes in the extra "paramInt0", which the receivers compare with their answer ID.
	 */
	public static void fireEvent(String action, int paramInt0) {
		Intent intent = new Intent(action);
		intent.putExtra("paramInt0", paramInt0);
		fire(intent, action);
	}

	private static void fire(Intent intent, String action) {
		Context context = Settings.getInstance().applicationContext;
		if (context != null) {
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
		EventBus.getDefault().post(new BusMessageEvent(action));
	}
}
