/*
 * Shows the played circuit's annotations as Google Map markers inside a view flipper, tracks the
 * user with a location marker, and recentres the camera on request. onActivityCreated prepares the
 * collections and asks for the map asynchronously. onMapReady then wires the click listeners,
 * builds the markers through updateMapAnnotations and turns on location. Once the tiles have
 * loaded, any pending recentre runs and a staggered intro animation adds the remaining markers.
 * event() handles the registered broadcast actions to refresh annotations, recentre, or pause and
 * resume location when the map tab hides or shows. markerData and markerAnims tie each marker to
 * its annotation and animator, and clearOverlays empties both before every rebuild.
 */
package com.oblavan.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.oblavan.base.components.MapContainer;
import com.oblavan.base.components.imagezoom.LocationImageView;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.gamelogic.MapAnnotation;
import com.oblavan.base.mapoverlay.AnnotationInfoWindowAdapter;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.base.system.PermissionsResultInterface;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.animation.MarkerAnimator;
import com.oblavan.furetutils.components.NavBarView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class GameMapFragment extends EngineFlipperFragment implements LocationListener,	OnMapReadyCallback, PermissionsResultInterface {
	/**
	 * Null until onMapReady; goToMyPosition checks for that, while the other methods that draw on
	 * the map expect it to be set already.
	 */
	private GoogleMap googleMap;
	protected LocationManager locationManager;
	/**
	 * Created on the first location fix once the map exists; reset to null by clearOverlays
	 * because googleMap.clear() removes it from the map.
	 */
	Marker locationMarker;
	private MapContainer mapContainer;
	/**
	 * Lookup from a marker to its annotation, used by getData, the click listeners and the intro's
	 * check for already displayed annotations.
	 */
	HashMap<Marker, MapAnnotation> markerData;
	/**
	 * Holds only markers whose animator reports an animation; clearOverlays stops each one before
	 * emptying the map.
	 */
	HashMap<Marker, MarkerAnimator> markerAnims;//activité liées aux markers (animations)
	/**
	 * While true, requestRecenter only records the request and resume() carries it out later.
	 */
	protected Boolean paused = false;
	/**
	 * Kept even when the map is not ready, so updateMapAnnotations can redraw the location marker
	 * after a clear.
	 */
	Location lastLocation;
    /**
     * Last camera target chosen by a recentre; the intro animation measures distances from it to
     * decide which markers appear first.
     */
    LatLng lastRecenterPosition = null;
    /**
     * Set when reading the last known position threw SecurityException;
     * activateLocationAfterPermission then recentres again.
     */
    boolean goToMyPositionRequestedAfterPermisiion = false;
    /**
     * Recorded on info window click so the window can be closed when the map tab is hidden.
     */
    Marker lastInfoWindowMarker = null;

    /**
     * Set only in onMapLoaded; it gates recentring and lets updateMapAnnotations start the intro
     * directly once tiles exist.
     */
    private Boolean googleMapLoaded = false;
	
    private ImageButton recenterOnMyPosition;


	@Override
    public int getFragmentId() {
        return EngineFlipperFragment.MAP_FRAGMENT_ID;
    }

    @Override
    public boolean canShowNavBarRiddlesList() {
        return AppManager.SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP;
    }

    @Override
    public boolean canShowNavBarOptions() {
        return AppManager.SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP;
    }

    @Override
    public void initNavBar(NavBarView navBar) {
        super.initNavBar(navBar);

        // The back button is hidden only when neither a riddle tab nor a bag tab exists and at
        // least one of the three portal parameters asks for it.
        if (
                !PlayingManager.getInstance().engineActivity.hasRiddleTab() &&
                    !PlayingManager.getInstance().engineActivity.hasBagTab()
        ) {
            Boolean mustHideLeftButton = ParamsManager.getInstance().DONT_GO_BACK_TO_PORTAL();
            if (ParamsManager.getInstance().DONT_SHOW_EXIT_TO_PORTAL_BUTTON_IN_NAVBAR()) {
                mustHideLeftButton = true;
            }
            if (ParamsManager.getInstance().DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED()) {
                mustHideLeftButton = true;
            }
            if (mustHideLeftButton) {//masquage bouton
                navBar.hideBackButton();
            }
        }
        // Runs in every case, after the hiding decision above.
        updateMapBackButton(navBar);
    }

    @Override
    protected void updateNavBarButtons(NavBarView navBar) {
        super.updateNavBarButtons(navBar);

        navBarCheckShowHomeButtonOnMap(navBar);
        updateMapBackButton(navBar);
        // At the root view the menu button is hidden only when options are disallowed, and is
        // otherwise left as the superclass set it; with views stacked above the map it is always
        // shown.
        if (!canPop()) {
            // Pas de bouton back

            boolean mustshowSideMenu = canShowNavBarOptions();
            if (!mustshowSideMenu) {
                navBar.hideMenuButton();
            }
        } else {
            navBar.showMenuButton();
        }
    }

	@Override
    protected void registerReceiver() {
    	super.registerReceiver();

    	// One receiver instance is reused for all four filters and across repeated registrations.
    	if (receiver == null) {
    		receiver = new ActivityReceiver(this);
    	}

        // The same four actions are registered in both branches; only the export flag differs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANNOTATIONS_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_RECENTER_INTENT"), Context.RECEIVER_NOT_EXPORTED);
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_TAB_SHOWN_INTENT"), Context.RECEIVER_NOT_EXPORTED);
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_TAB_HIDDEN_INTENT"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANNOTATIONS_CHANGED"));
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_RECENTER_INTENT"));
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_TAB_SHOWN_INTENT"));
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_TAB_HIDDEN_INTENT"));
        }
    }

    
    //géoloc
    private void pause() {
    	// Pausing stops location updates only; markers and the intro animation keep their state.
    	paused = true;
		activateLocation(false);
	}

	private void resume() {
		// Restarting location goes through the permission request, then any recentre deferred
		// while paused is carried out.
		paused = false;
		activateLocation(true);
		checkRecenter();
	}

    @Override
    public void onPause() {
    	// Updates are removed before the superclass pause so no fix arrives afterwards.
    	pause();
        super.onPause();
    }

    @Override
    public void onResume() {
    	resume();
    	super.onResume();
    }

    @Override
    public void onDestroyView() {
    	// Location and marker animations are stopped and the map emptied while the view still
    	// exists.
    	pause();
    	clearOverlays();
    	super.onDestroyView();
    }


    
	//--- LocationListener ----------------------------------
	//-------------------------------------------------------
	//non implémentées
	@Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
    @Override
    public void onProviderEnabled(String provider) {}
    @Override
    public void onProviderDisabled(String provider) {}
    //----
    
    protected void goToMyPosition() {
        // Before the map is ready there is nothing to move; its first load recentres it.
        if (googleMap == null)
            return;
        try {
            // recentrage sur dernière position de l'utilisateur if any, ou position centrale du circuit
            Circuit circuit = PlayingManager.getInstance().playedCircuit;
            Location lastLocation = null;
            // The GPS last known position is tried first, then the network one, and the circuit
            // centre is used when neither exists. A SecurityException means permission is missing:
            // the circuit centre is shown, and the flag makes activateLocationAfterPermission retry
            // once permission is granted.
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (lastLocation == null && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                // sinon on essaye sur le réseau
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            LatLng position;
            if (lastLocation != null) {
                position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            } else {
                position = new LatLng(circuit.latitude, circuit.longitude);
            }
            // Stored so the next intro animation adds the markers near this point first.
            lastRecenterPosition = position;
            // Zoom level 10 is used for both the user's position and the circuit centre.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 10));
            // A successful recentre cancels any retry pending from a permission failure.
            goToMyPositionRequestedAfterPermisiion = false;
        } catch (SecurityException e) {
            e.printStackTrace();
            Circuit circuit = PlayingManager.getInstance().playedCircuit;
            // Same fallback as when no position is known: the circuit centre at zoom 10.
            lastRecenterPosition = new LatLng(circuit.latitude, circuit.longitude);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastRecenterPosition, 10));
            goToMyPositionRequestedAfterPermisiion = true;//on réessaiera après obtention de la permission

        }
    }

    /**
	 * recentrage/zoom de la carte sur les annotations surlignés
	 *
	 */
	public void setAnnotationsRegion() {
	    Circuit circuit = PlayingManager.getInstance().playedCircuit;

	    // With highlighted annotations the camera fits their bounds; without any, it falls back to
	    // the user's position or the circuit centre.
	    if (circuit.controller.hasHighlitedAnnoations()) {
		    LatLngBounds latLngBounds = circuit.controller.getHighlightedAnnoationsOrAllBounds(0.025, false);
		    // When no bounds come back the camera stays where it is and lastRecenterPosition is
		    // unchanged.
		    if (latLngBounds != null) {
                lastRecenterPosition = latLngBounds.getCenter();
                // 50 dip of padding is converted to pixels so markers at the bounds edge are not
                // clipped.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, MeasureUtils.dipToPixel(50)));
            }
        } else {
	        goToMyPosition();
        }
	}

    @Override
    public void push(final View fAddView, final boolean fAnimated) {
        // When the map is the visible top view, the push waits for an asynchronous map snapshot,
        // so the new view appears only once the callback runs.
        if (flipper.getChildAt(topLevel) == mapContainer) {//si on empile la tabview sur la map
            //on utilise un snapshot de la map comme image d'animation

            GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    try {
                        setAnimationBitmapBeforeAnimation(mapContainer, snapshot);
                        GameMapFragment.super.push(fAddView, fAnimated);
                    } catch (Exception e) {
                        // If preparing the snapshot or pushing throws, the error is printed and
                        // the view is not pushed.
                        e.printStackTrace();
                    }
                }
            };

            googleMap.snapshot(callback);
        } else {
            super.push(fAddView, fAnimated);
        }
    }

    

    /**
     * création de la vue
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
	
		return inflater.inflate(Settings.getLayoutId("jdp_mapv2"), parent, false);
	}

    /**
	 * initialisation de la vue et de la map
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	
	    // Created here, before the map is ready, because clearOverlays and stopMarkerIntroAnim use
	    // them on every annotation update.
	    markerData = new HashMap<>();
	    markerAnims = new HashMap<>();
	    annotationsToAddToMap = new ArrayList<>();
	    closeAnnotationsToAddToMap = new ArrayList<>();

	    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

	    flipper = (ViewFlipper) getView().findViewById(Settings.getResourceId("jdp_mapviewflipper"));
	    checkStartngView();
	
	    recenterOnMyPosition = (ImageButton) getView().findViewById(Settings.getResourceId("jdp_mypositionbutton"));
	    recenterOnMyPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMyPosition();
            }
        });

	    // map
	
	    //sinon on cherche le fragment dans le fragment manager parent
	    int resourceId = Settings.getResourceId("jdp_mapfragmentv2");
	    // The map fragment is looked up in the child fragment manager first, then in the parent
	    // one; the cast and getMapAsync expect one of them to find it.
	    MapFragment fragment = (MapFragment) getChildFragmentManager().findFragmentById(resourceId);
	    if (fragment == null) {
	        fragment = (MapFragment) getFragmentManager().findFragmentById(resourceId);
	    }
	    // The map arrives later in onMapReady, where markers, listeners and location are set up.
	    fragment.getMapAsync(this);

	}

    /**
     * @param status: activer ou désactiver la géoloc
     */
    private void activateLocation(boolean status){
        if (locationManager != null) {
            // Disabling removes updates at once; enabling only asks for permission, and
            // registration happens in permissionResult when it is granted.
            if (status == false){
                locationManager.removeUpdates(this);
            } else {
                // With no engine activity nothing is requested and location stays off.
                if (PlayingManager.getInstance().engineActivity != null) {
                    PlayingManager.getInstance().engineActivity.permissionsManager.requestLocationPermission(PermissionsManager.GAME_MAP_LOCATION_PERMISSION_CODE, this);
                }
            }
        }
    }

    /**
     * résultat de la demande de permission de localisation
     */
    @Override
    public void permissionResult(int requestCode, boolean isPositive) {
        // A refusal or another request code leaves location off and shows no location marker.
        if (requestCode == PermissionsManager.GAME_MAP_LOCATION_PERMISSION_CODE) {
            if (isPositive) {
                activateLocationAfterPermission();
            }
        }
    }


    protected void activateLocationAfterPermission() {
        //on s'enregistre pour les mises à jour de position (géoloc)
        try {
            //réseau
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                // Zero minimum time and distance asks for every update the network provider sends.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            }
            //gps
            Location location = null;
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

                //location actuelle pour rafraichissement instantané
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            //fallback if gps location fails/not here yet
            if (location == null) {
                // The network provider's last known position is used when GPS is absent or has no
                // fix yet.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                // Places the location marker at once instead of waiting for the first update.
                onLocationChanged(location);
            }
            // Repeats the recentre that failed earlier for lack of permission.
            if (goToMyPositionRequestedAfterPermisiion){
                goToMyPosition();
            }
        } catch (SecurityException e) {
            e.printStackTrace();

        }
    }

    protected void clearOverlays() {
    	// Sets the stop flag first so a scheduled intro tick returns instead of adding markers to
    	// the cleared map.
    	stopMarkerIntroAnim();
    	//animations
		for (Marker marker : markerAnims.keySet()) {
			markerAnims.get(marker).stop();
		}
		markerAnims.clear();

		if (googleMap != null) {
			// Removes every marker, including locationMarker, which is why it is reset below.
			googleMap.clear();
		}

		markerData.clear();
		locationMarker = null;

    }

    /**
     * Full list from the last updateMapAnnotations; each intro start copies it into the queue.
     */
    ArrayList<MapAnnotation> overlayItems;
    /**
     * Queue of annotations still waiting for a marker during the intro; addMarker removes each one
     * it places.
     */
    ArrayList<MapAnnotation> annotationsToAddToMap;
    /**
     * Subset of the queue within 100 km of the intro centre, drained before the rest.
     */
    ArrayList<MapAnnotation> closeAnnotationsToAddToMap;

	int markerIntroAnimIndex = 0;
    /**
     * Checked by markerIntroAnimLoop at each tick; reset by startMarkerIntroAnim.
     */
    Boolean stopMarkerIntroAnimRequest = false;
    /**
     * True while a delayed start or a loop tick is scheduled, so a second start refills the queue
     * without scheduling another loop.
     */
    Boolean markerIntroPostDelayedPending = false;
	/**
	 * Reused holder for the intro centre so distances can be measured with Location-based calls.
	 */
	protected Location mapCenterForIntroAnimation = new Location(LocationManager.GPS_PROVIDER);


	protected void updateMapAnnotations(Circuit circuit) {
		// google maps

		clearOverlays();

		// Markers are rebuilt when there are filtered annotations or when location is available
		// for the location marker.
		if (circuit.controller.getFilteredMapAnnotationsCount() > 0 || locationManager != null) {
			//il y a des annotations ou un gestionnaire de localisation
			ArrayList<MapAnnotation> annotations = circuit.controller.getFilteredMapAnnotations();
            // regroupement d'annotations avec les mêmes coordonnées
            if (ParamsManager.getInstance().OFFLINE_MAPS_REGROUP_ANNOTATIONS_SAME_COORDINATE()) {
                // When regrouping is on, annotations sharing coordinates are merged so one marker
                // stands for the group, opened by the marker click listener.
                annotations = MapAnnotation.addOtherAnnotations(annotations);
            }
			overlayItems = annotations;


            // affichage des annotations
			for (MapAnnotation mapAnnotation : annotations) {
				// Only highlighted annotations get a marker immediately; the rest are added by the
				// intro animation.
				if (mapAnnotation.toBeHighlighted) {
                    addMarker(mapAnnotation);
                }
			}


            // Before tiles load, onMapLoaded starts the intro instead.
            if (googleMapLoaded) {
                startMarkerIntroAnim();
            }

            if (locationManager != null) {
                // affichage du pointeur de localisation si on l'a déjà
                Location location = lastLocation;
                if (location != null) {
                    // Redraws the location marker that clearOverlays removed, using the last fix.
                    onLocationChanged(location);
                }

            }


		}
	}

    protected void stopMarkerIntroAnim() {
        markerIntroAnimIndex = 0;
        // The scheduled runnable is not cancelled; the loop sees the flag on its next tick and
        // stops.
        stopMarkerIntroAnimRequest = true;
        annotationsToAddToMap.clear();
        closeAnnotationsToAddToMap.clear();
    }

    protected void initBeforeIntroAnim() {
        // The intro is centred on the last recentre target, or the current camera target when none
        // has been chosen yet.
        LatLng center = lastRecenterPosition;
        if (center == null) {
            center = googleMap.getCameraPosition().target;
        }
        mapCenterForIntroAnimation.setLatitude(center.latitude);
        mapCenterForIntroAnimation.setLongitude(center.longitude);

        ArrayList<MapAnnotation> alreadyMarkerAnnotations = new ArrayList<>();
        for (Marker marker: markerData.keySet()) {
            alreadyMarkerAnnotations.add(markerData.get(marker));
        }

        ArrayList<MapAnnotation> annotationsToRemove = new ArrayList<>();
        closeAnnotationsToAddToMap.clear();
        for (MapAnnotation annotation: annotationsToAddToMap) {
            // For example, an annotation 40 km from the centre joins the close list and one 150 km
            // away waits in the main queue.
            if (annotation.getDistance(mapCenterForIntroAnimation) < 100000) {//100km
                closeAnnotationsToAddToMap.add(annotation);
            }
            for (MapAnnotation annotationDisplayed: alreadyMarkerAnnotations) {
                // annotation déjà affichée à moins de 20 m
                if (annotation.getDistance(annotationDisplayed.getLocation()) < 20) {
                    annotationsToRemove.add(annotation);
                }
            }
        }
        for (MapAnnotation annotationToRemove: annotationsToRemove) {
            annotationsToAddToMap.remove(annotationToRemove);
            closeAnnotationsToAddToMap.remove(annotationToRemove);
        }
    }

    protected void startMarkerIntroAnim() {
        stopMarkerIntroAnimRequest = false;
        markerIntroAnimIndex = 0;
        annotationsToAddToMap.clear();
        annotationsToAddToMap.addAll(overlayItems);
        // With a loop already pending, the queue is only refilled and filtered, and the running
        // loop consumes it.
        if (!markerIntroPostDelayedPending) {
            markerIntroPostDelayedPending = true;

            // The first marker appears 1500 ms after the start, then one every 10 ms.
            mapContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initBeforeIntroAnim();
                    markerIntroAnimLoop();
                }
            }, 1500);
        } else {
            initBeforeIntroAnim();
        }
    }

    protected void markerIntroAnimLoop() {
        // Clearing the pending flag lets the next start schedule a fresh loop.
        if (stopMarkerIntroAnimRequest) {
            markerIntroPostDelayedPending = false;
            return;
        }

        if (annotationsToAddToMap.size() == 0) {
            markerIntroPostDelayedPending = false;
            return;
        }

        // Takes the last close annotation first, then the last of the rest; for example, 30 queued
        // with 5 close gives 5 close markers, then 25 others, over about 300 ms.
        if (closeAnnotationsToAddToMap.size() > 0) {
            MapAnnotation mapAnnotation = closeAnnotationsToAddToMap.get(closeAnnotationsToAddToMap.size() - 1);
            addMarker(mapAnnotation);
        } else {
            MapAnnotation mapAnnotation = annotationsToAddToMap.get(annotationsToAddToMap.size() - 1);
            addMarker(mapAnnotation);
        }




        markerIntroAnimIndex++;
        // Each tick adds one marker, and addMarker shrinks the queue by one, so the loop ends when
        // the queue is empty.
        mapContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                markerIntroAnimLoop();
            }
        }, 10);

    }

    protected void addMarker(MapAnnotation mapAnnotation) {

        LocationImageView draw = new LocationImageView(getActivity(), mapAnnotation.getPointLocation());


        // The annotation's animator supplies the first icon and is then bound to the new marker.
        MarkerAnimator anim = mapAnnotation.getMarkerAnimator();

        MarkerOptions markerOpt = new MarkerOptions().position(mapAnnotation.getLatLng()).icon(anim.getInitialBitmapDescriptor());
        Marker marker = googleMap.addMarker(markerOpt);

        anim.setMarker(marker);

        if (anim.isAnimation()) {
            //si le marqueur est animé
            // stop de l'animateur précédent
            if (markerAnims.containsKey(marker)) {
                markerAnims.get(marker).stop();
            }

            // Only animated markers are started and tracked, so clearOverlays can stop them later.
            anim.start(getActivity());

            markerAnims.put(marker, anim);
        }

        markerData.put(marker, mapAnnotation);

        // Removing from both queues keeps markers added outside the intro, such as highlighted
        // ones, from being added again by a running loop.
        annotationsToAddToMap.remove(mapAnnotation);
        closeAnnotationsToAddToMap.remove(mapAnnotation);
    }

    /**
     * mise à jour des annotations
     */

	public void annotationsChanged() {
		updateMapAnnotations(PlayingManager.getInstance().playedCircuit);
	}

	/**
	 * annotations, recentrage, affichage/masquage de l'onglet map
	 */
	@Override
	public void event(String action, Intent intent) {
		// Dispatches on the action names of the registered broadcasts.
		if (action.equals("com.oblavan.base.ANNOTATIONS_CHANGED")) {
			// annotations
			annotationsChanged();
		} else if (action.equals("com.oblavan.base.MAP_RECENTER_INTENT")) {
			// recentrage
			requestRecenter();
		} else if (action.equals("com.oblavan.base.MAP_SET_MAP_ANNOTATIONS_REGION_INTENT")) {
			// recentrage sur les annotations
			setAnnotationsRegion();
        } else if (action.equals("com.oblavan.base.MAP_TAB_HIDDEN_INTENT")) {
            // on ferme tout si besoin
            if (lastInfoWindowMarker != null) {
                // An open info window is closed before location is paused for the hidden tab.
                lastInfoWindowMarker.hideInfoWindow();
            }
            pause();
        } else if (action.equals("com.oblavan.base.MAP_TAB_SHOWN_INTENT")) {
            resume();
		}
	}

    protected void checkRecenter() {
        // A recentre waits until tiles have loaded and one has been requested.
        if (googleMapLoaded && needRecenter)
            recenterActually();
    }

	protected void recenterActually() {
		// Cleared first so only one recentre happens per request.
		needRecenter = false;

		// zoom sur les annotations surlignées, sinon sur le user
		setAnnotationsRegion();
	}

	/**
	 * Starts true so the first map load recentres the camera.
	 */
	private Boolean needRecenter = true;

	public void requestRecenter() {
		needRecenter = true;
		// While paused the request is kept and resume() performs it.
		if (!paused){
			checkRecenter();
		}
	}

	public MapAnnotation getData(Marker marker) {
		// Returns null for markers not created by addMarker, such as the location marker.
		return markerData.get(marker); 
	}

    /**
     * intialise les callbacks
     * appelé dès que la map est dispo
     * @param map
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        try {
            // The built-in my-location layer stays off; locationMarker is drawn instead.
            googleMap.setMyLocationEnabled(false);
        } catch (SecurityException e) {
            e.printStackTrace();

        }

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setInfoWindowAdapter(new AnnotationInfoWindowAdapter(getActivity(), this));
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            lastInfoWindowMarker = marker;

            MapAnnotation mapAnnotation = getData(marker);
            // Clicks on markers without an annotation, such as the location marker, do nothing.
            if (mapAnnotation == null) {
                return;
                } else {
                //on amène l'utilisateur vers l'action liées à l'annotation
                mapAnnotation.okAction(getActivity());
                }
             }
        });

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                final MapAnnotation a = getData(marker);
                // A grouped marker opens the right side menu after 100 ms, listing every
                // annotation in the group with its own action; returning true skips the default
                // camera move and info window.
                if (a != null && a.getOtherAnnotations() != null) {

                    mapContainer.postDelayed(new Runnable() {
                        private SideMenuTabActivity.DrawerMenuItem item;
                        @Override
                        public void run() {
                            ArrayList<SideMenuTabActivity.DrawerMenuItem> items = new ArrayList<>();
                            for (final MapAnnotation mapAnnotation : a.getAllAnnotations()) {

                                // An annotation with an empty image name gets the default bag
                                // icon.
                                SideMenuTabActivity.DrawerMenuItem item = new SideMenuTabActivity.DrawerMenuItem(
                                        mapAnnotation.descImage.length() == 0?
                                                "jdp_defaultbagicon":
                                                mapAnnotation.descImage,
                                        mapAnnotation.title, AppManager.OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction() {
                                                    @Override
                                                    public void perform() {
                                                        mapAnnotation.okAction(mapContainer.getContext());
                                                    }
                                                }
                                );

                                items.add(item);
                            }
                            Settings.getInstance().getSideMenuActivity().openMenuRight(Settings.getString("jdp_MapSearchCalloutTitle"), items);
                        }
                    }, 100);

                    return true;
                }
                return false;
            }
        });


        // View
        mapContainer = (MapContainer) getView().findViewById(Settings.getResourceId("jdp_mapv2container"));

        // init map content
        Circuit circuit = PlayingManager.getInstance().playedCircuit;
        updateMapAnnotations(circuit);

        // géoloc aussi!
        activateLocation(true);

        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Marks tiles as ready, then runs the pending recentre before starting the intro,
                // so markers are ordered from the new centre.
                googleMapLoaded = true;
                checkRecenter();

                startMarkerIntroAnim();
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {

        // Stored before the map check so the fix can be reused once the map exists.
        lastLocation = location;

        if (googleMap == null) {
            //map pas encore prête
            return;
        }

        if (locationMarker == null) {
            // The icon is anchored at its centre so it sits on the exact position.
            locationMarker = googleMap.addMarker(
                    new MarkerOptions()
                            .position(new LatLng(location.getLatitude() , location.getLongitude()))
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(Settings.getDrawableId("jdp_playerlocation")))
            );
        }
        // Moves the existing marker on each update; when it has just been created this repeats the
        // same position.
        locationMarker.setPosition(new LatLng(location.getLatitude() , location.getLongitude()));
    }
}
