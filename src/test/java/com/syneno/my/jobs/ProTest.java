/*
 * Tests of features tied to pro status: the ads and the periodic upgrade screen, menu items that
 * open Upgrade until paid, and, with StubPurchases set to paid, the calculator, backup and
 * restore, and the Excel export. Menu rows are picked by their localized text through choose, so
 * the tests do not depend on row order. Where a file is written, its path is read from the last
 * message, taking everything from the first "/".
 */
package com.syneno.my.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StubPurchases;
import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.Shift;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProTest extends AppTest {

	private MainActivity main() {
		acceptEula();
		return start(MainActivity.class);
	}

	/** Opens the drop list of the anchor and clicks the row showing the item's text. */
	private void choose(Activity a, int anchor, StringsNames item) {
		// The row text is looked up through Strings.get for this activity, so it matches the
		// language the list shows.
		choose(a.findViewById(anchor), Strings.get(a, item));
	}

	private static void assertStarted(Activity from, Class<?> type) {
		assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nonProUsersSeeAdsAndTheUpgradeScreenOnEveryFifthLaunch() {
		acceptEula();
		// Five launches in one test: the ad view is visible on each, and Upgrade starts only on
		// the fifth, so the launch count has to persist between starts.
		for (int launch = 1; launch <= 5; launch++) {
			MainActivity main = start(MainActivity.class);
			assertEquals(View.VISIBLE, main.findViewById(R.id.mainAdView).getVisibility());
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(launch == 5, next != null && next.getComponent().getClassName().equals(UpgradeActivity.class.getName()));
		}
		// After going pro, the ads are hidden and nothing else starts.
		User.user(RuntimeEnvironment.getApplication()).setProVersion(true);
		MainActivity main = start(MainActivity.class);
		assertEquals(View.GONE, main.findViewById(R.id.mainAdView).getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void unpaidProItemsOpenUpgradeWhichFailsToPurchase() {
		MainActivity main = main();
		// Without payment, each of these four items starts Upgrade, while Share still works on its
		// own.
		for (StringsNames item : new StringsNames[] { StringsNames.Calculator, StringsNames.Backup, StringsNames.Restore, StringsNames.Upgrade }) {
			choose(main, R.id.mainBShare, item);
			assertStarted(main, UpgradeActivity.class);
		}
		choose(main, R.id.mainBShare, StringsNames.Share);
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text ends with the app's package as the store id.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.syneno.my.jobs"));

		ReportsActivity reports = start(ReportsActivity.class);
		// Export from the reports screen also goes to Upgrade while unpaid.
		choose(reports, R.id.reportsChooseMethod, StringsNames.Export_To_Excel);
		UpgradeActivity upgrade = next(reports, UpgradeActivity.class);
		click(upgrade, R.id.upgradeUpgradeBtn);
		// StubPurchases is not set to paid here, so buying fails with the Purchase_Failed message
		// and the user stays non-pro.
		assertEquals(Strings.get(upgrade, StringsNames.Purchase_Failed), lastMessage());
		assertFalse(User.user(upgrade).isProVersion());
	}

	@Test
	public void calculatorEvaluatesKeysAndMarksBadExpressionRed() {
		StubPurchases.setPaid(true);
		MainActivity main = main();
		choose(main, R.id.mainBShare, StringsNames.Calculator);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView result = (TextView) dialog.findViewById(R.id.calculatorTxtRes);
		// 2 + 3 × 4 gives 14, so multiplication binds before addition (2 + 12); working left to
		// right would give 20.
		for (int key : new int[] { R.id.calculatorBtn2, R.id.calculatorBtnPlus, R.id.calculatorBtn3, R.id.calculatorBtnMul, R.id.calculatorBtn4,
				R.id.calculatorBtnEq })
			dialog.findViewById(key).performClick();
		assertEquals("14", result.getText().toString());
		// A trailing "+" followed by "=" is an incomplete expression, which turns the result red.
		dialog.findViewById(R.id.calculatorBtnPlus).performClick();
		dialog.findViewById(R.id.calculatorBtnEq).performClick();
		assertEquals(main.getResources().getColor(R.color.Red), result.getCurrentTextColor());
	}

	@Test
	public void restoreBringsBackTheBackupAndRefusesOtherFiles() throws Exception {
		StubPurchases.setPaid(true);
		MainActivity main = main();
		// "Kept" is stored before the backup and "Added" after it, so a restore must bring back
		// only "Kept".
		DataHandler.getInstance(main).addJob(new Job(null, "Kept", 0L, Job.SHIFTS, 10d, null, 1));
		choose(main, R.id.mainBShare, StringsNames.Backup);
		String msg = lastMessage();
		File backup = new File(msg.substring(msg.indexOf('/')));
		// The backup goes into the "My Jobs" folder of external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "My Jobs"), backup.getParentFile());
		DataHandler.getInstance(main).addJob(new Job(null, "Added", 0L, Job.SHIFTS, 10d, null, 1));

		restore(main, backup);
		assertEquals(Arrays.asList("Kept"), Arrays.asList(DataHandler.getInstance(main).getJobsNames()));

		File other = new File(backup.getParentFile(), "notes.txt");
		// A one-character text file that restore must refuse with the Restore - Error message.
		new FileWriter(other).append("x").close();
		restore(main, other);
		assertEquals(Strings.get(main, StringsNames.Restore) + " - " + Strings.get(main, StringsNames.Error), lastMessage());
	}

	/** Restore from the menu, answering the content chooser with the file's URI. */
	private void restore(MainActivity main, File file) {
		choose(main, R.id.mainBShare, StringsNames.Restore);
		// Restore asks for a file through a chooser started for a result; the test answers
		// RESULT_OK with the file's URI, and idle() lets the restore run.
		ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
	}

	@Test
	public void exportWritesTheShiftsToExcel() throws Exception {
		StubPurchases.setPaid(true);
		DataHandler data = DataHandler.getInstance(RuntimeEnvironment.getApplication());
		Job job = new Job(null, "Cafe", 0L, Job.SHIFTS, 10d, null, 1);
		data.addJob(job);
		// Starts two days back (2 × 24 × 3,600 × 1,000 = 172,800,000 ms), so the shift lies before
		// now.
		long from = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
		// At 10 per hour over 8 hours, the pay is 8 × 10 = 80.0; the 5.0 and "late" passed here
		// come back in columns 5 and 6 of the same row.
		data.addShift(new Shift(null, job.getId(), from, from + 8 * 3600 * 1000L, 0d, 5d, "late"));

		ReportsActivity reports = start(ReportsActivity.class);
		choose(reports, R.id.reportsChooseMethod, StringsNames.Export_To_Excel);
		String msg = lastMessage();
		// jxl's getCell takes column then row, both from zero, so the name is in the first column
		// of the third row and the shift's values are on the fourth row.
		Sheet sheet = Workbook.getWorkbook(new File(msg.substring(msg.indexOf('/')))).getSheet(0);
		assertEquals("Cafe", sheet.getCell(0, 2).getContents());
		assertEquals("80.0", sheet.getCell(3, 3).getContents());
		assertEquals("5.0", sheet.getCell(5, 3).getContents());
		assertEquals("late", sheet.getCell(6, 3).getContents());
	}
}
