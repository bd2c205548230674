/*
 * Runs a home-screen stopwatch widget that times a work shift with start/pause and stop buttons.
 * The shift state lives in a private SharedPreferences file: a start time, plus break timestamps
 * appended alternately as break start and break end, so elapsed time is now minus start minus
 * breaks. onReceive routes button presses and alarm ticks. Start/pause toggles breaks and a
 * repeating ACTION_COUNT alarm that re-renders the time. A first stop turns the count into a
 * pending Shift held in a static field, and a second stop opens it in AddShiftActivity. One static
 * RemoteViews is shared by all methods and pushed to every class in Classes after each change.
 */
package com.syneno.my.jobs.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.syneno.my.jobs.AddShiftActivity;
import com.syneno.my.jobs.R;
import com.syneno.my.jobs.database.EditedShift;
import com.syneno.my.jobs.database.Shift;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.Strings;

public class ShiftCounterWidget extends AppWidgetProvider {
    /**
     * Millisecond units, used both for the alarm interval and for splitting elapsed time into
     * hours, minutes and seconds.
     */
    public static final int SECOND = 1000;
    public static final int MINUTE = 60 * SECOND;
    public static final int HOUR = 60 * MINUTE;

    /**
     * Actions handled in onReceive; the buttons and the alarm build their intents with one of
     * these on a class from Classes.
     */
    public static String ACTION_REFRESH = "ACTION_REFRESH";
    public static String ACTION_START_PAUSE = "ACTION_START_PAUSE";
    public static String ACTION_STOP = "ACTION_STOP";
    public static String ACTION_COUNT = "ACTION_COUNT";

    /**
     * Request code shared by startBroadCastCounter and stopBroadCastCounter; cancel only finds the
     * alarm if both build an equal PendingIntent, so code, action and target class must match.
     */
    private static final int ALARM_CODE = 1452365;
    /**
     * Name of the preferences file and prefix of its three keys: start time, end time and the
     * '#'-joined break timestamps.
     */
    private static final String SHIFT_COUNTER = "SHIFTCOUNTER";
    private static final String START = SHIFT_COUNTER
	    + "START";
    private static final String END = SHIFT_COUNTER
	    + "END";
    private static final String BREAKS = SHIFT_COUNTER
	    + "BREAKS";

    /**
     * Static layout that every method writes into; changes appear only once updateAppWidget or
     * updateView pushes it.
     */
    private static RemoteViews views = null;
    private static final Integer[] seps = new Integer[] {
	R.id.shiftCounterWidgtSep1, R.id.shiftCounterWidgtSep2,
	R.id.shiftCounterWidgtSep3, R.id.shiftCounterWidgtSep4,
	R.id.shiftCounterWidgtSep5, R.id.shiftCounterWidgtSep6,
	R.id.shiftCounterWidgtSep7 };
    private static final Integer vHours = R.id.shiftCounterWidgtHoursLbl;
    private static final Integer bottomLay = R.id.shiftCounterWidgtBottomLay;
    private static final Integer topLay = R.id.shiftCounterWidgtTopLay;
    private static final Integer btnStart = R.id.shiftCounterWidgetBtnStart;
    private static final Integer btnStop = R.id.shiftCounterWidgetBtnStop;

