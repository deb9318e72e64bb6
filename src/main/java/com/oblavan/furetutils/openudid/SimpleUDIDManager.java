package com.oblavan.furetutils.openudid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.oblavan.furetutils.libinterface.LibManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * A stable per-install device id in the OpenUDID style: 40 hex characters, made once (from the
 * device's ANDROID_ID when it has a usable one, else from a random UUID) and kept in the
 * application's preferences. Needs LibManager.init to have run.
 */
public class SimpleUDIDManager {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	// The ANDROID_ID shared by many devices of one buggy Android 2.2 batch.
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";

	private static SimpleUDIDManager instance;
	private String openUDID;

	public static synchronized SimpleUDIDManager getInstance() {
		if (instance == null)
			instance = new SimpleUDIDManager();
		return instance;
	}

	public synchronized String getOpenUDID() {
		if (openUDID == null) {
			Context context = LibManager.getInstance().getLibInterface().getApplicationContext();
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			openUDID = prefs.getString(PREF_KEY, null);
			if (openUDID == null) {
				String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (seed == null || seed.length() < 8 || seed.equals(BAD_ANDROID_ID))
					seed = UUID.randomUUID().toString();
				openUDID = sha1Hex(seed);
				prefs.edit().putString(PREF_KEY, openUDID).commit();
			}
		}
		return openUDID;
	}

	private static String sha1Hex(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
