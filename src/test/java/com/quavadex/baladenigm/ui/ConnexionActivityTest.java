/*
 * Drives the sign-in screen under Robolectric and waits for the answers that arrive from HTTP
 * calls, either from the game server started by GameServer.ensureStarted or from a client whose
 * requests cannot get through. In each test a portal activity is set up before the screen itself.
 * In the second test the shared static client of BaladenigmWebServices is swapped by reflection
 * and put back in a finally block, so later tests find the client they expect.
 */
package com.quavadex.baladenigm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.Settings;
import com.oblavan.stubserver.GameServer;
import com.quavadex.baladenigm.logic.BaladenigmWebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Baladenigm sign-in screen: a wrong password is refused, an unlock code brings its circuit, a
 * server out of reach is said.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnexionActivityTest {

	/**
	 * The helper idles the main looper and sleeps 50 ms, up to 300 times or about 15 s, so that
	 * callbacks posted from the HTTP threads get run. It then fails if the condition still does
	 * not hold.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void aWrongPasswordIsRefusedAndACodeDownloadsItsCircuit() throws Exception {
		GameServer.ensureStarted();
		Robolectric.buildActivity(PortalActivity.class).setup();
		final ConnexionActivity screen = Robolectric.buildActivity(ConnexionActivity.class).setup().get();
		final TextView error = (TextView) screen.findViewById(Settings.getResourceId("jdp_error"));

		((EditText) screen.findViewById(Settings.getResourceId("jdp_editemail"))).setText("carol");
		((EditText) screen.findViewById(Settings.getResourceId("jdp_editpassword"))).setText("wrong");
		screen.findViewById(Settings.getResourceId("jdp_btnconnect")).performClick();
		// The refusal comes back asynchronously, so the test polls until the error field has any
		// text.
		waitFor(() -> error.getText().length() > 0);
		assertEquals(Settings.getString("jdp_ConnexionError"), error.getText().toString());

		((EditText) screen.findViewById(Settings.getResourceId("jdp_codefield"))).setText("colosseum");
		screen.findViewById(Settings.getResourceId("jdp_codebtn")).performClick();
		// The test waits first for circuit 502 to be owned and downloaded for the code, and then
		// for the screen to close itself.
		waitFor(() -> Settings.getInstance().isCircuitOwnedAndDownloaded(502));
		waitFor(screen::isFinishing);
	}

	@Test
	public void aServerOutOfReachIsSaidToTheCodeAndTheLogin() throws Exception {
		Robolectric.buildActivity(PortalActivity.class).setup();
		final ConnexionActivity screen = Robolectric.buildActivity(ConnexionActivity.class).setup().get();
		final TextView error = (TextView) screen.findViewById(Settings.getResourceId("jdp_error"));
		// no network: the requests go through a proxy that nothing answers
		AsyncHttpClient offline = new AsyncHttpClient();
		offline.setProxy("127.0.0.1", 9);
		// With zero retries the failure is reported after the first attempt, not after repeated
		// tries.
		offline.setMaxRetriesAndTimeout(0, 0);
		Field client = BaladenigmWebServices.class.getDeclaredField("client");
		client.setAccessible(true);
		// The original client is kept before the swap so that the finally block can restore it.
		Object online = client.get(null);
		client.set(null, offline);
		try {
			((EditText) screen.findViewById(Settings.getResourceId("jdp_codefield"))).setText("colosseum");
			screen.findViewById(Settings.getResourceId("jdp_codebtn")).performClick();
			waitFor(() -> error.getText().length() > 0);
			assertEquals(Settings.getString("jdp_ConnexionError"), error.getText().toString());

			((EditText) screen.findViewById(Settings.getResourceId("jdp_editemail"))).setText("carol");
			((EditText) screen.findViewById(Settings.getResourceId("jdp_editpassword"))).setText("secret");
			screen.findViewById(Settings.getResourceId("jdp_btnconnect")).performClick();
			// This is checked right after the click, before any answer: starting a login clears
			// the error left by the failed code.
			assertEquals("", error.getText().toString());
			waitFor(() -> error.getText().length() > 0);
			// The login to the server that cannot be reached ends in the same connection error as
			// the code did.
			assertEquals(Settings.getString("jdp_ConnexionError"), error.getText().toString());
		} finally {
			client.set(null, online);
		}
	}
}
