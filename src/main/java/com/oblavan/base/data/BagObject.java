package com.oblavan.base.data;

import com.oblavan.base.gamelogic.BagObjectController;

import java.io.Serializable;

import org.xml.sax.Attributes;

/**
 * An object of the bag: &lt;object id type title description image parentID inBag helpAnswerId
 * tutoObjectId/&gt;. type 13
 * is a menu that holds the objects whose parentID is its id; type 5 is pushed instead of listed.
 * inBag="1" puts it in the bag from the start, otherwise a solved riddle gives it.
 * helpAnswerId names the answer it helps with, tutoObjectId the object explaining it.
 */
public class BagObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int ID;
	public int type;
	public String title = "";
	public String description = "";
	public String image = "";
	public int parentID = Integer.MAX_VALUE;
	public int inBag;
	public int helpAnswerId;
	public int tutoObjectId;
	public Circuit circuit;
	public transient BagObjectController controller;

	public BagObject(Circuit circuit)
	{
		this.circuit = circuit;
	}

	void parseAttributes(Attributes attributes)
	{
		ID = CircuitShort.intAttribute(attributes, "id", ID);
		type = CircuitShort.intAttribute(attributes, "type", type);
		title = CircuitShort.stringAttribute(attributes, "title", title);
		description = CircuitShort.stringAttribute(attributes, "description", description);
		image = CircuitShort.stringAttribute(attributes, "image", image);
		parentID = CircuitShort.intAttribute(attributes, "parentID", parentID);
		inBag = CircuitShort.intAttribute(attributes, "inBag", inBag);
		helpAnswerId = CircuitShort.intAttribute(attributes, "helpAnswerId", helpAnswerId);
		tutoObjectId = CircuitShort.intAttribute(attributes, "tutoObjectId", tutoObjectId);
	}
}
