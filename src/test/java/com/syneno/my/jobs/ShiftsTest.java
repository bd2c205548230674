/*
 * Exercises adding, editing, deleting and sharing shifts through AddShiftActivity and
 * ShiftsActivity on Robolectric, checking both what DataHandler stores and what the month page
 * shows. The static ShiftsActivity.date picks the month page and seeds new shifts, so it is reset
 * before each test. Helpers set times through the picker dialog, find the menu of the one shown
 * shift row, and collect the page's texts. Other tests cover the validation messages, the
 * hand-over to AddJobActivity when no job exists, a pooled month page that was made but never
 * shown, and iCalendar dates without a time.
 */
package com.syneno.my.jobs;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.Shift;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.views.ShiftMonthView;
import com.syneno.my.jobs.utils.views.ShiftView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShiftsTest extends AppTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** New shifts start on the month page last shown, kept statically: today, as at first. */
	@Before
	public void showThisMonth() {
		// The field is static, so a test that paged away would otherwise leave the tests after it
		// on another month.
		ShiftsActivity.date = MyDate.getCurrentDate();
	}

	@Test
	public void addHourlyAndClientShiftsShowsThemWithEarnings() {
		Job bar = job("Bar", Job.SHIFTS, 20d);
		Job nails = job("Nails", Job.CLIENTS, null);
		AddShiftActivity add = start(AddShiftActivity.class);
		assertEquals(s(StringsNames.Add_a_Shift), text(add, R.id.addShiftTitle));
		choose(add.findViewById(R.id.addShiftJobDropDown), "Bar");
		time(add, R.id.addShiftStartTimeBtn, 10, 0);
		time(add, R.id.addShiftEndTimeBtn, 12, 0);
		type(add, R.id.addShiftBreaksEditText, "30");
		type(add, R.id.addShiftTipsEditText, "10");
		type(add, R.id.addShiftPercentEditText, "25");
		click(add, R.id.addShiftAdd);
		assertTrue(add.isFinishing());
		// Read back from the database rather than from the screen, so these checks cover what was
		// stored.
		Shift hourly = DataHandler.getInstance(ctx).getAllJobShifts(bar.getId()).get(0);
		// calcTotalTime reports the full 2 hours from 10:00 to 12:00 although 30 break minutes
		// were entered; the breaks come off only in the pay shown on the page.
		assertEquals(2.0, hourly.calcTotalTime(), 0);
		assertEquals(30.0, hourly.getBreaks(), 0);
		assertEquals(10.0, hourly.getTips(), 0);
		assertEquals(25.0, hourly.getAdditionPercent(), 0);

		add = start(AddShiftActivity.class);
		choose(add.findViewById(R.id.addShiftJobDropDown), "Nails");
		// Picking a client job hides the hours section, so only the client fields and the payment
		// are filled in.
		assertEquals(View.GONE, add.findViewById(R.id.addShiftHoursLay).getVisibility());
		type(add, R.id.addShiftClientNameEditText, "Dana");
		type(add, R.id.addShiftClientPhoneEditText, "0501234567");
		type(add, R.id.addShiftClientPaymentEditText, "100");
		click(add, R.id.addShiftAdd);
		Shift client = DataHandler.getInstance(ctx).getAllJobShifts(nails.getId()).get(0);
		assertEquals("Dana", client.getClientName());
		assertEquals("0501234567", client.getClientPhone());
		assertEquals(100.0, client.getClientPayment(), 0);
		// The percent is stored as 0 for this shift although nothing was typed into its field.
		assertEquals(0.0, client.getAdditionPercent(), 0);

		// 20 an hour * 1.25 * (2 h - 30 min) + 10 tips; the client pays 100
		List<String> page = texts(start(ShiftsActivity.class).getWindow().getDecorView());
		String currency = " " + User.user(ctx).getCurrency();
		// The whole text list is the failure message, so a mismatch shows what the page held.
		assertTrue(page.toString(), page.contains("Bar") && page.contains("47.5" + currency));
		assertTrue(page.toString(), page.contains("Nails") && page.contains("100.0" + currency));
	}

	@Test
	public void missingJobOrEndBeforeStartShowsMessageAndStoresNothing() {
		job("Bar", Job.SHIFTS, 20d);
		AddShiftActivity add = start(AddShiftActivity.class);
		click(add, R.id.addShiftAdd);
		// With no job picked, the save is refused and the message is the Job label followed by a
		// question mark.
		assertEquals(s(StringsNames.Job) + "?", lastMessage());
		choose(add.findViewById(R.id.addShiftJobDropDown), "Bar");
		time(add, R.id.addShiftStartTimeBtn, 12, 0);
		// The end at 10:00 falls before the 12:00 start on the same day.
		time(add, R.id.addShiftEndTimeBtn, 10, 0);
		click(add, R.id.addShiftAdd);
		assertEquals(s(StringsNames.End_Time) + " < " + s(StringsNames.Start_Time), lastMessage());
		// Both refusals leave the screen open and store no shift.
		assertFalse(add.isFinishing());
		assertTrue(DataHandler.getInstance(ctx).getShifts().isEmpty());
	}

	@Test
	public void editChangesTheShiftAndDeleteYesRemovesIt() {
		Job bar = job("Bar", Job.SHIFTS, 20d);
		Job cafe = job("Cafe", Job.SHIFTS, 30d);
		Shift shift = new Shift();
		shift.setJob_id(bar.getId());
		// The shift is put straight into the database on the date ShiftsActivity.date holds, so it
		// appears on the page the screen opens on.
		shift.setFromDate(ShiftsActivity.date.getMillis());
		shift.setEndDate(ShiftsActivity.date.getMillis() + 3600000L);
		shift.setTips(5d);
		DataHandler.getInstance(ctx).addShift(shift);
		ShiftsActivity shifts = start(ShiftsActivity.class);

		// The row's menu offers Edit, which opens AddShiftActivity on this shift with its fields
		// filled in.
		choose(menuOf(shifts), s(StringsNames.Edit));
		AddShiftActivity edit = next(shifts, AddShiftActivity.class);
		assertEquals(s(StringsNames.Edit_a_Shift), text(edit, R.id.addShiftTitle));
		assertEquals("Bar", text(edit, R.id.addShiftJobDropDownText));
		assertEquals("5.0", text(edit, R.id.addShiftTipsEditText));
		type(edit, R.id.addShiftTipsEditText, "7");
		choose(edit.findViewById(R.id.addShiftJobDropDown), "Cafe");
		click(edit, R.id.addShiftAdd);
		assertEquals(7.0, stored(shift).getTips(), 0);
		// After the save the page shows one hour at Cafe's rate of 30 plus 7 tips, 37.
		assertTrue(texts(shifts.getWindow().getDecorView()).contains("37.0 " + User.user(ctx).getCurrency()));
		// the shift now counts for the chosen job alone
		assertEquals(0, DataHandler.getInstance(ctx).getSalaryInMonth(bar.getId(), ShiftsActivity.date), 0);
		// getSalaryInMonth gives 30 for Cafe, one hour at its rate, so the 7 tips are not part of
		// it.
		assertEquals(30, DataHandler.getInstance(ctx).getSalaryInMonth(cafe.getId(), ShiftsActivity.date), 0);

		choose(menuOf(shifts), s(StringsNames.Delete));
		// Delete asks first; choosing Yes in that dialog removes the shift.
		choose(s(StringsNames.Yes));
		assertTrue(DataHandler.getInstance(ctx).getShifts().isEmpty());
		assertTrue(DataHandler.getInstance(ctx).getAllJobShifts(cafe.getId()).isEmpty());
		// stored returns null once the row is gone.
		assertNull(stored(shift));
	}

	@Test
	public void shiftTextWithoutEndRateOrPaymentCountsThemAsZero() {
		long from = ShiftsActivity.date.getMillis();
		// A shift with a start but no end, on an hourly job that has no rate.
		Shift open = new Shift(null, job("Bar", Job.SHIFTS, null).getId(), from, null, null, null, null);
		// A one-hour client shift with no payment set.
		Shift unpaid = new Shift(null, job("Nails", Job.CLIENTS, null).getId(), from, from + 3600000L, null, null, null);
		DataHandler.getInstance(ctx).addShift(open);
		DataHandler.getInstance(ctx).addShift(unpaid);
		String currency = " " + User.user(ctx).getCurrency();
		// asText shows 0.0 for each missing value, both in the total and in the hours.
		assertTrue(open.asText(ctx).contains(s(StringsNames.Total) + ": 0.0" + currency));
		assertTrue(open.asText(ctx).contains(s(StringsNames.Total_Hours) + ": 0.0"));
		assertTrue(unpaid.asText(ctx).contains(s(StringsNames.Payment) + ": 0.0" + currency));
	}

	@Test
	public void shareMailAndCallTheClientOfAShift() {
		Job nails = job("Nails", Job.CLIENTS, null);
		Shift shift = new Shift();
		shift.setJob_id(nails.getId());
		shift.setFromDate(ShiftsActivity.date.getMillis());
		shift.setEndDate(ShiftsActivity.date.getMillis() + 3600000L);
		shift.setClientName("Dana");
		shift.setClientPhone("0501234567");
		shift.setClientMail("dana@example.com");
		shift.setClientPayment(100d);
		shift.setAdditionPercent(0d);
		DataHandler.getInstance(ctx).addShift(shift);
		ShiftsActivity shifts = start(ShiftsActivity.class);

		choose(menuOf(shifts), s(StringsNames.Share));
		// Share and mail start a chooser, so the intent they carry is taken from the chooser's
		// EXTRA_INTENT.
		Intent share = shadowOf(shifts).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("0501234567"));
		choose(menuOf(shifts), s(StringsNames.Send_Email));
		Intent mail = shadowOf(shifts).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "dana@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		choose(menuOf(shifts), s(StringsNames.Phone_Call));
		// The call is started directly, as a dial action on the client's tel: number.
		Intent call = shadowOf(shifts).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0501234567", call.getDataString());
	}

	@Test
	public void withNoJobsHandsOverToAddJobAndComesBack() {
		AddShiftActivity add = start(AddShiftActivity.class);
		// With no job stored, AddShiftActivity finishes at once, shows the Cant_Find_Jobs toast
		// and starts AddJobActivity.
		assertTrue(add.isFinishing());
		assertEquals(s(StringsNames.Cant_Find_Jobs), ShadowToast.getTextOfLatestToast());
		AddJobActivity addJob = next(add, AddJobActivity.class);
		type(addJob, R.id.addJobNameText, "Bar");
		type(addJob, R.id.addShiftTipsEditText, "20");
		click(addJob, R.id.addJobAdd);
		// Saving the job leads back to AddShiftActivity, which now finds a job and stays open.
		AddShiftActivity again = next(addJob, AddShiftActivity.class);
		assertFalse(again.isFinishing());
		assertEquals(1, DataHandler.getInstance(ctx).getJobs().size());
	}

	@Test
	public void aPooledMonthPageWhoseViewWasNeverMadeShowsItsMonthWhenReused() {
		Job bar = job("Bar", Job.SHIFTS, 20d);
		Shift shift = new Shift();
		shift.setJob_id(bar.getId());
		shift.setFromDate(ShiftsActivity.date.getMillis());
		shift.setEndDate(ShiftsActivity.date.getMillis() + 3600000L);
		DataHandler.getInstance(ctx).addShift(shift);
		// pooled as the pager's adapter does, but never shown
		ShiftMonthView.getInstance(ctx, MyDate.getCurrentDate());
		// opening the screen frees the pool and takes that page again
		List<String> page = texts(start(ShiftsActivity.class).getWindow().getDecorView());
		// The job name on the page shows that the reused page was filled with its month's shift.
		assertTrue(page.toString(), page.contains("Bar"));
	}

	@Test
	public void iCalendarDateWithoutTimeIsUnsupportedNotACrash() {
		// A date-only value yields null instead of an exception, while a value with a time parses.
		assertNull(MyDate.dtDateToMyDate("20141225"));
		assertNotNull(MyDate.dtDateToMyDate("20141225T103000"));
	}

	// helpers -------------------------------------------------------------------------------

	/** The shift's row as the database holds it. */
	private Shift stored(Shift shift) {
		// Read through the database helper rather than from the test's own object, so edits and
		// deletions made by the screens show up.
		return (Shift) DataHandler.getInstance(ctx).getDBHelper().getValue(shift, Shift.class);
	}

	private String s(StringsNames name) {
		// Looks the text up the same way the screens do, so the expected texts match whatever
		// language is set.
		return Strings.get(ctx, name);
	}

	/** Opens the time picker behind the button and sets a time in it. */
	private static void time(Activity a, int button, int hour, int minute) {
		a.findViewById(button).performClick();
		// The button's click shows a TimePickerDialog, taken here as the latest dialog.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		// Pressing the positive button hands the time to the screen; idle then runs what the
		// screen posted.
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The menu dots of the only shift row on the page. */
	private static View menuOf(Activity a) {
		// Only a row that is shown counts; its first ImageView is taken as the menu dots.
		for (ShiftView row : views(a.getWindow().getDecorView(), ShiftView.class))
			if (row.isShown())
				return views(row, ImageView.class).get(0);
		// Fails the test outright instead of returning null when no row is shown.
		throw new AssertionError("no shift row");
	}

	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView t : views(root, TextView.class))
			texts.add(t.getText().toString());
		return texts;
	}
}
