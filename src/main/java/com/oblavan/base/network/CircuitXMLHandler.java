/*
 * Parses one circuit from a SAX stream with a stack of XMLParsable objects. The circuit element
 * creates the root Circuit, and later elements go to the object on top, which may push a child. An
 * object that answers endElement with a negative value is popped.
 */
package com.oblavan.base.network;

import com.oblavan.base.data.Circuit;
import com.oblavan.utils.XMLParsable;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CircuitXMLHandler extends DefaultHandler {

	public Circuit circuit;
	private String _currentValue = "";
	private ArrayList<XMLParsable> parsedObjects;
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text node over several calls, so chunks are appended until the next
		// tag resets them.
		_currentValue += new String(ch, start, length);
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		
		_currentValue = "";
		
		if (localName.equals("circuit") && parsedObjects == null) {
			circuit = new Circuit();
			circuit.parseAttributes(attributes);
			parsedObjects = new ArrayList<XMLParsable>();
			parsedObjects.add(circuit);
		}
		else if (localName.equals("file_download") && parsedObjects != null &&  parsedObjects.size() == 1) {
			circuit.parseFileDownloadAttributes(attributes);
		}
		else {
			XMLParsable newXMLObject = parsedObjects.get(parsedObjects.size()-1).startElement(uri, localName, name, attributes);
			if (newXMLObject != null) {
				parsedObjects.add(newXMLObject);
			}
		}
	}
	
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (parsedObjects.get(parsedObjects.size()-1).endElement(uri, localName, name, _currentValue) < 0) {
			parsedObjects.remove(parsedObjects.size()-1);
		}

		_currentValue = "";
	}


}
