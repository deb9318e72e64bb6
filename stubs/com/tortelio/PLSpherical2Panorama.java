package com.tortelio;

import com.tortelio.hotspots.PLHotspot;
import com.tortelio.hotspots.PLIHotspot;

import java.util.ArrayList;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): a spherical panorama, its image,
 * its hotspots and its camera. Nothing is drawn.
 */
public class PLSpherical2Panorama {
	PLImage image;
	final ArrayList<PLHotspot> hotspots = new ArrayList<PLHotspot>();
	final PLCamera camera = new PLCamera();

	public void setImage(PLImage image) {
		this.image = image;
	}

	public PLCamera getCamera() {
		return camera;
	}

	public void addHotspot(PLIHotspot hotspot) {
		hotspots.add((PLHotspot) hotspot);
	}

	/**
	 * Drops the image and hotspots. The bitmaps are not recycled: they were handed over without
	 * copy and may still be used by their owner.
	 */
	public void destroy() {
		image = null;
		hotspots.clear();
	}
}
