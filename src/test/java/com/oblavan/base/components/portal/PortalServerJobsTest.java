/*
 * Exercises the portal screens against a local GameServer started once for the class. Each test
 * gets a fresh PortalActivity, drives a screen, then polls with waitFor or waitForSearch. Both
 * helpers alternate main-looper idling with real sleeps because the server's replies arrive
 * asynchronously. searchResult, listOf and tapSearchResult read and click the expandable results
 * list, whose group 1 holds the circuits. downloadFromThePage and chooseInSideMenu chain into the
 * download, update, restart and delete checks on circuit 502, whose files and progress persist in
 * app storage within a test.
 */
package com.oblavan.base.components.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.oblavan.base.FlipperActivity;
import com.oblavan.base.LocalLoginManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.SearchActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity;
import com.oblavan.base.components.WebViewActivity;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.stubserver.GameServer;
import com.oblavan.utils.Misc;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Circuit search, circuit pages, download, update, restart and delete, the user's games, sign-in and web pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PortalServerJobsTest {

	/**
	 * Built fresh before each test; several tests use it only as the context for the views they
	 * build.
	 */
	private PortalActivity portal;

	@BeforeClass
	public static void startServer() {
		// Runs once before any test of this class, so the server is up before the first request.
		GameServer.ensureStarted();
	}

	@Before
	public void openPortal() {
		portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
	}

	/**
	 * Polls up to 300 times, each round draining the main looper and then sleeping 50 ms, so about
	 * 15 s of real time. The final assert fails the test if the condition still does not hold.
	 */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static CircuitShort searchResult(GamesView view, int i) {
		ExpandableListAdapter a = ((ExpandableListView) view.findViewById(Settings.getResourceId("jdp_gameslistview"))).getExpandableListAdapter();
		// Results sit in group 1. Null is returned when the adapter is missing, has fewer than two
		// groups or has no child i. That null both tells waitFor the results are not in yet and
		// ends the loop in tapSearchResult.
		return a == null || a.getGroupCount() < 2 || a.getChildrenCount(1) <= i ? null : (CircuitShort) a.getChild(1, i);
	}

	@Test
	public void searchListsTheServersCircuitsAndSaysWhenNothingMatches() throws Exception {
		final GamesView view = new GamesView(portal, null, true, true, "", false, -1, -1, -1);
		view.searchLaunch("arena", true);
		// The search is answered by the server, so the first result is polled for rather than read
		// at once.
		waitFor(() -> searchResult(view, 0) != null);
		assertEquals("Colosseum walk", searchResult(view, 0).title);

		new GamesView(portal, null, true, true, "", false, -1, -1, -1).searchLaunch("nosuchword", true);
		// A search with no match is reported by a toast rather than an empty list, so the wait is
		// on the latest toast's text.
		waitFor(() -> Settings.getString("jdp_NoResults").equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The list of the portal's search tab. */
	private static GamesView listOf(SearchActivity tab) {
		// The flipper's first child is the root results list that search links fill.
		return (GamesView) ((ViewFlipper) tab.findViewById(Settings.getResourceId("jdp_searchviewflipper"))).getChildAt(0);
	}

	/** Waits for the list's search to end; one may wait up to 5 s for the location. */
	private static void waitForSearch(GamesView view) throws Exception {
		// Child 1 of the search bar is the busy indicator. The loop allows up to 150 rounds of 100
		// ms looper time plus a 50 ms sleep, enough for the location wait. The search counts as
		// ended only when the indicator is GONE.
		View searching = ((ViewGroup) view.findViewById(Settings.getResourceId("jdp_search_bar"))).getChildAt(1);
		for (int i = 0; i < 150 && searching.getVisibility() == View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals(View.GONE, searching.getVisibility());
	}

	/** Taps the circuit among the results, once the search has ended. */
	private static void tapSearchResult(GamesView view, int circuitId) throws Exception {
		waitForSearch(view);
		ExpandableListView list = (ExpandableListView) view.findViewById(Settings.getResourceId("jdp_gameslistview"));
		// Walks the results until searchResult returns null and clicks every child whose ID
		// matches. The group-1 child position is packed, then converted into the flat position
		// performItemClick expects.
		for (int i = 0; searchResult(view, i) != null; i++)
			if (searchResult(view, i).ID == circuitId)
				list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, i)), 0);
	}

	@Test
	public void backAfterTwoSearchLinksSearchesTheFirstLinksWordsAgain() throws Exception {
		// Circuits 570 and 571 are search links: 570 searches "catacombs", which lists 571, which
		// searches "arena". The player lets the app know where they are.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		SearchActivity tab = Robolectric.buildActivity(SearchActivity.class).setup().get();
		GamesView view = listOf(tab);
		tapSearchResult(view, 570);
		// Circuit 571 is found among the results that the first link's search produced.
		tapSearchResult(view, 571);
		waitForSearch(view);

		// onKeyDown must report back as handled, stepping back one search rather than leaving the
		// tab.
		assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		EditText words = (EditText) ((ViewGroup) view.findViewById(Settings.getResourceId("jdp_search_bar"))).getChildAt(0);
		assertEquals("catacombs", words.getText().toString());
		waitForSearch(view);
		// Repeating the catacombs search must list 571 first again.
		assertEquals(571, searchResult(view, 0).ID);
	}

	@Test
	public void aCircuitPagePoppedIsLetGo() throws Exception {
		SearchActivity tab = Robolectric.buildActivity(SearchActivity.class).setup().get();
		waitForSearch(listOf(tab));
		// The page is built from the first default result and pushed onto the tab's flipper.
		tab.push(new GameView(tab, searchResult(listOf(tab), 0), false, -1, -1, null, false, "", -1), false);
		shadowOf(Looper.getMainLooper()).idle();
		// Only a weak reference is held, so the test itself keeps the page from nothing.
		WeakReference<View> page = new WeakReference<View>(((ViewFlipper) tab.findViewById(Settings.getResourceId("jdp_searchviewflipper"))).getCurrentView());
		assertTrue(page.get() instanceof GameView);

		tab.pop(false);
		// Up to 20 rounds of GC, looper idle and sleep. Any strong reference left behind, by the
		// flipper, a listener or a pending task, keeps the page reachable and fails the assert.
		for (int i = 0; i < 20 && page.get() != null; i++) {
			System.gc();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNull(page.get());
	}

	@Test
	public void aGameLinkOpensTheCircuitPage() throws Exception {
		// The link's id parameter names the circuit the page loads.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://games.example/open?id=502"));
		final GameViewActivity page = Robolectric.buildActivity(GameViewActivity.class, link).setup().get();
		// The title view exists only once the circuit's details have loaded, so its presence is
		// the wait condition.
		waitFor(() -> page.findViewById(Settings.getResourceId("jdp_title")) != null);
		assertEquals("Colosseum walk", ((TextView) page.findViewById(Settings.getResourceId("jdp_title"))).getText().toString());
	}

	/** Opens circuit 502's page from a link and downloads it with the page's action button; returns the side menu's page. */
	private GameView downloadFromThePage() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://games.example/open?id=502"));
		final GameViewActivity page = Robolectric.buildActivity(GameViewActivity.class, link).setup().get();
		// The action button appears only after loading. Clicking it downloads the circuit, and
		// completion is judged by Settings reporting 502 as owned and downloaded.
		waitFor(() -> page.findViewById(Settings.getResourceId("jdp_action")) != null);

		page.findViewById(Settings.getResourceId("jdp_action")).performClick();
		waitFor(() -> Settings.getInstance().isCircuitOwnedAndDownloaded(502));
		// A second page built on the portal from the stored short record gives access to the side
		// menu items of the downloaded circuit.
		return new GameView(portal, Settings.getInstance().GetCircuitShort(502), false, -1, -1, null, false, "", -1);
	}

	/**
	 * Items are matched by their localised title, so title is a string key, and every matching
	 * item's action runs. With confirm, the latest dialog's positive button is clicked, which
	 * assumes that action opened one.
	 */
	private static void chooseInSideMenu(GameView gameView, String title, boolean confirm) {
		for (SideMenuTabActivity.DrawerMenuItem item : gameView.getMenuItems())
			if (item.title.equals(Settings.getString(title)))
				item.action.perform();
		shadowOf(Looper.getMainLooper()).idle();
		if (confirm)
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadFromThePageThenDeleteFromTheSideMenu() throws Exception {
		GameView gameView = downloadFromThePage();
		// Downloaded images land in circuit502/files under the app's files directory.
		File files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "circuit502/files");
		assertTrue(new File(files, "c502_icon.png").isFile() && new File(files, "c502_header.png").isFile());

		chooseInSideMenu(gameView, "jdp_Delete", true);
		assertFalse(Settings.getInstance().isCircuitOwnedAndDownloaded(502));
	}

	@Test
	public void updateFromTheSideMenuKeepsTheProgressAndRestartClearsIt() throws Exception {
		GameView gameView = downloadFromThePage();
		final Circuit played = Settings.getInstance().loadCircuit(502);
		// Gold is saved as progress before the update, so the test can tell whether progress
		// survives the reload.
		played.controller.addGold(5);
		played.controller.save();

		chooseInSideMenu(gameView, "jdp_Update", false);
		// Waits until loading 502 returns a new object, the one the update reloaded, and until
		// that object is also the played circuit. This pins down which instance the next assert
		// reads.
		waitFor(() -> Settings.getInstance().loadCircuit(502) != played && PlayingManager.getInstance().playedCircuit == Settings.getInstance().loadCircuit(502));
		assertEquals(5, PlayingManager.getInstance().playedCircuit.controller.getGoldAmount());

		chooseInSideMenu(gameView, "jdp_Restart", true);
		// Restart is confirmed through its dialog, and the played circuit's gold must drop to 0.
		waitFor(() -> PlayingManager.getInstance().playedCircuit.controller.getGoldAmount() == 0);
		Settings.getInstance().loadCircuitProgress(played); // the progress a later start reads back
		// The old object now holds the stored progress, so the reset was written to storage, not
		// just applied in memory.
		assertEquals(0, played.controller.getGoldAmount());
	}

	@Test
	public void aUsersGameOpensItsFuret2Page() throws Exception {
		SearchActivity flipper = Robolectric.buildActivity(SearchActivity.class).setup().get();
		UserGamesViewF2 games = new UserGamesViewF2(flipper, 7, "alice");
		flipper.push(games, false);
		final ListView list = (ListView) games.findViewById(Settings.getResourceId("jdp_gameslistview"));
		// The server's list for this user holds exactly one game.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// Clicking the item pushes the game page onto the same flipper, so the flipper's current
		// view is that page.
		View page = ((ViewFlipper) games.getParent()).getCurrentView();
		assertEquals("Colosseum walk", ((TextView) page.findViewById(Settings.getResourceId("jdp_title"))).getText().toString());
		assertEquals("alice", ((TextView) page.findViewById(Settings.getResourceId("jdp_subtitle"))).getText().toString());
		assertEquals("**", ((TextView) page.findViewById(Settings.getResourceId("jdp_bottomtext"))).getText().toString());
	}

	@Test
	public void anInGameHttpLinkOpensTheWebPage() {
		String url = "https://games.example/game/viewmobile?gameid=77";
		// Cleared first so the next started activity is the one the link opens.
		shadowOf(portal).clearNextStartedActivities();
		// A true result means the app took over the URL itself instead of leaving it to the
		// WebView passed in.
		assertTrue(Misc.shouldOverrideUrlLoading(portal, new WebView(portal), url));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(portal).getNextStartedActivity()).setup().get();
		// The activity's WebView is the first child of the content frame, and its shadow records
		// the URL it was asked to load.
		WebView shown = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(shown).getLastLoadedUrl());
	}

	@Test
	public void theUsersGamesAreListed() throws Exception {
		FlipperActivity flipper = Robolectric.buildActivity(FlipperActivity.class).setup().get();
		final UserGamesViewF2 view = new UserGamesViewF2(flipper, 7, "alice$");
		// The name shows as written, dollar sign and all.
		assertEquals(Settings.getString("jdp_GamesBy").replace("%@", "alice$"), ((TextView) view.findViewById(Settings.getResourceId("jdp_titletext"))).getText().toString());
		final ListView list = (ListView) view.findViewById(Settings.getResourceId("jdp_gameslistview"));
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// f2_id carries the game's id, 77, from the user's games list.
		assertEquals(77, ((CircuitShort) list.getAdapter().getItem(0)).f2_id);
	}

	@Test
	public void aWrongSignInShowsTheErrorAndARightOneSignsIn() throws Exception {
		final GenericConnexionActivity screen = Robolectric.buildActivity(GenericConnexionActivity.class).setup().get();
		final TextView error = (TextView) screen.findViewById(Settings.getResourceId("jdp_error"));
		((EditText) screen.findViewById(Settings.getResourceId("jdp_editemail"))).setText("alice");
		((EditText) screen.findViewById(Settings.getResourceId("jdp_editpassword"))).setText("wrong");
		screen.findViewById(Settings.getResourceId("jdp_btnconnect")).performClick();
		// A rejected sign-in fills the error view, and the text must be the connection error
		// string.
		waitFor(() -> error.getText().length() > 0);
		assertEquals(Settings.getString("jdp_ConnexionError"), error.getText().toString());

		((EditText) screen.findViewById(Settings.getResourceId("jdp_editpassword"))).setText("wonderland");
		screen.findViewById(Settings.getResourceId("jdp_btnconnect")).performClick();
		// A right password ends the screen; the login state is then read from the shared
		// LocalLoginManager.
		waitFor(screen::isFinishing);
		assertTrue(LocalLoginManager.getInstance().isLoggedIn());
	}
}
