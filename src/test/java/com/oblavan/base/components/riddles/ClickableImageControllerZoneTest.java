/*
 * Exercises ClickableImageController on its own, built from a quiz JSON, with a Taps delegate that
 * records each callback as its kind followed by the zone index. The first test checks which zone
 * each tap reaches, whatever the order of a rectangle's corners. The second test gives the
 * controller a CircuitFileManager over the cache directory and collects the MediaPlayers that
 * Robolectric's shadow creates. This shows that the sound of one tap is released when the next tap
 * starts another.
 */
package com.oblavan.base.components.riddles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.oblavan.furetutils.CircuitFileManager;
import com.oblavan.furetutils.Point2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ClickableImageControllerZoneTest {

	/** Records which kind of zone each tap reached. */
	private static class Taps implements ClickableImageController.ClickableImageDelegate {
		/**
		 * Callback names such as ok0 or ko1, in the order they were called.
		 */
		final ArrayList<String> taps = new ArrayList<String>();

		public void retappedSameZoneOK(int i, ClickableImageController.Zone z, Point2D p) {
			taps.add("again" + i);
		}

		public boolean tappedZoneOKFirstTime(int i, ClickableImageController.Zone z, Point2D p) {
			taps.add("ok" + i);
			return true;
		}

		public boolean tappedZoneKO(int i, ClickableImageController.Zone z, Point2D p) {
			taps.add("ko" + i);
			return true;
		}

		public void tappedZoneINACTIVE(int i, ClickableImageController.Zone z, Point2D p) {
			taps.add("inactive" + i);
		}

		public void updateMarks() {
		}
	}

	@Test
	public void tapsHitTheRectanglesWhateverTheOrderOfTheirCorners() {
		// Zone 0's corners are given bottom-right first; its edges count as inside.
		String quiz = "{\"type\":\"simple_image\",\"zones\":["
				+ "{\"type\":\"OK\",\"rectangles\":[{\"tlx\":0.5,\"tly\":0.4,\"brx\":0.1,\"bry\":0.2}]},"
				+ "{\"type\":\"KO\",\"rectangles\":[{\"tlx\":0.6,\"tly\":0.6,\"brx\":0.9,\"bry\":0.9}]}]}";
		ClickableImageController controller = new ClickableImageController(quiz, null, null);
		Taps taps = new Taps();

		// 0.3,0.3 is inside zone 0 (x 0.1 to 0.5, y 0.2 to 0.4), giving ok0. 0.5,0.2 is exactly on
		// its corner, giving again0. 0.55,0.3 is in neither zone and records nothing. 0.7,0.8 is
		// in zone 1, giving ko1.
		controller.tapDetected(new Point2D(0.3, 0.3), taps);
		controller.tapDetected(new Point2D(0.5, 0.2), taps);
		controller.tapDetected(new Point2D(0.55, 0.3), taps);
		controller.tapDetected(new Point2D(0.7, 0.8), taps);

		assertEquals("[ok0, again0, ko1]", taps.taps.toString());
	}

	@Test
	public void aSoundCutShortByTheNextTapIsReleased() throws Exception {
		// The sound files are empty files under files/ in the cache directory, the same base that
		// is given to CircuitFileManager.
		File base = RuntimeEnvironment.getApplication().getCacheDir();
		new File(base, "files").mkdirs();
		new File(base, "files/ok.mp3").createNewFile();
		new File(base, "files/ko.mp3").createNewFile();
		// Every media source reports a 1000 ms duration and no preparation delay, so the first
		// sound is still playing when the second tap comes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		final ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects each MediaPlayer in creation order, so index 0 is the OK tap's sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		String quiz = "{\"type\":\"simple_image\",\"sounds\":{\"ok\":{\"src\":\"ok.mp3\"},\"nok\":{\"src\":\"ko.mp3\"}},\"zones\":["
				+ "{\"type\":\"OK\",\"rectangles\":[{\"tlx\":0.1,\"tly\":0.1,\"brx\":0.4,\"bry\":0.4}]},"
				+ "{\"type\":\"KO\",\"rectangles\":[{\"tlx\":0.6,\"tly\":0.6,\"brx\":0.9,\"bry\":0.9}]}]}";
		ClickableImageController controller = new ClickableImageController(quiz, null, new CircuitFileManager(base));

		// An OK tap followed by a KO tap: the first player is expected to have reached END and the
		// second to be STARTED.
		controller.tapDetected(new Point2D(0.2, 0.2), new Taps());
		controller.tapDetected(new Point2D(0.7, 0.7), new Taps());

		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
	}
}
