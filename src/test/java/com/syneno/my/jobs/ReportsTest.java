/*
 * Drives the reports screen on Robolectric: insertJobs stores two jobs with shifts around the
 * default 30-day range, the main screen's reports button opens ReportsActivity, and row and sums
 * read back the per-job table rows and the chart's series. The first test checks the default
 * range, switches the report type to hours, then moves the start back a month through the popup
 * date chooser and checks that the earlier shift joins the figures. The second test destroys a
 * screen that had opened its chooser, then checks that a chooser opened on a fresh screen is built
 * on that fresh screen.
 */
package com.syneno.my.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.Shift;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.views.calendarchooser.DayInMonthView;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

public class ReportsTest extends AppTest {

	/**
	 * Taken once when the class loads; every expected range label and every shift day is measured
	 * from it.
	 */
	private static final MyDate TODAY = MyDate.getCurrentDate();
	/** The day the month chooser shows one month back from the default start, outside the default range. */
	private static final MyDate OUTSIDE = TODAY.addDays(-30).prevMonth();

	/** An hourly job at 40 an hour and a client job, with shifts inside and outside the last 30 days. */
	private static void insertJobs(android.content.Context c) {
		DataHandler data = DataHandler.getInstance(c);
		Job hourly = new Job(null, "Bar", null, Job.SHIFTS, 40d, null, 3);
		Job client = new Job(null, "Clinic", null, Job.CLIENTS, null, null, 6);
		data.addJob(hourly);
		data.addJob(client);
		// Two hours on OUTSIDE with 5 tips; this shift enters the figures only once the start is
		// moved back to that day.
		data.addShift(shift(hourly, OUTSIDE, 10, 12, null, 5d, null));
		// Eight hours less 30 break minutes gives 7.5 hours, 300 at 40 an hour, plus 20 tips: the
		// 320 seen in the chart.
		data.addShift(shift(hourly, TODAY.addDays(-10), 9, 17, 30d, 20d, null));
		data.addShift(shift(hourly, TODAY.addDays(-5), 10, 14, null, 10d, null));
		data.addShift(shift(client, TODAY.addDays(-7), 10, 12, null, null, 100d));
	}

	private static Shift shift(Job job, MyDate day, int from, int to, Double breaks, Double tips, Double payment) {
		// Start and end are the day's millis plus whole hours at 3,600,000 ms each, so from 9 to
		// 17 spans 8 hours of that day.
		Shift s = new Shift(null, job.getId(), day.getMillis() + from * 3600000L, day.getMillis() + to * 3600000L,
				0d, tips, null);
		s.setBreaks(breaks);
		s.setClientPayment(payment);
		return s;
	}

