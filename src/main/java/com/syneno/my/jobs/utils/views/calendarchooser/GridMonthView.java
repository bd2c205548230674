/*
 * Builds a reusable month calendar: a vertical layout of seven weighted rows, where the first row
 * holds seven weekday headers and the other six hold 42 day cells. Grids live in a static registry
 * and are addressed by the index that createInstance returns. getInstance fetches a grid and
 * repaints it for a date through updateMonthSchedule, which fills every cell with consecutive
 * dates and selects one through clickItem. Callers such as the chooser dialog call free before
 * attaching a grid to a new parent, and the static onLanguageChange and onStyleChanged hooks
 * update every registered grid.
 */
package com.syneno.my.jobs.utils.views.calendarchooser;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.my.jobs.R;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.views.DesignedButton;

import java.util.Vector;

public class GridMonthView extends LinearLayout {

	/**
	 * Registry of the grids built by createInstance. A grid's position here is its key, and no
	 * code here removes entries, so a returned key keeps pointing at the same grid.
	 */
	private static Vector<GridMonthView> gridViews = null;

	private DayInMonthView[][] cells;

	/**
	 * Seven rows: index 0 holds the weekday titles and indexes 1 to 6 hold the six weeks of day
	 * cells.
	 */
	private LinearLayout[] rows = new LinearLayout[7];

	private TextView[] titles;

	/**
	 * The same 42 cells as the cells array, in row-major order, so the cell at row i and column j
	 * sits at index i * 7 + j. updateMonthSchedule walks this list by index.
	 */
	Vector<DayInMonthView> views = null;

	private MyDate date;

	private Context context;

	/**
	 * The selected cell, or null until clickItem first receives a DayInMonthView.
	 */
	DayInMonthView lastClicked = null;

	private View.OnClickListener defaultClickListener;

	private int key;

	/**
	 * Constructs a new GridMonthView component
	 * 
	 * @param context
	 * @param key
	 */
	private GridMonthView(Context context, int key) {

		super(context);
		this.context = context;

		this.key = key;

		// createView must run first because updateTitlesText writes into the titles array that
		// createView allocates.
		createView();
		updateTitlesText();
		updateOrientation();
	}

