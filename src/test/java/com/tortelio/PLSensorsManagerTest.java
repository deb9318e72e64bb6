package com.tortelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The panorama's gyroscope: angular speed integrated into pitch and yaw (degrees), a gap over
 * 1 s counted as one 25 ms step.
 */
@RunWith(RobolectricTestRunner.class)
public class PLSensorsManagerTest {

	@Test
	public void gyroscopeTurnsIntoPitchAndYaw() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(gyroscope);
		PLSensorsManager.instance = null;
		PLSensorsManager sensors = PLSensorsManager.getInstance();
		assertTrue(sensors.startSensorialRotation(activity));

		// Portrait: 0.5 rad/s around x for 1 s and -0.25 rad/s around y for 1 s.
		sensors.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(new float[]{0.5f, -0.25f, 0}).setTimestamp(1_000_000_000L).build());
		sensors.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(new float[]{0.5f, -0.25f, 0}).setTimestamp(2_000_000_000L).build());
		assertEquals(28.65f, sensors.pitch, 0.01f);
		assertEquals(14.32f, sensors.yaw, 0.01f);

		// 10 s without a reading: one 25 ms step, not 10 s.
		sensors.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(new float[]{4f, 0, 0}).setTimestamp(12_000_000_000L).build());
		assertEquals(28.65f + 5.73f, sensors.pitch, 0.01f);
		sensors.stopSensorialRotation();
	}
}
