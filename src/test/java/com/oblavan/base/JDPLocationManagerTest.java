/*
 * Exercises the process-wide JDPLocationManager under Robolectric by recording, in arrival order,
 * what one listener is told: the text "denied" or "null", or the Location itself. Each test then
 * compares that list as a string or by type. setUp clears the singleton's listeners and best fix
 * and builds a JDPActivity, whose permissionsManager is passed to startListening and whose
 * permission callback delivers the user's choice. The tests cover a refused permission, a time
 * limit that runs out before any fix, and a game answer fed two successive GPS fixes.
 */
package com.oblavan.base;

import static com.oblavan.base.gamelogic.AnswerFixture.dialog;
import static com.oblavan.base.gamelogic.AnswerFixture.message;
import static com.oblavan.base.gamelogic.AnswerFixture.open;
import static com.oblavan.base.gamelogic.AnswerFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.oblavan.Player;
import com.oblavan.base.system.PermissionsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The location answers its listeners get: a refusal, the time up (null), a fix, a newer fix a
 * little less accurate.
 */
@RunWith(RobolectricTestRunner.class)
public class JDPLocationManagerTest {

	/**
	 * Answers in arrival order; its toString gives forms such as "[denied]" or "[null]" that the
	 * tests compare directly.
	 */
	private final List<Object> answers = new ArrayList<Object>();
	private final JDPLocationManager.JDPLocationRequestListener listener = new JDPLocationManager.JDPLocationRequestListener() {
		public void locationReceived(Location location) {
			// A null fix is stored as the text "null", so a time-up is recorded and prints the
			// same way as the other entries.
			answers.add(location == null ? "null" : location);
		}

		public void locationDenied() {
			answers.add("denied");
		}
	};
	private JDPActivity activity;

	@Before
	public void setUp() throws Exception {
		// The location manager is one per process: no listener or fix of another test is kept.
		JDPLocationManager.getInstance().stopListening();
		Field best = JDPLocationManager.class.getDeclaredField("currentBestLocation");
		best.setAccessible(true);
		best.set(JDPLocationManager.getInstance(), null);
		// A fresh activity per test, since its permissionsManager is handed to startListening and
		// it receives the permission result.
		activity = Robolectric.buildActivity(JDPActivity.class).setup().get();
	}

	@Test
	public void refusedPermissionAnswersDenied() {
		// No permission is granted in this test, so the only answer comes from the denied result
		// delivered on the next line under the app's location request code.
		JDPLocationManager.getInstance().startListening(activity.permissionsManager, listener, 5, 45, -1);
		activity.onRequestPermissionsResult(PermissionsManager.APP_LOCATION_PERMISSION_CODE,
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("[denied]", answers.toString());
	}

	@Test
	public void timeUpAnswersNullAndFixesStillCome() {
		// Granting the permission and enabling the GPS provider up front lets listening start
		// without any permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The three seconds idled next outlast this request's time limit, so the listener is told
		// null exactly once before any fix exists.
		JDPLocationManager.getInstance().startListening(activity.permissionsManager, listener, 2, 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("[null]", answers.toString());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.8902);
		fix.setLongitude(12.4922);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		// This fix arrives after the time-up and still reaches the listener as a second answer, so
		// running out of time does not end listening.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, answers.size());
		assertTrue(answers.get(1) instanceof Location);
		// Unregisters the listener so the shared manager keeps nothing for later tests.
		JDPLocationManager.getInstance().stopListening(listener);
	}

	@Test
	public void aNewerFixALittleLessAccurateReachesTheLocationAnswer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// a device with a GPS (Robolectric's declares none)
		AppManager.getInstance().locationAvailable = true;
		// Starts the game with code "wicket" and opens and taps in it, so that an answer waiting
		// on the player's location is running.
		tap(open(Player.play("wicket"), 9), 0);
		// 5 m from afar, then 12 m at the tower the player walked to, a second later
		for (double[] fix : new double[][] { { 48.8530, 2.3499, 5, 0 }, { 48.8584, 2.2945, 12, 1000 } }) {
			// Each row is latitude, longitude, accuracy in metres, and an offset in milliseconds
			// added to both clocks.
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(fix[0]);
			l.setLongitude(fix[1]);
			l.setAccuracy((float) fix[2]);
			l.setTime(System.currentTimeMillis() + (long) fix[3]);
			// The millisecond offset becomes nanoseconds: 1000 ms × 1,000,000 = 1,000,000,000 ns,
			// so the second fix is one second newer by elapsed realtime as well as by wall time.
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + (long) fix[3] * 1000000);
			shadowOf(lm).simulateLocation(l);
			// Idling after each fix lets it be handled before the next one is posted, which keeps
			// their order.
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The dialog shows the jdp_Bravo text only because the newer 12 m fix, at the second
		// coordinates, was taken over the more accurate but older one.
		assertEquals(Settings.getString("jdp_Bravo"), message(dialog()));
	}
}