    private static final Integer btnPause = R.id.shiftCounterWidgetBtnPause;
    /**
     * Provider classes that get click intents, alarm broadcasts and view updates; the loops below
     * repeat their work for each entry.
     */
    public static Class[] Classes = { ShiftCounterWidget_1_2.class, ShiftCounterWidget_1_3.class };
    private ComponentName[] widgets;
    /**
     * Built by the first stop press and kept until the next stop press opens it for saving; while
     * it is non-null the stop button shows the save icon.
     */
    private static Shift mShift;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
	super.onDeleted(context, appWidgetIds);
	// Removing a widget instance wipes the stored start and breaks and drops any unsaved shift.
	clearAllData(context);
	mShift = null;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	try {
	    final int count = appWidgetIds.length;
	    for (int i = 0; i < count; i++) {
		int widgetId = appWidgetIds[i];
		views = new RemoteViews(context.getPackageName(), R.layout.shift_counter_widget);
		// refreshWidget only sends ACTION_REFRESH broadcasts, handled later by each provider;
		// refresh rebuilds views right away so the update below has current content.
		refreshWidget(context);
		refresh(context);
		appWidgetManager.updateAppWidget(widgetId, views);
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void refresh(final Context context) {
	try {
	    // Each refresh starts from a fresh layout, so the shared views do not grow with every tick.
	    views = new RemoteViews(context.getPackageName(), R.layout.shift_counter_widget);

	    Strings.loadLanguage(context);

	    views.setTextViewText(vHours, "00:00");
	    // Three shades come from the user's widget color: the base for the top bar, a variant with
	    // brightness factor .7 for the separators, and one with brightness 4 and saturation .4 for
	    // the bottom bar, all set to opacity 150.
	    int color = MyColors.getColor(context, User.user(context).getWidgetsColor());
	    int dColor = DesignUtils.changeBrightness(color, .7f);
	    int bColor = DesignUtils.changeSaturation(DesignUtils.changeBrightness(color, 4f), .4f);
	    color = DesignUtils.changeOpacity(color, 150);
	    dColor = DesignUtils.changeOpacity(dColor, 150);
	    bColor = DesignUtils.changeOpacity(bColor, 150);
	    views.setInt(topLay, "setBackgroundColor", color);
	    views.setInt(bottomLay, "setBackgroundColor", bColor);
	    for (int sep : seps)
		views.setInt(sep, "setBackgroundColor", dColor);

	    for (Class cls : Classes) {

		// Start/Pause btn
		Intent active = new Intent(context, cls);
		active.setAction(ACTION_START_PAUSE);
		// Both buttons use request code 0 and flag 0; their different actions keep the two
		// PendingIntents distinct.
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, 0);
		views.setOnClickPendingIntent(btnStart, actionPendingIntent);

		// Stop btn
		active = new Intent(context, cls);
		active.setAction(ACTION_STOP);
		actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, 0);
		views.setOnClickPendingIntent(btnStop, actionPendingIntent);
	    }
	    
	    // Writes the current elapsed time before the branch below picks the icons.
	    count(context);
	    
	    // On break the time is frozen, so the alarm is cancelled; while running the alarm is
	    // cancelled and re-armed, which picks up the current refresh rate.
	    if (isOnBreak(context) && isRunning(context)) {
		views.setImageViewResource(btnStart, R.drawable.av_play);
		views.setImageViewResource(btnStop, R.drawable.av_stop);
		stopBroadCastCounter(context);
	    } else if (isRunning(context) && !isOnBreak(context)) {
		views.setImageViewResource(btnStart, R.drawable.av_pause);
		views.setImageViewResource(btnStop, R.drawable.av_stop);
		stopBroadCastCounter(context);
		startBroadCastCounter(context);
	    } else {
		views.setImageViewResource(btnStart, R.drawable.av_play);
		views.setImageViewResource(btnStop, R.drawable.av_stop);
		// Not running: leftover break stamps are wiped, and a shift pending from a stop press
		// keeps the save icon.
		clearAllData(context);
		if (mShift != null)
		    views.setImageViewResource(btnStop, R.drawable.content_save);
	    }

	    for (Class cls : Classes) {
		ComponentName widgetToUpdate = new ComponentName(context, cls);
		AppWidgetManager.getInstance(context).updateAppWidget(widgetToUpdate, views);
	    }
	    
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void updateView(Context context) {
	// Lazily creates the component names and, if needed, a blank layout, then pushes the shared
	// views to each provider class.
	if (widgets == null)
	    widgets = new ComponentName[Classes.length];
	int i = 0;
	for (Class cls : Classes) {
	    if (views == null)
		views = new RemoteViews(context.getPackageName(), R.layout.shift_counter_widget);
	    if (widgets[i] == null)
		widgets[i] = new ComponentName(context, cls);
	    AppWidgetManager.getInstance(context).updateAppWidget(widgets[i], views);
	    i++;
	}
    }

    /**
     * Formats elapsed time as zero-padded fields joined by colons, e.g. {1, 2, 5} becomes
     * "01:02:05" and a stopped counter gives "00:00:00".
     */
    private void count(Context context) {
	long[] times = getTotalTimeArray(context);
	String hours = "";
	
	for (long t : times) {
	    if (t < 10)
		hours += "0";
	    hours += t;
	    hours += ":";
	}
	// Drops the trailing colon.
	hours = hours.substring(0, hours.length() - 1);
	views.setTextViewText(vHours, hours);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
	// super.onReceive dispatches the standard widget broadcasts to onUpdate and onDeleted; custom
	// actions fall through to the checks below. A null action throws in equals and is caught at
	// the end.
	super.onReceive(context, intent);
	try {
	    if (views == null)
		views = new RemoteViews(context.getPackageName(), R.layout.shift_counter_widget);

	    String Action = intent.getAction();
	    if (Action.equals(ACTION_REFRESH))
		refresh(context);
	    else if (Action.equals(ACTION_START_PAUSE)) {
		// While a shift runs, each press adds one break stamp: on break it closes the break and
		// restarts the alarm; otherwise it opens a break and stops the alarm. With no shift
		// running, a new one starts and any unsaved shift is dropped.
		if (isOnBreak(context)) {
		    addBreakTime(context, System.currentTimeMillis());
		    startBroadCastCounter(context);
		    views.setImageViewResource(btnStart, R.drawable.av_pause);
		    count(context);
		} else if (isRunning(context)) {
		    addBreakTime(context, System.currentTimeMillis());
		    stopBroadCastCounter(context);
		    views.setImageViewResource(btnStart, R.drawable.av_play);
		    count(context);
		} else {
		    setStart(context, System.currentTimeMillis());
		    mShift = null;
		    startBroadCastCounter(context);
		    views.setImageViewResource(btnStart, R.drawable.av_pause);
		    views.setImageViewResource(btnStop, R.drawable.av_stop);
		    count(context);
		}
		updateView(context);
	    } else if (Action.equals(ACTION_STOP)) {
		// Second stop press: the pending shift goes to EditedShift as NEW, and the activity is
		// started from a non-activity context, which Android requires FLAG_ACTIVITY_NEW_TASK for.
		if (mShift != null) {
		    EditedShift.setShift(mShift, EditedShift.NEW);
		    Intent shIntent = new Intent(context, AddShiftActivity.class);
		    shIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(shIntent);

		    clearAllData(context);
		    count(context);
		    mShift = null;
		    views.setImageViewResource(btnStart, R.drawable.av_play);
		    views.setImageViewResource(btnStop, R.drawable.av_stop);
		    updateView(context);
		} else {

		    // First stop press: createShift must read the start and breaks before clearAllData
		    // wipes them. With no shift running, nothing is created and the icon stays stop.
		    boolean createShift = getStart(context) > 0;
		    if (createShift)
			createShift(context);

		    clearAllData(context);
		    stopBroadCastCounter(context);
		    count(context);
		    
		    if (createShift)
			views.setImageViewResource(btnStop, R.drawable.content_save);
		    views.setImageViewResource(btnStart, R.drawable.av_play);
		    updateView(context);
		}

	    } else if (Action.equals(ACTION_COUNT)) {
		refresh(context);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Ends the shift at the current time and stores breaks in minutes rounded to two decimals:
     * 100,000 ms gives 1.6667, round(166.67) = 167, so 1.67.
     */
    private void createShift(Context context) {
	mShift = new Shift();

	mShift.setFromDate(getStart(context));
	mShift.setEndDate(System.currentTimeMillis());

	double breaks = (double) (calculateTotalBreakTime(context)) / (double) MINUTE;
	breaks = (double) Math.round(breaks * 100) / 100;
	mShift.setBreaks(breaks);
    }

    /**
     * Asks each provider class to run refresh via an ACTION_REFRESH broadcast; a failure for one
     * class does not stop the others.
     */
    public static void refreshWidget(Context context) {
	for (Class cls : Classes) {
	    try {
		Intent intent = new Intent(context, cls);
		intent.setAction(ACTION_REFRESH);
		context.sendBroadcast(intent);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Arms one repeating RTC alarm per provider class that sends ACTION_COUNT every refresh-rate
     * seconds, first firing one interval from now. RTC alarms do not wake the device, so ticks
     * pause while it sleeps.
     */
    private void startBroadCastCounter(Context context) {
	for (Class cls : Classes) {
	    try {
		// update time in widget
		int repeatingTime = User.user(context).getWidgetStopwatchRefreshRate() * SECOND;
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(ACTION_COUNT);
		PendingIntent pi = PendingIntent.getBroadcast(context, ALARM_CODE, intent, 0);
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + repeatingTime, repeatingTime, pi);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Rebuilds the same PendingIntent as startBroadCastCounter so cancel matches it.
     */
    private void stopBroadCastCounter(Context context) {
	for (Class cls : Classes) {
	    try {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(ACTION_COUNT);
		PendingIntent pi = PendingIntent.getBroadcast(context, ALARM_CODE, intent, 0);
		am.cancel(pi);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    public static void setEnd(Context context, Long time) {
	SharedPreferences settings = context.getSharedPreferences(SHIFT_COUNTER, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = settings.edit();
	editor.putString(END, time.toString());
	editor.commit();
    }

    /**
     * Times are stored as decimal strings; getStart and getEnd parse them back.
     */
    public static void setStart(Context context, Long time) {
	SharedPreferences settings = context.getSharedPreferences(SHIFT_COUNTER, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = settings.edit();
	editor.putString(START, time.toString());
	editor.commit();
    }

    /**
     * Appends one stamp: empty becomes "1000", then "1000#4000". Stamps alternate break start and
     * break end.
     */
    public static void addBreakTime(Context context, Long time) {
	SharedPreferences settings = context.getSharedPreferences(SHIFT_COUNTER, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = settings.edit();
	
	String breaks = settings.getString(BREAKS, "");
	if (TextUtils.isEmpty(breaks))
	    breaks = time.toString();
	else
	    breaks += "#" + time.toString();
	editor.putString(BREAKS, breaks);
	editor.commit();
    }

    /**
     * An unparsable stamp makes the whole result empty rather than partial.
     */
    public static long[] getBreaksArray(Context context) {
	SharedPreferences settings = context.getSharedPreferences(SHIFT_COUNTER, Context.MODE_PRIVATE);
	String breaks = settings.getString(BREAKS, "");
	if (TextUtils.isEmpty(breaks))
	    return new long[0];

	try {
	    String[] aBreaks = breaks.split("#");
	    if (aBreaks.length > 0) {
		long[] breakslong = new long[aBreaks.length];
		int i = 0;
		for (String b : aBreaks)
		    breakslong[i++] = Long.parseLong(b);
		return breakslong;
	    } else
		return new long[0];
	} catch (Exception e) {
	    return new long[0];
	}
    }

    /**
     * Sums closed pairs and counts an open last break up to now: stamps {1000, 4000, 10000} at now
     * 12000 give 12000-10000 = 2000 plus 4000-1000 = 3000, so 5000.
     */
    public long calculateTotalBreakTime(Context context) {
	long Total = 0L;
	long[] breaks = getBreaksArray(context);
	if (breaks.length > 0) {
	    int len = breaks.length;
	    // an odd count means a break is still going on
	    if (len % 2 == 1) {
		len--;
		Total += (System.currentTimeMillis() - breaks[breaks.length - 1]);
	    }

	    for (int i = 0; i < len; i = i + 2)
		Total += (breaks[i + 1] - breaks[i]);
	    return Total;
	} else
	    return 0L;
    }

    /**
     * Working milliseconds; 0 when no start is stored, which getTotalTimeArray renders as all
     * zeros.
     */
    public long calculateTotalTime(Context context) {
	if (!isRunning(context))
	    return 0L;
	long now = System.currentTimeMillis();
	long start = getStart(context);
	long breaksTime = calculateTotalBreakTime(context);
	return now - start - breaksTime;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds: 3,725,000 gives 1 hour, leaving
     * 125,000, which gives 2 minutes, leaving 5,000, which gives 5 seconds.
     */
    public long[] getTotalTimeArray(Context context) {
	long Total = calculateTotalTime(context);
	if (Total == 0L)
	    return new long[3];
	int parts = 3;

	// Get rounded hours first
	long hours = (long) Math.floor(Total / (HOUR * 1.0));
	Total -= hours * HOUR;

	// Then take the remainder and divide it by minutes.
	long minutes = (long) Math.floor(Total / (MINUTE * 1.0));
	Total -= minutes * MINUTE;

	// Take the remainder of that and divide it by seconds.
	long seconds = (long) Math.floor(Total / (SECOND * 1.0));

	long[] retVal = new long[parts];
	retVal[0] = hours;
	retVal[1] = minutes;
	retVal[2] = seconds;

	return retVal;
    }

    /**
     * An odd stamp count means a break is open: "t1" is on break, "t1#t2" is not.
     */
    public static boolean isOnBreak(Context context) {
	SharedPreferences settings = context.getSharedPreferences(SHIFT_COUNTER, Context.MODE_PRIVATE);
	String breaks = settings.getString(BREAKS, "");
	if (TextUtils.isEmpty(breaks))
	    return false;
	try {
	    String[] aBreaks = breaks.split("#");
	    return aBreaks.length % 2 == 1;
	} catch (Exception e) {
	    return false;
	}
    }

    /**
     * A shift counts as running whenever a positive start time is stored; cleared or unparsable
     * data reads as 0.
     */
    public static boolean isRunning(Context context) {
	return getStart(context) > 0;
    }

    public static long getEnd(Context context) {
	SharedPreferences settings = context.getSharedPreferences(SHIFT_COUNTER, Context.MODE_PRIVATE);
	String Result = settings.getString(END, "");
	if (TextUtils.isEmpty(Result))
	    return 0L;
	try {
	    return Long.parseLong(Result);
	} catch (Exception e) {
	    return 0L;
	}
    }

    public static long getStart(Context context) {
	SharedPreferences settings = context.getSharedPreferences(SHIFT_COUNTER, Context.MODE_PRIVATE);
	String Result = settings.getString(START, "");
	if (TextUtils.isEmpty(Result))
	    return 0L;
	try {
	    return Long.parseLong(Result);
	} catch (Exception e) {
	    return 0L;
	}
    }

    /**
     * Writes empty strings instead of removing keys; the getters read these as 0 and no breaks.
     * commit is synchronous, so the next read sees the cleared state.
     */
    public static void clearAllData(Context context) {
	SharedPreferences settings = context.getSharedPreferences(SHIFT_COUNTER, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = settings.edit();
	editor.putString(START, "");
	editor.putString(END, "");
	editor.putString(BREAKS, "");
	editor.commit();
    }

}
