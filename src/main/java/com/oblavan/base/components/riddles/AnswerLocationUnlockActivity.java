/*
 * Watches location fixes against the opened unlock zones. Each fix either matches a zone, which
 * stops listening and hands the zone to reached, or updates the distance to the nearest zone.
 * reached plays the zone's audio, unlocks its riddle and then marks the answer right. When the
 * zone has a text, that happens only after its popup is dismissed.
 */
package com.oblavan.base.components.riddles;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblavan.base.ActivityApiHelper;
import com.oblavan.base.JDPLocationManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.LocationUnlockZone;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.def.R;
import com.oblavan.furetutils.CircuitFileManager;
import com.oblavan.furetutils.CircuitSounds;

import java.util.ArrayList;

/**
 * Location unlock answer (type 16): the places of getOpenedGoalLocations() are watched while the
 * player walks (the distance to the nearest is shown). Reaching one (within its accuracy, in
 * metres) plays its audio, shows its text and opens its riddle; then the answer is right. Layout
 * jdp_locationunlock.
 */
public class AnswerLocationUnlockActivity extends AnswerScreenActivity implements JDPLocationManager.JDPLocationRequestListener {
	TextView bottomText;

	public static void launch(RiddleAnswer ra) {
		start(ra, AnswerLocationUnlockActivity.class);
	}

	@Override
	protected void registerReceiver(IntentFilter filter) {
		// On Android O and later the receiver is registered as not exported, through
		// ActivityApiHelper; earlier versions take the superclass path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ActivityApiHelper.registerReceiver(this, receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			super.registerReceiver(filter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jdp_locationunlock);
		bottomText = (TextView) findViewById(R.id.jdp_bottomtext);
		((ImageButton) findViewById(R.id.jdp_locexitbutton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userActionExit();
			}
		});
		JDPLocationManager.getInstance().startListening(permissionsManager, this, 20.0f, 20.0f, 1.0f);
		activityCreateEndActions(this);
	}

	@Override
	public void locationReceived(Location location) {
		if (location == null || answer.controller.isOver()) return;
		ArrayList<LocationUnlockZone> zones = answer.controller.getOpenedGoalLocations();
		// -1 means no zone has been measured yet. With no opened zones it stays -1, and the
		// distance text is cleared.
		float nearest = -1;
		for (LocationUnlockZone zone : zones) {
			// The first matching zone in list order wins, even when a later one is closer.
			// Listening stops before reached, so later fixes cannot reach the same zone again.
			if (RiddleAnswerController.match(zone.location, location) == 1) {
				JDPLocationManager.getInstance().stopListening(this);
				reached(zone);
				return;
			}
			float d = location.distanceTo(zone.location);
			// Only zones that do not match reach this point, so the text shows the distance to the
			// nearest zone still ahead.
			if (nearest < 0 || d < nearest) nearest = d;
		}
		bottomText.setText(nearest < 0 ? "" : Math.round(nearest) + " m");
	}

	/** The player reached the zone: its audio and text, its riddle opens, the answer is right. */
	void reached(LocationUnlockZone zone) {
		// An empty or null audio name plays nothing.
		if (zone.audio != null && zone.audio.length() > 0) {
			CircuitSounds.playSound(new CircuitFileManager(Settings.getInstance().getCircuitBaseDirectory(answer.circuitRiddle.circuit)), zone.audio, false);
		}
		CircuitRiddle riddle = answer.circuitRiddle.circuit.controller.getRiddleWithId(zone.riddleId);
		// The riddle is unlocked before the answer is marked right, in both the popup and the
		// no-popup path.
		riddle.controller.unlock();
		if (zone.text != null && zone.text.length() > 0) {
			// With a text, rightAnswer waits for the popup's button; without one it runs at once.
			PopupManager.getInstance().info(this, "", zone.text, null, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					answer.controller.rightAnswer(AnswerLocationUnlockActivity.this, true, true, -1, true);
				}
			});
		} else {
			answer.controller.rightAnswer(this, true, true, -1, true);
		}
	}

	@Override
	public void onDestroy() {
		// Stops fixes from reaching a destroyed activity, in case no zone was ever reached.
		JDPLocationManager.getInstance().stopListening(this);
		super.onDestroy();
	}
}
