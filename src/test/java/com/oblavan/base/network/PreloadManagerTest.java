/*
 * Checks that preloadPortalImages downloads the circuits' portal images into the Shutterbug disk
 * cache, using circuit 502's icon from the local GameServer as the probe.
 */
package com.oblavan.base.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.applidium.shutterbug.utils.ShutterbugManager;
import com.oblavan.stubserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Preloading fetches the portal images of the stand-in's circuits into the disk cache. */
@RunWith(RobolectricTestRunner.class)
public class PreloadManagerTest {

	@Test
	public void portalImagesAreCachedOnDisk() throws Exception {
		GameServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		String icon = CircuitDownloader.serverBaseUrlString + "c502_icon.png";

		PreloadManager.getInstance().preloadPortalImages();

		// Polls for at most 200 rounds of 50 ms, idling the main looper each time so callbacks
		// posted there run, until the icon's URL reports as disk-cached.
		for (int i = 0; i < 200 && !ShutterbugManager.getSharedImageManager(app).isImageDiskCached(icon); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(ShutterbugManager.getSharedImageManager(app).isImageDiskCached(icon));
	}
}
