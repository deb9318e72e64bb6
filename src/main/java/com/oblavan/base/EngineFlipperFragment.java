/*
 * Drives the in-game stack of screens held in the inherited view flipper, where index 0 is the
 * root and riddles, riddle contexts and bag objects are pushed above it. The navbar methods read
 * the played circuit from PlayingManager and flags from ParamsManager to add, show or hide tagged
 * buttons: riddles list, back to portal, back to starting circuit, map, home and dynamic lists.
 * showRiddle stores the riddle in riddleToShow while the fragment is not visible, and onResume
 * shows it later. updateTopLevel, onResume and onPause keep _visibleView in step with the top
 * view, so views implementing VisibilityEventInterface get paired gotVisible and gotInvisible
 * calls.
 */
package com.oblavan.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.oblavan.base.components.VisibilityEventInterface;
import com.oblavan.base.components.objects.BagObjectsView;
import com.oblavan.base.components.objects.HtmlObjectView;
import com.oblavan.base.components.portal.GameView;
import com.oblavan.base.components.riddles.RiddleContextView;
import com.oblavan.base.components.riddles.RiddleView;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.gamelogic.DynamicListManager;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.Debug;

import java.util.ArrayList;

public class EngineFlipperFragment extends FlipperFragment implements ApplicationNotifiable {
	/**
	 * Set true in onResume and false in onPause; showRiddle reads it to decide whether to display
	 * now or defer.
	 */
	protected boolean activityVisible=false;
	/**
	 * Riddle requested while not visible. onResume shows it and then clears it, so only the last
	 * request made before resuming is kept.
	 */
	protected CircuitRiddle riddleToShow=null;
	
