// Stand-in for the Universal Tween Engine's Tweenable (old API): an object whose values of a given
// type a Tween reads and writes.
package aurelienribon.tweenengine;

public interface Tweenable {
	/** Writes the current values of tweenType into returnValues; returns how many. */
	public int getTweenValues(int tweenType, float[] returnValues);

	public void onTweenUpdated(int tweenType, float[] newValues);
}
