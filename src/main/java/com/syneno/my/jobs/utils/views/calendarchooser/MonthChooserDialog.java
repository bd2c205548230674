/*
 * Shows a GridMonthView in a drop-down menu so the user can pick a date for a text field. The
 * dialog parses the field's text into the initial date, borrows the registered grid for its key,
 * and builds a header row with previous-month and next-month buttons around a month title. A click
 * on any day cell writes the date back into the field, keeps a linked start or end field in order
 * if one is set, closes the menu and runs the optional callback. A single static instance is
 * reused through getInstance and restyled by onStyleChanged.
 */
package com.syneno.my.jobs.utils.views.calendarchooser;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import com.syneno.my.jobs.R;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.views.DesignedButton;
import com.syneno.my.jobs.views.droplist.DropDownMenu;

import java.util.Vector;

public class MonthChooserDialog {
	private LinearLayout mainLayout;

	LinearLayout top = null;

	private LinearLayout bottom;

	GridMonthView monthView = null;

	/**
	 * The grid's date right after getInstance repainted it for the initial date.
	 */
	MyDate origDate = null;

	/**
	 * The last picked date. showMonthChooserDialog reopens the grid on it, so a reopened dialog
	 * starts on the previous pick.
	 */
	MyDate dateChosen = null;

	Context context;

	private TextView endChooser;

	private TextView startChooser;

	private Runnable toDo;

	private int key;

	MyDate initDate = null;

	private DropDownMenu drop;

	/**
	 * The field whose text gives the initial date and which receives the picked date in getDateStr
	 * form.
	 */
	TextView toChange;

	TextView myTitle = null;

	private ImageView nextMonth;

	private ImageView prevMonth;

	/**
	 * The most recently constructed dialog. The month buttons and onStyleChanged reach the title
	 * and buttons through it.
	 */
	static MonthChooserDialog self = null;

	public MonthChooserDialog(Context context, int key, TextView toChange) {
		this.context = context;
		this.key = key;
		self = this;
		this.toChange = toChange;
		// Requires toChange to hold text that MyDate can parse.
		initDate = new MyDate(toChange.getText().toString());
		dateChosen = initDate;
		// key must be one returned by GridMonthView.createInstance; otherwise monthView is null
		// and createView below cannot attach it. getInstance also repaints the grid on initDate.
		monthView = GridMonthView.getInstance(context, initDate, key);
		origDate = monthView.getDate();
		createView();
		myTitle.setText(initDate.getMonthStr(context) + ", " + initDate.getYear());
		myTitle.setBackgroundColor(MyColors.getColor(context, User.user(context).getColor()));
		bottom.setBackgroundColor(MyColors.getColor(context, User.user(context).getColor()));
		
	}
	
	public static MonthChooserDialog getInstance(Context context, int key,
			TextView toChange) {
		// The first call, and any call from another context, constructs. Later calls from the same
		// context keep the key and replace only the target field.
		if (self == null || self.context != context) {
			self = new MonthChooserDialog(context, key, toChange);
		}
		self.toChange = toChange;
		return self;
	}

	public void showMonthChooserDialog() {
		// The grid is shared through the registry, so it is detached from its earlier parent
		// before being put back at position 0 of mainLayout.
		monthView.free();
		// top is removed from any earlier parent so the new drop menu can take it as content.
		if (top != null) {
			if (top.getParent() != null) {
				((ViewGroup) top.getParent()).removeView(top);
			}
			mainLayout.addView(monthView, 0);
		}
		if (dateChosen != null) {
			monthView.updateMonthSchedule(dateChosen);
			myTitle.setText(dateChosen.getMonthStr(context) + ", "
					+ dateChosen.getYear());
		}
		// Rebinds every cell to this dialog's listener, because the grid's cells are shared and a
		// listener set elsewhere would otherwise stay in place.
		setViewOnClicks();
		// A new menu is built on each show, and the cell listener dismisses this one after a pick.
		drop = new DropDownMenu(top, toChange, 250, 250);
		drop.click();
	}

	private void createView() {
		LayoutInflater.from(context);
		float d = context.getResources().getDisplayMetrics().density;
		top = new LinearLayout(context);
		top.setOrientation(LinearLayout.VERTICAL);
		top.setBackgroundResource(R.color.WhiteSmoke);

		myTitle = new TextView(context);
		TableRow.LayoutParams titleParams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		myTitle.setGravity(Gravity.CENTER);
		myTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		myTitle.setLayoutParams(titleParams);
		myTitle.setTextColor(Color.BLACK);

		bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setWeightSum(2.0f);

		TableRow.LayoutParams topLeftParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT, 1);

		LinearLayout topLeft = new LinearLayout(context);
		topLeft.setOrientation(LinearLayout.HORIZONTAL);
		topLeft.setLayoutParams(topLeftParams);
		// topLeft holds nextMonth and aligns it right, while topRight holds prevMonth and aligns
		// it left. bottom lays them out as prevMonth, title, nextMonth.
		topLeft.setGravity(Gravity.RIGHT);

		LinearLayout topRight = new LinearLayout(context);
		topRight.setOrientation(LinearLayout.HORIZONTAL);
		topRight.setLayoutParams(topLeftParams);
		topRight.setGravity(Gravity.LEFT);

