/*
 * Shows one work shift as a collapsible list row: a colored dot, the start and end time, the job
 * name and the amount earned, with a details section that opens and closes when tapped. Rows are
 * pooled in a static vector; getInstance hands out a free row or builds a new one, and loadShift
 * fills it from the shift and its job. The options button opens a menu to edit, delete, share,
 * email or call the client, depending on the salary type and which contact fields are filled.
 * Deleting asks for confirmation and then refreshes the shift list and both month widgets.
 */
package com.syneno.my.jobs.utils.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syneno.my.jobs.AddShiftActivity;
import com.syneno.my.jobs.R;
import com.syneno.my.jobs.ShiftsActivity;
import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.EditedShift;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.Shift;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.MyView;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.Utils;
import com.syneno.my.jobs.views.droplist.DropAttributes;
import com.syneno.my.jobs.views.droplist.DropDownList;
import com.syneno.my.jobs.views.droplist.OnDropChoose;
import com.syneno.my.jobs.widgets.MonthReportWidget;
import com.syneno.my.jobs.widgets.MonthSalaryWidget;

import java.util.Vector;

public class ShiftView extends LinearLayout implements MyView {

	private Shift shift;
	private LinearLayout layTitleTime, top, bottom;
	private LinearLayout layTitleMoney, layTimeDrop, mainLay, circle;
	/**
	 * Color resources are static, so every row uses the same palette for info text, titles and the
	 * separator.
	 */
	private static int infoColorId = R.color.Gray;
	private static int titleColorId = R.color.Gray8;
	private static int sepColorId = R.color.Gray1;
	private Context context;
	private ImageView drop;
	private TextView time, title, totalMoney, info, infoValues;
	private View sep;
	private LinearLayout.LayoutParams infoParms, infoValuesParms;
	private boolean isExpand;
	/**
	 * Salary type of the shift's job, compared with Job.SHIFTS and Job.CLIENTS; it changes only
	 * when loadShift finds a job, so otherwise it keeps the value from the previous load.
	 */
	private long type;
	private String currency = "$";
	/**
	 * Set to 1 by the menu builder when the client has a phone but no email, so menu index 3 means
	 * call rather than email.
	 */
	private int phoneNoMail = 0;
	private DropDownList deletePicker;
	/**
	 * Pool of every row built through getInstance; rows are reused through the isFree flag and
	 * nothing here removes them.
	 */
	private static Vector<ShiftView> allocated;
	private boolean isFree;
	/**
	 * Shared by all rows and overwritten by each createView with half the measured height of the
	 * time text.
	 */
	private static int circleSize = 11;
	/**
	 * Milliseconds in one hour, used to turn the span between two epoch-millisecond dates into
	 * hours.
	 */
	private static int HOUR = 1000 * 60 * 60;

	private static void createAllocatedVector() {
		if (allocated == null)
			allocated = new Vector<ShiftView>();
	}

