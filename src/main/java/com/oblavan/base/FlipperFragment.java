package com.oblavan.base;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.oblavan.furetutils.ExtendedFragment;
import com.oblavan.furetutils.animation.AnimationHelper;

import java.util.HashMap;

/**
 * Fragment using a ViewFlipper as a stack, the fragment form of FlipperActivity. topLevel is the
 * index of the settled top view, and views above it are discarded. The subclass sets flipper from
 * its layout, then calls checkStartngView.
 */
public class FlipperFragment extends ExtendedFragment {
	protected ViewFlipper flipper;
	protected boolean flipperAnimating=false;
	protected int topLevel;
	/**
	 * Snapshot image views, keyed by the RelativeLayout they were added to. Their bitmaps are
	 * recycled when freed.
	 */
	protected HashMap <View,ImageView>tmpAnimationImageViews=new HashMap<View,ImageView>();

	/**
	 * Settles the stack on the view the flipper shows once the subclass has set it.
	 */
	protected void checkStartngView() {
		if (flipper!=null) {
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
			topLevel=flipper.getDisplayedChild();
		}
	}

	protected void updateTopLevel() {
		topLevel=flipper.getDisplayedChild();
		// Trims everything above the displayed view; the new top's snapshot is freed too, since
		// any transition has finished.
		if (topLevel<flipper.getChildCount()-1) {
			int nbViewsToDelete=flipper.getChildCount()-(topLevel+1);
			for (int index=0;index<nbViewsToDelete;index++) {
				freeTmpAnimationImageView(flipper.getChildAt(topLevel+1+index));
			}
			flipper.removeViews(topLevel+1, nbViewsToDelete);
		}
		freeTmpAnimationImageView(flipper.getChildAt(topLevel));
	}

	public boolean isStable() {
		// False during an animated transition, because topLevel is only updated when the animation
		// ends.
		return (flipper.getDisplayedChild()==topLevel);
	}
	public boolean isAnimating() {
		return flipperAnimating;
	}

	protected void freeTmpAnimationImageView(View relLayout) {
		if (relLayout instanceof RelativeLayout) {
			RelativeLayout relLayout2=(RelativeLayout)relLayout;
			if (this.tmpAnimationImageViews.containsKey(relLayout2)) {
				ImageView tmpImageView=this.tmpAnimationImageViews.get(relLayout2);
				ViewParent parent=tmpImageView.getParent();
				if (null!=parent) {
					((ViewGroup)parent).removeView(tmpImageView);
				}
				BitmapDrawable bd=(BitmapDrawable)tmpImageView.getDrawable();
				bd.getBitmap().recycle();
				this.tmpAnimationImageViews.remove(relLayout2);
			}
		}
	}

	protected void setAnimationBitmapBeforeAnimation(RelativeLayout relLayout,Bitmap bitmap) {
		// Any previous snapshot is freed first, so each layout holds at most one.
		freeTmpAnimationImageView(relLayout);
		ImageView animationImageView=new ImageView(getActivity());
		animationImageView.setImageBitmap(bitmap);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		animationImageView.setLayoutParams(params);
		animationImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		relLayout.addView(animationImageView);
		this.tmpAnimationImageViews.put(relLayout, animationImageView);
	}

	/**
	 * Listener for a transition's animation: when it ends, the stack settles on the view shown.
	 */
	private Animation.AnimationListener settleWhenAnimationEnds() {
		return new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				flipperAnimating=false;
				updateTopLevel();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		};
	}

	public void push(View v,boolean animated) {
		// The view underneath is made unclickable so touches do not reach it.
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
			flipper.getInAnimation().setAnimationListener(settleWhenAnimationEnds());
		}else {
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
		}
		// An empty flipper shows its first child as soon as it is added.
		if (flipper.getChildCount()>1) flipper.showNext();
		if (!animated || flipper.getChildCount()==1) {
			flipperAnimating=false;
			updateTopLevel();
		}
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
				flipper.getOutAnimation().setAnimationListener(settleWhenAnimationEnds());
			}else {
				flipper.setInAnimation(null);
				flipper.setOutAnimation(null);
			}
			// Intermediate views are removed so the transition goes straight from the current
			// (last) view to the target.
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

	/**
	 * Takes every view of that class (or a subclass) out of the stack; the view below a removed
	 * top becomes the top.
	 */
	public void removeViewInstanceOf(Class<?> viewClass) {
		flipper.setInAnimation(null);
		flipper.setOutAnimation(null);
		for (int index=flipper.getChildCount()-1;index>=0;index--) {
			View v=flipper.getChildAt(index);
			if (viewClass.isInstance(v)) {
				freeTmpAnimationImageView(v);
				flipper.removeViewAt(index);
			}
		}
		if (flipper.getChildCount()>0) {
			flipper.setDisplayedChild(Math.min(flipper.getDisplayedChild(),flipper.getChildCount()-1));
			View cv=flipper.getCurrentView();
			if (cv!=null) cv.setClickable(true);
			updateTopLevel();
		}
		updateNavBarButtons();
	}

	/**
	 * Back pops one level; false when there is nothing to pop.
	 */
	public boolean backPressed() {
		return pop(true);
	}

	public boolean menuPressed() {
		return false;
	}
}
