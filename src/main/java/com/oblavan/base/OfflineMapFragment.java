/*
 * Shows the offline map images of the played circuit in an OfflineMapGallery pushed onto this
 * fragment's flipper. init builds the gallery from controller.offlineMaps, with map.asset as
 * background, starting at the previous or the requested index. It runs from onActivityCreated and
 * replaces any earlier gallery. Broadcasts registered in registerReceiver arrive in event, which
 * forwards them to the gallery: annotation refresh, recenter, jump to requested indexes, and pause
 * or resume as the map tab hides or shows.
 */
package com.oblavan.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.oblavan.base.components.imagezoom.OfflineMapGallery;
import com.oblavan.base.data.Circuit;
import com.oblavan.furetutils.components.NavBarView;

import java.util.ArrayList;

public class OfflineMapFragment extends EngineFlipperFragment {

	protected OfflineMapGallery gallery;
	/**
	 * When true, the next mapShown call with a gallery present recenters it and clears the flag.
	 */
	protected boolean requestRecenterWhenMapShown = false;

	@Override
	public int getFragmentId() {
		return OFFLINE_MAP_FRAGMENT_ID;
	}
	
	@Override
	public boolean canShowNavBarRiddlesList() {return AppManager.SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP;}
	@Override
	public boolean canShowNavBarOptions() {return AppManager.SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP;}
	
