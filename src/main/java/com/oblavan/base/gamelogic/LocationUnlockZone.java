package com.oblavan.base.gamelogic;

import android.location.Location;

/**
 * A place that opens a riddle when the player reaches it (location's accuracy is the radius),
 * with an optional sound and text.
 */
public class LocationUnlockZone
{
	public Location location;
	public int riddleId;
	public String audio;
	public String text;
}
