package com.oblavan.base.components.riddles;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.content.Intent;
import android.os.Bundle;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.RiddleAnswer;

import java.util.Random;

/**
 * Sliding puzzle answer (type 14): the image of description segment 0 is cut into cols x rows
 * pieces, the last one left empty; tapping a piece next to the gap slides it there.
 * correctAnswers[0] is "cols|rows" or "cols|rows|maxMoves" (default 3|3, no limit). The pieces
 * are shuffled by random slides, so the puzzle can always be solved. All pieces in place is a
 * right answer; reaching maxMoves first is a wrong one, and a retry shuffles again.
 * Launched with asAnswer false, the puzzle is only played and nothing is reported.
 * The grid, the pieces and the check are those of PuzzleAnswerActivity; the piece cols*rows-1 is
 * the gap.
 */
public class DynPuzzleAnswerActivity extends PuzzleAnswerActivity {
	boolean asAnswer = true;

	public static void launch(RiddleAnswer ra, boolean asAnswer) {
		Intent intent = intentFor(ra, DynPuzzleAnswerActivity.class);
		intent.putExtra("asAnswer", asAnswer);
		PlayingManager.getInstance().engineActivity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		asAnswer = getIntent().getBooleanExtra("asAnswer", true);
		super.onCreate(savedInstanceState);
	}

	@Override
	int minRows() {
		return 2;
	}

	int gap() {
		for (int i = 0; i < order.length; i++) if (order[i] == order.length - 1) return i;
		return -1;
	}

	boolean adjacent(int a, int b) {
		return (a / cols == b / cols && Math.abs(a - b) == 1) || Math.abs(a - b) == cols;
	}

	void slide(int cell) {
		int g = gap();
		order[g] = order[cell];
		order[cell] = order.length - 1;
	}

	@Override
	void shuffle() {
		int n = cols * rows;
		order = new int[n];
		for (int i = 0; i < n; i++) order[i] = i;
		Random random = new Random();
		while (isSolved()) {
			for (int k = 0; k < n * 20; k++) {
				int g = gap();
				int cell = random.nextInt(n);
				if (adjacent(cell, g)) slide(cell);
			}
		}
		moves = 0;
		grid.invalidate();
	}

	@Override
	public void drawCell(Canvas canvas, int cell, Rect rect) {
		if (order[cell] == order.length - 1) {
			paint.setColor(Color.BLACK);
			canvas.drawRect(rect, paint);
			return;
		}
		// no piece is ever selected here, so the number is drawn in dark grey
		super.drawCell(canvas, cell, rect);
	}

	@Override
	public void cellTapped(int cell) {
		if (answer.controller.isOver() || !adjacent(cell, gap())) return;
		slide(cell);
		moves++;
		if (!asAnswer) return;
		if (isSolved()) {
			right();
		} else if (maxMoves > 0 && moves >= maxMoves) {
			wrong();
		}
	}
}
