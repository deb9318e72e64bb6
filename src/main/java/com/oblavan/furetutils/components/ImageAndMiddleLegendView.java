/*
 * A centred RelativeLayout that inflates an image and an AppCompat text legend. It exposes setters
 * for the picture, the legend text, the legend colour and an even margin around the legend. The
 * margin setter keeps the density-independent value and applies its pixel conversion to the
 * legend's layout params.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.R;

public class ImageAndMiddleLegendView extends RelativeLayout
{
	ImageView				image = null;
	AppCompatTextView       legend = null;
	int                     textMargin = 0;
	
	public ImageAndMiddleLegendView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setGravity(Gravity.CENTER);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.jdp_imageandmiddlelegend, this, true);
		
		image = (ImageView)findViewById(R.id.jdp_imageandmiddlelegendimage);
		legend = (AppCompatTextView)findViewById(R.id.jdp_imageandmiddlelegendlegend);
	}

    protected void customLayout()
    {

    }

	/**
	 * Empty override: size changes trigger no extra work here, and the superclass method is not
	 * called.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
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

    public void setTextMargin(int margin)
    {
        // textMargin keeps the value in dp; only the local margin is converted. For example, 8
        // becomes dipToPixel(8) pixels on all four sides.
        textMargin = margin;
        // The cast requires the legend's parent in the inflated layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) legend.getLayoutParams();
        margin = MeasureUtils.dipToPixel(margin);
        params.setMargins(margin, margin, margin, margin);
        legend.setLayoutParams(params);
    }
}
