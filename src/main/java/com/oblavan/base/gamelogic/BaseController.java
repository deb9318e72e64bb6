package com.oblavan.base.gamelogic;

/**
 * Base of the game controllers: reads the "[KEY=value]" options of the controlled element
 * through a DataOptionsManager.
 */
public class BaseController
{
	protected DataOptionsManager optionsManager = null;

	public BaseController()
	{
	}

	/**
	 * Subclasses build it from their element's options; without options it is empty.
	 */
	protected DataOptionsManager getDataOptionsManager()
	{
		if (optionsManager == null)
			optionsManager = new DataOptionsManager("");
		return optionsManager;
	}

	public String getFirstOptionsVariable(String key)
	{
		return getDataOptionsManager().getFirstOptionsVariable(key);
	}
}
