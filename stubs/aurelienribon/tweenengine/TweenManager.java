// Stand-in for the Universal Tween Engine's TweenManager: the running tweens, advanced by
// update() and dropped when finished.
package aurelienribon.tweenengine;

import java.util.ArrayList;

public class TweenManager {
	private final ArrayList<Tween> tweens = new ArrayList<Tween>();

	public void add(Tween tween) {
		tweens.add(tween);
	}

	public void update() {
		for (Tween tween : new ArrayList<Tween>(tweens)) {
			if (tween.update())
				tweens.remove(tween);
		}
	}

	public int size() {
		return tweens.size();
	}
}
