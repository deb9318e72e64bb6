// Stand-in for Google Maps' GoogleMap: no map tiles and no map server. It keeps its markers,
// camera, my-location layer and listeners, and draws the markers (and the open info window) on a
// plain background in a Web Mercator projection around the camera. A tap on a marker goes to the
// marker click listener and, unless that consumes it, opens the marker's info window; a tap on the
// info window goes to the info window click listener. Tests reach the same paths through
// getMarkers(), performMarkerClick(Marker) and performInfoWindowClick().
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap implements Marker.Owner {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private final MapView view;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled = false;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private Marker infoWindowMarker;
	private View infoWindowView;

	GoogleMap(Context context) {
		this.context = context;
		this.view = new MapView(context);
	}

	View getView() {
		return view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		redraw();
		return marker;
	}

	/** Removes every marker (and closes the info window). */
	public void clear() {
		markers.clear();
		infoWindowMarker = null;
		infoWindowView = null;
		redraw();
	}

	/** The camera moves at once. */
	public void animateCamera(CameraUpdate update) {
		camera = update.apply(view.getWidth(), view.getHeight(), density());
		redraw();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	/** Turning the layer on needs a location permission, as the real map does. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled
				&& context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		myLocationEnabled = enabled;
		redraw();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The device's last known fix (GPS first, then network) while the layer is on, else null. */
	public Location getMyLocation() {
		if (!myLocationEnabled)
			return null;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return l != null ? l : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** The map has nothing to load: the callback runs on the main thread after the current task. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback == null)
			return;
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	/** The map view as drawn now, handed over on the main thread. */
	public void snapshot(final SnapshotReadyCallback callback) {
		mainHandler.post(new Runnable() {
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
						Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				callback.onSnapshotReady(bitmap);
			}
		});
	}

	/** For tests: the markers on the map, oldest first. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/**
	 * A tap on the marker: the marker click listener, then, unless it returned true, the camera
	 * centres on the marker and its info window opens.
	 */
	public void performMarkerClick(Marker marker) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker))
			return;
		camera = new CameraPosition(marker.getPosition(), camera.zoom);
		View v = null;
		if (infoWindowAdapter != null) {
			v = infoWindowAdapter.getInfoWindow(marker);
			if (v == null)
				v = infoWindowAdapter.getInfoContents(marker);
		}
		if (v == null && marker.getTitle() != null) {
			android.widget.TextView title = new android.widget.TextView(context);
			title.setText(marker.getTitle());
			v = title;
		}
		infoWindowMarker = v != null ? marker : null;
		infoWindowView = v;
		if (v != null)
			v.setBackgroundColor(Color.WHITE);
		redraw();
	}

	/** A tap on the open info window, if any. */
	public void performInfoWindowClick() {
		if (infoWindowMarker != null && onInfoWindowClickListener != null)
			onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
	}

	@Override
	public void markerChanged(Marker marker) {
		redraw();
	}

	@Override
	public void hideInfoWindow(Marker marker) {
		if (marker == infoWindowMarker) {
			infoWindowMarker = null;
			infoWindowView = null;
			redraw();
		}
	}

	void redraw() {
		view.postInvalidate();
	}

	private float density() {
		return context.getResources().getDisplayMetrics().density;
	}

	// Web Mercator, as fractions of the world's width (0..1 from 180°W, and from the north edge).
	static double mercatorX(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	/** Screen position of a point in the view, for the current camera. */
	private float[] toScreen(LatLng p) {
		double world = 256 * density() * Math.pow(2, camera.zoom);
		float x = (float) ((mercatorX(p.longitude) - mercatorX(camera.target.longitude)) * world) + view.getWidth() / 2f;
		float y = (float) ((mercatorY(p.latitude) - mercatorY(camera.target.latitude)) * world) + view.getHeight() / 2f;
		return new float[] { x, y };
	}

	/** Where the marker's image is drawn: left, top, right, bottom. */
	private float[] markerRect(Marker m) {
		float[] p = toScreen(m.getPosition());
		Bitmap icon = m.getIcon() != null ? m.getIcon().getBitmap(context) : null;
		float w = icon != null ? icon.getWidth() : 20 * density();
		float h = icon != null ? icon.getHeight() : 20 * density();
		float left = p[0] - m.getAnchorU() * w, top = p[1] - m.getAnchorV() * h;
		return new float[] { left, top, left + w, top + h };
	}

	private class MapView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float infoLeft, infoTop, infoRight, infoBottom;

		MapView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(0xFFE8E6DF);
			for (Marker m : markers) {
				float[] r = markerRect(m);
				Bitmap icon = m.getIcon() != null ? m.getIcon().getBitmap(context) : null;
				if (icon != null) {
					canvas.drawBitmap(icon, r[0], r[1], null);
				} else {
					paint.setColor(0xFFD93025);
					canvas.drawOval(r[0], r[1], r[2], r[3], paint);
				}
			}
			if (infoWindowView != null && markers.contains(infoWindowMarker)) {
				float[] r = markerRect(infoWindowMarker);
				infoWindowView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
				int w = infoWindowView.getMeasuredWidth(), h = infoWindowView.getMeasuredHeight();
				infoWindowView.layout(0, 0, w, h);
				infoLeft = (r[0] + r[2]) / 2 - w / 2f;
				infoTop = r[1] - h;
				infoRight = infoLeft + w;
				infoBottom = r[1];
				canvas.save();
				canvas.translate(infoLeft, infoTop);
				infoWindowView.draw(canvas);
				canvas.restore();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() != MotionEvent.ACTION_UP)
				return true;
			float x = event.getX(), y = event.getY();
			if (infoWindowView != null && x >= infoLeft && x <= infoRight && y >= infoTop && y <= infoBottom) {
				performInfoWindowClick();
				return true;
			}
			// The marker drawn last is on top.
			for (int i = markers.size() - 1; i >= 0; i--) {
				float[] r = markerRect(markers.get(i));
				if (x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3]) {
					performMarkerClick(markers.get(i));
					return true;
				}
			}
			if (infoWindowMarker != null)
				hideInfoWindow(infoWindowMarker);
			return true;
		}
	}
}
