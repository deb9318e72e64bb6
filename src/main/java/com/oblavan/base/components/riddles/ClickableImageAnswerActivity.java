/*
 * Hosts the full-screen clickable-image answer for the riddle answer held in
 * `PlayingManager.currentAnswer`. `launch` stores that answer in the shared `PlayingManager`
 * singleton before starting the activity, and `onCreate` reads it back, so `launch` must run
 * first. `onCreate` builds a `ClickableImageView` from the answer controller's first description
 * and registers for riddle-over and answer-over broadcasts. `event` closes the screen when the
 * riddle ends or this answer's own ID arrives; in replay mode it checks whether the finished zones
 * earn a reward. `onDestroy` unregisters the receiver and saves circuit progress.
 */
package com.oblavan.base.components.riddles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.ApplicationNotifiable;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.imagezoom.TouchImageViewDelegate;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.furetutils.ExtendedActivity;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.JDPEventLogger;

public class ClickableImageAnswerActivity extends JDPActivity implements ApplicationNotifiable, TouchImageViewDelegate, ExtendedActivity.JDPUserActions {
	protected ActivityReceiver receiver;

	ClickableImageView clickableImageView;
	FrameLayout layout;

	@Override
	public void userActionExit() {
		PlayingManager.getInstance().userQuitAnswer();
		finish();
	}

	public static void launch(RiddleAnswer ra) {

		// The intent carries no extras; the answer reaches `onCreate` only through
		// `PlayingManager.currentAnswer`, which is set before `startActivity`.
		Intent intent = new Intent();
		Context context = PlayingManager.getInstance().engineActivity;
		intent.setClass(context, ClickableImageAnswerActivity.class);

		PlayingManager.getInstance().currentAnswer = ra;
		JDPEventLogger.getInstance().addEvent("Start ClickableImageAnswer " + ra.ID);
		context.startActivity(intent);

	}

	@Override
	public void initNavBar(NavBarView navBarView) {
		super.initNavBar(navBarView);
		Settings.initEngineNavBar(navBarView);
		navBarView.hideMenuButton();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and treated as an exit; every other key returns false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			userActionExit();
			return true;
		}
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Settings.getLayoutId("jdp_clickableimage"));
		registerReceiver();

		// The frame that receives the clickable view created below.
		layout = findViewById(Settings.getResourceId("jdp_clickableimageframelayout"));

		// if already solved and in replay mode, reset so the
		// user can do it again.
		if (PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.wasAlreadySolvedWhenStarted)
			PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.resetForReplay();

		// Create the view.
		clickableImageView = new ClickableImageView(this, PlayingManager.getInstance().currentAnswer.controller.getDescriptionFromIndex(0), null);
		// The view fills the frame and is centred in it.
		FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		clickableImageView.setLayoutParams(flparams);

		// Registers this activity as the view's delegate, whose `touchImageViewUpdated` redraws
		// the frame.
		clickableImageView.delegate = this;
		layout.addView(clickableImageView);

		activityCreateEndActions(this);
	}

	@Override
	public void onDestroy() {
		// Guards against destruction before `registerReceiver` has run in `onCreate`.
		if (receiver != null)
			unregisterReceiver(receiver);
		// Progress is saved on every destroy, whether the screen closed by user exit or by a
		// broadcast.
		PlayingManager.getInstance().savePlayedCircuitProgress();
		super.onDestroy();
	}

	protected void registerReceiver() {
		receiver = new ActivityReceiver(this);

		// From API 26 the flags overload marks both filters `RECEIVER_NOT_EXPORTED`; older
		// versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(receiver, new IntentFilter("com.oblavan.base.RIDDLE_OVER_INTENT"), Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANSWER_OVER_INTENT"), Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(receiver, new IntentFilter("com.oblavan.base.RIDDLE_OVER_INTENT"));
			registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANSWER_OVER_INTENT"));
		}
	}

	@Override
	public void event(String action, Intent intent) {
		if (action.equals("com.oblavan.base.RIDDLE_OVER_INTENT")) {
			finish();

		} else if (action.equals("com.oblavan.base.ANSWER_OVER_INTENT")) {
			// This answer is over.
			if (intent.getExtras() != null) {
				// `Bundle.getInt` returns 0 when `paramInt0` is absent.
				int paramInt0 = intent.getExtras().getInt("paramInt0");
				// Check if this message is for us.
				if (PlayingManager.getInstance().currentAnswer.ID == paramInt0) {
					finish();
					return;
				}
				
				// One of our zones is over: check if the retry is finished.
				for (RiddleAnswer riddleAnswer : PlayingManager.getInstance().currentAnswer.circuitRiddle.controller
						.getZones(PlayingManager.getInstance().currentAnswer)) {
					// Only a zone belonging to this answer triggers the check, and the `break`
					// makes it run once per broadcast.
					if (riddleAnswer.ID == paramInt0) {
						checkRetryOver();
						break;
					}
				}
			}
		}
	}

	/**
	 * Ends the answer in replay mode once the finished OK zones are worth a type-1 reward.
	 */
	private void checkRetryOver() {

		// Only in Retry mode: sum the points of the finished OK zones and
		// give the right answer if they earn a reward of type 1.
		if (!PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.wasAlreadySolvedWhenStarted)
			return;

		// Example: zone A with description "OK", over and 10 points; zone B "OK" but not over, 5
		// points; zone C not "OK", over, 7 points; the sum is 10.
		int sumPoints = 0;
		for (RiddleAnswer ra : PlayingManager.getInstance().currentAnswer.circuitRiddle.controller
				.getZones(PlayingManager.getInstance().currentAnswer)) {
			String desc = ra.controller.getDescriptionFromIndex(0);
			if (desc != null && desc.equals("OK")
					&& ra.controller.over != 0) {
				sumPoints += ra.pointsReward;
			}
		}

		// Each type-1 object returned triggers `rightAnswer`, so two such rewards call it twice.
		for (BagObject bo : PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.rewardsForPoints(sumPoints, 0L)) {
			if (bo.type == 1) {
				PlayingManager.getInstance().currentAnswer.controller.rightAnswer(this, true, false, -1, true);
			}
		}

	}

	@Override
	public void touchImageViewUpdated(boolean shouldRecompute) {
		// Redraws the frame whenever the image view reports a change; `shouldRecompute` is
		// ignored.
		layout.invalidate();
	}

	/**
	 * The remaining delegate callbacks are deliberately empty.
	 */
	@Override
	public void touchMoveOver() {
	}

	@Override
	public void click(MotionEvent event) {
	}

	@Override
	public void unusedTouchMoveOffset(float x, float y) {
	}


	
}
