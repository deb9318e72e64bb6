package com.oblavan.base.components.riddles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;

import com.oblavan.base.data.RiddleAnswer;

import java.util.Random;

/**
 * Puzzle answer (type 11): the image of description segment 0 is cut into cols x rows pieces
 * that are shuffled; tapping two pieces swaps them. correctAnswers[0] is "cols|rows" or
 * "cols|rows|maxMoves" (default 3|3, no limit). All pieces in place is a right answer; reaching
 * maxMoves first is a wrong one, and a retry shuffles again.
 */
public class PuzzleAnswerActivity extends AnswerScreenActivity implements AnswerScreenActivity.TileGridView.Cells {
	int cols = 3, rows = 3, maxMoves = 0;
	int moves;
	int selected = -1;
	/** order[cell] is the piece shown in that cell. */
	int[] order;
	Bitmap image;
	TileGridView grid;
	final Paint paint = new Paint();

	public static void launch(RiddleAnswer ra) {
		start(ra, PuzzleAnswerActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (answer.correctAnswers.size() > 0) {
			String[] t = answer.correctAnswers.get(0).split("\\|");
			try {
				if (t.length > 1) {
					cols = Math.max(2, Integer.parseInt(t[0].trim()));
					rows = Math.max(minRows(), Integer.parseInt(t[1].trim()));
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

	/** The fewest rows the grid is cut into. */
	int minRows() {
		return 1;
	}

	void shuffle() {
		int n = cols * rows;
		order = new int[n];
		for (int i = 0; i < n; i++) order[i] = i;
		Random random = new Random();
		do {
			for (int i = n - 1; i > 0; i--) {
				int j = random.nextInt(i + 1);
				int t = order[i];
				order[i] = order[j];
				order[j] = t;
			}
		} while (isSolved());
		moves = 0;
		selected = -1;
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
		int pw = image.getWidth() / cols, ph = image.getHeight() / rows;
		Rect src = new Rect((piece % cols) * pw, (piece / cols) * ph, (piece % cols + 1) * pw, (piece / cols + 1) * ph);
		canvas.drawBitmap(image, src, rect, null);
		paint.setColor(cell == selected ? Color.YELLOW : Color.DKGRAY);
		paint.setTextSize(rect.height() / 5f);
		canvas.drawText(String.valueOf(piece + 1), rect.left + 8, rect.top + rect.height() / 5f + 4, paint);
	}

	@Override
	public void cellTapped(int cell) {
		if (answer.controller.isOver()) return;
		if (selected < 0) {
			selected = cell;
			return;
		}
		int t = order[cell];
		order[cell] = order[selected];
		order[selected] = t;
		selected = -1;
		moves++;
		if (isSolved()) {
			right();
		} else if (maxMoves > 0 && moves >= maxMoves) {
			wrong();
		}
	}
}
