package com.oblavan.base.components.riddles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
 */
public class DynPuzzleAnswerActivity extends AnswerScreenActivity implements AnswerScreenActivity.TileGridView.Cells {
	int cols = 3, rows = 3, maxMoves = 0;
	int moves;
	boolean asAnswer = true;
	/** order[cell] is the piece shown in that cell; the piece cols*rows-1 is the gap. */
	int[] order;
	Bitmap image;
	TileGridView grid;
	final Paint paint = new Paint();

	public static void launch(RiddleAnswer ra, boolean asAnswer) {
		Intent intent = intentFor(ra, DynPuzzleAnswerActivity.class);
		intent.putExtra("asAnswer", asAnswer);
		PlayingManager.getInstance().engineActivity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asAnswer = getIntent().getBooleanExtra("asAnswer", true);
		if (answer.correctAnswers.size() > 0) {
			String[] t = answer.correctAnswers.get(0).split("\\|");
			try {
				if (t.length > 1) {
					cols = Math.max(2, Integer.parseInt(t[0].trim()));
					rows = Math.max(2, Integer.parseInt(t[1].trim()));
				}
				if (t.length > 2) maxMoves = Integer.parseInt(t[2].trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		image = loadImage(answer.controller.getDescriptionFromIndex(0));
		grid = new TileGridView(this, cols, rows, this);
		setContentWithExit(grid);
		shuffle();
		activityCreateEndActions(this);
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

	boolean isSolved() {
		for (int i = 0; i < order.length; i++) if (order[i] != i) return false;
		return true;
	}

	@Override
	protected void retry() {
		shuffle();
	}

	@Override
	public void drawCell(Canvas canvas, int cell, Rect rect) {
		int piece = order[cell];
		if (piece == order.length - 1) {
			paint.setColor(Color.BLACK);
			canvas.drawRect(rect, paint);
			return;
		}
		int pw = image.getWidth() / cols, ph = image.getHeight() / rows;
		Rect src = new Rect((piece % cols) * pw, (piece / cols) * ph, (piece % cols + 1) * pw, (piece / cols + 1) * ph);
		canvas.drawBitmap(image, src, rect, null);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(rect.height() / 5f);
		canvas.drawText(String.valueOf(piece + 1), rect.left + 8, rect.top + rect.height() / 5f + 4, paint);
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
