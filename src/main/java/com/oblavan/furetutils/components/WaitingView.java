/*
 * Builds a waiting overlay with a message, optional background and foreground images, and either
 * an indeterminate spinner or a determinate bar. createView inflates the layout, applies the
 * drawables and text, then applies the bar maximum and progress kept in the init fields; a
 * negative progress shows the spinner and a non-negative one shows the bar. A layout-change
 * listener recomputes the bar's size and vertical position from the WAIT_PROGRESSBAR_* fields on
 * every layout, and setProgressBarPosAndSize changes those fields for later layouts.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.R;

public class WaitingView extends RelativeLayout
{
	protected ImageView bgImage;

	protected ProgressBar progressAnim;

	protected ImageView fgImage;

	protected ProgressBar progressBar;

	protected TextView text;
	protected String waitingText = "";

	protected Drawable bgDrawable = null;
	protected Drawable fgDrawable = null;
	protected Drawable progressDrawable = null;
	
	int initProgressBarProgressMax = 100;
	public void setProgressBarMax(int m)
	{
		// While progressBar is still null the value is kept, and createView applies it once the
		// bar exists.
		if (progressBar==null) initProgressBarProgressMax = m;
		else progressBar.setMax(m);
	}
	
	int initProgressBarProgress = -1;
	public void setProgressBarProgress(int p)
	{
		if (progressBar==null) initProgressBarProgress = p;
		else
		{
			// Negative means no known progress: the bar is hidden and the spinner shown, so the
			// initial -1 starts in spinner mode.
			if (p<0) 
			{
				progressBar.setVisibility(View.INVISIBLE);
				progressAnim.setVisibility(View.VISIBLE);		
			}
			else
			{
				progressBar.setProgress(p);
				progressAnim.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public WaitingView(Context context)
	{
		super(context);
		
		createView();
	}

	public WaitingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		createView();
	}

	public WaitingView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		createView();
	}
	
	
	public WaitingView(Context context, String wt, Drawable bg, Drawable fg, Drawable p)
	{
		super(context);
		
		waitingText = wt;		
		bgDrawable = bg;
		fgDrawable = fg;
	    // These fields must be set before createView, which reads them.
	    progressDrawable = p;
	    
		createView();
		
		this.setClickable(true); // capture all touch events
		this.setFocusable(true); 
	}

	protected void createView()
	{
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = layoutInflater.inflate(R.layout.jdp_waitingview, this, true);

		
		progressBar = (ProgressBar)v.findViewById(R.id.jdp_waitbar);
		if (progressDrawable != null) progressBar.setProgressDrawable(progressDrawable);
		
		progressAnim = (ProgressBar)v.findViewById(R.id.jdp_waitanim);

		text = (TextView)v.findViewById(R.id.jdp_wait_text);
		text.setText(waitingText);
		
		
		///////////////
		ViewGroup.LayoutParams layout = progressBar.getLayoutParams();
		layout.height = MeasureUtils.dipToPixel(WAIT_PROGRESSBAR_HEIGHT);
		layout.width = (int)( MeasureUtils.getDeviceWidth() * WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO );

		((MarginLayoutParams) layout).setMargins(0, -1000 , 0, 0);
		// The -1000 px top margin only holds until the first layout change replaces it with the
		// computed position.
		progressBar.setLayoutParams(layout);
		
		ViewGroup.LayoutParams layoutParams = text.getLayoutParams();
		((MarginLayoutParams) layoutParams).setMargins(0, ((MarginLayoutParams) layoutParams).topMargin , 0, ((MarginLayoutParams) layoutParams).topMargin + 1000);
		// Adds 1000 px to the text's bottom margin; the listener below later sets it to the text's
		// top margin minus the bar's new top margin.
		text.setLayoutParams(layoutParams);
		
		
		// inflate attaches the layout to this view and returns it, so v is this WaitingView and
		// the listener runs on each of its layout changes.
		v.addOnLayoutChangeListener(new OnLayoutChangeListener()
		{

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				ViewGroup.LayoutParams layout = progressBar.getLayoutParams();
				layout.height = MeasureUtils.dipToPixel(WAIT_PROGRESSBAR_HEIGHT);
				// The bar width follows the device width, not this view's width.
				layout.width = (int)( MeasureUtils.getDeviceWidth() * WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO );

				// Centers the bar on a line at the given percent of the view height; e.g. a 1600
				// px tall view at 50 percent with a 40 px bar gives 800 - 20 = 780 px.
				int newTopMargin = (int)((float)(v.getHeight() * WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP)/100f - layout.height*0.5f) ;
				((MarginLayoutParams) layout).setMargins(0, newTopMargin , 0, 0);
				progressBar.setLayoutParams(layout);
				
				ViewGroup.LayoutParams layoutParams = text.getLayoutParams();
				((MarginLayoutParams) layoutParams).setMargins(0, ((MarginLayoutParams) layoutParams).topMargin , 0, ((MarginLayoutParams) layoutParams).topMargin - newTopMargin);
				// e.g. a text top margin of 100 px with the bar at 780 px gives a bottom margin of
				// -680 px.
				text.setLayoutParams(layoutParams);
			}
		});
		
		

		///////////////
		setProgressBarMax(initProgressBarProgressMax);
		// Applies values stored by the setters before the bar existed, or the defaults.
		setProgressBarProgress(initProgressBarProgress);
		
		
		///////////////
		bgImage = (ImageView) v.findViewById(R.id.jdp_waiting_bg);
		// The background is made visible only when a drawable was given; otherwise it keeps the
		// visibility from the layout.
		if (bgDrawable != null)
		{
			bgImage.setImageDrawable(bgDrawable);
			bgImage.setVisibility(View.VISIBLE);
		}
		
		fgImage = (ImageView) v.findViewById(R.id.jdp_waiting_fg);
		if (fgDrawable != null)
		{
			fgImage.setImageDrawable(fgDrawable);
			fgImage.setVisibility(View.VISIBLE);
		}
		else
		{
			// Without a foreground drawable the image only gets 50 dp margins on every side.
			LayoutParams p = (LayoutParams)fgImage.getLayoutParams();
			int margin = MeasureUtils.dipToPixel(50.0f);
			((MarginLayoutParams)p).setMargins(margin, margin, margin, margin);			
		}
	}
	
	
	/**
	 * Declared after createView but initialized before any constructor body runs, so createView
	 * already sees these values.
	 */
	int WAIT_PROGRESSBAR_HEIGHT = 20; //dp
	float WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.5f;
	int WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 50;
	
	/**
	 * Only stores the values; they take effect at the next layout change, when the listener reads
	 * them again.
	 */
	public void setProgressBarPosAndSize(	int h, 
											float wsr, 
											int pos)
	{
		WAIT_PROGRESSBAR_HEIGHT = h;
		WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = wsr;
		WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = pos;		
	}
	
}
