/*
 * PaintDrawable that fills its rectangle with a vertical linear gradient of three stops: color0 at
 * the top, a computed midpoint colour at gradientOffset, and color1 at the bottom. setColors
 * records the values returned by the getters and rewrites the per-instance stop arrays. It also
 * installs a shader factory that rebuilds the gradient from those arrays whenever the drawable is
 * resized.
 */
package com.oblavan.furetutils.animation;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class BicolorBackgroundDrawable extends PaintDrawable {

    /**
     * The shader factory reads these arrays; setColors overwrites all three colours and only the
     * middle offset, so the first stop stays at the top and the last at the bottom.
     */
    protected int[] colors = { 0xffff0000, 0xff00ff00, 0xff0000ff };
    protected float[] gradientOffsets = new float[]{ 0, 0.05f, 1 };

    public BicolorBackgroundDrawable() {
        super();
        setShape(new RectShape());
    }

    public BicolorBackgroundDrawable(int color0, int color1, float gradientOffset) {
        super();
        setShape(new RectShape());
        setColors(color0, color1, gradientOffset);
    }

    /**
     * These are initialised before any constructor body runs despite being declared below the
     * constructors, so the values written by setColors are kept; until then both colours are 0 and
     * the offset is 0.5.
     */
    protected int color0 = 0;
    protected int color1 = 0;
    protected float gradientOffset = 0.5f;

    public int getColor0() {
        return color0;
    }

    public int getColor1() {
        return color1;
    }

    public float getGradientOffset() {
        return gradientOffset;
    }

    protected void setColors(int color0, int color1, float gradientOffset) {
        this.color0 = color0;
        this.color1 = color1;
        this.gradientOffset = gradientOffset;
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;

        colors[0] = color0;
        colors[2] = color1;

        // The midpoint is the per-channel average, rounded down: 0xFF000000 and 0xFFFFFFFF give
        // 0xFF7F7F7F. Masking each channel before adding stops sign extension from a high alpha,
        // and adding the shifted parts equals OR because they never overlap.
        a = ((((color0 >> 24) & 0xFF) + ((color1 >> 24) & 0xFF)) >> 1) << 24;
        r = ((((color0 >> 16) & 0xFF) + ((color1 >> 16) & 0xFF)) >> 1) << 16;
        g = ((((color0 >> 8) & 0xFF) + ((color1 >> 8) & 0xFF)) >> 1) << 8;
        b = (((color0 & 0xFF) + (color1 & 0xFF)) >> 1);

        colors[1] = a + r + g + b;

        gradientOffsets[1] = gradientOffset;

        setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The gradient runs from y = 0 to the current height, so it always spans the full
                // bounds.
                return new LinearGradient(0, 0, 0, height,
                    colors, gradientOffsets, Shader.TileMode.REPEAT);
            }
        });
    }
}
