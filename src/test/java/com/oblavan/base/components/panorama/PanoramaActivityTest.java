/*
 * Drives a panorama answer end to end under Robolectric. startPanoramaAnswer builds a one-riddle
 * circuit with a centred OK zone, writes a blank 400 x 200 PNG as its image, and starts it through
 * the calibration entry point. It then builds PanoramaActivity from the intent recorded on the
 * engine, and tap sends a finger press and release to the sphere view. The fields controller,
 * screen and panorama are filled by the start helpers and read by the tests, so a helper must run
 * before any tap. The later tests play the packaged circuit through Player instead, opening the
 * answer from the engine's riddle bar to check a retry after a loss and the removal of sensor
 * listeners.
 */
package com.oblavan.base.components.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblavan.Player;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.AnswerFixture;
import com.oblavan.base.gamelogic.CircuitRiddleController;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.furetutils.MeasureUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * A panorama answer (type 22) started as the riddle does it, through PanoramaCalibrageActivity,
 * then played by tapping the sphere (no gyroscope here: finger mode, looking at yaw 0).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PanoramaActivityTest {

	/** Records the verdicts the screen gives, instead of the engine's popups. */
	static class VerdictController extends RiddleAnswerController {
		/**
		 * Counts of each verdict. The overrides below only increment them and never call super, so
		 * none of the base class's own handling runs from a verdict.
		 */
		int right, wrong;

		VerdictController(RiddleAnswer answer) {
			super(answer);
		}

		@Override
		public void rightAnswer(Activity context, boolean showPopup, boolean skip, int overrideIndex, boolean overActive) {
			right++;
		}

		@Override
		public void wrongAnswer(Activity activity, WrongUserInterfaceType type, int overrideIndex, String msg) {
			wrong++;
		}
	}

	/**
	 * Set only by startPanoramaAnswer; the two later tests read answer.controller, which belongs
	 * to the played circuit.
	 */
	VerdictController controller;
	/**
	 * Kept by openAnswer so the sensor test can take the activity through pause, stop and destroy
	 * itself.
	 */
	ActivityController<PanoramaActivity> screen;
	PanoramaActivity panorama;

	public void startPanoramaAnswer() throws Exception {
		Circuit circuit = new Circuit();
		circuit.ID = 909;
		CircuitRiddle riddle = new CircuitRiddle(circuit);
		riddle.controller = new CircuitRiddleController(riddle);
		RiddleAnswer answer = new RiddleAnswer(riddle);
		answer.ID = 31;
		answer.type = 22;
		// The sphere's front (image centre) is the zone to find; anywhere else is a wrong tap.
		answer.correctAnswers.add("{\"type\":\"panorama\",\"background\":{\"backgroundimages\":[{\"imgsrc\":\"pano.png\"}],\"hotspots\":[]},"
				+ "\"zones\":[{\"type\":\"OK\",\"rectangles\":[{\"tlx\":0.45,\"tly\":0.45,\"brx\":0.55,\"bry\":0.55}]},"
				+ "{\"type\":\"KO\",\"rectangles\":[{\"tlx\":0,\"tly\":0,\"brx\":1,\"bry\":1}]}],\"maxfails\":1,\"maxwins\":1}");
		// Chained assignment: the answer and the test share one VerdictController, so each verdict
		// the screen reports lands in the counts the tests assert on.
		answer.controller = controller = new VerdictController(answer);
		// Set before the image path is resolved and before launch, so the code that follows treats
		// circuit 909 as the one being played.
		PlayingManager.getInstance().playedCircuit = circuit;
		// The PNG is stored among the circuit's files under the name the background JSON gives,
		// pano.png.
		File image = Settings.getInstance().getFilesDirectory(circuit, "pano.png");
		image.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A freshly created ARGB_8888 bitmap has all pixels zero, so the image is fully
			// transparent at a 2:1 size.
			Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// What the app's first screen sets up.
		MeasureUtils.init(Robolectric.buildActivity(Activity.class).setup().get());
		// Built but not set up: it only serves as the activity the panorama is started from, so
		// its shadow records the started intent.
		EngineActivity engine = Robolectric.buildActivity(EngineActivity.class).get();
		PlayingManager.getInstance().engineActivity = engine;

		// Only the background object is passed on; the zones stay in the answer's data.
		String background = new JSONObject(answer.correctAnswers.get(0)).getJSONObject("background").toString();
		PanoramaCalibrageActivity.playPanoramaCalibrage(background, answer);
		// The intent recorded on the engine builds PanoramaActivity directly, and idling
		// afterwards runs posted work so the sphere is laid out with a size before any tap.
		panorama = Robolectric.buildActivity(PanoramaActivity.class, shadowOf(engine).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A tap is a down and an up at one point, 50 ms apart. The 200 ms of main-looper time that
	 * follow let delayed click handling and the verdict run before the caller asserts.
	 */
	private void tap(float x, float y) {
		// The sphere is mainView's first child, and the coordinates are in its own pixels.
		View sphere = panorama.mainView.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		sphere.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		sphere.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void tappingTheZoneWinsTheAnswer() throws Exception {
		startPanoramaAnswer();
		View sphere = panorama.mainView.getChildAt(0);
		// The view's centre, looked at from yaw 0 in finger mode, is expected to fall in the OK
		// rectangle from 0.45 to 0.55.
		tap(sphere.getWidth() / 2f, sphere.getHeight() / 2f);

		assertEquals(1, controller.right);
		assertEquals(0, controller.wrong);
		// state is a JSON array; after one winning tap, its first entry holds one element.
		assertEquals(1, new JSONArray(controller.state).getJSONArray(0).length());
		assertTrue(panorama.isFinishing());
	}

	@Test
	public void tappingOutsideTheZoneLosesIt() throws Exception {
		startPanoramaAnswer();
		// The top-left corner lies outside the OK rectangle but inside the KO one spanning 0..1,
		// and maxfails 1 ends the answer on this first miss.
		tap(0, 0);

		assertEquals(0, controller.right);
		assertEquals(1, controller.wrong);
		assertEquals(1, controller.insideAttempts);
		assertTrue(panorama.isFinishing());
	}

	/** The riddle's answer button, as the player taps it in the engine: the panorama it opens. */
	private void openAnswer(EngineActivity engine) throws Exception {
		((ViewGroup) engine.findViewById(Settings.getResourceId("jdp_riddlebar"))).getChildAt(0).performClick();
		// Player.nextStarted gives the intent the click started, and setup runs create through
		// resume.
		screen = Robolectric.buildActivity(PanoramaActivity.class, Player.nextStarted()).setup();
		panorama = screen.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void answerLostOnceIsWonOnANewAttempt() throws Exception {
		// Circuit 550 (code "belvedere"): one life an attempt, two attempts.
		EngineActivity engine = Player.play("belvedere");
		((ListView) engine.findViewById(Settings.getResourceId("jdp_riddleslistview"))).performItemClick(null, 0, 0);
		// Fetched once so that both attempts are checked on the same answer object.
		RiddleAnswer answer = PlayingManager.getInstance().playedCircuit.riddles.get(0).answers.get(0);
		openAnswer(engine);
		// The corner tap misses. After the popup's positive button the answer must still be open,
		// since the circuit allows a second attempt.
		tap(0, 0);
		assertTrue(panorama.isFinishing());
		AnswerFixture.click(AnswerFixture.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(answer.controller.isOver());

		// Reopening builds a fresh PanoramaActivity and overwrites both screen and panorama.
		openAnswer(engine);
		View sphere = panorama.mainView.getChildAt(0);
		tap(sphere.getWidth() / 2f, sphere.getHeight() / 2f);
		AnswerFixture.click(AnswerFixture.dialog(), AlertDialog.BUTTON_POSITIVE);
		// Once the win popup is dismissed, the controller's status must read success.
		assertEquals(RiddleAnswerController.ANSWER_STATUS_SUCCESS, answer.controller.status);
	}

	@Test
	public void leftWhileHeldUprightTheHorizonIsNoLongerWatched() throws Exception {
		// A device with a gyroscope and an accelerometer: the panorama calibrates its horizon.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Sensors are added before the circuit starts so the panorama finds a gyroscope and does
		// not fall back to finger mode.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		EngineActivity engine = Player.play("belvedere");
		((ListView) engine.findViewById(Settings.getResourceId("jdp_riddleslistview"))).performItemClick(null, 0, 0);
		openAnswer(engine);
		// Held upright, not in landscape: calibration goes on, waiting for landscape.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 9.8f, 0}).build(), accelerometer);
		assertTrue(shadowOf(sensors).hasListener(panorama, accelerometer));

		// The activity is left mid-calibration and then taken through the rest of its lifecycle;
		// afterwards no sensor of any type may still report to it.
		panorama.onBackPressed();
		screen.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(panorama));
	}
}
