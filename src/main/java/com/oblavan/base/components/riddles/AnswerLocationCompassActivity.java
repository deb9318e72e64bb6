/*
 * Drives a compass answer from two listeners. Location fixes update the distance and the needle
 * toward the nearest goal and are judged as they come. The rotation vector sensor keeps heading
 * current, so each fix can turn the needle relative to the device. A right answer stops location
 * updates first, and onDestroy drops both listeners.
 */
package com.oblavan.base.components.riddles;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavan.base.JDPLocationManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.def.R;

import java.util.ArrayList;

/**
 * Location answer with a compass (type 6): while the player walks, the needle points to the
 * nearest goal of getGoalLocations() and the distance is shown. A fix that isCorrectLocation
 * judges 1 is a right answer. The answer button asks for the judgement now: anything but 1 is a
 * wrong answer (jdp_GpsNo by default), and a retry goes on walking. Layout jdp_answercompass.
 */
public class AnswerLocationCompassActivity extends AnswerScreenActivity implements JDPLocationManager.JDPLocationRequestListener, SensorEventListener {
	ImageView needle;
	TextView distanceText;
	/**
	 * Latest fix from locationReceived. check() judges this one, so pressing the button before any
	 * fix arrives counts as wrong.
	 */
	Location lastLocation;
	/** Device heading in degrees from north. */
	float heading = 0;
	SensorManager sensorManager;

	public static void launch(RiddleAnswer ra) {
		start(ra, AnswerLocationCompassActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jdp_answercompass);
		needle = (ImageView) findViewById(R.id.jdp_compass_needle);
		distanceText = (TextView) findViewById(R.id.jdp_distance);
		((TextView) findViewById(R.id.jdp_title)).setText(Settings.getString(R.string.jdp_Compass));
		((ImageButton) findViewById(R.id.jdp_exitbutton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userActionExit();
			}
		});
		Button check = (Button) findViewById(R.id.jdp_actionbutton);
		check.setText(Settings.getString(R.string.jdp_Answer));
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check();
			}
		});

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Without a rotation vector sensor no listener is registered and heading stays 0, so the
		// needle shows the bearing from north instead of from the device.
		Sensor rotation = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (rotation != null) sensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_UI);

		JDPLocationManager.getInstance().startListening(permissionsManager, this, 20.0f, 20.0f, 1.0f);
		activityCreateEndActions(this);
	}

	/** The answer button: the last fix is judged now. */
	void check() {
		// Once the answer is over, the button does nothing.
		if (answer.controller.isOver()) return;
		if (lastLocation != null && answer.controller.isCorrectLocation(lastLocation) == 1) {
			JDPLocationManager.getInstance().stopListening(this);
			right();
		} else {
			wrong();
		}
	}

	@Override
	public void locationReceived(Location location) {
		if (location == null || answer.controller.isOver()) return;
		lastLocation = location;
		Location nearest = null;
		ArrayList<Location> goals = answer.controller.getGoalLocations();
		for (Location goal : goals) {
			// Linear scan for the closest goal; on equal distances the earlier goal stays. An
			// empty goal list leaves nearest null and the display unchanged.
			if (nearest == null || location.distanceTo(goal) < location.distanceTo(nearest)) nearest = goal;
		}
		if (nearest != null) {
			distanceText.setText(Math.round(location.distanceTo(nearest)) + " m");
			// bearingTo gives degrees east of north; subtracting the heading turns that into a
			// screen rotation. For example, a goal at bearing 90 with the device facing 30 turns
			// the needle 60 degrees.
			needle.setRotation(location.bearingTo(nearest) - heading);
		}
		// Every fix is judged, so walking into a goal answers without the button.
		if (answer.controller.isCorrectLocation(location) == 1) {
			JDPLocationManager.getInstance().stopListening(this);
			right();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] matrix = new float[9];
		float[] orientation = new float[3];
		SensorManager.getRotationMatrixFromVector(matrix, event.values);
		SensorManager.getOrientation(matrix, orientation);
		// The azimuth from getOrientation is in radians from -pi to pi, so heading runs from -180
		// to 180 degrees.
		heading = (float) Math.toDegrees(orientation[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		JDPLocationManager.getInstance().stopListening(this);
		// Both listeners are removed before the superclass teardown.
		if (sensorManager != null) sensorManager.unregisterListener(this);
		super.onDestroy();
	}
}
