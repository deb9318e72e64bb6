package com.oblavan.utils;

import android.content.Context;
import android.graphics.Color;

import com.oblavan.base.Settings;
import com.oblavan.furetutils.components.ImageAndMiddleLegendView;

/**
 * Small views shared by several screens.
 */
public class GUIUtils {

	/**
	 * A heart with the number of remaining lives written in its middle, in the colour of the
	 * REMAINING_LIVES_TEXT_COLOR parameter (white when unset).
	 */
	public static ImageAndMiddleLegendView getRemaingLivesView(Context context)
	{
		ImageAndMiddleLegendView view = new ImageAndMiddleLegendView(context, null);
		view.setImageDrawable(Settings.getDrawable("jdp_heart"));
		String color = Settings.getStringOrNull("REMAINING_LIVES_TEXT_COLOR");
		view.setLegendColor(color != null && color.length() > 0 ? Color.parseColor(color) : Color.WHITE);
		return view;
	}
}
