/*
 * Collects every circuit in a search response as a CircuitShort, using a stack of XMLParsable
 * objects. Each circuit element pushes a new Circuit, and nested elements are handed to the object
 * on top. When a Circuit is popped, its short form is appended to circuits.
 */
package com.oblavan.base.network;

import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.utils.XMLParsable;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchXMLHandler extends DefaultHandler {

	public ArrayList<CircuitShort> circuits;
	private String _currentValue = "";
	private ArrayList<XMLParsable> parsedObjects;
	
	public SearchXMLHandler() {
		parsedObjects = new ArrayList<XMLParsable>();
		circuits = new ArrayList<CircuitShort>();
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		_currentValue += new String(ch, start, length);
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		
		_currentValue = "";
		
		// A circuit element starts a new Circuit at any depth, without asking the current top
		// object.
		if (localName.equals("circuit")) {
			Circuit circuit = new Circuit();
			circuit.parseAttributes(attributes);
			parsedObjects.add(circuit);
		}
		else if (parsedObjects != null && !parsedObjects.isEmpty()) {
			XMLParsable newXMLObject = parsedObjects.get(parsedObjects.size()-1).startElement(uri, localName, name, attributes);
			if (newXMLObject != null) {
				parsedObjects.add(newXMLObject);
			}
		}

	}
	
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (parsedObjects != null && !parsedObjects.isEmpty()) {
			XMLParsable endingObject = parsedObjects.get(parsedObjects.size()-1);
			int i = endingObject.endElement(uri, localName, name, _currentValue);
			if (i < 0) {
				// Exact class match: only a plain Circuit, not a child object or a subclass,
				// becomes a result.
				if (endingObject.getClass().equals(Circuit.class)) {
					circuits.add(new CircuitShort((Circuit) endingObject));
				}
				parsedObjects.remove(parsedObjects.size()-1);
			}
		}

		_currentValue = "";
	}


}
