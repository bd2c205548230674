/*
 * Binds each home-screen widget through Robolectric's AppWidgetManager shadow and reads its texts,
 * icons and button results from the views the host holds. The Host shadow applies updates
 * addressed to a provider to every widget bound to it and keeps the last RemoteViews pushed.
 * pushedSize measures those views to check that paging and timer ticks each send a fixed amount.
 * enterJobsAndShifts lays down an hourly job and a client job with shifts this month and the month
 * before, whose sums the salary and report widgets must show; the report widget stays locked until
 * StubPurchases marks the app paid. The stopwatch test drives Robolectric's clock and alarms to
 * time a shift with a break and hand it to AddShiftActivity.
 */
package com.syneno.my.jobs;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.vending.billing.StubPurchases;
import com.syneno.my.jobs.billings.BillingsHelper;
import com.syneno.my.jobs.billings.PurchasedCheckResponder;
import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.EditedShift;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.Shift;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.widgets.MonthReportWidget;
import com.syneno.my.jobs.widgets.MonthReportWidget_4_4;
import com.syneno.my.jobs.widgets.MonthSalaryWidget;
import com.syneno.my.jobs.widgets.MonthSalaryWidget_2_2;
import com.syneno.my.jobs.widgets.ShiftCounterWidget;
import com.syneno.my.jobs.widgets.ShiftCounterWidget_1_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Widgets bound as a launcher binds them, read back from the views the host applied. The
 * stopwatch's classes are instrumented so their System.currentTimeMillis reads Robolectric's
 * SystemClock.
 */
@Config(shadows = WidgetsTest.Host.class, instrumentedPackages = "com.syneno.my.jobs.widgets.ShiftCounterWidget")
public class WidgetsTest extends AppTest {

	private static final long HOUR = 60 * 60 * 1000L;

	/**
	 * Robolectric's AppWidgetManager drops updates addressed to a provider; the platform applies
	 * them to every widget bound to it, as this does.
	 */
	@Implements(AppWidgetManager.class)
	public static class Host extends ShadowAppWidgetManager {
		/**
		 * Static and overwritten by each provider-wide update, so it holds the most recent views
		 * sent.
		 */
		static RemoteViews pushed;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			pushed = views;
			// Applies the views to every id bound to the provider, as the platform does.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private View widget;
	private int widgetId;

	private void bind(Class<? extends AppWidgetProvider> provider, int layout) {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget runs the provider's first update; idle lets posted work finish before the
		// view is taken.
		widgetId = host.createWidget(provider, layout);
		idle();
		widget = host.getViewFor(widgetId);
	}

	/** The launcher builds the widget anew from the views pushed last, as after a restart. */
	private void rebuild() {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		// The host hands out a new view after the rebuild, so widget is taken again.
		host.reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
		widget = host.getViewFor(widgetId);
	}

	/** The size of the views pushed last, as sent to the launcher. */
	private static int pushedSize() {
		Parcel parcel = Parcel.obtain();
		// The views are written as they would be sent across processes, and the parcel's byte
		// count is the measure.
		Host.pushed.writeToParcel(parcel, 0);
		int size = parcel.dataSize();
		parcel.recycle();
		return size;
	}