	@Override
	public void initNavBar(NavBarView navbar) {

		super.initNavBar(navbar);
		navbar.hideMenuButton();// Always hide menu button
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		// The maps button is added only with more than one offline map and a positive
		// canManageMaps; it opens the engine activity's maps menu.
		if (circuit.controller.offlineMaps.size() > 1) {
			if (circuit.canManageMaps > 0) {
				navbar.addImageButton(Settings.getDrawable("jdp_navbarmapsbutton"), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PlayingManager.getInstance().engineActivity.showMapsMenu();
					}
				}, false, false,"mapsbutton");
			}
		}
		updateMapBackButton(navbar);
	}

	@Override
	protected void updateNavBarButtons(NavBarView navBar) {
		super.updateNavBarButtons(navBar);

		navBarCheckShowHomeButtonOnMap(navBar);	 
		navBarCheckDynamicLists(navBar);
		this.updateMapBackButton(navBar);
		super.updateNavBarShowMapButton(navBar);
		
        // At the flipper root the maps button shows and the menu button hides; deeper in the stack
        // it is the reverse.
        if (!canPop()) {
        	navBar.showButtonWithTag("mapsbutton", true);
            navBar.hideMenuButton();
        } else {
        	navBar.showButtonWithTag("mapsbutton", false);
            navBar.showMenuButton();
        }
	}
	
	@Override
	protected void registerReceiver() {

		super.registerReceiver();

		if (receiver == null) {
			receiver = new ActivityReceiver(this);
		}
		
		// Seven actions reach the same receiver on the host activity; from Android O they are
		// registered as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANNOTATIONS_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_RECENTER_INTENT"), Context.RECEIVER_NOT_EXPORTED);
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.OFFLINEMAP_INDEXES_INTENT"), Context.RECEIVER_NOT_EXPORTED);
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_TAB_SHOWN_INTENT"), Context.RECEIVER_NOT_EXPORTED);
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_TAB_HIDDEN_INTENT"), Context.RECEIVER_NOT_EXPORTED);
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.OBJECT_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.GOLD_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANNOTATIONS_CHANGED"));
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_RECENTER_INTENT"));
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.OFFLINEMAP_INDEXES_INTENT"));
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_TAB_SHOWN_INTENT"));
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_TAB_HIDDEN_INTENT"));
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.OBJECT_CHANGED"));
			this.getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.GOLD_CHANGED"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(Settings.getLayoutId("jdp_offlinemap"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init needs getView(), which exists only after onCreateView, so it runs here.
		this.init();
	}

	@Override
	public void onDestroyView() {

		// The gallery is taken off the flipper and destroyed before the view is torn down.
		if (this.gallery != null) {
			flipper.removeView(this.gallery);
			this.gallery.onDestroy();
		}

		super.onDestroyView();
	}

	public void init() {

		// The shown index survives a rebuild: 0 by default, then the old gallery's index, then the
		// first requested index when one is set.
		int currentIndex = 0;

		if (this.gallery != null) {
			currentIndex = this.gallery.getCurrentIndex();
			flipper.removeView(this.gallery);
			this.gallery.onDestroy();
		}

		if(PlayingManager.getInstance().playedCircuit.controller.wantedOfflineMapIndexes != null)
		{
			currentIndex = PlayingManager.getInstance().playedCircuit.controller.wantedOfflineMapIndexes.get(0);
			// The request is consumed, so a later init or event does not apply it again.
			PlayingManager.getInstance().playedCircuit.controller.wantedOfflineMapIndexes = null;
		}

		this.flipper = (ViewFlipper) this.getView().findViewById(Settings.getResourceId("jdp_offlinemapviewflipper"));

		this.checkStartngView();
		
		String background = PlayingManager.getInstance().playedCircuit.controller.map.asset;
		
		// An empty background asset falls back to jdp_offlinemaps_bg.
		if (background.length() <= 0)
		{
			background = "jdp_offlinemaps_bg";
		}

		ArrayList<OfflineMapGallery.OfflineMapGalleryImageDefinition> definitions = new ArrayList<>();

		for (String asset : PlayingManager.getInstance().playedCircuit.controller.offlineMaps) {
			// One gallery image definition per offline map asset, kept in the same order.
			definitions.add(new OfflineMapGallery.OfflineMapGalleryImageDefinition(asset, false, false));
		}

		gallery = new OfflineMapGallery(getActivity(), definitions, background, 2, currentIndex);
		gallery.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Pushed without animation, then any pending recenter is applied.
		this.push(gallery, false);
		mapShown();
	}
	
	public void mapShown() {
		if (requestRecenterWhenMapShown) {
			if (gallery != null) {
				requestRecenterWhenMapShown = false;
				gallery.requestRecenter();
			}
		}
	}
	
	  @Override
	    public void onPause() {
	        
	        // Relies on init having created the gallery before the first pause or resume.
	        gallery.pause(true);
	        
	        super.onPause();
	    }
	    
	    @Override
	    public void onResume() {
	        
	        gallery.pause(false);
	        
	        super.onResume();
	    }

	@Override
	public void event(String eventType, Intent i) {
		// Called from the ActivityReceiver

		if (eventType.equals("com.oblavan.base.ANNOTATIONS_CHANGED")) {
			if (this.gallery != null) {
				this.gallery.annotationsChanged();
			}
		}
		else if (eventType.equals("com.oblavan.base.MAP_RECENTER_INTENT")) {
			if (this.gallery != null) {
				this.gallery.requestRecenter();
			}
		}
		else if (eventType.equals("com.oblavan.base.OFFLINEMAP_INDEXES_INTENT")) 
		{
			// Unlike init, the whole list of requested indexes goes to the gallery, and is then
			// cleared.
			if(PlayingManager.getInstance().playedCircuit.controller.wantedOfflineMapIndexes != null)
			{
				gallery.wantedIndexes(PlayingManager.getInstance().playedCircuit.controller.wantedOfflineMapIndexes);
				PlayingManager.getInstance().playedCircuit.controller.wantedOfflineMapIndexes = null;
			}
		}
		else if (eventType.equals("com.oblavan.base.MAP_TAB_HIDDEN_INTENT")) {
			// Hiding the map tab closes the callout and pauses the gallery; showing the tab
			// resumes it.
			gallery.hideCallout();
			gallery.pause(true);
		}
		else if (eventType.equals("com.oblavan.base.MAP_TAB_SHOWN_INTENT")) {
			gallery.pause(false);
		}
		else if (eventType.equals("com.oblavan.base.OBJECT_CHANGED")) {
		    this.objectsChanged();
		}
		else if (eventType.equals("com.oblavan.base.GOLD_CHANGED")) {
		    this.goldChanged();
		}
	}
	
	// Shows the offline map at the given index.
	public void showMap(final int index)
	{
		// Delegates to the gallery, which must already exist.
		gallery.showMap(index);
	}

	@Override
	protected boolean CanShowNavBarShowMapButton() {
		// The show-map button is never offered on the map fragment itself.
		return false;
	}
}
