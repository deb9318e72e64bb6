package com.oblavan.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms set by PushManager.scheduleLocalNotif and shows their notification. A tap
 * on it opens the circuit and object it names (PushManager.displayNotification).
 */
public class LocalNotificationBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		PushManager.getInstance().displayNotification(intent.getIntExtra("icon", 0), intent.getStringExtra("title"),
				intent.getStringExtra("message"), intent.getIntExtra("circuit_id", 0), intent.getIntExtra("object_id", 0));
	}
}
