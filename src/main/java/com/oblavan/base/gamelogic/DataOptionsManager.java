/*
 * Reads a circuit's options string, parsed once by Misc.getVariables into a map from names to
 * value lists, and turns it into typed settings. The map, the role and profile filters and each
 * boolean flag are computed on first access and cached for the life of the object. options never
 * changes after construction. isAvailableForCurrentPlayer combines the two filters with the
 * circuit controller's state to decide whether the current player may see the circuit.
 */
package com.oblavan.base.gamelogic;

import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.F3Role;
import com.oblavan.base.lifework.JDPLifeworkManager;
import com.oblavan.utils.Misc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class DataOptionsManager
{
	/**
	 * Must be non-null, since several methods call options.length() before anything else.
	 */
	String options;
	protected HashMap<String, ArrayList<String>> _optionsVariables = null;
	ArrayList<Integer> _filterF3Roles = null;
	ArrayList<ArrayList<Integer>> _filterProfiles = null;
	/**
	 * The Boolean caches below stay null until their getter first runs.
	 */
	Boolean _fullscreen = null;
	Boolean _zoomable = null;
	Boolean _formCompulsory = null;
	Boolean _autoLaunchFirstAnswer = null;

	public DataOptionsManager(String options)
	{
		super();
		this.options = options;
	}

	///////////////////////////////////////////////////////////////////////////////////
	//
	// Options
	//
	public HashMap<String, ArrayList<String>> getOptionsVariables()
	{
		if(_optionsVariables == null)
		{
			_optionsVariables = Misc.getVariables(options);
		}
		return _optionsVariables;
	}

	/**
	 * Returns the whole value list for the key, or null when the key is absent.
	 */
	public ArrayList<String> getOptionsVariable(String s)
	{
		HashMap<String, ArrayList<String>> hashMap = getOptionsVariables();
		if(hashMap.containsKey(s))
		{
			return hashMap.get(s);
		}
		else
		{
			return null;
		}
	}

	/**
	 * An empty options string returns null without parsing; otherwise only the first value of the
	 * key is returned.
	 */
	public String getFirstOptionsVariable(String s)
	{
		if(options.length() == 0)
		{
			return null;
		}
		
		HashMap<String, ArrayList<String>> hashMap = getOptionsVariables();
		if(hashMap.containsKey(s))
		{
			return hashMap.get(s).get(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Reads F3ROLE_IDS as pipe-separated ids. Blank and non-numeric entries are skipped one by
	 * one, so "3|7|x|" gives [3, 7]. The list is cached even when empty, and an empty list means
	 * no role filter.
	 */
	public ArrayList<Integer> getFilterF3Roles()
	{
		if(_filterF3Roles == null)
		{
			_filterF3Roles = new ArrayList<Integer>();

			if(options.length() == 0)
			{
				return _filterF3Roles;
			}
			
			String varFilter = getFirstOptionsVariable("F3ROLE_IDS");
			if(varFilter == null || varFilter.length() <= 0)
			{
				return _filterF3Roles;
			}

			// The pipe is escaped because split takes a regular expression.
			String[] split = varFilter.split("\\|");
			for(String s : split)
			{
				try
				{
					String entry = s.trim();
					if(entry.length() > 0)
					{
						int id = Integer.parseInt(entry);
						_filterF3Roles.add(id);
					}
				}
				catch(NumberFormatException ne)
				{

				}
			}
		}
		return _filterF3Roles;
	}

	public ArrayList<ArrayList<Integer>> getFilterProfiles()
	{
		if(_filterProfiles == null)
		{
			_filterProfiles = new ArrayList<ArrayList<Integer>>();

			if(options.length() == 0)
			{
				return _filterProfiles;
			}
			
			String varFilter = getFirstOptionsVariable("LW_PROFILE_IDS");
			if(varFilter == null || varFilter.length() <= 0)
			{
				return _filterProfiles;
			}
			
			// For example, "(1 OR 2) AND (5)" gives [[1, 2], [5]], and so does "(1 OR 2) AND 5". A
			// group with a non-numeric id is dropped whole.
			String[] split = varFilter.split(" AND ");
			for(String s : split)
			{
				try
				{
					int end = s.indexOf(")");
					// Separators must be exactly " AND " and " OR ": ids are not trimmed, so "1 OR
					// 2" leaves " 2", parseInt fails, and the whole group is dropped.
					String group = s.substring(s.indexOf("(") + 1, end < 0 ? s.length() : end);
					String[] groupIds = group.split(" OR ");
					ArrayList<Integer> tab = new ArrayList<Integer>();
					for(String id : groupIds)
					{
						int i = Integer.parseInt(id);
						tab.add(i);
					}
					_filterProfiles.add(tab);
				}
				catch(NumberFormatException ne)
				{

				}
			}
		}
		return _filterProfiles;
	}

	/**
	 * The profile filter applies only when the controller is not isFuret3, and the role filter
	 * only when it is. A null role passes. For example, F3ROLE_IDS "2|4" with role ID 3 returns
	 * false, and empty filters always return true.
	 */
	public boolean isAvailableForCurrentPlayer(Circuit circuit)
	{
		ArrayList<ArrayList<Integer>> filtersP = getFilterProfiles();
		if(filtersP.size() > 0 && !circuit.controller.isFuret3() && !JDPLifeworkManager.getInstance().matchesAndOrProfilesArray(filtersP))
		{
			return false;
		}
		
		ArrayList<Integer> filtersR = getFilterF3Roles();
		if(filtersR != null && filtersR.size() > 0 && circuit.controller.isFuret3())
		{
			F3Role role = circuit.controller.f3Role();
			if(role != null && !filtersR.contains(role.ID))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The CANT_SHOW_PAGE_MAP option, when set to 1 or 0, overrides the circuit's own
	 * cantShowPageMap field.
	 */
	public boolean cantShowPageMap(Circuit circuit)
	{
		return getBoolean("CANT_SHOW_PAGE_MAP", circuit.cantShowPageMap == 1);
	}

	/**
	 * Only "1" and "0" are recognised. Any other value, such as "true", falls back to
	 * defaultValue.
	 */
	protected boolean getBoolean(String key, boolean defaultValue)
	{
		if(options.length() == 0)
		{
			return defaultValue;
		}
		
		String varBoolean = getFirstOptionsVariable(key);
		if(varBoolean != null && varBoolean.length() > 0)
		{
			if(varBoolean.equals("1"))
			{
				return true;
			}
			else if(varBoolean.equals("0"))
			{
				return false;
			}
		}
		return defaultValue;
	}

	/**
	 * An empty value counts as unset and yields defaultValue.
	 */
	protected String getString(String key, String defaultValue)
	{
		if(options.length() == 0)
		{
			return defaultValue;
		}
		
		String varString = getFirstOptionsVariable(key);
		if(varString != null && varString.length() > 0)
		{
			return varString;
		}
		return defaultValue;
	}

	/**
	 * Each flag getter defaults to false and caches its first result.
	 */
	public boolean isFullscreen()
	{
		if(_fullscreen == null)
		{
			_fullscreen = new Boolean(getBoolean("FULLSCREEN", false));
		}
		return _fullscreen.booleanValue();
	}

	public boolean isZoomable()
	{
		if(_zoomable == null)
		{
			_zoomable = new Boolean(getBoolean("ZOOMABLE", false));
		}
		return _zoomable.booleanValue();
	}

	public boolean isFormCompulsory()
	{
		if(_formCompulsory == null)
		{
			_formCompulsory = new Boolean(getBoolean("FORM_COMPULSORY", false));
		}
		return _formCompulsory.booleanValue();
	}

	public boolean isAutoLaunchFirstAnswer()
	{
		if(_autoLaunchFirstAnswer == null)
		{
			_autoLaunchFirstAnswer = new Boolean(getBoolean("AUTO_LAUNCH_FIRST_ANSWER", false));
		}
		return _autoLaunchFirstAnswer.booleanValue();
	}
	
	/**
	 * EXTERNAL_CIRCUIT_OBJECT "12|34" gives [12, 34], and parts after the second are ignored. A
	 * missing value, a single part or a non-numeric part gives an empty Vector.
	 */
	public Vector<Integer> getExternalCircuitReference()
	{
		Vector<Integer> result = new Vector<Integer>();
		
		String sValue = getString("EXTERNAL_CIRCUIT_OBJECT", null);
		if(sValue != null)
		{
			String[] split = sValue.split("\\|");
			
			if(split.length > 1)
			{
				try
				{
					result.add(Integer.parseInt(split[0]));
					result.add(Integer.parseInt(split[1]));
					
				}catch (Exception e)
				{
					// For "12|ab" the 12 is already added before the second parse fails. Clearing
					// ensures a one-element result is never returned.
					result.clear();
				}
			}
		}
		
		return result;
	}
	
}
