/*
 * A vertical, vertically centred LinearLayout that inflates a layout holding an image and a text
 * legend. It keeps references to both children so callers can set the picture, the legend text and
 * the legend colour without looking up child views.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavan.furetutils.R;

public class ImageAndLegendView extends LinearLayout
{
	ImageView				image = null;
	TextView 				legend = null;
	
	public ImageAndLegendView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.jdp_imageandlegend, this, true);
		
		// Both lookups depend on these ids existing in the inflated layout; otherwise the setters
		// below act on a null child.
		image = (ImageView)findViewById(R.id.jdp_imageandlegendimage);
		legend = (TextView)findViewById(R.id.jdp_imageandlegendlegend);
	}
	
	public void setImageDrawable(Drawable image)
	{
		this.image.setImageDrawable(image);
	}
	
	public void setLegendColor(int color)
	{
		legend.setTextColor(color);
	}

	public void setLegendText(String text)
	{
		legend.setText(text);
	}
}
