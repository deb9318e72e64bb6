package com.oblavan.base.components.panorama;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;

/**
 * Entry of a panorama answer: picks how the panorama is calibrated, then plays it. With a
 * gyroscope and an accelerometer the horizon is calibrated from the accelerometer when the
 * panorama starts; otherwise the panorama runs in finger mode, level, facing yaw 0. The offsets
 * are PanoramaActivity's defaults (0, 0.5).
 */
public class PanoramaCalibrageActivity {

	public static void playPanoramaCalibrage(String json, RiddleAnswer answer) {
		SensorManager sensorManager = (SensorManager) Settings.getInstance().applicationContext.getSystemService(Context.SENSOR_SERVICE);
		boolean calibrateHorizon = PanoramaActivity.checkGyro() && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
		PanoramaActivity.playPanorama(json, 0, 0.5f, 0, 0, answer, calibrateHorizon);
	}
}