	private String text(int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private void press(int id) {
		widget.findViewById(id).performClick();
		idle();
	}

	private int image(int id) {
		// The resource id the drawable was created from, so icons are compared by their R.drawable
		// ids.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String started() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Takes the next started activity off the queue, so each call sees a new one; null when
		// nothing was started.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** A shift starting at the given time, of the given hours, breaks (minutes), tips and payment. */
	private void shift(Job job, long from, double hours, double breaks, double tips, Double payment) {
		// Hours are turned into milliseconds for the end, and breaks are minutes, so 3 hours with
		// 30 breaks gives 2.5 paid hours.
		Shift shift = new Shift(null, job.getId(), from, from + (long) (hours * HOUR), 0d, tips, null);
		shift.setBreaks(breaks);
		shift.setClientPayment(payment);
		DataHandler.getInstance(app).addShift(shift);
	}

	/** Nine in the morning of this month's first day. */
	private long monthStart() {
		// Nine o'clock keeps a shift of a few hours inside the month's first day.
		return MyDate.getCurrentDate().getCurrentMonthStart().getMillis() + 9 * HOUR;
	}

	/** An hourly job at 10 an hour and a client job, with shifts this month and one the month before. */
	private Job enterJobsAndShifts() {
		Job waiter = job("Waiter", Job.SHIFTS, 10d);
		Job tutor = job("Tutor", Job.CLIENTS, null);
		// 3 hours less 30 minutes at 10 an hour: 2.5 hours, 25 salary and 5 tips, 30 in all.
		shift(waiter, monthStart(), 3, 30, 5, null);
		// A client shift of 2 hours with a 40 payment and 2 tips.
		shift(tutor, monthStart(), 2, 0, 2, 40d);
		// Starts a day before monthStart, on the previous month's last day: 80 salary and 9 tips,
		// 89, counted only in that month.
		shift(waiter, monthStart() - 24 * HOUR, 8, 0, 9, null);
		return waiter;
	}

	@Test
	public void processStartRefreshesEveryWidget() {
		Set<String> refreshed = new HashSet<String>();
		// Broadcasts sent since the application started; each refresh is addressed to one widget
		// class.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("ACTION_REFRESH".equals(intent.getAction()))
				refreshed.add(intent.getComponent().getClassName());
		// Every class in each widget's Classes array must have received ACTION_REFRESH.
		for (Class[] classes : new Class[][] { MonthSalaryWidget.Classes, MonthReportWidget.Classes, ShiftCounterWidget.Classes })
			for (Class cls : classes)
				assertTrue(cls.getName(), refreshed.contains(cls.getName()));
	}

	@Test
	public void salaryWidgetSumsThisMonthAndOpensAddShiftAndReports() {
		User.user(app).setCurrency("€");
		User.user(app).setWidgetsColor(MyColors.HoloGreenDark.ordinal());
		Job waiter = enterJobsAndShifts();
		bind(MonthSalaryWidget_2_2.class, R.layout.month_salary_widget);

		assertEquals(MyDate.getCurrentDate().getMonthStr(app), text(R.id.monthSalaryWidgtMonthLbl));
		// Salary is 25 from the waiter plus the tutor's 40, tips 5 + 2 = 7, hours 2.5 + 2 = 4.5;
		// the previous month's shift is left out.
		assertEquals("Salary - 65.0 €", text(R.id.monthSalaryWidgtSalaryLbl));
		assertEquals("Tips - 7.0 €", text(R.id.monthSalaryWidgtTipsLbl));
		assertEquals("Hours - 4.5", text(R.id.monthSalaryWidgtHoursLbl));
		// The top bar's background is the chosen color at opacity 150.
		int green = DesignUtils.changeOpacity(MyColors.getColor(app, MyColors.HoloGreenDark.ordinal()), 150);
		assertEquals(green, ((ColorDrawable) widget.findViewById(R.id.monthSalaryWidgtTopLay).getBackground()).getColor());

		press(R.id.monthSalaryWidgetBtnAdd);
		// started consumes each intent, so each check sees only the button just pressed.
		assertEquals(AddShiftActivity.class.getName(), started());
		press(R.id.monthSalaryWidgetBtnReports);
		assertEquals(ReportsActivity.class.getName(), started());

		// A change elsewhere in the app refreshes the widget.
		shift(waiter, monthStart() + 24 * HOUR, 1, 0, 0, null);
		MonthSalaryWidget.refreshWidget(app);
		idle();
		assertEquals("Salary - 75.0 €", text(R.id.monthSalaryWidgtSalaryLbl));
	}

	@Test
	public void reportWidgetShowsUpgradeToOthersAndJobRowsByMonthToPro() {
		User.user(app).setCurrency("€");
		enterJobsAndShifts();
		bind(MonthReportWidget_4_4.class, R.layout.month_report_widget);
		// While unpaid, the month label reads Upgrade and the job rows are hidden.
		assertEquals("Upgrade", text(R.id.monthReportWidgtMonthLbl));
		assertEquals(View.GONE, widget.findViewById(R.id.monthReportRow1).getVisibility());
		for (int button : new int[] { R.id.monthReportWidgetBtnAdd, R.id.monthReportWidgetBtnReports,
				R.id.monthReportWidgetBtnNext, R.id.monthReportWidgetBtnPrev, R.id.monthReportWidgtMonthLbl }) {
			// Each of these buttons leads to UpgradeActivity while unpaid.
			press(button);
			assertEquals(UpgradeActivity.class.getName(), started());
		}

		StubPurchases.setPaid(true);
		// The purchase check runs against a bare activity and its callback does nothing; the
		// widget is read after idle.
		BillingsHelper.checkIfPurchasedAndResponse(Robolectric.setupActivity(Activity.class), new PurchasedCheckResponder() {
			public void onResult(boolean purchased) {
			}
		});
		idle();
		MyDate now = MyDate.getCurrentDate();
		assertEquals(now.getMonthStr(app), text(R.id.monthReportWidgtMonthLbl));
		// Waiter: 2.5 hours, 5 tips, 25 salary, 30 total. Tutor: 2 hours, 40 payment, 40 total,
		// with a 0.0 tips cell although its shift has 2 tips.
		String[][] rows = { { "Waiter", "2.5", "5.0€", "25.0€", "30.0€" }, { "Tutor", "2.0", "0.0€", "40.0€", "40.0€" } };
		int[][] ids = { { R.id.monthReportRow1Job, R.id.monthReportRow1Hours, R.id.monthReportRow1Tips, R.id.monthReportRow1Salary, R.id.monthReportRow1Total },
				{ R.id.monthReportRow2Job, R.id.monthReportRow2Hours, R.id.monthReportRow2Tips, R.id.monthReportRow2Salary, R.id.monthReportRow2Total } };
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < ids[r].length; c++)
				assertEquals(rows[r][c], text(ids[r][c]));
		// With only two jobs, the third row stays hidden.
		assertEquals(View.GONE, widget.findViewById(R.id.monthReportRow3).getVisibility());

		press(R.id.monthReportWidgetBtnNext);
		assertEquals(now.nextMonth().getMonthStr(app), text(R.id.monthReportWidgtMonthLbl));
		assertEquals("0.0€", text(R.id.monthReportRow1Total));
		// The size pushed for the next month's page, kept as the reference for the paging below.
		int size = pushedSize();
		press(R.id.monthReportWidgetBtnPrev);
		press(R.id.monthReportWidgetBtnPrev);
		assertEquals(now.prevMonth().getMonthStr(app), text(R.id.monthReportWidgtMonthLbl));
		assertEquals("Waiter", text(R.id.monthReportRow1Job));
		// The previous month holds only the 8-hour waiter shift: 80 salary plus 9 tips.
		assertEquals("89.0€", text(R.id.monthReportRow1Total));
		press(R.id.monthReportWidgetBtnNext);
		press(R.id.monthReportWidgetBtnNext);
		// paging back and forth sends no more than the first page did
		assertEquals(size, pushedSize());

		// After the process restarts, paging pushes the whole widget, buttons included.
		ReflectionHelpers.setStaticField(MonthReportWidget.class, "views", null);
		ReflectionHelpers.setStaticField(MonthReportWidget.class, "date", null);
		press(R.id.monthReportWidgetBtnNext);
		// Rebuilt from what that first press pushed; the next press must still page, so that push
		// carried the buttons as well.
		rebuild();
		press(R.id.monthReportWidgetBtnNext);
		// Two months on from now: the first press after the reset went to next month from the
		// shown one, and the second went one further.
		assertEquals(now.addMonths(2).getMonthStr(app), text(R.id.monthReportWidgtMonthLbl));
	}

	@Test
	public void stopwatchRecordsAShiftWithItsBreaksAndHandsItToAddShift() {
		bind(ShiftCounterWidget_1_2.class, R.layout.shift_counter_widget);
		// Today at nine; the clock is set to it so the recorded start and end can be compared
		// exactly.
		long start = MyDate.getCurrentDate().getMillis() + 9 * HOUR;
		SystemClock.setCurrentTimeMillis(start);
		// Start begins timing, and the button turns into pause.
		press(R.id.shiftCounterWidgetBtnStart);
		assertEquals(R.drawable.av_pause, image(R.id.shiftCounterWidgetBtnStart));

		// The refresh alarm ticks the shown time.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Firing the scheduled refresh alarm updates the shown elapsed time to 10 minutes.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		assertEquals("00:10:00", text(R.id.shiftCounterWidgtHoursLbl));
		// each tick sends the same amount, however many came before
		int size = pushedSize();
		for (int tick = 0; tick < 3; tick++) {
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			idle();
		}
		assertEquals(size, pushedSize());

		// Pausing turns the button back to play; the next 15 minutes count as a break.
		press(R.id.shiftCounterWidgetBtnStart);
		assertEquals(R.drawable.av_play, image(R.id.shiftCounterWidgetBtnStart));
		ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
		// Resumed; 35 more minutes run before stop.
		press(R.id.shiftCounterWidgetBtnStart);
		ShadowSystemClock.advanceBy(Duration.ofMinutes(35));
		// Stop ends timing and turns the stop button into save, but starts no activity yet.
		press(R.id.shiftCounterWidgetBtnStop);
		assertEquals(R.drawable.content_save, image(R.id.shiftCounterWidgetBtnStop));
		assertNull(started());

		// Pressing save opens AddShiftActivity, with the recorded shift held in EditedShift as a
		// new one.
		press(R.id.shiftCounterWidgetBtnStop);
		assertEquals(AddShiftActivity.class.getName(), started());
		Shift shift = EditedShift.getShift();
		assertEquals(EditedShift.NEW, EditedShift.type);
		assertEquals(start, (long) shift.getFromDate());
		// 10 + 15 + 35 = 60 minutes from start to end, of which the 15 paused minutes are breaks.
		assertEquals(start + HOUR, (long) shift.getEndDate());
		assertEquals(15.0, shift.getBreaks(), 0);
		// After the save the button shows stop again.
		assertEquals(R.drawable.av_stop, image(R.id.shiftCounterWidgetBtnStop));
	}
}
