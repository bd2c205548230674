package com.syneno.my.jobs;

import android.app.Activity;
import android.view.View;

import com.syneno.my.jobs.database.EditedShift;
import com.syneno.my.jobs.utils.EULA;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collection;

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
}
