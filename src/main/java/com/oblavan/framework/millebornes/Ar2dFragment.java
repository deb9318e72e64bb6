/*
 * Shows an image over a live rear camera preview and moves it on screen as the device turns, so it
 * seems fixed at a point around the user; tapping it plays a shrink-then-zoom animation and ends
 * the game through OnGameEndListener. Motion comes from DeviceRotationManager callbacks or,
 * without a sensor, from a long idle animator. Every motion source only writes modelState, and the
 * rotation animator calls updateModel each frame to turn that state into the ImageView matrix. The
 * tapped flag freezes sensor and idle motion after the first tap.
 */
package com.oblavan.framework.millebornes;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.ar.sceneform.math.Vector3;

public class Ar2dFragment extends Fragment {
    private static final String TAG = Ar2dFragment.class.getSimpleName();

    // INPUT
    Uri mModelUri;

    /**
     * Request code for this fragment's own camera permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 0;


    // other
    boolean DEBUG = false;
    /**
     * When true, the simulated idle motion is used even if a rotation sensor exists, and onResume
     * does not start the sensor; it has to be set before onActivityCreated runs.
     */
    public boolean TEST_NO_SENSOR_MODE = false;

    TextureView mtextureView;
    ImageView mImageView;
    TextView mDebugTextView;
    private Size mScreenSize;
    /**
     * Created lazily on the first available camera surface, so it is null until then, which
     * onPause and onResume check for.
     */
    CameraPreviewManager mCameraPreviewManager;
    /**
     * Null until onActivityCreated; its listener reads this field, so it is assigned before start
     * is called.
     */
    private DeviceRotationManager mDeviceRotationManager = null;
    /**
     * Only created in the no-sensor fallback, so it can stay null.
     */
    private ValueAnimator animatorXY;
    private ValueAnimator animatorRotation;
    /**
     * Fixed world position of the image, set by setRandomModelPos.
     */
    Vector3 modelPos;
    /**
     * Set by the first tap; from then on sensor and idle updates no longer move the image and no
     * further end callbacks are scheduled. Only DEBUG mode resets it.
     */
    private boolean tapped = false;

    /**
     * Screen-space state written by the sensor listener, idle animator, rotation animator and tap
     * animation, and read by updateModel.
     */
    protected ModelState modelState = new ModelState();

    /**
     * Intrinsic drawable size, 0 until updateModel first sees a measured view; while it is 0 the
     * tap hit rectangle is empty and no tap registers.
     */
    float imageWidth = 0;
    float imageHeight = 0;
    /**
     * Size drawn at scale 1: three quarters of the view width, with the height keeping the
     * drawable's aspect ratio.
     */
    float imageWidthCorrected = 0;
    float imageHeightCorrected = 0;


    /**
     * onGameIsAboutToEnd fires when the first tap starts the end animation, onGameEnd(1) about
     * 1.52 s later.
     */
    public interface OnGameEndListener {
        public void onGameEnd(int points);
        public void onGameIsAboutToEnd();
    }

    /**
     * Must be set before the image can be tapped, since modelTapped and resultOK call it without a
     * null check.
     */
    OnGameEndListener callback;

    public void setOnGameEndListener(OnGameEndListener listener) {
        callback = listener;
    }


    public Ar2dFragment() {
        // Required empty public constructor
    }

    /**
     * A simple sub-class that holds the transformation for the model renderable.
     */
    protected class ModelState {
        /**
         * x and y are the image centre in screen pixels, scale multiplies the corrected size and
         * rotation is in degrees about that centre.
         */
        public float x = 0;
        public float y = 0;
        public float scale = 1;
        public float rotation = 0;
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.ar2d_fragment, container, false);
        // Reapplies full-screen mode whenever the window regains focus.
        view.getViewTreeObserver()
                .addOnWindowFocusChangeListener(this::onWindowFocusChanged);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with a modelUriString argument.
        mModelUri = Uri.parse(this.getArguments().getString("modelUriString"));

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen size in pixels; used as the scale for projected offsets and as the centre of the
        // idle and end animations.
        mScreenSize = new Size(displaymetrics.widthPixels, displaymetrics.heightPixels);
        // Views are looked up in the activity, not in this fragment's view, so the activity layout
        // must contain them.
        mDebugTextView = getActivity() == null ? null : (TextView) getActivity().findViewById(R.id.debug_view);
        if (!DEBUG) {
            mDebugTextView.setVisibility(View.GONE);
        }
        mtextureView = getActivity() == null ? null : (TextureView) getActivity().findViewById(R.id.texture_view);
        mImageView = getActivity() == null ? null : (ImageView) getActivity().findViewById(R.id.image2d_view);
        mImageView.setBackgroundColor(Color.TRANSPARENT);

