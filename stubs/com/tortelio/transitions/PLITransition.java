package com.tortelio.transitions;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): the type of a panorama transition
 * named in PLViewListener callbacks. The stand-in has no transitions.
 */
public interface PLITransition {
}
