package com.oblavan.base.components.riddles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;

import java.util.ArrayList;

/**
 * Colouring answer (type 24): each correct answer is a zone "tlx|tly|brx|bry|#RRGGBB" (fractions
 * of the picture) over the image of description segment 0, with the colour it must get. The
 * choices are the palette ("#RRGGBB"). The player picks a colour, taps zones to fill them, then
 * submits: every zone in its colour is a right answer, anything else a wrong one (the colours
 * stay for the retry).
 */
public class ColouringAnswerActivity extends AnswerScreenActivity {
	ArrayList<RectF> zones = new ArrayList<RectF>();
	ArrayList<Integer> expected = new ArrayList<Integer>();
	int[] filled;
	int current = Color.TRANSPARENT;
	Bitmap image;
	View picture;

	public static void launch(RiddleAnswer ra) {
		start(ra, ColouringAnswerActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (String s : answer.correctAnswers) {
			String[] t = s.split("\\|");
			try {
				zones.add(new RectF(Float.parseFloat(t[0]), Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3])));
				expected.add(Color.parseColor(t[4].trim()));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		filled = new int[zones.size()];
		image = loadImage(answer.controller.getDescriptionFromIndex(0));

		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		picture = new PictureView(this);
		column.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout palette = new LinearLayout(this);
		for (String c : answer.choices) {
			final int colour = Color.parseColor(c.trim());
			Button swatch = new Button(this);
			swatch.setBackgroundColor(colour);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					current = colour;
				}
			});
			palette.addView(swatch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
		column.addView(palette);
		Button submit = new Button(this);
		submit.setText(Settings.getString("jdp_Submit"));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		column.addView(submit);
		setContentWithExit(column);
		activityCreateEndActions(this);
	}

	/** A tap at fractions (fx, fy) of the picture fills the zone there with the current colour. */
	void fill(float fx, float fy) {
		for (int i = 0; i < zones.size(); i++) {
			if (zones.get(i).contains(fx, fy)) {
				filled[i] = current;
				picture.invalidate();
				return;
			}
		}
	}

	void submit() {
		if (answer.controller.isOver()) return;
		for (int i = 0; i < zones.size(); i++) {
			if (filled[i] != expected.get(i)) {
				wrong();
				return;
			}
		}
		right();
	}

	class PictureView extends View {
		final Paint paint = new Paint();

		PictureView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = getHeight();
			canvas.drawBitmap(image, null, new Rect(0, 0, w, h), null);
			for (int i = 0; i < zones.size(); i++) {
				RectF z = zones.get(i);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(filled[i]);
				canvas.drawRect(z.left * w, z.top * h, z.right * w, z.bottom * h, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.BLACK);
				canvas.drawRect(z.left * w, z.top * h, z.right * w, z.bottom * h, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
				fill(event.getX() / getWidth(), event.getY() / getHeight());
			}
			return true;
		}
	}
}