	/**
	 * Unregistered in onDestroyView when non-null. registerReceiver, called from
	 * onActivityCreated, is empty here, so a subclass must assign this field.
	 */
	protected ActivityReceiver receiver;
	/**
	 * gotInvisible clears this, so the next topLevelGotVisible notifies the same view again after
	 * a pause and resume.
	 */
	protected View _visibleView=null; //current top level view, notified when it implements VisibilityEventInterface



	
	/**
	 * Ids a subclass may return from getFragmentId; that value is passed to
	 * riddle.controller.played.
	 */
	public static int OFFLINE_MAP_FRAGMENT_ID=4;
	public static  int MAP_FRAGMENT_ID=3;
	public static int BAG_FRAGMENT_ID=2;
	public static int RIDDLE_FRAGMENT_ID=1;
	
	
	@Override
	public void initNavBar(final NavBarView navbar){
		super.initNavBar(navbar);
		//left button 2 (riddlesButton
		Settings.initEngineNavBar(navbar);
		
		if (canShowNavBarRiddlesList()) {
			if (PlayingManager.getInstance().playedCircuit==null) {
				Debug.error("WTF", "playedCircuit=null");
			}else {
				if (PlayingManager.getInstance().playedCircuit.showRiddlesList>0){
					navbar.addImageButton(Settings.getDrawable("jdp_navbarriddlesbutton"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PlayingManager.getInstance().engineActivity.showRiddlesMenu();
						}
					},false,false,"riddlesbutton");
					
				}
			}
		}
		if (!canShowNavBarOptions()) navbar.hideMenuButton();
	}
	public void updateNavBarBackButtonFirstTab(NavBarView navbar) {
		navbar.showBackButton();
		
		
		// Hides a starting-circuit button left by an earlier call; it is added again below when
		// still needed.
		navbar.showButtonWithTag("backtostartingcircuit", false);
		// True only at the flipper root, and only when this fragment is the first tab or the game
		// does not pass back through the first tab. Only then can the ParamsManager flags below
		// replace the back button.
		boolean showBackButtonForFirstBackButton=(!canPop() && 
				(PlayingManager.getInstance().engineActivity.isFragmentThefirstTab(this)	||! AppManager.BACK_GAME_PASS_THROUGH_FIRST_TAB ));
		boolean showBackToPortalButtonInsteadOfBackButton=false;
		if (showBackButtonForFirstBackButton) {
			showBackToPortalButtonInsteadOfBackButton=ParamsManager.getInstance().DONT_GO_BACK_TO_PORTAL();
			if (ParamsManager.getInstance().DONT_SHOW_EXIT_TO_PORTAL_BUTTON_IN_NAVBAR()) showBackToPortalButtonInsteadOfBackButton=true;
			if (ParamsManager.getInstance().ALWAYS_SHOW_BACK_TO_PORTAL_BUTTON()) showBackToPortalButtonInsteadOfBackButton=true;
			if (ParamsManager.getInstance().DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED()) showBackToPortalButtonInsteadOfBackButton=true;
		}
		
		// The back-to-portal button is handled only when ALWAYS_SHOW_BACK_TO_PORTAL_BUTTON is set
		// and DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED is not; otherwise it is neither added
		// nor hidden here.
		if (ParamsManager.getInstance().ALWAYS_SHOW_BACK_TO_PORTAL_BUTTON() && !ParamsManager.getInstance().DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED()) {
			if (showBackToPortalButtonInsteadOfBackButton ||ParamsManager.getInstance().SHOW_EXIT_TO_PORTAL_BUTTON_WHEN_BACK_BUTTON_SHOWN_IN_NAVBAR()){
				navbar.addImageButton(Settings.getDrawable("jdp_navbarbacktoportal"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppManager.getInstance().exitGame();
					}
				},true,false,"backtoportal");
			}else {
				navbar.showButtonWithTag("backtoportal", false);
			}
		}
		if (showBackToPortalButtonInsteadOfBackButton==true) {
			navbar.hideBackButton();
			
			final int singleGameID=AppManager.getInstance().getSingleGameID();
			if (singleGameID>0) { //on a un startingCircuit, le bouton back permet d'y retourner
				// Example: with singleGameID 12 while circuit 7 is played, the hidden back button
				// is replaced by one that returns to circuit 12; while circuit 12 itself is
				// played, no button is added.
				if (PlayingManager.getInstance().playedCircuit.ID!=singleGameID) {
					navbar.addImageButton(Settings.getDrawable("jdp_navbarbackstartingcircuitbutton"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// launchGameFromGame hands the circuit to the callback; when it is
							// null, nothing is launched.
							PlayingManager.getInstance().launchGameFromGame(singleGameID,null, false, new CircuitDownloader.ResultCircuit(){
								@Override
								public void resultCircuit(Circuit circuit) {
									if (circuit!=null) {
										PlayingManager.getInstance().launchGame(circuit.ID,-1,null,false,false);
									}
								}
							});
						}
					},true,false,"backtostartingcircuit");
				}
			}
		}
		// Runs after every branch above, so the map button is updated whatever path was taken.
		updateNavBarShowMapButton(navbar);
	}
	/**
	 * Returns false here, so the map button stays hidden unless a subclass overrides this.
	 */
	protected boolean CanShowNavBarShowMapButton() {
		return false;
	}

	public void updateNavBarShowMapButton(NavBarView navbar) {
		//show/hide map button when applicable...
		boolean showMapButton=CanShowNavBarShowMapButton();
		if (showMapButton) {
			// showButtonWithTag returns whether a button with the tag exists, so the button is
			// created once and only shown again later.
			boolean exist=navbar.showButtonWithTag("gomap"
					, true);
			if (!exist) {
				navbar.addImageButton(Settings.getDrawable("jdp_navbargomapbutton"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PlayingManager.getInstance().engineActivity.showMap(true,true);
					}
				},true,false,"gomap");
			}
			
		} else {
			navbar.showButtonWithTag("gomap", false);
		}
	}
	
	/**
	 * Acts only when showNavbarMapButton is positive. At the flipper root the back image becomes
	 * the map-back drawable; above the root it is the plain back drawable.
	 */
	protected void updateMapBackButton(NavBarView navbar) {
		Circuit circuit=PlayingManager.getInstance().playedCircuit;
		if (circuit!=null) {
			if (circuit.showNavbarMapButton>0) { //we will change map back button if showNavbarMapButton=1
				if (flipper!=null && flipper.getDisplayedChild()>0){
					navbar.updateBackImage(Settings.getDrawable("jdp_navbarback"));
				}else {
					navbar.updateBackImage(Settings.getDrawable("jdp_navbarmapbackbutton"));
				}
			}
		}
	}
	
	/**
	 * Subclass hooks; both return true here.
	 */
	public boolean canShowNavBarOptions() {
		return true;
	}
	public boolean canShowNavBarRiddlesList() {
		return true;
	}
	
	protected void registerReceiver() {
	}
	/**
	 * Hides the home button, then adds it again only when the circuit has a home object
	 * (homeObjectId above 0) and the current view is neither a GameView nor that object's view.
	 * When the view just below the current one shows the home object, the back button is shown
	 * instead.
	 */
	public void navBarCheckShowHomeButton(NavBarView navbar){
		final Circuit c=PlayingManager.getInstance().playedCircuit;
		navbar.showButtonWithTag("homebutton", false);
		//do we have an homeobject ?
		if (c.homeObjectId>0) {
			View currentView= flipper.getCurrentView();
			if (currentView instanceof GameView) return;
			if (currentView.getClass().equals(HtmlObjectView.class)) {
				HtmlObjectView hov=((HtmlObjectView)currentView);
				if (hov.getBagObject().ID==c.homeObjectId) return; //we are in homeobject view....
			}
			int index=flipper.indexOfChild(flipper.getCurrentView());
			if (index>0) { //we are on top of the child menu. Check child view of parent view
				View parentView=flipper.getChildAt(index-1);
				if (parentView instanceof HtmlObjectView && ((HtmlObjectView)parentView).getBagObject().ID==c.homeObjectId) {
					navbar.showBackButton();
					return;
				}
			}
			navbar.addImageButton(Settings.getDrawable("jdp_navbarhomebutton"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// showObject pops back to an existing view of the home object instead of
					// pushing a second copy.
					showObject(c.controller.getObjectWithId(c.homeObjectId), true);
				}
			},true,true,"homebutton");
		}
	}
	
	/**
	 * Items come only from the current view: an exact RiddleView, RiddleContextView or
	 * HtmlObjectView class, or any GameView subclass. Any other view gives an empty list.
	 */
	public ArrayList<SideMenuTabActivity.DrawerMenuItem> getMenuItems() {
		ArrayList<SideMenuTabActivity.DrawerMenuItem> list=new ArrayList<SideMenuTabActivity.DrawerMenuItem>();
		
		View currentView= flipper.getCurrentView();
		if (currentView.getClass().equals(RiddleView.class)) {
			RiddleView rv=(RiddleView)currentView;
			list.addAll(rv.getMenuItems());
			return list;
		}
		
		if (currentView.getClass().equals(RiddleContextView.class)) {
			RiddleContextView rv=(RiddleContextView)currentView;
			list.addAll(rv.getMenuItems());
			return list;
		}
		if (currentView.getClass().equals(HtmlObjectView.class)) {
			HtmlObjectView hov=(HtmlObjectView)currentView;
			list.addAll(hov.getMenuItems());
			return list;
		}
		if (currentView instanceof GameView) {
			GameView gv=(GameView)currentView;
			list.addAll(gv.getMenuItems());
			return list;
		}
		return list;
	}
	
	public boolean isShowingCircuit() {
		return (flipper.getCurrentView() instanceof GameView);
	}
	
	public void onDestroyView() {
		if (receiver!=null)
			getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The receiver hook runs before super.onActivityCreated.
		registerReceiver();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void event(String action, Intent intent) {
	}
	public void showRiddleAnimated(CircuitRiddle riddle) {
		this.showRiddleAnimated(riddle,false,false);
	}
	/**
	 * Unlike showRiddle, this skips the visibility check, marks the riddle as played before the
	 * duplicate check, and always shows the riddle at index 1 without animation. Without force, a
	 * riddle with the same ID that is already shown is left as it is.
	 */
	public void showRiddleAnimated(CircuitRiddle riddle,boolean animated,boolean force) {
		if (checkRiddleLocked(riddle)) return;
		riddle.controller.played(this.getFragmentId());
		if (!force) {
			View currentView=flipper.getCurrentView();
			if (currentView!=null && currentView instanceof RiddleView){
				if (((RiddleView)currentView).getRiddle().ID==riddle.ID) return;
			}
		}
		flipper.setInAnimation(null);
		flipper.setOutAnimation(null);
					
		//we might have a part of the stack that has nor been showned yet - we must delete it
		flipper.removeViews(1, flipper.getChildCount()-1);
		
		RiddleView riddleView=new RiddleView(getActivity(),riddle);
		flipper.addView(riddleView);
		//then we show the flipper
		flipper.setDisplayedChild(1);
		
		// The override of updateTopLevel also notifies the new top view through
		// topLevelGotVisible.
		updateTopLevel();
		
		

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set before the pending riddle is shown, because otherwise showRiddle would store it
		// again instead of displaying it.
		activityVisible=true;
		if (riddleToShow!=null) {
			showRiddle(riddleToShow);
			riddleToShow=null;
		}
		
		
		gotVisible();
	}
	
	@Override
	public boolean backPressed() {
		// Pops one level with animation; the result tells whether a level was popped.
		return back();
	}
	
	@Override
	public boolean menuPressed() {
		return false; //can be overriden
	}
	
	@Override
	public void onPause() {
		super.onPause();
		activityVisible=false;
		gotInvisible();
	}
	
	public Boolean showRiddle(CircuitRiddle riddle) {
		return showRiddle(riddle,true);
	}
	
	/**
	 * While not visible, the riddle is stored and false is returned. Otherwise the stack returns
	 * to the root without animation and a fresh RiddleView is pushed, so only one riddle sits
	 * directly above the root. A locked riddle shows a dialog and returns false. played decides
	 * whether the controller is given this fragment's id.
	 */
	public Boolean showRiddle(CircuitRiddle riddle,boolean played) {
		if (!activityVisible) { //activité fermée. On mémorise la énigme que l'on souhaite afficher
			riddleToShow=riddle;
			return false;
		}
		if (checkRiddleLocked (riddle))return false;
		backToIndex(0,false);
		
		if (played)
			riddle.controller.played(this.getFragmentId());
		
		RiddleView riddleView=new RiddleView(getActivity(),riddle);
		push(riddleView, false);
		return true;
	}
	
	/**
	 * Finds the lowest RiddleView by exact class and shows its riddle again through showRiddle,
	 * which rebuilds the view; nothing happens when there is none.
	 */
	public void reloadRiddle() {
		int nbChildFlipper=flipper.getChildCount();
		CircuitRiddle riddle=null;
		for (int index=0;index<nbChildFlipper;index++){
			View v=flipper.getChildAt(index);
			if (v.getClass().equals(RiddleView.class)) {
				riddle=((RiddleView)v).getRiddle();
				break;
			}
		}
		if (riddle!=null) showRiddle(riddle);
	}
	
	/**
	 * Unlike showRiddle, this pushes above the current view with animation instead of first
	 * returning to the root.
	 */
	public Boolean pushRiddle(CircuitRiddle riddle) {
		if (checkRiddleLocked (riddle))return false;
		riddle.controller.played(this.getFragmentId());
		RiddleView riddleView=new RiddleView(getActivity(),riddle);
		push(riddleView,true);
		return true;
	}
	/**
	 * Acts only when index 1 is displayed, directly above the root, where showRiddle places the
	 * riddle view.
	 */
	public void pushRiddleContext(CircuitRiddle riddle) {
		if (flipper.getDisplayedChild()==1){
			push(new RiddleContextView(getActivity(),riddle), true);
		}
	}
	
	/**
	 * 0 here; a subclass may return one of the ids above.
	 */
	public int getFragmentId() {
		return 0; //can be overriden
	}
	public void gotVisible() {
		//check and manage top level visible view that might implement the VisibilityEventInterface
		topLevelGotVisible();
	}
	/**
	 * _visibleView is cleared only when it implements the interface and was notified.
	 */
	protected void gotInvisible() {
		//check and manage top level invisible view that might implement the VisibilityEventInterface
		if (_visibleView!=null) {
			if (_visibleView instanceof VisibilityEventInterface) {
					((VisibilityEventInterface)_visibleView).gotInvisible();
					_visibleView=null;
			}
		}
	}
	/**
	 * Notifies only on change: the old top view gets gotInvisible and the new one gets gotVisible,
	 * each only if it implements VisibilityEventInterface. A second call with the same top view
	 * does nothing.
	 */
	protected void topLevelGotVisible() {
		View v=flipper.getChildAt(topLevel);
		if (v!=_visibleView) {
			if (_visibleView!=null) {
				if (_visibleView instanceof VisibilityEventInterface) {
					((VisibilityEventInterface)_visibleView).gotInvisible();
				}
			}
			_visibleView=v;
			if (v instanceof VisibilityEventInterface)
				((VisibilityEventInterface)v).gotVisible();
		}
	}
	/**
	 * Shows an OK dialog and returns true for a locked riddle; every caller then aborts.
	 */
	protected boolean checkRiddleLocked(CircuitRiddle riddle){
		if (riddle.controller.isLocked()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(PlayingManager.getInstance().engineActivity);
	        builder.setTitle("");
	        builder.setMessage(Settings.getString("jdp_LockedRiddle"));
	        builder.setPositiveButton(Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	        		dialog.cancel();
	        	}
	        });
	        builder.show();
			
			return true;
		}
		return false;
	}
	/**
	 * Matches exact classes only, so subclasses of ListView or RiddleView are skipped. A plain
	 * ListView's adapter is cast to ArrayAdapter<BagObject>.
	 */
	public void refresh() {
		int nbChildFlipper=flipper.getChildCount();
		for (int index=0;index<nbChildFlipper;index++){
			View v=flipper.getChildAt(index);
			if (v.getClass().equals(ListView.class)) {
				((ArrayAdapter<BagObject>)(((ListView) v).getAdapter())).notifyDataSetChanged();
			}else if (v.getClass().equals(RiddleView.class)) {
				((RiddleView)v).refresh();
			}
		}
	}
	/**
	 * Without a played circuit nothing happens; otherwise the controller may reorder objects
	 * before the bag views redraw.
	 */
	public void objectsChanged() {
		Circuit circuit=PlayingManager.getInstance().playedCircuit;
		if (circuit==null) return;
		circuit.controller.reorderObjectsIfNeeded();
		refreshBagObjectsViews();
	}
	public void refreshBagObjectsViews() {
		int nbChildFlipper=flipper.getChildCount();
		for (int index=0;index<nbChildFlipper;index++){
			View v=flipper.getChildAt(index);
			if (v.getClass().equals(BagObjectsView.class)) {
				((BagObjectsView)v).updateUI();
			}
		}
	}
	public void goldChanged() {
		refreshGold();
	}
	@Override
	protected void updateTopLevel() {
		super.updateTopLevel();
		topLevelGotVisible();
	}
	/**
	 * BagObjectsView lists redraw through their adapters, and HtmlObjectViews refresh themselves;
	 * other views are untouched.
	 */
	public void refreshGold() {
		int nbChildFlipper=flipper.getChildCount();
		for (int index=0;index<nbChildFlipper;index++){
			View v=flipper.getChildAt(index);
			if (v.getClass().equals(BagObjectsView.class)) {
				((ArrayAdapter<BagObject>)(((BagObjectsView)v).bagListView.getAdapter())).notifyDataSetChanged();
			}else if (v.getClass().equals(HtmlObjectView.class)) {
				((HtmlObjectView)v).refresh();
			}
		}
	}
	/**
	 * Each dynamic list has one button tagged "dynamiclist" plus its ID (list 5 uses
	 * dynamiclist5), which lets the click handler find its own button and lets
	 * removeDynamicListsButtons hide it.
	 */
	public void navBarCheckDynamicLists(NavBarView navbar) {
		ArrayList<BagObject> lists=PlayingManager.getInstance().playedCircuit.controller.getDynamicLists();
		if (lists.size()>0) {
			//des listes dynamiques... : on ajoute dans la navbar un bouton "Ajouter à la liste X" ou "enlever".
			//on utilise le bag object visible...
			View currentView= flipper.getCurrentView();
			// Buttons are offered only while an HtmlObjectView is current, acting on the object it
			// shows; any other view hides them.
			if (currentView instanceof HtmlObjectView) {
				for (BagObject list:lists) {
					
					BagObject o=((HtmlObjectView)currentView).getBagObject();
					addDynamicListsButtons(navbar,list,o);
				}
			}else {
				for (BagObject list:lists) {
					removeDynamicListsButtons(navbar,list);
				}
			}
		}
	}
	protected void addDynamicListsButtons(final NavBarView navBar,final BagObject list,final BagObject o) {
		navBar.addImageButton(list.controller.getDynamicListButtonDrawable(o, true), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the toggle, the drawable is requested again so the icon is recomputed for
				// this object.
				DynamicListManager.getInstance().toggleObject(o, list);
				ImageButton button=(ImageButton)navBar.getFirstButtonWithTag("dynamiclist"+list.ID);
				button.setImageDrawable(list.controller.getDynamicListButtonDrawable(o, true));
			}
		},false,false,"dynamiclist"+list.ID);
	}
	
	protected void removeDynamicListsButtons(NavBarView navbar, BagObject list) {
		navbar.showButtonWithTag("dynamiclist"+list.ID, false);
	}
	
	/**
	 * Applies only when options are allowed: the menu button is hidden when the engine activity
	 * reports no menu items, and shown otherwise.
	 */
	public void navBarCheckEmptyMenu(NavBarView navbar) {
		//check that we have at least one option, if not hide options button
		if (canShowNavBarOptions()) {
			if (PlayingManager.getInstance().engineActivity.getMenuItems().size()==0) {
				navbar.hideMenuButton();
			}else {
				navbar.showMenuButton();
			}
		}
	}
	/**
	 * On the map, the home button appears only above the flipper root. Its click hides the map,
	 * shows the home object in the bag fragment and then selects the bag.
	 */
	public void navBarCheckShowHomeButtonOnMap(NavBarView navbar){
		final Circuit c=PlayingManager.getInstance().playedCircuit;
		
		if (c.homeObjectId>0) {
			if (flipper.getDisplayedChild()>0) {
				navbar.addImageButton(Settings.getDrawable("jdp_navbarhomebutton"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PlayingManager.getInstance().engineActivity.hideMap(false);
						PlayingManager.getInstance().engineActivity.getBagFragment().showObject(c.controller.getObjectWithId(c.homeObjectId), true);
						PlayingManager.getInstance().engineActivity.selectBag(false);
					}
				},true,true,"homebutton");
			}else {
				navbar.showButtonWithTag("homebutton", false);
			}

		}
	}
	
	/**
	 * Does nothing while isStable is false. If the stack already holds a view of an object with
	 * the same ID, it pops back to that view. Otherwise the object's controller may return a view
	 * to push; on null, nothing is pushed.
	 */
	public void showObject(BagObject object,boolean animated) {
		if (isStable()) {
			int nbChildFlipper=flipper.getChildCount();
			for (int index=0;index<nbChildFlipper;index++){
				View v=flipper.getChildAt(index);
				if (v instanceof HtmlObjectView) {
					if(((HtmlObjectView)v).getBagObject().ID==object.ID) {
						backToIndex(index,animated);
						return;
					}
				}
			}
			//if we are here, we need to create the view and push !
			View view=object.controller.launchActivityOrGetViewToPush(getActivity());
			if (view!=null) {
				push(view,animated);
			}
		}
	}
	public boolean back() {
		return pop(true);
	}

	
}
