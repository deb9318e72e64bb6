package com.oblavan.framework.millebornes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The 2D AR game hosted as the README shows. Without a rotation sensor the image wanders on its
 * path; tapping it ends the game once, with 1 point.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Ar2dFragmentTest {

    int aboutToEnd = 0;
    int ends = 0;
    int points = 0;

    private static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void tappingTheImageEndsTheGameOnceWithOnePoint() {
        // Frames only as the clock is moved: the game's animations never end.
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Ar2dFragment game = new Ar2dFragment();
        Bundle args = new Bundle();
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
        host.getFragmentManager().beginTransaction().add(android.R.id.content, game).commitNow();
        run(500);

        View imageView = host.findViewById(R.id.image2d_view);
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, game.modelState.x, game.modelState.y, 0));
            assertEquals(1, aboutToEnd);
            run(1600);
        }

        assertEquals(1, ends);
        assertEquals(1, points);
    }
}
