/*
 * Hosts the bag fragment as the whole screen and publishes itself in PlayingManager so other code
 * can reach it. When a circuit download result arrives, it broadcasts a library change, launches
 * that circuit and finishes the engine activity that was current before the launch. Key presses
 * and the options menu go to the current engine activity.
 */
package com.oblavan.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.network.CircuitDownloader;

public class BagActivity extends JDPActivity implements CircuitDownloader.ResultCircuit {

	@Override
	public void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);
		
		// Create the list fragment and add it as our sole content.
		
		fragment = new BagFragment();
		addFragment(android.R.id.content, fragment, "");
		
		PlayingManager.getInstance().bagActivity = this;
		
		activityCreateEndActions(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The reference is cleared only if it still points here, so a newer BagActivity that
		// already replaced it keeps its registration.
		if (PlayingManager.getInstance().bagActivity == this) {
			PlayingManager.getInstance().bagActivity = null;
		}
	}

	@Override
	public void resultCircuit(Circuit circuit) {
		// A null circuit means there is no result, and nothing happens.
		if (circuit != null) {
			Intent intent = new Intent();
	        intent.setAction("com.oblavan.base.LIBRARY_CHANGED");        
	        sendBroadcast(intent);
			
			// Captured before launchGame so that the activity finished below is the one from
			// before the launch, even if launching stores a new one.
			EngineActivity currentEngineActivity = PlayingManager.getInstance().engineActivity;
			
			PlayingManager.getInstance().launchGame(circuit.ID, -1, null, false, false);
			
			// TODO cette manière de faire n'est pas du tout viable
			if (currentEngineActivity != null) {
				currentEngineActivity.finish();
			}
		}
	}

	public void showObjectFromRoot(BagObject object, boolean animate) {
		// Returns the flipper to its root without animation, then shows the object on top of it.
		getEngineFlipperFragment().root(false);
		getEngineFlipperFragment().showObject(object, animate);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no engine activity the key is reported as unhandled; otherwise the engine
		// activity's answer is returned.
		if (PlayingManager.getInstance().engineActivity == null) {
			return false;
		}
		return PlayingManager.getInstance().engineActivity.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void openOptionsMenu() {
		// The menu is the engine activity's; with none, nothing opens.
		if (PlayingManager.getInstance().engineActivity != null)
			PlayingManager.getInstance().engineActivity.openOptionsMenu();
	}
	
}
