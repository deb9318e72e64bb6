/*
 * Cycles a map marker's icon through a list of bitmap descriptors on a java.util.Timer. The tick
 * period is the duration of frame 0 of the AnimationDrawable given, and each tick posts loop() to
 * the activity's UI thread, where the icon is changed. start() begins ticking and stop() cancels
 * the timer. loop() also stops the timer when setting the icon throws.
 */
package com.oblavan.furetutils.animation;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MarkerAnimator {
    protected Marker marker;
    protected List<BitmapDescriptor> bitmaps;
    protected Timer anim;
    protected static MarkerAnimator instance;
    protected long period = 0;

    public MarkerAnimator(Marker marker, List<BitmapDescriptor> bitmaps, AnimationDrawable animationDrawable) {
        if (animationDrawable != null) {
            // Only frame 0 sets the tick rate; the durations of later frames are not used.
            period = animationDrawable.getDuration(0);
        }
        this.bitmaps = bitmaps;
        setMarker(marker);
    }

    public BitmapDescriptor getInitialBitmapDescriptor() {
        return bitmaps.get(0);
    }

    public boolean isAnimation() {
        return (bitmaps.size() > 1);
    }


    /**
     * Index of the icon shown last; the first tick moves it from 0 to 1, so frame 0 is expected to
     * be set beforehand, for example from getInitialBitmapDescriptor. With three bitmaps the ticks
     * show 1, 2, 0, 1 and so on.
     */
    int animIndex = 0;
    protected void loop() {
        if (marker != null) {
            // A tick already queued on the UI thread can run after stop() cleared the timer; this
            // check turns it into a no-op.
            if (anim == null) {
                stop();
                return;
            }
            animIndex++;
            if (animIndex >= bitmaps.size()) {
                animIndex = 0;
            }
            try {
                marker.setIcon(bitmaps.get(animIndex));
            } catch (Exception e) {
                stop();
            }
        }
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
        if (marker != null) {
            animIndex = 0;
        }
    }

    public void start(final Activity context) {
        // A second start replaces the running timer instead of leaving it ticking.
        stop();
        anim = new Timer();
        anim.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the icon change is posted to the UI
                // thread.
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loop();
                    }
                });
            }
        }, 0, period);
    }

    public void stop() {
        if (anim != null) {
            // purge drops the cancelled tasks from the timer's queue.
            anim.cancel();
            anim.purge();
            anim = null;
        }
    }
}
