package com.oblavan.base.gamelogic;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.F3Player;
import com.oblavan.base.data.F3Role;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The player's progress on a circuit: the bag, the gold, the riddle being played, the user
 * parameters and the server flags, with the circuit-wide game rules.
 */
public class CircuitController
{
	public static class Gold implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public int value;
	}

	/** What is searched in the bag; the bag screen clears it when it is rebuilt. */
	public static class BagSearchParameters
	{
		public String keyword = "";

		public void reset()
		{
			keyword = "";
		}
	}

	/** The offline maps' background image (a file of the circuit, "" for the default). */
	public static class MapDefinition
	{
		public String asset = "";
	}

	private final Circuit circuit;

	public int updateAvailable;
	public boolean playBlockedByServer;
	public int f3PlayerId = -1;
	public HashMap<String, Integer> circuitJoinIds = new HashMap<String, Integer>();
	public boolean helMenuReminderShown;
	public CircuitRiddle lastPlayedRiddle;
	public CircuitRiddle lastRiddleAutoLaunch;
	public ArrayList<UserParameter> parameters = new ArrayList<UserParameter>();
	public Gold gold = new Gold();
	public ArrayList<BagObject> bagObjects = new ArrayList<BagObject>();
	public BagSearchParameters bagSearchParameters = new BagSearchParameters();
	public ArrayList<String> offlineMaps = new ArrayList<String>();
	public ArrayList<Integer> wantedOfflineMapIndexes = null;
	public MapDefinition map = new MapDefinition();
	private boolean bagFilled;

	public CircuitController(Circuit circuit)
	{
		this.circuit = circuit;
	}

	/**
	 * Sets up the state a circuit starts with: the objects marked inBag are in the bag, and the
	 * offline maps are the circuit's files under offlinemaps/. Saved progress read afterwards
	 * replaces the bag.
	 */
	public void init()
	{
		if (!bagFilled)
		{
			bagFilled = true;
			bagObjects.clear();
			for (BagObject object : circuit.objects)
				if (object.inBag == 1)
					bagObjects.add(object);
		}
		offlineMaps.clear();
		for (String file : circuit.fileDownloads)
			if (file.startsWith("offlinemaps/"))
				offlineMaps.add(file);
	}

	/**
	 * A circuit whose riddles are all locked opens its first one.
	 */
	public void checkOneRiddleUnlocked()
	{
		for (CircuitRiddle riddle : circuit.riddles)
			if (!riddle.controller.isLocked())
				return;
		if (circuit.riddles.size() > 0)
			circuit.riddles.get(0).controller.unlock();
	}

	public boolean isTopColorDefault()
	{
		return circuit.topColor == 0;
	}

	public CircuitRiddle getRiddleWithId(int riddleId)
	{
		for (CircuitRiddle riddle : circuit.riddles)
			if (riddle.ID == riddleId)
				return riddle;
		return null;
	}

	/**
	 * An object the player has in the bag, or null.
	 */
	public BagObject getObjectWithId(int objectId)
	{
		for (BagObject object : bagObjects)
			if (object.ID == objectId)
				return object;
		return null;
	}

	/**
	 * Any object of the circuit, in the bag or not.
	 */
	public BagObject getXmlObjectWithId(int objectId)
	{
		for (BagObject object : circuit.objects)
			if (object.ID == objectId)
				return object;
		return null;
	}

	/**
	 * Puts an object in the bag (once).
	 */
	public void addObjectToBag(BagObject object)
	{
		if (object != null && getObjectWithId(object.ID) == null)
			bagObjects.add(object);
	}

	public UserParameter getUserParameter(String name)
	{
		for (UserParameter parameter : parameters)
			if (parameter.name.equals(name))
				return parameter;
		return null;
	}

	public void addGold(int amount)
	{
		gold.value += amount;
	}

	public int getGoldAmount()
	{
		return gold.value;
	}

	/**
	 * The word for gold for this count: "gold piece" for one, "gold pieces" for more.
	 */
	public String getGoldCustomText(int count)
	{
		return Settings.getString(count == 1 ? "jdp_OneGoldPiece" : "jdp_ManyGoldPiece");
	}

	/**
	 * On a replay, the riddle after this one (in the circuit's order) becomes the one played.
	 */
	public void jumpHistoryNext(CircuitRiddle riddle)
	{
		int index = circuit.riddles.indexOf(riddle);
		if (index >= 0 && index + 1 < circuit.riddles.size())
			lastPlayedRiddle = circuit.riddles.get(index + 1);
	}

	/**
	 * The object that helps with the answer (an object whose helpAnswerId is that answer).
	 */
	public BagObject getAnswerHelpObject(int answerId)
	{
		for (BagObject object : circuit.objects)
			if (object.helpAnswerId == answerId)
				return object;
		return null;
	}

	/**
	 * A race (raceEnd, seconds since 1970, in the circuit) is over once that time has passed.
	 */
	public boolean isRaceOver()
	{
		return circuit.raceEnd > 0 && System.currentTimeMillis() / 1000 > circuit.raceEnd;
	}

	public String getRaceOverText()
	{
		return Settings.getString("jdp_RaceOver");
	}

	/**
	 * Takes over the progress of the previous version of the circuit (after an update).
	 */
	public void copyState(Circuit old)
	{
		if (old == null)
			return;
		CircuitController oldController = old.controller;
		f3PlayerId = oldController.f3PlayerId;
		circuitJoinIds = oldController.circuitJoinIds;
		helMenuReminderShown = oldController.helMenuReminderShown;
		parameters = oldController.parameters;
		gold.value = oldController.gold.value;
		bagObjects.clear();
		for (BagObject object : oldController.bagObjects)
			addObjectToBag(getXmlObjectWithId(object.ID));
		bagFilled = true;
		for (CircuitRiddle riddle : circuit.riddles)
		{
			CircuitRiddle oldRiddle = oldController.getRiddleWithId(riddle.ID);
			if (oldRiddle != null)
				riddle.controller.copyState(oldRiddle);
		}
		for (BagObject object : circuit.objects)
		{
			BagObject oldObject = oldController.getXmlObjectWithId(object.ID);
			if (oldObject != null)
				object.controller.copyState(oldObject);
		}
		if (oldController.lastPlayedRiddle != null)
			lastPlayedRiddle = getRiddleWithId(oldController.lastPlayedRiddle.ID);
	}

	/**
	 * Marks every object in the bag as already seen.
	 */
	public void setBagObjectsViewed()
	{
		for (BagObject object : bagObjects)
			object.controller.viewed = true;
	}

	public void save()
	{
		Settings.getInstance().saveCircuitProgress(circuit);
	}

	/**
	 * Highlights on the map the annotations linked to the object (all others are no longer
	 * highlighted).
	 */
	public void highlightAnnotations(BagObject object, List<MapAnnotation> others)
	{
		for (MapAnnotation annotation : circuit.annotations)
			annotation.toBeHighlighted = object != null && annotation.objectId == object.ID;
	}

	/**
	 * The role of the player this copy of the team circuit belongs to, or null.
	 */
	public F3Role f3Role()
	{
		for (F3Player player : circuit.players)
		{
			if (player.ID == f3PlayerId)
			{
				for (F3Role role : circuit.roles)
					if (role.ID == player.roleID)
						return role;
			}
		}
		return null;
	}

	/**
	 * A team circuit is one with players.
	 */
	public boolean isFuret3()
	{
		return circuit.players.size() > 0;
	}

	public boolean hasHighlitedAnnoations()
	{
		for (MapAnnotation annotation : circuit.annotations)
			if (annotation.toBeHighlighted)
				return true;
		return false;
	}

	/**
	 * The bounds of the highlighted annotations (of all shown ones when none is highlighted, or
	 * always with onlyAll), widened by margin degrees; null without annotations.
	 */
	public LatLngBounds getHighlightedAnnoationsOrAllBounds(double margin, boolean onlyAll)
	{
		ArrayList<MapAnnotation> chosen = new ArrayList<MapAnnotation>();
		if (!onlyAll)
			for (MapAnnotation annotation : getFilteredMapAnnotations())
				if (annotation.toBeHighlighted)
					chosen.add(annotation);
		if (chosen.isEmpty())
			chosen = getFilteredMapAnnotations();
		if (chosen.isEmpty())
			return null;
		double south = 90, north = -90, west = 180, east = -180;
		for (MapAnnotation annotation : chosen)
		{
			south = Math.min(south, annotation.latitude);
			north = Math.max(north, annotation.latitude);
			west = Math.min(west, annotation.longitude);
			east = Math.max(east, annotation.longitude);
		}
		return new LatLngBounds(new LatLng(south - margin, west - margin), new LatLng(north + margin, east + margin));
	}

	/**
	 * The annotations shown on the map: those without object, and those whose object is in
	 * the bag.
	 */
	public ArrayList<MapAnnotation> getFilteredMapAnnotations()
	{
		ArrayList<MapAnnotation> result = new ArrayList<MapAnnotation>();
		for (MapAnnotation annotation : circuit.annotations)
			if (annotation.objectId <= 0 || getObjectWithId(annotation.objectId) != null)
				result.add(annotation);
		return result;
	}

	public int getFilteredMapAnnotationsCount()
	{
		return getFilteredMapAnnotations().size();
	}

	public ArrayList<BagObject> getDynamicLists()
	{
		ArrayList<BagObject> lists = new ArrayList<BagObject>();
		for (BagObject object : circuit.objects)
			if (object.type == BagObjectController.TYPE_DYNAMIC_LIST)
				lists.add(object);
		return lists;
	}

	/**
	 * Keeps the bag in the circuit's order of objects.
	 */
	public void reorderObjectsIfNeeded()
	{
		ArrayList<BagObject> ordered = new ArrayList<BagObject>();
		for (BagObject object : circuit.objects)
			if (bagObjects.contains(object))
				ordered.add(object);
		bagObjects.clear();
		bagObjects.addAll(ordered);
	}

	/**
	 * Drops from the bag any object the circuit no longer has.
	 */
	public void checkHiddenExternalCircuitObjectReference()
	{
		for (int i = bagObjects.size() - 1; i >= 0; i--)
			if (!circuit.objects.contains(bagObjects.get(i)))
				bagObjects.remove(i);
	}

	/**
	 * A game's steps are drawn with the circuit's qpbar0/1/2.png files when it ships them.
	 */
	public boolean hasQuantumProgressBar()
	{
		return circuit.fileDownloads.contains("qpbar0.png");
	}

	public ArrayList<Drawable> getQuantumProgressBarDrawables()
	{
		ArrayList<Drawable> drawables = new ArrayList<Drawable>();
		for (int i = 0; i < 3; i++)
			drawables.add(Settings.getInstance().getCircuitDrawable(circuit, "qpbar" + i + ".png"));
		return drawables;
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeInt(1);
		out.writeInt(updateAvailable);
		out.writeBoolean(playBlockedByServer);
		out.writeInt(f3PlayerId);
		out.writeBoolean(helMenuReminderShown);
		out.writeInt(gold.value);
		out.writeInt(lastPlayedRiddle != null ? lastPlayedRiddle.ID : -1);
		out.writeInt(bagObjects.size());
		for (BagObject object : bagObjects)
			out.writeInt(object.ID);
		out.writeObject(circuitJoinIds);
		out.writeObject(parameters);
	}

	@SuppressWarnings("unchecked")
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		in.readInt();
		updateAvailable = in.readInt();
		playBlockedByServer = in.readBoolean();
		f3PlayerId = in.readInt();
		helMenuReminderShown = in.readBoolean();
		gold.value = in.readInt();
		lastPlayedRiddle = getRiddleWithId(in.readInt());
		int count = in.readInt();
		bagObjects.clear();
		bagFilled = true;
		for (int i = 0; i < count; i++)
			addObjectToBag(getXmlObjectWithId(in.readInt()));
		circuitJoinIds = (HashMap<String, Integer>) in.readObject();
		parameters = (ArrayList<UserParameter>) in.readObject();
	}
}
