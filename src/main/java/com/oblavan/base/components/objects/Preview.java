package com.oblavan.base.components.objects;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.oblavan.utils.Debug;

import java.io.IOException;
import java.util.List;

/**
 * Live preview of a legacy android.hardware.Camera, drawn in a SurfaceView. The camera is handed
 * in by setCamera and released by destroy.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	Camera mCamera = null;
	private boolean surfaceReady = false;

	public Preview(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	/**
	 * Attaches the camera and starts its preview as soon as the surface exists.
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
		if (surfaceReady) {
			startPreview();
		}
	}

	/**
	 * Among sizes within 10% of the w/h aspect ratio, the one whose height is closest to h;
	 * null when none has that ratio.
	 */
	public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.1;
		if (sizes == null || w <= 0 || h <= 0)
			return null;
		double targetRatio = (double) w / h;
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - h) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - h);
			}
		}
		return optimalSize;
	}

	/**
	 * Stops the preview and releases the camera.
	 */
	public void destroy() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void startPreview() {
		if (mCamera == null)
			return;
		try {
			mCamera.setPreviewDisplay(getHolder());
			mCamera.setDisplayOrientation(getDisplayOrientation());
			Camera.Parameters params = mCamera.getParameters();
			int w = getWidth(), h = getHeight();
			// Camera sizes are landscape: the longer side is the width.
			Camera.Size size = getOptimalPreviewSize(params.getSupportedPreviewSizes(), Math.max(w, h), Math.min(w, h));
			if (size != null) {
				params.setPreviewSize(size.width, size.height);
				mCamera.setParameters(params);
			}
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			Debug.log("JDP_CAMERA", "preview error=" + e);
		}
	}

	private int getDisplayOrientation() {
		if (!(getContext() instanceof Activity))
			return 0;
		int degrees = 0;
		switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		int id = 0;
		if (getContext() instanceof OverlayCameraObjectActivity)
			id = ((OverlayCameraObjectActivity) getContext()).cameraId;
		Camera.getCameraInfo(id, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			return (360 - (info.orientation + degrees) % 360) % 360;
		return (info.orientation - degrees + 360) % 360;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceReady = true;
		if (mCamera != null) {
			mCamera.stopPreview();
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (mCamera != null)
			mCamera.stopPreview();
	}
}
