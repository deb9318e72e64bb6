package com.oblavan.base.components.riddles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.oblavan.base.data.RiddleAnswer;

/**
 * Scratch answer (type 28): the image of description segment 0 is hidden under a grey cover
 * that the finger scratches off. correctAnswers[0] is the part to uncover, in percent (default
 * 60). Uncovering it reveals the answer: a right answer. There is nothing to fail.
 */
public class ScratchGameAnswerActivity extends AnswerScreenActivity {
	static final int GRID = 20;
	int percent = 60;
	/** The cover, as GRID x GRID cells: true once scratched. */
	boolean[] scratched = new boolean[GRID * GRID];
	Bitmap image;
	View scratchView;

	public static void launch(RiddleAnswer ra) {
		start(ra, ScratchGameAnswerActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (answer.correctAnswers.size() > 0) percent = Integer.parseInt(answer.correctAnswers.get(0).trim());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		image = loadImage(answer.controller.getDescriptionFromIndex(0));
		scratchView = new ScratchView(this);
		setContentWithExit(scratchView);
		activityCreateEndActions(this);
	}

	/** Scratches a disc of 25 dp around (x, y) of a view of size w x h. */
	void scratch(float x, float y, int w, int h) {
		if (answer.controller.isOver() || w <= 0 || h <= 0) return;
		float radius = 25 * getResources().getDisplayMetrics().density;
		int done = 0;
		for (int i = 0; i < GRID * GRID; i++) {
			float cx = (i % GRID + 0.5f) * w / GRID, cy = (i / GRID + 0.5f) * h / GRID;
			if ((cx - x) * (cx - x) + (cy - y) * (cy - y) <= radius * radius) scratched[i] = true;
			if (scratched[i]) done++;
		}
		if (done * 100 >= percent * GRID * GRID) right();
	}

	class ScratchView extends View {
		final Paint cover = new Paint();

		ScratchView(Context context) {
			super(context);
			cover.setColor(Color.GRAY);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = getHeight();
			canvas.drawBitmap(image, null, new Rect(0, 0, w, h), null);
			for (int i = 0; i < GRID * GRID; i++) {
				if (scratched[i]) continue;
				int x = i % GRID, y = i / GRID;
				canvas.drawRect(x * w / GRID, y * h / GRID, (x + 1) * w / GRID, (y + 1) * h / GRID, cover);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			scratch(event.getX(), event.getY(), getWidth(), getHeight());
			invalidate();
			return true;
		}
	}
}
