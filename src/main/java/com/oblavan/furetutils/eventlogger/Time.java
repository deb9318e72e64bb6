/*
 * Captures a time of day to the millisecond from Calendar and offers helpers for a full date text,
 * the difference of two times and colon-separated texts. subTime gives the elapsed time that
 * EventLogger shows for each event.
 */
package com.oblavan.furetutils.eventlogger;

import java.util.Calendar;

public class Time {
	private int hour;
	private int minute;
	private int second;
	private int millisec;
	
	public Time() {
		Calendar c =  Calendar.getInstance();
		this.hour = c.get(Calendar.HOUR_OF_DAY);
		this.minute = c.get(Calendar.MINUTE);
		this.second = c.get(Calendar.SECOND);
		this.millisec = c.get(Calendar.MILLISECOND);
	}
	
	public static String getFullDate() {
		
		Calendar c =  Calendar.getInstance();
		String s;
		s = c.get(Calendar.YEAR) + "-";
		// Calendar.MONTH is zero-based
		int tmp = c.get(Calendar.MONTH) + 1;
		s = s + ((tmp >= 10) ? tmp : "0"+tmp) + "-";
		tmp = c.get(Calendar.DAY_OF_MONTH);
		s = s + ((tmp >= 10) ? tmp : "0"+tmp) + " ";
		tmp = c.get(Calendar.HOUR_OF_DAY);
		s = s + ((tmp >= 10) ? tmp : "0"+tmp) + ":";
		tmp = c.get(Calendar.MINUTE);
		s = s + ((tmp >= 10) ? tmp : "0"+tmp) + ":";
		tmp = c.get(Calendar.SECOND);
		s = s + ((tmp >= 10) ? tmp : "0"+tmp) + ":";
		// Milliseconds get at most one leading zero: 7 gives "07", and 123 stays "123".
		tmp = c.get(Calendar.MILLISECOND);
		s = s + ((tmp >= 10) ? tmp : "0"+tmp);
		// Whole hours of the standard zone offset, without daylight saving; a +5:30 zone shows as
		// gmt+5.
		int gmt = (c.get(Calendar.ZONE_OFFSET))/(3600000) % 24;
		s = s + ((gmt >= 0) ? (" gmt+") : (" gmt-")) + Math.abs(gmt);
		
		return s;
	}

	/**
	 * Subtracts field by field and borrows from the next larger field when one goes negative,
	 * rechecking the larger fields after each borrow. Example: 10:00:00.500 minus 9:59:59.900
	 * gives h 1, m -59 → 1 and h 0, s -59 → 1 and m 0, ms -400 → 600 and s 0, so 0:0:0.600. Hours
	 * are not wrapped, so a span across midnight gives a negative hour.
	 */
	public static Time subTime(Time endTime, Time startTime){
		int h = endTime.getHour()-startTime.getHour();
		int m = endTime.getMinute()-startTime.getMinute();
		
		if(m<0){
			m+=60;
			h--;
		}
		
		int s = endTime.getSecond()-startTime.getSecond();
		
		if(s<0){
			s+=60;
			m--;
		}
		if(m<0){
			m+=60;
			h--;
		}
		
		int ms = endTime.getMilliSecond()-startTime.getMilliSecond();
		
		if(ms<0){
			ms+=1000;
			s--;
		}
		
		if(s<0){
			s+=60;
			m--;
		}
		
		if(m<0){
			m+=60;
			h--;
		}
		return new Time(h,m,s,ms);
	}
	
	/**
	 * Used only by subTime to hold a difference.
	 */
	private Time(int h, int m, int s, int ms){
		this.hour=h;
		this.minute=m;
		this.second=s;
		this.millisec=ms;
	}
		
	public int getHour() {
		return hour;
	}
	
	public int getMilliSecond() {
		return millisec;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	/**
	 * Drops leading zero fields: 0 h, 2 min, 5 s and 30 ms give "02:05:30"; a non-zero hour
	 * returns the full form.
	 */
	public String toShortString(){
		if(this.hour != 0)
			return this.toString();
		else if(this.minute != 0){
			String time = (this.minute < 10 ? "0" : "") + String.valueOf(this.minute) + ":";
			time +=  (this.second < 10 ? "0" : "") + String.valueOf(this.second) + ":";
			time +=  (this.millisec < 10 ? "0" : "") + String.valueOf(this.millisec);
			return time;
		}else if(this.second != 0){
			String time = (this.second < 10 ? "0" : "") + String.valueOf(this.second) + ":";
			time +=  (this.millisec < 10 ? "0" : "") + String.valueOf(this.millisec);
			return time;
		}else{
			return (this.millisec < 10 ? "0" : "") + String.valueOf(this.millisec);
		}
	}
	/**
	 * Gives "hh:mm:ss:ms", with each field padded to at least two digits.
	 */
	public String toString(){
		String time = (this.hour < 10 ? "0" : "") + String.valueOf(this.hour) + ":";
		time +=  (this.minute < 10 ? "0" : "") + String.valueOf(this.minute) + ":";
		time +=  (this.second < 10 ? "0" : "") + String.valueOf(this.second) + ":";
		time +=  (this.millisec < 10 ? "0" : "") + String.valueOf(this.millisec);
		return time;
	}
}
