/*
 * Static helpers that animate Android views in several ways. They cross-fade a view's background
 * into a new drawable, tween a TextView's text colour through the tween engine, fade a view in or
 * out, and bounce a view along a sine curve. Factory methods also return slide animations that
 * move a view one parent width or height in or out. The bicolor overloads build a
 * BicolorBackgroundDrawable and pass it to the cross-fade path. The text-colour tween goes through
 * TweenableHelperForTextView and is added to the manager from Animator.getInstance().
 * highlightView keeps the view's resting Y in a view tag between calls.
 */
package com.oblavan.furetutils.animation;

import android.animation.TimeInterpolator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Expo;

import com.oblavan.furetutils.R;

public class AnimationHelper {

    /**
     * Fade length in milliseconds used by the one-argument fadeIn and fadeOut; it is a mutable
     * static, so changing it affects every later default fade.
     */
    public static long DEFAULT_FADE_DURATION = 300;

    public static void animateBackgroundBicolorToColors(final View view, int color0, int color1, float gradientOffset, long duration) {
        BicolorBackgroundDrawable to = new BicolorBackgroundDrawable(color0, color1, gradientOffset);
        animateToBackgroundDrawabe(view, to, duration);
    }

    /**
     * Only the first two entries of colors are read; an array with fewer than two entries throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void animateBackgroundBicolorToColors(final View view, int[] colors, float gradientOffset, long duration) {
        BicolorBackgroundDrawable to = new BicolorBackgroundDrawable(colors[0], colors[1], gradientOffset);
        animateToBackgroundDrawabe(view, to, duration);
    }

    /**
     * Cross-fades from the current background to the target over duration milliseconds, cast to
     * int; with no current background the target is set at once with no animation.
     */
    public static void animateToBackgroundDrawabe(final View view, Drawable to, long duration) {
        Drawable from = view.getBackground();
        if (from == null) {
            view.setBackgroundDrawable(to);
        } else {
            // When an earlier call left a TransitionDrawable in place, its top layer (the previous
            // target) becomes the start point, so repeated calls fade from the latest colour
            // instead of nesting transitions inside each other.
            if (from instanceof TransitionDrawable) {
                from = ((TransitionDrawable) from)
                        .getDrawable(((TransitionDrawable) from)
                                .getNumberOfLayers() - 1);
            }
            Drawable[] arrayDrawable = new Drawable[2];
            arrayDrawable[0] = from;
            arrayDrawable[1] = to;
            TransitionDrawable transitionDrawable = new TransitionDrawable(arrayDrawable);
            // With cross-fade on, the first layer fades out while the second fades in, instead of
            // the second being drawn over a fully opaque first layer.
            transitionDrawable.setCrossFadeEnabled(true);
            view.setBackgroundDrawable(transitionDrawable);
            transitionDrawable.startTransition((int) duration);
        }
    }

