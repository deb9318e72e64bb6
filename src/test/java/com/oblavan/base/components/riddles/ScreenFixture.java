package com.oblavan.base.components.riddles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.AnswerFixture;
import com.oblavan.base.gamelogic.RiddleAnswerController;

import org.robolectric.Robolectric;

/**
 * An answer screen started as its launcher starts it, from the engine, with an answer whose
 * controller records the verdicts the screen gives instead of showing the popups.
 */
class ScreenFixture {
	static class Verdicts extends RiddleAnswerController {
		int right, wrong;

		Verdicts(RiddleAnswer answer) {
			super(answer);
		}

		@Override
		public void rightAnswer(Activity context, boolean showPopup, boolean skip, int overrideIndex, boolean overActive) {
			right++;
			over = 1;
		}

		@Override
		public void wrongAnswer(Activity activity, WrongUserInterfaceType type, int overrideIndex, String msg) {
			wrong++;
		}
	}

	final AnswerFixture f = new AnswerFixture();
	Verdicts verdicts;

	RiddleAnswer answer(int type, String description, String... correctAnswers) {
		RiddleAnswer a = f.answer(900 + type, type, description, correctAnswers);
		a.controller = verdicts = new Verdicts(a);
		return a;
	}

	/** The screen the launcher just asked the engine to start. */
	<T extends Activity> T open(Class<T> screen) {
		Intent intent = shadowOf(f.engine).getNextStartedActivity();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A screen nothing launches, opened on the current answer. */
	<T extends Activity> T openOn(RiddleAnswer a, Class<T> screen) {
		PlayingManager.getInstance().currentAnswer = a;
		return Robolectric.buildActivity(screen).setup().get();
	}
}
