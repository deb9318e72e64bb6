/*
 * Adapter that lets the tween engine animate a view's BicolorBackgroundDrawable as nine floats:
 * the ARGB channels of color0, the ARGB channels of color1 and the gradient offset. Reading the
 * values makes sure the background is a bicolor drawable. Each update builds a new
 * BicolorBackgroundDrawable from the interpolated values and sets it as the background.
 */
package com.oblavan.furetutils.animation;

import android.graphics.drawable.Drawable;
import android.view.View;

import aurelienribon.tweenengine.Tweenable;

public class TweenableHelperForView implements Tweenable {

    public static final int BACKGROUND_BICOLOR = 0;

    protected View target;

    public TweenableHelperForView(View target) {
        this.target = target;
        target.getBackground();
    }

    @Override
    public int getTweenValues(int id, float[] returnValues) {
        switch (id) {
            case BACKGROUND_BICOLOR:
                Drawable d = target.getBackground();
                BicolorBackgroundDrawable targetDrawable;
                // A background of any other type is replaced by a default bicolor drawable whose
                // colours are 0 and offset 0.5, so the tween starts from transparent black at both
                // ends, not from what was shown before.
                if (d instanceof BicolorBackgroundDrawable) {
                    targetDrawable = (BicolorBackgroundDrawable) d;
                } else {
                    targetDrawable = new BicolorBackgroundDrawable();
                    target.setBackgroundDrawable(targetDrawable);
                }
                int color0 = targetDrawable.getColor0();
                int color1 = targetDrawable.getColor1();
                // Indexes 0 to 3 hold color0 as A, R, G, B, indexes 4 to 7 hold color1 the same
                // way, and index 8 holds the offset; onTweenUpdated reads the same positions, and
                // 9 is returned as the count.
                returnValues[0] = (color0 >> 24) & 0xff;
                returnValues[1] = (color0 >> 16) & 0xff;
                returnValues[2] = (color0 >> 8) & 0xff;
                returnValues[3] = (color0) & 0xff;
                returnValues[4] = (color1 >> 24) & 0xff;
                returnValues[5] = (color1 >> 16) & 0xff;
                returnValues[6] = (color1 >> 8) & 0xff;
                returnValues[7] = (color1) & 0xff;
                returnValues[8] = targetDrawable.getGradientOffset();
                return 9;
            default:
                return 0;
        }
    }

    @Override
    public void onTweenUpdated(int id, float[] newValues) {
        switch (id) {
            case BACKGROUND_BICOLOR:
                // Each channel is truncated to int and masked to 8 bits before packing, matching
                // the layout written by getTweenValues.
                int color0 =

                    ((int) newValues[0] & 0xFF) << 24 | // a0
                    ((int) newValues[1] & 0xFF) << 16 | // r0
                    ((int) newValues[2] & 0xFF) << 8 | // g0
                    ((int) newValues[3] & 0xFF); // b0
                int color1 =
                    ((int) newValues[4] & 0xFF) << 24 | // a1
                    ((int) newValues[5] & 0xFF) << 16 | // r1
                    ((int) newValues[6] & 0xFF) << 8 | // g1
                    ((int) newValues[7] & 0xFF); // b1
                float gradientOffset = newValues[8];
                // A new drawable is created and set on every update, replacing the previous
                // background.
                BicolorBackgroundDrawable newBicolor = new BicolorBackgroundDrawable(color0, color1, gradientOffset);
                target.setBackgroundDrawable(newBicolor);
                break;

            default:
                break;
        }
    }
}
