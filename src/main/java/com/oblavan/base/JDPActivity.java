package com.oblavan.base;

import android.app.Activity;

import com.oblavan.base.system.PermissionsManager;
import com.oblavan.furetutils.ExtendedActivity;
import com.oblavan.utils.JDPEventLogger;

/**
 * Base of the application's activities: the nav bar and fragment hooks of ExtendedActivity, a
 * PermissionsManager that receives this activity's permission results, and the actions every
 * activity runs at the end of its onCreate.
 */
public class JDPActivity extends ExtendedActivity {

	public PermissionsManager permissionsManager = new PermissionsManager(this);

	/**
	 * Called last in onCreate, also by activities that do not extend this class: crossfade on
	 * rotation, the volume keys drive the app's audio stream, and the start is logged.
	 */
	public static void activityCreateEndActions(Activity activity) {
		AppManager.setRotationAnimation(activity);
		activity.setVolumeControlStream(AppManager.getInstance().defaultAudioMode());
		JDPEventLogger.getInstance().addEvent("Created " + activity.getClass().getSimpleName());
	}

	/**
	 * The hosted fragment when it is an engine flipper, else null.
	 */
	public EngineFlipperFragment getEngineFlipperFragment() {
		if (fragment instanceof EngineFlipperFragment)
			return (EngineFlipperFragment) fragment;
		return null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
