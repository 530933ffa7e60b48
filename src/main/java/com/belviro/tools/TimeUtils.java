/*
 * Formats dates as date-only, time-only or full date-time text, and parses full date-time text,
 * using the three pattern constants. The formatting methods build a new formatter on each call,
 * while parsing reuses one static formatter.
 */
package com.belviro.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	
	public static final String ALL_DATE_FOARTMAT = "yyyy-MM-dd HH:mm:ss";
	
	public static final String SIMPLE_DATE_FOARTMAT = "yyyy-MM-dd";
	
	public static final String SIMPLE_TIME_FOARTMAT = "HH:mm:ss";
	
	private static SimpleDateFormat allDateTile = new SimpleDateFormat(ALL_DATE_FOARTMAT);
	
	public static synchronized String getSimDate(Date nowDate){  
	    	SimpleDateFormat formatter = new SimpleDateFormat(SIMPLE_DATE_FOARTMAT);
		String timeStr_2 = formatter.format(nowDate);
		return timeStr_2;
    }  
	public static synchronized String getSimTime(Date nowDate){  
    	
    	SimpleDateFormat formatter = new SimpleDateFormat(SIMPLE_TIME_FOARTMAT);
    	String timeStr_2 = formatter.format(nowDate);
    	return timeStr_2;
    }  
	
	public static String getAllDateTime(Date nowDate){  
    	SimpleDateFormat formatter = new SimpleDateFormat(ALL_DATE_FOARTMAT);  
    	String timeStr_2 = formatter.format(nowDate);
    	return timeStr_2;
    }  
	
	/**
	 * Reuses the shared allDateTile formatter. Being synchronized on the class, it never runs at
	 * the same time as getSimDate or getSimTime. It throws ParseException when the start of the
	 * text does not match the full pattern.
	 */
	public static synchronized  Date parseAllDateTime(String nowDate) throws ParseException{  
    	return allDateTile.parse(nowDate);
    }  
		
}
