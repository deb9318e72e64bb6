package com.oblavan.base.components.riddles;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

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
		s = new ScreenFixture();
	}

	@Test
	public void puzzleIsWonWithThePiecesInOrderAndLostPastItsMoves() {
		PuzzleAnswerActivity.launch(s.answer(11, "photo.png", "2|2|2"));
		PuzzleAnswerActivity puzzle = s.open(PuzzleAnswerActivity.class);
		puzzle.order = new int[] {0, 1, 3, 2};
		puzzle.cellTapped(0);
		puzzle.cellTapped(1);
		puzzle.cellTapped(0);
		puzzle.cellTapped(1);
		assertEquals(1, s.verdicts.wrong);

		puzzle.retry();
		puzzle.order = new int[] {1, 0, 2, 3};
		puzzle.cellTapped(1);
		puzzle.cellTapped(0);
		assertEquals(1, s.verdicts.right);
	}

	@Test
	public void slidingPuzzleIsWonBySlidingTheLastPieceHome() {
		DynPuzzleAnswerActivity.launch(s.answer(14, "photo.png", "2|2"), true);
		DynPuzzleAnswerActivity puzzle = s.open(DynPuzzleAnswerActivity.class);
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
		int sun = memory.cards.indexOf(0), moon = memory.cards.indexOf(1);
		memory.cellTapped(sun);
		memory.cellTapped(moon);
		assertEquals(1, s.verdicts.wrong);
		assertEquals(1, a.controller.insideAttempts);

		memory.retry();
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
		scratch.scratch(10, 10, 1000, 1000);
		assertEquals(0, s.verdicts.right);
		for (int y = 0; y < 1000; y += 20) {
			for (int x = 0; x < 1000; x += 20) scratch.scratch(x, y, 1000, 1000);
		}
		assertEquals(1, s.verdicts.right);
	}

	@Test
	public void dotsAreLinkedInTheirOrderOnly() {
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
		RiddleAnswer a = s.answer(24, "", "0|0|0.5|1|#FF0000");
		a.choices.addAll(Arrays.asList("#FF0000", "#0000FF"));
		ColouringAnswerActivity.launch(a);
		ColouringAnswerActivity colouring = s.open(ColouringAnswerActivity.class);
		colouring.current = Color.BLUE;
		colouring.fill(0.25f, 0.5f);
		colouring.submit();
		assertEquals(1, s.verdicts.wrong);

		colouring.current = Color.RED;
		colouring.fill(0.25f, 0.5f);
		colouring.submit();
		assertEquals(1, s.verdicts.right);
	}
}
