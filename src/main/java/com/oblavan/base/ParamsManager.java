/*
 * Reads each named parameter as text through Settings.getStringOrNull, trims it and converts it on
 * demand. value returns the text, or an empty string when the parameter is absent; flag reads it
 * as a boolean and integer reads it as a number. Nothing is cached, so every accessor call looks
 * the value up again.
 */
package com.oblavan.base;

/**
 * The app's parameters. Each one is a string resource with the parameter's name (shipped in
 * res/values), read when asked: "true" or "1" is a set flag, a missing resource is false / 0 / "".
 */
public class ParamsManager {

	private static final ParamsManager INSTANCE = new ParamsManager();

	private ParamsManager() {}

	public static ParamsManager getInstance()
	{
		return INSTANCE;
	}

	private String value(String name)
	{
		String s = Settings.getStringOrNull(name);
		return s == null ? "" : s.trim();
	}

	private boolean flag(String name)
	{
		String s = value(name);
		// " TRUE " trims to TRUE and counts as set, as does "1". Values such as "yes", "0" or an
		// empty string count as unset.
		return s.equalsIgnoreCase("true") || s.equals("1");
	}

	private int integer(String name)
	{
		try
		{
			// A missing parameter gives "", which Integer.parseInt rejects, so it and any
			// non-numeric text such as "3a" end up as 0.
			return Integer.parseInt(value(name));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Each accessor passes its own method name as the parameter name, so the two must stay
	 * identical; a mismatch reads as an absent parameter.
	 */
	public int XML_MAX_FORMAT_VERSION() { return integer("XML_MAX_FORMAT_VERSION"); }
	public String BALADENIGM_URL() { return value("BALADENIGM_URL"); }
	public boolean ALWAYS_SHOW_BACK_TO_PORTAL_BUTTON() { return flag("ALWAYS_SHOW_BACK_TO_PORTAL_BUTTON"); }
	public boolean AR_GAME_POPUP_WARNING() { return flag("AR_GAME_POPUP_WARNING"); }
	public boolean AR_GAME_POPUP_WARNING_EVERYTIME() { return flag("AR_GAME_POPUP_WARNING_EVERYTIME"); }
	public boolean DONT_GO_BACK_TO_PORTAL() { return flag("DONT_GO_BACK_TO_PORTAL"); }
	public boolean DONT_REMOVE_NOTIF_BADGE_AT_LAUNCH_IF_PLAYER_WAITS_FOR_RIDDLE_UNLOCK() { return flag("DONT_REMOVE_NOTIF_BADGE_AT_LAUNCH_IF_PLAYER_WAITS_FOR_RIDDLE_UNLOCK"); }
	public boolean DONT_SHOW_EXIT_TO_PORTAL_BUTTON_IN_NAVBAR() { return flag("DONT_SHOW_EXIT_TO_PORTAL_BUTTON_IN_NAVBAR"); }
	public boolean DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED() { return flag("DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED"); }
	public boolean IN_APP_PURCHASES() { return flag("IN_APP_PURCHASES"); }
	public boolean OFFLINE_MAPS_REGROUP_ANNOTATIONS_SAME_COORDINATE() { return flag("OFFLINE_MAPS_REGROUP_ANNOTATIONS_SAME_COORDINATE"); }
	public boolean PRELOAD_PORTAL_SEARCH_CIRCUIT_IMAGES() { return flag("PRELOAD_PORTAL_SEARCH_CIRCUIT_IMAGES"); }
	public boolean SHOW_EXIT_TO_PORTAL_BUTTON_WHEN_BACK_BUTTON_SHOWN_IN_NAVBAR() { return flag("SHOW_EXIT_TO_PORTAL_BUTTON_WHEN_BACK_BUTTON_SHOWN_IN_NAVBAR"); }
	public boolean SHOW_REMAINING_LIVES_WHEN_POSSIBLE() { return flag("SHOW_REMAINING_LIVES_WHEN_POSSIBLE"); }
	public boolean SKIP_CIRCUIT_DESCRIPTION_IF_DOWNLOADED() { return flag("SKIP_CIRCUIT_DESCRIPTION_IF_DOWNLOADED"); }
}
