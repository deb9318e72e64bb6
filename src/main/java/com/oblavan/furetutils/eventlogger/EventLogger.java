/*
 * Singleton that records named events. The first call stores a start event with its full date and
 * start Time, and each later call stores the time elapsed since then under a rising id. At most
 * 100 later events are kept, with the oldest dropped first, and toString lists them after the
 * device UDID.
 */
package com.oblavan.furetutils.eventlogger;

import com.oblavan.furetutils.openudid.SimpleUDIDManager;

import java.util.LinkedList;

public class EventLogger {
	public Time initialTime;
	private Event firstEvent;
	private final int maxEventLog = 100;
	public LinkedList<Event> eventList;
	public static EventLogger instance;
	private int id=1;
	
	public static EventLogger getInstance(){
		if (instance == null)
			instance = new EventLogger();
		return instance;
	}
	private EventLogger(){
		eventList = new LinkedList<Event>();  
	}
	
	public void addEvent(String name){
		if(firstEvent == null){
			initialTime = new Time();
			firstEvent = new Event(name);
		}else{
			// Once the list is full, each add drops the oldest entry, so ids keep growing while
			// the size stays at 100. Example: the 101st later event (id 101) pushes out id 1.
			if(eventList.size() == maxEventLog)
				eventList.removeFirst();
			eventList.add(new Event(initialTime,new Time(),name,id));
			id++;
		}
	}  
							
	public Event getFirstEvent() {
		return firstEvent;
	}
	public String toString(){
		// Rows are joined with HTML <br>. firstEvent is null until addEvent has run once, and
		// prints as null then.
		String row="<br>UDID = " + SimpleUDIDManager.getInstance().getOpenUDID() + "<br>Start = " + firstEvent;
		for(int i=0;i<eventList.size();i++){
			row = row + "<br>" + eventList.get(i).getID() + " = " + eventList.get(i).toString();
		}
		return row;
	}
}
