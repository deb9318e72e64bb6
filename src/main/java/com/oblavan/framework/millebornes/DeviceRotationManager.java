package com.oblavan.framework.millebornes;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.ar.sceneform.math.Vector3;

/**
 * Follows the device's rotation through the rotation-vector sensor and hands its Euler angles
 * (azimuth, pitch, roll in radians, as SensorManager.getOrientation gives them) to a listener on
 * the UI thread.
 */
public class DeviceRotationManager implements SensorEventListener {

    public interface DeviceRotationManagerListener {
        void deviceRotationChanged(float[] orientationEuler);
    }

    private final SensorManager mSensorManager;
    private final Sensor mRotationSensor;
    private final DeviceRotationManagerListener mListener;
    private final float[] mRotationMatrix = new float[9];

    public DeviceRotationManager(Activity activity, DeviceRotationManagerListener listener) {
        mListener = listener;
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        mRotationSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    public boolean isSupported() {
        return mRotationSensor != null;
    }

    public void start() {
        if (isSupported()) {
            // No handler given: events arrive on the main thread.
            mSensorManager.registerListener(this, mRotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (isSupported()) {
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * The rear camera's look direction in a world with y up, x east and z south, from the Euler
     * angles. It is minus the third column of the rotation matrix Rz(-azimuth).Rx(-pitch).Ry(roll)
     * that getOrientation decomposes. Held upright facing north, it is (0, 0, -1).
     */
    public Vector3 getDeviceLookDirection(float[] orientationEuler) {
        double a = orientationEuler[0], p = orientationEuler[1], r = orientationEuler[2];
        float east = (float) -(Math.sin(r) * Math.cos(a) + Math.cos(r) * Math.sin(p) * Math.sin(a));
        float north = (float) -(-Math.sin(r) * Math.sin(a) + Math.cos(r) * Math.sin(p) * Math.cos(a));
        float up = (float) -(Math.cos(r) * Math.cos(p));
        return new Vector3(east, up, -north);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
            float[] orientation = new float[3];
            SensorManager.getOrientation(mRotationMatrix, orientation);
            mListener.deviceRotationChanged(orientation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
