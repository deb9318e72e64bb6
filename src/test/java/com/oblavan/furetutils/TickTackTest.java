/*
 * Checks, on Robolectric's main looper with its clock moved by hand, that a TickTack with a 60000
 * ms period started with a 15000 ms delay first ticks at exactly 15000 ms.
 */
package com.oblavan.furetutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TickTackTest {
	private int ticks = 0;

	@Test
	public void ticksAfterTheInitialDelayThenEveryPeriod() {
		TickTack tickTack = new TickTack(new TickTack.TickTackListener() {
			public void tick() {
				ticks++;
			}
		}, 60000);
		tickTack.start(15000);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14999));
		assertEquals(0, ticks);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, ticks);
		// Moving 120000 ms further reaches 135000 ms, which covers the ticks at 75000 and 135000,
		// so there are two more for three in all.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
		assertEquals(3, ticks);
	}
}
