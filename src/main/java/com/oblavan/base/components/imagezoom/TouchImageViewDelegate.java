package com.oblavan.base.components.imagezoom;

import android.view.MotionEvent;

/**
 * Told by TouchImageView of its changes and of the touches it does not use itself.
 */
public interface TouchImageViewDelegate {
	/** The image matrix changed (drag, zoom or resize). */
	void touchImageViewUpdated(boolean shouldRecompute);

	/** A finger was lifted. */
	void touchMoveOver();

	/** A tap (under 10 dp of movement) ended with this event. */
	void click(MotionEvent event);

	/** Part of a drag that the view did not use (scrolling off, or the translation clamp). */
	void unusedTouchMoveOffset(float dx, float dy);
}
