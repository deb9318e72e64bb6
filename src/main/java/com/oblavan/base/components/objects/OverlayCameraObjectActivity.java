/*
 * Shows a live camera preview under a stack of fading overlay images, lets the user slide between
 * overlays and, when enabled, take a picture combined with the current overlay. launch packs the
 * options into intent extras. onCreate reads them, builds the views off screen and asks for
 * permissions, and permissionResult then schedules initRunnable, which opens the camera and
 * attaches the views. A shot runs takePicture, then the jpeg callback, then captureStack, then a
 * confirmation screen whose answer reaches confirmImage through onActivityResult. Sensor callbacks
 * keep currentOrientation up to date so captureStack can rotate the snapshot.
 */
package com.oblavan.base.components.objects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavan.base.AppManager;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.FadingImagesView;
import com.oblavan.base.components.ImageViewerActivity;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.base.system.PermissionsResultInterface;
import com.oblavan.furetutils.CameraUtils;
import com.oblavan.furetutils.CustomImageView;
import com.oblavan.furetutils.CustomTextView;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.animation.AnimationHelper;
import com.oblavan.furetutils.components.SliderWithTitleView;
import com.oblavan.utils.Debug;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.acra.ErrorReporter;

public class OverlayCameraObjectActivity extends Activity  implements SensorEventListener, PermissionsResultInterface {

	/**
	 * Device orientation worked out in onSensorChanged; captureStack picks the snapshot's rotation
	 * angle from it.
	 */
	enum Orientation {
		PORTRAIT,
		PORTRAIT_UPSIDEDOWN,
		LANDSCAPE_LEFT,
		LANDSCAPE_RIGHT
	}

	/**
	 * Overlay image paths, taken from the imageUrl extra split on "#".
	 */
	protected ArrayList<String> assets;
	/**
	 * One title per overlay; onCreate pads it with empty strings up to the asset count.
	 */
	protected ArrayList<String> titles;

	/**
	 * Full-screen dimmed message view for the saved or not-saved text; it is faded out after each
	 * message.
	 */
	TextView result;
	/**
	 * Holds the decoded photo only while captureStack runs, then gets a 1x1 placeholder and is
	 * hidden again.
	 */
	CustomImageView picture;

	private Preview mPreview;
	FrameLayout stack;
	RelativeLayout uiLayout;
	/**
	 * The composed snapshot, recycled whenever it is replaced and in onDestroy.
	 */
	Bitmap _bitmap;

	// Flag if we take a picture or not
	boolean takePicture ;
	/**
	 * When true, the confirmed image goes to the current answer's controller instead of the
	 * picture library.
	 */
	boolean userParam;
	/**
	 * When false, no Preview is created, so no camera is opened and only the overlays are shown.
	 */
	boolean showReality;
	/**
	 * True gives CENTER_CROP overlays and an uncropped snapshot; false gives FIT_CENTER overlays
	 * and a snapshot trimmed to the overlay's aspect ratio.
	 */
	boolean overlayCrop;
	String shareText;

	private Sensor mAccelerometer;
	private Sensor mMagnetometer;
	private SensorManager mSensorManager;
	private float[] mLastAccelerometer = new float[3];
	private float[] mLastMagnetometer = new float[3];
	/**
	 * Orientation is computed only after both sensors have reported; onResume clears both flags so
	 * that readings from before a pause are not mixed with new ones.
	 */
	private boolean mLastAccelerometerSet = false;
	private boolean mLastMagnetometerSet = false;

	/**
	 * mR receives the 3x3 rotation matrix and mOrientation receives azimuth, pitch and roll in
	 * radians.
	 */
	private float[] mR = new float[9];
	private float[] mOrientation = new float[3];

	FadingImagesView overlayImagesView;
	SliderWithTitleView slider;

	/**
	 * Stays null until the first accelerometer and magnetometer pair arrives; while null,
	 * captureStack applies no rotation.
	 */
	private Orientation currentOrientation=null;

    /**
     * Reports the outcome of permission requests back through permissionResult.
     */
    public PermissionsManager permissionsManager =new PermissionsManager(this);

