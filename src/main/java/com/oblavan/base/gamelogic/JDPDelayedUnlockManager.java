package com.oblavan.base.gamelogic;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.BaseApplication;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.push.PushManager;
import com.oblavan.utils.JDPEventLogger;

/**
 * Riddles (delayedUnlock="1") that a solved riddle opens only once the server has the
 * player's progress: they wait in the shared preferences "delayedunlock&lt;circuit ID&gt;" until
 * every progress report has been sent.
 */
public class JDPDelayedUnlockManager
{
	private static final JDPDelayedUnlockManager INSTANCE = new JDPDelayedUnlockManager();

	private JDPDelayedUnlockManager()
	{
	}

	public static JDPDelayedUnlockManager getInstance()
	{
		return INSTANCE;
	}

	private SharedPreferences preferences(int circuitId)
	{
		return Settings.getInstance().applicationContext.getSharedPreferences("delayedunlock" + circuitId, Context.MODE_PRIVATE);
	}

	public void delayUnlock(CircuitRiddle riddle)
	{
		preferences(riddle.circuit.ID).edit().putBoolean("" + riddle.ID, true).commit();
		Settings.getInstance().setPlayerNeedCompleteRiddle();
	}

	/**
	 * Forgets every waiting riddle of the circuit (fresh install or restart).
	 */
	public void resetCircuitState(int circuitId)
	{
		preferences(circuitId).edit().clear().commit();
	}

	/**
	 * The reports are all on the server: the played circuit's waiting riddles open. A player
	 * away from the app is told so by a notification.
	 */
	public void allProgressesSent()
	{
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		if (circuit == null)
			return;
		SharedPreferences preferences = preferences(circuit.ID);
		boolean opened = false;
		for (String key : preferences.getAll().keySet())
		{
			CircuitRiddle riddle = circuit.controller.getRiddleWithId(Integer.parseInt(key));
			if (riddle != null)
			{
				riddle.controller.unlock();
				opened = true;
				JDPEventLogger.getInstance().addEvent("Riddle " + riddle.ID + " unlocked after progress sent");
			}
		}
		preferences.edit().clear().commit();
		if (opened)
		{
			Settings.getInstance().setPlayerDoesntNeedCompleteRiddle();
			if (!BaseApplication.getInstance().isAppInForeground())
				PushManager.getInstance().scheduleLocalNotif(Settings.getInstance().applicationContext, PushManager.LOCAL_NOTIF_TYPE_NotifUnlockDelay, circuit.ID, 0,
						circuit.controller.f3PlayerId, Settings.getString("jdp_DefaultLocalPushTitle"), Settings.getString("jdp_DefaultUnlockDelayLocalPushBody"), 0);
			circuit.controller.save();
			ActivityReceiver.fireEvent("com.oblavan.base.OBJECT_CHANGED");
		}
	}
}
