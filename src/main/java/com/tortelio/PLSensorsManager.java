/*
 * Tracks device rotation by integrating gyroscope angular velocity into two accumulated angles and
 * publishing them as the public pitch and yaw in degrees. startSensorialRotation must run first
 * with an activity. It gets the SensorManager, registers the gyroscope listener and then the
 * orientation-sensor listener, and resets the angles. Each orientation-sensor event re-reads the
 * activity's screen orientation. When that orientation changes, the accumulated angles are
 * re-mapped so that pitch and yaw keep their values. stopSensorialRotation unregisters the
 * listeners and drops the activity and the manager. A shared instance comes from getInstance.
 */
package com.tortelio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import com.tortelio.enumerations.PLSensorialRotationType;
import com.tortelio.ios.enumerations.UIDeviceOrientation;
import com.tortelio.utils.PLLog;

public class PLSensorsManager implements SensorEventListener {
	/**
	 * Degrees, rewritten on each gyroscope sample after the first. They accumulate without
	 * wrapping, so a full turn reads 360 rather than 0.
	 */
	public float pitch = 0;
	public float yaw = 0;
	int debugPitchYaw = 0;
	/**
	 * Accumulated radians around the sensor's x and y axes, in the device frame. They are reset to
	 * zero on each fresh start.
	 */
	private float mGyroscopeRotationX;
	private float mGyroscopeRotationY;
	/**
	 * Sensor timestamp in nanoseconds of the previous gyroscope sample. Zero means no sample has
	 * arrived yet.
	 */
	private long mGyroscopeLastTime;
	
	private boolean mIsValidForSensorialRotation;
	private PLSensorialRotationType mSensorialRotationType;
	private UIDeviceOrientation mCurrentDeviceOrientation;
	private SensorManager mSensorManager=null;
	/**
	 * Lazily created by getInstance, although the public constructor can still create separate
	 * instances.
	 */
	static PLSensorsManager instance = null;

	public static PLSensorsManager getInstance()
	{
		if(instance == null)
			instance = new PLSensorsManager();
		
		return instance;
	}

	
	/**
	 * True from a successful startSensorialRotation until stopSensorialRotation.
	 */
	public boolean isValidForSensorialRotation()  { return mIsValidForSensorialRotation; }
	protected PLSensorialRotationType getSensorialRotationType() { return mSensorialRotationType; }
	
	/**
	 * Always returns false and changes no state.
	 */
	public boolean updateInitialSensorialRotation(){
		//do nothing so far
		return false;
	}

	public PLSensorsManager(){
		super();
		
		mSensorialRotationType = PLSensorialRotationType.PLSensorialRotationTypeUnknow;
		mCurrentDeviceOrientation = UIDeviceOrientation.UIDeviceOrientationPortrait;
	}
	
	protected boolean activateGyroscope(){
		// registerListener returns false when getDefaultSensor finds no gyroscope. A null manager
		// short-circuits to false, so false means rotation cannot start.
		return mSensorManager != null && mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
	}

	protected void deactivateGyroscope(){
        if(mSensorManager != null) mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
	}

