/*
 * Before each test, downloadSample makes a fresh library, installs circuit 501's XML and image
 * under the app's files directory, parses them with CircuitDownloader and records the circuit as
 * downloaded. play() sets the circuit as the played one, builds EngineActivity through its whole
 * lifecycle and drains the main looper; findKey, called before it, puts object 100 in the bag.
 * Tests marked ConscryptMode OFF use Player.play with a code instead, which starts the app from
 * its launcher and joins that game over the network. The Robolectric main looper only moves when a
 * test runs it (idle, idleFor, runOneTask), so posted and delayed work happens exactly where the
 * assertions expect it.
 */
package com.oblavan.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.oblavan.Player;
import com.oblavan.base.components.SplashViewActivity;
import com.oblavan.base.components.imagezoom.OfflineMapGallery;
import com.oblavan.base.components.objects.BagObjectsView;
import com.oblavan.base.components.objects.HtmlObjectView;
import com.oblavan.base.components.riddles.RiddleView;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.AnswerFixture;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.utils.Misc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Playing the sample circuit (riddle 1 open, riddle 2 locked, the key object 100 with one map
 * annotation): the launch, the engine's riddles, map, offline map and bag tabs, in-game links and
 * the purchase check. The stand-in's circuit 520 (code "lamplighter"), joined as a player does:
 * its first riddle gives the lamp 602, the third of its annotations; its bag holds the menu 603
 * with the letter 604 and the type 5 note 605.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineActivityTest {

	/**
	 * A relative path, so the tests must run with the module root as working directory.
	 */
	private static final File SAMPLE = new File("stubs/server-data/circuit501");

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set afresh by downloadSample before each test.
	 */
	private Circuit circuit;

	/** The sample as a download leaves it: files installed, circuit owned. */
	@Before
	public void downloadSample() throws Exception {
		// Set first so that everything after it reading Settings.getInstance().applicationContext
		// finds this test's application.
		Settings.getInstance().applicationContext = app;
		// the library is this test's own: circuits an earlier test got are not in it
		Player.newProcess();
		// newProcess cleared Settings' loaded flag, so this load reads the library again.
		Settings.getInstance().load();
		// The portal has measured the screen before any game is played.
		MeasureUtils.init(Robolectric.buildActivity(Activity.class).create().get());
		// A static flag, so it stays off for the later tests in this JVM as well.
		AppManager.REPORT_GAME_PROGRESS = false;
		// getFileStreamPath gives <files dir>/circuit501; mkdirs creates it together with
		// files/offlinemaps.
		File dir = app.getFileStreamPath("circuit501");
		new File(dir, "files/offlinemaps").mkdirs();
		// REPLACE_EXISTING keeps a second run over leftover files from failing with
		// FileAlreadyExistsException.
		Files.copy(new File(SAMPLE, "circuit501.xml").toPath(), new File(dir, "circuit.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(new File(SAMPLE, "files/sample.png").toPath(), new File(dir, "files/sample.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The id 501 must match the circuit501 directory filled above.
		CircuitDownloader downloader = new CircuitDownloader(app, 501, null, 0, -1);
		downloader.reParseXML(false, null);
		circuit = downloader.getCircuit();
		Settings.getInstance().circuitDownloaded(circuit);
		// Clears any portal that an earlier test left in Settings.
		Settings.getInstance().portalActivity = null;
	}

	private void findKey() {
		// Must run before play(), since the engine built there shows the bag and the map as they
		// are at that moment.
		circuit.controller.addObjectToBag(circuit.controller.getXmlObjectWithId(100));
	}

	private EngineActivity play() {
		// Set before the engine is built, so the engine plays the sample.
		PlayingManager.getInstance().playedCircuit = circuit;
		// setup() runs create, start, postCreate, resume and makes the activity visible.
		EngineActivity engine = Robolectric.buildActivity(EngineActivity.class).setup().get();
		idle();
		return engine;
	}

	private static void idle() {
		// idle() runs only the tasks already due; delayed ones wait until a test advances the
		// clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchGameGoesThroughTheSplashToTheEngine() {
		PlayingManager.getInstance().launchGame(501, 100, null, false, true);

		// playedCircuit is already set when launchGame returns, before any activity has run.
		assertEquals(501, PlayingManager.getInstance().playedCircuit.ID);
		Intent splash = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashViewActivity.class.getName(), splash.getComponent().getClassName());
		// The sample has no splash image: the splash hands over to the engine at once.
		Robolectric.buildActivity(SplashViewActivity.class, splash).setup();
		Intent engine = shadowOf(app).getNextStartedActivity();
		assertEquals(EngineActivity.class.getName(), engine.getComponent().getClassName());
		// The engine's bag opens the object the launch names.
		Circuit played = PlayingManager.getInstance().playedCircuit;
		// Uses playedCircuit as launchGame left it, not this.circuit.
		played.controller.addObjectToBag(played.controller.getXmlObjectWithId(100));
		EngineActivity shown = Robolectric.buildActivity(EngineActivity.class, engine).setup().get();
		assertEquals(100, ((HtmlObjectView) shown.getBagFragment().flipper.getCurrentView()).getBagObject().ID);
	}

	@Test
	public void riddleListShowsTheRiddlesAndOpensOne() {
		EngineActivity engine = play();
		EngineFlipperFragment riddles = engine.getCurrentlyShownFlipperFragment();
		ListView list = (ListView) riddles.getView().findViewById(Settings.getResourceId("jdp_riddleslistview"));

		// Both riddles are listed, the locked one included.
		assertEquals(2, list.getAdapter().getCount());
		// performItemClick needs no view: position 0 is the open riddle 1.
		list.performItemClick(null, 0, 0);
		assertEquals(1, ((RiddleView) riddles.flipper.getCurrentView()).getRiddle().ID);
	}

	@Test
	public void lockedRiddleOnlyTellsItIsLocked() {
		EngineActivity engine = play();
		EngineFlipperFragment riddles = engine.getCurrentlyShownFlipperFragment();
		ListView list = (ListView) riddles.getView().findViewById(Settings.getResourceId("jdp_riddleslistview"));

		list.performItemClick(null, 1, 1);
		// assertSame proves the flipper did not move off the list.
		assertSame(list, riddles.flipper.getCurrentView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Compared with the localized string, so the test holds whatever the language.
		assertEquals(Settings.getString("jdp_LockedRiddle"), shadowOf(dialog).getMessage().toString());
	}

	/** The engine's Google map, once its markers are in (1.5 s, then one every 10 ms). */
	private static GoogleMap map(EngineActivity engine) {
		GameMapFragment map = (GameMapFragment) engine.mapFragment;
		MapFragment mapView = (MapFragment) map.getChildFragmentManager().findFragmentById(Settings.getResourceId("jdp_mapfragmentv2"));
		final GoogleMap[] shown = new GoogleMap[1];
		// The map arrives in a callback; the one-element array lets the anonymous class hand it
		// back, since it can only capture final locals.
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				shown[0] = googleMap;
			}
		});
		// Three seconds cover the 1.5 s delay plus 10 ms a marker, which leaves room for up to 150
		// markers: (3000 - 1500) / 10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Null if the map did not become ready within those three seconds.
		return shown[0];
	}

	@Test
	public void mapShowsOneMarkerPerAnnotation() {
		findKey();
		GoogleMap map = map(play());

		// The marker count must match the controller's filtered annotation count, and for the
		// sample that count is 1.
		assertEquals(circuit.controller.getFilteredMapAnnotationsCount(), map.getMarkers().size());
		assertEquals(1, map.getMarkers().size());
	}

	/** The recenter button tapped before the map is ready: the map's first recentring, on the circuit, follows. */
	@Test
	public void recenterTappedBeforeTheMapIsReadyIsLeftToItsFirstRecentring() {
		PlayingManager.getInstance().playedCircuit = circuit;
		// Unlike setup(), this chain stops after resume, so the map can still be unready when the
		// button is tapped.
		EngineActivity engine = Robolectric.buildActivity(EngineActivity.class).create().start().resume().get();
		// Runs one task at a time, at most 100, only until the map fragment has a view; stopping
		// there keeps the tap ahead of the map's ready callback.
		for (int i = 0; i < 100 && engine.mapFragment.getView() == null; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		engine.mapFragment.getView().findViewById(Settings.getResourceId("jdp_mypositionbutton")).performClick();

		LatLng centre = map(engine).getCameraPosition().target;
		// A 1e-9 degree tolerance absorbs double rounding only.
		assertEquals(circuit.latitude, centre.latitude, 1e-9);
		assertEquals(circuit.longitude, centre.longitude, 1e-9);
	}

	@Test
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void markerOfTheObjectARiddleGivesShowsAtOnce() throws Exception {
		EngineActivity engine = Player.play("lamplighter");
		GoogleMap map = map(engine);
		// Two markers before the answer; the lamp 602 adds the third.
		assertEquals(2, map.getMarkers().size());

		ListView riddles = (ListView) engine.getCurrentlyShownFlipperFragment().getView().findViewById(Settings.getResourceId("jdp_riddleslistview"));
		riddles.performItemClick(null, 0, 0);
		RiddleView riddle = (RiddleView) engine.getCurrentlyShownFlipperFragment().flipper.getCurrentView();
		((ViewGroup) riddle.findViewById(Settings.getResourceId("jdp_riddlebar"))).getChildAt(0).performClick();
		AnswerFixture.type("lamp");
		AnswerFixture.click(AnswerFixture.dialog(), AlertDialog.BUTTON_POSITIVE);
		// Gives the marker added after the answer time to reach the map.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(3, map.getMarkers().size());
	}

	@Test
	public void bagListsTheObjectsFoundAndOpensOne() {
		findKey();
		EngineActivity engine = play();
		engine.selectBag(false);
		// Child 0 is the bag's root list, whatever view the flipper currently shows.
		BagObjectsView list = (BagObjectsView) engine.getBagFragment().flipper.getChildAt(0);

		// One entry, because findKey put only object 100 in the bag.
		assertEquals(1, list.bagListView.getAdapter().getCount());
		list.bagListView.performItemClick(null, 0, 0);
		assertEquals(100, ((HtmlObjectView) engine.getBagFragment().flipper.getCurrentView()).getBagObject().ID);
	}

	/** The bag's own screen, asked for its menu once the game's engine is gone, stays. */
	@Test
	public void bagScreenMenuAfterTheEngineIsGoneStays() {
		PlayingManager.getInstance().playedCircuit = circuit;
		ActivityController<EngineActivity> engine = Robolectric.buildActivity(EngineActivity.class).setup();
		BagActivity bag = Robolectric.buildActivity(BagActivity.class).setup().get();
		// The engine is destroyed after the bag screen is built, so the bag outlives it.
		engine.pause().stop().destroy();

		bag.openOptionsMenu();
		assertFalse(bag.isFinishing());
	}

	private static int[] ids(BagObjectsView list) {
		int[] ids = new int[list.bagListView.getAdapter().getCount()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = ((BagObject) list.bagListView.getItemAtPosition(i)).ID;
		return ids;
	}

	@Test
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void menuListsItsObjectsAndTheBagNeitherThemNorTypeFive() throws Exception {
		EngineActivity engine = Player.play("lamplighter");
		BagFragment bag = engine.getBagFragment();
		BagObjectsView top = (BagObjectsView) bag.flipper.getChildAt(0);
		// The menu 603 is listed, but neither its letter 604 nor the type 5 note 605.
		assertArrayEquals(new int[] {600, 601, 603}, ids(top));

		// The furet link opens the menu 603 in the bag's flipper.
		Misc.shouldOverrideUrlLoading(engine, new WebView(engine), "furet://bag/object/603");
		BagObjectsView menu = (BagObjectsView) bag.flipper.getCurrentView();
		assertArrayEquals(new int[] {604}, ids(menu));
		menu.bagListView.performItemClick(null, 0, 0);
		assertEquals(604, ((HtmlObjectView) bag.flipper.getCurrentView()).getBagObject().ID);
	}

	@Test
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void navBarBackAtTheRootLeavesTheGameAsTheBackKeyDoes() throws Exception {
		EngineActivity engine = Player.play("lamplighter");
		// Down and up are both sent, as a real key press would send them.
		engine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		engine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(engine.isFinishing());

		// A second engine built with no intent still plays the circuit that is set as
		// playedCircuit.
		engine = Robolectric.buildActivity(EngineActivity.class).setup().get();
		View back = engine.getCurrentlyShownFlipperFragment().getView().findViewById(Settings.getResourceId("jdp_navbarback"));
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(engine.isFinishing());
	}

	@Test
	public void offlineMapOpensInTheMapTab() throws Exception {
		// The file goes under the circuit's files directory at the same relative path that is
		// added to offlineMaps next; the two must match.
		Files.copy(new File(SAMPLE, "files/sample.png").toPath(), Settings.getInstance().getFilesDirectory(circuit, "offlinemaps/plan.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		circuit.controller.offlineMaps.add("offlinemaps/plan.png");
		EngineActivity engine = play();
		engine.showMap(false, false);

		OfflineMapFragment maps = (OfflineMapFragment) engine.getCurrentlyShownFlipperFragment();
		OfflineMapGallery gallery = (OfflineMapGallery) maps.flipper.getCurrentView();
		// Index 0, since the circuit has only this one offline map.
		assertEquals(0, gallery.getCurrentIndex());
	}

	@Test
	public void objectLinkOpensThatObjectAndAMissingOneChangesNothing() {
		findKey();
		EngineActivity engine = play();
		EngineFlipperFragment riddles = engine.getCurrentlyShownFlipperFragment();
		WebView page = new WebView(engine);

		// There is no object 999, so the engine stays on the riddles tab with its list shown.
		Misc.shouldOverrideUrlLoading(engine, page, "furet://bag/object/999");
		assertSame(riddles, engine.getCurrentlyShownFlipperFragment());
		assertTrue(riddles.flipper.getCurrentView() instanceof ListView);

		// Object 100 is in the bag thanks to findKey, so the link switches to the bag tab.
		Misc.shouldOverrideUrlLoading(engine, page, "furet://bag/object/100");
		assertTrue(engine.isBagTabAlreadySelected());
		assertEquals(100, ((HtmlObjectView) engine.getBagFragment().flipper.getCurrentView()).getBagObject().ID);
	}

	@Test
	public void joinConnectedLinkWithoutACircuitChangesNothing() {
		EngineActivity engine = play();
		EngineFlipperFragment riddles = engine.getCurrentlyShownFlipperFragment();

		// true means the link was taken in hand, even though it changes nothing.
		assertTrue(Misc.shouldOverrideUrlLoading(engine, new WebView(engine), "furet://circuit/joinconnected"));
		assertSame(riddles, engine.getCurrentlyShownFlipperFragment());
		assertTrue(riddles.flipper.getCurrentView() instanceof ListView);
		assertFalse(engine.isFinishing());
	}

	@Test
	public void circuitNotPaidForIsNotDownloaded() {
		play();
		CircuitShort paying = new CircuitShort();
		paying.ID = 777;
		// A set inAppPurchase is what sends actionBuy to the store.
		paying.inAppPurchase = "circuit777";
		CircuitActions actions = new CircuitActions(paying, -1, -1);

		actions.actionBuy();
		// idle() lets the posted store answer and its dialog run before the checks.
		idle();
		assertFalse(actions.isDownloading());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(Settings.getInstance().isCircuitOwned(777));
	}

	@Test
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void anInGameDownloadLinkAsksTheStoreForAPaidCircuitAndPlaysAFreeOneInPlaceOfTheEngine() throws Exception {
		// The stand-in's circuit 512 is sold in the app (the store answers unpaid); 511 is free.
		EngineActivity engine = Player.play("lamplighter");
		Misc.shouldOverrideUrlLoading(engine, new WebView(engine), "furet://circuit/download/512");
		// The popup is jdp_BuyProblem filled in with the store's error text.
		assertEquals(String.format(Settings.getString("jdp_BuyProblem"), "store unavailable"), Player.popup());
		assertFalse(Settings.getInstance().isCircuitOwned(512));

		Misc.shouldOverrideUrlLoading(engine, new WebView(engine), "furet://circuit/download/511");
		// A free circuit starts a new engine and finishes the one that opened the link.
		Intent next = Player.nextStarted();
		assertEquals(EngineActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(engine.isFinishing());
		// follow starts that engine so that the circuit it plays can be checked.
		Player.follow(next, null);
		assertEquals(511, PlayingManager.getInstance().playedCircuit.ID);
	}
}
