/*
 * Checks the location answer with Robolectric's simulated GPS. Setup clears the shared
 * JDPLocationManager, grants fine location and enables the GPS provider before the answer screen
 * opens. Each test then sends one fix through fix and reads the fixture's verdict counts.
 */
package com.oblavan.base.components.riddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.oblavan.base.JDPLocationManager;
import com.oblavan.base.gamelogic.AnswerFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The location answer (type 2): the fixes of the device judged against the goal. */
@RunWith(RobolectricTestRunner.class)
public class AnswerLocationActivityTest {
	ScreenFixture s;
	AnswerLocationActivity screen;

	@Before
	public void openOnTheGoal() throws Exception {
		// The location manager is one per process: no listener or fix of another test is kept.
		JDPLocationManager.getInstance().stopListening();
		// currentBestLocation is private, so reflection is used to null it; a fix kept from
		// another test would otherwise be judged as soon as the screen opens.
		Field best = JDPLocationManager.class.getDeclaredField("currentBestLocation");
		best.setAccessible(true);
		best.set(JDPLocationManager.getInstance(), null);
		s = new ScreenFixture();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		s.answer(2, "", "48.8584|2.2945|50");
		screen = s.openOn(s.f.riddle.answers.get(0), AnswerLocationActivity.class);
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private void fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// An accuracy of 10 m and a timestamp of now make the fix both precise and current.
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(l);
		// Idling delivers the fix to the listeners and lets the verdict run before the asserts.
		AnswerFixture.idle();
	}

	@Test
	public void atThePlaceTheAnswerIsRight() {
		// The fix is 0.0001 degrees off on each axis, about 13 m from the goal point.
		fix(48.8585, 2.2946);

		assertEquals(1, s.verdicts.right);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void farFromThePlaceTheAnswerIsWrong() {
		// The fix is several degrees off, roughly 390 km from the goal point.
		fix(45.76, 4.83);

		assertEquals(0, s.verdicts.right);
		assertEquals(1, s.verdicts.wrong);
	}
}