		prevMonth = new ImageView(context);
		prevMonth.setImageResource(R.drawable.navigation_previous_item);
		prevMonth.setPadding((int) (1 * d), (int) (1 * d), 0, (int) (1 * d));
		TableRow.LayoutParams iconParams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,
				0);
		iconParams.setMargins((int) d, (int) (4 * d), (int) d, (int) d);
		prevMonth.setLayoutParams(iconParams);
		prevMonth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves one month back from the grid's current date. updateMonthSchedule then
				// selects a day in that month, and the title is read back from the grid's
				// resulting date.
				monthView.updateMonthSchedule(monthView.getDate().prevMonth());
				self.myTitle.setText(monthView.getDate().getMonthStr(context)
						+ ", " + monthView.getDate().getYear());
			}
		});

		nextMonth = new ImageView(context);
		nextMonth.setImageResource(R.drawable.navigation_next_item);
		nextMonth.setPadding((int) (1 * d), (int) (1 * d), 0, (int) (1 * d));
		nextMonth.setLayoutParams(iconParams);
		nextMonth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the previous-month button, one month forward.
				monthView.updateMonthSchedule(monthView.getDate().nextMonth());
				self.myTitle.setText(monthView.getDate().getMonthStr(context)
						+ ", " + monthView.getDate().getYear());
			}
		});

		int buttonSize = (int) (30 * d);
		// Both buttons end up as 30 dp squares, for example 90 px at density 3.
		prevMonth.setLayoutParams(new LayoutParams(buttonSize, buttonSize));
		nextMonth.setLayoutParams(new LayoutParams(buttonSize, buttonSize));
		LinearLayout finishButtons = new LinearLayout(context);
		finishButtons.setOrientation(LinearLayout.HORIZONTAL);
		finishButtons.setWeightSum(2.0f);

		DesignedButton.setStyledDrawable(prevMonth, MyColors.getColorId(User
				.user(context).getColor()), 0, DesignedButton.NO_GRADIENT | DesignedButton.CLICKABLE,
				DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(nextMonth, MyColors.getColorId(User
				.user(context).getColor()), 0, DesignedButton.NO_GRADIENT | DesignedButton.CLICKABLE,
				DesignedButton.ORIENTATION_TOP_BOTTOM);

		// The grid is detached first so mainLayout can adopt it.
		monthView.free();

		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(monthView);
		mainLayout.setBackgroundColor(context.getResources().getColor(
				R.color.Gray0));
		mainLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));

		topRight.addView(prevMonth);
		topLeft.addView(nextMonth);
		bottom.addView(topRight);
		bottom.addView(myTitle);
		bottom.addView(topLeft);
		top.addView(bottom);
		top.addView(mainLayout);

		setViewOnClicks();
	}

	private void setViewOnClicks() {
		if (monthView != null) {
			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					monthView.clickItem(v);
					if (monthView.getLastClicked() != null) {
						// The selected cell's date becomes the pick that the next
						// showMonthChooserDialog reopens on.
						dateChosen = monthView.getLastClicked().getDate();
						// As the callers set them, startChooser holds the start field while this
						// dialog edits an end date, and endChooser holds the end field while it
						// edits a start date. If both are set, only startChooser is handled.
						if (startChooser != null) {
							responseToEndChange(dateChosen);
						} else if (endChooser != null) {
							responseToStartChange(dateChosen);
						}
						toChange.setText(dateChosen.getDateStr());
						drop.dismiss();
						if (toDo != null) {
							toDo.run();
						}
					}
				}
			};
			Vector<DayInMonthView> cells = monthView.getViews();
			for (TextView view : cells) {
				view.setOnClickListener(listener);
			}
		}
	}

	protected void responseToStartChange(MyDate startDate) {
		MyDate date = new MyDate(endChooser.getText().toString());
		// Compares by Julian day number. A start of the 10th against an end of the 5th pushes the
		// end field to the 10th, while equal days leave the end field alone.
		if (startDate.toJulianDay() > date.toJulianDay()) {
			endChooser.setText(startDate.getDateStr());
		}
	}

	protected void responseToEndChange(MyDate endDate) {
		MyDate date = new MyDate(startChooser.getText().toString());
		// The mirror case: an end date before the start date pulls the start field back to the end
		// date.
		if (endDate.toJulianDay() < date.toJulianDay()) {
			startChooser.setText(endDate.getDateStr());
		}
	}

	public void setStartChooserListener(TextView startChooser) {
		// The callers pass the start field here when this dialog picks an end date, and the end
		// field to setEndChooserListener when it picks a start date.
		this.startChooser = startChooser;
	}

	public void setEndChooserListener(TextView endChooser) {
		this.endChooser = endChooser;
	}

	public void setOnChooseMethod(Runnable toDo) {
		this.toDo = toDo;
	}

	/**
	 * Restyles only the latest dialog, coloring the buttons, title and header the same way the
	 * constructor and createView do.
	 */
	public static void onStyleChanged(Context context) {
		int mainColor = context.getResources().getColor(
				MyColors.getColorId(User.user(context).getColor()));
		if (self != null) {
			self.context = context;
			DesignedButton.setStyledDrawable(self.prevMonth, MyColors
					.getColorId(User.user(context).getColor()), 0, DesignedButton.NO_GRADIENT | DesignedButton.CLICKABLE,
					DesignedButton.ORIENTATION_TOP_BOTTOM);
			DesignedButton.setStyledDrawable(self.nextMonth, MyColors
					.getColorId(User.user(context).getColor()), 0, DesignedButton.NO_GRADIENT | DesignedButton.CLICKABLE,
					DesignedButton.ORIENTATION_TOP_BOTTOM);
			self.myTitle.setBackgroundColor(MyColors.getColor(context, User.user(context).getColor()));
			self.bottom.setBackgroundColor(MyColors.getColor(context, User.user(context).getColor()));
		}
	}
}
