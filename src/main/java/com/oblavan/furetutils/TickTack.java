package com.oblavan.furetutils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener's tick() on the main thread, first after an initial delay, then every
 * period.
 */
public class TickTack {

	public interface TickTackListener {
		public void tick();
	}

	private final TickTackListener listener;
	private final int period;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable tickRunnable = new Runnable() {
		public void run() {
			// The next tick is planned before this one runs, so a tick that throws stops the
			// ticking no more than a clock would.
			handler.postDelayed(this, period);
			listener.tick();
		}
	};

	public TickTack(TickTackListener listener, int periodMs) {
		this.listener = listener;
		this.period = periodMs;
	}

	/**
	 * A second start restarts the ticking from now instead of adding a second clock.
	 */
	public void start(int initialDelayMs) {
		handler.removeCallbacks(tickRunnable);
		handler.postDelayed(tickRunnable, initialDelayMs);
	}
}
