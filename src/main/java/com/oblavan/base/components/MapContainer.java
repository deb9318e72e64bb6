package com.oblavan.base.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layout that holds the game map fragment and its buttons. The map fragment pushes views over
 * it, using a snapshot of the map as the animation image.
 */
public class MapContainer extends RelativeLayout {

	public MapContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
