package com.oblavan.furetutils.longevitysoft.xml.plist.domain;

import java.util.HashMap;

/**
 * A dictionary of a property list.
 */
public class Dict extends PListObject
{
	private final HashMap<java.lang.String, Object> configMap = new HashMap<java.lang.String, Object>();

	public void put(java.lang.String key, Object value)
	{
		configMap.put(key, value);
	}

	/**
	 * The array under the key (empty when absent or not an array).
	 */
	public Array getConfigurationArray(java.lang.String key)
	{
		Object value = configMap.get(key);
		return value instanceof Array ? (Array) value : new Array();
	}

	/**
	 * The scalar under the key, or null.
	 */
	public String getConfiguration(java.lang.String key)
	{
		Object value = configMap.get(key);
		return value instanceof String ? (String) value : null;
	}
}
