package com.oblavan.furetutils.bus;

/**
 * A message posted on the EventBus; code names what happened (an intent action).
 */
public class BusMessageEvent {
	public final String code;

	public BusMessageEvent(String code) {
		this.code = code;
	}
}
