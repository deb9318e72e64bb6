/*
 * Drives two runnables on a main-looper handler: tick redraws the bar about every 100 ms, and
 * proceed fires once after durationMs. The proceeded flag makes only the first exit count, whether
 * it is the timer, an immediate skip or Back, and each exit removes both callbacks. When a game
 * splash is skipped, onCreate proceeds before any layout is set, so progressBar stays null and
 * nothing is posted.
 */
package com.oblavan.base.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.utils.JDPEventLogger;

/**
 * The launcher: the application's splash (drawable jdp_splash) for
 * AppManager.APP_SPLASHSCREEN_DURATION_SECONDS, a bar filling meanwhile, then
 * AppManager.proceedAfterAppSplashScreen (the portal). With the extra gameScreen=true it is the
 * splash of the played circuit (its first background screen) before the engine, which gets this
 * intent's extras; a circuit without its own screen goes to the engine at once when
 * AppManager.GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME. Back leaves the splash.
 */
public class SplashViewActivity extends Activity {

	/**
	 * With a maximum of 100 the bar shows the elapsed share of the duration as a percentage.
	 */
	private static final int PROGRESS_STEPS = 100;

	protected final Handler handler = new Handler(Looper.getMainLooper());
	protected ProgressBar progressBar;
	protected boolean gameScreen;
	protected long startTime;
	protected long durationMs;
	/**
	 * Set by proceed and by Back, so a proceed still queued after either does nothing.
	 */
	protected boolean proceeded = false;

	protected final Runnable tick = new Runnable() {
		public void run() {
			long elapsed = System.currentTimeMillis() - startTime;
			// With durationMs 3000 and 1500 ms elapsed this gives 1500 * 100 / 3000 = 50; a late
			// tick is capped at 100, and the max with 1 avoids dividing by zero for a zero
			// duration.
			progressBar.setProgress((int) Math.min(PROGRESS_STEPS, elapsed * PROGRESS_STEPS / Math.max(durationMs, 1)));
			// Once the time is up tick stops posting itself.
			if (elapsed < durationMs)
				handler.postDelayed(this, 100);
		}
	};

	protected final Runnable proceed = new Runnable() {
		public void run() {
			proceed();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		gameScreen = getIntent().getBooleanExtra("gameScreen", false);
		// Seconds to milliseconds, e.g. 3 seconds gives 3000.
		durationMs = (long) (AppManager.APP_SPLASHSCREEN_DURATION_SECONDS * 1000);

		Drawable splash;
		if (gameScreen) {
			// A missing circuit, or an empty screen image while the flag is set, goes straight to
			// the engine; returning here skips the layout and all timers.
			if (PlayingManager.getInstance().playedCircuit == null
					|| (AppManager.GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME && PlayingManager.getInstance().playedCircuit.backgroundImageScreen0.equals(""))) {
				JDPEventLogger.getInstance().addEvent("No game splash");
				proceed();
				return;
			}
			splash = Settings.getInstance().getBackgroundScreen0(PlayingManager.getInstance().playedCircuit);
		} else {
			splash = Settings.getDrawable("jdp_splash");
		}

		setContentView(Settings.getLayoutId("jdp_splash"));
		((ImageView) findViewById(Settings.getResourceId("jdp_splash"))).setImageDrawable(splash);

		// The bar: WAIT_PROGRESSBAR_HEIGHT dip high, a share of the screen width, its top a share
		// of the screen height from the top.
		progressBar = (ProgressBar) findViewById(Settings.getResourceId("jdp_progressbar"));
		progressBar.setMax(PROGRESS_STEPS);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
		// dip to pixels, e.g. 10 dip at density 2 gives 20 px.
		params.height = (int) (AppManager.WAIT_PROGRESSBAR_HEIGHT * getResources().getDisplayMetrics().density);
		params.width = (int) (getResources().getDisplayMetrics().widthPixels * AppManager.WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO);
		// Integer arithmetic, e.g. 1920 px high at 60 percent gives a top margin of 1152 px.
		params.topMargin = getResources().getDisplayMetrics().heightPixels * AppManager.WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP / 100;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		progressBar.setLayoutParams(params);

		JDPActivity.activityCreateEndActions(this);
		// Taken just before the timers are posted, so the bar and the delay count from the same
		// moment.
		startTime = System.currentTimeMillis();
		handler.post(tick);
		handler.postDelayed(proceed, durationMs);
	}

	protected void proceed() {
		if (proceeded)
			return;
		proceeded = true;
		handler.removeCallbacks(tick);
		handler.removeCallbacks(proceed);
		if (gameScreen) {
			Intent engine = new Intent(this, EngineActivity.class);
			// All of this intent's extras are copied; the splash flag is removed so the engine
			// does not receive it.
			engine.putExtras(getIntent());
			engine.removeExtra("gameScreen");
			JDPEventLogger.getInstance().addEvent("Start EngineActivity from splash");
			startActivity(engine);
		} else {
			// The launch intent is passed on for the portal to use.
			AppManager.getInstance().proceedAfterAppSplashScreen(getIntent());
		}
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back leaves without going anywhere, and the flag stops any proceed already in the
			// queue.
			proceeded = true;
			handler.removeCallbacks(tick);
			handler.removeCallbacks(proceed);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Covers destruction without Back or proceed, so no runnable touches the finished
		// activity.
		handler.removeCallbacks(tick);
		handler.removeCallbacks(proceed);
		super.onDestroy();
	}
}
