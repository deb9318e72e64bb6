package com.oblavan.base.components.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;

import java.util.ArrayList;

/**
 * A gallery of zoomable images of the played circuit: its offline maps, or a single picture
 * pushed by a link. One image shows at a time, over the background; with more than one, the bar
 * at the bottom goes to the previous or next one and tells which is shown.
 */
public class OfflineMapGallery extends RelativeLayout {

	/**
	 * One image of the gallery: a file of the circuit (path under its files). Every caller passes
	 * false for both flags, and they change nothing.
	 */
	public static class OfflineMapGalleryImageDefinition {
		public String asset;

		public OfflineMapGalleryImageDefinition(String asset, boolean unused1, boolean unused2) {
			this.asset = asset;
		}
	}

	protected ArrayList<OfflineMapGalleryImageDefinition> definitions;
	protected int currentIndex = -1;
	protected TouchImageView imageView;
	protected View bar;
	protected TextView label;
	protected boolean paused = false;
	protected boolean needRecenter = false;

	/**
	 * @param barMode 2 shows the gallery bar when there is more than one image, 0 never.
	 */
	public OfflineMapGallery(Context context, ArrayList<OfflineMapGalleryImageDefinition> definitions, String bgDrawableName, int barMode, int startIndex) {
		super(context);
		this.definitions = definitions;
		if (bgDrawableName != null) {
			Drawable background = Settings.getDrawableOrNull(bgDrawableName);
			if (background == null && PlayingManager.getInstance().playedCircuit != null)
				background = Settings.getInstance().getCircuitDrawable(PlayingManager.getInstance().playedCircuit, bgDrawableName);
			if (background != null)
				setBackground(background);
		}
		if (barMode == 2 && definitions.size() > 1) {
			bar = LayoutInflater.from(context).inflate(Settings.getLayoutId("jdp_gallerybar"), this, false);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_BOTTOM);
			addView(bar, params);
			label = (TextView) bar.findViewById(Settings.getResourceId("jdp_gallerylabel"));
			bar.findViewById(Settings.getResourceId("jdp_galleryleftbutton")).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentIndex > 0)
						showMap(currentIndex - 1);
				}
			});
			bar.findViewById(Settings.getResourceId("jdp_galleryrightbutton")).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentIndex < OfflineMapGallery.this.definitions.size() - 1)
						showMap(currentIndex + 1);
				}
			});
		}
		if (definitions.size() > 0)
			showMap(Math.max(0, Math.min(startIndex, definitions.size() - 1)));
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Replaces the image shown by the one at index.
	 */
	public void showMap(int index) {
		if (index < 0 || index >= definitions.size() || index == currentIndex)
			return;
		currentIndex = index;
		if (imageView != null) {
			removeView(imageView);
			imageView.onDestroy();
		}
		imageView = new TouchImageView(getContext(), null);
		imageView.setBitmapWaitingLayout(loadBitmap(definitions.get(index).asset));
		addView(imageView, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (label != null)
			label.setText((index + 1) + " / " + definitions.size());
		if (bar != null) {
			bar.setVisibility(VISIBLE);
			bar.findViewById(Settings.getResourceId("jdp_galleryleftbutton")).setEnabled(index > 0);
			bar.findViewById(Settings.getResourceId("jdp_galleryrightbutton")).setEnabled(index < definitions.size() - 1);
		}
	}

	/**
	 * A file of the played circuit; an image that cannot be read shows as an empty one.
	 */
	protected Bitmap loadBitmap(String asset) {
		Bitmap bitmap = null;
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		if (circuit != null)
			bitmap = BitmapFactory.decodeFile(Settings.getInstance().getFilesDirectory(circuit, asset).getPath());
		if (bitmap == null)
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		return bitmap;
	}

	/**
	 * Shows the first of the wanted maps.
	 */
	public void wantedIndexes(ArrayList<Integer> indexes) {
		if (indexes != null && indexes.size() > 0)
			showMap(indexes.get(0));
	}

	/**
	 * Shows the whole image again; while paused, this waits for the resume.
	 */
	public void requestRecenter() {
		needRecenter = true;
		if (!paused)
			recenter();
	}

	protected void recenter() {
		needRecenter = false;
		if (imageView != null && imageView.getWidth() > 0)
			imageView.deZoom();
	}

	public void pause(boolean pause) {
		paused = pause;
		if (!paused && needRecenter)
			recenter();
	}

	/**
	 * The images carry no annotations of their own; the annotations are shown on the game map.
	 */
	public void annotationsChanged() {
	}

	/**
	 * The gallery bar is the only callout over the image; it is hidden until another image is
	 * shown.
	 */
	public void hideCallout() {
		if (bar != null)
			bar.setVisibility(GONE);
	}

	public void onDestroy() {
		if (imageView != null) {
			removeView(imageView);
			imageView.onDestroy();
			imageView = null;
		}
	}
}
