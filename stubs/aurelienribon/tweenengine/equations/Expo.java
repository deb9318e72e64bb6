// Stand-in for the Universal Tween Engine's Expo equations: exponential easing (only INOUT).
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public abstract class Expo implements TweenEquation {

	public static final Expo INOUT = new Expo() {
		public float compute(float t) {
			if (t <= 0)
				return 0;
			if (t >= 1)
				return 1;
			t *= 2;
			if (t < 1)
				return 0.5f * (float) Math.pow(2, 10 * (t - 1));
			return 0.5f * (2 - (float) Math.pow(2, -10 * (t - 1)));
		}
	};
}
