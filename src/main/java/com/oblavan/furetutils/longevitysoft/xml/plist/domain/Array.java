package com.oblavan.furetutils.longevitysoft.xml.plist.domain;

import java.util.ArrayList;

/**
 * An array of a property list.
 */
public class Array extends ArrayList<PListObject>
{
	private static final long serialVersionUID = 1L;
}
