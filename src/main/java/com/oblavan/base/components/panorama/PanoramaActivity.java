/*
 * Shows one panorama image with hotspots and, in answer mode, lets the player tap spots in it.
 * playPanorama packs the settings into intent extras and starts the screen. onCreate reads them,
 * builds the layout (through onContentViewCreated), loads the image and creates a
 * ClickableImageController. Each tap is turned into image coordinates and passed to the
 * controller, which calls back one of the tappedZone methods; these draw a mark, hold the zone in
 * _pendingZone, show its message and then check for a win or a loss. Progress is written back to
 * the current answer's controller state, and two broadcasts close the screen.
 */
package com.oblavan.base.components.panorama;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.ApplicationNotifiable;
import com.oblavan.base.BaseApplication;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.riddles.ClickableImageController;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.PointID;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.def.R;
import com.oblavan.furetutils.CircuitFileManager;
import com.oblavan.furetutils.ExtendedActivity;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.Point2D;
import com.oblavan.furetutils.components.ImageAndMiddleLegendView;
import com.oblavan.furetutils.components.QuantumProgressBarView;
import com.oblavan.utils.Debug;
import com.oblavan.utils.GUIUtils;
import com.oblavan.utils.JDPEventLogger;
import com.tortelio.PLIView;
import com.tortelio.PLImage;
import com.tortelio.PLSpherical2Panorama;
import com.tortelio.PLView;
import com.tortelio.PLViewListener;
import com.tortelio.computation.PLVector3;
import com.tortelio.hotspots.PLHotspot;
import com.tortelio.hotspots.PLIHotspot;
import com.tortelio.ios.structs.CGPoint;
import com.tortelio.loaders.PLILoader;
import com.tortelio.structs.PLPosition;
import com.tortelio.transitions.PLITransition;

import java.util.ArrayList;

import org.acra.ErrorReporter;
import org.json.JSONArray;
import org.json.JSONObject;

public class PanoramaActivity extends PLView implements ApplicationNotifiable, ClickableImageController.ClickableImageDelegate, SensorEventListener, ExtendedActivity.JDPUserActions {

	/**
	 * Not read or written anywhere in this class.
	 */
	public static Intent delayedIntent;
	/**
	 * Time in milliseconds of the last exit through userActionExit; playPanorama uses it to delay
	 * a new start until 3000 ms have passed.
	 */
	public static long lastExitTime;

	protected ImageButton exitButton;
	protected ImageButton helpButton;
	protected ImageButton rotateLeftButton;
	protected ImageButton rotateRightButton;
	String jsonStr;

	RelativeLayout mainView;

	protected QuantumProgressBarView quantumProgressBar;
	protected ImageAndMiddleLegendView remainingLivesView = null;
	/**
	 * True when a current answer was passed to playPanorama; tapping, marks, lives, the help
	 * button and the broadcast handling only work in this mode.
	 */
	boolean forAnswer = false;
	boolean autoCalibrateHorizon = false;
	/**
	 * Created in onCreate only in answer mode; it stays null otherwise, which is why the lives and
	 * progress-bar updates return early when it is null.
	 */
	ClickableImageController _controller = null;

	/**
	 * Size of the decoded background bitmap after sampling; addHotSpot divides sizes by bgWidth,
	 * so it must be set before any hotspot is added.
	 */
	float bgWidth = 0;
	float bgHeight = 0;
	PLSpherical2Panorama panorama = null;
	float fingerModeStartYaw = 0;
	float fingerModeStartPitch = 0;

	protected ActivityReceiver receiver;

	/**
	 * Each overlay reference is non-null exactly while that overlay is attached to mainView, so
	 * show and hide can be called repeatedly.
	 */
	RelativeLayout _rotateMessage = null;
	RelativeLayout _scrollMessage = null;

	@Override
	public void userActionExit() {
		// Tells the playing manager the answer was abandoned before the screen closes.
		if (forAnswer) {
			PlayingManager.getInstance().userQuitAnswer();
		}
		if (panorama != null) {
			destroyByebye();
			panorama.destroy();
			panorama = null;
		}
		// Recorded before finish so that a new playPanorama call within 3000 ms waits out the
		// remaining time.
		lastExitTime = System.currentTimeMillis();
		finish();
	}

