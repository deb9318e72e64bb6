package com.oblavan.base.components.riddles;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.def.R;
import com.oblavan.furetutils.components.EmbeddedQcmView;

/**
 * Multiple choice answer (types 3 and 25) in the HTML style of the app's embeddedqcm.css: the
 * answer's choices in an EmbeddedQcmView, each pick judged by answerStandaloneEmbeddedQCM. A
 * wrong pick asks to retry: the choices stay open, or the screen is left. Layout
 * jdp_answerembeddedqcm.
 */
public class EmbeddedQcmAnswerActivity extends AnswerScreenActivity {
	EmbeddedQcmView qcmView;

	public static void launch(RiddleAnswer ra) {
		start(ra, EmbeddedQcmAnswerActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jdp_answerembeddedqcm);
		String baseUrl = "file://" + Settings.getInstance().getCircuitBaseDirectory(answer.circuitRiddle.circuit).getPath() + "/files/";
		qcmView = new EmbeddedQcmView(this, answer.title, Settings.getInstance().getHtmlEmbeddedQcmStyle(), null, 100, baseUrl, answer.choices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				choose(which);
			}
		});
		((FrameLayout) findViewById(R.id.jdp_container)).addView(qcmView);
		ImageButton exit = (ImageButton) findViewById(R.id.jdp_exitbutton);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userActionExit();
			}
		});
		activityCreateEndActions(this);
	}

	/** The player picked choice i. */
	void choose(int i) {
		if (!answer.controller.isOver()) {
			answer.controller.answerStandaloneEmbeddedQCM(i, this);
		}
	}
}
