/*
 * Drives the Lifework login view against the local GameServer: it fills the e-mail and code
 * fields, clicks the code button, and polls the JDPLifeworkManager singleton until the expected
 * member is signed in. The second sign-in reuses the same view and singleton. isConnected is
 * already true from the first login, so that wait checks for the member id changing to 32 instead.
 */
package com.oblavan.base.lifework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.oblavan.base.PortalActivity;
import com.oblavan.base.Settings;
import com.oblavan.stubserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Lifework login: e-mail and the code received sign the member in with the stand-in server,
 * a member with profiles or without.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeworkLoginTest {

	@Test
	public void theReceivedCodeSignsTheMemberIn() throws Exception {
		GameServer.ensureStarted();
		PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
		LifeworkLoginView view = new LifeworkLoginView(portal, -1);
		((EditText) view.findViewById(Settings.getResourceId("jdp_emailfield"))).setText("bob@example.org");
		((EditText) view.findViewById(Settings.getResourceId("jdp_codefield"))).setText("4242");
		view.findViewById(Settings.getResourceId("jdp_codebtn")).performClick();

		// Up to 200 rounds of draining the main looper and sleeping 50 ms, about 10 s in all, give
		// the background request and its main-thread callback time to finish; the assertion below
		// then fails if it never did.
		for (int i = 0; i < 200 && !JDPLifeworkManager.getInstance().isConnected(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(JDPLifeworkManager.getInstance().isConnected());
		assertEquals(31, JDPLifeworkManager.getInstance().memberId());

		// a member without profiles: the server's member object has no profiles array
		((EditText) view.findViewById(Settings.getResourceId("jdp_emailfield"))).setText("dave@example.org");
		((EditText) view.findViewById(Settings.getResourceId("jdp_codefield"))).setText("1717");
		view.findViewById(Settings.getResourceId("jdp_codebtn")).performClick();
		for (int i = 0; i < 200 && JDPLifeworkManager.getInstance().memberId() != 32; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(32, JDPLifeworkManager.getInstance().memberId());
	}
}