	/**
	 * This method create and prepare the view (Cell sizes, positions, margins
	 * and orientation)
	 */
	@SuppressWarnings("deprecation")
	private void createView() {
		float d = context.getResources().getDisplayMetrics().density;
		setOrientation(LinearLayout.VERTICAL);
		// A weight sum of 7 with each row weighted 1 gives the header row and the six week rows
		// equal heights.
		setWeightSum(7.0f);
		LayoutParams rowsParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		setLayoutParams(rowsParams);
		this.setMinimumWidth((int) (300 * d));

		LayoutParams rowParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.0f);
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new LinearLayout(context);
			rows[i].setOrientation(LinearLayout.HORIZONTAL);
			rows[i].setWeightSum(7.0f);
			rows[i].setLayoutParams(rowParams);
			addView(rows[i]);
		}

		LayoutParams cellParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		// Each margin is half a dp rounded down, but never less than one pixel: density 1 gives 0,
		// raised to 1; density 3 gives 1; density 4 gives 2.
		cellParams.bottomMargin = Math.max(1, (int) (1 * d) / 2);
		cellParams.topMargin = Math.max(1, (int) (1 * d) / 2);
		cellParams.rightMargin = Math.max(1, (int) (1 * d) / 2);
		cellParams.leftMargin = Math.max(1, (int) (1 * d) / 2);

		LayoutParams titleParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		int paddingPx = (int) (0 * d);
		int normalPaddingPx = (int) (0 * d);

		titles = new TextView[7];
		int mainColor = context.getResources().getColor(
				MyColors.getColorId(User.user(context).getColor()));

		for (int i = 0; i < 7; i++) {
			titles[i] = new TextView(context);
			titles[i].setBackgroundColor(mainColor);
			titles[i].setLayoutParams(titleParams);
			titles[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			titles[i].setTextColor(Color.BLACK);
			titles[i].setGravity(Gravity.CENTER);
			titles[i].setPadding(normalPaddingPx, paddingPx, normalPaddingPx,
					paddingPx);
			rows[0].addView(titles[i]);
		}

		// ADD THE DATE GAP CELLS DISPOSITION

		cells = new DayInMonthView[6][7];
		views = new Vector<DayInMonthView>(42);
		// Every cell starts on today's date, and updateMonthSchedule later assigns each cell its
		// own date.
		MyDate init = MyDate.getCurrentDate();
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				// The id packs row and column as row * 10 + column, so row 2, column 3 gives 23.
				cells[i][j] = new DayInMonthView(this.context, init, i * 10 + j,
						key);
				DesignedButton.setStyledDrawable(cells[i][j], R.color.White, 0,
						DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
						DesignedButton.ORIENTATION_TOP_BOTTOM);

				cells[i][j].setLayoutParams(cellParams);
				cells[i][j].setTextColor(mainColor);

				cells[i][j].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				cells[i][j].setGravity(Gravity.CENTER);

				int cellPadding = (int) (0 * d);
				cells[i][j].setPadding(cellPadding, cellPadding, cellPadding,
						cellPadding);
				// Cells go into rows 1 to 6 because row 0 holds the titles.
				rows[i + 1].addView(cells[i][j]);
				views.add(cells[i][j]);
			}
		}
	}

	/**
	 * Currently does nothing.
	 */
	private void updateOrientation() {
	}

	private void updateTitlesText() {
		int firstDayOfWeek = MyDate.firstDayOfWeek;
		String[] titlesOptions = {
				Strings.get(context, StringsNames.Sunday_Short),
				Strings.get(context, StringsNames.Monday_Short),
				Strings.get(context, StringsNames.Tuesday_Short),
				Strings.get(context, StringsNames.Wednesday_Short),
				Strings.get(context, StringsNames.Thursday_Short),
				Strings.get(context, StringsNames.Friday_Short),
				Strings.get(context, StringsNames.Saturday_Short) };

		for (int i = 0; i < 7; i++) {
			// Rotates the Sunday-first names by firstDayOfWeek - 1. With firstDayOfWeek 2, column
			// 0 gets Monday and column 6 gets index 7 % 7 = 0, which is Sunday.
			titles[i].setText(titlesOptions[(i + firstDayOfWeek - 1) % 7]);
		}
	}

	/**
	 * This method is responsible to create and register a new instance of
	 * this month grid.
	 * 
	 * @param context
	 *            context from Activity
	 * @return the index of the new instance
	 */
	public static int createInstance(Context context) {
		if (gridViews == null)
			gridViews = new Vector<GridMonthView>();
		// The new grid's key is the registry size before adding, which equals its index once
		// added. The method returns that same index.
		gridViews.add(new GridMonthView(context, gridViews.size()));
		return gridViews.size() - 1;
	}

	/**
	 * This method returns the registered instance at the given key, updated to
	 * the given date, or null if there is no such instance.
	 * 
	 * @param context
	 *            Context from the Activity
	 * @param date
	 *            date to show
	 * @param key
	 *            index of the instance
	 * @return
	 */
	public synchronized static GridMonthView getInstance(Context context,
			MyDate date, int key) {
		if (gridViews == null)
			gridViews = new Vector<GridMonthView>();
		GridMonthView gv = null;
		// A key outside the registry yields null and changes nothing. A valid key repaints the
		// grid for the date before returning it.
		if (key < gridViews.size() && key >= 0) {
			gridViews.get(key).updateMonthSchedule(date);
			gv = gridViews.get(key);
		}
		return gv;
	}

	public void free() {
		// Android rejects adding a view that already has a parent, so this detaches the grid
		// before another layout adopts it.
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}

	/**
	 * Lays out the six weeks that cover the given date's month and selects that date's cell.
	 */
	public void updateMonthSchedule(MyDate date) {
		updateTitlesText();
		this.date = date;

		MyDate tmp = this.date.getCurrentMonthStart();
		// diff also serves as the fallback index to select if no cell's date compares equal to
		// date.
		int diff = tmp.getDayOfWeek() - 1;

		int empty = diff;
		int len = tmp.getMonthLength();
		int to_be_clicked = empty;

		// up is the index just past the month's last day. For example, diff 2 and a 31-day month
		// give 33.
		int up = diff + len;

		tmp = tmp.getCurrentWeekStart();

		int b;
		// Runs until it is past the month and on a week boundary, so with up 33 it stops at 35.
		// The second loop then fills indexes 35 to 41 with the following days, so every one of the
		// 42 cells gets a date and is made visible.
		for (b = 0; b < up || b % 7 != 0; b++) {
			// If several cells match, the last matching cell becomes the selection.
			int compare = date.compareByDate(tmp);
			if (compare == 0) {
				to_be_clicked = b;
			}
			views.get(b).setVisibility(VISIBLE);
			views.get(b).setDate(tmp);
			tmp = tmp.nextDay();
		}
		for (; b < 42; b++) {
			int compare = date.compareByDate(tmp);
			if (compare == 0) {
				to_be_clicked = b;
			}
			views.get(b).setVisibility(VISIBLE);
			views.get(b).setDate(tmp);
			tmp = tmp.nextDay();
		}

		// Selecting sets lastClicked, so the grid's date becomes the selected cell's date.
		clickItem(views.get(to_be_clicked));
		this.date = lastClicked.getDate();
	}

	public void refreshView() {
		if (views != null) {
			for (DayInMonthView view : views) {
				// Reassigning each cell its own date rewrites its day-number text.
				view.setDate(view.getDate());
			}
		}
	}

	public MyDate getDate() {
		return date;
	}

	public void setDate(MyDate date) {
		this.date = date;
	}

	public Vector<DayInMonthView> getViews() {
		return views;
	}

	public DayInMonthView clickItem(View e) {
		DayInMonthView dv = null;
		// Any view that is not a day cell returns null and leaves the selection as it was.
		if (e instanceof DayInMonthView) {
			dv = (DayInMonthView) e;
			// Only the clicked flags change. Clearing the previous cell's flag first keeps a
			// single cell flagged.
			if (lastClicked != null)
				lastClicked.clicked = false;
			lastClicked = dv;
			lastClicked.clicked = true;
			dv = lastClicked;
		}
		return dv;
	}

	public DayInMonthView getLastClicked() {
		return lastClicked;
	}

	public View.OnClickListener getDefaultClickListener() {
		return defaultClickListener;
	}

	public static void onLanguageChange() {
		if (gridViews != null) {
			for (GridMonthView view : gridViews) {
				view.updateTitlesText();
			}
		}
	}

	/**
	 * Each grid also takes the new context, which its later title updates use. Only header
	 * backgrounds and day text colors change.
	 */
	public static void onStyleChanged(Context context) {
		int mainColor = context.getResources().getColor(
				MyColors.getColorId(User.user(context).getColor()));
		if (gridViews != null) {
			for (GridMonthView view : gridViews) {
				view.context = context;
				for (TextView title : view.titles) {
					title.setBackgroundColor(mainColor);
				}
				for (TextView day : view.views) {
					day.setTextColor(mainColor);
				}
			}
		}
	}
}
