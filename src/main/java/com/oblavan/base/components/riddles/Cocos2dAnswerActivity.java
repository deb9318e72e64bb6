/*
 * Runs a Cocos2d-x game as an answer screen and mirrors AnswerScreenActivity, whose base it cannot
 * share because it extends Cocos2dxActivity. onCreate reads the answer, builds the game view and
 * listens for the same four broadcasts. onGameEnd hands the result to the answer's controller,
 * whose broadcasts come back through event to close the screen or restart the game. Exiting by
 * button or back reports the quit before finishing.
 */
package com.oblavan.base.components.riddles;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.oblavan.base.ActivityApiHelper;
import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.ApplicationNotifiable;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.def.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * A game run in Cocos2d-x as an answer: the game named by correctAnswers[0] of
 * PlayingManager.currentAnswer is played in the engine's view; won is a right answer, lost a
 * wrong one (a retry starts the game again). It closes on ANSWER_OVER_INTENT for its answer or
 * RIDDLE_OVER_INTENT. Layout jdp_fullcocos2dx.
 */
public class Cocos2dAnswerActivity extends Cocos2dxActivity implements ApplicationNotifiable {
	protected ActivityReceiver receiver;
	RiddleAnswer answer;
	FrameLayout surface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		answer = PlayingManager.getInstance().currentAnswer;
		setContentView(R.layout.jdp_fullcocos2dx);
		surface = (FrameLayout) findViewById(R.id.cocos2dx_gl_surfaceview);
		findViewById(R.id.jdp_c2dx_button0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userActionExit();
			}
		});
		startGame();

		// The receiver is registered only after the game view exists, for the same actions as the
		// other answer screens; from Android O it is limited to this app's broadcasts.
		receiver = new ActivityReceiver(this);
		for (String action : AnswerScreenActivity.ACTIONS) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ActivityApiHelper.registerReceiver(this, receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, new IntentFilter(action));
			}
		}
	}

	void startGame() {
		surface.removeAllViews();
		// With no correct answer, the game gets an empty name instead of get(0) throwing.
		surface.addView(createGameView(answer.correctAnswers.size() > 0 ? answer.correctAnswers.get(0) : ""));
	}

	@Override
	protected void onGameEnd(boolean won) {
		// Once the controller is over, a later game end is ignored, so one answer never counts
		// twice.
		if (answer.controller.isOver()) return;
		if (won) {
			answer.controller.rightAnswer(this, true, false, -1, true);
		} else {
			answer.controller.wrongAnswer(this, RiddleAnswerController.WrongUserInterfaceType.POPUP_RETRY_NOTIFY_ANSWER, -1, null);
		}
	}

	@Override
	public void event(String action, Intent intent) {
		// paramInt0 defaults to -1. RIDDLE_OVER_INTENT is tested before the id, so it closes the
		// screen whatever answer it names; the other actions only act for this answer.
		int id = intent.getIntExtra("paramInt0", -1);
		if (action.equals("com.oblavan.base.RIDDLE_OVER_INTENT")) {
			finish();
		} else if (id != answer.ID) {
			return;
		} else if (action.equals("com.oblavan.base.ANSWER_OVER_INTENT")) {
			finish();
		} else if (action.equals("com.oblavan.base.ANSWER_RETRY_CONFIRM_INTENT")) {
			// A confirmed retry rebuilds the game view from scratch.
			startGame();
		} else if (action.equals("com.oblavan.base.ANSWER_RETRY_CANCEL_INTENT")) {
			userActionExit();
		}
	}

	void userActionExit() {
		PlayingManager.getInstance().userQuitAnswer();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			userActionExit();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// The receiver can still be null if onCreate stopped before registering it.
		if (receiver != null) unregisterReceiver(receiver);
		PlayingManager.getInstance().savePlayedCircuitProgress();
		super.onDestroy();
	}
}
