package com.tortelio;

import com.tortelio.hotspots.PLIHotspot;
import com.tortelio.ios.structs.CGPoint;
import com.tortelio.loaders.PLILoader;
import com.tortelio.structs.PLPosition;
import com.tortelio.transitions.PLITransition;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): events of a PLView. The stand-in
 * has no loaders or transitions; it reports hotspot taps and taps on the sphere.
 */
public interface PLViewListener {
	void onDidBeginLoader(PLIView pView, PLILoader pLoader);

	void onDidCompleteLoader(PLIView pView, PLILoader pLoader);

	void onDidErrorLoader(PLIView pView, PLILoader pLoader, String pMessage);

	void onDidBeginTransition(PLIView pView, PLITransition pTransition);

	void onDidStopTransition(PLIView pView, PLITransition pTransition, int pStatus);

	void onDidEndTransition(PLIView pView, PLITransition pTransition);

	void onDidClickHotspot(PLIView pView, PLIHotspot pHotspot, CGPoint pPoint, PLPosition pPosition);

	/**
	 * A single tap on the sphere: pv is the pitch in degrees (90 top, -90 bottom), ph the yaw
	 * (-180 to 180).
	 */
	void onDidTapScreenPoint(PLIView pView, CGPoint pPoint, PLPosition pPosition, float pv, float ph);
}
