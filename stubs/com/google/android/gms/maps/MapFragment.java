// Stand-in for Google Maps' MapFragment: an android.app.Fragment whose view is the GoogleMap
// stand-in's map view. getMapAsync hands its one GoogleMap over on the main thread once the view
// exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MapFragment extends Fragment {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null)
			map = new GoogleMap(inflater.getContext());
		View view = map.getView();
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		for (OnMapReadyCallback callback : pending)
			deliver(callback);
		pending.clear();
		return view;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (map == null)
			pending.add(callback);
		else
			deliver(callback);
	}

	private void deliver(final OnMapReadyCallback callback) {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
