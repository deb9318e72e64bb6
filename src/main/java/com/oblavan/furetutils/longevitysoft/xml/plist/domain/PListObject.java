package com.oblavan.furetutils.longevitysoft.xml.plist.domain;

/**
 * A value of a property list.
 */
public abstract class PListObject
{
}
