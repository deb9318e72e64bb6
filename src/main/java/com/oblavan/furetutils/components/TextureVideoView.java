package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays one video into a TextureView. The video is scaled as the scale type says and plays once
 * prepared and asked to play; the picture shows as soon as the view's surface exists.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
	private static final String TAG = "TextureVideoView";

	public enum ScaleType {
		/** Fills the view, keeping the video's aspect ratio; what overflows is cut. */
		CENTER_CROP
	}

	public interface MediaPlayerListener {
		public void onVideoPrepared();

		public void onVideoEnd();
	}

	private MediaPlayer mediaPlayer;
	private Surface surface;
	private ScaleType scaleType = ScaleType.CENTER_CROP;
	private MediaPlayerListener listener;
	private boolean prepared = false;
	private boolean playRequested = false;
	private int videoWidth = 0, videoHeight = 0;

	public TextureVideoView(Context context) {
		super(context);
		setSurfaceTextureListener(this);
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
		updateTransform();
	}

	public void setListener(MediaPlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts preparing the video; a previous one is released. Failures are logged and leave the
	 * view empty.
	 */
	public void setDataSource(Context context, Uri uri) {
		release();
		mediaPlayer = new MediaPlayer();
		if (surface != null)
			mediaPlayer.setSurface(surface);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (listener != null)
					listener.onVideoPrepared();
				startIfRequested();
			}
		});
		mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				videoWidth = width;
				videoHeight = height;
				updateTransform();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (listener != null)
					listener.onVideoEnd();
			}
		});
		try {
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "cannot load video " + uri, e);
			release();
		}
	}

	/**
	 * Plays now if the video is prepared, else as soon as it is.
	 */
	public void play() {
		playRequested = true;
		startIfRequested();
	}

	public void stop() {
		playRequested = false;
		release();
	}

	private void startIfRequested() {
		if (playRequested && prepared && mediaPlayer != null && !mediaPlayer.isPlaying())
			mediaPlayer.start();
	}

	private void release() {
		if (mediaPlayer != null) {
			try {
				if (prepared && mediaPlayer.isPlaying())
					mediaPlayer.stop();
			} catch (IllegalStateException e) {
				Log.e(TAG, "stop", e);
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	private void updateTransform() {
		float viewWidth = getWidth(), viewHeight = getHeight();
		if (viewWidth == 0 || viewHeight == 0 || videoWidth == 0 || videoHeight == 0)
			return;
		// The texture is stretched to the view; scaling each axis back by the video's ratio and
		// then by the larger fill factor gives CENTER_CROP about the view's centre.
		float scale = Math.max(viewWidth / videoWidth, viewHeight / videoHeight);
		float sx = videoWidth * scale / viewWidth;
		float sy = videoHeight * scale / viewHeight;
		Matrix matrix = new Matrix();
		matrix.setScale(sx, sy, viewWidth / 2, viewHeight / 2);
		setTransform(matrix);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		surface = new Surface(surfaceTexture);
		if (mediaPlayer != null)
			mediaPlayer.setSurface(surface);
		updateTransform();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
		updateTransform();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		if (mediaPlayer != null)
			mediaPlayer.setSurface(null);
		if (surface != null) {
			surface.release();
			surface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
