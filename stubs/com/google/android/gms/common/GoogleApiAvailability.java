// Stand-in for Play services' GoogleApiAvailability: reports Play services present (0, SUCCESS)
// unless a test says otherwise through setAvailabilityForTest; for an error it offers a plain
// error dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
	// ConnectionResult codes.
	private static final int SUCCESS = 0;
	private static final int SERVICE_MISSING = 1;
	private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	private static final int SERVICE_DISABLED = 3;

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
	private static int availability = SUCCESS;

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	/** For tests: the code that isGooglePlayServicesAvailable answers from now on. */
	public static void setAvailabilityForTest(int code) {
		availability = code;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return availability;
	}

	/** Missing, out of date or disabled services can be fixed by the user (from the store). */
	public boolean isUserResolvableError(int errorCode) {
		return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == SERVICE_DISABLED;
	}

	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		String message;
		switch (errorCode) {
			case SERVICE_MISSING:
				message = "This app needs Google Play services, which your device lacks.";
				break;
			case SERVICE_VERSION_UPDATE_REQUIRED:
				message = "This app needs a newer version of Google Play services.";
				break;
			case SERVICE_DISABLED:
				message = "This app needs Google Play services, which are disabled.";
				break;
			default:
				message = "Google Play services are unavailable (error " + errorCode + ").";
		}
		return new AlertDialog.Builder(activity)
				.setTitle("Google Play services")
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
