package com.oblavan.argame.engine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AR game's description (ar.json). Only its validity check is used.
 */
public class Core
{
	private final String json;

	public Core(String json, boolean strict)
	{
		this.json = json;
	}

	/**
	 * Null when the description is a JSON object, else what is wrong with it.
	 */
	public String checkValidity()
	{
		try
		{
			new JSONObject(json);
			return null;
		}
		catch (JSONException e)
		{
			return e.getMessage();
		}
	}
}
