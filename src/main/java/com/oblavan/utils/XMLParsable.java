package com.oblavan.utils;

import org.xml.sax.Attributes;

/**
 * An object built from an XML element by CircuitXMLHandler. startElement gets each element
 * opened inside it and returns the child object that takes over, or null. endElement gets each
 * element closed inside it with its text, and returns a negative value when the object's own
 * element closes.
 */
public interface XMLParsable {
	XMLParsable startElement(String uri, String localName, String qName, Attributes attributes);

	int endElement(String uri, String localName, String qName, String characters);
}
