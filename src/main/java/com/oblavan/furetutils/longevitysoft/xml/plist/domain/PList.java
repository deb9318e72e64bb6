/*
 * Holds the root value of a parsed property list; it is null until setRootElement runs.
 */
package com.oblavan.furetutils.longevitysoft.xml.plist.domain;

/**
 * A parsed property list.
 */
public class PList
{
	private PListObject rootElement;

	public PListObject getRootElement()
	{
		return rootElement;
	}

	public void setRootElement(PListObject rootElement)
	{
		this.rootElement = rootElement;
	}
}
