/*
 * Adapter that lets the tween engine animate a TextView's text colour as four float channels,
 * alpha, red, green and blue, each from 0 to 255. getTweenValues reads the current colour into
 * those channels. onTweenUpdated packs the interpolated values back into a colour and applies it.
 */
package com.oblavan.furetutils.animation;

import android.widget.TextView;

import aurelienribon.tweenengine.Tweenable;

public class TweenableHelperForTextView implements Tweenable {
    public static final int TEXT_COLOR = 0;

    protected TextView target;

    public TweenableHelperForTextView(TextView target) {
        this.target = target;
    }

    @Override
    public int getTweenValues(int id, float[] returnValues) {
        switch (id) {
            case TEXT_COLOR:
                // Channels are written in ARGB order and the count 4 is returned; an unknown id
                // writes nothing and returns 0.
                returnValues[0] = (target.getCurrentTextColor() >> 24) & 0xff;
                returnValues[1] = (target.getCurrentTextColor() >> 16) & 0xff;
                returnValues[2] = (target.getCurrentTextColor() >> 8) & 0xff;
                returnValues[3] = (target.getCurrentTextColor()) & 0xff;
                return 4;
            default:
                return 0;
        }
    }

    @Override
    public void onTweenUpdated(int id, float[] newValues) {
        switch (id) {
            case TEXT_COLOR:
                // The int cast truncates each interpolated value and the mask keeps its low 8
                // bits, so 254.9 becomes 254.
                int color =
                    ((int) newValues[0] & 0xFF) << 24 | // alpha
                    ((int) newValues[1] & 0xFF) << 16 | // r
                    ((int) newValues[2] & 0xFF) << 8 | // g
                    ((int) newValues[3] & 0xFF); // b
                target.setTextColor(color);
                break;

            default:
                break;
        }
    }

}