        // MATRIX scale type makes the matrix set in updateModel the only thing placing, scaling
        // and rotating the image.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setImageURI(mModelUri);
        // Stays hidden until the sensor listener finds the position in front of the camera, or the
        // fallback shows it.
        mImageView.setVisibility(View.GONE);


        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Inverts the displayed image matrix to map the touch point back into drawable
                    // pixels, so the hit test follows scaling, translation and rotation. For
                    // example, with scale 2 then translate (100, 50), a touch at (300, 250) maps
                    // to (100, 100), inside a 400 by 300 image.
                    Matrix matrixCurrent = new Matrix();
                    mImageView.getImageMatrix().invert(matrixCurrent);

                    float[] points = new float[2];
                    matrixCurrent.mapPoints(points, new float[]{motionEvent.getX(), motionEvent.getY()});

                    RectF modelRect = new RectF(0, 0, imageWidth, imageHeight);
                    if (modelRect.contains(points[0], points[1])) {
                        // it has been tapped at image bounds
                        if (DEBUG) {
                            Log.d(TAG, "TAPPED !");
                        }
                        modelTapped();
                    }

                }
                // Returns false so the touch is not consumed; only the down event is tested.
                return false;
            }
        });

        setRandomModelPos();

        DeviceRotationManager.DeviceRotationManagerListener listener = new DeviceRotationManager.DeviceRotationManagerListener() {
            @Override
            public void deviceRotationChanged(float[] orientationEuler) {
                // After a tap the sensor no longer moves the image, so the end animation's writes
                // are not overwritten.
                if (!tapped) {
                    Vector3 cameraLookAt = mDeviceRotationManager.getDeviceLookDirection(orientationEuler);

                    String debugInfo = "";
                    if (DEBUG) {
                        debugInfo += "Camera lookAt\nx="+cameraLookAt.x+"\ny="+cameraLookAt.y+"\nz="+cameraLookAt.z+"\n";
                    }

                    Vector3 vD =  cameraLookAt.normalized();
                    Vector3 modelWorldPos = modelPos;

                    // distance from device to plan
                    float k = Vector3.dot(vD, modelWorldPos);
                    if (k>0) { // if >0 => model is in front of you
                        mImageView.setVisibility(View.VISIBLE);
                    } else {
                        mImageView.setVisibility(View.INVISIBLE);
                        return;
                    }

                    // vector intersection device direction / plane
                    Vector3 vI = new Vector3(modelWorldPos.x-k*vD.x, modelWorldPos.y-k*vD.y, modelWorldPos.z-k*vD.z);

                    if (DEBUG) {
                        debugInfo += "proj\nx="+vI.x+"\ny="+vI.y+"\nz="+vI.z+"\n";
                    }

                    // axes of the plane facing the device
                    Vector3 vA = Vector3.cross(Vector3.up(), vD).normalized();
                    Vector3 vB = Vector3.cross(vA, vD).normalized();

                    if (DEBUG) {
                        debugInfo += "xV\nx="+vA.x+"\ny="+vA.y+"\nz="+vA.z+"\n";
                    }
                    if (DEBUG) {
                        debugInfo += "yV\nx="+vB.x+"\ny="+vB.y+"\nz="+vB.z+"\n";
                    }

                    // new base
                    // coef for x
                    float x = -Vector3.dot(vA, vI);
                    float y = Vector3.dot(vB, vI);

                    if (DEBUG) {
                        debugInfo += "projX="+x+"\nprojY="+y+"\n";
                    }

                    // corresponds to an x,y on the camera view
                    float modelCorrespondingXInScreen = (float) mScreenSize.getWidth() * 0.5f + (float) mScreenSize.getWidth() * x;
                    float modelCorrespondingYInScreen = (float) mScreenSize.getHeight() * 0.5f + (float) mScreenSize.getHeight() * y;

                    if (DEBUG) {
                        debugInfo += "x="+modelCorrespondingXInScreen+"\ny="+modelCorrespondingYInScreen+"\n";
                    }
                    // Only the state is written here; the rotation animator's per-frame
                    // updateModel call draws it.
                    modelState.x = modelCorrespondingXInScreen;
                    modelState.y = modelCorrespondingYInScreen;

                    if (DEBUG) {
                        mDebugTextView.setText(debugInfo);
                    }
                }
            }
        };
        mDeviceRotationManager = new DeviceRotationManager(getActivity(), listener);
        // Fallback without a usable rotation sensor, or when forced by TEST_NO_SENSOR_MODE: the
        // image stays visible and wanders along a curve instead.
        if (TEST_NO_SENSOR_MODE || !mDeviceRotationManager.isSupported()) {
            // No sensor :-(
            // --> simulate it with movements
            modelState.x = - 100000;
            updateModel();

            mImageView.setVisibility(View.VISIBLE);

            float amplitude = (float) mScreenSize.getHeight();


            // Going from 0 to 1,000,000 over 1,000,000,000 ms grows the value by 1 per second, so
            // delta grows by 0.75 per second and the cos(0.1 * delta * 2 pi) factor repeats about
            // every 13.3 s.
            animatorXY = ValueAnimator.ofFloat(0, 1000000);
            final PointF center = new PointF(mScreenSize.getWidth()*0.5f, mScreenSize.getHeight()*0.5f);

            animatorXY.setInterpolator(new LinearInterpolator());
            animatorXY.setDuration(1000000000);
            animatorXY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!tapped) {
                        float delta = (float) animation.getAnimatedValue() * 0.75f;
                        float loopNumberX = 0.1f;
                        float loopNumberY = 0.15f;
                        // Products of sinusoids with unrelated frequencies trace a wandering path
                        // around the centre; both axes use the screen height as amplitude, so the
                        // image can leave the screen.
                        modelState.x = center.x + (float) (amplitude * Math.cos(loopNumberX * delta * 2 * (float) Math.PI)
                                * Math.sin(loopNumberY * delta * 2 * (float) Math.PI + 2));
                        modelState.y = center.y + (float) (amplitude * Math.cos(loopNumberY * delta * 2 * (float) Math.PI + 2)
                                * Math.cos(delta * 0.18f * 2 * (float) Math.PI + 5));
                    }
                }
            });
            animatorXY.start();

        } else {
            mDeviceRotationManager.start();
        }

        // Without camera permission this requests it instead; onRequestPermissionsResult calls it
        // again once granted.
        startCameraPreview();


        // Same 1-per-second timeline: delta advances 0.2 pi radians per second, so the rotation
        // wobbles up to 10 degrees either side of rotationIni with a 10 s period.
        animatorRotation = ValueAnimator.ofFloat(0, 1000000);
        final float rotationIni = modelState.rotation;

        animatorRotation.setInterpolator(new LinearInterpolator());
        animatorRotation.setDuration(1000000000);
        animatorRotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The tapped check only freezes the wobble; the updateModel call below still runs
                // every frame and is the only per-frame redraw, so the tap animation's writes also
                // reach the screen through it.
                if (!tapped) {
                    float delta = (float) animation.getAnimatedValue() * 0.1f * 2 * (float) Math.PI;
                    modelState.rotation = rotationIni + (float) (10 * Math.cos(delta));
                }
                // Force update model since it may have not refreshed itself
                updateModel();
            }
        });
        animatorRotation.start();
    }

    /**
     * Random point on the horizontal unit circle around the device, 0.25 below eye level, so the
     * user has to turn to find it.
     */
    protected void setRandomModelPos() {
        double angleX = Math.random() * Math.PI * 2;
        modelPos = new Vector3((float) Math.cos(angleX), -0.25f, (float) Math.sin(angleX));
    }


    /**
     * Runs a 1.5 s animation whose value is elapsed seconds. Up to 1 s the image stays in place
     * and shrinks toward half size, fast at the start: at 0.1 s coef is already about 0.87, giving
     * about 0.56 of the starting scale. From 1 to 1.5 s an exponential ease-in grows it from 0.5
     * to 10 times the starting scale while moving it to the screen centre. Rotation adds 500
     * degrees per second throughout, 750 in all.
     */
    protected void modelTapped() {
        long animationDuration = 1500;

        final ValueAnimator mAnimator = ValueAnimator.ofFloat(0, (float)animationDuration / 1000f);

        // ini ...
        final PointF modelPosXYIni = new PointF(modelState.x, modelState.y);
        final PointF modelPosXYFinal = new PointF(mScreenSize.getWidth()*0.5f, mScreenSize.getHeight()*0.5f);
        final float modelScaleIni = modelState.scale;
        final float scaleFinal = 10;
        final float rotationIni = modelState.rotation;

        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(animationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float repere = 1;
                float time = (float) animation.getAnimatedValue();
                float scaleFactor;
                PointF currentPosXY;
                if (time<=repere) {
                    float coef = (float) (1-((Math.exp(20.5f*(1-time/repere))-1)/(Math.exp(20.5)-1)));
                    float coefSize = 1 - 0.5f * coef;
                    scaleFactor = modelScaleIni * coefSize;
                    currentPosXY = modelPosXYIni;
                } else if (time<=1.5f) {
                    float coef = (float) ((Math.exp(6.5f*((time-repere)/(1.5f-repere)))-1)/(Math.exp(6.5)-1));
                    float sizeIni = 0.5f;
                    float sizeFinal = scaleFinal;
                    scaleFactor = modelScaleIni * (sizeIni + (sizeFinal - sizeIni) * coef);

                    currentPosXY = new PointF(
                            modelPosXYIni.x + (modelPosXYFinal.x-modelPosXYIni.x) * coef,
                            modelPosXYIni.y + (modelPosXYFinal.y-modelPosXYIni.y) * coef);
                } else {
                    scaleFactor = modelScaleIni * scaleFinal;
                    currentPosXY = modelPosXYIni;
                }
                float currentRotation = rotationIni + time * 500;
                modelState.x = currentPosXY.x;
                modelState.y = currentPosXY.y;
                modelState.scale = scaleFactor;
                modelState.rotation = currentRotation;
            }
        });

        mAnimator.start();

        // Every tap restarts the animation from the current state, but only the first one
        // announces the end and schedules resultOK.
        if (!tapped) {
            tapped = true;

            callback.onGameIsAboutToEnd();

            // Handler() binds to the calling thread's looper, the UI thread when reached from the
            // touch listener; the 1520 ms delay lets the 1500 ms animation finish first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Actions to do once the animation is over, unless the fragment has left its
                    // activity meanwhile.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultOK();
                        }
                    });
                }
            }, animationDuration+20);
        }
    }

    /**
     * In DEBUG the game is reset for another try before reporting; in every case one point is
     * reported.
     */
    private void resultOK() {
        if (DEBUG) {
            // Dev mode : retry
            tapped = false;
            setRandomModelPos();
            // new size
            modelState.scale = 1;
        }

        callback.onGameEnd(1);
    }


    /**
     * Builds the image matrix from modelState. The drawable and view sizes are measured on the
     * first call where the view has a width; before that the method returns without drawing.
     */
    protected void updateModel() {
        float currentX = modelState.x;
        float currentY = modelState.y;
        float currentScaleFactor = modelState.scale;
        float currentRotation = modelState.rotation;

        if (imageWidth==0) {
            if (mImageView.getWidth()>0) {
                imageWidth = mImageView.getDrawable().getIntrinsicWidth();
                imageHeight = mImageView.getDrawable().getIntrinsicHeight();
                imageWidthCorrected = mImageView.getWidth() * 0.75f;
                // For a 1080-pixel-wide view and a 400 by 300 drawable: corrected width 810,
                // corrected height 607.5.
                imageHeightCorrected = imageWidthCorrected * imageHeight / imageWidth;
            }
            if (imageWidth==0) {
                return;
            }
        }

        Matrix matrix = new Matrix();
        float width = imageWidthCorrected * currentScaleFactor;
        float height = imageHeightCorrected * currentScaleFactor;


        // Scale the drawable to the target size, move its centre to (x, y), then rotate about that
        // same point, so rotation spins the image around its centre. With the sizes above at scale
        // 1, both factors are 2.025 and the translation is (x - 405, y - 303.75).
        matrix.postScale(width / imageWidth, height / imageHeight);
        matrix.postTranslate(currentX - width / 2, currentY-height / 2);
        matrix.postRotate(currentRotation, currentX, currentY);

        mImageView.setImageMatrix(matrix);
    }



    /**
     * Uses the fragment's requestPermissions so the result comes back to this fragment's
     * onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        Log.i(TAG, "CAMERA permission has NOT been granted. Requesting permission.");

        // BEGIN_INCLUDE(camera_permission_request)
        requestPermissions(
                new String[]{Manifest.permission.CAMERA},
                REQUEST_CAMERA);
        // END_INCLUDE(camera_permission_request)
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            Log.i(TAG, "Received response for Camera permission request.");

            // BEGIN_INCLUDE(permission_result)
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted, preview can be displayed
                Log.i(TAG, "CAMERA permission has now been granted. Showing preview.");

                // Calls startCameraPreview again, which now takes the granted branch; on refusal
                // nothing else is done.
                startCameraPreview();
            } else {
                Log.i(TAG, "CAMERA permission was NOT granted.");

            }
            // END_INCLUDE(permission_result)

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Starts a preview from the rear facing camera.
     */
    private void startCameraPreview() {

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is missing and must be requested.
            requestCameraPermission();
        } else {

            // The camera starts only once the texture surface exists; the listener creates the
            // manager on the first available surface, and later resumes restart it from onResume.
            mtextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    if (mCameraPreviewManager == null) {
                        mCameraPreviewManager = new CameraPreviewManager(getActivity());
                        // The preview is started with the screen size, not the surface size passed
                        // in.
                        mCameraPreviewManager.start(mtextureView.getSurfaceTexture(), mScreenSize.getWidth(), mScreenSize.getHeight());
                    }
                }

                // Size changes are ignored; the preview keeps the size it started with.
                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets TextureView release the SurfaceTexture.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Starts again what onPause stopped. The first time, onActivityCreated has already started
        // the sensor (registering it twice is ignored) and the camera is not made yet.
        if (mDeviceRotationManager != null && !TEST_NO_SENSOR_MODE) {
            mDeviceRotationManager.start();
        }
        if (mCameraPreviewManager != null && mtextureView.isAvailable()) {
            mCameraPreviewManager.start(mtextureView.getSurfaceTexture(), mScreenSize.getWidth(), mScreenSize.getHeight());
        }
    }

    /**
     * Stops sensor and camera while paused; the animators keep running until onDestroyView.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mDeviceRotationManager != null) {
            mDeviceRotationManager.stop();
        }
        if (mCameraPreviewManager != null) {
            mCameraPreviewManager.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animators would otherwise run for days on the views left behind.
        if (animatorXY != null) {
            animatorXY.cancel();
        }
        if (animatorRotation != null) {
            animatorRotation.cancel();
        }
    }


    /**
     * Acts only when focus is gained, so immersive sticky full-screen and keep-screen-on are
     * reapplied each time the window gets focus back.
     */
    public void onWindowFocusChanged( boolean hasFocus) {
        // Standard Android full-screen functionality.
        if (hasFocus && getActivity()!=null) {
            getActivity()
                    .getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    /**
     * Returns an error message if the device is not supported, null otherwise.
     * Every device is currently reported as supported.
     */
    public static String checkIsSupportedDevice(final Activity activity) {
        return null;
    }
}
