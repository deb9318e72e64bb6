package com.oblavan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblavan.base.data.CircuitShort;
import com.oblavan.stubserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The map search: one marker per place holding circuits of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

	@Test
	public void eachPlaceWithCircuitsGetsOneMarker() throws Exception {
		GameServer.ensureStarted();
		// the map search opens from the portal
		Robolectric.buildActivity(PortalActivity.class).setup();
		Mapv2SearchActivity map = Robolectric.buildActivity(Mapv2SearchActivity.class).setup().get();
		for (int i = 0; i < 200 && map.markerData.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// the stand-in's circuits are in Paris and Rome: at least two places, each with one marker
		assertTrue(map.markerData.size() >= 2);
		java.util.Set<String> places = new java.util.HashSet<String>();
		for (java.util.ArrayList<CircuitShort> here : map.markerData.values()) {
			for (CircuitShort c : here)
				assertTrue(Math.abs(c.latitude - here.get(0).latitude) < 1e-5 && Math.abs(c.longitude - here.get(0).longitude) < 1e-5);
			places.add(here.get(0).latitude + "," + here.get(0).longitude);
		}
		assertEquals(map.markerData.size(), places.size());
	}

	/** The search that onResume starts, answered before the map is ready, is made again once the map is. */
	@Test
	public void aSearchAnsweredBeforeTheMapIsReadyIsMadeAgainOnceItIs() throws Exception {
		GameServer.ensureStarted();
		Robolectric.buildActivity(PortalActivity.class).setup();
		ActivityController<Mapv2SearchActivity> controller = Robolectric.buildActivity(Mapv2SearchActivity.class).create().start().resume();
		Mapv2SearchActivity map = controller.get();
		map.setSearchResult(new ArrayList<CircuitShort>());
		controller.visible();
		for (int i = 0; i < 200 && map.markerData.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(map.markerData.size() >= 2);
	}
}
