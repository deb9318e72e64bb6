package com.oblavan.townplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblavan.Player;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.components.SplashViewActivity;
import com.oblavan.stubserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The portal's join view: the code typed, or none, gets the app's answer; a code that names a game
 * downloads it and starts it (the game-server stand-in answers the search and the download).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Furet3JoinViewTest {

	private EditText code;
	private Button join;

	@Before
	public void openPortal() {
		GameServer.ensureStarted();
		PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
		View root = portal.getWindow().getDecorView();
		code = (EditText) root.findViewById(Settings.getResourceId("jdp_codefield"));
		join = (Button) root.findViewById(Settings.getResourceId("jdp_joinbtn"));
	}

	private String answer() throws InterruptedException {
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("the join gets an answer", dialog);
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void noCodeAsksForOne() throws Exception {
		code.setText("  ");
		join.performClick();
		assertEquals(Settings.getString("jdp_JoinSessionId"), answer());
	}

	@Test
	public void codeOfAGameDownloadsAndStartsIt() throws Exception {
		// The stand-in's circuit 502 has the word "arena" among its keywords.
		code.setText("arena");
		join.performClick();
		Intent started = Player.nextStarted();
		assertEquals(SplashViewActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("gameScreen", false));
		assertTrue(Settings.getInstance().isCircuitOwnedAndDownloaded(502));
	}

	@Test
	public void unknownCodeIsSaidUnknown() throws Exception {
		code.setText("NOSUCHSESSION42");
		join.performClick();
		assertEquals(Settings.getString("jdp_NoResults"), answer());
	}
}
