/*
 * Each getter forwards straight to the wrapped MotionEvent, so TouchImageView reads single and
 * multi touch through one type built by wrap.
 */
package com.oblavan.base.components.imagezoom;

import android.view.MotionEvent;

/**
 * Thin wrapper over a MotionEvent, read by TouchImageView for its single and multi touch
 * handling.
 */
public class WrapMotionEvent {
	protected MotionEvent event;

	protected WrapMotionEvent(MotionEvent event) {
		this.event = event;
	}

	public static WrapMotionEvent wrap(MotionEvent event) {
		return new WrapMotionEvent(event);
	}

	public int getAction() {
		return event.getAction();
	}

	public float getX() {
		return event.getX();
	}

	/**
	 * pointerIndex is a position in this event, from 0 to getPointerCount() - 1, not a pointer id;
	 * getPointerId maps one to the other.
	 */
	public float getX(int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public float getY() {
		return event.getY();
	}

	public float getY(int pointerIndex) {
		return event.getY(pointerIndex);
	}

	public int getPointerCount() {
		return event.getPointerCount();
	}

	public int getPointerId(int pointerIndex) {
		return event.getPointerId(pointerIndex);
	}
}
