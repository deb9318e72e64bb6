/*
 * Tests the overlay camera screen used for answer type 15. setUp makes a minimal played circuit
 * with a 200×100 overlay file, an answer whose controller keeps the final image, a back camera,
 * and a plain Activity to launch from. A test photo is handed straight to the screen's jpeg
 * callback. The confirmation screen's result is then fed back, and the kept image's shape is
 * checked against the overlay's. Other tests leave the screen before the camera opens, refuse the
 * camera permission, and move the slider across three titled overlays started from a real game.
 */
package com.oblavan.base.components.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblavan.Player;
import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.ImageViewerActivity;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.furetutils.MeasureUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The user-parameter photo (answer type 15): the overlay camera started as the answer starts it,
 * a shot combined with the overlay, confirmed, handed to the answer's controller; and the slider
 * between overlays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OverlayCameraObjectActivityTest {

	/** Keeps the image instead of writing it to the circuit's files. */
	static class ImageController extends RiddleAnswerController {
		/**
		 * Stays null until the camera screen hands over a confirmed image.
		 */
		Bitmap image;

		ImageController(RiddleAnswer answer) {
			super(answer);
		}

		/**
		 * Overriding this method keeps the bitmap in memory, so tests can assert on it instead of
		 * reading files.
		 */
		@Override
		public void userParamImage(Bitmap bitmap) {
			image = bitmap;
		}
	}

	ImageController controller;
	Activity engine;

	@Before
	public void setUp() throws Exception {
		// Circuit 910 only gives the overlay a files directory; it is made the played circuit and
		// gets a current answer, so the confirmed photo has this controller to reach.
		Circuit circuit = new Circuit();
		circuit.ID = 910;
		PlayingManager.getInstance().playedCircuit = circuit;
		RiddleAnswer answer = new RiddleAnswer(new CircuitRiddle(circuit));
		answer.controller = controller = new ImageController(answer);
		PlayingManager.getInstance().currentAnswer = answer;
		File overlay = Settings.getInstance().getFilesDirectory(circuit, "frame.png");
		overlay.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(overlay)) {
			// A 200×100 image gives the overlay the 2:1 shape the confirmed photo is later cropped
			// to.
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers camera 0 as a back camera so the screen finds one to open.
		ShadowCamera.addCameraInfo(0, back);
		// The device has a camera (read by AppManager when the application starts).
		Field available = AppManager.class.getDeclaredField("cameraAvailable");
		available.setAccessible(true);
		// The field is private, so reflection sets it on the shared AppManager.
		available.setBoolean(AppManager.getInstance(), true);
		// A plain Activity serves as the launching screen; the intent that launch records on it is
		// what builds the camera screen.
		engine = Robolectric.buildActivity(Activity.class).setup().get();
		// What the app's first screen sets up.
		MeasureUtils.init(engine);
	}

	private OverlayCameraObjectActivity launch() {
		OverlayCameraObjectActivity.launch(engine, "frame.png", null, "", true, true, true, false);
		return Robolectric.buildActivity(OverlayCameraObjectActivity.class, shadowOf(engine).getNextStartedActivity()).setup().get();
	}

	@Test
	public void confirmedPhotoWithOverlayReachesTheAnswer() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
		OverlayCameraObjectActivity camera = launch();
		// Idling 1100 ms passes the one-second delay after the grant, when the camera opens; the
		// further 100 ms runs the work posted then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 640×480 (4:3) shot differs from the overlay's 2:1, so the crop shows in the final
		// shape.
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Called directly, as the camera would on taking a picture.
		camera.jpeg.onPictureTaken(jpeg.toByteArray(), null);

		// The shot goes to an ImageViewerActivity started for a result, where the user confirms
		// it.
		Intent confirm = shadowOf(camera).getNextStartedActivityForResult().intent;
		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, confirm).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick(); // Validate
		// Confirming alone does not reach the controller; the result has to come back to the
		// camera screen first.
		assertNull(controller.image);
		// Returns the viewer's result code and intent to the camera screen, which is the step that
		// passes the image on.
		shadowOf(camera).receiveResult(confirm, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());

		assertNotNull(controller.image);
		// Cut to the overlay's 2:1 shape.
		assertEquals(2f, controller.image.getWidth() / (float) controller.image.getHeight(), 0.02f);
		assertTrue(camera.isFinishing());
	}

	@Test
	public void leftWithinTheSecondAfterTheCameraIsGrantedOpensNoCamera() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
		OverlayCameraObjectActivity.launch(engine, "frame.png", null, "", true, true, true, false);
		ActivityController<OverlayCameraObjectActivity> screen = Robolectric.buildActivity(OverlayCameraObjectActivity.class, shadowOf(engine).getNextStartedActivity()).setup();
		// The screen is left before the one-second delay after the grant ends.
		screen.pause().stop().destroy();
		// The delayed open runs after the screen is destroyed and adds no preview to it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

		// No preview, with the camera it holds, is set up for the screen left.
		assertEquals(0, screen.get().stack.getChildCount());
	}

	@Test
	public void refusedCameraSaysSoAndCloses() {
		// No permission is granted here; a denial of the camera alone is enough, even with images
		// granted.
		OverlayCameraObjectActivity camera = launch();
		camera.onRequestPermissionsResult(PermissionsManager.CAMERA_OVERLAY_PERMISSION_CODE,
				new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES},
				new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

		assertEquals(Settings.getString("jdp_NoCamera"), ShadowToast.getTextOfLatestToast());
		assertTrue(camera.isFinishing());
		assertNull(controller.image);
	}

	@Test
	public void sliderShowsTheOverlayItNames() throws Exception {
		// Circuit 550 (code "belvedere") has the image the overlays show. The photo answer starts
		// the camera without titles, so it is started from the game with three titled overlays.
		EngineActivity game = Player.play("belvedere");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
		// Files and titles are both separated by "#", giving three overlays named Red, Blue and
		// Dot.
		OverlayCameraObjectActivity.launch(game, "sample.png#sample.png#sample.png", null, "Red#Blue#Dot", true, true, true, false);
		OverlayCameraObjectActivity camera = Robolectric.buildActivity(OverlayCameraObjectActivity.class, Player.nextStarted()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

		SeekBar bar = (SeekBar) camera.slider.findViewById(Settings.getResourceId("jdp_timelineslider"));
		TextView title = (TextView) camera.slider.findViewById(Settings.getResourceId("jdp_slidertitle"));
		// With three overlays, progress 50 falls on the middle one.
		bar.setProgress(50);
		assertEquals("Blue", title.getText().toString());
		// The title shows above its bar (the flavour has no title background image).
		shadowOf(Looper.getMainLooper()).idle();
		// After layout, the title has a height and sits wholly above the bar.
		assertTrue(title.getHeight() > 0 && title.getBottom() <= bar.getTop());
		// The named overlay (child 1) is fully visible while the next one (child 2) is hidden.
		assertEquals(1f, camera.overlayImagesView.getChildAt(1).getAlpha(), 0.01f);
		assertEquals(0f, camera.overlayImagesView.getChildAt(2).getAlpha(), 0.01f);
	}
}
