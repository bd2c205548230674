/*
 * Lets the user fill a shift form and store it through DataHandler. When no job exists, onCreate
 * sends the user to AddJobActivity instead. Otherwise it wires the views and fills start, end and
 * the fields from EditedShift, or from the month page in ShiftsActivity.date. It then hides the
 * sections that the chosen job's salary type doesn't use. The date and time pickers write into
 * start and end, and the job drop list sets job. Saving checks the input, then updates or adds the
 * shift according to EditedShift.type, and refreshes the shift list and both month widgets;
 * leaving by back or after a save resets EditedShift to an empty NEW state.
 */
package com.syneno.my.jobs;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.EditedShift;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.Shift;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.AdUpgradePopTracker;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.MsgPop;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.MyView;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.views.DesignedButton;
import com.syneno.my.jobs.utils.views.calendarchooser.GridMonthView;
import com.syneno.my.jobs.utils.views.calendarchooser.MonthChooserDialog;
import com.syneno.my.jobs.views.droplist.DropAttributes;
import com.syneno.my.jobs.views.droplist.DropDownList;
import com.syneno.my.jobs.views.droplist.OnDropChoose;
import com.syneno.my.jobs.widgets.MonthReportWidget;
import com.syneno.my.jobs.widgets.MonthSalaryWidget;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Adds a shift, or edits the one held by EditedShift. A NEW shift held there (from the stopwatch
 * widget) only fills the form and is added on save.
 */
public class AddShiftActivity extends Activity implements MyView {
	private ImageView bBack, bAdd;
	/**
	 * Built on the first tap of the job picker and reused afterwards, so it keeps showing the jobs
	 * that existed at that first tap.
	 */
	protected DropDownList dpJobList;
	private TextView tTitle, txtJob, tJob, txtStart, txtEnd, lblStartDate, lblStartTime,
			lblEndDate, lblEndTime, txtBreaks, txtTips, txtPercent, txtClientName,
			txtClientPhone, txtClientMail, txtClientAddress, txtClientPayment, txtNotes;
	private EditText tBreaks, tTips, tPercent, tClientName, tClientPhone, tClientMail,
			tClientAddress, tClientPayment, tNotes;
	private LinearLayout dpJob, bStartDate, bStartTime, bEndDate, bEndTime, lShifts, lClients,
			topLay;
	private View sep1, sep2, sep3;

