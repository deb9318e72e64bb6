/*
 * Holds one log entry, made of an id, a time text and a name, and renders it as "[time] name". The
 * one-argument form marks the start with id "Start" and a full date; the other stores the time
 * elapsed since a start as "+" followed by a short time text.
 */
package com.oblavan.furetutils.eventlogger;

public class Event {
	private String eventID;
	private String time;
	private String eventName;
	
	public Event(String name){
		this.eventID = "Start";
		this.time = Time.getFullDate();
		this.eventName = name;
	}
	public Event(Time startTime, Time endTime, String name, int id){
		this.eventID = String.valueOf(id);
		this.time =  "+" + Time.subTime(endTime,startTime).toShortString();
		this.eventName = name;
	}
	public String getID() {
		return eventID;
	}
	public String toString(){
		return "[" + time + "] " + eventName;
	}

}
