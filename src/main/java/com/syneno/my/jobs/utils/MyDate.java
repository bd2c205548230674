/*
 * Wraps a GregorianCalendar together with a date-only flag, and builds values from day/month/year
 * fields, epoch millis, "d.m.yyyy;hh:mm" text, another Calendar or iCalendar-style date values.
 * The stepping methods (next, prev, add and the start-of helpers) clone the calendar, copy its
 * fields into a new MyDate and adjust that copy, so the receiver stays unchanged; most of them
 * also reset the time to midnight. setHour and setMinute are the exceptions: they change the
 * receiver itself. The static firstDayOfWeek is shared by every instance and drives getDayOfWeek
 * and all week arithmetic. Localized day names, month names and duration text come from
 * Strings.get with a Context, and the UTC helpers rebuild the same wall-clock fields in a UTC
 * calendar.
 */
package com.syneno.my.jobs.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MyDate implements Comparable<Object>
{
	/**
	 * Read once from the default locale when the class loads, using Calendar's numbering (Sunday
	 * is 1, Saturday is 7); because it is public and static, changing it shifts getDayOfWeek and
	 * every week method for all instances at once.
	 */
	public static int firstDayOfWeek = 
			Calendar.getInstance().getFirstDayOfWeek();
	
	/**
	 * Holds the instant and its time zone; the stepping methods write to a copy's field directly,
	 * and it stays null after the no-argument constructor until setCDate is called.
	 */
	Calendar cDate;
	
	/**
	 * Read by toString to drop the ";hh:mm" part, copied onto every result of the stepping
	 * methods, and set by the String and iCalendar parsers from the shape of the input.
	 */
	boolean isDateOnly = false;
	
	/**
	 * Leaves cDate null, so callers such as fromUTCMillis must supply a calendar through setCDate
	 * before any getter is used.
	 */
	public MyDate()
	{
		if (cDate != null)
		{
			cDate.setFirstDayOfWeek(firstDayOfWeek);
		}
	}
	
	/**
	 * Month is 1-based and converted with month - 1, and minute comes before hour in the argument
	 * list; seconds and milliseconds keep the values of the moment of construction because only
	 * these five fields are set.
	 */
	public MyDate(int day, int month, int year, 
				 int minute, int hour)
	{
		cDate = new GregorianCalendar();
		cDate.set(Calendar.YEAR, year);
		
		cDate.set(Calendar.MONTH, month - 1);
		cDate.set(Calendar.DATE, day);
		cDate.set(Calendar.HOUR_OF_DAY, hour);
		cDate.set(Calendar.MINUTE, minute);
		
		cDate.setFirstDayOfWeek(firstDayOfWeek);
	}
	
	/**
	 * Interprets millis in the default time zone; isDateOnly stays false.
	 */
	public MyDate(long millis)
	{
		cDate = new GregorianCalendar();
		cDate.setTimeInMillis(millis);
		
		cDate.setFirstDayOfWeek(firstDayOfWeek);
	}
	
	/**
	 * dateOnly only changes formatting; the time of day in millis is kept unchanged.
	 */
	public MyDate(long millis, boolean dateOnly)
	{
		cDate = new GregorianCalendar();
		cDate.setTimeInMillis(millis);
		
		this.isDateOnly = dateOnly;
		
		cDate.setFirstDayOfWeek(firstDayOfWeek);
	}
	
	/**
	 * Parses "day.month.year" with an optional ";hour:minute" part, so the output of toString
	 * parses back; for "5.3.<year>;9:07" month index 2 and 09:07:00.000 are stored with isDateOnly
	 * false, while without the time part the value is midnight and date-only. A missing field or
	 * non-numeric text throws NumberFormatException or ArrayIndexOutOfBoundsException.
	 */
	public MyDate(String sDate)    /* "22.01.1982;11:45" */
	{	
		String[] arrDate = sDate.split(";");
		
		// The dot is escaped because split takes a regular expression, where a bare "." matches
		// every character.
		String[] date = arrDate[0].split("\\.");
		
		int day = Integer.parseInt(date[0]);
		int month = Integer.parseInt(date[1]) - 1;
		int year = Integer.parseInt(date[2]);
		
		cDate = new GregorianCalendar();
		cDate.set(Calendar.YEAR, year);
		
		cDate.set(Calendar.MONTH, month);
		
		cDate.set(Calendar.DATE, day);
		
		if (arrDate.length > 1) /* HAS additional time */
		{
			String[] time = arrDate[1].split(":");
			
			int hour = Integer.parseInt(time[0]);
			int minute = Integer.parseInt(time[1]);
			
			cDate.set(Calendar.HOUR_OF_DAY , hour);
			cDate.set(Calendar.MINUTE , minute);
			cDate.set(Calendar.SECOND, 0);
			cDate.set(Calendar.MILLISECOND, 0);
			
			this.isDateOnly = false;
		}
		else
		{
			cDate.set(Calendar.HOUR_OF_DAY, 0);
			cDate.set(Calendar.MINUTE, 0);
			cDate.set(Calendar.SECOND, 0);
			cDate.set(Calendar.MILLISECOND, 0);
			
			this.isDateOnly = true;
		}
		
		cDate.setFirstDayOfWeek(firstDayOfWeek);
	}
	
	/**
	 * Copies year, month, date, hour, minute and second into a new calendar in the default zone,
	 * so the source's zone is not carried over and its field values are reinterpreted locally;
	 * milliseconds come from the moment of construction, which is why the stepping methods clear
	 * them afterwards.
	 */
	public MyDate(Calendar calendar)
	{
		cDate = new GregorianCalendar();
		cDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		cDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		cDate.set(Calendar.DATE, calendar.get(Calendar.DATE));
		cDate.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		cDate.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		cDate.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
		
		cDate.setFirstDayOfWeek(firstDayOfWeek);
	}
	
	public void setDateOnly(boolean dateOnly)
	{
		this.isDateOnly = dateOnly;
	}
	
	public boolean isDateOnly()
	{
		return isDateOnly;
	}
	
	/**
	 * Gives today at 00:00 with seconds cleared, but isDateOnly is false, so toString still prints
	 * ";00:00".
	 */
	public static MyDate getCurrentDate()
	{
		Calendar date = new GregorianCalendar();
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.clear(Calendar.SECOND);
		date.clear(Calendar.MILLISECOND);
		
		MyDate currDate = new MyDate(date);
		currDate.isDateOnly = false;
		
		return currDate;
	}
	
	/**
	 * The current moment with the seconds field cleared; isDateOnly stays false.
	 */
	public static MyDate getCurrentDateTime()
	{
		Calendar date = new GregorianCalendar();
		date.clear(Calendar.SECOND);
		date.clear(Calendar.MILLISECOND);

		return new MyDate(date);
	}
	
	/**
	 * Steps back getDayOfWeek() - 1 days to the first day of the week under firstDayOfWeek, then
	 * resets to midnight; with Monday first, a Wednesday has getDayOfWeek 3, so 1 - 3 = -2 days
	 * lands on Monday.
	 */
	public MyDate getCurrentWeekStart()
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.DAY_OF_MONTH, 1 - nextDate.getDayOfWeek());
		
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	/**
	 * Subtracts getDay() - 1 days, e.g. day 17 moves by -16 to day 1, and resets to midnight.
	 */
	public MyDate getCurrentMonthStart()
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.DAY_OF_MONTH, 1 - nextDate.getDay());
		
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	/**
	 * Lands on midnight of the following day whatever time this held.
	 */
	public MyDate nextDay()
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.DAY_OF_MONTH, 1);
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	/**
	 * Adds 8 - getDayOfWeek days to reach the start of the next week: with Monday first, a
	 * Wednesday (3) moves 5 days, and a day that already starts a week (1) moves a full 7.
	 */
	public MyDate nextWeek()
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.DAY_OF_MONTH, 8 - nextDate.getDayOfWeek());
		
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	/**
	 * Calendar.add clamps the day of month, so day 31 of a month followed by a shorter month
	 * becomes that month's last day.
	 */
	public MyDate nextMonth()
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.MONTH, 1);
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	public MyDate nextYear()
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.YEAR, 1);
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	/**
	 * n may be negative or zero; the result is always midnight of the target day.
	 */
	public MyDate addDays(int n)
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.DAY_OF_MONTH, n);
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	/**
	 * Negative n moves backwards; the day of month is clamped like in nextMonth.
	 */
	public MyDate addMonths(int n)
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.MONTH, n);
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	/**
	 * Reaches the start of the n-th following week: n = 1 matches nextWeek, n = 0 gives the
	 * current week start, and n = 2 from a Wednesday with Monday first adds 8 - 3 + 7 = 12 days.
	 */
	public MyDate addWeeks(int n)
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.DAY_OF_MONTH, 8 - nextDate.getDayOfWeek() + (n - 1) * 7);
		
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	/**
	 * Changes this object and returns it for chaining, unlike the stepping methods; the default
	 * lenient calendar rolls an hour of 25 into the next day.
	 */
	public MyDate setHour(int n)
	{
		this.cDate.set(Calendar.HOUR_OF_DAY, n);
		
		return this;
	}
	
	public MyDate setMinute(int n)
	{
		this.cDate.set(Calendar.MINUTE, n);
		
		return this;
	}
	
	/**
	 * Keeps minutes and seconds, so this is the one stepping method that does not reset to
	 * midnight; Calendar rolls across day boundaries, e.g. 23:00 plus 2 hours is 01:00 of the next
	 * day.
	 */
	public MyDate addHours(int n)
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.HOUR_OF_DAY, n);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	public MyDate prevDay()
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.DAY_OF_MONTH, -1);
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	/**
	 * Subtracts 6 + getDayOfWeek days to reach the start of the previous week: with Monday first,
	 * a Wednesday (3) moves back 9 days to the Monday of the week before.
	 */
	public MyDate prevWeek()
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.DAY_OF_MONTH, -6 - nextDate.getDayOfWeek());
		
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	public MyDate prevMonth()
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.MONTH, -1);
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	public MyDate prevYear()
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.getCDate().add(Calendar.YEAR, -1);
		nextDate.getCDate().set(Calendar.HOUR_OF_DAY, 0);
		nextDate.getCDate().set(Calendar.MINUTE, 0);
		nextDate.cDate.clear(Calendar.SECOND);
		nextDate.cDate.clear(Calendar.MILLISECOND);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	/**
	 * Keeps the date and sets seconds and milliseconds to 0 explicitly, so unlike the clear-based
	 * methods no value from construction remains.
	 */
	public MyDate getStartOfDate()
	{
		MyDate nextDate = new MyDate((Calendar) this.getCDate().clone());
		
		nextDate.cDate.set(Calendar.HOUR_OF_DAY, 0);
		nextDate.cDate.set(Calendar.MINUTE, 0);
		nextDate.cDate.set(Calendar.SECOND, 0);
		nextDate.cDate.set(Calendar.MILLISECOND, 0);
		
		nextDate.isDateOnly = this.isDateOnly;
		return nextDate;
	}
	
	/**
	 * Uses the actual maximum of the current month, e.g. 29 for February in a leap year.
	 */
	public int getMonthLength()
    {
            return  getCDate().getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    
	// compares dates by first and second parameters not taking into
	// account what time has passed - only difference in days from
	// First parameter to Second parameter (and if something later than
	// 24 hours - only part more considered)
	public static int getDistanceBetweenDates(MyDate beg, MyDate end)
	{
		// Integer division truncates toward zero and counts elapsed 24-hour blocks, so 36 hours
		// gives 1, -36 hours gives -1, and a 23-hour span, as across a daylight-saving change,
		// gives 0.
		return (int) ((end.getMillis() - beg.getMillis()) / (24 * 3600 * 1000));
	}
	
	public static int getDistanceBetweenDates(long beg, long end)
	{
		// Same truncating day count on raw millis; 24 * 3600 * 1000 = 86,400,000 still fits in an
		// int.
		return (int) ((end - beg) / (24 * 3600 * 1000));
	}
	
	public Calendar getCDate() 
	{
		return cDate;
	}

	/**
	 * Stores the given calendar itself, so later changes made by the caller show up in this
	 * object.
	 */
	public void setCDate(Calendar date) 
	{
		cDate = date;
	}
	
	@Override
	public String toString()
	{
		// Produces e.g. "5.3.<year>" or "5.3.<year>;09:07"; day and month are not padded, and the
		// String constructor accepts both shapes.
		return isDateOnly ? getDateStr() : getDateStr() + ";" + getHourMinuteStr();
	}
	
	/**
	 * Pads both parts to two digits: 9 h 5 min gives "09:05", 14 h 30 min gives "14:30".
	 */
	public String getHourMinuteStr()
	{
		int hour = getHour();
		int minute = getMinute();
		
		String time = "" + hour;

		if (hour < 10)
		{
			time = "0" + hour;
		}
		if (minute < 10)
		{
			time += ":0" + minute;
		}
		else
		{
			time += ":" + minute;
		}
		return time;
	}
	
	public String getDateStr()
	{
		// Uses the 1-based month from getMonth and no zero padding.
		return String.valueOf(getDay()) + "." + 
		 	   String.valueOf(getMonth()) + "." + 
		 	   String.valueOf(getYear());
		 
	}
	
	public String getDateStrWithoutYear()
	{
		return String.valueOf(getDay()) + "." + 
		 	   String.valueOf(getMonth());
	}
	
	public int getSecond()
	{
		return cDate.get(Calendar.SECOND);
	}
	
	public int getMinute()
	{
		return cDate.get(Calendar.MINUTE);
	}
	
	public int getHour()
	{
		return cDate.get(Calendar.HOUR_OF_DAY); // FOR 24 hours
	}
	
	public int getDay()
	{
		return cDate.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Returns 1 to 7 counted from firstDayOfWeek, or the raw Calendar value when the week starts
	 * on Sunday (1); with Monday (2) first, Monday gives 1 and Sunday gives 8 - 2 + 1 = 7.
	 */
	public int getDayOfWeek()
	{
		// DAY OF week according to first day of week set in time !!!!!
		
		int day = cDate.get(Calendar.DAY_OF_WEEK);
		
		if (firstDayOfWeek > 1)
		{
			if (day < firstDayOfWeek)
			{
				// example: if day of week is sunday and firstDayOfWeek is Friday
				// then should return 3 = 8 - firstDayOfWeek + day
				
				day = 8 - firstDayOfWeek + day;
			}
			else
			{
				day = day - firstDayOfWeek + 1;
			}
		}
		
		return day;
	}
	
	public int getMonth()
	{
		// Converts Calendar's 0-based month to 1 to 12; every string and comparison method relies
		// on this.
		return cDate.get(Calendar.MONTH) + 1;
	}
	
	public int getYear()
	{
		return cDate.get(Calendar.YEAR);
	}
	
	public int getDayOfMonth()
	{
		return cDate.get(Calendar.DAY_OF_MONTH);
	}
	
	// localized name of the calendar day of week
	public String getStrDayOfWeek(Context context)
	{
		 String day;
		 
		 // Uses the raw Calendar day of week rather than getDayOfWeek, so the name does not depend
		 // on firstDayOfWeek; Sunday (1) maps to case 0.
		 switch(cDate.get(Calendar.DAY_OF_WEEK) - 1)
		 {
		 	case 0: day = Strings.get(context, StringsNames.Sunday);    break;
		 	case 1: day = Strings.get(context, StringsNames.Monday);    break;
		 	case 2: day = Strings.get(context, StringsNames.Tuesday);   break;
		 	case 3: day = Strings.get(context, StringsNames.Wednesday); break;
		 	case 4: day = Strings.get(context, StringsNames.Thursday);  break;
		 	case 5: day = Strings.get(context, StringsNames.Friday); 	break;
		 	case 6: day = Strings.get(context, StringsNames.Saturday); 	break;
		 	default: day = Strings.get(context, StringsNames.Sunday); 	break;
		 }
		 
		 return day;
	}
	
	public long getMillis()
	{
		return cDate.getTimeInMillis();
	}
	
	public String getMonthStr(Context context)
	{
		String m;
		
		// Switches on the 1-based month from getMonth.
		switch(getMonth())
		{
			case 1:	 m = Strings.get(context, StringsNames.January);	break;
			case 2:  m = Strings.get(context, StringsNames.February);	break;
			case 3:  m = Strings.get(context, StringsNames.March);		break;
			case 4:  m = Strings.get(context, StringsNames.April);		break;
			case 5:  m = Strings.get(context, StringsNames.May);		break;
			case 6:  m = Strings.get(context, StringsNames.June);		break;
			case 7:  m = Strings.get(context, StringsNames.July);		break;
			case 8:  m = Strings.get(context, StringsNames.August);		break;
			case 9:  m = Strings.get(context, StringsNames.September);	break;
			case 10: m = Strings.get(context, StringsNames.October);	break;
			case 11: m = Strings.get(context, StringsNames.November);	break;
			case 12: m = Strings.get(context, StringsNames.December);	break;
			default: m = "";
		}
		
		return m;
	}
	
	/**
	 * Splits minutes into weeks, days, hours and minutes, leaving out zero parts and joining them
	 * with commas without spaces; 1505 gives 5 minutes and 25 hours, i.e. 1 hour and 1 day, so the
	 * text is "1 <Days>,1 <Hours>,5 <Minutes>" with localized unit names.
	 */
	public static String timeToString(Context context, int mins)
    {
		String timeText = "";
		
		if (mins == 0)
		{
			timeText = 0 + " " + Strings.get(context, StringsNames.Minutes);
		}
		else
		{
			int min = mins % 60;
			int hours = (mins - min) / 60;
			 
			int hour = 0;
			int day = 0;
			int week = 0;
			 
			if (hours > 0)
			{
				hour = hours % 24; // % days
			}
			 
			int days = (hours - hour) / 24;
			 
			if (days > 0)
			{
				day = days % 7; // % weeks
			}
			 
			int weeks = (days - day) / 7;
			 
			if (weeks > 0)
			{
				week = weeks;
			}
			 
			if (week > 0)
			{
				timeText += week + " " + Strings.get(context, StringsNames.Weeks) + ",";
			}
			if (day > 0)
			{
				timeText += day + " " + Strings.get(context, StringsNames.Days) + ",";
			}
			if (hour > 0)
			{
				timeText += hour + " " + Strings.get(context, StringsNames.Hours) + ",";
			}
			if (min > 0)
			{
				timeText += min + " " + Strings.get(context, StringsNames.Minutes) + ",";
			}
			 
			 // Removes the trailing comma left by the last part; a negative mins appends no part,
			 // so timeText stays empty and substring(0, -1) throws, which means callers must pass
			 // mins of zero or more.
			 timeText = timeText.substring(0, timeText.length() - 1);
		}
		 
		return timeText;
    }
	
	public static String stringToTime()
	{
		return "";
	}

	/**
	 * Casts the argument, so anything other than a MyDate throws ClassCastException;
	 * Calendar.compareTo compares instants and ignores isDateOnly.
	 */
	@Override
	public int compareTo(Object another)
	{
		MyDate oDate = (MyDate)another;

		return this.cDate.compareTo(oDate.cDate);
	}
	
	// returns: negative if this < oDate, 0 if this == oDate, positive if this > oDate
	public int compareByDate(MyDate oDate)
	{
		// Encodes the date as year * 10000 + month * 100 + day, so day 22 of month 1 becomes year
		// * 10000 + 122; time of day is ignored, and each side is read in its own calendar's zone.
		Long dateComp = Long.valueOf(
				this.getYear() * 10000L + this.getMonth() * 100L + this.getDay());
		
		Long oDateComp = Long.valueOf(
				oDate.getYear() * 10000L + oDate.getMonth() * 100L + oDate.getDay());
		
		return dateComp.compareTo(oDateComp);
	}
	
	// returns: negative if this < oDate, 0 if this == oDate, positive if this > oDate
	public int compareByHour(MyDate oDate)
	{
		// Encodes hour * 100 + minute plus the same 10000 on both sides, which cannot change the
		// order; 11:45 gives 11145, and the date is ignored.
		Integer dateComp = Integer.valueOf(
				this.getHour() * 100 + 10000 + this.getMinute());
		
		Integer oDateComp = Integer.valueOf(
				oDate.getHour() * 100 + 10000 + oDate.getMinute());
		
		return dateComp.compareTo(oDateComp);
	}

	/**
	 * Accepts one iCalendar date value with its parameters and returns null for unrecognized
	 * shapes or failed parses. The prefixes are tested in order; "VALUE=DATE-TIME" cannot match
	 * the "VALUE=DATE:" or "VALUE=DATE;" tests because the character after DATE is '-'.
	 */
	public static MyDate dtDateToMyDate(String iCalString) 
	{

	      Date date = null;
	      TimeZone gmt = TimeZone.getTimeZone("GMT");  // we need Greenwich Mean Time for all iCalendar dates

	      String iCalFormat = null;
	      TimeZone offsetZone = TimeZone.getDefault();  // assume default unless we encounter a different type below

	      // convert from iCalendar format to Java.util.Date
	      if (iCalString.startsWith("TZID="))
	      {
	         // For "TZID=<zone>:yyyyMMddTHHmmss" the zone name is read between "TZID=" and the
	         // colon, and the eight date digits and six time digits are joined, skipping the 'T'
	         // at offset 8; fewer than 15 characters after the colon throws
	         // StringIndexOutOfBoundsException before the try block.
	         int startPoint = iCalString.indexOf(":") + 1;
	         offsetZone = getTimeZoneFromDate(iCalString, startPoint);

	         iCalString = iCalString.substring(startPoint, startPoint + 8) + 
	                      iCalString.substring(startPoint + 9, startPoint + 15);
	         iCalFormat = "yyyyMMddHHmmss";
	      }
	      else if (iCalString.startsWith("VALUE=DATE:"))
	      {
	         int startPoint = iCalString.indexOf(":") + 1;
	         iCalString = iCalString.substring(startPoint, startPoint + 8);
	         iCalFormat = "yyyyMMdd";
	      }
	      else if (iCalString.startsWith("VALUE=DATE;"))
	      {
	         // Expects "VALUE=DATE;TZID=<zone>:yyyyMMdd"; once everything up to the semicolon is
	         // dropped, the remainder starts with "TZID=", which getTimeZoneFromDate relies on
	         // when cutting out the zone name.
	         int startPoint = iCalString.indexOf(";") + 1;
	         iCalString = iCalString.substring(startPoint);
	         startPoint = iCalString.indexOf(":") + 1;
	         offsetZone = getTimeZoneFromDate(iCalString, startPoint);
	         iCalString = iCalString.substring(startPoint);
	         iCalFormat = "yyyyMMdd";
	      }
	      else if (iCalString.startsWith("VALUE=DATE-TIME;"))
	      {
	         int startPoint = iCalString.indexOf(";") + 1;
	         iCalString = iCalString.substring(startPoint);
	         startPoint = iCalString.indexOf(":") + 1;
	         offsetZone = getTimeZoneFromDate(iCalString, startPoint);
	         iCalString = iCalString.substring(startPoint);
	         iCalFormat = "yyyyMMdd'T'HHmmss";
	      }
	      else if (iCalString.startsWith("VALUE=DATE-TIME:"))
	      {
	         // Without a zone parameter, "VALUE=DATE-TIME:" values are read as GMT.
	         int startPoint = iCalString.indexOf(":") + 1;
	         offsetZone = gmt;
	         iCalString = iCalString.substring(startPoint);
	         iCalFormat = "yyyyMMdd'T'HHmmss";
	      }
	      else if (iCalString.endsWith("Z"))
	      {
	         // A trailing Z marks UTC; only the first 15 characters are used, with the 'T' at
	         // index 8 skipped, so "yyyyMMddTHHmmssZ" becomes "yyyyMMddHHmmss".
	         offsetZone = gmt;
	         iCalString = iCalString.substring(0, 8) + iCalString.substring(9, 15);
	         iCalFormat = "yyyyMMddHHmmss";
	      }
	      else if (iCalString.regionMatches(true, 8, "T", 0, 1))
	      {
	         // A 'T' or 't' at index 8 without a Z is read in the default zone, keeping everything
	         // after the T.
	         iCalString = iCalString.substring(0, 8) + iCalString.substring(9);
	         iCalFormat = "yyyyMMddHHmmss";
	      }
	      else
	      {
	         // unsupported date format
	         return null;
	      }

	      try 
	      {
	         // SimpleDateFormat is lenient by default, so out-of-range fields roll over; a parse
	         // failure is printed and leaves date null.
	         SimpleDateFormat formatter = new SimpleDateFormat(iCalFormat);
	         formatter.setTimeZone(offsetZone);
	         date = formatter.parse(iCalString);
	         offsetZone.setRawOffset(gmt.getRawOffset());
	      }
	      catch (Exception e)
	      {
	         System.err.print("Parse error - " + e);
	      }

	      if (date == null)
	      {
	         return null;
	      }

	      MyDate result = new MyDate(date.getTime());
	      
	      if (!TextUtils.isEmpty(iCalFormat))
	      {
	    	  // isDateOnly is true only for the yyyyMMdd patterns, which have no time part.
	    	  if (iCalFormat.contains("HHmmss")) // means time
	    	  {
	    		  result.isDateOnly = false;
	    	  }
	    	  else
	    	  {
	    		  result.isDateOnly = true;
	    	  }
	      }
	      
	      return result;
	   }
	   
	   /**
	    * Cuts the zone name from after "TZID=" (or after a longer path-style prefix when present)
	    * up to the character before startPoint, i.e. the colon. TimeZone.getTimeZone returns GMT
	    * for an unknown ID, so a misspelled zone gives GMT; null is returned only when substring
	    * throws.
	    */
	   private static TimeZone getTimeZoneFromDate(String iCalDate, int startPoint)
	   {
	      TimeZone tz = null;

	      String tzname;
	      try 
	      {
	         if (iCalDate.indexOf("TZID=/softwarestudio.org/Olson_20011030_5/") != -1)
	            tzname = iCalDate.substring("TZID=/softwarestudio.org/Olson_20011030_5/".length(), 
	                                        startPoint - 1);
	         else
	            tzname = iCalDate.substring("TZID=".length(), startPoint - 1);

	         tz = TimeZone.getTimeZone(tzname);
	      }
	      catch (Exception e)
	      {
	         e.printStackTrace();
	      }
	      return tz;
	   }

	/**
	 * Time.set fills gmtoff with the default zone's offset in seconds, and Time.getJulianDay
	 * applies it, so the day number follows the local calendar date rather than the UTC one.
	 */
	public Integer toJulianDay() 
	{
		
		Time local = new Time();
		local.set(getMillis());
		return Time.getJulianDay(getMillis(), local.gmtoff);
	}
	
	/**
	 * Getters on the result report the UTC wall-clock fields of millis; isDateOnly is false.
	 */
	public static MyDate fromUTCMillis(long millis)
	{
		Calendar cDate = new GregorianCalendar();
		cDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		cDate.setTimeInMillis(millis);
		
		MyDate ret = new MyDate();
		ret.setCDate(cDate);
		
		return ret;
	}
	
	/**
	 * Copies the wall-clock year through minute into a UTC calendar, so the instant moves by the
	 * zone offset: 09:30 in a zone at UTC+2 becomes 09:30 UTC, two hours later. Seconds and
	 * milliseconds are zeroed, and isDateOnly is false.
	 */
	public static MyDate toUTC(MyDate date)
	{
		Calendar cDate = new GregorianCalendar();
		cDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		cDate.set(date.getYear(), date.getMonth() - 1, date.getDay(), 
				 date.getHour(), date.getMinute());
		cDate.set(Calendar.SECOND, 0);
		cDate.set(Calendar.MILLISECOND, 0);
		
		MyDate ret = new MyDate();
		ret.setCDate(cDate);
		
		return ret;
	}
	
	public void setTimeZone(TimeZone tz)
	{
		// A null zone is ignored; otherwise Calendar keeps the instant and recomputes the fields,
		// so getMillis stays the same while getHour and getDay may change.
		if (tz != null)
		{
			cDate.setTimeZone(tz);
		}
	}

	/**
	 * Returns midnight UTC of this object's date as read in its own calendar's zone; isDateOnly is
	 * false.
	 */
	public MyDate getUTCStartDay() 
	{
		Calendar cDate = new GregorianCalendar();
		cDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		cDate.set(this.getYear(), this.getMonth() - 1, this.getDay(), 
				  0, 0, 0);
		cDate.set(Calendar.MILLISECOND, 0);
		
		MyDate ret = new MyDate();
		ret.setCDate(cDate);
		
		return ret;
	}

	public TimeZone getTimeZone()
	{
		return cDate.getTimeZone();
	}
}
