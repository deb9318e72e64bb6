package com.oblavan.furetutils.longevitysoft.xml.plist.domain;

/**
 * A scalar of a property list (string, integer, real, date, true or false) as its text.
 */
public class String extends PListObject
{
	private java.lang.String value;

	public String(java.lang.String value)
	{
		this.value = value;
	}

	public java.lang.String getValue()
	{
		return value;
	}
}
