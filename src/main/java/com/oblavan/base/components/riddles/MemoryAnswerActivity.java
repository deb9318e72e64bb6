package com.oblavan.base.components.riddles;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;

import com.oblavan.base.data.RiddleAnswer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Memory answer (type 23): each of the answer's choices is the face of two cards, laid face
 * down in a shuffled grid. Two cards are turned per try; a pair stays turned, other cards turn
 * back at the next tap. Each failed try adds one to insideAttempts. correctAnswers[0] is the
 * number of failed tries allowed (absent or 0: no limit). All pairs found is a right answer;
 * running out of tries is a wrong one, and a retry deals again.
 */
public class MemoryAnswerActivity extends AnswerScreenActivity implements AnswerScreenActivity.TileGridView.Cells {
	int maxFails = 0;
	int fails;
	/** cards[cell] is the index in choices of the card's face. */
	ArrayList<Integer> cards = new ArrayList<Integer>();
	boolean[] found;
	int first = -1, second = -1;
	TileGridView grid;
	final Paint paint = new Paint();

	public static void launch(RiddleAnswer ra) {
		start(ra, MemoryAnswerActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (answer.correctAnswers.size() > 0) maxFails = Integer.parseInt(answer.correctAnswers.get(0).trim());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		int n = answer.choices.size() * 2;
		int cols = (int) Math.ceil(Math.sqrt(n));
		grid = new TileGridView(this, cols, (n + cols - 1) / cols, this);
		setContentWithExit(grid);
		deal();
		activityCreateEndActions(this);
	}

	void deal() {
		cards.clear();
		for (int i = 0; i < answer.choices.size(); i++) {
			cards.add(i);
			cards.add(i);
		}
		Collections.shuffle(cards);
		found = new boolean[cards.size()];
		first = second = -1;
		fails = 0;
		grid.invalidate();
	}

	@Override
	protected void retry() {
		deal();
	}

	@Override
	public void drawCell(Canvas canvas, int cell, Rect rect) {
		if (cell >= cards.size()) return;
		boolean shown = found[cell] || cell == first || cell == second;
		paint.setColor(found[cell] ? Color.rgb(200, 240, 200) : shown ? Color.WHITE : Color.rgb(40, 80, 160));
		canvas.drawRect(rect, paint);
		if (shown) {
			paint.setColor(Color.BLACK);
			paint.setTextSize(rect.height() / 4f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(answer.choices.get(cards.get(cell)), rect.centerX(), rect.centerY(), paint);
		}
	}

	@Override
	public void cellTapped(int cell) {
		if (answer.controller.isOver() || cell >= cards.size() || found[cell] || cell == first) return;
		if (second >= 0) {
			// the last two cards did not match: they turn back
			first = second = -1;
		}
		if (first < 0) {
			first = cell;
			return;
		}
		second = cell;
		if (cards.get(first).equals(cards.get(second))) {
			found[first] = found[second] = true;
			first = second = -1;
			for (boolean f : found) if (!f) return;
			right();
		} else {
			fails++;
			answer.controller.insideAttempts++;
			if (maxFails > 0 && fails >= maxFails) wrong();
		}
	}
}
