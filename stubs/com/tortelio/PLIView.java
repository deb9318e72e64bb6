package com.tortelio;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): the type of the view handed to
 * PLViewListener callbacks.
 */
public interface PLIView {
}