	/**
	 * Lets the preview's size selector choose among the supported picture sizes, passing the
	 * device height and then the width; it needs mPreview to be non-null.
	 */
	private Size getBestPictureSize(Camera.Parameters parameters){
		List<Size> sizes = parameters.getSupportedPictureSizes();
		return mPreview.getOptimalPreviewSize(sizes, MeasureUtils.getDeviceHeight(), MeasureUtils.getDeviceWidth());
	}
	
	/**
	 * Sets an autofocus mode only if CameraUtils found one and a picture size only if one was
	 * chosen; a failing Camera.open throws to the caller, and inside initRunnable that leads to a
	 * retry.
	 */
	protected Camera getCamera() {
		 Debug.log("JDP_CAMERA","cameraId="+cameraId);
		Camera cam = Camera.open(cameraId);

		Camera.Parameters params = cam.getParameters();
		
		Camera.Size pictureSize = getBestPictureSize(params);
		
		String focusMode = CameraUtils.getCameraAutofocus(cam);
		if(focusMode!=null){
			params.setFocusMode(focusMode);
		}
		if(pictureSize!=null){
			params.setPictureSize(pictureSize.width, pictureSize.height);
			Debug.log("JDP_CAMERA","getCamera pictureSize {"+pictureSize.width+","+pictureSize.height+"}");
		}
		
		cam.setParameters(params);
		return cam;
	}
	
	/**
	 * Opens a camera only when a preview exists and has none yet, so the calls from initRunnable
	 * and onResume never open it twice; with showReality false it does nothing.
	 */
	protected void setCamera() {
		if(mPreview!=null){
			if(mPreview.mCamera == null){
				Camera cam = getCamera();
				mPreview.setCamera(cam);
			}
		}
	}

	/**
	 * ctx is cast to Activity, so it must be one; several assets or titles are passed as one
	 * string joined with "#". When no camera is available it only warns and returns.
	 */
	public static void launch(Context ctx, String assets, String shareText, String titles, boolean showReality, boolean takePicture,boolean userParam,boolean overlayCrop) {
		if(!AppManager.getInstance().isCameraAvailable()){
			AppManager.getInstance().warnCamera(ctx);
			return;
		}
		Activity act =  (Activity) ctx;
		AppManager.setRotationAnimation(act);
		
		Intent intent = new Intent();
		intent.setClass(ctx, OverlayCameraObjectActivity.class);
		Bundle extras = new Bundle();
		extras.putString("imageUrl", assets);
		extras.putString("titlesChain", titles);
		extras.putString("shareText", shareText);
		extras.putBoolean("showReality", showReality);
		extras.putBoolean("takePicture", takePicture);
		extras.putBoolean("userParam", userParam);
		extras.putBoolean("overlayCrop", overlayCrop);

		intent.putExtras(extras);
		act.overridePendingTransition(0,0);
		JDPEventLogger.getInstance().addEvent("Start OverlayCameraObject");
		ctx.startActivity(intent);
	}
	/**
	 * Index passed to Camera.open; it survives restarts through the "cameraId" extra. camerasCount
	 * is filled in onCreate.
	 */
	int cameraId=0;
	int camerasCount=0;
	/**
	 * Moves to the next camera in a cycle (with 2 cameras: 0, 1, 0) and restarts this activity
	 * with the same intent plus the new id, with transitions suppressed on both sides.
	 */
	protected void switchCamera(){
		
		cameraId++;
		if(cameraId>=camerasCount){
			cameraId=0;
		}

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras ==null){
			extras = new Bundle();
		}
		extras.putInt("cameraId", cameraId);
		intent.putExtras(extras);
		
