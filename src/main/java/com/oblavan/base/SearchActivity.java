package com.oblavan.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ViewFlipper;

import com.oblavan.base.components.portal.GamesView;

/**
 * The portal's search tab: the library and the portal's circuits, found with the search bar, in
 * a GamesView at the root of the page's flipper.
 */
public class SearchActivity extends PortalFlipperActivity implements ApplicationNotifiable {

	protected GamesView gamesView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Settings.getLayoutId("jdp_search"));
		flipper = (ViewFlipper) findViewById(Settings.getResourceId("jdp_searchviewflipper"));
		gamesView = new GamesView(this, null, true);
		push(gamesView, false);
		activityCreateEndActions(this);
	}

	@Override
	protected void registerReceiver() {
		super.registerReceiver();
		registerLibraryChanged(this);
	}

	/**
	 * On the list, Back first goes back to the previous query.
	 */
	@Override
	public boolean back() {
		if (flipper.getDisplayedChild() == 0 && gamesView != null)
			return gamesView.back();
		return super.back();
	}

	@Override
	public void event(String action, Intent intent) {
		if (action.equals("com.oblavan.base.LIBRARY_CHANGED") && gamesView != null)
			gamesView.updateMyGames();
	}
}
