package com.oblavan.base.components.imagezoom;

import android.content.Context;
import android.location.Location;
import android.widget.ImageView;

import com.oblavan.base.Settings;

/**
 * A marker for a place: the location marker image, for the given location.
 */
public class LocationImageView extends ImageView {
	public Location location;

	public LocationImageView(Context context, Location location) {
		super(context);
		this.location = location;
		setImageDrawable(Settings.getDrawable("jdp_playerlocation"));
	}
}
