package com.oblavan.base.components.riddles;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.ApplicationNotifiable;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.def.R;
import com.oblavan.furetutils.ExtendedActivity;
import com.oblavan.utils.JDPEventLogger;

import java.io.File;

/**
 * Base of the answer screens that the answer controller starts: the answer comes from
 * PlayingManager.currentAnswer, the screen reports through the answer's controller, closes on
 * ANSWER_OVER_INTENT for its answer or RIDDLE_OVER_INTENT, starts again on
 * ANSWER_RETRY_CONFIRM_INTENT and leaves on ANSWER_RETRY_CANCEL_INTENT, the exit button or back.
 */
public abstract class AnswerScreenActivity extends JDPActivity implements ApplicationNotifiable, ExtendedActivity.JDPUserActions {
	protected ActivityReceiver receiver;
	protected RiddleAnswer answer;

	static final String[] ACTIONS = {
			"com.oblavan.base.RIDDLE_OVER_INTENT",
			"com.oblavan.base.ANSWER_OVER_INTENT",
			"com.oblavan.base.ANSWER_RETRY_CONFIRM_INTENT",
			"com.oblavan.base.ANSWER_RETRY_CANCEL_INTENT"};

	/** Stores the answer where onCreate reads it and starts the screen from the engine. */
	static void start(RiddleAnswer ra, Class<?> screen) {
		PlayingManager.getInstance().engineActivity.startActivity(intentFor(ra, screen));
	}

	static Intent intentFor(RiddleAnswer ra, Class<?> screen) {
		PlayingManager.getInstance().currentAnswer = ra;
		JDPEventLogger.getInstance().addEvent("Start " + screen.getSimpleName() + " " + ra.ID);
		return new Intent(PlayingManager.getInstance().engineActivity, screen);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		answer = PlayingManager.getInstance().currentAnswer;
		receiver = new ActivityReceiver(this);
		for (String action : ACTIONS) {
			registerReceiver(new IntentFilter(action));
		}
	}

	/** Registers the receiver for one action, only for this app's broadcasts. */
	protected void registerReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void event(String action, Intent intent) {
		int id = intent.getIntExtra("paramInt0", -1);
		if (action.equals("com.oblavan.base.RIDDLE_OVER_INTENT")) {
			finish();
		} else if (id != answer.ID) {
			return;
		} else if (action.equals("com.oblavan.base.ANSWER_OVER_INTENT")) {
			finish();
		} else if (action.equals("com.oblavan.base.ANSWER_RETRY_CONFIRM_INTENT")) {
			retry();
		} else if (action.equals("com.oblavan.base.ANSWER_RETRY_CANCEL_INTENT")) {
			userActionExit();
		}
	}

	/** The player asked to try again after a wrong answer. */
	protected void retry() {
	}

	/** A right answer: the controller's popup, then the riddle goes on and the screen closes. */
	protected void right() {
		answer.controller.rightAnswer(this, true, false, -1, true);
	}

	/** A wrong answer: a retry popup while attempts remain, else the answer fails and closes. */
	protected void wrong() {
		answer.controller.wrongAnswer(this, RiddleAnswerController.WrongUserInterfaceType.POPUP_RETRY_NOTIFY_ANSWER, -1, null);
	}

	/**
	 * For the screens that listen to the location (JDPLocationManager.JDPLocationRequestListener):
	 * the GPS is refused, a popup says so and its button leaves the screen.
	 */
	public void locationDenied() {
		PopupManager.getInstance().info(this, "", Settings.getString(R.string.jdp_GPSDenied), null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				userActionExit();
			}
		});
	}

	@Override
	public void userActionExit() {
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
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		PlayingManager.getInstance().savePlayedCircuitProgress();
		super.onDestroy();
	}

	/** Shows content under the exit button. */
	protected void setContentWithExit(View content) {
		FrameLayout frame = new FrameLayout(this);
		frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageButton exit = new ImageButton(this);
		exit.setImageResource(R.drawable.jdp_panoramaexit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userActionExit();
			}
		});
		frame.addView(exit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
		setContentView(frame);
	}

	/**
	 * Reads an image of the circuit's files folder. A missing or unreadable one gives a plain
	 * grey placeholder of the same use.
	 */
	protected Bitmap loadImage(String name) {
		Bitmap bm = null;
		if (name != null) {
			File f = PlayingManager.getInstance().getFilesDirectory(name);
			if (f != null && f.exists()) bm = BitmapFactory.decodeFile(f.getPath());
		}
		if (bm == null) {
			bm = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
			bm.eraseColor(Color.LTGRAY);
		}
		return bm;
	}

	/** A grid of cells that its screen draws, told of the cell tapped. */
	static class TileGridView extends View {
		interface Cells {
			void drawCell(Canvas canvas, int cell, Rect rect);

			void cellTapped(int cell);
		}

		int cols, rows;
		Cells cells;

		TileGridView(Context context, int cols, int rows, Cells cells) {
			super(context);
			this.cols = cols;
			this.rows = rows;
			this.cells = cells;
		}

		Rect cellRect(int cell) {
			int w = getWidth() / cols, h = getHeight() / rows;
			int x = (cell % cols) * w, y = (cell / cols) * h;
			return new Rect(x + 2, y + 2, x + w - 2, y + h - 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			for (int i = 0; i < cols * rows; i++) cells.drawCell(canvas, i, cellRect(i));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
				int c = (int) (event.getX() * cols / getWidth()), r = (int) (event.getY() * rows / getHeight());
				if (c >= 0 && c < cols && r >= 0 && r < rows) {
					cells.cellTapped(r * cols + c);
					invalidate();
				}
			}
			return true;
		}
	}
}