    /**
     * Tweens the four channels from the current text colour to the given colour with an
     * exponential ease in and out; the targets are listed in the same alpha, red, green, blue
     * order that TweenableHelperForTextView reads and writes.
     */
    public static void animateToTextColor(final TextView view, int color, long duration) {
        Tween.to(new TweenableHelperForTextView(view), TweenableHelperForTextView.TEXT_COLOR, (int) duration, Expo.INOUT)
                .target(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color))
                .addToManager(Animator.getInstance().getManager());
    }

    public static void fadeIn(View v) {
        fadeIn(v, DEFAULT_FADE_DURATION);
    }

    /**
     * Attaches a 0-to-1 alpha animation and makes the view visible straight away, so only the
     * animation keeps it transparent at first.
     */
    public static void fadeIn(View v, long duration) {
        Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
        animation1.setDuration(duration);
        v.setAnimation(animation1);
        animation1.start();

        v.setVisibility(View.VISIBLE);
        v.invalidate();
    }

    public static void fadeOut(View v) {
        fadeOut(v, DEFAULT_FADE_DURATION);
    }

    /**
     * Mirror of fadeIn: alpha goes from 1 to 0 and visibility becomes INVISIBLE, so the view keeps
     * its layout space afterwards.
     */
    public static void fadeOut(View v, long duration) {
        Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
        animation1.setDuration(duration);
        v.setAnimation(animation1);
        animation1.start();

        v.setVisibility(View.INVISIBLE);
        v.invalidate();
    }


    // Animate a view up or down
    public static void highlightView(final View v, float offset, float duration) {
        // FREQ is the number of full up-and-back cycles in the run; duration is in seconds and one
        // cycle lasts 0.6 s, so a duration of 1.2 gives FREQ = 2, two bounces.
        final float FREQ = duration / 0.6f;

        TimeInterpolator ti = new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                // Shifted sine that is 0 at t = 0, reaches 1 when FREQ·t = 0.5 and is back at 0
                // when FREQ·t = 1; with duration 0.6 the view reaches the full offset halfway and
                // ends where it began, while other durations stop mid-cycle and the end action
                // then snaps the view back.
                return (float) (Math.sin(FREQ * t * Math.PI * 2 - Math.PI / 2) + 1) / 2;
            }
        };

        // Stops any running view animation before the stored position is restored.
        v.clearAnimation();

        // clear previous animated highlight
        Object previousData = v.getTag(R.string.tag_highlight_animation);
        // A tag left by an unfinished highlight holds the resting Y; restoring it first keeps
        // repeated calls from stacking offsets onto a mid-bounce position.
        if (previousData != null) {
            Float previousOffsetY = (Float) previousData;
            v.setY(previousOffsetY.floatValue());
        }
        v.setTag(R.string.tag_highlight_animation, new Float(v.getY()));
        // yBy(-offset) moves the view up for a positive offset; the duration is converted from
        // seconds to milliseconds.
        v.animate().yBy(-offset).setInterpolator(ti).setDuration((int) (duration * 1000)).withEndAction(new Runnable() {
            public void run() {
                // Restores the exact resting Y and clears the tag so the next call sees no pending
                // highlight.
                Object data = v.getTag(R.string.tag_highlight_animation);
                if (data != null) {
                    Float originalOffsetY = (Float) data;
                    v.setY(originalOffsetY.floatValue());
                    v.setTag(R.string.tag_highlight_animation, null);
                }
            }
        }).start();
    }


    /**
     * The slide factories below share a 350 ms duration and an accelerating interpolator; values
     * are fractions of the parent size, so +1.0 starts one full parent width to the right and 0.0
     * is the view's own place.
     */
    public static Animation inFromRightAnimation() {

        long duration = 350;

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        inFromRight.setDuration(duration);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    public static Animation outToLeftAnimation() {

        long duration = 350;

        Animation outToLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        outToLeft.setDuration(duration);
        outToLeft.setInterpolator(new AccelerateInterpolator());
        return outToLeft;
    }

    public static Animation inFromLeftAnimation() {

        long duration = 350;

        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        inFromLeft.setDuration(duration);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    public static Animation outToRightAnimation() {

        long duration = 350;

        Animation outToRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        outToRight.setDuration(duration);
        outToRight.setInterpolator(new AccelerateInterpolator());
        return outToRight;
    }

    public static Animation inFromTopAnimation() {

        long duration = 350;

        // Vertical pair: -1.0 is one parent height above the view's place and 1.0 is one parent
        // height below it.
        Animation inFromTop = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        inFromTop.setDuration(duration);
        inFromTop.setInterpolator(new AccelerateInterpolator());
        return inFromTop;
    }

    public static Animation outToTopAnimation() {

        long duration = 350;

        Animation outToTop = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f);

        outToTop.setDuration(duration);
        outToTop.setInterpolator(new AccelerateInterpolator());
        return outToTop;
    }

    public static Animation inFromBottomAnimation() {

        long duration = 350;

        Animation inFromBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        inFromBottom.setDuration(duration);
        inFromBottom.setInterpolator(new AccelerateInterpolator());
        return inFromBottom;
    }

    public static Animation outToBottomAnimation() {

        long duration = 350;

        Animation outToBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f);

        outToBottom.setDuration(duration);
        outToBottom.setInterpolator(new AccelerateInterpolator());
        return outToBottom;
    }

}
