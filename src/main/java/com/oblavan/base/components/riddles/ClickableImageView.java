package com.oblavan.base.components.riddles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.components.imagezoom.TouchImageView;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.furetutils.Point2D;

import java.io.File;
import java.util.ArrayList;

/**
 * The image of a clickable image answer (type 9), zoomable, whose zones are the riddle's type-10
 * answers (correctAnswers[0] gives their rectangles in image pixels).
 *
 * A tap in an "OK" zone (description segment 0) solves that zone, and the last one solves the
 * image answer. A tap anywhere else is a wrong answer of the image answer. Solved zones are
 * framed in green.
 */
public class ClickableImageView extends TouchImageView {
	protected RiddleAnswer answer;
	protected Paint zonePaint = new Paint();

	/**
	 * imageName is a file of the circuit's files folder. An image that cannot be read is replaced
	 * by a plain grey one, so that the zones can still be tapped.
	 */
	public ClickableImageView(Context context, String imageName, Matrix restoreMatrix) {
		super(context, restoreMatrix);
		answer = PlayingManager.getInstance().currentAnswer;

		Bitmap bm = null;
		if (imageName != null) {
			File f = PlayingManager.getInstance().getFilesDirectory(imageName);
			if (f != null && f.exists()) {
				bm = BitmapFactory.decodeFile(f.getPath());
			}
		}
		if (bm == null) {
			bm = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
			bm.eraseColor(Color.LTGRAY);
		}
		setBitmapWaitingLayout(bm);

		zonePaint.setStyle(Paint.Style.STROKE);
		zonePaint.setStrokeWidth(4);
		zonePaint.setColor(Color.GREEN);
	}

	/** Called 260 ms after a single tap (TouchImageView), at lastClickPos. */
	@Override
	public boolean performClick() {
		super.performClick();
		tapAt(lastClickPos.x, lastClickPos.y);
		return true;
	}

	/** Judges a tap at view coordinates (x, y). */
	protected void tapAt(float x, float y) {
		if (answer.controller.isOver()) return;

		Matrix inverse = new Matrix();
		getMatrix().invert(inverse);
		float[] pt = {x, y};
		inverse.mapPoints(pt);
		Point2D imagePoint = new Point2D(pt[0], pt[1]);

		Activity activity = (Activity) getContext();
		ArrayList<RiddleAnswer> zones = answer.controller.getZones();
		for (RiddleAnswer zone : zones) {
			if (!zone.controller.zoneRectsHit(imagePoint)) continue;
			if (!"OK".equals(zone.controller.getDescriptionFromIndex(0))) break;
			if (zone.controller.isOver()) return;

			boolean last = true;
			for (RiddleAnswer other : zones) {
				if (other != zone && "OK".equals(other.controller.getDescriptionFromIndex(0)) && !other.controller.isOver()) last = false;
			}
			// The last zone is solved silently: the image answer's own message follows.
			zone.controller.rightAnswer(activity, !last, true, -1, true);
			invalidate();
			if (last && !answer.circuitRiddle.controller.wasAlreadySolvedWhenStarted) {
				answer.controller.rightAnswer(activity, true, false, -1, true);
			}
			return;
		}
		answer.controller.wrongAnswer(activity, RiddleAnswerController.WrongUserInterfaceType.POPUP_INFO, -1, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ArrayList<RiddleAnswer> zones = answer.controller.getZones();
		if (zones == null) return;
		for (RiddleAnswer zone : zones) {
			if (!zone.controller.isOver()) continue;
			for (RectF r : zone.controller.getZoneRects()) {
				RectF shown = new RectF();
				getMatrix().mapRect(shown, r);
				canvas.drawRect(shown, zonePaint);
			}
		}
	}
}
