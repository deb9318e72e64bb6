/*
 * A TabHost that tells a listener whether a selection moved to another tab or repeated the current
 * one, while setCurrentTabProgrammatically switches tabs without notifying.
 */
package com.oblavan.furetutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class ReclickableTabHost extends TabHost {

	public interface OnReClickListener {
		public void onTabClick(int index);
		public void onTabReClick(int index);
	}
	
	public OnReClickListener reclickListener;
	
	public ReclickableTabHost(Context context) {
		super(context);
	}
	
	public ReclickableTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Selecting the current index skips super, so the tab is not re-set and only onTabReClick
	 * fires; with no listener nothing happens.
	 */
	public void setCurrentTab(int index){
		if (index == getCurrentTab()){
			if(reclickListener != null){
				reclickListener.onTabReClick(index);
			}
		}
		else{
			super.setCurrentTab(index);
			if(reclickListener != null){
				reclickListener.onTabClick(index);
			}
		}
	}
	
	public void setCurrentTabProgrammatically(int index){
		super.setCurrentTab(index);
	}
}
