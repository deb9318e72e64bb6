/*
 * Stand-in for the Vuforia scene that plays a video over an image marker (answer types 13 and
 * 17): no camera, no tracker, no video. It shows a plain panel naming the marker (the dataset of
 * correctAnswers[0], or an external marker of getWithoutARTargetSize()); tapping the panel stands
 * for the marker being found, which is a right answer when launched as an answer.
 */
package com.vuforia.liveart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.components.riddles.AnswerScreenActivity;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.furetutils.Point2D;
import com.oblavan.utils.JDPEventLogger;

public class VideoPlayback extends AnswerScreenActivity {
	boolean asAnswer;

	public static void launch(RiddleAnswer ra, boolean asAnswer, boolean isExternalMarker) {
		PlayingManager.getInstance().currentAnswer = ra;
		JDPEventLogger.getInstance().addEvent("Start VideoPlayback " + ra.ID);
		Intent intent = new Intent(PlayingManager.getInstance().engineActivity, VideoPlayback.class);
		intent.putExtra("asAnswer", asAnswer);
		intent.putExtra("isExternalMarker", isExternalMarker);
		PlayingManager.getInstance().engineActivity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asAnswer = getIntent().getBooleanExtra("asAnswer", true);
		String marker;
		if (getIntent().getBooleanExtra("isExternalMarker", true)) {
			Point2D size = answer.controller.getWithoutARTargetSize();
			marker = "marker " + (int) size.x + " x " + (int) size.y;
		} else {
			marker = "marker " + answer.correctAnswers.get(0);
		}
		TextView panel = new TextView(this);
		panel.setText(marker);
		panel.setGravity(Gravity.CENTER);
		panel.setTextColor(Color.WHITE);
		panel.setBackgroundColor(Color.rgb(20, 60, 90));
		panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				markerFound();
			}
		});
		setContentWithExit(panel);
	}

	void markerFound() {
		if (asAnswer && !answer.controller.isOver()) right();
	}
}
