// Stand-in for Firebase's FirebaseApp: Firebase is not on this build's class path and its servers
// are not rebuilt. There is one default app, always there, as when the google-services config is
// bundled; getInstance() hands it out.
package com.google.firebase;

public class FirebaseApp
{
	private static final FirebaseApp DEFAULT = new FirebaseApp();

	private FirebaseApp()
	{
	}

	public static FirebaseApp getInstance()
	{
		return DEFAULT;
	}
}
