package com.oblavan.base.mapoverlay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.oblavan.base.GameMapFragment;
import com.oblavan.base.Mapv2SearchActivity;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.MapAnnotation;

import java.util.ArrayList;

/**
 * Info window of the map markers: the annotation's title on the game map (fragment given), or on
 * the search map (no fragment) the marker's title above the titles of the circuits at that spot.
 */
public class AnnotationInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	protected Activity activity;
	protected GameMapFragment gameMapFragment;

	public AnnotationInfoWindowAdapter(Activity activity, GameMapFragment gameMapFragment) {
		this.activity = activity;
		this.gameMapFragment = gameMapFragment;
	}

	/** The default frame is kept; only its contents are ours. */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (gameMapFragment != null) {
			MapAnnotation annotation = gameMapFragment.getData(marker);
			if (annotation == null) {
				return null;
			}
			layout.addView(line(annotation.title, true));
		} else {
			layout.addView(line(marker.getTitle(), true));
			if (activity instanceof Mapv2SearchActivity) {
				ArrayList<CircuitShort> circuits = ((Mapv2SearchActivity) activity).getMarkerData(marker);
				if (circuits != null) {
					for (CircuitShort circuit : circuits) {
						layout.addView(line(circuit.title, false));
					}
				}
			}
		}
		return layout;
	}

	private TextView line(String text, boolean bold) {
		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setTextColor(Color.BLACK);
		if (bold) {
			textView.setTypeface(Typeface.DEFAULT_BOLD);
		}
		return textView;
	}
}
