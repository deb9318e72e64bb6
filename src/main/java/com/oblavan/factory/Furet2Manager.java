package com.oblavan.factory;

import android.app.Activity;

import com.oblavan.base.FlipperActivity;
import com.oblavan.base.LocalLoginManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.WebViewActivity;
import com.oblavan.base.components.portal.GenericConnexionActivity;

/**
 * Furet 2 (game factory) account helpers: sends the player to the sign-in screen when a page
 * needs an account, and to the factory's sign-up page.
 */
public class Furet2Manager {

	private static final Furet2Manager INSTANCE = new Furet2Manager();

	private Furet2Manager() {
	}

	public static Furet2Manager getInstance() {
		return INSTANCE;
	}

	/**
	 * @return true when the player is not signed in: the sign-in screen has been opened instead.
	 */
	public boolean goSignInIfNeeded(FlipperActivity activity) {
		if (LocalLoginManager.getInstance().isLoggedIn()) {
			return false;
		}
		Activity from = activity;
		if (from == null) {
			from = Settings.getInstance().portalActivity;
		}
		GenericConnexionActivity.launchFrom(from);
		return true;
	}

	public void goSignUp() {
		WebViewActivity.showUrl("https://portal.example/user/registermobile");
	}
}
