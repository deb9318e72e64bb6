package com.oblavan.utils;

import com.oblavan.furetutils.eventlogger.EventLogger;

/**
 * The app's event log: each event goes to the furetutils EventLogger (the last 100 are kept)
 * and to the debug log.
 */
public class JDPEventLogger {

	private static final JDPEventLogger INSTANCE = new JDPEventLogger();

	private JDPEventLogger() {}

	public static JDPEventLogger getInstance()
	{
		return INSTANCE;
	}

	public void addEvent(String event)
	{
		EventLogger.getInstance().addEvent(event);
		Debug.log("JDP_EVENT", event);
	}
}
