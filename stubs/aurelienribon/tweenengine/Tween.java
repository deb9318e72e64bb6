// Stand-in for the Universal Tween Engine's Tween (old API): moves the values of one type of a
// Tweenable from where they are when the tween starts to target values over a duration, along an
// easing equation, each time its TweenManager is updated.
package aurelienribon.tweenengine;

import android.os.SystemClock;

public class Tween {
	// Room for every value a Tweenable may expose.
	private static final int MAX_VALUES = 16;

	private final Tweenable target;
	private final int tweenType;
	private final int durationMillis;
	private final TweenEquation equation;
	private final float[] startValues = new float[MAX_VALUES];
	private final float[] targetValues = new float[MAX_VALUES];
	private final float[] currentValues = new float[MAX_VALUES];
	private int valueCount = 0;
	private long startTime = -1;

	private Tween(Tweenable target, int tweenType, int durationMillis, TweenEquation equation) {
		this.target = target;
		this.tweenType = tweenType;
		this.durationMillis = durationMillis;
		this.equation = equation;
	}

	public static Tween to(Tweenable target, int tweenType, int durationMillis, TweenEquation equation) {
		return new Tween(target, tweenType, durationMillis, equation);
	}

	public Tween target(float... values) {
		System.arraycopy(values, 0, targetValues, 0, values.length);
		return this;
	}

	public Tween addToManager(TweenManager manager) {
		manager.add(this);
		return this;
	}

	/**
	 * Applies the values for the current time; returns true once the target is reached. The start
	 * values are read on the first update.
	 */
	boolean update() {
		long now = SystemClock.uptimeMillis();
		if (startTime < 0) {
			startTime = now;
			valueCount = target.getTweenValues(tweenType, startValues);
		}
		float t = durationMillis <= 0 ? 1 : Math.min(1f, (now - startTime) / (float) durationMillis);
		float eased = equation.compute(t);
		for (int i = 0; i < valueCount; i++)
			currentValues[i] = startValues[i] + (targetValues[i] - startValues[i]) * eased;
		target.onTweenUpdated(tweenType, currentValues);
		return t >= 1;
	}
}