	/**
	 * Null until a job is chosen or an edited shift's job is loaded.
	 */
	private Job job;
	/**
	 * The time picker changes these objects in place and redraws the labels; onDateChoose replaces
	 * both with new objects read back from the date labels.
	 */
	private MyDate start, end;
	/**
	 * Built once in setOnClicks and handed to every month chooser, so any date pick rebuilds both
	 * start and end.
	 */
	private Runnable onDateChoose;
	/**
	 * Key of the GridMonthView made on the first date pick; -1 means none yet, and later picks
	 * reuse the key.
	 */
	private int calendarKey = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shift);
		// The soft keyboard stays closed when the screen opens, even though the form holds many
		// EditTexts.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// A shift needs a job: the user adds one first, and saving it opens this screen again.
		// EditedShift is kept, so a shift from the widget is still there then.
		if (DataHandler.getInstance(this).getJobs().isEmpty()) {
			Toast.makeText(this, Strings.get(this, StringsNames.Cant_Find_Jobs),
					Toast.LENGTH_LONG).show();
			AddJobActivity.openAddShiftOnAdd = true;
			startActivity(new Intent(this, AddJobActivity.class));
			finish();
			return;
		}
		// createView must run first, since every later step uses the views it finds. setStrings
		// puts the Choose text into tJob before updateEdit can replace it with a loaded job's
		// name. updateView runs after updateEdit so that the loaded job decides which sections
		// show.
		createView();
		setBackgrounds();
		setOnClicks();
		setStrings();
		updateEdit();
		updateView();
		// Non-pro users get a banner loaded into the ad view; for pro users the view is set to
		// GONE, which also frees its space in the layout.
		if (AdUpgradePopTracker.checkShowAds(self())) {
			AdView adview = (AdView) findViewById(R.id.addShiftAdView);
			AdRequest re = new AdRequest();
			if (adview != null)
				adview.loadAd(re);
		} else {
			AdView adview = (AdView) findViewById(R.id.addShiftAdView);
			if (adview != null)
				adview.setVisibility(View.GONE);
		}
	}

	/**
	 * A new shift starts on the month page the user is on (ShiftsActivity.date) at the current
	 * time and ends at the same moment; a shift held by EditedShift overrides what it has.
	 */
	private void updateEdit() {
		// Example: if ShiftsActivity.date is a day of the shown month and the clock reads 14:05,
		// start becomes that day at 14:05 and end equals start, so a new shift has zero length
		// until the end is changed.
		MyDate now = MyDate.getCurrentDateTime();
		start = new MyDate(ShiftsActivity.date.getMillis()).setHour(now.getHour()).setMinute(
				now.getMinute());
		end = new MyDate(start.getMillis());
		Shift edtShift;
		// Each field is copied only when it is set, so a partly filled shift from the widget keeps
		// these defaults for the rest.
		if ((edtShift = EditedShift.getShift()) != null) {
			if (edtShift.getFromDate() != null)
				start = new MyDate(edtShift.getFromDate());
			if (edtShift.getEndDate() != null)
				end = new MyDate(edtShift.getEndDate());
			// The job is looked up by id in the jobs map; an id missing from the map leaves job
			// null, and saving then asks for a job.
			if (edtShift.getJob_id() != null)
				job = DataHandler.getInstance(this).getJobs().get(edtShift.getJob_id());
			if (job != null)
				tJob.setText(job.getJobName());
			if (edtShift.getBreaks() != null)
				tBreaks.setText(edtShift.getBreaks().toString());
			if (edtShift.getTips() != null)
				tTips.setText(edtShift.getTips().toString());
			if (edtShift.getAdditionPercent() != null)
				tPercent.setText(edtShift.getAdditionPercent().toString());
			if (edtShift.getClientName() != null)
				tClientName.setText(edtShift.getClientName());
			if (edtShift.getClientPhone() != null)
				tClientPhone.setText(edtShift.getClientPhone());
			if (edtShift.getClientMail() != null)
				tClientMail.setText(edtShift.getClientMail());
			if (edtShift.getClientAddress() != null)
				tClientAddress.setText(edtShift.getClientAddress());
			if (edtShift.getClientPayment() != null)
				tClientPayment.setText(edtShift.getClientPayment().toString());
			if (edtShift.getNotes() != null)
				tNotes.setText(edtShift.getNotes());
		}
		// Runs for new and held shifts alike, since start and end are always set above.
		showDates();
	}

	/**
	 * onDateChoose later reads the date labels back, joined to the hour-minute text by ';', so
	 * these labels must keep the form the MyDate string constructor accepts.
	 */
	private void showDates() {
		lblStartDate.setText(start.getDateStr());
		lblStartTime.setText(start.getHourMinuteStr());
		lblEndDate.setText(end.getDateStr());
		lblEndTime.setText(end.getHourMinuteStr());
	}

	@Override
	public void createView() {
		bBack = (ImageView) findViewById(R.id.addShiftBtnBack);
		bAdd = (ImageView) findViewById(R.id.addShiftAdd);
		tTitle = (TextView) findViewById(R.id.addShiftTitle);
		txtJob = (TextView) findViewById(R.id.addShiftJob);
		dpJob = (LinearLayout) findViewById(R.id.addShiftJobDropDown);
		tJob = (TextView) findViewById(R.id.addShiftJobDropDownText);
		txtStart = (TextView) findViewById(R.id.addShiftStart);
		bStartDate = (LinearLayout) findViewById(R.id.addShiftStartDateBtn);
		lblStartDate = (TextView) findViewById(R.id.addShiftStartDateLbl);
		bStartTime = (LinearLayout) findViewById(R.id.addShiftStartTimeBtn);
		lblStartTime = (TextView) findViewById(R.id.addShiftStartTimeLbl);
		txtEnd = (TextView) findViewById(R.id.addShiftEnd);
		bEndDate = (LinearLayout) findViewById(R.id.addShiftEndDateBtn);
		lblEndDate = (TextView) findViewById(R.id.addShiftEndDateLbl);
		bEndTime = (LinearLayout) findViewById(R.id.addShiftEndTimeBtn);
		lblEndTime = (TextView) findViewById(R.id.addShiftEndTimeLbl);
		lShifts = (LinearLayout) findViewById(R.id.addShiftHoursLay);
		txtBreaks = (TextView) findViewById(R.id.addShiftBreaks);
		tBreaks = (EditText) findViewById(R.id.addShiftBreaksEditText);
		txtTips = (TextView) findViewById(R.id.addShiftTips);
		tTips = (EditText) findViewById(R.id.addShiftTipsEditText);
		txtPercent = (TextView) findViewById(R.id.addShiftPercent);
		tPercent = (EditText) findViewById(R.id.addShiftPercentEditText);
		lClients = (LinearLayout) findViewById(R.id.addShiftClientLay);
		txtClientName = (TextView) findViewById(R.id.addShiftClientName);
		tClientName = (EditText) findViewById(R.id.addShiftClientNameEditText);
		txtClientPhone = (TextView) findViewById(R.id.addShiftClientPhone);
		tClientPhone = (EditText) findViewById(R.id.addShiftClientPhoneEditText);
		txtClientMail = (TextView) findViewById(R.id.addShiftClientMail);
		tClientMail = (EditText) findViewById(R.id.addShiftClientMailEditText);
		txtClientAddress = (TextView) findViewById(R.id.addShiftClientAddress);
		tClientAddress = (EditText) findViewById(R.id.addShiftClientAddressEditText);
		txtClientPayment = (TextView) findViewById(R.id.addShiftClientPayment);
		tClientPayment = (EditText) findViewById(R.id.addShiftClientPaymentEditText);
		txtNotes = (TextView) findViewById(R.id.addShiftNotes);
		tNotes = (EditText) findViewById(R.id.addShiftNotesEditText);
		sep1 = findViewById(R.id.addShiftTitleSep1);
		sep2 = findViewById(R.id.addShiftTitleSep2);
		sep3 = findViewById(R.id.addShiftTitleSep3);
		topLay = (LinearLayout) findViewById(R.id.addShiftTopLay);
	}

	@Override
	public void setBackgrounds() {
		// Buttons and the header take the user's theme color; pickers are white, input fields
		// white and stroked, as on the add job screen.
		DesignedButton.setStyledDrawable(bBack, MyColors.getColorId(User.user(this).getColor()),
				0, DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(bAdd, MyColors.getColorId(User.user(this).getColor()),
				0, DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);
		for (View picker : new View[] { dpJob, bStartDate, bStartTime, bEndDate, bEndTime })
			DesignedButton.setStyledDrawable(picker, R.color.White, 0,
					DesignedButton.STROKE | DesignedButton.STROKE_COLOR
							| DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
					DesignedButton.ORIENTATION_TOP_BOTTOM);
		for (View field : new View[] { tBreaks, tTips, tPercent, tClientName, tClientPhone,
				tClientMail, tClientAddress, tClientPayment, tNotes })
			DesignedButton.setStyledDrawable(field, R.color.White, 0,
					DesignedButton.STROKE | DesignedButton.STROKE_COLOR
							| DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
					DesignedButton.ORIENTATION_TOP_BOTTOM);
		// The separators use the theme colour at 80% of its HSV value; for example, a value of 0.9
		// becomes 0.72, a darker shade under the header.
		int color = MyColors.getColor(this, User.user(this).getColor());
		sep1.setBackgroundColor(DesignUtils.changeBrightness(color, .8f));
		sep2.setBackgroundColor(DesignUtils.changeBrightness(color, .8f));
		sep3.setBackgroundColor(DesignUtils.changeBrightness(color, .8f));
		topLay.setBackgroundColor(color);
	}

	@Override
	public void setOnClicks() {
		bBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dropping the held shift and resetting the type to NEW makes the next opening of
				// this screen start empty.
				EditedShift.setShift(null, EditedShift.NEW);
				finish();
			}
		});
		bAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On a failed check the screen stays open and the edited shift is kept.
				if (addShift()) {
					EditedShift.setShift(null, EditedShift.NEW);
					finish();
				}
			}
		});
		dpJob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first tap builds the list; every tap then opens it with click().
				if (dpJobList == null) {
					// Names, colors and jobs all come from the same map in the same order, so
					// item n is jobs[n].
					final Job[] jobs = DataHandler.getInstance(self()).getJobs().values()
							.toArray(new Job[0]);
					DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(self());
					da.setItms(DataHandler.getInstance(self()).getJobsNames());
					da.setColors(DataHandler.getInstance(self()).getJobsColors());
					dpJobList = new DropDownList(self(), dpJob, -30, -30, da,
							new OnDropChoose() {

								@Override
								public void onChoose(int n) {
									// n indexes the jobs array captured when the list was built.
									job = jobs[n];
									tJob.setText(job.getJobName());
									// Switching jobs swaps the hourly and client sections. Text
									// typed in a hidden section stays in its fields, but addShift
									// doesn't read it.
									updateView();
								}
							});
				}
				dpJobList.click();
			}
		});

		onDateChoose = new Runnable() {
			@Override
			public void run() {
				// The chooser writes the chosen day into its label, and may move the other date
				// along; the times stay as picked.
				start = new MyDate(lblStartDate.getText().toString() + ";"
						+ start.getHourMinuteStr());
				end = new MyDate(lblEndDate.getText().toString() + ";" + end.getHourMinuteStr());
			}
		};
		bStartDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A start pick may push the end label forward through the end listener; there is
				// no start listener to notify here.
				chooseDate(lblStartDate, lblEndDate, null);
			}
		});
		bEndDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An end pick may pull the start label back through the start listener.
				chooseDate(lblEndDate, null, lblStartDate);
			}
		});
		bStartTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseTime(start);
			}
		});
		bEndTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseTime(end);
			}
		});
	}

	/**
	 * The month chooser writes the chosen day into label; as in ReportsActivity, it moves a later
	 * start or an earlier end along.
	 */
	private void chooseDate(TextView label, TextView endListener, TextView startListener) {
		// One calendar grid is made per activity, and its key is reused by every chooser after
		// that.
		if (calendarKey == -1)
			calendarKey = GridMonthView.createInstance(this);
		MonthChooserDialog chooser = MonthChooserDialog.getInstance(this, calendarKey, label);
		chooser.setEndChooserListener(endListener);
		chooser.setStartChooserListener(startListener);
		chooser.showMonthChooserDialog();
		// The callback is set after the dialog is shown and runs once a day is chosen, rebuilding
		// start and end from both labels.
		chooser.setOnChooseMethod(onDateChoose);
	}

	/**
	 * Changes the given MyDate in place, so passing start or end edits that field directly. The
	 * picker opens at the date's current hour and minute, in 24-hour mode.
	 */
	private void chooseTime(final MyDate date) {
		new TimePickerDialog(self(), new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				date.setHour(hourOfDay).setMinute(minute);
				showDates();
			}
		}, date.getHour(), date.getMinute(), true).show();
	}

	/**
	 * An hourly job shows breaks, tips and additional percentage; a client job shows the client
	 * fields; with no job chosen only the dates and notes show.
	 */
	protected void updateView() {
		// A salary type other than these two hides both sections, as when no job is chosen.
		boolean hourly = job != null && job.getSalaryType() == Job.SHIFTS;
		boolean clients = job != null && job.getSalaryType() == Job.CLIENTS;
		lShifts.setVisibility(hourly ? View.VISIBLE : View.GONE);
		lClients.setVisibility(clients ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns true only when the shift was saved. Only the fields of the job's type are read; an
	 * empty number is 0. The additional percentage is always stored (0 for a client job), since
	 * the salary sums multiply by it.
	 */
	protected boolean addShift() {
		// The checks run in order: a job is required (message 6), the end may not come before the
		// start (message 8), and the number fields must parse (message 9). Equal start and end
		// pass.
		if (job == null) {
			MsgPop.showMsg(this, 6);
			return false;
		}
		if (end.getMillis() < start.getMillis()) {
			MsgPop.showMsg(this, 8);
			return false;
		}
		boolean hourly = job.getSalaryType() == Job.SHIFTS;
		// Numbers that aren't read stay 0: breaks, tips and percent for a client job, and payment
		// for an hourly one.
		double breaks = 0, tips = 0, percent = 0, payment = 0;
		try {
			if (hourly) {
				breaks = number(tBreaks);
				tips = number(tTips);
				percent = number(tPercent);
			} else {
				payment = number(tClientPayment);
			}
		} catch (NumberFormatException e) {
			MsgPop.showMsg(this, 9);
			return false;
		}
		// The held shift is changed in place, so any fields not set below keep the values the held
		// shift already had.
		Shift shift = EditedShift.getShift() != null ? EditedShift.getShift() : new Shift();
		shift.setJob_id(job.getId());
		shift.setFromDate(start.getMillis());
		shift.setEndDate(end.getMillis());
		shift.setAdditionPercent(percent);
		if (hourly) {
			shift.setBreaks(breaks);
			shift.setTips(tips);
		} else {
			shift.setClientName(tClientName.getText().toString());
			shift.setClientPhone(tClientPhone.getText().toString());
			shift.setClientMail(tClientMail.getText().toString());
			shift.setClientAddress(tClientAddress.getText().toString());
			shift.setClientPayment(payment);
		}
		shift.setNotes(tNotes.getText().toString());
		// EXIST updates the stored shift; NEW, including a shift held from the widget, is added as
		// a new one.
		if (EditedShift.type == EditedShift.EXIST) {
			DataHandler.getInstance(this).UpdateShift(shift);
		} else {
			DataHandler.getInstance(this).addShift(shift);
		}
		// The shift list and both month widgets are refreshed so that they show the saved shift.
		ShiftsActivity.refresh();
		MonthSalaryWidget.refreshWidget(this);
		MonthReportWidget.refreshWidget(this);
		return true;
	}

	/**
	 * Empty text reads as 0; any other text goes to Double.parseDouble, and addShift turns its
	 * NumberFormatException into message 9. For example, "" gives 0 and "2.5" gives 2.5.
	 */
	private static double number(EditText field) {
		if (TextUtils.isEmpty(field.getText()))
			return 0;
		return Double.parseDouble(field.getText().toString());
	}

	@Override
	public void setStrings() {
		// The title follows EditedShift.type, which is set before this screen opens.
		tTitle.setText(Strings.get(this, EditedShift.type == EditedShift.EXIST
				? StringsNames.Edit_a_Shift : StringsNames.Add_a_Shift));
		txtJob.setText(Strings.get(this, StringsNames.Job));
		tJob.setText(Strings.get(this, StringsNames.Choose));
		txtStart.setText(Strings.get(this, StringsNames.Start));
		txtEnd.setText(Strings.get(this, StringsNames.End));
		txtBreaks.setText(Strings.get(this, StringsNames.Break_Time) + " ( "
				+ Strings.get(this, StringsNames.Minutes) + " )");
		txtTips.setText(Strings.get(this, StringsNames.Tips));
		txtPercent.setText(Strings.get(this, StringsNames.Additional_Percentages));
		txtClientName.setText(Strings.get(this, StringsNames.Name));
		txtClientPhone.setText(Strings.get(this, StringsNames.Phone_Number));
		txtClientMail.setText(Strings.get(this, StringsNames.Email));
		txtClientAddress.setText(Strings.get(this, StringsNames.Address));
		txtClientPayment.setText(Strings.get(this, StringsNames.Payment));
		txtNotes.setText(Strings.get(this, StringsNames.Notes));
	}

	/**
	 * Gives the anonymous listeners this activity where they need a Context or an Activity.
	 */
	public Activity self() {
		return this;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning false keeps the options menu from showing.
		return false;
	}

	@Override
	public void onBackPressed() {
		// Clearing the held shift before finishing keeps a discarded edit from filling the next
		// form.
		EditedShift.setShift(null, EditedShift.NEW);
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each activityStart here is paired with the activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
