package com.oblavan.base.components.riddles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.oblavan.base.data.RiddleAnswer;

import java.util.ArrayList;

/**
 * Dot linking answer (type 29): each correct answer is a dot "x|y" (fractions of the screen)
 * over the image of description segment 0, numbered in the order given. Tapping the dots in
 * that order draws the line; all linked is a right answer. Tapping another dot adds one to
 * insideAttempts and is a wrong answer; a retry starts the line again.
 */
public class DotLinkingGameAnswerActivity extends AnswerScreenActivity {
	ArrayList<PointF> dots = new ArrayList<PointF>();
	int linked = 0;
	Bitmap image;
	View dotsView;

	public static void launch(RiddleAnswer ra) {
		start(ra, DotLinkingGameAnswerActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (String s : answer.correctAnswers) {
			String[] t = s.split("\\|");
			try {
				dots.add(new PointF(Float.parseFloat(t[0].trim()), Float.parseFloat(t[1].trim())));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		image = loadImage(answer.controller.getDescriptionFromIndex(0));
		dotsView = new DotsView(this);
		setContentWithExit(dotsView);
		activityCreateEndActions(this);
	}

	@Override
	protected void retry() {
		linked = 0;
		dotsView.invalidate();
	}

	/** A tap at (x, y) of a view of size w x h: the dot within 30 dp, if any, is judged. */
	void tap(float x, float y, int w, int h) {
		if (answer.controller.isOver() || linked >= dots.size()) return;
		float radius = 30 * getResources().getDisplayMetrics().density;
		for (int i = 0; i < dots.size(); i++) {
			float dx = dots.get(i).x * w - x, dy = dots.get(i).y * h - y;
			if (dx * dx + dy * dy > radius * radius) continue;
			if (i < linked) return;
			if (i == linked) {
				linked++;
				if (linked == dots.size()) right();
			} else {
				answer.controller.insideAttempts++;
				wrong();
			}
			return;
		}
	}

	class DotsView extends View {
		final Paint paint = new Paint();

		DotsView(Context context) {
			super(context);
			paint.setStrokeWidth(6);
			paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = getHeight();
			canvas.drawBitmap(image, null, new Rect(0, 0, w, h), null);
			paint.setColor(Color.BLUE);
			for (int i = 1; i < linked; i++) {
				canvas.drawLine(dots.get(i - 1).x * w, dots.get(i - 1).y * h, dots.get(i).x * w, dots.get(i).y * h, paint);
			}
			for (int i = 0; i < dots.size(); i++) {
				paint.setColor(i < linked ? Color.BLUE : Color.RED);
				canvas.drawCircle(dots.get(i).x * w, dots.get(i).y * h, 12, paint);
				paint.setColor(Color.BLACK);
				canvas.drawText(String.valueOf(i + 1), dots.get(i).x * w + 14, dots.get(i).y * h - 14, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				tap(event.getX(), event.getY(), getWidth(), getHeight());
				invalidate();
			}
			return true;
		}
	}
}
