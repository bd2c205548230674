package com.syneno.my.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.EditedShift;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.utils.EULA;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. Robolectric gives each test a fresh application and database but keeps
 * the app's static fields, so each test starts by clearing those the app caches.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	private static final String[][] CACHES = {
			{ "com.syneno.my.jobs.database.User", "user" },
			{ "com.syneno.my.jobs.database.DataHandler", "instance" },
			{ "com.syneno.my.jobs.database.DataHandler", "db" },
			{ "com.syneno.my.jobs.database.EditedJob", "job" },
			{ "com.syneno.my.jobs.database.EditedShift", "shift" },
			{ "com.syneno.my.jobs.MainActivity", "self" },
			{ "com.syneno.my.jobs.ShiftsActivity", "pageAdapter" },
			{ "com.syneno.my.jobs.JobsActivity", "layRowAdd" },
			{ "com.syneno.my.jobs.JobsActivity", "container" },
			{ "com.syneno.my.jobs.JobsActivity", "btnSep" },
			{ "com.syneno.my.jobs.JobsActivity", "btnRowAdd" },
			{ "com.syneno.my.jobs.utils.Strings", "STRINGS" },
			{ "com.syneno.my.jobs.utils.views.JobView", "allocated" },
			{ "com.syneno.my.jobs.utils.views.ShiftView", "allocated" },
			{ "com.syneno.my.jobs.utils.views.ShiftMonthView", "allocated" },
			{ "com.syneno.my.jobs.utils.views.calendarchooser.GridMonthView", "gridViews" },
			{ "com.syneno.my.jobs.utils.views.calendarchooser.MonthChooserDialog", "self" },
			{ "com.syneno.my.jobs.utils.views.calendarchooser.DayInMonthView", "rectDefault" },
			{ "com.syneno.my.jobs.utils.views.calendarchooser.DayInMonthView", "rectPressed" },
			{ "com.syneno.my.jobs.widgets.MonthSalaryWidget", "date" },
			{ "com.syneno.my.jobs.widgets.MonthSalaryWidget", "views" },
			{ "com.syneno.my.jobs.widgets.MonthReportWidget", "date" },
			{ "com.syneno.my.jobs.widgets.MonthReportWidget", "views" },
			{ "com.syneno.my.jobs.widgets.ShiftCounterWidget", "views" },
			{ "com.syneno.my.jobs.widgets.ShiftCounterWidget", "mShift" },
			{ "com.syneno.my.jobs.billings.BillingsHelper", "mHelper" } };

	@Before
	public void clearStaticCaches() throws Exception {
		for (String[] cache : CACHES) {
			Field f = Class.forName(cache[0]).getDeclaredField(cache[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		EditedShift.type = EditedShift.NEW;
		TutorialActivity.type = TutorialActivity.TYPE_EULA;
		com.android.vending.billing.StubPurchases.setPaid(false);
	}

	/** The EULA accepted, as after a first launch. */
	protected void acceptEula() {
		EULA.Accept(org.robolectric.RuntimeEnvironment.getApplication());
	}

	protected <T extends Activity> T start(Class<T> type) {
		ActivityController<T> c = Robolectric.buildActivity(type).setup();
		idle();
		return c.get();
	}

	/** Starts the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("no activity started", intent);
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		idle();
		return c.get();
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		org.junit.Assert.assertNotNull("no view " + id, v);
		v.performClick();
		idle();
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The views of the type in root (root itself and its descendants), in layout order. */
	protected static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	protected static String firstText(View v) {
		return views(v, TextView.class).get(0).getText().toString();
	}

	/** The rows of the DropDownList shown last: the views that take a tap, in order. */
	protected static List<View> dropRows() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("no drop list shown", popup != null && popup.isShowing());
		List<View> rows = new ArrayList<View>();
		collectRows(popup.getContentView(), rows);
		return rows;
	}

	private static void collectRows(View v, List<View> rows) {
		if (v.hasOnClickListeners())
			rows.add(v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectRows(((ViewGroup) v).getChildAt(i), rows);
	}

	protected static List<String> dropTexts() {
		List<String> texts = new ArrayList<String>();
		for (View row : dropRows())
			texts.add(firstText(row));
		return texts;
	}

	/** Taps the row at that place in the DropDownList shown last. */
	protected static void chooseRow(int row) {
		dropRows().get(row).performClick();
		idle();
	}

	/** Taps the row showing the item in the DropDownList shown last. */
	protected static void choose(String item) {
		int row = dropTexts().indexOf(item);
		assertTrue("no item " + item, row >= 0);
		chooseRow(row);
	}

	/** Opens the DropDownList behind the anchor and taps the row showing the item. */
	protected static void choose(View anchor, String item) {
		anchor.performClick();
		idle();
		choose(item);
	}

	/** The message of the alert dialog shown last. */
	protected static String lastMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A job stored through DataHandler, of the type (Job.SHIFTS or Job.CLIENTS) and pay per hour. */
	protected static Job job(String name, long type, Double pay) {
		Job job = new Job(null, name, 0L, type, pay, null, 3);
		DataHandler.getInstance(RuntimeEnvironment.getApplication()).addJob(job);
		return job;
	}
}