	@Test
	public void tableAndGraphFollowRangeAndReportType() {
		acceptEula();
		insertJobs(org.robolectric.RuntimeEnvironment.getApplication());
		MainActivity main = start(MainActivity.class);
		click(main, R.id.mainBReports);
		ReportsActivity reports = next(main, ReportsActivity.class);
		String cur = User.user(reports).getCurrency();

		assertEquals(TODAY.addDays(-30).getDateStr(), text(reports, R.id.reportsStartLbl));
		assertEquals(TODAY.getDateStr(), text(reports, R.id.reportsEndLbl));
		// Hours 7.5 + 4 = 11.5, tips 20 + 10 = 30, salary 11.5 * 40 = 460, total 490; the OUTSIDE
		// shift is not counted.
		assertEquals("Bar 11.5 30.0" + cur + " 460.0" + cur + " 490.0" + cur, row(reports, "Bar"));
		assertEquals("Clinic 2.0 0.0" + cur + " 100.0" + cur + " 100.0" + cur, row(reports, "Clinic"));
		// Running sums of the money report: 320 after the first shift in range, then 320 + 4 * 40
		// + 10 = 490, then flat.
		assertArrayEquals(new double[] { 0, 320, 490, 490 }, sums(reports, "Bar"), 1e-9);

		// Menu button, Report Type, Hours.
		choose(reports.findViewById(R.id.reportsChooseMethod), "Report Type");
		choose("Hours");
		assertEquals("Report - Hours", text(reports, R.id.reportsTitle));
		assertArrayEquals(new double[] { 0, 7.5, 11.5, 11.5 }, sums(reports, "Bar"), 1e-9);
		assertArrayEquals(new double[] { 0, 2, 2 }, sums(reports, "Clinic"), 1e-9);

		// Start moved one month back through the chooser's previous-month arrow and a day cell.
		reports.findViewById(R.id.reportsStartBtn).performClick();
		// The first ImageView in the popup is taken as the previous-month arrow; the chooser opens
		// on the start's month, so one click shows OUTSIDE's month.
		views(popup(), ImageView.class).get(0).performClick();
		for (DayInMonthView day : views(popup(), DayInMonthView.class))
			if (day.getDate().compareByDate(OUTSIDE) == 0)
				day.performClick();
		// Lets posted work run so the label, the table and the chart show the new start before
		// they are read.
		idle();
		assertEquals(OUTSIDE.getDateStr(), text(reports, R.id.reportsStartLbl));
		// The OUTSIDE shift adds 2 hours, 5 tips and 80 salary: 13.5, 35, 540 and 575.
		assertEquals("Bar 13.5 35.0" + cur + " 540.0" + cur + " 575.0" + cur, row(reports, "Bar"));
		// Still the hours report, so the series now starts at 2 and each later point is 2 higher
		// than before.
		assertArrayEquals(new double[] { 2, 9.5, 13.5, 13.5 }, sums(reports, "Bar"), 1e-9);
	}

	@Test
	public void chooserOfANewReportsScreenIsBuiltOnThatScreen() {
		acceptEula();
		// An earlier screen that opens its chooser and is then torn down, as one rotated away
		// would be.
		ActivityController<ReportsActivity> old = Robolectric.buildActivity(ReportsActivity.class).setup();
		click(old.get(), R.id.reportsStartBtn);
		old.pause().stop().destroy();

		// As after a rotation: a new screen opens the chooser, and its grid and frame are its own.
		ReportsActivity reports = start(ReportsActivity.class);
		click(reports, R.id.reportsStartBtn);
		// Every view in the new popup must carry the new activity as its context, with none left
		// from the destroyed one.
		for (View v : views(popup(), View.class))
			assertSame(reports, v.getContext());
	}

	/** The row's non-empty texts: job, hours, tips, salary, total. */
	private static String row(ReportsActivity a, String job) {
		// Each child of the container is one table row; its non-empty TextView texts are joined
		// with single spaces.
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.reportsDetailsContainer);
		for (int i = 0; i < rows.getChildCount(); i++) {
			StringBuilder s = new StringBuilder();
			for (TextView t : views(rows.getChildAt(i), TextView.class))
				if (t.getText().length() > 0)
					s.append(s.length() > 0 ? " " : "").append(t.getText());
			// Matching the job name followed by a space keeps a name from matching a longer one
			// that starts with it; null comes back when no row matches.
			if (s.toString().startsWith(job + " "))
				return s.toString();
		}
		return null;
	}

	/** The y values of the job's series in the chart on screen. */
	private static double[] sums(ReportsActivity a, String job) {
		View chart = ((ViewGroup) a.findViewById(R.id.reportsGraphContainer)).getChildAt(0);
		// The chart is taken as the container's first child, and its series are read by reflection
		// from its field named dataset.
		XYMultipleSeriesDataset data = ReflectionHelpers.getField(chart, "dataset");
		for (int i = 0; i < data.getSeriesCount(); i++) {
			XYSeries s = data.getSeriesAt(i);
			// A series is matched by its title field, which holds the job name.
			if (job.equals(ReflectionHelpers.getField(s, "title"))) {
				double[] y = new double[s.getItemCount()];
				for (int j = 0; j < y.length; j++)
					y[j] = s.getY(j);
				return y;
			}
		}
		return null;
	}

	private static View popup() {
		// The chooser is shown as a popup window, so its views are the content of the latest popup
		// Robolectric's application shadow recorded.
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
