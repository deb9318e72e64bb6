package com.tortelio.hotspots;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): the type of a hotspot reported by
 * PLViewListener.onDidClickHotspot.
 */
public interface PLIHotspot {
}
