/*
 * Parses a JSON quiz that describes an image and its tappable zones, maps each tap to the first
 * zone containing it, and keeps green (OK) and red (KO) tap marks. The constructor restores saved
 * marks through `importState` first, then reads the zones, limits and optional sounds.
 * `tapDetected` asks a `ClickableImageDelegate` whether to accept a tap, records the mark, asks
 * the delegate to refresh the marks and plays the matching sound. `exportState` writes the marks
 * in the same two-array layout that `importState` reads.
 */
package com.oblavan.base.components.riddles;

import com.oblavan.base.gamelogic.PointID;
import com.oblavan.furetutils.CircuitFileManager;
import com.oblavan.furetutils.CircuitSounds;
import com.oblavan.furetutils.Point2D;
import com.oblavan.furetutils.Rect2D;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickableImageController {
	/**
	 * For first-time OK and KO taps the delegate returns whether the tap is accepted; retaps of a
	 * green zone and inactive taps are only notified.
	 */
	public interface ClickableImageDelegate {
		public void retappedSameZoneOK(int ZoneIndex, Zone zone, Point2D tapPosition/* x, y */);

		public boolean tappedZoneOKFirstTime(int ZoneIndex, Zone zone, Point2D tapPosition/* x, y */);

		public boolean tappedZoneKO(int ZoneIndex, Zone zone, Point2D tapPosition/* x, y */);

		public void tappedZoneINACTIVE(int ZoneIndex, Zone zone, Point2D tapPosition/* x, y */);

		public void updateMarks();
	}

	/**
	 * Each mark's ID is the zone's index in `zones`, which is how a retap of an already green zone
	 * is recognised.
	 */
	public ArrayList<PointID> greenPositions = new ArrayList<PointID>();
	public ArrayList<PointID> redPositions = new ArrayList<PointID>();

	ArrayList<Zone> zones = new ArrayList<Zone>();
	String type;
	/**
	 * Stays -1 when the quiz has no `maxfails` key; `maxwins` gets a computed default in the
	 * constructor.
	 */
	public int maxfails = -1;
	public int maxwins = -1;
	JSONObject _jsonRoot;

	public String _soundOK = null;
	public String _soundNOK = null;
	public String _soundINACTIVE = null;

	CircuitFileManager circuitFileManager;

	/**
	 * One tappable area made of any number of rectangles, with a role read from its `type` string.
	 */
	public class Zone {
		ArrayList<Rect2D> _rectangles;
		public String showMessageWhenTapped = null;
		public int addPointsWhenTapped = 0;
		int type; /* 0 = neutral 1 = OK , -1 = KO */

		public Zone(JSONObject o) {

			try {
				// Any string other than "OK" or "KO" makes the zone inactive (0); missing
				// `addpoints` or `message` keys keep the defaults.
				String t = o.getString("type");
				if (t.equals("OK"))
					this.type = 1;
				else if (t.equals("KO"))
					this.type = -1;
				else
					this.type = 0;

				if (o.has("addpoints"))
					addPointsWhenTapped = o.getInt("addpoints");
				if (o.has("message"))
					showMessageWhenTapped = o.getString("message");

				_rectangles = new ArrayList<Rect2D>();
				JSONArray rectanglesArray = o.getJSONArray("rectangles");
				for (int i = 0; i < rectanglesArray.length(); i++) {
					JSONObject r = rectanglesArray.getJSONObject(i);

					double x1 = r.getDouble("tlx");
					double y1 = r.getDouble("tly");
					double x2 = r.getDouble("brx");
					double y2 = r.getDouble("bry");
					// Normalises corners given in any order, e.g. `tlx` 10, `tly` 40, `brx` 4,
					// `bry` 20 gives location (4,20), width 6, height 20.
					Point2D location = new Point2D(x1, y1);
					if (location.x > x2)
						location.x = x2;
					if (location.y > y2)
						location.y = y2;
					_rectangles.add(new Rect2D(location, Math.abs(x2 - x1), Math.abs(y2 - y1)));

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * True if any rectangle contains the point; a zone with no rectangles is never hit.
		 */
		public boolean zoneHit(double x, double y) {
			for (Rect2D r : _rectangles) {
				if (r.contains(x, y))
					return true;
			}
			return false;

		}

		public boolean zoneHit(Point2D point) {
			for (Rect2D r : _rectangles) {
				if (r.contains(point))
					return true;
			}
			return false;
		}

		public boolean isZoneOK() {
			return (this.type == 1);
		}

		public boolean isZoneKO() {
			return (this.type == -1);
		}

		public boolean isZoneINACTIVE() {
			return (this.type == 0);
		}

	}

	public ClickableImageController(String jsonQuizz, String jsonState, CircuitFileManager circuitFileManager) {
		importState(jsonState);
		try {
			_jsonRoot = new JSONObject(jsonQuizz);
			type = _jsonRoot.getString("type");
			JSONArray zonesArray = _jsonRoot.getJSONArray("zones");
			for (int i = 0; i < zonesArray.length(); i++) {
				JSONObject z = zonesArray.getJSONObject(i);

				zones.add(new Zone(z));
			}

			if (_jsonRoot.has("maxfails"))
				maxfails = _jsonRoot.getInt("maxfails");

			if (_jsonRoot.has("maxwins"))
				maxwins = _jsonRoot.getInt("maxwins");

			// Also runs when the JSON gives `maxwins` as -1; e.g. 3 OK zones and 2 KO zones give
			// 3.
			if (maxwins == -1) {
				// the total of maxwins = the number of zone OK
				maxwins = 0;
				for (Zone zz : zones) {
					if (zz.isZoneOK())
						maxwins++;
				}
			}

			// Each sound stays null unless its sub-object exists, and it is read from that
			// sub-object's `src`; a null sound is simply not played.
			_soundINACTIVE = null;
			_soundNOK = null;
			_soundOK = null;

			if (_jsonRoot.has("sounds")) {
				JSONObject soundsBlock = _jsonRoot.getJSONObject("sounds");
				if (soundsBlock.has("ok")) {
					_soundOK = soundsBlock.getJSONObject("ok").getString("src");
				}
				if (soundsBlock.has("nok")) {
					_soundNOK = soundsBlock.getJSONObject("nok").getString("src");
				}
				if (soundsBlock.has("inactive")) {
					_soundINACTIVE = soundsBlock.getJSONObject("inactive").getString("src");
				}
			}

			this.circuitFileManager = circuitFileManager;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void playSoundOK() {
		if (_soundOK != null)
			CircuitSounds.playSound(this.circuitFileManager, _soundOK, false);
	}

	protected void playSoundNOK() {
		if (_soundNOK != null)
			CircuitSounds.playSound(this.circuitFileManager, _soundNOK, false);
	}

	protected void playSoundINACTIVE() {
		if (_soundINACTIVE != null)
			CircuitSounds.playSound(this.circuitFileManager, _soundINACTIVE, false);
	}

	public void tapDetected(Point2D tapPosition, ClickableImageDelegate delegate) {

		// Zones are tested in list order and only the first one hit is handled; a tap outside
		// every zone does nothing.
		int ZoneIndex = 0;
		for (Zone zone : this.zones) {
			if (zone.zoneHit(tapPosition)) {

				if (zone.isZoneOK()) {
					// check if this zone was already okay ... if it is the
					// case, replay message only
					int j = 0;
					// Example: if zone 2 is already green, tapping it again only calls
					// `retappedSameZoneOK`, with no new mark and no sound.
					int nGreenPositions = greenPositions.size();
					while (j < nGreenPositions) {
						PointID okPoint = greenPositions.get(j);
						if (ZoneIndex == okPoint.ID) {
							delegate.retappedSameZoneOK(ZoneIndex, zone, tapPosition);
							return;
						}
						j++;
					}

					// An accepted tap adds a mark and plays the OK sound; a refused one plays the
					// inactive sound.
					if (delegate.tappedZoneOKFirstTime(ZoneIndex, zone, tapPosition)) {
						greenPositions.add(new PointID(ZoneIndex, tapPosition.x, tapPosition.y));
						delegate.updateMarks();
						this.playSoundOK();
					} else
						this.playSoundINACTIVE();

				} else if (zone.isZoneKO()) {
					// KO zones have no repeat check, so every accepted tap adds another red mark.
					if (delegate.tappedZoneKO(ZoneIndex, zone, tapPosition)) {
						redPositions.add(new PointID(ZoneIndex, tapPosition.x, tapPosition.y));
						delegate.updateMarks();
						this.playSoundNOK();
					} else
						this.playSoundINACTIVE();
				} else {
					delegate.tappedZoneINACTIVE(ZoneIndex, zone, tapPosition);
					this.playSoundINACTIVE();
				}
				return;
			}
			ZoneIndex += 1;
		}
	}

	public boolean isSimpleImage() {
		return this.type.equals("simple_image");
	}

	public boolean isPanorama() {
		return this.type.equals("panorama");
	}

	/**
	 * Returns the image source `String` for `simple_image`, the whole background `JSONObject` for
	 * `panorama`, and null for other types or on a JSON error.
	 */
	public Object getBackground() {
		try {
			if (isSimpleImage()) {
				return _jsonRoot.getJSONObject("background").getString("imgsrc");
			} else if (isPanorama()) {
				return _jsonRoot.getJSONObject("background");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Expects `[[green points],[red points]]`, each point as `{ID,x,y}`, and returns the parsed
	 * array. Points are appended to the existing lists, and any points read before a parse error
	 * stay added. Null or empty input returns null and changes nothing.
	 */
	public JSONArray importState(String jsonString) {

		if (jsonString == null)
			return null;
		if (jsonString.length() == 0)
			return null;

		try {
			JSONArray parent = new JSONArray(jsonString);

			JSONArray arr = parent.getJSONArray(0);
			for (int i = 0; i < arr.length(); i++) {

				JSONObject jsonPoint = arr.getJSONObject(i);

				PointID p = new PointID(jsonPoint.getInt("ID"), jsonPoint.getDouble("x"), jsonPoint.getDouble("y"));

				greenPositions.add(p);
			}

			arr = parent.getJSONArray(1);
			for (int i = 0; i < arr.length(); i++) {

				JSONObject jsonPoint = arr.getJSONObject(i);

				PointID p = new PointID(jsonPoint.getInt("ID"), jsonPoint.getDouble("x"), jsonPoint.getDouble("y"));

				redPositions.add(p);
			}

			return parent;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Produces the layout `importState` reads, e.g. `[[{"x":12.5,"y":30,"ID":2}],[]]` for one
	 * green mark on zone 2 and no red marks.
	 */
	public String exportState() {

		try {
			JSONArray parent = new JSONArray();

			JSONArray arr = new JSONArray();
			parent.put(arr);
			for (PointID p : greenPositions) {
				JSONObject jsonPoint = new JSONObject();

				jsonPoint.put("x", p.x);
				jsonPoint.put("y", p.y);
				jsonPoint.put("ID", p.ID);

				arr.put(jsonPoint);
			}

			arr = new JSONArray();
			parent.put(arr);
			for (PointID p : redPositions) {
				JSONObject jsonPoint = new JSONObject();

				jsonPoint.put("x", p.x);
				jsonPoint.put("y", p.y);
				jsonPoint.put("ID", p.ID);

				arr.put(jsonPoint);
			}

			return parent.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

}
