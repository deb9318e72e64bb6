package com.oblavan.base;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.oblavan.furetutils.components.NavBarView;

/**
 * A portal page that stacks its views in a flipper (a list, then a circuit page...): the portal
 * nav bar, with the back button while a view can be popped, Back pops, and the options menu is
 * the portal's. registerReceiver() is the hook where a page registers its ActivityReceiver; the
 * receiver is released with the page.
 */
public class PortalFlipperActivity extends FlipperActivity {

	protected ActivityReceiver receiver;

	@Override
	public void initNavBar(NavBarView navBarView) {
		super.initNavBar(navBarView);
		Settings.initPortalNavBar(navBarView);
		updateNavBarButtons();
	}

	@Override
	protected void updateNavBarButtons(NavBarView navBar) {
		if (flipper != null && canPop())
			navBar.showBackButton();
		else
			navBar.hideBackButton();
	}

	protected void registerReceiver() {
	}

	/**
	 * Registers the page's receiver (made once, for notifiable) for the library's changes, only
	 * for this app's broadcasts.
	 */
	protected void registerLibraryChanged(ApplicationNotifiable notifiable) {
		if (receiver == null)
			receiver = new ActivityReceiver(notifiable);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			registerReceiver(receiver, new IntentFilter("com.oblavan.base.LIBRARY_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, new IntentFilter("com.oblavan.base.LIBRARY_CHANGED"));
	}

	/**
	 * Pops the top view; false when there is nothing to pop.
	 */
	public boolean back() {
		if (flipper != null && canPop() && isStable()) {
			return pop(true);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (back())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void openOptionsMenu() {
		if (Settings.getInstance().portalActivity != null)
			Settings.getInstance().portalActivity.openOptionsMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// never registered
			}
		}
		super.onDestroy();
	}
}
