/*
 * Robolectric tests for the jobs list and the add/edit form, driven through the views as a user
 * would tap them, with results checked both on screen and in the stored data. Every test starts
 * with the EULA accepted and reaches the shared DataHandler through data(). reloaded() rereads the
 * database first, so assertions on stored fields see what was written. storeJobWithShift seeds a
 * job that has one shift, and openJobMenu opens that job's Edit/Delete/Share list, from which the
 * tests pick rows by index.
 */
package com.syneno.my.jobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.Shift;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.views.JobView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JobsTest extends AppTest {

	/**
	 * Application context used by data() and reloaded(); it is assigned before every test in
	 * acceptedEula.
	 */
	private Context app;

	@Before
	public void acceptedEula() {
		// Fetched for each test, because Robolectric gives each test its own application instance.
		app = RuntimeEnvironment.getApplication();
		acceptEula();
	}

	private DataHandler data() {
		return DataHandler.getInstance(app);
	}

	/** The stored jobs as read back from the database. */
	private DataHandler reloaded() {
		// Rereads the database and then returns the same handler, so the values a test asserts
		// come from a fresh read of what was stored.
		data().reloadDB(app);
		return data();
	}

	private Job storeJobWithShift() {
		// A Shifts job: the fourth argument 0L is the salary type that the form test reads back
		// for a Shifts job, with 12.5 per hour and colour index 2; the address matches what the
		// form's notes field shows when editing.
		Job job = new Job(null, "Cafe", 0L, 0L, 12.5, "Main St 1", User.my_colors[2].ordinal());
		data().addJob(job);
		// One eight-hour shift (8 × 3,600,000 = 28,800,000 ms from 0), tied to the id that addJob
		// gave the job, which was built with a null id; this shift is why the edit form hides the
		// type chooser.
		data().addShift(new Shift(null, job.getId(), 0L, 8 * 3600000L, null, null, null));
		return job;
	}

	private static LinearLayout list(JobsActivity jobs) {
		// When no job is stored, the container's only child is the add row rather than a JobView.
		return (LinearLayout) jobs.findViewById(R.id.jobsContainer);
	}

	/** Taps the options button of the first job in the list. */
	private static void openJobMenu(JobsActivity jobs) {
		// The first ImageView inside the first row is taken to be its options button.
		View menu = views(list(jobs).getChildAt(0), ImageView.class).get(0);
		menu.performClick();
		idle();
		// The items are checked so that chooseRow(0), (1) and (2) in the callers mean Edit, Delete
		// and Share.
		assertEquals(Arrays.asList("Edit", "Delete", "Share"), dropTexts());
	}

	/** The messages of the alert dialogs shown so far, in order. */
	private static List<String> messages() {
		// ShadowDialog keeps every dialog shown during the test, including ones already dismissed,
		// so the list grows across the whole test.
		List<String> msgs = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog)
				msgs.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		return msgs;
	}

	@Test
	public void addAJobThroughTheFormStoresAndListsIt() {
		JobsActivity jobs = start(JobsActivity.class);
		// no jobs yet: the list holds the add row
		assertFalse(list(jobs).getChildAt(0) instanceof JobView);
		// With the list empty, the first ImageView in the container is the add button.
		views(list(jobs), ImageView.class).get(0).performClick();
		AddJobActivity form = next(jobs, AddJobActivity.class);
		assertEquals("Add Job", text(form, R.id.addJobTitle));
		assertEquals("Shifts", text(form, R.id.jobTypeDropDownText));

		type(form, R.id.addJobNameText, "Cafe");
		type(form, R.id.addShiftTipsEditText, "12.5");
		type(form, R.id.addShiftNotesEditText, "Main St 1");
		click(form, R.id.JobColorDropDown);
		// The colour drop list has one row for each entry of User.colors.
		assertEquals(User.colors.length, dropRows().size());
		// Choosing row 2 must store User.my_colors[2].ordinal(), which is checked against the
		// reloaded job below.
		chooseRow(2);
		click(form, R.id.addJobAdd);
		// isFinishing shows that the form accepted the input and closed itself.
		assertTrue(form.isFinishing());

		// listed with its colour; a tap on its title shows the details
		JobView row = (JobView) list(jobs).getChildAt(0);
		assertEquals(1, list(jobs).getChildCount());
		// The row's first child has a GradientDrawable background tinted with the MyColors colour
		// for the chosen index.
		assertEquals(MyColors.getColor(app, User.my_colors[2].ordinal()),
				((GradientDrawable) row.getChildAt(0).getBackground()).getColor().getDefaultColor());
		List<TextView> texts = views(row, TextView.class);
		assertEquals("Cafe", texts.get(0).getText().toString());
		// The details stay hidden until the title's parent view is clicked.
		assertFalse(texts.get(1).isShown());
		((View) texts.get(0).getParent()).performClick();
		assertTrue(texts.get(1).isShown());
		// The labels and the values sit in two TextViews, one line per field, so their lines pair
		// up by position.
		assertEquals("Address\nPayment per Hour\nType", texts.get(1).getText().toString());
		assertEquals("Main St 1\n12.5 $\nShifts", texts.get(2).getText().toString());
		// Exactly one job is stored, so the first value of the reloaded map is that job.
		Job job = reloaded().getJobs().values().iterator().next();
		assertEquals(Arrays.asList("Cafe", 0L, 12.5, "Main St 1", User.my_colors[2].ordinal()),
				Arrays.asList(job.getJobName(), job.getSalaryType(), job.getSalaryPerHour(), job.getAddress(), job.getColor()));
	}

	@Test
	public void formAsksForTheNameAndForTheHourlyPay() {
		AddJobActivity form = start(AddJobActivity.class);
		// Three rejected adds in a row: no name, then a name but no pay, then "." as the pay,
		// which gets the same message as an empty pay.
		click(form, R.id.addJobAdd);
		type(form, R.id.addJobNameText, "Cafe");
		click(form, R.id.addJobAdd);
		type(form, R.id.addShiftTipsEditText, ".");
		click(form, R.id.addJobAdd);
		assertEquals(Arrays.asList("Job - Name?", "Salary per Hour?", "Salary per Hour?"), messages());
		assertFalse(form.isFinishing());
		// None of the rejected attempts stored a job.
		assertTrue(data().getJobs().isEmpty());

		// a client job needs no pay per hour
		type(form, R.id.addShiftTipsEditText, "");
		click(form, R.id.jobTypeDropDown);
		assertEquals(Arrays.asList("Shifts", "Clients"), dropTexts());
		chooseRow(1);
		assertEquals("Clients", text(form, R.id.jobTypeDropDownText));
		assertEquals(View.GONE, form.findViewById(R.id.lSalary).getVisibility());
		click(form, R.id.addJobAdd);
		assertTrue(form.isFinishing());
		// A Clients job is stored with salary type 1, where a Shifts job gets 0.
		assertEquals(Long.valueOf(1), reloaded().getJobs().values().iterator().next().getSalaryType());
	}

	@Test
	public void editOpensTheFilledFormAndSavesTheChanges() {
		Job job = storeJobWithShift();
		JobsActivity jobs = start(JobsActivity.class);
		openJobMenu(jobs);
		chooseRow(0);
		AddJobActivity form = next(jobs, AddJobActivity.class);
		// The form is filled from the stored job, with 12.5 shown as "12.5".
		assertEquals(Arrays.asList("Cafe", "12.5", "Main St 1"), Arrays.asList(text(form, R.id.addJobNameText),
				text(form, R.id.addShiftTipsEditText), text(form, R.id.addShiftNotesEditText)));
		// the job has a shift, so its type can no longer change
		assertEquals(View.GONE, form.findViewById(R.id.addJobTypeLayout).getVisibility());
		// leaving by the back key, the next add starts blank
		form.onBackPressed();
		click(jobs, R.id.jobsAdd);
		AddJobActivity blank = next(jobs, AddJobActivity.class);
		assertEquals("", text(blank, R.id.addJobNameText));
		assertEquals(View.VISIBLE, blank.findViewById(R.id.addJobTypeLayout).getVisibility());

		// A second edit, this time saved.
		openJobMenu(jobs);
		chooseRow(0);
		form = next(jobs, AddJobActivity.class);
		type(form, R.id.addJobNameText, "Bar");
		type(form, R.id.addShiftTipsEditText, "14");
		click(form, R.id.addJobAdd);
		assertTrue(form.isFinishing());
		// The list shows the new name without restarting the jobs activity.
		assertEquals("Bar", firstText(list(jobs).getChildAt(0)));
		// Looked up by the seeded id, so the same id now carries the new name and the pay 14.0
		// typed as "14".
		Job stored = reloaded().getJobs().get(job.getId());
		assertEquals("Bar", stored.getJobName());
		assertEquals(14.0, stored.getSalaryPerHour(), 0);
	}

	@Test
	public void deleteAndYesRemoveTheJobAndItsShifts() {
		storeJobWithShift();
		JobsActivity jobs = start(JobsActivity.class);
		openJobMenu(jobs);
		// Delete opens a second Yes/No list; row 0 confirms.
		chooseRow(1);
		assertEquals(Arrays.asList("Yes", "No"), dropTexts());
		chooseRow(0);
		// After the delete, the list is back to just the add row.
		assertEquals(1, list(jobs).getChildCount());
		assertFalse(list(jobs).getChildAt(0) instanceof JobView);
		assertTrue(reloaded().getJobs().isEmpty());
		// The job's shift is gone too; data() is read right after reloaded() refreshed the
		// handler.
		assertTrue(data().getShifts().isEmpty());
	}

	@Test
	public void shareSendsTheJobAsText() {
		storeJobWithShift();
		JobsActivity jobs = start(JobsActivity.class);
		openJobMenu(jobs);
		chooseRow(2);
		// Share starts a chooser that wraps an ACTION_SEND intent; its text is the name followed
		// by "label - value" lines.
		Intent chooser = shadowOf(jobs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Cafe\nAddress - Main St 1\nPayment per Hour - 12.5 $\nType - Shifts", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
