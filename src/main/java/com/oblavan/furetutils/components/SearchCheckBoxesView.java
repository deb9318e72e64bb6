/*
 * Lays out one check box per tag in a grid whose column count follows the view width, with a fold
 * icon that switches the measured height between one row and all rows. createView builds the boxes
 * from tags and the drawable fields, so the constructor taking tags sets those fields before
 * calling it, while the other constructors build from an empty list. layout places boxes by
 * margins, and onMeasure sizes the view from the same column count and _folded. toggleFold flips
 * _folded, swaps the icon and requests a new layout, and every box change is reported through
 * listener as the list of checked indexes.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.R;

import java.util.ArrayList;

public class SearchCheckBoxesView extends RelativeLayout
	implements CheckBoxView.CheckBoxListener 
{
	public interface SearchCheckBoxesListener
	{
		/**
		 * Indexes are positions in the tags list, in ascending order.
		 */
		void checkBoxChangedCheckedTags(ArrayList<Integer> checkedIndexes);
		
		
	}
	
	/**
	 * Static, so every instance reads the same row height; it is converted to pixels each time it
	 * is used.
	 */
	public static int SEARCHCHECKBOXWES_LINE_HEIGHT = 30; // in DP
	
	protected RelativeLayout checksView;
	protected ImageView foldView;
	
	protected ArrayList<String> tags = new ArrayList<String>();
	protected ArrayList<CheckBoxView> checkBoxViews;
	/**
	 * When false the view measures to a single row; when true it measures to every row.
	 */
	protected boolean _folded = false;
	
	protected float minColumnWidth;
	
	protected Drawable checkedDrawable = null;
	protected Drawable uncheckedDrawable = null;
	protected Drawable foldDrawable = null;
	protected Drawable unfoldDrawable = null;
	
	public SearchCheckBoxesListener listener = null;
	

	public SearchCheckBoxesView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		createView();
	}

	public SearchCheckBoxesView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		createView();
	}
	
	public SearchCheckBoxesView(Context context)
	{
		super(context);
		createView();
	}
	
	
	
	/**
	 * The fourth drawable is the unfold icon, shown while _folded is false, and the fifth the fold
	 * icon, shown while it is true.
	 */
	public SearchCheckBoxesView(Context context, ArrayList<String> tags, float mcw, Drawable cd, Drawable ucd, Drawable uf, Drawable f)
	{
		super(context);
		
		this.tags = tags;
		
		this.checkedDrawable = cd;
		this.uncheckedDrawable = ucd;
		
		this.foldDrawable = f;
		this.unfoldDrawable = uf;
		
		minColumnWidth = mcw;
		
		createView();
	}

	@Override
	public void checkBoxChanged(boolean checked, CheckBoxView cbv)
	{
		// Any change expands the view to all rows before the listener hears of it; a view already
		// showing all rows stays that way.
		if (!_folded) toggleFold();
		
		notifyChange();
	}

	protected void createView()
	{		
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = li.inflate(R.layout.jdp_searchcheckboxes, this, true);
		
		checksView = (RelativeLayout)v.findViewById(R.id.jdp_checks);
		checkBoxViews = new ArrayList<CheckBoxView>();
		// Boxes are added in tag order, which keeps index i of checkBoxViews matched to
		// tags.get(i) for the getters below.
		for (String s : tags)
		{
			CheckBoxView cbv = new CheckBoxView(getContext(), s, checkedDrawable, uncheckedDrawable);
			cbv.listener = this;			
			checksView.addView(cbv);
			checkBoxViews.add(cbv);
		}		
		
		foldView  = (ImageView)v.findViewById(R.id.jdp_fold);
		foldView.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				toggleFold();
			}
		});
		
		updateView();
		
		// The width is still zero at construction, so these positions only hold until onLayout
		// redoes them with the real width.
		layout();
	}
	
	public ArrayList<Integer> getCheckedTags()
	{
		ArrayList<Integer> ret = new ArrayList<Integer>();
		
		int count = 0;
		for (CheckBoxView cbv : checkBoxViews)
		{
			if (cbv.getChecked())
			{
				ret.add(count);
			}
			count++;
		}
		
		return ret;
	}
	
	public ArrayList<String> getCheckedTagsStr()
	{
		ArrayList<String> ret = new ArrayList<String>();
		
		int count = 0;
		for (CheckBoxView cbv : checkBoxViews)
		{
			if (cbv.getChecked())
			{
				// Relies on checkBoxViews and tags sharing positions, as set up in createView.
				ret.add(tags.get(count));
			}
			count++;
		}
		
		return ret;
	}
	
	protected int getColumnCount()
	{
		int w = getWidth();
		// The pixel width goes through pixelToDip, is divided by minColumnWidth and rounded down.
		// For example, 360 / 100 = 3.6 gives 3 columns; a narrower width still gives 1.
		return Math.max(1, (int)Math.floor((double)MeasureUtils.pixelToDip(w)/(double)minColumnWidth));
	}
	
	protected void layout()
	{		
		int width = getWidth();
		
		int columnCount = getColumnCount();
		// Boxes fill each row left to right and wrap after columnCount boxes; e.g. a 900 px width
		// with 3 columns gives 300 px boxes at x 0, 300 and 600, and the fourth starts a new row
		// one line height lower.
		float colW = ((float)width)/(float)columnCount;
		
		float curX = 0;
		float curY = 0;
		
		int curCol = 0;
		for (CheckBoxView cbv : checkBoxViews)
		{			
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int)colW, MeasureUtils.dipToPixel(SEARCHCHECKBOXWES_LINE_HEIGHT));
			rp.setMargins((int)curX, (int)curY, 0, 0);
			rp.addRule(ALIGN_PARENT_TOP);
			rp.addRule(ALIGN_PARENT_LEFT);
			
			cbv.setLayoutParams(rp);
			
			curCol++;
			if (curCol>=columnCount)
			{
				curCol = 0;
				
				curX = 0;
				curY += MeasureUtils.dipToPixel(SEARCHCHECKBOXWES_LINE_HEIGHT);
			}
			else
			{
				curX += colW;
			}	
		}
	}
	
	protected void notifyChange()
	{
		if (listener!=null) listener.checkBoxChangedCheckedTags(getCheckedTags());
	}
	
	
	/****************
	 *  VIEW LIFE  
	 ****************/
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{	
		super.onLayout(changed, l, t, r, b);
		
		// Re-places the boxes on every layout pass so the column widths follow the current width.
		layout();		
	}

	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		super.onMeasure(widthSpec, heightSpec);
		
		int w = MeasureSpec.getSize(widthSpec);
		int wMode = MeasureSpec.getMode(widthSpec);
		
		int h = MeasureSpec.getSize(heightSpec);
	    int hMode = MeasureSpec.getMode(heightSpec);
		
	    
	    int columnCount = getColumnCount();
	    // e.g. 7 tags in 3 columns need ceil(2.33) = 3 rows, so 90 dp when all rows are shown; no
	    // tags give 0 rows and a zero height.
	    int rows = (int)Math.ceil((double)tags.size()/(double)columnCount);
	    
	    if (!_folded) rows = 1;
	    
	    int newH = MeasureUtils.dipToPixel(rows*SEARCHCHECKBOXWES_LINE_HEIGHT);
	    
	    int rw = w;
		int rh = newH;
		
		// Width ends up as the parent's offered size in every mode, since rw already equals w.
		if (wMode == MeasureSpec.EXACTLY || 
			wMode == MeasureSpec.UNSPECIFIED)
		{
			rw = w;
		}
		else
		{
			rw = Math.min(w, rw);
		}	
		
	    // An exact height wins; AT_MOST caps the computed height at the offered size.
	    if (hMode == MeasureSpec.EXACTLY)
	    {
	    	rh = h;
	    }
	    else if (hMode == MeasureSpec.UNSPECIFIED)
	    {
	    	rh = newH;
	    } 
	    else
	    {
	    	rh = Math.min(h, rh);
	    }

	    setMeasuredDimension(rw, rh);
	}
	
	
	
	/**********
	 *  VIEW  
	 **********/
	
	public void setCheckedIndex(int i, boolean b)
	{
		// An index outside the tag list throws IndexOutOfBoundsException.
		CheckBoxView cbv = checkBoxViews.get(i);
		cbv.setChecked(b);
	}
	
	public void toggleFold()
	{
		_folded = !_folded;
		updateView();
		// The measured height depends on _folded.
		requestLayout();
	}
	
	public void uncheckAll()
	{
		for (CheckBoxView cbv : checkBoxViews)
		{
			cbv.setChecked(false);
		}
	}
	
	protected void updateView()
	{
		// Relies on foldView having been found in createView before the first call.
		foldView.setImageDrawable((_folded)?foldDrawable:unfoldDrawable);
	}
}
