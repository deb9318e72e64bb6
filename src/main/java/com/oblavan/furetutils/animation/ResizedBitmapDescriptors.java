/*
 * Lazily created single instance that caches marker icons scaled to fit a width and height, keyed
 * by an icon reference string. getBitmaps turns a BitmapDrawable into one descriptor and an
 * AnimationDrawable into one descriptor per frame, each passed through resize. resize scales a
 * bitmap to fit inside the requested box while keeping its aspect ratio. Lists with more than one
 * entry count as animations in MarkerAnimator.
 */
package com.oblavan.furetutils.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResizedBitmapDescriptors {

    protected static ResizedBitmapDescriptors instance;

    protected HashMap<String, List<BitmapDescriptor>> bitmaps = new HashMap<String, List<BitmapDescriptor>>();

    protected ResizedBitmapDescriptors() {

    }

    public static ResizedBitmapDescriptors getInstance() {
        if (instance == null) {
            instance = new ResizedBitmapDescriptors();
        }
        return instance;
    }

    /**
     * Keyed only by iconRef: after the first call, later calls with the same key return the stored
     * list and ignore the drawable, width and height. A drawable of any other type caches an empty
     * list, and the cached list itself is returned, so changes to it show in later calls.
     */
    public List<BitmapDescriptor> getBitmaps(String iconRef, Drawable iconDrawable, int width, int height) {
        if (bitmaps.containsKey(iconRef) == false) {
            if (iconDrawable instanceof BitmapDrawable) {
                Bitmap finalBitmap = resize(((BitmapDrawable) iconDrawable).getBitmap(), width, height);
                List<BitmapDescriptor> array = new ArrayList<BitmapDescriptor>();
                array.add(BitmapDescriptorFactory.fromBitmap(finalBitmap));
                bitmaps.put(iconRef, array);
            } else if (iconDrawable instanceof AnimationDrawable) {
                List<BitmapDescriptor> array = new ArrayList<BitmapDescriptor>();
                AnimationDrawable animationDrawable = ((AnimationDrawable) iconDrawable);
                int nb = animationDrawable.getNumberOfFrames();
                for (int i = 0; i < nb; i++) {
                    // Each frame is cast to BitmapDrawable, so a frame of another type throws
                    // ClassCastException.
                    BitmapDrawable frameDrawable = (BitmapDrawable) animationDrawable.getFrame(i);
                    Bitmap finalBitmap = resize(frameDrawable.getBitmap(), width, height);
                    array.add(BitmapDescriptorFactory.fromBitmap(finalBitmap));
                }
                bitmaps.put(iconRef, array);
            } else {
                bitmaps.put(iconRef, new ArrayList<BitmapDescriptor>());
            }
        }
        return bitmaps.get(iconRef);
    }

    protected Bitmap resize(Bitmap bitmap, int width, int height) {
        float initialWidth = bitmap.getWidth();
        float initialHeight = bitmap.getHeight();
        // The smaller ratio fits the whole bitmap inside the box: 200×100 into 50×50 gives scale
        // min(0.25, 0.5) = 0.25 and a 50×25 result, so one side can come out smaller than
        // requested.
        float scale = Math.min(width / initialWidth, height / initialHeight);

        //create an empty bitmap
        float finalWidth = bitmap.getWidth() * scale;
        float finalHeight = bitmap.getHeight() * scale;

        // The result size is truncated to whole pixels.
        Bitmap bitmapResult = Bitmap.createBitmap((int) finalWidth, (int) finalHeight, Bitmap.Config.ARGB_8888);
        //now center the scaled bitmap on the empty bitmap
        float leftOffset = finalWidth / 2f;
        float topOffset = finalHeight / 2f;
        Matrix transformation = new Matrix();
        // Scaling about the result's centre, with the source drawn centred on that same point,
        // maps the source exactly onto the result: in the 200×100 example the source spans x = -75
        // to 125, and scaling by 0.25 about x = 25 maps that onto 0 to 50.
        transformation.setScale(scale, scale, leftOffset, topOffset);
        Canvas canvas = new Canvas(bitmapResult);

        canvas.setMatrix(transformation);
        // FILTER_BITMAP_FLAG turns on bilinear filtering so downscaled icons are smoothed.
        canvas.drawBitmap(bitmap, leftOffset - bitmap.getWidth() / 2, topOffset - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return bitmapResult;
    }
}
