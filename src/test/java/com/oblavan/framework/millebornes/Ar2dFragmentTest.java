/*
 * Drives Ar2dFragment through Robolectric activities with the Choreographer paused, so frames and
 * animations advance only when run() moves the main looper's clock. Listener calls are tallied in
 * the test's fields, and touches are dispatched at the image's current modelState coordinates.
 * Sensor listeners are observed through the shadowed SensorManager, and the surface's release
 * through an overriding SurfaceTexture. Each test builds a fresh activity with the camera
 * permission granted; the last one runs the README's host activity and reads its result intent.
 */
package com.oblavan.framework.millebornes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The 2D AR game hosted as the README shows. Without a rotation sensor the image wanders on its
 * path; tapping it ends the game once, with 1 point. A pause stops the rotation sensor until the
 * resume; leaving the screen releases the sensor, the preview's surface and the animations.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Ar2dFragmentTest {

    /**
     * aboutToEnd and ends count calls to onGameIsAboutToEnd and onGameEnd; points keeps the last
     * value passed to onGameEnd.
     */
    int aboutToEnd = 0;
    int ends = 0;
    int points = 0;
    /**
     * Counts release() calls on the preview's SurfaceTexture in the sensor test.
     */
    int released = 0;

    /**
     * Advances the clock in 50 ms steps, rounding up: run(500) makes 10 steps and run(1600) makes
     * 32, so each step's frame and timers run in order instead of in one jump.
     */
    private static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private Ar2dFragment addGame(Activity host) {
        Ar2dFragment game = new Ar2dFragment();
        Bundle args = new Bundle();
        // The image comes from the app's jdp_greenclick drawable, given as an android.resource
        // URI.
        args.putString("modelUriString", "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/drawable/jdp_greenclick");
        game.setArguments(args);
        game.setOnGameEndListener(new Ar2dFragment.OnGameEndListener() {
            public void onGameEnd(int p) {
                ends++;
                points = p;
            }

            public void onGameIsAboutToEnd() {
                aboutToEnd++;
            }
        });
        // commitNow attaches the fragment synchronously, so its views exist when the test looks
        // them up.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, game).commitNow();
        return game;
    }

    @Test
    public void tappingTheImageEndsTheGameOnceWithOnePoint() {
        // Frames only as the clock is moved: the game's animations never end.
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Ar2dFragment game = addGame(host);
        // Half a second of frames before the first touch.
        run(500);

        View imageView = host.findViewById(R.id.image2d_view);
        // Two taps 1.6 s apart. The first starts the end, and the second comes after the game has
        // ended, so neither counter may rise past 1.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            // The touch lands at the image's position as modelState holds it at this moment.
            imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, game.modelState.x, game.modelState.y, 0));
            assertEquals(1, aboutToEnd);
            // 1600 ms covers the 1.5 s end animation, after which onGameEnd is expected.
            run(1600);
        }

        assertEquals(1, ends);
        assertEquals(1, points);
    }

    @Test
    public void pausingStopsTheSensorWhichResumeStartsAgainAndLeavingReleasesAll() {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A device with a rotation sensor.
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Ar2dFragment game = addGame(controller.get());
        run(500);
        // The preview's surface comes (Robolectric draws no TextureView).
        TextureView preview = controller.get().findViewById(R.id.texture_view);
        // Overrides release() to count it, so the test can check the fragment releases the
        // preview's surface when the screen goes.
        SurfaceTexture texture = new SurfaceTexture(0) {
            @Override
            public void release() {
                released++;
                super.release();
            }
        };
        preview.setSurfaceTexture(texture);
        // Calling the listener directly delivers the surface at 720 x 1280; after it, one rotation
        // sensor listener must be registered.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 720, 1280);
        assertEquals(1, sensors.getListeners().size());

        // Pause and resume must each switch the sensor registration: 1, then 0, then 1 again.
        controller.pause();
        assertEquals(0, sensors.getListeners().size());
        controller.resume();
        assertEquals(1, sensors.getListeners().size());

        // Destroying must leave no sensor listener and exactly one release of the surface.
        controller.pause().stop().destroy();
        assertEquals(0, sensors.getListeners().size());
        assertEquals(1, released);
        // The image's animations end with the screen.
        float rotation = game.modelState.rotation;
        run(1000);
        // Any animation still running would change the rotation over the extra second; it must
        // stay exactly equal.
        assertEquals(rotation, game.modelState.rotation, 0f);
    }

    @Test
    public void leavingDuringTheEndAnimationEndsNothingAndDoesNotCrash() {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Ar2dFragment game = addGame(controller.get());
        run(500);

        long t = SystemClock.uptimeMillis();
        controller.get().findViewById(R.id.image2d_view).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, game.modelState.x, game.modelState.y, 0));
        // Leaves 500 ms into the 1.5 s end animation. The further 1600 ms would be time enough for
        // it to finish, yet onGameEnd must never be called.
        run(500);
        controller.pause().stop().destroy();
        run(1600);

        assertEquals(1, aboutToEnd);
        assertEquals(0, ends);
    }

    /** The README's example host, as the README shows it. */
    public static class FindObjectActivity extends Activity implements Ar2dFragment.OnGameEndListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(View.generateViewId());
            setContentView(container);

            String unsupported = Ar2dFragment.checkIsSupportedDevice(this); // null: supported
            // A non-null result ends the host before any fragment is added.
            if (unsupported != null) { finish(); return; }

            Ar2dFragment game = new Ar2dFragment();
            Bundle args = new Bundle();
            // an image file the host has saved
            args.putString("modelUriString", Uri.fromFile(new File(getFilesDir(), "object.png")).toString());
            game.setArguments(args);
            game.setOnGameEndListener(this);
            // A plain commit runs asynchronously; the test's run(500) lets it execute before the
            // fragment is looked up.
            getFragmentManager().beginTransaction().add(container.getId(), game).commit();
        }

        @Override
        public void onGameIsAboutToEnd() {
            // The image was tapped: its end animation (1.5 s) is playing.
        }

        @Override
        public void onGameEnd(int points) {
            // Called once, 1.5 s after the tap, with 1 point.
            setResult(RESULT_OK, new Intent().putExtra("points", points));
            finish();
        }
    }

    @Test
    public void readmeHostEndsWithOnePointAfterATap() throws Exception {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The image file the README's address names.
        Files.copy(new File("stubs/server-data/circuit501/files/sample.png").toPath(), new File(RuntimeEnvironment.getApplication().getFilesDir(), "object.png").toPath());
        FindObjectActivity host = Robolectric.buildActivity(FindObjectActivity.class).setup().get();
        run(500);

        // The game is the only fragment added to the host's manager, so index 0 is it.
        Ar2dFragment game = (Ar2dFragment) host.getFragmentManager().getFragments().get(0);
        long t = SystemClock.uptimeMillis();
        host.findViewById(R.id.image2d_view).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, game.modelState.x, game.modelState.y, 0));
        run(1600);

        // onGameEnd stored the points in the result intent and finished the host.
        assertTrue(host.isFinishing());
        assertEquals(1, shadowOf(host).getResultIntent().getIntExtra("points", 0));
    }
}
