/*
 * Plays each answer-game screen to a loss where its data allows, then to a win. Most tests build a
 * one-answer circuit through ScreenFixture, launch the game with its static launch and read the
 * verdict counts the fixture records. Several tests set the screen's order array or current colour
 * directly, so outcomes do not depend on the shuffle or on palette taps. The last test plays the
 * packaged circuit instead, opening riddles 5 to 8 from the engine and checking each popup's text
 * before pressing its positive button.
 */
package com.oblavan.base.components.riddles;

import static com.oblavan.base.gamelogic.AnswerFixture.click;
import static com.oblavan.base.gamelogic.AnswerFixture.dialog;
import static com.oblavan.base.gamelogic.AnswerFixture.message;
import static com.oblavan.base.gamelogic.AnswerFixture.open;
import static com.oblavan.base.gamelogic.AnswerFixture.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.oblavan.Player;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.data.RiddleAnswer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The game answer screens, each played to a wrong answer where its data allows, then won. */
@RunWith(RobolectricTestRunner.class)
public class AnswerGamesTest {
	ScreenFixture s;

	@Before
	public void circuit() {
		// A fresh fixture per test, so the verdict counts start at zero.
		s = new ScreenFixture();
	}

	@Test
	public void puzzleIsWonWithThePiecesInOrderAndLostPastItsMoves() {
		PuzzleAnswerActivity.launch(s.answer(11, "photo.png", "2|2|2"));
		PuzzleAnswerActivity puzzle = s.open(PuzzleAnswerActivity.class);
		// The order is set by hand after opening, replacing whatever arrangement the screen drew.
		puzzle.order = new int[] {0, 1, 3, 2};
		puzzle.cellTapped(0);
		// Tapping cells 0 and 1 twice leaves the order as it was, still unsolved; the test expects
		// this to use up the moves and give one wrong verdict.
		puzzle.cellTapped(1);
		puzzle.cellTapped(0);
		puzzle.cellTapped(1);
		assertEquals(1, s.verdicts.wrong);

		puzzle.retry();
		// Cells 0 and 1 hold each other's pieces, so exchanging the two gives 0, 1, 2, 3 in order.
		puzzle.order = new int[] {1, 0, 2, 3};
		puzzle.cellTapped(1);
		puzzle.cellTapped(0);
		assertEquals(1, s.verdicts.right);
	}

	@Test
	public void slidingPuzzleIsWonBySlidingTheLastPieceHome() {
		DynPuzzleAnswerActivity.launch(s.answer(14, "photo.png", "2|2"), true);
		DynPuzzleAnswerActivity puzzle = s.open(DynPuzzleAnswerActivity.class);
		// Only cells 2 and 3 are out of place: tapping cell 1 must not win, while tapping cell 3
		// must.
		puzzle.order = new int[] {0, 1, 3, 2};
		puzzle.cellTapped(1);
		assertEquals(0, s.verdicts.right);
		puzzle.cellTapped(3);
		assertEquals(1, s.verdicts.right);
	}

	@Test
	public void memoryCountsFailedPairsAndIsWonWithAllPairs() {
		RiddleAnswer a = s.answer(23, "", "1");
		a.choices.addAll(Arrays.asList("sun", "moon"));
		MemoryAnswerActivity.launch(a);
		MemoryAnswerActivity memory = s.open(MemoryAnswerActivity.class);
		// indexOf finds the first card of each kind, 0 for sun and 1 for moon; lastIndexOf later
		// finds its twin.
		int sun = memory.cards.indexOf(0), moon = memory.cards.indexOf(1);
		memory.cellTapped(sun);
		memory.cellTapped(moon);
		assertEquals(1, s.verdicts.wrong);
		// The failed pair also counts one attempt on the answer's own controller.
		assertEquals(1, a.controller.insideAttempts);

		memory.retry();
		// Indices are read again after retry, so the test follows whatever layout the new round
		// has.
		sun = memory.cards.indexOf(0);
		moon = memory.cards.indexOf(1);
		memory.cellTapped(sun);
		memory.cellTapped(memory.cards.lastIndexOf(0));
		memory.cellTapped(moon);
		memory.cellTapped(memory.cards.lastIndexOf(1));
		assertEquals(1, s.verdicts.right);
	}

	@Test
	public void scratchingTheCoverOffRevealsTheAnswer() {
		ScratchGameAnswerActivity.launch(s.answer(28, "secret.png", "50"));
		ScratchGameAnswerActivity scratch = s.open(ScratchGameAnswerActivity.class);
		// A single scratch in a 1000 x 1000 area does not uncover enough to win.
		scratch.scratch(10, 10, 1000, 1000);
		assertEquals(0, s.verdicts.right);
		// A grid every 20 px gives 50 x 50 = 2500 scratches covering the whole area.
		for (int y = 0; y < 1000; y += 20) {
			for (int x = 0; x < 1000; x += 20) scratch.scratch(x, y, 1000, 1000);
		}
		assertEquals(1, s.verdicts.right);
	}

