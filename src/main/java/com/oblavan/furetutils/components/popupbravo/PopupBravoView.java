/*
 * Builds a full-screen black layout for the popup from a file array: index 3 becomes a cropped
 * background picture, index 4 a cropped video that starts at once, and index 1 a centred picture.
 * Views are added in that order, so later ones draw above earlier ones. The given VideoEndListener
 * is told when the video finishes, and stop halts the video early.
 */
package com.oblavan.furetutils.components.popupbravo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.components.CustomVideoView;
import com.oblavan.furetutils.components.TextureVideoView;

import java.io.File;

public class PopupBravoView extends RelativeLayout {

    /**
     * Each of these stays null when its file is missing; stop checks for that.
     */
    protected ImageView imageView, bgImageView;
    protected TextureVideoView textureVideoView;
    protected CustomVideoView customVideoView;

    public PopupBravoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupBravoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PopupBravoView(Context context) {
        super(context);
    }

    /**
     * Main constructor, which builds the children at once; the shorter constructors leave the view
     * empty.
     */
    public PopupBravoView(Context context, File[] files, VideoEndListener listener) {
        super(context);
        createView(files, listener);
    }

    protected void createView(File[] files, final VideoEndListener listener) {

        setBackgroundColor(0xFF000000);
        RelativeLayout.LayoutParams fillRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fillRL.setMargins(0, 0, 0, 0);
        setPadding(0, 0, 0, 0);
        // Optional entries are guarded by the array length, so an array of two entries yields only
        // the centre picture.
        if (files.length >= 4 && files[3] != null) {

            Drawable drawable = Drawable.createFromPath(files[3].getPath());
            bgImageView = new ImageView(getContext());
            bgImageView.setImageDrawable(drawable);
            bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bgImageView.setPadding(0, 0, 0, 0);
            bgImageView.setLayoutParams(fillRL);
            addView(bgImageView);
        }

        // A file whose length is 0, which File.length() also reports for a missing file, counts as
        // no video.
        if (files.length >= 5 && files[4] != null && files[4].length() > 0) {
            Uri uri = Uri.fromFile(files[4]);
            textureVideoView = new TextureVideoView(getContext());
            textureVideoView.setLayoutParams(fillRL);
            textureVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
            textureVideoView.setDataSource(getContext(), uri);
            textureVideoView.setListener(new TextureVideoView.MediaPlayerListener() {
				
				@Override
				public void onVideoPrepared() {}
				
				@Override
				public void onVideoEnd() {
					 if(listener != null) listener.videoEnded();
				}
			});
            textureVideoView.play();
            addView(textureVideoView);
        }

        Drawable drawable;
        // files[1] is read without a length check, so the array needs at least two entries; a
        // picture that fails to decode is skipped.
        if (files[1] != null && (drawable = Drawable.createFromPath(files[1].getPath())) != null) {
            float bw = drawable.getIntrinsicWidth(), bh = drawable.getIntrinsicHeight();
            imageView = new ImageView(getContext());
            imageView.setBackgroundColor(0x00000000);
            imageView.setImageDrawable(drawable);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            float dmin = MeasureUtils.getDeviceMinSize();
            // Width is 80% of MeasureUtils.getDeviceMinSize(), and height keeps the picture's
            // aspect ratio. Example: dmin 1000 and a 400×200 picture give 800×400.
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams((int) (dmin * 0.8f), (int) (bh * dmin * 0.8f / bw));
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rlParams.setMargins(0, 0, 0, 0);
            imageView.setLayoutParams(rlParams);
            addView(imageView);   
        }  
    }

    /**
     * Halts only the video; the sound started by the manager is stopped separately.
     */
    public void stop() {

        if (textureVideoView != null) {
            textureVideoView.stop();
        }
    }

    /**
     * Called from onVideoEnd when the video finishes playing.
     */
    public interface VideoEndListener{
    	public void videoEnded();
    }
}
