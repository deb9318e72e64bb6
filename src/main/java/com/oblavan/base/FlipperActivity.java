/*
 * Implements push, pop and replace on the ViewFlipper; after each non-animated change, or at the
 * end of an animation, updateTopLevel sets topLevel and trims the views above it. Animated moves
 * set flipperAnimating and defer updateTopLevel to an animation listener, so isStable stays false
 * until the transition ends. Bitmap overlays placed on RelativeLayouts are tracked in
 * tmpAnimationImageViews and freed when their layout is discarded or becomes the top view.
 */
package com.oblavan.base;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.oblavan.furetutils.animation.AnimationHelper;

import java.util.HashMap;

/**
 * Activity using a ViewFlipper as a stack. topLevel is the index of the settled top view, and
 * views above it are discarded. It is a SideMenuTabActivity so that the portal, with its tabs
 * and side menu, can stack its own pages too.
 */
public class FlipperActivity extends SideMenuTabActivity {
	protected ViewFlipper flipper;
	protected boolean flipperAnimating=false;
	protected int topLevel;
	/**
	 * Keys are RelativeLayouts given an overlay by setAnimationBitmapBeforeAnimation;
	 * freeTmpAnimationImageView removes the entry and recycles its bitmap.
	 */
	protected HashMap <View,ImageView>tmpAnimationImageViews=new HashMap<View,ImageView>();
	
	/**
	 * Example: with 5 children showing index 2, topLevel becomes 2, the overlays of indices 3 and
	 * 4 are freed, and those 2 views are removed; then the overlay of the new top view is freed.
	 */
	protected void updateTopLevel() {
		topLevel=flipper.getDisplayedChild();
		if (topLevel<flipper.getChildCount()-1) {
			//quelque chose à détruire ?
			int nbViewsToDelete=flipper.getChildCount()-(topLevel+1);
			for (int index=0;index<nbViewsToDelete;index++) {
				freeTmpAnimationImageView(flipper.getChildAt(topLevel+1+index));
			}
			flipper.removeViews(topLevel+1, nbViewsToDelete);
		}
		freeTmpAnimationImageView(flipper.getChildAt(topLevel));
		
	}

	public boolean isStable() {
		return (flipper.getDisplayedChild()==topLevel);
	}
	public boolean isAnimating() {
		return flipperAnimating;
	}
	
	/**
	 * Ignores views that are not RelativeLayouts or have no tracked overlay. The bitmap is
	 * recycled, so it must not be displayed anywhere after this call.
	 */
	protected void freeTmpAnimationImageView(View relLayout) {
		if (relLayout instanceof RelativeLayout) {
			RelativeLayout relLayout2=(RelativeLayout)relLayout;
			if (this.tmpAnimationImageViews.containsKey(relLayout2)) {
				ImageView tmpImageView=this.tmpAnimationImageViews.get(relLayout2);
					ViewParent parent=tmpImageView.getParent();
					if (null!=parent) {
						ViewGroup group=((ViewGroup)parent);
						group.removeView(tmpImageView);
					}
					BitmapDrawable bd=(BitmapDrawable)tmpImageView.getDrawable();
					bd.getBitmap().recycle();
					this.tmpAnimationImageViews.remove(relLayout2);
				
			}
		}
	}
	
	/**
	 * Frees any earlier overlay first, so a layout has at most one. The ImageView fills the
	 * layout, center-crops the bitmap and is drawn over the existing children.
	 */
	protected void setAnimationBitmapBeforeAnimation(RelativeLayout relLayout,Bitmap bitmap) {
		freeTmpAnimationImageView(relLayout);
		ImageView animationImageView=new ImageView(this);
		animationImageView.setImageBitmap(bitmap);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		animationImageView.setLayoutParams(params);
		animationImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		relLayout.addView(animationImageView);
		this.tmpAnimationImageViews.put(relLayout, animationImageView);
	}

	public void replace(View v) {
		View cv=flipper.getCurrentView();
		if (cv!=null) {
			flipper.removeView(cv);
			// The new view is appended at the end of the flipper and shown. With no current view
			// this falls back to a non-animated push.
			flipper.addView(v);
			flipper.setDisplayedChild(flipper.getChildCount()-1);
			updateTopLevel();
			updateNavBarButtons();
		}else {
			push(v,false);
		}
	}
	/**
	 * The new view becomes clickable and the old one does not. showNext goes to the next index,
	 * which is the added view only when the displayed child was the last child.
	 */
	public void push(View v,boolean animated) {
		v.setClickable(true);
		View cv=flipper.getCurrentView();
		if (cv!=null) {
			cv.setClickable(false);
		}
		flipper.addView(v);
		if (animated) {
			flipperAnimating=true;
			flipper.setInAnimation(AnimationHelper.inFromRightAnimation());
			flipper.setOutAnimation(AnimationHelper.outToLeftAnimation());
			flipper.getInAnimation().setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					flipperAnimating=false;
					updateTopLevel();
				}

				@Override
				public void onAnimationRepeat(	Animation animation) {
				}

				@Override
				public void onAnimationStart(	Animation animation) {
					
				}
				
			});
		}else {
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
		}

		flipper.showNext();
		if (!animated) updateTopLevel();
		updateNavBarButtons();
	}
	
	public boolean canPop() {
		return flipper.getDisplayedChild()>0;
	}
	
	public boolean pop(boolean animated) {
		if (canPop()) {
			int index=flipper.getDisplayedChild()-1;
			return backToIndex(index,animated);
		}
		return false;
	}
	public boolean root(boolean animated) {
		return backToIndex(0,animated);
	}
	
	/**
	 * Returns false unless index is below the displayed child. Example: index 0 with 4 children
	 * showing 3: removeViews(1,2) keeps the root and the top view, and setDisplayedChild(1) lets
	 * showPrevious move straight from the top view to the root.
	 */
	public boolean backToIndex(int index,boolean animated) {
		if (flipper.getDisplayedChild()>index){
			View cv=flipper.getCurrentView();
			if (cv!=null) {
				cv.setClickable(false);
			}
			if (animated) {
				flipperAnimating=true;
				flipper.setInAnimation(AnimationHelper.inFromLeftAnimation());
				flipper.setOutAnimation(AnimationHelper.outToRightAnimation());
				// Here the listener is on the out animation; push attaches it to the in animation.
				flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						flipperAnimating=false;
						updateTopLevel();
					}

					@Override
					public void onAnimationRepeat(	Animation animation) {
					}

					@Override
					public void onAnimationStart(	Animation animation) {
						
					}
					
				});
				
			}else {
				flipper.setInAnimation(null);
				flipper.setOutAnimation(null);
			}

			if (flipper.getChildCount()>index +2) {
				flipper.removeViews(index+1, flipper.getChildCount()-(index+2));
				flipper.setDisplayedChild(index+1);
			}
			flipper.showPrevious();
			View cv2=flipper.getCurrentView();
			if (cv2!=null) {
				cv2.setClickable(true);
			}
			if (!animated) updateTopLevel();
			updateNavBarButtons();
			return true;
		}
		return false;

	}
	@Override
	public void openOptionsMenu() {
		// On screens larger than LARGE, the shared Configuration is reported as LARGE while the
		// menu opens, then restored.
		Configuration config = getResources().getConfiguration();
	    if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	         > Configuration.SCREENLAYOUT_SIZE_LARGE){
	    
	    	 int originalScreenLayout = config.screenLayout; 
	    	 config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	    	 super.openOptionsMenu();
	    	 config.screenLayout = originalScreenLayout;
	    }
	    else
	    {
	     super.openOptionsMenu(); 
	    }
	 }
}