	protected boolean activateOrientation(){
        if(mSensorManager != null && mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI))
            return true;
        PLLog.debug("PLView::activateOrientation", "Orientation sensor is not available on the device!");
        return false;
	}
    
	protected void deactiveOrientation(){
        if(mSensorManager != null) mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
	}

	Activity activity;
	public boolean startSensorialRotation(Activity activity){
		this.activity = activity;
		// When already running, only the stored orientation is refreshed against the given
		// activity. Listeners and angles are kept.
		if(mIsValidForSensorialRotation){
			checkOrientationChanged();
			return true;
		}else{
            //gyroscope
            mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if(activateGyroscope()){
	            // Zero makes the next gyroscope sample only record its timestamp, so nothing is
	            // integrated across the gap since an earlier session.
	            mGyroscopeLastTime = 0;
				mGyroscopeRotationX = mGyroscopeRotationY = 0.0f;				
				mSensorialRotationType = PLSensorialRotationType.PLSensorialRotationTypeGyroscope;
				mIsValidForSensorialRotation = true;
				
				// The result is ignored. Without the orientation sensor the gyroscope still
				// integrates, but screen rotation is only noticed on a later start call.
				activateOrientation();
				return true;
			}
			return false;
		}
	}

	protected UIDeviceOrientation getActivityOrientation(){
		// Combines the configuration's portrait or landscape flag with the display rotation. For
		// example, landscape with ROTATION_90 gives LandscapeLeft, and landscape with ROTATION_270
		// gives LandscapeRight.
		int orientation = this.activity.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			int rotation = this.activity.getWindowManager().getDefaultDisplay().getOrientation();
	        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) 
	            return UIDeviceOrientation.UIDeviceOrientationPortrait;
	        else if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270)
	        	return UIDeviceOrientation.UIDeviceOrientationPortraitUpsideDown;
		}
		else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
	        int rotation = this.activity.getWindowManager().getDefaultDisplay().getOrientation();
	        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) 
	            return UIDeviceOrientation.UIDeviceOrientationLandscapeLeft;
	        else if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270)
	        	return UIDeviceOrientation.UIDeviceOrientationLandscapeRight;
		}
		
		// Any other configuration value keeps the last known orientation, so no change is
		// detected.
		return mCurrentDeviceOrientation; 
	}
	
	protected void checkOrientationChanged(){
		//get device orientation
		UIDeviceOrientation newOrientation = getActivityOrientation();
		
		// The angles are converted before the field is overwritten, because the conversion needs
		// both the old and the new orientation.
		if(mCurrentDeviceOrientation != newOrientation){
			//compensate gyroscope rotation
			if(mIsValidForSensorialRotation){
				PLSensorialRotationType type = getSensorialRotationType();
				if(type == PLSensorialRotationType.PLSensorialRotationTypeGyroscope)
					updateGyroscopeRotationByOrientation(mCurrentDeviceOrientation, newOrientation);
			}
			//change current orientation
			mCurrentDeviceOrientation = newOrientation;
		}
	}
	
	public boolean stopSensorialRotation(){
		if(mIsValidForSensorialRotation){
			// Clearing the activity, and the manager below, makes the activate methods return
			// false until the next start.
			activity = null;
			mIsValidForSensorialRotation = false;
			if(mSensorialRotationType == PLSensorialRotationType.PLSensorialRotationTypeGyroscope)
				deactivateGyroscope();

			deactiveOrientation();
			
			mSensorManager = null;
			return true;
		}
		return false;
	}
	
	/**
	 * Rotates the accumulated (x, y) so that the formulas in onSensorChanged give the same pitch
	 * and yaw after the switch. Going from Portrait to LandscapeLeft, (0.2, 0.5) becomes (0.5,
	 * -0.2). Portrait pitch 0.2 and yaw -0.5 then come out of the LandscapeLeft formulas as
	 * -(-0.2)=0.2 and -0.5. Opposite orientations negate both values, and Unknown is handled like
	 * Portrait.
	 */
	protected void updateGyroscopeRotationByOrientation(UIDeviceOrientation oldOrientation, UIDeviceOrientation newOrientation){
		float aux;
		switch(oldOrientation){
			case UIDeviceOrientationPortrait:
			case UIDeviceOrientationUnknown:{
				switch(newOrientation){
					case UIDeviceOrientationPortraitUpsideDown:
						mGyroscopeRotationX = -mGyroscopeRotationX;
						mGyroscopeRotationY = -mGyroscopeRotationY;
						break;
					case UIDeviceOrientationLandscapeLeft:
						aux = mGyroscopeRotationX;
						mGyroscopeRotationX = mGyroscopeRotationY;
						mGyroscopeRotationY = -aux;
						break;
					case UIDeviceOrientationLandscapeRight:
						aux = mGyroscopeRotationX;
						mGyroscopeRotationX = -mGyroscopeRotationY;
						mGyroscopeRotationY = aux;
						break;
					default: break;
				}
				break;
			}
			case UIDeviceOrientationPortraitUpsideDown:{
				switch(newOrientation){
					case UIDeviceOrientationPortrait:
						mGyroscopeRotationX = -mGyroscopeRotationX;
						mGyroscopeRotationY = -mGyroscopeRotationY;
						break;
					case UIDeviceOrientationLandscapeLeft:
						aux = mGyroscopeRotationX;
						mGyroscopeRotationX = -mGyroscopeRotationY;
						mGyroscopeRotationY = aux;
						break;
					case UIDeviceOrientationLandscapeRight:
						aux = mGyroscopeRotationX;
						mGyroscopeRotationX = mGyroscopeRotationY;
						mGyroscopeRotationY = -aux;
						break;
					default: break;
				}
				break;
			}
			case UIDeviceOrientationLandscapeLeft:{
				switch(newOrientation){
					case UIDeviceOrientationPortrait:
					case UIDeviceOrientationUnknown:
						aux = mGyroscopeRotationX;
						mGyroscopeRotationX = -mGyroscopeRotationY;
						mGyroscopeRotationY = aux;
						break;
					case UIDeviceOrientationPortraitUpsideDown:
						aux = mGyroscopeRotationX;
						mGyroscopeRotationX = mGyroscopeRotationY;
						mGyroscopeRotationY = -aux;
						break;
					case UIDeviceOrientationLandscapeRight:
						mGyroscopeRotationX = -mGyroscopeRotationX;
						mGyroscopeRotationY = -mGyroscopeRotationY;
						break;
					default: break;
				}
				break;
			}
			case UIDeviceOrientationLandscapeRight:{
				switch(newOrientation){
					case UIDeviceOrientationPortrait:
					case UIDeviceOrientationUnknown:
						aux = mGyroscopeRotationX;
						mGyroscopeRotationX = mGyroscopeRotationY;
						mGyroscopeRotationY = -aux;
						break;
					case UIDeviceOrientationPortraitUpsideDown:
						aux = mGyroscopeRotationX;
						mGyroscopeRotationX = -mGyroscopeRotationY;
						mGyroscopeRotationY = aux;
						break;
					case UIDeviceOrientationLandscapeLeft:
						mGyroscopeRotationX = -mGyroscopeRotationX;
						mGyroscopeRotationY = -mGyroscopeRotationY;
						break;
					default: break;
				}
				break;
			}
			default: break;
		}
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		switch (event.sensor.getType()) {
			// Orientation events only trigger a re-read of the activity's orientation, and their
			// values are never used.
			case Sensor.TYPE_ORIENTATION: checkOrientationChanged();break;
			case Sensor.TYPE_GYROSCOPE:{
				// values[0] angultyVelocity around the x axis (roll) 
				// values[1] angularVelocity around the y axis (pitch)
				if(mGyroscopeLastTime != 0){
					// Converts nanoseconds to seconds, so samples 20,000,000 ns apart give dT
					// 0.02.
					float dT = (event.timestamp - mGyroscopeLastTime) * 0.000000001f;
					// replace long gaps between samples by a fixed time step
					if(dT > 1){
						dT = 0.025f;
					}
		
		            // Integrate around this axis with the time step.
		            mGyroscopeRotationX += values[0] * dT;
		            // Each angle grows by angular velocity in rad/s times elapsed seconds.
		            mGyroscopeRotationY += values[1] * dT;
		            
		            // radians to degrees, mapped to the current device orientation
		            switch (mCurrentDeviceOrientation) {
		        	case UIDeviceOrientationPortrait:
		        	case UIDeviceOrientationUnknown:
		        		pitch = mGyroscopeRotationX * 57.295776f;
		        		yaw = -mGyroscopeRotationY * 57.295776f;
		                break;
		            case UIDeviceOrientationPortraitUpsideDown:
		            	pitch = -mGyroscopeRotationX * 57.295776f;
		            	yaw = mGyroscopeRotationY * 57.295776f;
		                break;
		            case UIDeviceOrientationLandscapeLeft:
		            	pitch = -mGyroscopeRotationY * 57.295776f;
		            	yaw = -mGyroscopeRotationX * 57.295776f;
		                break;
		            case UIDeviceOrientationLandscapeRight:
		            	pitch = mGyroscopeRotationY * 57.295776f;
		            	yaw = mGyroscopeRotationX * 57.295776f;
		                break;
		            default:break;
		        }
				}
				
				// Stored on every sample, including the first, which is why the first sample after
				// a start only primes the timer.
				mGyroscopeLastTime = event.timestamp;
				break;
			}
			default: {
				break;
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
