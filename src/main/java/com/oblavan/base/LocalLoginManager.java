package com.oblavan.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the player's portal login (id and password) on the device, in the shared
 * preferences "locallogin", so a later session can log in again without asking.
 */
public class LocalLoginManager {

	private static final LocalLoginManager INSTANCE = new LocalLoginManager();

	private SharedPreferences prefs;

	private LocalLoginManager() {
	}

	public static LocalLoginManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		prefs = context.getSharedPreferences("locallogin", Context.MODE_PRIVATE);
	}

	public void loggedIn(String id, String pwd) {
		prefs.edit().putString("id", id).putString("pwd", pwd).commit();
	}

	public void loggedOut() {
		prefs.edit().remove("id").remove("pwd").commit();
	}

	public boolean isLoggedIn() {
		return prefs != null && prefs.getString("id", null) != null;
	}

	public String getId() {
		return prefs.getString("id", null);
	}

	public String getPwd() {
		return prefs.getString("pwd", null);
	}
}