	/**
	 * Prebuilds amount empty rows on a background thread and marks them free, so later getInstance
	 * calls reuse them instead of building views. Because the shift is null, loadShift leaves them
	 * blank.
	 */
	public static synchronized void reserve(final Context context,
			final int amount) {

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				ShiftView[] shiftsv = new ShiftView[amount];
				int i;
				for (i = 0; i < amount; i++)
					shiftsv[i] = ShiftView.getInstance(context, null);

				for (i = 0; i < amount; i++)
					shiftsv[i].free();
			}
		});
		t.start();

	}

	/**
	 * Returns the first pooled row whose isFree is false-negated, that is, the first free one. If
	 * none is free it builds a new row and adds it to the pool. Either way the row is filled with
	 * the shift and marked in use before it is returned.
	 */
	public static synchronized ShiftView getInstance(Context context,
			Shift shift) {
		ShiftView view;
		createAllocatedVector();

		// search for free view
		int i;
		// The empty loop body is intentional: the loop only advances i to the first free row, or
		// to size() when every row is busy.
		for (i = 0; i < allocated.size()
				&& allocated.get(i).isFree == false; i++)
			;

		// if it's exceed the vector size
		// then allocate a new object and add it to reserved vector
		// otherwise use the view that is on the vector and set it.
		if (allocated.size() == i) {
			view = new ShiftView(context, shift);
			view.loadShift(context, shift);
			view.isFree = false;
			allocated.add(view);
		} else {
			view = allocated.get(i);
			// Freeing the reused row again collapses any details left open by its previous shift
			// before the new one is loaded.
			view.free();
			view.loadShift(context, shift);
			view.isFree = false;
		}

		return view;
	}

	/**
	 * Marks the row as available to getInstance and collapses it if its details are showing, so a
	 * reused row always starts closed.
	 */
	public synchronized void free() {
		this.isFree = true;
		Utils.free(this);
		if (isExpand) {
			isExpand = false;
			minimize();
		}

	}

	/**
	 * Private so rows come only from getInstance or reserve. The layout is built before
	 * backgrounds and click listeners, because those steps use the child views it creates.
	 */
	private ShiftView(Context context, Shift shift) {
		super(context);
		this.context = context;
		this.shift = shift;
		createView();
		setBackgrounds();
		setOnClicks();
		setStrings();
	}

	private void minimize() {
		isExpand = false;
		bottom.setVisibility(View.GONE);
	}

	private void expand() {
		isExpand = true;
		bottom.setVisibility(View.VISIBLE);
	}

	/**
	 * Refills the row from the shift it already holds, for example after that shift has been
	 * edited.
	 */
	public void reload() {
		loadShift(context, shift);
	}

	/**
	 * Nothing changes when the shift is null. When no job is found, or the shift has no start
	 * date, only the currency is updated. Otherwise it builds two parallel columns of text, labels
	 * and values, one line per entry, computes the total earnings and sets the texts, and then
	 * collapses the row.
	 */
	public void loadShift(Context context, Shift shift) {
		if (shift != null) {
			this.context = context;
			this.shift = shift;

			String sPayPerHour = Strings.get(context,
					StringsNames.Payment_Per_Hour);
			String sTotalHours = Strings.get(context,
					StringsNames.Total_Hours);
			String sAddPercents = Strings.get(context,
					StringsNames.Additional_Percentages);
			String sTips = Strings.get(context, StringsNames.Tips);
			String sNotes = Strings.get(context, StringsNames.Notes);

			String sBreaks = Strings.get(context, StringsNames.Break_Time)
					+ " ( " + Strings.get(context, StringsNames.Minutes) + " )";

			String sClientName = Strings.get(context, StringsNames.Name);

			String sClientPhone = Strings.get(context, StringsNames.Phone_Number);
			String sClientAddress = Strings.get(context, StringsNames.Address);
			String sClientMail = Strings.get(context, StringsNames.Email);

			Job job = DataHandler.getInstance(context).getShiftJob(shift);
			if (job != null)
				type = job.getSalaryType();
			currency = User.user(context).getCurrency();

			if (job != null) {

				float density = context.getResources().getDisplayMetrics().density;

				double totalEarnings = 0.0;

				if (shift.getFromDate() != null) {

					MyDate start = new MyDate(shift.getFromDate());
					// With no end date, end is the same object as start, so the range test below
					// fails and only the start is shown.
					MyDate end = start;

					if (shift.getEndDate() != null)
						end = new MyDate(shift.getEndDate());

					String sTime = start.getDateStr() + ", "
							+ start.getHourMinuteStr();

					if (end.getMillis() > start.getMillis()) {
						sTime += " - ";
						// The end date is repeated only when the shift crosses into another day.
						// For example, a shift from 22:00 to 02:00 the next day shows both dates,
						// while 09:00 to 17:00 shows only the end time.
						if (start.getDay() != end.getDay())
							sTime += end.getDateStr() + ", ";
						sTime += end.getHourMinuteStr();

					}

					time.setText(sTime);

					double hours = 0;

					if (shift.getEndDate() != null) {

						// Hours come from the raw millisecond difference. For a shift from 09:00
						// to 16:30, 27,000,000 ms divided by HOUR gives 7.5.
						hours = (double) (shift.getEndDate() - shift.getFromDate())
								/ HOUR;

						// salary type 0 is paid by the hour, 1 is paid per client
						if (type == Job.SHIFTS && shift.getBreaks() != null)
							hours = hours - (shift.getBreaks() / 60);

						// Rounds to two decimals. For example, 7.3333 becomes 733 after scaling
						// and then 7.33.
						hours = (double) Math.round(hours * 100) / 100;
					}

					String sInfo = "";
					String sInfoValues = "";

					// Client fields are listed only for jobs paid per client, and only when they
					// are non-empty. Each label is paired with a value line so the two columns
					// stay aligned.
					if (type == Job.CLIENTS
							&& !TextUtils.isEmpty(shift.getClientName())) {
						sInfo += sClientName + "\n";
						sInfoValues += shift.getClientName() + "\n";
					}

					if (type == Job.CLIENTS
							&& !TextUtils.isEmpty(shift.getClientAddress())) {
						sInfo += sClientAddress + "\n";
						sInfoValues += shift.getClientAddress()
								+ "\n";
					}

					if (type == Job.CLIENTS
							&& !TextUtils.isEmpty(shift.getClientPhone())) {
						sInfo += sClientPhone + "\n";
						sInfoValues += shift.getClientPhone() + "\n";
					}

					if (type == Job.CLIENTS
							&& !TextUtils.isEmpty(shift.getClientMail())) {
						sInfo += sClientMail + "\n";
						sInfoValues += shift.getClientMail() + "\n";
					}

					if (type == Job.CLIENTS
							&& shift.getClientPayment() != null) {
						totalEarnings += shift.getClientPayment();
					}

					if (type == Job.SHIFTS
							&& job.getSalaryPerHour() != null
							&& job.getSalaryPerHour() > 0) {
						sInfo += sPayPerHour + "\n";
						sInfoValues += Math.round(job.getSalaryPerHour() * 1000)
								/ (double) 1000 + " " + currency + "\n";

						// For hourly jobs this assignment replaces any earlier total. For example,
						// 40 per hour over 7.5 hours gives 300.
						totalEarnings = job.getSalaryPerHour() * hours;

					}

					if (hours > 0) {
						sInfo += sTotalHours + "\n";
						sInfoValues += hours + "\n";
					}
					if (type == Job.SHIFTS && shift.getBreaks() != null
							&& shift.getBreaks() > 0) {
						sInfo += sBreaks + "\n";
						sInfoValues += Math.round(shift.getBreaks() * 1000)
								/ (double) 1000 + "\n";
					}

					if (type == Job.SHIFTS
							&& shift.getAdditionPercent() != null
							&& shift.getAdditionPercent() > 0) {
						sInfo += sAddPercents + "\n";
						sInfoValues += shift.getAdditionPercent() + "\n";

						// When an additional percentage is set, the total is computed again from
						// scratch with the percentage applied as a multiplier on the hourly pay.
						// This is why it must come before the tips are added.
						if (job.getSalaryPerHour() != null
								&& job.getSalaryPerHour() > 0)
							totalEarnings = job.getSalaryPerHour()
									* (1 + (shift.getAdditionPercent() / 100))
									* hours;
					}

					if (type == Job.SHIFTS && shift.getTips() != null
							&& shift.getTips() > 0) {
						sInfo += sTips + "\n";
						sInfoValues += shift.getTips() + "\n";

						// Tips are added last so the percentage recalculation above cannot
						// overwrite them. For example, a total of 300 plus 20 in tips gives 320.
						totalEarnings += shift.getTips();

					}

					// Notes go only into the labels column. They come after every label and value
					// pair, so the earlier lines stay matched.
					if (!TextUtils.isEmpty(shift.getNotes())) {
						sInfo += sNotes + ":" + "\n";
						sInfo += shift.getNotes() + "\n";
					}

					// Each entry ends with a newline, so the last one is removed to avoid a blank
					// bottom line. Empty strings are left as they are.
					if (sInfo.length() > 0)
						sInfo = sInfo.substring(0, sInfo.length() - 1);

					if (sInfoValues.length() > 0)
						sInfoValues = sInfoValues.substring(0,
								sInfoValues.length() - 1);

					// Rounds the total to three decimals. For example, 123.45678 becomes 123457
					// after scaling and then 123.457.
					totalEarnings = Math.round(totalEarnings * 1000);
					totalEarnings /= 1000;

					// In right-to-left mode the texts and layout params are swapped between the
					// paired views. The labels keep the stretching layout params, now on the
					// second view, and the job name and total trade places.
					if (Strings.isRTL()) {
						info.setText(sInfoValues);
						infoValues.setText(sInfo);
						totalMoney.setText(job.getJobName());

						title.setText(totalEarnings + " " + currency);

						info.setLayoutParams(infoValuesParms);
						infoValues.setLayoutParams(infoParms);
					} else {
						info.setText(sInfo);
						infoValues.setText(sInfoValues);
						title.setText(job.getJobName());

						totalMoney.setText(totalEarnings + " " + currency);

						info.setLayoutParams(infoParms);
						infoValues.setLayoutParams(infoValuesParms);
					}
					if (job.getColor() == 0) {

					}

					// The dot is repainted with the job color on every load, because a pooled row
					// may have shown another job before.
					Utils.setBackgroundDrawable(circle,
							DesignUtils.getRoundedColoredDrawable(context,
									job.getColor()));

					// Every load collapses the details, so a newly filled row shows only its
					// summary.
					minimize();
				}

			}

		}
	}

	@Override
	public void createView() {
		float d = context.getResources().getDisplayMetrics().density;

		// Small and large paddings of 3 and 6 dp, converted to pixels with the screen density.
		int sPadd = (int) (3 * d);
		int bPadd = (int) (6 * d);

		this.setOrientation(LinearLayout.HORIZONTAL);

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
		this.setLayoutParams(params);
		this.setPadding(0, bPadd, 0, 0);

		mainLay = new LinearLayout(context);
		mainLay.setLayoutParams(params);
		mainLay.setOrientation(LinearLayout.VERTICAL);

		top = new LinearLayout(context);
		top.setLayoutParams(params);
		top.setOrientation(LinearLayout.HORIZONTAL);

		bottom = new LinearLayout(context);
		bottom.setLayoutParams(params);
		bottom.setOrientation(LinearLayout.HORIZONTAL);

		layTitleTime = new LinearLayout(context);
		layTitleTime.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layTitleTime.setOrientation(LinearLayout.VERTICAL);

		layTimeDrop = new LinearLayout(context);
		layTimeDrop.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layTimeDrop.setOrientation(LinearLayout.HORIZONTAL);

		layTitleMoney = new LinearLayout(context);
		layTitleMoney.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layTitleMoney.setOrientation(LinearLayout.HORIZONTAL);

		// Fallback color when there is no job or its color is 0.
		int color = MyColors.Blue2.ordinal();

		Job job = null;

		if (shift != null)
			job = DataHandler.getInstance(context).getShiftJob(shift);

		if (job != null) {
			if (job.getColor() != 0)
				color = job.getColor();
		}

		drop = new ImageView(context);
		drop.setImageResource(R.drawable.optionsdots);
		LinearLayout.LayoutParams dropParms = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		dropParms.leftMargin = (int) (3 * d);
		drop.setLayoutParams(dropParms);
		drop.setBackgroundColor(Color.TRANSPARENT);
		drop.setPadding(bPadd, 0, sPadd, 0);

		time = new TextView(context);
		LinearLayout.LayoutParams timeParms = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		timeParms.leftMargin = (int) (5 * d);
		time.setLayoutParams(timeParms);
		time.setBackgroundColor(Color.TRANSPARENT);
		time.setTextColor(context.getResources().getColor(
				ShiftView.infoColorId));
		time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		time.setPadding(0, 0, sPadd, 0);

		title = new TextView(context);
		LinearLayout.LayoutParams titleParms = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		titleParms.leftMargin = (int) (5 * d);
		title.setLayoutParams(titleParms);
		title.setBackgroundColor(Color.TRANSPARENT);
		title.setTextColor(context.getResources().getColor(
				ShiftView.titleColorId));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title.setPadding(0, 0, sPadd, sPadd);

		totalMoney = new TextView(context);
		LinearLayout.LayoutParams totalMoneyParms = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		totalMoney.setLayoutParams(totalMoneyParms);
		totalMoney.setBackgroundColor(Color.TRANSPARENT);
		totalMoney.setTextColor(context.getResources().getColor(
				ShiftView.titleColorId));
		totalMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		totalMoney.setPadding(sPadd, 0, sPadd, sPadd);

		sep = new View(context);
		LinearLayout.LayoutParams sepParms = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (1 * d));
		sepParms.topMargin = sPadd;
		sepParms.bottomMargin = sPadd;
		sep.setLayoutParams(sepParms);
		sep.setBackgroundColor(context.getResources().getColor(sepColorId));

		info = new TextView(context);
		infoParms = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1);
		infoParms.leftMargin = (int) (5 * d);
		info.setLayoutParams(infoParms);
		info.setBackgroundColor(Color.TRANSPARENT);
		info.setTextColor(context.getResources()
				.getColor(ShiftView.infoColorId));
		info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		info.setPadding(sPadd, sPadd, sPadd, bPadd);

		infoValues = new TextView(context);
		infoValuesParms = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		infoValuesParms.leftMargin = (int) (3 * d);
		infoValues.setGravity(Gravity.RIGHT);
		infoValues.setLayoutParams(infoValuesParms);
		infoValues.setBackgroundColor(Color.TRANSPARENT);
		infoValues.setTextColor(context.getResources().getColor(
				ShiftView.infoColorId));
		infoValues.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

		infoValues.setPadding(sPadd, sPadd, sPadd, bPadd);

		// The time text is measured before it is added, so its height can size the dot to match
		// the first line.
		time.measure(Utils.getScreenWidth(context),
				Utils.getScreenHeight(context));

		int h = time.getMeasuredHeight();

		// The dot is half the height of the text line. A top margin of a quarter of that height
		// centers it vertically on the line.
		ShiftView.circleSize = h / 2;

		circle = DesignUtils.getRoundedColoredView(context, color, h);
		LinearLayout.LayoutParams circleParms = new TableRow.LayoutParams(
				circleSize, circleSize);
		circleParms.topMargin = h / 4;
		circle.setLayoutParams(circleParms);
		circle.setGravity(Gravity.CENTER);

		layTimeDrop.addView(time);
		layTimeDrop.addView(drop);

		layTitleMoney.addView(title);
		layTitleMoney.addView(totalMoney);

		layTitleTime.addView(layTimeDrop);
		layTitleTime.addView(layTitleMoney);

		top.addView(layTitleTime);

		bottom.addView(info);
		bottom.addView(infoValues);

		mainLay.addView(top);
		mainLay.addView(bottom);

		mainLay.addView(sep);

		addView(circle);
		addView(mainLay);

	}

	@Override
	public void setBackgrounds() {
		DesignedButton.setStyledDrawable(layTitleTime, R.color.White, 0,
				DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);

		DesignedButton.setStyledDrawable(bottom, R.color.White, 0,
				DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(drop, R.color.White, 0,
				DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);

	}

	@Override
	public void setOnClicks() {
		layTitleTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isExpand)
					minimize();
				else
					expand();

			}
		});
		bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isExpand)
					minimize();
				else
					expand();

			}
		});

		drop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String[] itms;
				int[] icons;

				// Reset on every tap, so a value left over from an earlier shift cannot change
				// what menu index 3 means.
				phoneNoMail = 0;

				// Hourly jobs get only edit, delete and share. Any other type adds email and call
				// entries, in that order, for whichever of the two contact fields is filled.
				if (type == Job.SHIFTS) {
					itms = new String[] {
							Strings.get(context, StringsNames.Edit),
							Strings.get(context, StringsNames.Delete),
							Strings.get(context, StringsNames.Share) };

					icons = new int[] { R.drawable.content_edit,
							R.drawable.content_discard, R.drawable.social_share, };
				}

				else {
					if (!TextUtils.isEmpty(shift.getClientPhone())
							&& !TextUtils.isEmpty(shift.getClientMail())) {
						itms = new String[] {
								Strings.get(context, StringsNames.Edit),
								Strings.get(context, StringsNames.Delete),
								Strings.get(context, StringsNames.Share),
								Strings.get(context, StringsNames.Send_Email),
								Strings.get(context, StringsNames.Phone_Call) };

						icons = new int[] { R.drawable.content_edit,
								R.drawable.content_discard,
								R.drawable.social_share,
								R.drawable.content_email,
								R.drawable.device_access_call };
					} else if (TextUtils.isEmpty(shift.getClientPhone())
							&& !TextUtils.isEmpty(shift.getClientMail())) {
						itms = new String[] {
								Strings.get(context, StringsNames.Edit),
								Strings.get(context, StringsNames.Delete),
								Strings.get(context, StringsNames.Share),
								Strings.get(context, StringsNames.Send_Email), };

						icons = new int[] { R.drawable.content_edit,
								R.drawable.content_discard,
								R.drawable.social_share,
								R.drawable.content_email, };

					} else if (!TextUtils.isEmpty(shift.getClientPhone())
							&& TextUtils.isEmpty(shift.getClientMail())) {
						itms = new String[] {
								Strings.get(context, StringsNames.Edit),
								Strings.get(context, StringsNames.Delete),
								Strings.get(context, StringsNames.Share),
								Strings.get(context, StringsNames.Phone_Call) };

						phoneNoMail = 1;

						icons = new int[] { R.drawable.content_edit,
								R.drawable.content_discard,
								R.drawable.social_share,
								R.drawable.device_access_call, };

					} else {
						itms = new String[] {
								Strings.get(context, StringsNames.Edit),
								Strings.get(context, StringsNames.Delete),
								Strings.get(context, StringsNames.Share), };

						icons = new int[] { R.drawable.content_edit,
								R.drawable.content_discard,
								R.drawable.social_share, };
					}

				}

				// Declare drop down picking list.
				DropAttributes da = DropAttributes
						.createDefaultAttrsWithSidePadding(context);

				da.setIcons(icons);
				da.setRadiusSize(0);
				da.setStrokeSize(3);
				da.setItms(itms);

				DropDownList dropPicker = new DropDownList(v.getContext(),
						ShiftView.this.drop, -30, -30, da,
						new OnDropChoose() {
							public void onChoose(int which) {

								// Indices follow the item order above: 0 edit, 1 delete, 2 share.
								// Index 3 is email unless only a phone exists, and index 4 appears
								// only when both a phone and an email exist, so it is always the
								// call.
								if (which == 0) {
									// The shift is handed to the edit screen through EditedShift
									// before that screen starts.
									EditedShift.setShift(shift);
									context.startActivity(new Intent(context,
											AddShiftActivity.class));

								}

								else if (which == 1) {
									ShiftView.this.delete();

								} else if (which == 2) {
									ShiftView.this.shareAsText();
								}

								else if (which == 3) {

									if (ShiftView.this.phoneNoMail == 1)
										ShiftView.this.callClient();
									else
										ShiftView.this.sendClientMail();
								}

								else if (which == 4) {

									ShiftView.this.callClient();
								}

							}
						});
				dropPicker.click();
			}
		});

	}

	@Override
	public void setStrings() {

	}

	/**
	 * Sends the shift's text form to any app that accepts plain text, through a system chooser.
	 */
	private void shareAsText() {

		if (shift != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, shift.asText(context));
			context.startActivity(Intent
					.createChooser(intent, Strings.get(context,
							StringsNames.Share)));
		}
	}

	/**
	 * Opens the dialer with the client's trimmed number for per-client jobs; ACTION_DIAL fills in
	 * the number without placing the call. Any exception, such as no app that can dial, is printed
	 * and ignored.
	 */
	private void callClient() {

		try {

			if (shift != null && type == Job.CLIENTS
					&& !TextUtils.isEmpty(shift.getClientPhone())) {

				String uri = "tel:" + shift.getClientPhone().trim();
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(uri));
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens a plain-text send chooser with the client's address as the recipient. This only
	 * happens for per-client jobs with an email, and exceptions are printed and ignored.
	 */
	private void sendClientMail() {

		try {

			if (shift != null && type == Job.CLIENTS
					&& !TextUtils.isEmpty(shift.getClientMail())) {

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { shift.getClientMail() });
				context.startActivity(Intent.createChooser(intent, Strings.get(
						context, StringsNames.Send_Email)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The yes/no confirmation is built once and then reused. Its callback reads the shift field
	 * when a choice is made, so after the row is reused it acts on the shift shown at that moment.
	 */
	private void delete() {

		if (deletePicker == null) {

			String[] itms = new String[] { Strings.get(context, StringsNames.Yes),
					Strings.get(context, StringsNames.No), };

			DropAttributes da = DropAttributes
					.createDefaultAttrsWithSidePadding(context);
			da.setTitle(Strings.get(context, StringsNames.Delete) + " ?");
			da.setRadiusSize(0);
			da.setStrokeSize(3);
			da.setItms(itms);
			deletePicker = new DropDownList(context, drop, -30, -30, da,
					new OnDropChoose() {
						public void onChoose(int which) {

							// Only "Yes" at index 0 deletes. After deleting, the shift list and
							// both month widgets are refreshed so totals no longer include the
							// shift.
							if (which == 0 && shift != null) {
								DataHandler.getInstance(context).deleteShift(
										shift);
								ShiftsActivity.refresh();
								MonthSalaryWidget.refreshWidget(context);
								MonthReportWidget.refreshWidget(context);
							}
						}
					});
		}
		deletePicker.click();
	}

}
