package com.tortelio.loaders;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): the type of a panorama loader named
 * in PLViewListener callbacks. The stand-in has no loaders.
 */
public interface PLILoader {
}
