package com.oblavan.townplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.oblavan.Player;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.components.SplashViewActivity;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.stubserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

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

	@After
	public void endGame() {
		// The next test starts the app afresh, with no game on.
		PlayingManager.getInstance().engineActivity = null;
	}

	@Test
	public void noCodeAsksForOne() throws Exception {
		code.setText("  ");
		join.performClick();
		assertEquals(Settings.getString("jdp_JoinSessionId"), Player.popup());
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
		assertEquals(Settings.getString("jdp_NoResults"), Player.popup());
	}

	/** The flat position of the session in the portal's list of sessions, or -1. */
	private static int session(Activity portal, int circuitId) {
		ExpandableListView list = (ExpandableListView) portal.findViewById(Settings.getResourceId("jdp_gameslistview"));
		ExpandableListAdapter sessions = list.getExpandableListAdapter();
		for (int i = 0; i < sessions.getChildrenCount(0); i++)
			if (((CircuitShort) sessions.getChild(0, i)).ID == circuitId)
				return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i));
		return -1;
	}

	/** Taps the session in the portal's list: its page shows, with the page's action. */
	private static View openSession(Activity portal, int circuitId) {
		ExpandableListView list = (ExpandableListView) portal.findViewById(Settings.getResourceId("jdp_gameslistview"));
		list.performItemClick(null, session(portal, circuitId), 0);
		return portal.findViewById(Settings.getResourceId("jdp_action"));
	}

	@Test
	public void aSessionTappedOpensItsPageWherePlayPlaysIt() throws Exception {
		// The stand-in's circuits 510 and 511 have the words "velarium" and "hypogeum".
		Activity portal = Player.start();
		Player.join(portal, "velarium");
		Player.join(portal, "hypogeum");
		Player.settle();
		assertTrue(session(portal, 510) >= 0 && session(portal, 511) >= 0);

		openSession(portal, 510).performClick();
		Player.follow(Player.nextStarted(), null);
		assertEquals(510, PlayingManager.getInstance().playedCircuit.ID);
		assertEquals("Velarium session", ((TextView) portal.findViewById(Settings.getResourceId("jdp_title"))).getText().toString());
	}

	/** Chooses the option in the portal's menu, opened with the nav bar's menu button, and confirms it. */
	private static void chooseInMenu(Activity portal, String option) {
		View menuButton = portal.findViewById(Settings.getResourceId("jdp_navbarmenu"));
		assertTrue(menuButton.isShown());
		menuButton.performClick();
		ViewGroup items = (ViewGroup) portal.findViewById(Settings.getResourceId("jdp_sidemenu"));
		for (int i = 0; i < items.getChildCount(); i++)
			if (((TextView) items.getChildAt(i).findViewById(Settings.getResourceId("jdp_sidemenutext"))).getText().toString().equals(Settings.getString(option)))
				items.getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theMenuOfASessionsPageRestartsItThenDeletesIt() throws Exception {
		Activity portal = Player.start();
		Player.join(portal, "velarium");
		PlayingManager.getInstance().playedCircuit.controller.addGold(5);
		PlayingManager.getInstance().savePlayedCircuitProgress();
		Player.settle();
		openSession(portal, 510);

		chooseInMenu(portal, "jdp_Restart");
		Player.follow(Player.nextStarted(), null);
		assertEquals(0, PlayingManager.getInstance().playedCircuit.controller.getGoldAmount());

		chooseInMenu(portal, "jdp_Delete");
		Player.settle();
		assertFalse(Settings.getInstance().isCircuitOwnedAndDownloaded(510));
		assertEquals(-1, session(portal, 510));
	}

	@Test
	public void aPaidGameIsRefusedUnpaid() throws Exception {
		// The stand-in's circuit 512 ("denarius") is sold in the app; the store answers unpaid.
		View portal = Player.start().getWindow().getDecorView();
		((EditText) portal.findViewById(Settings.getResourceId("jdp_codefield"))).setText("denarius");
		portal.findViewById(Settings.getResourceId("jdp_joinbtn")).performClick();
		assertEquals(String.format(Settings.getString("jdp_BuyProblem"), "store unavailable"), Player.popup());
		assertFalse(Settings.getInstance().isCircuitOwned(512));
	}
}
