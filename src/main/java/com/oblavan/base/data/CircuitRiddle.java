package com.oblavan.base.data;

import com.oblavan.base.gamelogic.CircuitRiddleController;
import com.oblavan.utils.XMLParsable;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * A riddle: &lt;riddle id title description image possibleRetry locked delayedUnlock
 * unlockRiddles rewardObjects&gt; holding its &lt;answer&gt; elements. unlockRiddles and
 * rewardObjects are '|'-separated ids: the riddles opened and the objects put in the bag once it
 * is solved. A riddle with delayedUnlock="1" opens only once the progress reports are sent.
 */
public class CircuitRiddle implements XMLParsable, Serializable
{
	private static final long serialVersionUID = 1L;

	public int ID;
	public String title = "";
	public String description = "";
	public String image = "";
	public int possibleRetry;
	public int locked;
	public int delayedUnlock;
	public String unlockRiddles = "";
	public String rewardObjects = "";
	public ArrayList<RiddleAnswer> answers = new ArrayList<RiddleAnswer>();
	public Circuit circuit;
	public transient CircuitRiddleController controller;

	public CircuitRiddle(Circuit circuit)
	{
		this.circuit = circuit;
	}

	void parseAttributes(Attributes attributes)
	{
		ID = CircuitShort.intAttribute(attributes, "id", ID);
		title = CircuitShort.stringAttribute(attributes, "title", title);
		description = CircuitShort.stringAttribute(attributes, "description", description);
		image = CircuitShort.stringAttribute(attributes, "image", image);
		possibleRetry = CircuitShort.intAttribute(attributes, "possibleRetry", possibleRetry);
		locked = CircuitShort.intAttribute(attributes, "locked", locked);
		delayedUnlock = CircuitShort.intAttribute(attributes, "delayedUnlock", delayedUnlock);
		unlockRiddles = CircuitShort.stringAttribute(attributes, "unlockRiddles", unlockRiddles);
		rewardObjects = CircuitShort.stringAttribute(attributes, "rewardObjects", rewardObjects);
	}

	@Override
	public XMLParsable startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equals("answer"))
		{
			RiddleAnswer answer = new RiddleAnswer(this);
			answer.parseAttributes(attributes);
			answers.add(answer);
			return answer;
		}
		return null;
	}

	@Override
	public int endElement(String uri, String localName, String qName, String characters)
	{
		if (localName.equals("riddle"))
			return -1;
		return 0;
	}
}
