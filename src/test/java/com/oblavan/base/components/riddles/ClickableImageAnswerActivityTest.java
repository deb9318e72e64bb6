package com.oblavan.base.components.riddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.RiddleAnswerController;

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
		zone = s.f.answer(77, 10, "OK#Found it", "[{\"tlx\":\"300\",\"tly\":\"300\",\"brx\":\"200\",\"bry\":\"200\"}]");
		ClickableImageAnswerActivity.launch(a);
		image = s.open(ClickableImageAnswerActivity.class).clickableImageView;
	}

	/** Taps the image at a point of the image's own pixels. */
	private void tapImage(float x, float y) {
		float[] p = {x, y};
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
		tapImage(700, 700);

		assertFalse(zone.controller.isOver());
		assertEquals(1, s.verdicts.wrong);
		assertTrue(s.verdicts.right == 0);
	}
}
