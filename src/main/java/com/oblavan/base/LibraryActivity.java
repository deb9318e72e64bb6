package com.oblavan.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ViewFlipper;

import com.oblavan.base.components.portal.GamesView;

/**
 * The portal's library tab: the circuits of the library, newest first, in a GamesView without
 * search bar at the root of the page's flipper. It is read again when the library changes.
 */
public class LibraryActivity extends PortalFlipperActivity implements ApplicationNotifiable {

	protected GamesView gamesView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Settings.getLayoutId("jdp_library"));
		flipper = (ViewFlipper) findViewById(Settings.getResourceId("jdp_libraryviewflipper"));
		gamesView = new GamesView(this, Settings.getInstance().getLibraryShortCircuitsReverse(), false, false, "", false, -1, -1, -1);
		push(gamesView, false);
		activityCreateEndActions(this);
	}

	@Override
	protected void registerReceiver() {
		super.registerReceiver();
		registerLibraryChanged(this);
	}

	@Override
	public void event(String action, Intent intent) {
		if (action.equals("com.oblavan.base.LIBRARY_CHANGED") && gamesView != null)
			gamesView.updateWithData(Settings.getInstance().getLibraryShortCircuitsReverse());
	}
}
