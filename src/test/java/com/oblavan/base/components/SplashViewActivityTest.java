package com.oblavan.base.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.oblavan.Player;
import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.components.portal.GameViewActivity;
import com.oblavan.stubserver.GameServer;
import com.oblavan.townplayers.Furet3JoinView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The start: the manifest's launcher shows the splash for the app's time, then the portal, which
 * readies the library and shows the join view.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashViewActivityTest {

	@Test
	public void startReachesThePortalWithTheJoinView() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The manifest must route the launcher intent to the splash screen.
		assertEquals(SplashViewActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);

		SplashViewActivity splash = Robolectric.buildActivity(SplashViewActivity.class, launch).setup().get();
		// Example: a duration of 2.5 s gives 2500 ms, idled first as 2400 ms and then as 100 ms.
		long splashMs = (long) (AppManager.APP_SPLASHSCREEN_DURATION_SECONDS * 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splashMs - 100));
		// peek leaves the started intent queued; the get call below removes it.
		assertNull("the splash stays for its whole time", shadowOf(app).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(PortalActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, next).setup().get();
		// Building the portal registers it in Settings and loads the application data.
		assertSame(portal, Settings.getInstance().portalActivity);
		assertNotNull(Settings.getInstance().applicationData);
		// find returns only a view that is shown, so a join view that exists but is hidden would
		// fail here.
		assertNotNull(find(portal.getWindow().getDecorView(), Furet3JoinView.class));
	}

	@Test
	public void aGamePageLinkStartsTheAppOnThePageWhoseDownloadPlaysTheGame() throws Exception {
		GameServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("colisee://game?id=511")).addCategory(Intent.CATEGORY_BROWSABLE);
		List<ResolveInfo> screens = app.getPackageManager().queryIntentActivities(link, 0);
		// Exactly one screen may handle the game-page link.
		assertEquals(1, screens.size());

		// The stand-in's circuit 511, not downloaded: its page shows, over the portal the link started.
		Activity page = Player.follow(link.setClassName(app, screens.get(0).activityInfo.name), null);
		assertTrue(page instanceof GameViewActivity);
		// The page fills in after the server answers, so it is settled up to 100 times until its
		// action button exists.
		for (int i = 0; i < 100 && page.findViewById(Settings.getResourceId("jdp_action")) == null; i++)
			Player.settle();
		// Clicking the action starts the download, and the screen it starts next is the one that
		// plays circuit 511.
		page.findViewById(Settings.getResourceId("jdp_action")).performClick();
		Player.follow(Player.nextStarted(), null);
		assertEquals(511, PlayingManager.getInstance().playedCircuit.ID);
	}

	/** Starts the app from the link that plays circuit id; the screen reached. */
	private static Activity playLink(int id) throws Exception {
		// Each link starts in a new process, so the state from a previous link in the same test
		// does not carry over.
		Player.newProcess();
		Application app = RuntimeEnvironment.getApplication();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("colisee://play?id=" + id)).addCategory(Intent.CATEGORY_BROWSABLE);
		// The resolved handler is set explicitly on the intent so that Player.follow starts that
		// exact screen.
		return Player.follow(link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name), null);
	}

	@Test
	public void aPlayLinkAsksTheStoreForAPaidCircuitAndPlaysAFreeOne() throws Exception {
		// The stand-in's circuit 512 is sold in the app (the store answers unpaid); 511 is free.
		playLink(512);
		// The popup shows the buy-problem text formatted with the store's reason, and the circuit
		// is not recorded as owned.
		assertEquals(String.format(Settings.getString("jdp_BuyProblem"), "store unavailable"), Player.popup());
		assertFalse(Settings.getInstance().isCircuitOwned(512));

		// The download may end while the link's portal is shown, or after.
		if (playLink(511) instanceof PortalActivity)
			Player.follow(Player.nextStarted(), null);
		// Whichever screen the link left open, the played circuit ends up as 511.
		assertEquals(511, PlayingManager.getInstance().playedCircuit.ID);
	}

	@Test
	public void aPlayLinkToNoCircuitSaysWhatTheDownloadFound() throws Exception {
		// The stand-in has no circuit 999: the download is tried, and the downloader shows the server's word.
		playLink(999);
		// The popup passes on the server's own message rather than a fixed app string.
		assertTrue(Player.popup().contains("stand-in server"));
	}

	/**
	 * Depth-first search that checks a view before its children and returns the first shown view
	 * of the given type, or null. isShown also requires all ancestors to be visible.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown())
			return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
