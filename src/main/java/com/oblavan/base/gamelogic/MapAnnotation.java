package com.oblavan.base.gamelogic;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.animation.MarkerAnimator;
import com.oblavan.furetutils.animation.ResizedBitmapDescriptors;
import com.oblavan.utils.Misc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A place shown on the circuit's map: &lt;annotation id title descImage latitude longitude
 * objectId/&gt;. Its callout opens the bag object it points to.
 */
public class MapAnnotation implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int ID;
	public String title = "";
	public String descImage = "";
	public double latitude;
	public double longitude;
	public int objectId = -1;
	public Circuit circuit;
	public boolean toBeHighlighted;
	private transient ArrayList<MapAnnotation> otherAnnotations;

	public MapAnnotation(Circuit circuit)
	{
		this.circuit = circuit;
	}

	/**
	 * Marker icons are at most this many pixels wide or high (48 dip).
	 */
	public static int getMaxPixelsSize()
	{
		return (int) (48 * MeasureUtils.density());
	}

	/**
	 * One annotation per place: those at the same coordinates as an earlier one are grouped in
	 * it (getOtherAnnotations).
	 */
	public static ArrayList<MapAnnotation> addOtherAnnotations(ArrayList<MapAnnotation> annotations)
	{
		ArrayList<MapAnnotation> result = new ArrayList<MapAnnotation>();
		for (MapAnnotation annotation : annotations)
		{
			annotation.otherAnnotations = null;
			MapAnnotation first = null;
			for (MapAnnotation r : result)
				if (r.latitude == annotation.latitude && r.longitude == annotation.longitude)
					first = r;
			if (first == null)
			{
				result.add(annotation);
			}
			else
			{
				if (first.otherAnnotations == null)
					first.otherAnnotations = new ArrayList<MapAnnotation>();
				first.otherAnnotations.add(annotation);
			}
		}
		return result;
	}

	/**
	 * The annotations grouped in this one, or null when it is alone at its place.
	 */
	public ArrayList<MapAnnotation> getOtherAnnotations()
	{
		return otherAnnotations;
	}

	/**
	 * This annotation and those grouped in it.
	 */
	public Iterable<MapAnnotation> getAllAnnotations()
	{
		ArrayList<MapAnnotation> all = new ArrayList<MapAnnotation>();
		all.add(this);
		if (otherAnnotations != null)
			all.addAll(otherAnnotations);
		return all;
	}

	public Location getLocation()
	{
		Location location = new Location("circuit");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/**
	 * Where the annotation is drawn on an offline map (its coordinates).
	 */
	public Location getPointLocation()
	{
		return getLocation();
	}

	public LatLng getLatLng()
	{
		return new LatLng(latitude, longitude);
	}

	/**
	 * Metres from the location.
	 */
	public float getDistance(Location location)
	{
		return getLocation().distanceTo(location);
	}

	/**
	 * The marker: the object marker, in its "seen" form once the object was opened.
	 */
	public MarkerAnimator getMarkerAnimator()
	{
		BagObject object = objectId > 0 ? circuit.controller.getXmlObjectWithId(objectId) : null;
		String name = object != null && object.controller.viewed ? "jdp_objectviewedmarker" : "jdp_objectdefaultmarker";
		Drawable drawable = Settings.getDrawable(name);
		return new MarkerAnimator(null,
				ResizedBitmapDescriptors.getInstance().getBitmaps(name, drawable, getMaxPixelsSize(), getMaxPixelsSize()),
				drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null);
	}

	/**
	 * The callout was tapped: the annotation's object is opened.
	 */
	public void okAction(Context context)
	{
		if (objectId > 0)
			Misc.pushObject(objectId, true, context);
	}
}
