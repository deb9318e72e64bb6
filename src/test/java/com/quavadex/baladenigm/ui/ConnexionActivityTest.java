package com.quavadex.baladenigm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavan.base.PortalActivity;
import com.oblavan.base.Settings;
import com.oblavan.stubserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Baladenigm sign-in screen: a wrong password is refused, an unlock code brings its circuit. */
@RunWith(RobolectricTestRunner.class)
public class ConnexionActivityTest {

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
		waitFor(() -> error.getText().length() > 0);
		assertEquals(Settings.getString("jdp_ConnexionError"), error.getText().toString());

		((EditText) screen.findViewById(Settings.getResourceId("jdp_codefield"))).setText("colosseum");
		screen.findViewById(Settings.getResourceId("jdp_codebtn")).performClick();
		waitFor(() -> Settings.getInstance().isCircuitOwnedAndDownloaded(502));
		waitFor(screen::isFinishing);
	}
}