	@Override
	public void onBackPressed() {
		userActionExit();
	}

	/**
	 * Decides between sensor rotation and finger mode in loadPanorama. It uses the application
	 * context, so it can be called before this screen exists.
	 */
	static public boolean checkGyro() {
		SensorManager sensorManager = (SensorManager) Settings.getInstance().applicationContext.getSystemService(SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		return sensor != null;
	}

	BagObject tutoObject = null;
	/**
	 * Speeds cycled by autorotateToggle; the final 0 is the "stopped" step of the cycle.
	 */
	protected float[] autoRotateSpeeds = {0.5f, 1f, 1.5f, 0f};

	protected float autorotateSpeed = 0;

	/**
	 * Also stores currentAnswer in PlayingManager, because only a flag (answer) goes into the
	 * extras; onCreate reads the answer back from there.
	 */
	public static void playPanorama(String json, float calibrageOffsetX, float calibrageOffsetY, float aFingerModeStartPitch, float aFingerModeStartYaw, RiddleAnswer currentAnswer, boolean calibrateHorizon) {
		Debug.log("PANORAMA", "json=" + json + " calibrageOffsetX=" + calibrageOffsetX + " calibrageOffsetY=" + calibrageOffsetY);
		final Intent intent = new Intent();
		intent.setClass(PlayingManager.getInstance().engineActivity, PanoramaActivity.class);
		Bundle extras = new Bundle();
		extras.putString("json", json);
		extras.putFloat("calibrageOffsetX", calibrageOffsetX);
		extras.putFloat("calibrageOffsetY", calibrageOffsetY);
		extras.putFloat("fingerModeStartPitch", aFingerModeStartPitch);
		extras.putFloat("fingerModeStartYaw", aFingerModeStartYaw);
		if (currentAnswer != null) {
			PlayingManager.getInstance().currentAnswer = currentAnswer;
		}
		extras.putBoolean("answer", currentAnswer != null);
		extras.putBoolean("calibrateHorizon", calibrateHorizon);
		intent.putExtras(extras);
		JDPEventLogger.getInstance().addEvent("Start PanoramaActivity");


		long now = System.currentTimeMillis();
		// Example: an exit at time T and a call at T+1200 ms post the start 1800 ms later, and the
		// engine window takes no touches during that wait. After 3000 ms the start is immediate.
		if (now - lastExitTime < 3000) {
			// block touches on the engine activity until the delayed start
			PlayingManager.getInstance().engineActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					PlayingManager.getInstance().engineActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					PlayingManager.getInstance().engineActivity.startActivity(intent);
				}
			}, 3000 - (now - lastExitTime));
		} else {
			PlayingManager.getInstance().engineActivity.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate because onContentViewCreated, which builds the
		// layout, already checks forAnswer.
		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			jsonStr = extras.getString("json");
			fingerModeStartYaw = extras.getFloat("fingerModeStartYaw", 0);
			fingerModeStartPitch = extras.getFloat("fingerModeStartPitch", 0);
			autoCalibrateHorizon = extras.getBoolean("calibrateHorizon");
			forAnswer = extras.getBoolean("answer");
		}
		super.onCreate(savedInstanceState);

		registerReceiver();

		// panorama listener
		this.setListener(new PLViewListener() {
			@Override
			public void onDidBeginLoader(PLIView pView, PLILoader pLoader) {
				PanoramaActivity.this.setControlsEnabled(false);
			}

			@Override
			public void onDidCompleteLoader(PLIView pView, PLILoader pLoader) {
				PanoramaActivity.this.setControlsEnabled(true);
			}

			@Override
			public void onDidErrorLoader(PLIView pView, PLILoader pLoader, String pMessage) {
				PanoramaActivity.this.setControlsEnabled(true);
			}

			@Override
			public void onDidBeginTransition(PLIView pView, PLITransition pTransition) {
				PanoramaActivity.this.setControlsEnabled(false);
			}

			@Override
			public void onDidStopTransition(PLIView pView, PLITransition pTransition, int pStatus) {
				PanoramaActivity.this.setControlsEnabled(true);
			}

			@Override
			public void onDidEndTransition(PLIView pView, PLITransition pTransition) {
				PanoramaActivity.this.setControlsEnabled(true);
			}

			@Override
			public void onDidClickHotspot(PLIView pView, PLIHotspot pHotspot, CGPoint pPoint, PLPosition pPosition) {

			}

			@Override
			public void onDidTapScreenPoint(PLIView pView, CGPoint pPoint, PLPosition pPosition, float pv, float ph) {
				// Converts the tapped yaw (ph) and pitch (pv), in degrees, to image coordinates
				// from 0 to 1. For example, ph=90 and pv=45 give x=0.75 and y=0.25, and addHotSpot
				// turns those back into the same angles.
				if (forAnswer) {
					float x = ph / 360f + 0.5f;
					float y = 0.5f - pv / 180f;

					// While a zone message is pending, taps are ignored; showMessageOver clears
					// the zone and lets taps through again.
					if (_pendingZone != null) {
						return;
					} else {
						_controller.tapDetected(new Point2D(x, y), PanoramaActivity.this);
					}
				}
			}
		});

		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			// The vertical offset defaults to 0.5 when missing; when horizon calibration is on,
			// onSensorChanged later replaces it with the measured angle.
			setGyroOffset(extras.getFloat("calibrageOffsetX", 0), extras.getFloat("calibrageOffsetY", 0.5f));
			if (autoCalibrateHorizon) autoCalibrateHorizonStart();
			loadPanorama();
			if (forAnswer) {
				// The controller gets the first correct answer, the answer's saved state and the
				// circuit's file directory; importState then redraws the saved green and red marks
				// as hotspots.
				_controller = new ClickableImageController(
						PlayingManager.getInstance().currentAnswer.correctAnswers.get(0),
						PlayingManager.getInstance().currentAnswer.controller.state,
						new CircuitFileManager(Settings.getInstance().getCircuitBaseDirectory(PlayingManager.getInstance().currentAnswer.circuitRiddle.circuit)));
				// Must follow loadPanorama, since addHotSpot needs the panorama and bgWidth it
				// sets up.
				importState();
			}
		}
		quantumProgressBar = (QuantumProgressBarView) mainView.findViewById(R.id.jdp_qpbar);
		if (forAnswer) {
			if (_controller != null) {
				// The bar is shown only when the circuit has one and more than one win is needed;
				// it starts at the count of green marks already restored.
				if (PlayingManager.getInstance().playedCircuit.controller.hasQuantumProgressBar() && _controller.maxwins > 1) {
					quantumProgressBar.setVisibility(View.VISIBLE);
					ArrayList<Drawable> qpbardrawables = PlayingManager.getInstance().playedCircuit.controller.getQuantumProgressBarDrawables();
					quantumProgressBar.setParams(_controller.maxwins, qpbardrawables.get(0), qpbardrawables.get(1), qpbardrawables.get(2));
					quantumProgressBar.setStepsDone(_controller.greenPositions.size());
				}
			}
		}
		JDPActivity.activityCreateEndActions(this);
	}

	/**
	 * Removing the rotation overlay brings back a scroll overlay that was hidden under it.
	 */
	protected void hideRotateMessage() {
		if (_rotateMessage != null) {
			mainView.removeView(_rotateMessage);
			_rotateMessage = null;
			if (_scrollMessage != null) _scrollMessage.setVisibility(View.VISIBLE);
		}
	}

	protected void showRotateMessage() {
		if (_rotateMessage == null) {
			_rotateMessage = showFullScreenMessage("jdp_rotationmessage");
			if (_scrollMessage != null) _scrollMessage.setVisibility(View.INVISIBLE);
		}
	}

	protected void hideScrollMessage() {
		if (_scrollMessage == null)
			return;
		mainView.removeView(_scrollMessage);
		_scrollMessage = null;
	}

	protected void showScrollMessage() {
		// A scroll overlay created while the rotation overlay is up starts invisible, and
		// hideRotateMessage reveals it.
		if (_scrollMessage == null) {
			_scrollMessage = showFullScreenMessage("jdp_scrollmessage");
			if (_rotateMessage != null) _scrollMessage.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void fingerMoved() {
		super.fingerMoved();
		hideScrollMessage();
	}

	/**
	 * Adds a half-transparent white layer over all of mainView with the named image, 256 dip
	 * square, in its center, and returns the layer so the caller can remove it later.
	 */
	protected RelativeLayout showFullScreenMessage(String imageName) {
		RelativeLayout mess = new RelativeLayout(this);
		mess.setPadding(0, 0, 0, 0);
		mess.setBackgroundColor(Color.argb(127, 255, 255, 255));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainView.addView(mess, params);
		final ImageView message = new ImageView(this);
		message.setImageDrawable(Settings.getDrawable(imageName));
		message.setScaleType(ImageView.ScaleType.FIT_CENTER);
		message.setBackgroundColor(Color.TRANSPARENT);
		int size = MeasureUtils.dipToPixel(256);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(size, size);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		mess.addView(message, params2);
		return mess;
	}

	private SensorManager senSensorManager;
	private Sensor senAccelerometer;

	/**
	 * Registers for accelerometer readings only once; onSensorChanged unregisters when the device
	 * is held in landscape, and onDestroy does so otherwise.
	 */
	private void autoCalibrateHorizonStart() {
		if (senSensorManager == null) {
			senSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor mySensor = event.sensor;
		if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// A reading with x and y both zero leaves the offset unchanged, and since 0 < 0 is
			// false it also ends calibration in the else branch below.
			if (x != 0 || y != 0) {
				PLVector3 gv = new PLVector3(x, y, z);
				PLVector3 horv = new PLVector3(x, y, 0);
				// Worked case: x=5, y=0, z=5 gives cos=25/(7.07*5)=0.707, so the offset is set to
				// -45.
				if (x < 0) horv.x *= -1;
				// Angle in degrees between gravity and its projection onto the screen plane, with
				// x forced positive. It reads 0 when gravity lies in the screen plane and 45 when
				// x equals z. It is applied as a negative vertical gyro offset; the horizontal one
				// stays the one given in the extras.
				float angle = (float) ((float) Math.acos(gv.dot(horv) / (gv.magnitude() * horv.magnitude())) * 180 / Math.PI);
				Log.d("TMPTEST", "x=" + x + " y=" + y + " z=" + z + " angle=" + angle);
				setGyroOffset(getIntent().getFloatExtra("calibrageOffsetX", 0), -angle);
			}
			// Only a reading with x at least |y| counts as landscape; any other reading, including
			// one with negative x, keeps the rotation overlay up and the listener registered.
			if (x < Math.abs(y)) {
				showRotateMessage();
			} else {
				hideRotateMessage();
				senSensorManager.unregisterListener(this);
				senSensorManager = null;
			}
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		if (receiver != null) unregisterReceiver(receiver);
		// Calibration still listening (the device never held in landscape) stops with the screen.
		if (senSensorManager != null) senSensorManager.unregisterListener(this);

		if (panorama != null) {
			panorama.destroy();
			panorama = null;
		}

		super.onDestroy();
	}

	/**
	 * Both actions go to the same receiver, which passes them to event(); they are unregistered in
	 * onDestroy.
	 */
	protected void registerReceiver() {
		receiver = new ActivityReceiver(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.RIDDLE_OVER_INTENT"), RECEIVER_NOT_EXPORTED);
			this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANSWER_OVER_INTENT"), RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.RIDDLE_OVER_INTENT"));
			this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANSWER_OVER_INTENT"));
		}
	}

	@Override
	protected void cancelAutoRotate() {
		super.cancelAutoRotate();
		autorotateSpeed = 0;
	}

	/**
	 * Pressing the same direction steps 0 → 0.5 → 1 → 1.5 → 0; the stopped state matches the last
	 * entry, and the index past the end wraps to 0. Pressing the other direction while turning
	 * starts over at 0.5 that way. The sign of autorotateSpeed gives the direction.
	 */
	protected void autorotateToggle(int direction) {
		if (autorotateSpeed * direction >= 0) {
			int next = 0;
			for (int i = 0; i < autoRotateSpeeds.length; i++) {
				if (autoRotateSpeeds[i] * direction == autorotateSpeed) {
					next = i + 1;
					break;
				}
			}
			autorotateSpeed = autoRotateSpeeds[next >= autoRotateSpeeds.length ? 0 : next] * direction;
		} else {
			autorotateSpeed = autoRotateSpeeds[0] * direction;
		}
		rotateAuto(autorotateSpeed);
	}

	@Override
	protected View onContentViewCreated(View panoramaView) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mainView = (RelativeLayout) getLayoutInflater().inflate(R.layout.jdp_panorama, null);
		// The panorama view goes in at index 0, so the buttons and overlays from the layout are
		// drawn above it.
		mainView.addView(panoramaView, 0);

		exitButton = (ImageButton) mainView.findViewById(R.id.jdp_panoramaexitbutton);
		exitButton.setImageDrawable(getResources().getDrawable(R.drawable.jdp_panoramaexit));
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userActionExit();
			}
		});

		rotateLeftButton = (ImageButton) mainView.findViewById(R.id.jdp_panoramarotateleftbutton);
		rotateLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.jdp_panoramarotateleft));
		rotateLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				autorotateToggle(-1);
			}
		});
		// The rotate buttons stay hidden unless loadPanorama finds no gyroscope and switches to
		// finger mode.
		rotateLeftButton.setVisibility(View.INVISIBLE);

		rotateRightButton = (ImageButton) mainView.findViewById(R.id.jdp_panoramarotaterightbutton);
		rotateRightButton.setImageDrawable(getResources().getDrawable(R.drawable.jdp_panoramarotateright));
		rotateRightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				autorotateToggle(1);
			}
		});
		rotateRightButton.setVisibility(View.INVISIBLE);

		helpButton = (ImageButton) mainView.findViewById(R.id.jdp_panoramahelpbutton);
		helpButton.setImageDrawable(getResources().getDrawable(R.drawable.jdp_navbaranswerhelp));
		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userActionHelp();
			}
		});
		helpButton.setVisibility(View.GONE);
		// The help button is shown only when the answer has a help object and that object has a
		// tutorial object.
		if (forAnswer) {
			BagObject tut = PlayingManager.getInstance().currentAnswer.controller.getAnswerHelpObject();
			if (tut != null) {
				tutoObject = tut.controller.getAnswerHelpTutoObject();
				if (tutoObject != null) {
					helpButton.setVisibility(View.VISIBLE);
				}
			}
		}
		FrameLayout remainingLivesLayout = (FrameLayout) mainView.findViewById(R.id.jdp_panoramalives);
		remainingLivesView = GUIUtils.getRemaingLivesView(this);
		remainingLivesView.setVisibility(View.GONE);
		remainingLivesLayout.addView(remainingLivesView, new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		updateRemainingLives();
		return super.onContentViewCreated(mainView);
	}

	protected void userActionHelp() {
		PlayingManager.getInstance().currentAnswer.controller.launchAndBuyHelp(this);
	}

	/**
	 * Always copies the red-mark count into the answer controller's insideAttempts. The counter is
	 * shown only when the setting allows it and maxfails is positive; for example, maxfails=3 with
	 * one red mark shows "2", and the value never goes below 0.
	 */
	protected void updateRemainingLives() {
		if (_controller == null) return;
		PlayingManager.getInstance().currentAnswer.controller.insideAttempts = _controller.redPositions.size();
		if (!ParamsManager.getInstance().SHOW_REMAINING_LIVES_WHEN_POSSIBLE() || _controller.maxfails <= 0)
			return;
		remainingLivesView.setVisibility(View.VISIBLE);
		int nb = _controller.maxfails - _controller.redPositions.size();
		if (nb < 0) nb = 0;
		remainingLivesView.setLegendText("" + nb);
	}

	protected void updateQuantumProgressBar() {
		if (_controller == null)
			return;
		if (quantumProgressBar.getVisibility() == View.VISIBLE) {
			quantumProgressBar.setStepsDone(_controller.greenPositions.size());
		}
	}

	private void setControlsEnabled(final boolean controlsEnabled) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	/**
	 * Reads the JSON settings: the image path from backgroundimages[0].imgsrc, an optional
	 * fov_android, and hotspots with x, y, size and imgsrc. The same path is listed three times to
	 * get a sample factor for the remaining memory, and the bitmap is decoded with it.
	 */
	private void loadPanorama() {
		try {
			JSONObject settings = new JSONObject(jsonStr);
			String main = settings.getJSONArray("backgroundimages").getJSONObject(0).getString("imgsrc");
			String mainImage = Settings.getInstance().getFilesDirectory(PlayingManager.getInstance().playedCircuit, main).getPath();
			ArrayList<String> bitmapFiles = new ArrayList<String>();
			bitmapFiles.add(mainImage);
			bitmapFiles.add(mainImage);
			bitmapFiles.add(mainImage);
			int sampleFactor = Settings.getInstance().drawableManager.getBestImageSampleFactorForRemainingMemory(bitmapFiles, 2000 * 1000 * 3 / 2);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleFactor;
			options.inDensity = MeasureUtils.densityDpi();
			Bitmap bitmap = BitmapFactory.decodeFile(mainImage, options);
			PLImage image = new PLImage(bitmap, false);
			bgWidth = bitmap.getWidth();
			bgHeight = bitmap.getHeight();
			panorama = null;
			// The view stays locked while the panorama and its hotspots are built, and is unlocked
			// once the panorama is set.
			setLocked(true);
			panorama = new PLSpherical2Panorama();
			panorama.setImage(image);
			if (settings.has("fov_android")) {
				panorama.getCamera().setFov((float) settings.getDouble("fov_android"));
			}

			JSONArray hotspots = settings.getJSONArray("hotspots");
			for (int i = 0; i < hotspots.length(); i++) {
				JSONObject spot = hotspots.getJSONObject(i);
				float apparentSize = (float) spot.getDouble("size");
				float x = (float) spot.getDouble("x");
				float y = (float) spot.getDouble("y");
				String imgSrc = spot.getString("imgsrc");
				addHotSpot(x, y, (BitmapDrawable) PlayingManager.getInstance().getCurrentCircuitDrawable(imgSrc), apparentSize);
			}
			reset();
			setPanorama(panorama);
			setResetEnabled(false);
			setShakeResetEnabled(false);

			setScrollingEnabled(false);
			setLocked(false);
			// With a gyroscope the view follows the device; without one it starts in finger mode
			// at the yaw from the extras, shows the scroll hint and the rotate buttons.
			if (checkGyro()) {
				startSensorialRotation();
			} else {
				setFingerMode(true);
				panorama.getCamera().lookAt(0, fingerModeStartYaw);
				showScrollMessage();
				rotateLeftButton.setVisibility(View.VISIBLE);
				rotateRightButton.setVisibility(View.VISIBLE);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), Settings.getString("jdp_Crash"), Toast.LENGTH_SHORT).show();
			ErrorReporter.getInstance().handleSilentException(e);
		}
		BaseApplication.getMemory();
	}

	/**
	 * Needs _pendingZone set. The zone's points are added first; then either a dialog that cannot
	 * be dismissed waits for OK, or, with no message, the end step runs after 100 ms. Both paths
	 * lead to showMessageOver.
	 */
	protected void showMessage() {
		if (_pendingZone.addPointsWhenTapped > 0) {
			PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.addPoints(_pendingZone.addPointsWhenTapped);
		}
		if (_pendingZone.showMessageWhenTapped != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(_pendingZone.showMessageWhenTapped);
			builder.setPositiveButton(Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					showMessageOver();
				}
			});
			builder.setCancelable(false);
			builder.show();
		} else {
			mainView.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							showMessageOver();
						}
					},
					100);
		}
	}

	ClickableImageController.Zone _pendingZone = null;

	/**
	 * Clearing the zone lets taps through again before the win and loss checks run.
	 */
	protected void showMessageOver() {
		_pendingZone = null;
		checkRetryOver();
	}

	/**
	 * A limit of zero or less disables that check. For example, with maxwins=3 the third green
	 * mark reports a right answer; with maxfails=2 the second red mark reports a wrong answer.
	 * Either one closes the screen.
	 */
	protected void checkRetryOver() {
		if (_controller.maxfails > 0 && _controller.redPositions.size() >= _controller.maxfails) {
			// The attempt is lost: its red marks go, so a new attempt starts with its lives.
			_controller.redPositions.clear();
			// Saved after the red marks are cleared, so the stored state holds no red marks.
			exportState();
			PlayingManager.getInstance().currentAnswer.controller.wrongAnswer(PlayingManager.getInstance().engineActivity, RiddleAnswerController.WrongUserInterfaceType.POPUP_INFO, -1, null);
			finish();
		} else if (_controller.maxwins > 0 && _controller.greenPositions.size() >= _controller.maxwins) {
			PlayingManager.getInstance().currentAnswer.controller.rightAnswer(PlayingManager.getInstance().engineActivity, true, false, -1, true);
			finish();
		}
	}

	@Override
	public boolean tappedZoneOKFirstTime(int id, ClickableImageController.Zone zone, Point2D pt) {
		addGreenMark(new PointID(id, pt.x, pt.y));
		_pendingZone = zone;
		showMessage();
		return true;
	}

	@Override
	public void retappedSameZoneOK(int id, ClickableImageController.Zone zone, Point2D pt) {

	}

	@Override
	public boolean tappedZoneKO(int id, ClickableImageController.Zone zone, Point2D pt) {
		addRedMark(new PointID(id, pt.x, pt.y));
		_pendingZone = zone;
		showMessage();
		return true;
	}

	@Override
	public void tappedZoneINACTIVE(int id, ClickableImageController.Zone zone, Point2D pt) {
		_pendingZone = zone;
		showMessage();
	}

	@Override
	public void updateMarks() {
		exportState();
		updateRemainingLives();
		updateQuantumProgressBar();
	}

	protected void importState() {
		for (PointID p : _controller.greenPositions) {
			addGreenMark(p);
		}
		for (PointID p : _controller.redPositions) {
			addRedMark(p);
		}
		updateRemainingLives();
	}

	protected void exportState() {
		PlayingManager.getInstance().currentAnswer.controller.state = _controller.exportState();
	}

	protected void addGreenMark(PointID p) {
		// Marks use size 0.5 with a fresh copy of the shared drawable, whereas JSON hotspots use
		// their own size.
		addHotSpot((float) p.x, (float) p.y, (BitmapDrawable) Settings.getDrawableClone("jdp_greenclick"), 0.5f);
	}

	protected void addRedMark(PointID p) {
		addHotSpot((float) p.x, (float) p.y, (BitmapDrawable) Settings.getDrawableClone("jdp_redclick"), 0.5f);
	}

	/**
	 * x and y are image coordinates from 0 to 1, turned into pitch 180*(0.5-y) and yaw
	 * 360*(x-0.5); the center (0.5, 0.5) maps to 0,0. Example: a 100-pixel-wide drawable at size
	 * 0.5 on a 4000-pixel background gets width 0.0125. Every hotspot gets the same id, 1.
	 */
	protected void addHotSpot(float x, float y, BitmapDrawable drawable, float apparentSize) {
		// No panorama when loadPanorama failed: marks have nothing to go on.
		if (panorama == null) return;
		float w = drawable.getBitmap().getWidth();
		float h = drawable.getBitmap().getHeight();
		float maxw = w * apparentSize / bgWidth;
		float maxh = h * apparentSize / bgWidth;// need same width : ie. bg_ppm=bgWidth
		panorama.addHotspot(new PLHotspot(1L, new PLImage(drawable.getBitmap(), false), (float) (180 * (0.5 - y)), (float) (360 * (x - 0.5)), maxw, maxh));
	}

	@Override
	public void event(String aEventName, Intent intent) {
		if (forAnswer) {
			if (aEventName.equals("com.oblavan.base.RIDDLE_OVER_INTENT")) {
				finish();
			} else if (aEventName.equals("com.oblavan.base.ANSWER_OVER_INTENT")) {
				if (intent.getExtras() != null) {
					int answerID = intent.getExtras().getInt("paramInt0");
					if (PlayingManager.getInstance().currentAnswer.ID == answerID)
						finish();
				}
			}
		}
	}

}
