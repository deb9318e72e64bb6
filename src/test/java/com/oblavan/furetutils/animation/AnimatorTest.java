/*
 * Checks that AnimationHelper.animateToTextColor moves a TextView's text colour from black to red
 * over 300 ms, with the main looper's clock moved by hand.
 */
package com.oblavan.furetutils.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimatorTest {

	@Test
	public void animateToTextColorReachesTheColourAfterTheDuration() {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		view.setTextColor(Color.BLACK);

		AnimationHelper.animateToTextColor(view, Color.RED, 300);
		// At 150 ms, half the duration, the colour must be a blend strictly between the two ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		int halfway = view.getCurrentTextColor();
		assertNotEquals(Color.BLACK, halfway);
		assertNotEquals(Color.RED, halfway);

		// 350 ms in all is past the 300 ms duration, so the last frame leaves the colour exactly
		// red.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(Color.RED, view.getCurrentTextColor());
	}
}
