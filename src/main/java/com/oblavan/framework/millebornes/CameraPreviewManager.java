/*
 * Streams the first back-facing camera's preview into a caller's SurfaceTexture through camera2.
 * start chooses the camera and a preview size, then opens the device asynchronously. The open
 * callback stores the device and hands it to startSession, which builds a one-surface capture
 * session and repeats a preview request with continuous autofocus. stop and the open callback
 * share mCameraDevice and mStopped, so a stop that comes before the camera finishes opening still
 * closes it when it arrives. Camera access and permission failures are logged, not thrown.
 */
package com.oblavan.framework.millebornes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.util.Collections;

/**
 * Shows the rear camera's preview in a SurfaceTexture (camera2). The caller checks the CAMERA
 * permission first.
 */
public class CameraPreviewManager {
    private static final String TAG = CameraPreviewManager.class.getSimpleName();

    private final Activity mActivity;
    private CameraDevice mCameraDevice;
    // Set by stop(): a camera that opens after it is closed again at once.
    private boolean mStopped;

    public CameraPreviewManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens the first rear camera and streams its preview into the texture, at the supported size
     * closest in area to width x height.
     */
    @SuppressLint("MissingPermission")
    public void start(final SurfaceTexture texture, int width, int height) {
        // Cleared here so that a start after stop keeps the camera its callback opens.
        mStopped = false;
        CameraManager manager = (CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String rearId = null;
            // Cameras are checked in the order the manager lists them, and the first back-facing
            // one is used. A null LENS_FACING counts as not back-facing.
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    rearId = id;
                    break;
                }
            }
            if (rearId == null) {
                Log.w(TAG, "No rear camera");
                return;
            }
            StreamConfigurationMap map = manager.getCameraCharacteristics(rearId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map != null) {
                Size best = null;
                // Areas are computed as long so that the products and differences cannot overflow
                // int. For example, asking for 1000 x 700 wants 700000. Of 1280x720 (off by
                // 221600) and 640x480 (off by 392800), 1280x720 is chosen. On a tie, the strict
                // less-than keeps the earlier size.
                long wanted = (long) width * height;
                for (Size s : map.getOutputSizes(SurfaceTexture.class)) {
                    if (best == null || Math.abs((long) s.getWidth() * s.getHeight() - wanted) < Math.abs((long) best.getWidth() * best.getHeight() - wanted)) {
                        best = s;
                    }
                }
                if (best != null) {
                    // If the map is null or lists no sizes, the texture keeps its own buffer size.
                    texture.setDefaultBufferSize(best.getWidth(), best.getHeight());
                }
            }
            // With a null handler, these callbacks run on the calling thread's looper, so start
            // needs a thread that has one, such as the UI thread.
            manager.openCamera(rearId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // stop may have run while the device was still opening. Closing it here keeps
                    // the camera from staying open with no owner.
                    if (mStopped) {
                        camera.close();
                        return;
                    }
                    mCameraDevice = camera;
                    startSession(camera, new Surface(texture));
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // Clearing the field lets a later stop skip a device that is already closed.
                    camera.close();
                    mCameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Log.w(TAG, "Camera error " + error);
                    camera.close();
                    mCameraDevice = null;
                }
            }, null);
        } catch (CameraAccessException | SecurityException e) {
            Log.w(TAG, "Camera not opened", e);
        }
    }

    /**
     * Closes the camera, which ends its preview. start opens it again.
     */
    public void stop() {
        mStopped = true;
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
    }

    @SuppressWarnings("deprecation")
    private void startSession(final CameraDevice camera, final Surface surface) {
        try {
            // The preview surface is both the request's only target and the session's only output,
            // so the repeating request has a configured target.
            final CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(surface);
            camera.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        // Autofocus is set only once the session is configured. The repeating
                        // request then keeps the preview running until the camera is closed.
                        request.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        session.setRepeatingRequest(request.build(), null, null);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.w(TAG, "Preview not started", e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.w(TAG, "Preview session not configured");
                }
            }, null);
        } catch (CameraAccessException e) {
            Log.w(TAG, "Preview not started", e);
        }
    }
}
