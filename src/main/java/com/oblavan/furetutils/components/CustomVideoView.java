/*
 * Plays a video from a Uri into a TextureView moved far to the side. It can also show the frames
 * in an ImageView by copying them into a Bitmap, optionally through a green-screen color filter.
 * The MediaPlayer lives only while the texture's surface does: it is created in
 * onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed. load and play may come
 * before that; their requests are stored and replayed once the player is ready. In bitmap mode a
 * Handler runs a tick every tickInterval milliseconds that copies the texture into a reused bitmap
 * whenever the texture view was invalidated since the last copy.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

public class CustomVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private CustomTextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    String path;
    boolean pausing=false;
    Bitmap videoBitmap = null;
    BitmapDrawable videoBitmapDrawable = null;
    ImageView videoImageView = null;
    /**
     * Set by play while no player exists; initiateMediaPlayer replays the call with loopRequested
     * and onCompeltionRequested, and play clears it once it actually runs.
     */
    boolean playRequested = false;
    boolean loopRequested = false;
    MediaPlayer.OnCompletionListener onCompeltionRequested = null;
    /**
     * Milliseconds between bitmap-copy ticks; tickHandler is non-null exactly while ticks are
     * scheduled.
     */
    private int tickInterval = 10;
    private Handler tickHandler = null;

    /**
     * Created on the first touch of a bitmap and dropped together with it, since it draws into
     * that one bitmap only.
     */
    Canvas touchVideoBitmapCanvas = null;
    Paint touchVideoBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Chroma key: alpha is computed as R - 1.5*G + B + A, so green areas become transparent
    ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(new float[] {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            1,-1.5f, 1, 1, 0
    });
    /**
     * Read only when the bitmap drawable is created, so a change takes effect after the bitmap is
     * next released and rebuilt.
     */
    boolean chromaKeyActive = false;

    /**
     * Adds no texture view, so no surface and no player are created for an instance built this
     * way.
     */
    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CustomVideoView(Context context) {
        super(context);
        textureView = new CustomTextureView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Keeps the texture view's own frames out of sight; in bitmap mode the image view shows
        // them instead.
        textureView.setTranslationX(1000000);
        textureView.setLayoutParams(params);
        addView(textureView);

        // Playback setup waits for this listener's onSurfaceTextureAvailable.
        textureView.setSurfaceTextureListener(this);
    }


    /**
     * prepare() is synchronous and its errors are only logged. A play() that arrived before the
     * player existed is still replayed with its stored looping flag and completion listener.
     */
    private void initiateMediaPlayer() {
        try {
            // A player that already has a source takes a new one only after a reset.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getContext(), fileUri);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (playRequested){
            play(loopRequested, onCompeltionRequested);
        }
    }

    /**
     * Static, so a load in one instance changes the source every instance uses the next time it
     * initializes its player.
     */
    public static Uri fileUri;
    public void load(Uri fUri){
        fileUri = fUri;
        // With a player already on a surface the new source is loaded at once; otherwise
        // onSurfaceTextureAvailable loads it.
        if (mediaPlayer!=null){
            initiateMediaPlayer();
        }
        try
        {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getContext(), fileUri);

            int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();

            // Sizes the texture view to the video's pixel dimensions, so getBitmap() copies frames
            // at that size rather than the container's. Missing metadata makes Integer.valueOf
            // throw, and any failure leaves the earlier layout params in place.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
            textureView.setLayoutParams(params);

        }
        catch(Exception e)
        {
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The player gets its surface before a source, so initiateMediaPlayer only has to set the
        // Uri.
        surface = new Surface(surfaceTexture);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);

        if (fileUri!=null){
            initiateMediaPlayer();
        }
    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // The bitmap was copied at the old size; dropping it lets the next tick take a new one
        // from getBitmap() at the new size.
        releaseVideoBitmap();
    }
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player and its surface go with the surface texture; a new surface makes new ones.
        if (mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer = null;
            surface.release();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Leaves bitmap mode, so ticks stop and the bitmap is freed. The player is released with
        // the surface, which the texture view destroys when it is detached, just before this.
        modeRenderToBitmap(false);
        stop();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    public void setChromaKeyActive(boolean active){
        chromaKeyActive = active;
    }
    /**
     * A null onCompletion leaves any listener set by an earlier call in place.
     */
    public void play(boolean loop, MediaPlayer.OnCompletionListener onCompletion){
        if (mediaPlayer == null){
            playRequested = true;
            loopRequested = loop;
            onCompeltionRequested = onCompletion;
            return;
        }
        playRequested = false;
        onCompeltionRequested = null;
        mediaPlayer.setLooping(loop);
        mediaPlayer.start();
        if (onCompletion!=null){
            mediaPlayer.setOnCompletionListener(onCompletion);
        }
    }
    public void stop(){
        // Without a player nothing happens, and a stored play request stays pending.
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            try {
                // A stopped player starts again only once prepared.
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause(){
        if (mediaPlayer!=null){
            mediaPlayer.pause();
        }
    }

    private class CustomTextureView extends TextureView{
        CustomTextureView(Context context) {
            super(context);
        }
        /**
         * Counts invalidate() calls; updateVideoBitmapTick compares it with lastUpdateIdx to skip
         * ticks when the view was not redrawn since the last copy.
         */
        public long updateIdx = 0;
        @Override
        public final void invalidate(){
            super.invalidate();
            updateIdx++;
        }
    }
    /**
     * Repeat calls do nothing. The first tick runs at once, and the Handler binds to the calling
     * thread's Looper, so this needs a thread that has one, such as the UI thread.
     */
    void startTicks(){
        if (tickHandler != null)
            return;
        tickHandler = new Handler();
        tickRunnable.run();
    }
    void stopTicks(){
        if (tickHandler == null)
            return;
        // Removing the pending callback before dropping the handler keeps the runnable from
        // reposting itself.
        tickHandler.removeCallbacks(tickRunnable);
        tickHandler = null;
    }

    /**
     * The drawable and canvas wrap this bitmap, so they are dropped with it (and taken off the
     * image view) and rebuilt on the next tick.
     */
    protected void releaseVideoBitmap(){
        if (videoBitmap!=null){
            if (videoImageView!=null)
                videoImageView.setImageDrawable(null);
            videoBitmapDrawable = null;
            videoBitmap.recycle();
            videoBitmap = null;
            touchVideoBitmapCanvas = null;
        }
    }
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                updateVideoBitmapTick();
            }finally {
                // Reposted in finally so an exception from the update does not end the tick loop.
                tickHandler.postDelayed(tickRunnable, tickInterval);
            }
        }
    };
    long lastUpdateIdx = -1;
    // Draws an almost transparent point onto the video bitmap
    void touchVideoBitmap(){
        if (touchVideoBitmapCanvas == null)
            touchVideoBitmapCanvas = new Canvas(videoBitmap);
        // Color 0x01000000 has alpha 1 out of 255, drawn at pixel (0,0).
        touchVideoBitmapPaint.setColor(0x01000000);
        touchVideoBitmapCanvas.drawPoint(0,0,touchVideoBitmapPaint);
    }
    protected void updateVideoBitmapTick(){
        // Only copies while a player is playing, the texture view exists and bitmap mode is on.
        if ((mediaPlayer==null) || (!mediaPlayer.isPlaying()) || (textureView==null) || (videoImageView==null)){
            return;
        }
        long idx = textureView.updateIdx;
        if (idx == lastUpdateIdx)
            return;
        lastUpdateIdx = idx;

        // The first copy allocates a bitmap at the texture view's size; later ones fill that same
        // bitmap. getBitmap() returns null while the surface texture is unavailable, and then
        // nothing is shown.
        if (videoBitmap==null){
            videoBitmap = textureView.getBitmap();
        }else{
            textureView.getBitmap(videoBitmap);
        }
        if (videoBitmap!=null){
            touchVideoBitmap();
            // The drawable wraps the same bitmap, so later copies only need the image view
            // invalidated to show the new frame.
            if (videoBitmapDrawable==null){
                videoBitmapDrawable = new BitmapDrawable(getResources(),videoBitmap);
                if (chromaKeyActive)
                    videoBitmapDrawable.setColorFilter(colorMatrixFilter);
                videoImageView.setImageDrawable(videoBitmapDrawable);
            }else{
                videoImageView.invalidate();
            }
        }
    }
    public void modeRenderToBitmap(boolean renderToBitmap){
        modeRenderToBitmap(renderToBitmap, ImageView.ScaleType.FIT_CENTER);
    }
    /**
     * Acts only when the requested mode differs from the current one, which is whether
     * videoImageView exists; scaleType applies only when the image view is created.
     */
    public void modeRenderToBitmap(boolean renderToBitmap, ImageView.ScaleType scaleType){
        if ((videoImageView!=null) != renderToBitmap){ //change
            if (renderToBitmap){
                videoImageView = new ImageView(getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                videoImageView.setLayoutParams(params);
                videoImageView.setScaleType(scaleType);
                // Added after the texture view, so the FrameLayout draws it on top.
                this.addView(videoImageView);
                startTicks();
            }else{
                this.removeView(videoImageView);
                // Runs while videoImageView is still set, so releaseVideoBitmap can clear its
                // drawable before recycling the bitmap.
                releaseVideoBitmap();
                stopTicks();
                videoImageView = null;
            }
        }

    }

}
