/*
 * A calendar day cell: a TextView that holds the MyDate it stands for, a numeric id, the key of
 * its owning grid and a clicked flag that the grid toggles. Of its own members, only setDate
 * writes its text.
 */
package com.syneno.my.jobs.utils.views.calendarchooser;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.syneno.my.jobs.utils.MyDate;

import java.util.HashMap;

public class DayInMonthView extends TextView {

	private static HashMap<Integer, GradientDrawable> rectDefault = null;

	private static HashMap<Integer, GradientDrawable> rectPressed = null;

	private SpannableStringBuilder SSB;

	MyDate date;

	public int id;

	public boolean clicked = false;

	private boolean neverShowCounter;

	private boolean showCounter = false;

	private boolean showEventsSummary;

	Context context;

	private int key;

	public DayInMonthView(Context context, MyDate date, int id, int key) {
		super(context);
		this.context = context;

		if (rectDefault == null)
			rectDefault = new HashMap<Integer, GradientDrawable>();
		if (rectPressed == null)
			rectPressed = new HashMap<Integer, GradientDrawable>();

		this.key = key;
		this.date = date;
		this.id = id;
	}

	public MyDate getDate() {
		return date;
	}

	public void setDate(MyDate date) {
		this.date = date;
		// Shows only the day-of-month number. Concatenating with "" turns the int into its decimal
		// string, so 7 becomes "7".
		setText(date.getDay() + "");
	}
}
