package com.oblavan.base.components.riddles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.oblavan.base.ActivityApiHelper;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.imagezoom.TouchImageView;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.PointID;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.furetutils.CircuitFileManager;
import com.oblavan.furetutils.Point2D;

/**
 * Image quiz on a plain image (type 22, "simple_image"): the zones of the ClickableImageController
 * JSON (correctAnswers[0]; rectangles in fractions of the image) are judged on tap, green and red
 * marks are kept in the answer's state, and the KO taps are its insideAttempts. A zone's
 * "addpoints" go to the riddle, its "message" is shown. maxfails KO taps give a wrong answer,
 * maxwins OK zones a right one; the screen then closes.
 */
public class ClickableSimpleImageAnswerActivity extends AnswerScreenActivity implements ClickableImageController.ClickableImageDelegate {
	ClickableImageController controller;
	MarksImageView imageView;
	ClickableImageController.Zone pendingZone;

	public static void launch(RiddleAnswer ra) {
		start(ra, ClickableSimpleImageAnswerActivity.class);
	}

	@Override
	protected void registerReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ActivityApiHelper.registerReceiver(this, receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			super.registerReceiver(filter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = new ClickableImageController(answer.correctAnswers.get(0), answer.controller.state,
				new CircuitFileManager(Settings.getInstance().getCircuitBaseDirectory(answer.circuitRiddle.circuit)));
		imageView = new MarksImageView(this);
		imageView.setBitmapWaitingLayout(loadImage((String) controller.getBackground()));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tapAt(imageView.lastClickPos.x, imageView.lastClickPos.y);
			}
		});
		setContentWithExit(imageView);
		activityCreateEndActions(this);
	}

	/** A tap at view coordinates (x, y). */
	void tapAt(float x, float y) {
		if (answer.controller.isOver()) return;
		Matrix inverse = new Matrix();
		imageView.getMatrix().invert(inverse);
		float[] pt = {x, y};
		inverse.mapPoints(pt);
		BitmapDrawable d = (BitmapDrawable) imageView.getDrawable();
		if (d == null) return;
		controller.tapDetected(new Point2D(pt[0] / d.getBitmap().getWidth(), pt[1] / d.getBitmap().getHeight()), this);
	}

	/** The zone's points and message, then the limits. */
	void zoneTapped(ClickableImageController.Zone zone) {
		if (zone.addPointsWhenTapped > 0) {
			answer.circuitRiddle.controller.addPoints(zone.addPointsWhenTapped);
		}
		if (zone.showMessageWhenTapped != null) {
			new AlertDialog.Builder(this).setMessage(zone.showMessageWhenTapped).setCancelable(false)
					.setPositiveButton(Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							checkOver();
						}
					}).show();
		} else {
			checkOver();
		}
	}

	void checkOver() {
		if (controller.maxfails > 0 && controller.redPositions.size() >= controller.maxfails) {
			// The attempt is lost: its red marks go, so a new attempt starts with its lives.
			controller.redPositions.clear();
			answer.controller.state = controller.exportState();
			answer.controller.wrongAnswer(PlayingManager.getInstance().engineActivity, RiddleAnswerController.WrongUserInterfaceType.POPUP_INFO, -1, null);
			finish();
		} else if (controller.maxwins > 0 && controller.greenPositions.size() >= controller.maxwins) {
			answer.controller.rightAnswer(PlayingManager.getInstance().engineActivity, true, false, -1, true);
			finish();
		}
	}

	@Override
	public void retappedSameZoneOK(int zoneIndex, ClickableImageController.Zone zone, Point2D tapPosition) {
	}

	@Override
	public boolean tappedZoneOKFirstTime(int zoneIndex, ClickableImageController.Zone zone, Point2D tapPosition) {
		// the controller adds the mark, then calls updateMarks
		pendingZone = zone;
		return true;
	}

	@Override
	public boolean tappedZoneKO(int zoneIndex, ClickableImageController.Zone zone, Point2D tapPosition) {
		pendingZone = zone;
		return true;
	}

	@Override
	public void tappedZoneINACTIVE(int zoneIndex, ClickableImageController.Zone zone, Point2D tapPosition) {
		zoneTapped(zone);
	}

	@Override
	public void updateMarks() {
		answer.controller.state = controller.exportState();
		answer.controller.insideAttempts = controller.redPositions.size();
		imageView.invalidate();
		if (pendingZone != null) {
			ClickableImageController.Zone zone = pendingZone;
			pendingZone = null;
			zoneTapped(zone);
		}
	}

	/** The image with a green dot per OK tap and a red one per KO tap. */
	class MarksImageView extends TouchImageView {
		final Paint paint = new Paint();

		MarksImageView(Context context) {
			super(context, null);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			BitmapDrawable d = (BitmapDrawable) getDrawable();
			if (d == null) return;
			drawMarks(canvas, d, controller.greenPositions, Color.GREEN);
			drawMarks(canvas, d, controller.redPositions, Color.RED);
		}

		void drawMarks(Canvas canvas, BitmapDrawable d, Iterable<PointID> marks, int colour) {
			paint.setColor(colour);
			for (PointID p : marks) {
				float[] pt = {(float) p.x * d.getBitmap().getWidth(), (float) p.y * d.getBitmap().getHeight()};
				getMatrix().mapPoints(pt);
				canvas.drawCircle(pt[0], pt[1], 16, paint);
			}
		}
	}
}
