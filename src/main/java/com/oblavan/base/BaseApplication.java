/*
 * Application subclass that starts the Maps SDK, initialises AppManager, stores a static instance
 * and context, and on request clears the stored application-tutorial flag. It counts started minus
 * stopped activities to track foreground and background, and forwards each transition to
 * PushManager and JDPLocationManager. getInstance throws until onCreate has set the instance.
 */
package com.oblavan.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.oblavan.argame.engine.Core;
import com.oblavan.base.push.PushManager;
import com.oblavan.utils.Debug;
import com.oblavan.utils.Files;
import com.oblavan.utils.JDPEventLogger;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;

public class BaseApplication extends Application  implements Application.ActivityLifecycleCallbacks, OnMapsSdkInitializedCallback {

	private static BaseApplication instance;

	/**
	 * True from the start, before any activity has started.
	 */
	protected boolean appIsInForeground = true;

	/**
	 * Number of activities started and not yet stopped.
	 */
	private int activityReferences = 0;

	public static BaseApplication getInstance() {
		checkInstance();
		return instance;
	}

	private static void checkInstance() {
		if (instance == null)
			throw new IllegalStateException("Application not created yet!");
	}

	@Override
	public void onCreate() {
		Log.d("INFO", "BaseApplication onCreate");

		// Asks for the LATEST renderer; onMapsSdkInitialized reports the renderer actually used.
		MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);

		registerActivityLifecycleCallbacks(this);

		// Runs before instance and context are set, so getInstance would throw and getContext
		// return null inside AppManager.onCreate.
		AppManager.getInstance().onCreate(this);
		
		super.onCreate();

		context = getApplicationContext();

		JDPEventLogger.getInstance().addEvent("Base Application started");

		instance = this;
		if (AppManager.LAUNCH_APPLICATION_TUTO_EVERY_LAUNCH) {
			SharedPreferences prefs = Settings.getInstance().applicationContext.getSharedPreferences("tutos", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("showTutoApplication");
			// commit writes synchronously, so the key is gone before any activity reads the prefs.
			editor.commit();
		}

		Log.d("FURET", "isDebugBuild=" + Debug.isDebugBuild());
	}
	
	@Override
	public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
		switch (renderer) {
			case LATEST:
				Log.d("MapsDemo", "The latest version of the maps renderer is used.");
				break;
			case LEGACY:
				Log.d("MapsDemo", "The legacy version of the maps renderer is used.");
				break;
		}
	}

	private void test() {
		String json = Files.getStringFromAsset(context, "ar.json");
		if (json != null) {
			Core core = new Core(json, true);
			String error = core.checkValidity();
			Log.d("ARTEST", error);
		}
	}
	
	@Override
	public void onTerminate() {
	    AppManager.getInstance().onTerminate();
	    super.onTerminate();
	}
	
	/**
	 * Returns heap headroom as max heap minus used, where used is total minus free: max 256 MB,
	 * total 100 and free 20 give 176 MB. The system's availMem is only logged. It needs context,
	 * which is set in onCreate.
	 */
	public static long getMemory() {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
	    activityManager.getMemoryInfo(memoryInfo);

	    long availableMem = memoryInfo.availMem;
	    
	    Runtime runtime = Runtime.getRuntime();     
        long usedMem=(runtime.totalMemory() - runtime.freeMemory()); 
        long maxHeapSize=runtime.maxMemory(); 
        long availHeapSize = maxHeapSize - usedMem; 
	    
        Log.d("TMP", "RAM available " + availableMem + " heapAvailable " + availHeapSize);
                
        return availHeapSize;
	}
	
    private static Context context;

    public static Context getContext() {
        return context;
    }
    
    public boolean isAppInForeground() {
		return appIsInForeground;
	}
    
    private void appEntersForeground() {
    	appIsInForeground = true;
		PushManager.getInstance().appEntersForeground();
		JDPLocationManager.getInstance().appEntersForeground();
	}

	private void appEntersBackground() {
		appIsInForeground = false;
		PushManager.getInstance().appEntersBackground();
		JDPLocationManager.getInstance().appEntersBackground();
	}

	private boolean isActivityChangingConfigurations = false;

	@Override
	public void onActivityStarted(Activity activity) {
		// Foreground starts only on the 0 to 1 transition, and not when the last stop was a
		// configuration change.
		if (++activityReferences == 1 && !isActivityChangingConfigurations) {
			appEntersForeground();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// On rotation the stop drops the count to 0 with the flag true, so no background; the
		// restart brings it back to 1 with the flag still true, so no foreground either.
		isActivityChangingConfigurations = activity.isChangingConfigurations();
		if (--activityReferences == 0 && !isActivityChangingConfigurations) {
			appEntersBackground();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

	@Override
	public void onActivityResumed(Activity activity) {}

	@Override
	public void onActivityPaused(Activity activity) {}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

	@Override
	public void onActivityDestroyed(Activity activity) {}
}
