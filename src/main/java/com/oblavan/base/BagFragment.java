/*
 * Bag screen built on a ViewFlipper stack, with the played circuit's object list at the bottom and
 * objects opened above it. playedCircuitChanged rebuilds the stack, opens the circuit's home
 * object at index 1 if one is set, then opens any object named by the launching intent. It then
 * clears the intent so the same object isn't opened again. Broadcasts routed to event either
 * rebuild the stack or refresh objects and gold. With a home object set, canPop and root treat
 * index 1 as the bottom.
 */
package com.oblavan.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.oblavan.base.components.objects.BagObjectsView;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.gamelogic.CircuitController;
import com.oblavan.furetutils.components.NavBarView;

import java.util.ArrayList;

public class BagFragment extends EngineFlipperFragment {
	
	@Override
	public int getFragmentId() {
		return EngineFlipperFragment.BAG_FRAGMENT_ID;
	}
	
	@Override
	public void initNavBar(NavBarView navBarView) {
		super.initNavBar(navBarView);
	}
	
	protected void updateNavBarButtons(NavBarView navBarView) {
		super.updateNavBarButtons(navBarView);
        updateNavBarBackButtonFirstTab(navBarView);
		navBarCheckShowHomeButton(navBarView);
		navBarCheckDynamicLists(navBarView);
		navBarCheckEmptyMenu(navBarView);
	}
	
	protected boolean CanShowNavBarShowMapButton() {
		// Reads playedCircuit without a null check, so a circuit must be playing; any value above
		// zero shows the button.
		return (PlayingManager.getInstance().playedCircuit.showNavbarMapButton > 0);
	}
	
	// si un objet home est paramétré, on ne peut pas revenir au dessus
    @Override
    public boolean canPop() {
    	// Example: with home at index 1 and an object at 2, displaying 2 can pop but displaying 1
    	// cannot, so the list at index 0 stays out of reach.
    	if (PlayingManager.getInstance().playedCircuit.homeObjectId > 0) {
    		return (flipper.getDisplayedChild() > 1);
    	}
    	
        return super.canPop();
    }
    
	// si un objet home est paramétré, aller à la racine revient à revenir à l'objet home
    @Override
    public boolean root(boolean animate) {
    	if (PlayingManager.getInstance().playedCircuit.homeObjectId > 0) {
    		// Index 1 is where playedCircuitChanged places the home object.
    		return backToIndex(1, animate);
    	}
    	return super.root(animate);
    }
    
	public void showObjectFromRoot(BagObject object, boolean animate) {
		root(false);
		showObject(object, animate);
	}
    
    @Override
    protected void registerReceiver() {
    	super.registerReceiver();
    	
    	// One receiver instance is created once and reused across registrations.
    	if (receiver == null) {
		    receiver = new ActivityReceiver(this);
    	}
    	// On API 26 and above the not-exported flag keeps other apps' broadcasts of these actions
    	// from reaching the receiver.
    	if (Build.VERSION.SDK_INT >= 26) {
    		getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.GOLD_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.GOLD_CHANGED"));
    	}
		if (Build.VERSION.SDK_INT >= 26) {
			getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.OBJECT_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.OBJECT_CHANGED"));
		}
    }
    
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(Settings.getLayoutId("jdp_bag"), container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
		
		// The flipper must be assigned before playedCircuitChanged, which removes and pushes its
		// views.
		flipper = (ViewFlipper)getView().findViewById(Settings.getResourceId("jdp_bagviewflipper"));
		
		checkStartngView();
		
		playedCircuitChanged();
	}

	public void playedCircuitChanged() {
		Circuit playedCircuit = PlayingManager.getInstance().playedCircuit;

		// With no played circuit, the current views are left as they are.
		if (playedCircuit == null) {			
			return;
		}
		
		flipper.removeAllViews();
		
		topLevel = -1;
		
		CircuitController controller = playedCircuit.controller;
		ArrayList<BagObject> objectList = controller.bagObjects;
		
		// Search parameters are reset and objects reordered before BagObjectsView is built, so the
		// new list shows the updated order.
		controller.bagSearchParameters.reset();
		controller.checkHiddenExternalCircuitObjectReference();
		
		controller.reorderObjectsIfNeeded();
		
		BagObjectsView view = new BagObjectsView(getActivity(), objectList);

		// The list view becomes the base of the emptied stack, at index 0.
		backToIndex(0, false);
		push(view, false);

		if (playedCircuit.homeObjectId > 0) {
			showObject(playedCircuit.controller.getObjectWithId(playedCircuit.homeObjectId), false);
		}
		
		int objectId = -1;
		Uri uri = getActivity().getIntent().getData();
		
		// A null URI, a missing parameter or a non-numeric value throws and leaves -1. The int
		// extra is then tried: data "?object_id=12" gives 12, and no data with extra 7 gives 7.
		try {
			objectId = Integer.parseInt(uri.getQueryParameter("object_id"));
		} catch (Exception e) {}
		if (objectId <= 0 && getActivity().getIntent().hasExtra("object_id")) {
			objectId = getActivity().getIntent().getIntExtra("object_id", -1);
		}
		
		if (objectId > 0) {
			showObject(playedCircuit.controller.getObjectWithId(objectId), false);
		}
		
		// Clearing extras and data stops a later rebuild from reopening the same object.
		getActivity().getIntent().replaceExtras(new Bundle());
		getActivity().getIntent().setData(null);
	}
	
	public void event(String type, Intent intent) {
		
		// Any other broadcast type is ignored.
		if (type.equals("com.oblavan.base.PLAYED_CIRCUIT_CHANGED")) {
		
			playedCircuitChanged();
			
		} else if (type.equals("com.oblavan.base.OBJECT_CHANGED")) {
			
			objectsChanged();
			
		} else if (type.equals("com.oblavan.base.GOLD_CHANGED")) {
			
			goldChanged();

		}		
	}
	
	public ArrayList<BagObject> getCurrentlySelectedList() {
		
		BagObjectsView view;
		// On part de la fin...
		for(int i = flipper.getChildCount() - 1; i >= 0; i--) {
			View v = flipper.getChildAt(i);
			
			if (v.getClass().equals(BagObjectsView.class)) {
				ArrayList<BagObject> list = new ArrayList<BagObject>();
				
				view = (BagObjectsView)v;
				
				int size = view.bagListView.getAdapter().getCount();
				
				for(int j=0; j<size; j++) {
					list.add((BagObject)view.bagListView.getAdapter().getItem(j));
				}
				
				return list;
			}
			
		}
		
		return null;
	}	
}
