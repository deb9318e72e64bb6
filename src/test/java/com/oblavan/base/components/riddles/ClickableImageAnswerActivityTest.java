/*
 * Checks the clickable image answer screen. Before each test, it registers a type 9 answer whose
 * description has '#'-separated segments and a type 10 zone answer with one rectangle in the
 * image's own pixels. It then launches the screen and keeps its ClickableImageView. Taps are given
 * in image pixels and mapped through the view's current matrix, so they hit the same pixel after
 * fitting or zooming. pinch builds raw two-finger MotionEvents, and scale reads the matrix's x
 * scale to tell the fitted view from the zoomed one.
 */
package com.oblavan.base.components.riddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.oblavan.Player;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.AnswerFixture;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.furetutils.MeasureUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clickable image answer (type 9) and its zone (a type-10 answer of image pixels). */
@RunWith(RobolectricTestRunner.class)
public class ClickableImageAnswerActivityTest {
	ScreenFixture s;
	RiddleAnswer zone;
	ClickableImageView image;

	@Before
	public void openTheImage() {
		s = new ScreenFixture();
		RiddleAnswer a = s.answer(9, "map.png#Well found#Not there");
		// The rectangle's corners are listed top-left above bottom-right, so the zone spans 200 to
		// 300 px on both axes, and the 250,250 tap lands inside it.
		zone = s.f.answer(77, 10, "OK#Found it", "[{\"tlx\":\"300\",\"tly\":\"300\",\"brx\":\"200\",\"bry\":\"200\"}]");
		ClickableImageAnswerActivity.launch(a);
		ClickableImageAnswerActivity screen = s.open(ClickableImageAnswerActivity.class);
		// the screen sizes the portal measures when the app starts
		MeasureUtils.init(screen);
		image = screen.clickableImageView;
	}

	private float scale() {
		float[] values = new float[9];
		// Copies the 3x3 matrix into the array so that its x scale can be read by index.
		image.getMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Two fingers on the image's centre, moved apart by factor. */
	private void pinch(float factor) {
		// The fingers start d = 40 px on each side of the centre, on one horizontal line; moving
		// them to d * factor with factor 3 spreads them from 80 px to 240 px apart.
		float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f, d = 40;
		// Shifting 1 by ACTION_POINTER_INDEX_SHIFT puts pointer index 1 into the action, so
		// POINTER_DOWN and POINTER_UP refer to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, cx, cy, d, 1));
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, cx, cy, d, 2));
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, cx, cy, d * factor, 2));
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | second, cx, cy, d * factor, 2));
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, cx, cy, d * factor, 1));
	}

	/**
	 * Pointer 0 is at cx - d and pointer 1 at cx + d, both at cy. Down time and event time are
	 * both the current uptime, precision is 1 on both axes, and no meta state or edge flags are
	 * set.
	 */
	private static MotionEvent fingers(int action, float cx, float cy, float d, int count) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? cx - d : cx + d;
			coords[i].y = cy;
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Taps the image at a point of the image's own pixels. */
	private void tapImage(float x, float y) {
		float[] p = {x, y};
		// mapPoints turns image pixels into view coordinates under the current fit or zoom, so
		// tapAt receives the point where that pixel is drawn.
		image.getMatrix().mapPoints(p);
		image.tapAt(p[0], p[1]);
	}

	@Test
	public void aTapInTheZoneSolvesItAndTheAnswer() {
		tapImage(250, 250);

		assertEquals(RiddleAnswerController.ANSWER_STATUS_SUCCESS, zone.controller.status);
		assertEquals(1, s.verdicts.right);
	}

	@Test
	public void aTapOutsideIsAWrongAnswer() {
		// 700,700 lies outside the 200 to 300 zone, so the answer counts one wrong verdict and the
		// zone stays unsolved.
		tapImage(700, 700);

		assertFalse(zone.controller.isOver());
		assertEquals(1, s.verdicts.wrong);
		assertEquals(0, s.verdicts.right);
	}

	@Test
	public void zoomedInATapStillFindsTheZone() {
		float fitted = scale();
		// Spreading the fingers to three times their distance zooms in; the same image-pixel tap,
		// remapped, must still hit the zone.
		pinch(3);
		assertTrue(scale() > fitted);
		tapImage(250, 250);

		assertEquals(1, s.verdicts.right);
	}

	@Test
	public void theImageIsFittedAgainWhenItsViewChangesSize() {
		// The 1000 px square image in a view that shrinks to 200 x 300 px: it fits its width.
		image.setLayoutParams(new FrameLayout.LayoutParams(200, 300));
		// Running the looper lets the layout pass apply the new size before the width is read.
		AnswerFixture.idle();

		assertEquals(200, image.getWidth());
		// The fit uses the tighter side: 200 / 1000 = 0.2 for the width, against 300 / 1000 = 0.3
		// for the height.
		assertEquals(0.2f, scale(), 0.001f);
	}

	@Test
	public void theRiddleHasAButtonForTheImageAndNoneForItsZones() throws Exception {
		// Position 4 of circuit "wicket" has a clickable image answer and its zones; only one
		// button is expected, labelled with the image answer's text.
		LinearLayout buttons = AnswerFixture.buttons(AnswerFixture.open(Player.play("wicket"), 4));

		assertEquals(1, buttons.getChildCount());
		assertEquals("Tap the picture", ((Button) buttons.getChildAt(0)).getText().toString());
	}
}
