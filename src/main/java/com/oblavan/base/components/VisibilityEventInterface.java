package com.oblavan.base.components;

/**
 * Implemented by views of an engine flipper that need to know when they become the visible top
 * view, or stop being it.
 */
public interface VisibilityEventInterface {
	public void gotVisible();
	public void gotInvisible();
}
