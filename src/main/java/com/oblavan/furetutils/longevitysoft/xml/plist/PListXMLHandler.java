/*
 * Turns the SAX events of an XML property list into a PList tree. Each dict or array is pushed on
 * a stack when it opens and popped when it closes. A parallel keys list gives each open container
 * a slot for the last key read inside it. A value that closes goes into the innermost open
 * container; if no container is open, it is passed to setRootElement. startDocument must run
 * before any element ends, because it creates the PList.
 */
package com.oblavan.furetutils.longevitysoft.xml.plist;

import com.oblavan.furetutils.longevitysoft.xml.plist.domain.Array;
import com.oblavan.furetutils.longevitysoft.xml.plist.domain.Dict;
import com.oblavan.furetutils.longevitysoft.xml.plist.domain.PList;
import com.oblavan.furetutils.longevitysoft.xml.plist.domain.PListObject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a PList from an XML property list: dict, array, key, and scalars (string, integer,
 * real, date, data, true, false) kept as text.
 */
public class PListXMLHandler extends DefaultHandler
{
	private PList plist;
	private final ArrayList<Object> stack = new ArrayList<Object>();
	private final ArrayList<String> keys = new ArrayList<String>();
	private StringBuilder text = new StringBuilder();

	public PList getPlist()
	{
		return plist;
	}

	private static String name(String localName, String qName)
	{
		return localName != null && localName.length() > 0 ? localName : qName;
	}

	@Override
	public void startDocument()
	{
		plist = new PList();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		String n = name(localName, qName);
		// Text is reset at every start tag, so a scalar holds only the characters after its own
		// tag. The parser may deliver those characters in several calls, which is why they are
		// appended.
		text = new StringBuilder();
		if (n.equals("dict"))
		{
			stack.add(new Dict());
			// Stays null until a key element is read inside this dict; an array never uses its
			// slot.
			keys.add(null);
		}
		else if (n.equals("array"))
		{
			stack.add(new Array());
			keys.add(null);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String n = name(localName, qName);
		if (n.equals("plist"))
			return;
		if (n.equals("key"))
		{
			// The key goes into the innermost container's slot, and the next value closed in that
			// dict is stored under it.
			keys.set(keys.size() - 1, text.toString());
			return;
		}
		Object value;
		if (n.equals("dict") || n.equals("array"))
		{
			// Both lists are popped together so that each key slot stays paired with its
			// container.
			value = stack.remove(stack.size() - 1);
			keys.remove(keys.size() - 1);
		}
		else if (n.equals("true") || n.equals("false"))
		{
			// true and false are empty elements, so their element name is kept as the text.
			value = new com.oblavan.furetutils.longevitysoft.xml.plist.domain.String(n);
		}
		else
		{
			value = new com.oblavan.furetutils.longevitysoft.xml.plist.domain.String(text.toString());
		}
		if (stack.isEmpty())
		{
			plist.setRootElement((PListObject) value);
		}
		else
		{
			Object parent = stack.get(stack.size() - 1);
			// A value in a dict with no key read before it is stored under a null key.
			if (parent instanceof Dict)
				((Dict) parent).put(keys.get(keys.size() - 1), value);
			else if (value instanceof PListObject)
				((Array) parent).add((PListObject) value);
		}
	}
}