	@Test
	public void dotsAreLinkedInTheirOrderOnly() {
		// Dot positions are fractions, so a tap at 800, 800 in a 1000 x 1000 area is the dot at
		// 0.8, 0.8, the second one; tapping it first is out of order.
		DotLinkingGameAnswerActivity.launch(s.answer(29, "", "0.2|0.2", "0.8|0.8"));
		DotLinkingGameAnswerActivity dots = s.open(DotLinkingGameAnswerActivity.class);
		dots.tap(800, 800, 1000, 1000);
		assertEquals(1, s.verdicts.wrong);

		dots.retry();
		dots.tap(200, 200, 1000, 1000);
		dots.tap(800, 800, 1000, 1000);
		assertEquals(1, s.verdicts.right);
	}

	@Test
	public void colouringIsRightOnlyWithEveryZoneInItsColour() {
		// The fill point 0.25, 0.5 falls within 0..0.5 across and 0..1 down of the zone's bounds.
		// Blue, the second choice, therefore paints that zone in a colour other than its red.
		RiddleAnswer a = s.answer(24, "", "0|0|0.5|1|#FF0000");
		a.choices.addAll(Arrays.asList("#FF0000", "#0000FF"));
		ColouringAnswerActivity.launch(a);
		ColouringAnswerActivity colouring = s.open(ColouringAnswerActivity.class);
		colouring.current = Color.BLUE;
		colouring.fill(0.25f, 0.5f);
		// Submitting the wrong colour gives one wrong verdict; refilling the same zone red and
		// submitting again wins.
		colouring.submit();
		assertEquals(1, s.verdicts.wrong);

		colouring.current = Color.RED;
		colouring.fill(0.25f, 0.5f);
		colouring.submit();
		assertEquals(1, s.verdicts.right);
	}

	/** Opens the riddle at this place of the engine's list and the game its answer starts. */
	private static <T extends Activity> T game(EngineActivity engine, int riddle, Class<T> screen) throws Exception {
		// Taps button 0 of the riddle opened at this position, then follows the started intent to
		// build the game screen and cast it to the expected type.
		tap(open(engine, riddle), 0);
		return screen.cast(Player.follow(Player.nextStarted(), null));
	}

	/** The latest popup says this; its first button is tapped (retry, or go on). */
	private static void says(String text) {
		AlertDialog d = dialog();
		// The message must match exactly before the positive button dismisses it.
		assertEquals(text, message(d));
		click(d, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void eachGameOfTheCircuitSaysItsOwnRightAndWrongMessagesOverItsPicture() throws Exception {
		EngineActivity engine = Player.play("wicket");
		DynPuzzleAnswerActivity slide = game(engine, 5, DynPuzzleAnswerActivity.class);
		slide.order = new int[] {0, 1, 3, 2};
		slide.cellTapped(0);
		says("Out of moves.");
		// The order is set again after the popup, so the second round starts from the same known
		// arrangement.
		slide.order = new int[] {0, 1, 3, 2};
		slide.cellTapped(3);
		says("Well slid!");

		ColouringAnswerActivity colouring = game(engine, 6, ColouringAnswerActivity.class);
		colouring.current = Color.BLUE;
		colouring.fill(0.25f, 0.5f);
		colouring.submit();
		says("Not the right colours.");
		colouring.current = Color.RED;
		colouring.fill(0.25f, 0.5f);
		colouring.submit();
		says("Nicely coloured!");

		ScratchGameAnswerActivity scratch = game(engine, 7, ScratchGameAnswerActivity.class);
		for (int y = 0; y < 1000; y += 20) {
			for (int x = 0; x < 1000; x += 20) scratch.scratch(x, y, 1000, 1000);
		}
		says("There it is!");

		DotLinkingGameAnswerActivity dots = game(engine, 8, DotLinkingGameAnswerActivity.class);
		dots.tap(800, 800, 1000, 1000);
		says("Not in that order.");
		dots.tap(200, 200, 1000, 1000);
		dots.tap(800, 800, 1000, 1000);
		says("A line!");

		// each found its picture, the circuit's 64 x 64 sample, not the grey placeholder
		for (Bitmap picture : new Bitmap[] {slide.image, colouring.image, scratch.image, dots.image})
			assertEquals(64, picture.getWidth());
	}
}
