// Stand-in for the Universal Tween Engine's TweenEquation: an easing curve over [0, 1].
package aurelienribon.tweenengine;

public interface TweenEquation {
	/** Eased progress for t in [0, 1], with compute(0) = 0 and compute(1) = 1. */
	public float compute(float t);
}
