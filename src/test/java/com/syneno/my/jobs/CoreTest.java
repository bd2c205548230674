package com.syneno.my.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the core screens' tests: typing, reading texts, choosing in the open DropDownList. */
public abstract class CoreTest extends AppTest {

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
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

	protected static void choose(int row) {
		dropRows().get(row).performClick();
		idle();
	}

	/** The TextViews in v (v itself and its descendants), in order. */
	protected static List<TextView> textViews(View v) {
		List<TextView> found = new ArrayList<TextView>();
		if (v instanceof TextView)
			found.add((TextView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(textViews(((ViewGroup) v).getChildAt(i)));
		return found;
	}

	protected static String firstText(View v) {
		return textViews(v).get(0).getText().toString();
	}

	/** The messages of the alert dialogs shown so far, in order. */
	protected static List<String> messages() {
		List<String> msgs = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog)
				msgs.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		return msgs;
	}
}
