/*
 * Builds one answer from an answer element: its attributes are read once, then the text of each
 * closing correctAnswer or choice child is added to its list, and the closing answer tag ends
 * parsing with -1. It keeps a link to its owning riddle and a controller that is not serialized.
 */
package com.oblavan.base.data;

import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.utils.XMLParsable;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * One way to answer a riddle: &lt;answer id type title description pointsReward maxAttempts
 * options&gt; with &lt;correctAnswer&gt; and &lt;choice&gt; text children. The description is
 * split on '#' into the messages shown for each outcome.
 */
public class RiddleAnswer implements XMLParsable, Serializable
{
	private static final long serialVersionUID = 1L;

	public int ID;
	public int type;
	public String title = "";
	public String description = "";
	public String options = "";
	public int pointsReward;
	public int maxAttempts;
	/**
	 * Both lists keep document order and duplicates, one entry per closing child element.
	 */
	public ArrayList<String> correctAnswers = new ArrayList<String>();
	public ArrayList<String> choices = new ArrayList<String>();
	public CircuitRiddle circuitRiddle;
	/**
	 * Transient, so it is null after deserialization until set again.
	 */
	public transient RiddleAnswerController controller;

	public RiddleAnswer(CircuitRiddle circuitRiddle)
	{
		this.circuitRiddle = circuitRiddle;
	}

	/**
	 * Missing or blank number attributes keep the current value, while non-numeric ones throw
	 * NumberFormatException.
	 */
	void parseAttributes(Attributes attributes)
	{
		ID = CircuitShort.intAttribute(attributes, "id", ID);
		type = CircuitShort.intAttribute(attributes, "type", type);
		title = CircuitShort.stringAttribute(attributes, "title", title);
		description = CircuitShort.stringAttribute(attributes, "description", description);
		options = CircuitShort.stringAttribute(attributes, "options", options);
		pointsReward = CircuitShort.intAttribute(attributes, "pointsReward", pointsReward);
		maxAttempts = CircuitShort.intAttribute(attributes, "maxAttempts", maxAttempts);
	}

	@Override
	public XMLParsable startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Children carry only text, so no nested parser is returned.
		return null;
	}

	@Override
	public int endElement(String uri, String localName, String qName, String characters)
	{
		// For example, answer > correctAnswer "x" adds "x" and returns 0, then the closing answer
		// returns -1.
		if (localName.equals("correctAnswer"))
			correctAnswers.add(characters);
		else if (localName.equals("choice"))
			choices.add(characters);
		else if (localName.equals("answer"))
			return -1;
		return 0;
	}
}
