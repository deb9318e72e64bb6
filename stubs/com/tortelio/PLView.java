package com.tortelio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tortelio.hotspots.PLHotspot;
import com.tortelio.ios.structs.CGPoint;
import com.tortelio.structs.PLPosition;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): an Activity showing a plain view in
 * place of the GL sphere, which is not drawn. It keeps the camera's pitch and yaw (from the finger,
 * from the gyroscope through PLSensorsManager plus the gyro offset, or from auto-rotation), turns a
 * tap into pitch and yaw for PLViewListener.onDidTapScreenPoint and reports taps on hotspots.
 */
public class PLView extends Activity implements PLIView {
	private static final long TICK_MS = 33;

	private PLViewListener listener;
	private PLSpherical2Panorama panorama;
	private View surface;
	private boolean locked = false;
	private boolean resetEnabled = true;
	private boolean shakeResetEnabled = true;
	private boolean scrollingEnabled = true;
	private boolean fingerMode = false;
	private boolean sensorialRotation = false;
	private float gyroOffsetH = 0;
	private float gyroOffsetV = 0;
	private float autoRotateSpeed = 0;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean ticking = false;

	private float downX, downY, lastX, lastY;
	private boolean dragging = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			ticking = false;
			if (panorama == null) return;
			if (sensorialRotation) followSensors();
			if (autoRotateSpeed != 0) {
				PLCamera camera = panorama.getCamera();
				camera.lookAt(camera.pitch, camera.yaw + autoRotateSpeed);
			}
			scheduleTick();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		surface = new View(this);
		surface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return touched(event);
			}
		});
		setContentView(onContentViewCreated(surface));
	}

	protected View onContentViewCreated(View content) {
		return content;
	}

	public void setListener(PLViewListener listener) {
		this.listener = listener;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Looks at the front of the current panorama again; false when there is none.
	 */
	public boolean reset() {
		if (panorama == null) return false;
		panorama.getCamera().lookAt(0, 0);
		return true;
	}

	public void setPanorama(PLSpherical2Panorama panorama) {
		this.panorama = panorama;
		scheduleTick();
	}

	public void setResetEnabled(boolean enabled) {
		resetEnabled = enabled;
	}

	public void setShakeResetEnabled(boolean enabled) {
		shakeResetEnabled = enabled;
	}

	public void setScrollingEnabled(boolean enabled) {
		scrollingEnabled = enabled;
	}

	/**
	 * With finger mode on, dragging turns the view.
	 */
	public void setFingerMode(boolean fingerMode) {
		this.fingerMode = fingerMode;
	}

	/**
	 * The camera then follows PLSensorsManager's pitch and yaw, plus the gyro offset.
	 */
	public boolean startSensorialRotation() {
		sensorialRotation = PLSensorsManager.getInstance().startSensorialRotation(this);
		scheduleTick();
		return sensorialRotation;
	}

	/**
	 * Degrees added to the gyroscope's yaw (h) and pitch (v).
	 */
	public void setGyroOffset(float h, float v) {
		gyroOffsetH = h;
		gyroOffsetV = v;
	}

	/**
	 * Turns the yaw by speed degrees per frame (about 30 frames a second); 0 stops.
	 */
	public void rotateAuto(float speed) {
		autoRotateSpeed = speed;
		scheduleTick();
	}

	protected void cancelAutoRotate() {
		autoRotateSpeed = 0;
	}

	protected void fingerMoved() {
	}

	public void destroyByebye() {
		if (sensorialRotation) {
			PLSensorsManager.getInstance().stopSensorialRotation();
			sensorialRotation = false;
		}
		autoRotateSpeed = 0;
		handler.removeCallbacks(tick);
		ticking = false;
		panorama = null;
	}

	@Override
	protected void onDestroy() {
		destroyByebye();
		super.onDestroy();
	}

	private void scheduleTick() {
		if (!ticking && panorama != null && (sensorialRotation || autoRotateSpeed != 0)) {
			ticking = true;
			handler.postDelayed(tick, TICK_MS);
		}
	}

	private void followSensors() {
		PLSensorsManager sensors = PLSensorsManager.getInstance();
		panorama.getCamera().lookAt(sensors.pitch + gyroOffsetV, sensors.yaw + gyroOffsetH);
	}

	private boolean touched(MotionEvent event) {
		if (locked || panorama == null) return false;
		float slop = ViewConfiguration.get(this).getScaledTouchSlop();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
					dragging = true;
					cancelAutoRotate();
				}
				if (dragging && fingerMode && surface.getWidth() > 0) {
					PLCamera camera = panorama.getCamera();
					float degreesPerPixel = camera.fov / surface.getWidth();
					camera.lookAt(camera.pitch + (event.getY() - lastY) * degreesPerPixel, camera.yaw - (event.getX() - lastX) * degreesPerPixel);
					fingerMoved();
				}
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) tapped(event.getX(), event.getY());
				dragging = false;
				return true;
			default:
				return true;
		}
	}

	/**
	 * The tapped point's ray: the camera looks along (cos p sin y, sin p, cos p cos y), with the
	 * focal length set by the horizontal fov.
	 */
	private void tapped(float sx, float sy) {
		if (sensorialRotation) followSensors();
		PLCamera camera = panorama.getCamera();
		float w = surface.getWidth(), h = surface.getHeight();
		double f = (w / 2) / Math.tan(Math.toRadians(camera.fov) / 2);
		double dx = sx - w / 2, dy = h / 2 - sy;
		double p = Math.toRadians(camera.pitch), y = Math.toRadians(camera.yaw);
		double rx = f * Math.cos(p) * Math.sin(y) + dx * Math.cos(y) - dy * Math.sin(p) * Math.sin(y);
		double ry = f * Math.sin(p) + dy * Math.cos(p);
		double rz = f * Math.cos(p) * Math.cos(y) - dx * Math.sin(y) - dy * Math.sin(p) * Math.cos(y);
		double n = Math.sqrt(rx * rx + ry * ry + rz * rz);
		float pv = (float) Math.toDegrees(Math.asin(ry / n));
		float ph = (float) Math.toDegrees(Math.atan2(rx, rz));
		CGPoint point = new CGPoint(sx, sy);
		PLPosition position = new PLPosition((float) (rx / n), (float) (ry / n), (float) (rz / n));
		if (listener == null) return;
		for (PLHotspot hotspot : new java.util.ArrayList<PLHotspot>(panorama.hotspots)) {
			if (hotspot.contains(pv, ph)) listener.onDidClickHotspot(this, hotspot, point, position);
		}
		listener.onDidTapScreenPoint(this, point, position, pv, ph);
	}
}
