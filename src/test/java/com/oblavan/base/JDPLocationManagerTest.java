package com.oblavan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.oblavan.base.system.PermissionsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The location answers its listeners get: a refusal, the time up (null), a fix.
 */
@RunWith(RobolectricTestRunner.class)
public class JDPLocationManagerTest {

	private final List<Object> answers = new ArrayList<Object>();
	private final JDPLocationManager.JDPLocationRequestListener listener = new JDPLocationManager.JDPLocationRequestListener() {
		public void locationReceived(Location location) {
			answers.add(location == null ? "null" : location);
		}

		public void locationDenied() {
			answers.add("denied");
		}
	};
	private JDPActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(JDPActivity.class).setup().get();
	}

	@Test
	public void refusedPermissionAnswersDenied() {
		JDPLocationManager.getInstance().startListening(activity.permissionsManager, listener, 5, 45, -1);
		activity.onRequestPermissionsResult(PermissionsManager.APP_LOCATION_PERMISSION_CODE,
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("[denied]", answers.toString());
	}

	@Test
	public void timeUpAnswersNullAndFixesStillCome() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		JDPLocationManager.getInstance().startListening(activity.permissionsManager, listener, 2, 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("[null]", answers.toString());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.8902);
		fix.setLongitude(12.4922);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, answers.size());
		assertTrue(answers.get(1) instanceof Location);
		JDPLocationManager.getInstance().stopListening(listener);
	}
}
