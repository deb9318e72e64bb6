/*
 * Runs a namespace-aware SAX parse of a stream and feeds the events to the handler given by
 * setHandler, which must be set before parse. The result is then read from the handler. Setup
 * failures and XML errors both surface as an IOException that wraps the cause.
 */
package com.oblavan.furetutils.longevitysoft.xml.plist;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses an XML property list with the handler given (a PListXMLHandler).
 */
public class PListXMLParser
{
	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler)
	{
		this.handler = handler;
	}

	public PListXMLHandler getHandler()
	{
		return handler;
	}

	public void parse(InputStream input) throws IOException
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// Namespace awareness makes SAX fill in localName, which the handler uses in
			// preference to qName.
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// A plist names Apple's DTD; it is not fetched.
			reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			reader.setContentHandler(handler);
			reader.parse(new InputSource(input));
		}
		catch (ParserConfigurationException e)
		{
			throw new IOException(e);
		}
		catch (SAXException e)
		{
			throw new IOException(e);
		}
	}
}
