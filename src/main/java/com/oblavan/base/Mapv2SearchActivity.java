/*
 * Shows the circuits returned by a search as markers on a Google Map, which sits in a flipper of
 * portal views. onCreate asks for the map asynchronously. onMapReady stores the map, registers
 * this activity in Settings, wires info-window taps, starts a search through refresh and requests
 * location permission. SearchDownloader hands results to setSearchResult, which rebuilds the
 * markers and fills markerData. A tap on an info window opens the single circuit under that
 * marker, or a side menu when several circuits share it. searchPending keeps to one search at a
 * time.
 */
package com.oblavan.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.oblavan.base.components.portal.GameView;
import com.oblavan.base.components.portal.GameViewF2;
import com.oblavan.base.components.portal.GamesView;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.MapAnnotation;
import com.oblavan.base.mapoverlay.AnnotationInfoWindowAdapter;
import com.oblavan.base.network.CircuitSearchable;
import com.oblavan.base.network.SearchDownloader;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.base.system.PermissionsResultInterface;
import com.oblavan.furetutils.animation.ResizedBitmapDescriptors;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.JDPEventLogger;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class Mapv2SearchActivity extends PortalFlipperActivity implements ApplicationNotifiable, CircuitSearchable, OnMapReadyCallback, PermissionsResultInterface {

    /**
     * Set by the first result that reaches the map, so later refreshes never move the camera
     * again.
     */
    protected boolean centered = false;
    /**
     * True from refresh until setSearchResult runs; refresh calls made in between are ignored.
     */
    boolean searchPending = false;
    /**
     * Links each marker now on the map to the circuits grouped under it; cleared together with the
     * map on every result.
     */
    HashMap<Marker, ArrayList<CircuitShort>> markerData;

    protected SearchDownloader searchDownloader;
    private GoogleMap googleMap;

    private RelativeLayout mapContainer;

    private ImageButton recenterOnMyPosition;

    @Override
    public void initNavBar(NavBarView navbar) {

        super.initNavBar(navbar);

        // The circuits button exists only when SHOW_SEARCH is set; it returns this flipper to its
        // root and switches the portal to its search tab.
        if (AppManager.SHOW_SEARCH) {
            navbar.addImageButton(Settings.getDrawable("jdp_navbarcircuits"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Mapv2SearchActivity.this.root(false);
                    Settings.getInstance().portalActivity.selectSearchTab();
                }
            }, true, false, "circuitsbutton");
        }
    }

    @Override
    protected void registerReceiver() {

        super.registerReceiver();

        // The receiver is created once and reused, so a later registration uses the same instance.
        if (receiver == null) {
            receiver = new ActivityReceiver(this);
        }

        // From Android O the overload with flags is used with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps are not delivered; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.LIBRARY_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.LIBRARY_CHANGED"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is handled here; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JDPEventLogger.getInstance().addEvent("Back from map");
        } else {
            return super.onKeyDown(keyCode, event);
        }

        // True when back() consumed the key; false lets the system apply its default back
        // behaviour.
        if (back()) {
            return true;
        }
        // Nothing to do, normal behavior
        return false;
    }

    @Override
    public void openOptionsMenu() {
        JDPEventLogger.getInstance().addEvent("Open options from map");

        Settings.getInstance().portalActivity.openOptionsMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the global reference set in onMapReady, so nothing reaches this activity through
        // Settings after it is destroyed.
        Settings.getInstance().mapv2SearchActivity = null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(Settings.getLayoutId("jdp_mapv2"));

        recenterOnMyPosition = (ImageButton) findViewById(Settings.getResourceId("jdp_mypositionbutton"));
        recenterOnMyPosition.setVisibility(View.GONE);

        MapFragment mapFragment = ((MapFragment) getFragmentManager().findFragmentById(Settings.getResourceId("jdp_mapfragmentv2")));
        // onMapReady runs later; until then googleMap and flipper are null, and push, tryCenter
        // and addMarker all need them.
        mapFragment.getMapAsync(this);

        // Created before any search result can arrive, because onResume and setSearchResult both
        // read it.
        markerData = new HashMap<Marker, ArrayList<CircuitShort>>();

        searchDownloader = new SearchDownloader();

        JDPActivity.activityCreateEndActions(this);
    }

    // ****************************************************************************************************************************************
    // GOOGLE MAPV2
    // ****************************************************************************************************************************************

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        this.googleMap.setInfoWindowAdapter(new AnnotationInfoWindowAdapter(this, null));

        // The activity is published in Settings only once a map exists.
        Settings.getInstance().mapv2SearchActivity = this;

        this.mapContainer = (RelativeLayout) findViewById(Settings.getResourceId("jdp_mapv2container"));

        // The flipper is assigned here and not in onCreate, so push works only after the map is
        // ready.
        this.flipper = (ViewFlipper) this.findViewById(Settings.getResourceId("jdp_mapviewflipper"));

        this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(final Marker marker) {

                // Markers missing from markerData give null and are ignored.
                ArrayList<CircuitShort> cl = getMarkerData(marker);

                if (cl != null) {
                    tapInfoWindow(cl);
                }
            }
        });

        // Starts a search now that the map exists; a result that arrived earlier was dropped by
        // setSearchResult.
        refresh();
        updateNavBarButtons();

        if (this.googleMap == null) {
            // The Google Map is kinda broken, just return
            return;
        }

        // The answer comes back through permissionResult with the same request code.
        Settings.getInstance().portalActivity.permissionsManager.requestLocationPermission(PermissionsManager.MAP_SEARCH_LOCATION_PERMISSION_CODE, this);
    }

    @SuppressLint("MissingPermission")
    protected void activateMapLocation() {
        // Without location permission these calls throw SecurityException; it is only printed, and
        // the map stays without its location layer.
        try {
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        } catch (SecurityException ex) {
            // The Google Map is kinda broken, just return without doing anything.
            ex.printStackTrace();
        }
    }

    @Override
    public void permissionResult(int requestCode, boolean granted) {

        // Any other code, or a refusal, leaves location off; tryCenter then finds no location and
        // keeps retrying.
        if (requestCode == PermissionsManager.MAP_SEARCH_LOCATION_PERMISSION_CODE && granted) {
            activateMapLocation();
        }
    }

    // ****************************************************************************************************************************************
    // END GOOGLE MAPV2
    // ****************************************************************************************************************************************

    public ArrayList<CircuitShort> getMarkerData(Marker marker) {
        // Returns null for a marker that has no entry.
        return this.markerData.get(marker);
    }

    @Override
    public void push(final View fAddView, final boolean fAnimated) {

        // When the map is the visible top view, the push waits for a map snapshot, and the
        // snapshot becomes the animation bitmap; other views push at once.
        if (this.flipper.getChildAt(this.topLevel) == this.mapContainer) {
            this.googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                Bitmap bitmap;

                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    try {
                        setAnimationBitmapBeforeAnimation(mapContainer, snapshot);
                        Mapv2SearchActivity.super.push(fAddView, fAnimated);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            super.push(fAddView, fAnimated);
        }

    }

    protected void goCircuit(CircuitShort cs) {

        boolean pushed = false;
        String authorURL = cs.authorURL;
        // A special link circuit whose authorURL starts with "push:" opens a GamesView named by
        // the rest of the text, e.g. "push:circuitsmenu_generic" gives "circuitsmenu_generic",
        // since "push:" is 5 characters long.
        if (cs.isSpecialLinkCircuit()) {
            // eg : push:circuitsmenu_generic
            if (authorURL.startsWith("push:")) {
                authorURL = authorURL.substring(5);
                pushed = true;
            }
        }

        if (pushed) {
            push(new GamesView(this, null, true, false, authorURL, false, -1, -1, -1), true);
        } else {
            // Every other circuit opens its game view: GameViewF2 when isFuret2() is true,
            // GameView otherwise.
            push(AppManager.getInstance().isFuret2() ? new GameViewF2(this, cs, false, -1, null) : new GameView(this, cs, false, -1, -1, null, false, "", -1), true);
        }
    }

    protected void tapInfoWindow(final ArrayList<CircuitShort> circuits) {

        // An empty cluster does nothing.
        if (circuits.size() == 0) {
            return;
        }

        if (circuits.size() == 1) {

            goCircuit(circuits.get(0));
        } else {

            // With several circuits, after 100 ms a right side menu opens with one item per
            // circuit, and each item calls goCircuit for its circuit.
            this.mapContainer.postDelayed(new Runnable() {

                private SideMenuTabActivity.DrawerMenuItem item;

                public void run() {

                    ArrayList<SideMenuTabActivity.DrawerMenuItem> items = new ArrayList<>();

                    for (final CircuitShort cs : circuits) {
                        items.add(new SideMenuTabActivity.DrawerMenuItem(cs.icon, cs.title, AppManager.OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction() {

                            @Override
                            public void perform() {
                                goCircuit(cs);
                            }
                        }));
                    }

                    Settings.getInstance().getSideMenuActivity().openMenuRight(Settings.getString("jdp_MapSearchCalloutTitle"), items);

                }

            }, 100);

        }
    }

    // **************** THREAD IMPLEMENTATION ****************

    public void refresh() {
        if (this.searchPending == false) {
            this.searchPending = true;
            // The result returns through setSearchResult, which clears searchPending.
            this.searchDownloader.searchOnThread("", true, 1000, this);
        }
    }

    public void tryCenter() {

        // Every 250 ms, the map's own location, if known, centers the camera at zoom 10. When
        // there is none, runOnUiThread calls tryCenter again, which posts a new delayed try, so
        // polling continues until a fix arrives.
        this.mapContainer.postDelayed(new Runnable() {

            public void run() {

                Location l = null;

                if (Mapv2SearchActivity.this.googleMap.isMyLocationEnabled()) {
                    l = Mapv2SearchActivity.this.googleMap.getMyLocation();
                }

                if (l != null) {

                    LatLng center = new LatLng(l.getLatitude(), l.getLongitude());
                    Mapv2SearchActivity.this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 10f));

                } else {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            tryCenter();
                        }
                    });
                }
            }
        }, 250);
    }

    @Override
    public void setSearchResult(ArrayList<CircuitShort> circuits) {

        this.searchPending = false;
        // A result that comes before the map is dropped: onMapReady searches again.
        if (this.googleMap == null) {
            return;
        }

        // Both are cleared together, so the keys of markerData always match the markers shown.
        this.markerData.clear();
        this.googleMap.clear();

        // centered becomes true right away, although the camera moves only once tryCenter finds a
        // location.
        if (this.centered == false) {

            tryCenter();
            this.centered = true;
        }

        // A null result leaves the map empty but still starts the first centering.
        if (circuits == null) {
            return;
        }

        // Cluster circuit with same location
        ArrayList<CircuitShort> clusterBucket = new ArrayList<>();
        int countCircuits = circuits.size();
        // Two Location objects are reused for every distance check instead of being allocated per
        // circuit.
        Location firstLoc = new Location("");
        Location nextLoc = new Location("");
        for (int i = 0; i < countCircuits; i++) {
            CircuitShort cs = circuits.get(i);
            if (clusterBucket.size() > 0) {
                firstLoc.setLatitude(clusterBucket.get(0).latitude);
                firstLoc.setLongitude(clusterBucket.get(0).longitude);
                nextLoc.setLatitude(cs.latitude);
                nextLoc.setLongitude(cs.longitude);
                if (firstLoc.distanceTo(nextLoc) < 1) {
                    clusterBucket.add(cs);
                } else {
                    // add the bucket and create a new
                    addMarker(clusterBucket);
                    clusterBucket = new ArrayList<>();
                    clusterBucket.add(cs);
                }
            } else {
                clusterBucket.add(cs);
            }
        }
        // Flushes the last bucket; with no circuits it is empty and addMarker skips it.
        addMarker(clusterBucket);
    }

    /**
     * Adds one marker for a cluster of circuits, placed at the first circuit's location.
     */
    protected void addMarker(ArrayList<CircuitShort> clusterBucket) {
        if (clusterBucket.size() > 0) {
            CircuitShort refCs = clusterBucket.get(0);
            MarkerOptions marker = new MarkerOptions().position(new LatLng(refCs.latitude, refCs.longitude)).title(Settings.getString("jdp_MapSearchCalloutTitle"))
                .icon(ResizedBitmapDescriptors.getInstance().getBitmaps("jdp_bluemarker", Settings.getDrawable("jdp_bluemarker"), MapAnnotation.getMaxPixelsSize(), MapAnnotation.getMaxPixelsSize()).get(0));
            Marker googleMarker = this.googleMap.addMarker(marker);
            // The returned Marker is the key that onInfoWindowClick uses to find this cluster
            // again.
            this.markerData.put(googleMarker, clusterBucket);
        }
    }

    /* event */

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // A new search runs only when no marker is shown, as on first resume or after a dropped or
        // empty result.
        if (markerData.size() == 0) {
            refresh();
        }
    }

    @Override
    public void event(String eventType, Intent i) {
        // Called from the ActivityReceiver

        if (eventType.equals("com.oblavan.base.LIBRARY_CHANGED")) {

        }
    }
}