		overridePendingTransition(0,0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0,0);
		JDPEventLogger.getInstance().addEvent("Restart OverlayCameraObject");
		startActivity(intent);
	}

	@Override
	public void onDestroy()
	{
		// Tells a pending initRunnable to return without opening a camera.
		destroyed = true;
		if(mPreview!=null)
			mPreview.destroy();
		if(_bitmap!=null)
		{
			_bitmap.recycle();
			_bitmap=null;
		}
		super.onDestroy();
	}
	/**
	 * Snapshots the stack's drawing cache (photo plus overlay, with the preview hidden), rotates
	 * it and crops it centred. Example with overlayCrop false: overlay 1000x500, snapshot
	 * 1080x1920; 1000*1920 is not less than 1080*500, so width=1080 and height=500*1080/1000=540,
	 * and the crop starts at x=0, y=(1920-540)/2=690.
	 */
	public void captureStack(){
		stack.setDrawingCacheEnabled(true);
		stack.buildDrawingCache(true);

		if(_bitmap!=null)
			_bitmap.recycle();
		
		_bitmap = stack.getDrawingCache();
		
		Matrix m = new Matrix();
		
        // LANDSCAPE_LEFT and a null orientation leave the matrix as identity.
        if(currentOrientation == Orientation.PORTRAIT_UPSIDEDOWN ){
            m.postRotate(-90);
        }else if(currentOrientation == Orientation.PORTRAIT){
            m.postRotate(90);
        }else if(currentOrientation == Orientation.LANDSCAPE_RIGHT){
            m.postRotate(180);
        }		
        // The overlay currently shown must hold a BitmapDrawable; only its width and height are
        // used, to size the crop.
        Bitmap bitmap = ((BitmapDrawable) overlayImagesView.getCurrentImageView().getDrawable()).getBitmap();
		float width, height;
        if(!overlayCrop) {
            // fit the overlay inside the captured area, keeping its aspect ratio
            if ((float) bitmap.getWidth() * _bitmap.getHeight() < (float) _bitmap.getWidth() * bitmap.getHeight()) {
                height = _bitmap.getHeight();
                width = bitmap.getWidth() * height / bitmap.getHeight();
            } else {
                width = _bitmap.getWidth();
                height = bitmap.getHeight() * width / bitmap.getWidth();
            }
        } else {
            height = _bitmap.getHeight();
            width = _bitmap.getWidth();
        }
		// Cuts the centred region and applies the rotation in one call, with filtering on; the
		// result becomes _bitmap.
		Bitmap cropped = Bitmap.createBitmap(_bitmap, (int)(0.5f * (_bitmap.getWidth()-width)), (int)(0.5f * (_bitmap.getHeight()-height)), (int)width, (int)height, m, true);
		_bitmap.recycle();
		_bitmap = cropped;

		stack.setDrawingCacheEnabled(false);
		stack.destroyDrawingCache();

		// Request code 1 is the one onActivityResult checks.
		ImageViewerActivity.confirmImage(_bitmap, this ,1);
	}
		
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode,
			Intent returnIntent) {
		// Only a "confirm" result leads to confirmImage; any other answer leaves the screen as it
		// is.
		if (requestCode==1 && resultCode==RESULT_OK) {
			String sresult = returnIntent.getStringExtra("result");
			if(sresult.equalsIgnoreCase("confirm")){
				confirmImage();
			}
		}
	}
	
	/**
	 * Hands the snapshot to the current answer's controller and closes, or saves it to the library
	 * under the played circuit's title. savePictureToLibrary returns an error and a uri in slots 0
	 * and 1.
	 */
	protected void confirmImage(){

		if(userParam){
			PlayingManager.getInstance().currentAnswer.controller.userParamImage(this._bitmap);
			finish();
		}else{
			Object[] rslt = Misc.savePictureToLibrary(this,_bitmap, PlayingManager.getInstance().playedCircuit.title,false);
			Throwable error = (Throwable) rslt[0];
			final Uri uri = (Uri) rslt[1];

			result.clearAnimation();
			result.setVisibility(View.VISIBLE);
			
			if(error!=null){
				error.printStackTrace();
				Debug.log("JDP_CAMERA","error="+error);
				result.setText(Settings.getString("jdp_PictureNotSaved"));
			}else{
				result.setText(Settings.getString("jdp_PictureSaved"));
				// Opens the viewer with shareText 2000 ms after the saved message appears.
				picture.postDelayed(new Runnable() {
					public void run() {
						ImageViewerActivity.showImage(uri ,true,shareText);
					}	
				}, 2000);
			}
			// Fades the message out, passing 10000 as the fade argument.
			AnimationHelper.fadeOut(result, 10000);
		}
	}
	
	/**
	 * Asks only for the JPEG callback; if the call throws, shotPending is cleared so the shot
	 * button works again, and the exception message is shown in a toast.
	 */
	public void takePicture() {
		if(mPreview==null) return;
		try {
			mPreview.mCamera.takePicture(null, null,jpeg);
		} catch (Exception e) {
			shotPending = false;
			Toast.makeText(Settings.getInstance().applicationContext, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Set by the shot button and cleared on every exit path of jpeg and on a failed takePicture,
	 * so only one capture runs at a time.
	 */
	boolean shotPending = false;

	/**
	 * Writes the JPEG to a cache file so ExifInterface can read its orientation, then decodes and
	 * rotates it and shows it in picture. It hides the preview, captures the stack, restores the
	 * views and restarts the preview.
	 */
	PictureCallback jpeg = new PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera)
		{
			if (data == null)
			{
				Debug.log("JDP_CAMERA", "onPictureTaken (jpeg) null");
				shotPending = false;
				return;
			}
			Debug.log("JDP_CAMERA", "onPictureTaken (jpeg) "+data.length);
			try{

				String fn = Settings.getInstance().applicationContext.getCacheDir().toString()+"tmp.jpg"; 
				try (FileOutputStream fos = new FileOutputStream(fn)) {
					fos.write(data);
				}

				ExifInterface exif = new ExifInterface(fn);
				int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				int rotation = 0;
				Debug.log("JDP_CAMERA", "Exif: " + exifOrientation);
				// Only the three pure rotation tags map to an angle; every other value, including
				// flips, gives 0.
				switch (exifOrientation) {
					case ExifInterface.ORIENTATION_ROTATE_90: rotation = 90; break;
					case ExifInterface.ORIENTATION_ROTATE_180: rotation = 180; break;
					case ExifInterface.ORIENTATION_ROTATE_270: rotation = 270; break;
				}
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, info);

				// Front camera: 180 is subtracted, so Exif 90 becomes -90 and Exif 0 becomes -180.
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					rotation=rotation-180;				 
				}

				BitmapFactory.Options o = new BitmapFactory.Options();
				// The decoded bitmap's source density is set to the device's density.
				o.inDensity = MeasureUtils.densityDpi();
				Bitmap bitmap = BitmapFactory.decodeFile(fn,o);
				if(rotation!=0)
				{
					Matrix m = new Matrix();
					m.postRotate(rotation);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				}

				Debug.log("JDP_CAMERA", "onPictureTaken (jpeg) screenshot size="+bitmap.getWidth()+" , "+bitmap.getHeight());
				File f=  new File(fn);
				// The temporary file is deleted once decoded.
				f.delete();

				picture.setImageBitmap(bitmap);
				picture.setVisibility(View.VISIBLE);

				// mirror the picture taken with the front camera
				if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					picture.mySetScaleX(-1);
					Debug.log("JDP_CAMERA", "scaleX=-1");
				} else {
					picture.mySetScaleX(1);
					Debug.log("JDP_CAMERA", "scaleX=1");
				}
				picture.invalidate();
				
				// The live preview is hidden so the drawing cache shows the still photo under the
				// overlay.
				if(mPreview!=null)
					mPreview.setVisibility(View.INVISIBLE);
                captureStack();

				// The 1x1 placeholder drops the view's reference to the full-size photo.
				picture.setImageBitmap(Bitmap.createBitmap(1,1,Bitmap.Config.RGB_565));
				picture.setVisibility(View.INVISIBLE);

				if(mPreview!=null)
					mPreview.setVisibility(View.VISIBLE);

			}
			catch (Throwable error)
			{
				error.printStackTrace();
				ErrorReporter.getInstance().handleSilentException(error);
				Debug.log("JDP_CAMERA", "error="+error);

				result.clearAnimation();
				result.setVisibility(View.VISIBLE);
				result.setText(Settings.getString("jdp_PictureNotSaved"));
				AnimationHelper.fadeOut(result, 10000);
			}
			// The preview is restarted whether or not the shot succeeded, because
			// Camera.takePicture stops the preview.
			if(mPreview!=null)
            mPreview.mCamera.startPreview();

			shotPending = false;
		}
	};	

	protected boolean destroyed = false;


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Decides later whether the switch button is shown and bounds the cycle in switchCamera.
		camerasCount = Camera.getNumberOfCameras();
		
		String imageUrl=null;

		//Reset
		takePicture = false;
		// Defaults apply when there are no extras; if extras exist but lack a boolean key,
		// getBoolean gives false, including for showReality.
		userParam = false;
		showReality = true;
		overlayCrop = false;
		
		String titlesChain = null;
		if (getIntent().getExtras() != null){

			Bundle extras = getIntent().getExtras();

			imageUrl = extras.getString("imageUrl");
			shareText = extras.getString("shareText");

			titlesChain = extras.getString("titlesChain");

			takePicture =  extras.getBoolean("takePicture");
			userParam = extras.getBoolean("userParam");
			
			cameraId = extras.getInt("cameraId",0);
			showReality = extras.getBoolean("showReality");
			overlayCrop = extras.getBoolean("overlayCrop");

		}
		
		// requestWindowFeature must come before the first setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);			
		// The wait text stays on screen until initRunnable replaces the content with the stack.
		TextView waitText=new CustomTextView(this, 0);
		waitText.setText(Settings.getString("jdp_Wait"));
		waitText.setGravity(Gravity.CENTER);
		setContentView(waitText);
		
		stack = new FrameLayout(this);
		 FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT,Gravity.CENTER);
		stack.setLayoutParams(p);

		result = new CustomTextView(this, 0);
		result.setText("");
		result.setGravity(Gravity.CENTER);
		result.setBackgroundColor(0xEE000000);
		result.setVisibility(View.INVISIBLE);
		
		MeasureUtils.refreshDeviceSize();
		// In portrait the message is padded into a centred square: 1080x1920 gives padding
		// (1920-1080)/2=420, so 430 on each side.
		if(MeasureUtils.getDeviceWidth()<MeasureUtils.getDeviceHeight()){
			float padding = (MeasureUtils.getDeviceHeight()-MeasureUtils.getDeviceWidth())/2;
			result.setPadding(10+(int)padding, 0, 10+(int)padding, 0);
		}
		
		assets = new ArrayList<>();
		if(imageUrl!=null && imageUrl.length()>0){
			// "a.jpg#b.jpg" gives two overlays.
			String tAssets[] = imageUrl.split("#");
			assets.addAll(Arrays.asList(tAssets));
		}
		
		titles = new ArrayList<>();
		if(titlesChain!=null && titlesChain.length()>0){
			String titlesT[] = titlesChain.split("#");
			titles.addAll(Arrays.asList(titlesT));
			int titlesCount = titles.size();
			// With 3 assets and titles "Then" the list becomes ["Then","",""]; extra titles beyond
			// the asset count are kept.
			while(titlesCount<assets.size()){
				titles.add("");
				titlesCount++;
			}
		}
		// The overlay scale type follows overlayCrop, matching the crop rule in captureStack.
		overlayImagesView=new FadingImagesView(this, assets,(overlayCrop) ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
		 
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);


        // The result comes back through onRequestPermissionsResult to permissionResult.
        permissionsManager.requestCameraAndWriteExternalStoratePermission(PermissionsManager.CAMERA_OVERLAY_PERMISSION_CODE, this);


        JDPActivity.activityCreateEndActions(this);

	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Passes the system callback to the manager, which then calls permissionResult.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	/**
	 * Waits 1000 ms before building the camera screen.
	 */
	protected void proceed(){
		Handler h = new Handler();
		h.postDelayed(initRunnable, 1000);
	}

	@Override
	public void permissionResult(int requestCode, boolean success) {
		if(requestCode == PermissionsManager.CAMERA_OVERLAY_PERMISSION_CODE){
			if(success){
				proceed();
				return;
			}
			Toast.makeText(this, Settings.getString("jdp_NoCamera"), Toast.LENGTH_LONG).show();
		}
		OverlayCameraObjectActivity.this.finish();
	}

	private Runnable initRunnable = new Runnable() {

		public void run() {
			// Left within the second before it: no camera is opened for a destroyed screen.
			if(destroyed)
				return;
			try {
				if(showReality)
					mPreview = new Preview(OverlayCameraObjectActivity.this);

				setCamera();
				// Replaces the wait text. Children are stacked in order: preview at the bottom,
				// then picture, then overlays on top.
				setContentView(stack);


				if(mPreview !=null) {
					FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
					stack.addView(mPreview, p);
				}

				// add a picture preview
				picture = new CustomImageView(OverlayCameraObjectActivity.this); 
				picture.setVisibility(View.INVISIBLE);
				picture.setScaleType(ScaleType.CENTER_CROP);
				FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
				stack.addView(picture,p);

				p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
				stack.addView(overlayImagesView,p);

				// add the result view
				addContentView(result,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

				uiLayout = new RelativeLayout(OverlayCameraObjectActivity.this);

				addContentView(uiLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

				// Shot and switch buttons are 60dp squares; the slider is twice that height.
				int buttonSizePx = MeasureUtils.dipToPixel(60);
				// add LAYOUTS
				if(takePicture){
					ImageButton shotBtn = new ImageButton(OverlayCameraObjectActivity.this);
					shotBtn.setImageDrawable(Settings.getDrawable("jdp_camera"));
					shotBtn.setScaleType(ScaleType.FIT_CENTER);
					shotBtn.setPadding(0, 0, 0, 0);

					shotBtn.setBackgroundColor(Color.TRANSPARENT);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonSizePx,buttonSizePx);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					uiLayout.addView(shotBtn,lp);
					shotBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Ignores taps while a capture is still running.
							if(shotPending) return;
							shotPending = true;
							takePicture();
						}
					});
				}

				// The switch button appears only when there is more than one camera.
				if(camerasCount>1){
					ImageButton switchBtn = new ImageButton(OverlayCameraObjectActivity.this);
					switchBtn.setImageDrawable(Settings.getDrawable("jdp_cameraswap"));
					switchBtn.setScaleType(ScaleType.FIT_CENTER);
					switchBtn.setPadding(0, 0, 0, 0);
					switchBtn.setBackgroundColor(Color.TRANSPARENT);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonSizePx,buttonSizePx);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

					uiLayout.addView(switchBtn,lp);
					switchBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							switchCamera();
						}
					});
				}


				ImageButton exitBtn = new ImageButton(OverlayCameraObjectActivity.this);
				exitBtn.setImageDrawable(Settings.getDrawable("jdp_panoramaexit"));
				exitBtn.setScaleType(ScaleType.FIT_CENTER);
				exitBtn.setPadding(0, 0, 0, 0);
				exitBtn.setBackgroundColor(Color.TRANSPARENT);
				{
					// The exit button is a 40dp square with an 8dp margin, placed top right.
					int size= 40;
					int sizePx = MeasureUtils.dipToPixel(size);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sizePx,sizePx);
					
					int margin= 8;
					int marginPx = MeasureUtils.dipToPixel(margin);
					lp.setMargins(marginPx, marginPx, marginPx, marginPx);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					uiLayout.addView(exitBtn,lp);
					exitBtn.setOnClickListener(new View.OnClickListener() {

						public void onClick(View arg0) {
							finish();
						}
					});
				}
				// add timeline selector
				if(titles.size()>1 ){
					slider = new SliderWithTitleView(OverlayCameraObjectActivity.this , null , titles , Settings.getDrawableOrNull("jdp_timelinetextbox"),Settings.getDrawableOrNull("jdp_timeline"),Settings.getDrawableOrNull("jdp_timelinecursor"));


					// Side margins of one button width keep the slider clear of the bottom corner
					// buttons.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2 * buttonSizePx);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.setMargins(buttonSizePx, 0, buttonSizePx, 0);
					uiLayout.addView(slider,lp);

					slider.listener =  new SliderWithTitleView.SliderWithTitleListener(){
						public void progresssChanged(float rate){
							// the slider gives a title index 0..n-1, the overlays take 0..1
							overlayImagesView.setProgress(rate / (titles.size() - 1));
						}
					};
				}


			} catch (Exception e) {
				// Any setup failure retries every second until the activity is destroyed, from a
				// bare stack and with the camera this attempt opened released.
				ErrorReporter.getInstance().handleSilentException(e);
				stack.removeAllViews();
				if(mPreview!=null)
					mPreview.destroy();
				if(!destroyed)
					new Handler().postDelayed(initRunnable, 1000);
			}

		}
	};

	@Override
	protected void onResume() {
		// Re-registers both sensors. Before initRunnable has run, mPreview is null and setCamera
		// does nothing.
		super.onResume();
		
		mLastAccelerometerSet = false;
		mLastMagnetometerSet = false;
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_NORMAL);

		setCamera();
	}

	@Override
	protected void onPause(){
		super.onPause();
		
		// Sensors stay unregistered while paused; onResume registers them again.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor == mAccelerometer) {
			System.arraycopy(event.values, 0, mLastAccelerometer, 0, event.values.length);
			mLastAccelerometerSet = true;
		} else if (event.sensor == mMagnetometer) {
			System.arraycopy(event.values, 0, mLastMagnetometer, 0, event.values.length);
			mLastMagnetometerSet = true;
		}
		if (mLastAccelerometerSet && mLastMagnetometerSet) {
			SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer);

			// Display rotation is read again on every event, so a screen turned mid-session is
			// followed.
			int rotation = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay()
					.getRotation();
			SensorManager.getOrientation(mR, mOrientation);
			// Radians are converted to degrees so the 45 and 135 thresholds apply.
			float incl = (float)(mOrientation[1]*180/Math.PI);
			float rol = (float)(mOrientation[2]*180/Math.PI);
			if(incl<-45 && incl>-135){
				currentOrientation = Orientation.PORTRAIT;
			}else if(incl>45 && incl<135){
				currentOrientation = Orientation.PORTRAIT_UPSIDEDOWN;
			}else if(rol>45){
				currentOrientation = Orientation.LANDSCAPE_RIGHT;
			}else if(rol<-45){
				currentOrientation = Orientation.LANDSCAPE_LEFT;
			}else{
				currentOrientation = Orientation.PORTRAIT;
			}

			switch (rotation) {
			case Surface.ROTATION_90:
				// we are already LANDSCAPE_LEFT
				break;
			// One quarter turn: PORTRAIT to LANDSCAPE_LEFT to PORTRAIT_UPSIDEDOWN to
			// LANDSCAPE_RIGHT and back to PORTRAIT.
			case Surface.ROTATION_0:
				if (currentOrientation == Orientation.PORTRAIT) {
					currentOrientation = Orientation.LANDSCAPE_LEFT;
				} else if (currentOrientation == Orientation.LANDSCAPE_RIGHT) {
					currentOrientation = Orientation.PORTRAIT;
				} else if (currentOrientation == Orientation.PORTRAIT_UPSIDEDOWN) {
					currentOrientation = Orientation.LANDSCAPE_RIGHT;
				} else if (currentOrientation == Orientation.LANDSCAPE_LEFT) {
					currentOrientation = Orientation.PORTRAIT_UPSIDEDOWN;
				}
				break;
			// The quarter turn in the other direction from the ROTATION_0 case.
			case Surface.ROTATION_270:
				if (currentOrientation == Orientation.PORTRAIT) {
					currentOrientation = Orientation.LANDSCAPE_RIGHT;
				} else if (currentOrientation == Orientation.LANDSCAPE_RIGHT) {
					currentOrientation = Orientation.PORTRAIT_UPSIDEDOWN;
				} else if (currentOrientation == Orientation.PORTRAIT_UPSIDEDOWN) {
					currentOrientation = Orientation.LANDSCAPE_LEFT;
				} else if (currentOrientation == Orientation.LANDSCAPE_LEFT) {
					currentOrientation = Orientation.PORTRAIT;
				}
				break;
			// Each orientation swaps with its opposite.
			case Surface.ROTATION_180:
				if(currentOrientation == Orientation.PORTRAIT){
					currentOrientation = Orientation.PORTRAIT_UPSIDEDOWN;
				}else if(currentOrientation == Orientation.LANDSCAPE_RIGHT){
					currentOrientation = Orientation.LANDSCAPE_LEFT;
				}else if(currentOrientation == Orientation.PORTRAIT_UPSIDEDOWN){
					currentOrientation = Orientation.PORTRAIT;
				}else if(currentOrientation == Orientation.LANDSCAPE_LEFT){
					currentOrientation = Orientation.LANDSCAPE_RIGHT;
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
