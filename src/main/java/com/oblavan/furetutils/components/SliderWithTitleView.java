/*
 * Shows a SeekBar with a caption naming the title nearest the thumb. The SeekBar value is scaled
 * onto the range 0 to titles.size()-1 and stored as _progress, which is rounded to pick the
 * caption, while the unrounded value goes to listener. setTitles swaps the list and resets the
 * caption to the first title without moving the SeekBar or notifying listener.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblavan.furetutils.R;

import java.util.ArrayList;

public class SliderWithTitleView extends RelativeLayout
{
	public interface SliderWithTitleListener
	{
		/**
		 * Receives the fractional position, not the rounded index.
		 */
		void progresssChanged(float progress);
	}
	
	public SliderWithTitleListener listener = null;

	protected ArrayList<String> _titles;
	
	protected TextView _text;
	protected ImageView _textBg;
	
	protected SeekBar _slider;
	
	protected float _progress;
	
	public int getCurrentIdx()
	{
		// Math.round picks the nearest title, with halves rounding up.
		return Math.round(_progress);
	}

	public SliderWithTitleView(Context context, AttributeSet attrs)
	{
		// Starts with no titles and the drawables from the layout, so no caption shows until
		// setTitles is called.
		this(context, attrs, new ArrayList<String>(), null, null, null);
	}

	public SliderWithTitleView(Context context, AttributeSet attrs, ArrayList<String> titles, Drawable textBgDrawable, Drawable progressDrawable, Drawable thumbDrawable)
	{
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.jdp_sliderwithtitle, this, true);

		_textBg = (ImageView) layout.findViewById(R.id.jdp_slidertitlebg);
		_text = (TextView) layout.findViewById(R.id.jdp_slidertitle);
		_slider = (SeekBar) layout.findViewById(R.id.jdp_timelineslider);
		
		if (progressDrawable != null) _slider.setProgressDrawable(progressDrawable);
		if (thumbDrawable != null) _slider.setThumb(thumbDrawable);
		if (textBgDrawable != null) _textBg.setImageDrawable(textBgDrawable);

		_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser)
			{
				// Treats p as a value out of 100; e.g. with 5 titles p = 60 gives 4*60/100 = 2.4,
				// captioned with title 2, while p = 63 gives 2.52, captioned with title 3.
				float progress = (float)(_titles.size()-1)*(float)p/100.0f;
				
				progressChanged(progress);
			}
		});
		

		setTitles(titles);
	}
	
	protected void progressChanged(float progress)
	{
		setProgress(progress);	

		if (listener!=null) listener.progresssChanged(progress);
	}
	
	protected void setProgress(float progress)
	{
		_progress = progress;

		// an empty title list has no entry to show
		int idx = getCurrentIdx();
		if (idx >= 0 && idx < _titles.size()) _text.setText(_titles.get(idx));	
	}
	
	public void setTitles(ArrayList<String> titles)
	{
		_titles = titles;

		setProgress(0.0f);	
	}
}
