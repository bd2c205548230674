/*
 * Drives the app for manual inspection: it starts the manifest's launcher activity, replays the
 * steps from the steps system property, and after the start and after each step prints the visible
 * texts and saves PNG screenshots. The open activities are kept in its own stack of
 * ActivityControllers. push and settle mirror the system: the covered activity is paused, the new
 * one is built, any starts the app queued are followed, and finished activities are torn down
 * while the one below is resumed. run applies one step and then calls settle, so show records the
 * screen as it stands after the step.
 */
package com.syneno.my.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user opening it: the manifest's launcher activity, under Robolectric. Then it
 * runs the user's steps (-Dsteps="step;step;..."), and after the start and after each step saves a
 * PNG of the screen under target/screens/ and prints the screen's texts. Steps:
 * click:ID, type:ID=TEXT, choose:TEXT (an item of the open drop list or month chooser, such as a
 * day), dialog:TEXT (a dialog button), time:H:M (the open time picker, then OK), page:ID=N (a
 * ViewPager's page), back, relaunch. IDs are view id names. The README's start
 * command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

	/**
	 * The head of the deque is the visible activity; only activities of this app are ever pushed.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/**
	 * Screen counter that numbers the pictures; it also counts when the app has already closed.
	 */
	private int shot = 0;

	@Test
	public void launch() throws Exception {
		launchApp();
		show("start");
		// Steps are split at ";"; blank entries, such as the default empty property or a trailing
		// ";", are skipped.
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			if (step.trim().isEmpty())
				continue;
			run(step.trim());
			show(step.trim());
		}
	}

	private void launchApp() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Finds the LAUNCHER activity within this package and uses the first match; if there is
		// none, get(0) throws.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		push(main);
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent) {
		// The current top is paused and stopped before the new activity starts, unless it is
		// already finishing; settle then destroys it.
		if (!stack.isEmpty() && !top().isFinishing())
			stack.peek().pause().stop();
		try {
			// Needs an explicit component; the class comes from its name only, hence the unchecked
			// cast.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the new activity through create, start, resume and visibility.
			stack.push(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		// settle can call push again, so a chain such as the main screen handing over to the
		// tutorial is followed before this push returns.
		settle();
	}

	/** Follows what the last action started or finished, as the system would. */
	private void settle() {
		// Pending main-looper tasks run first, so the starts and finishes they cause are recorded.
		ShadowLooper.idleMainLooper();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// In-app starts are pushed; anything else, such as a share chooser with no component,
			// is only printed with its extras.
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
				push(next);
			else
				System.out.println("  [started outside the app: " + next + (next.getExtras() != null ? " " + next.getExtras() : "") + "]");
		}
		// Finished activities are popped from the top and the one beneath is restarted and
		// resumed; the looper is idled again because that resume can finish it too, which the next
		// pass of the loop catches.
		while (!stack.isEmpty() && top().isFinishing()) {
			stack.pop().pause().stop().destroy();
			if (!stack.isEmpty())
				stack.peek().restart().resume();
			ShadowLooper.idleMainLooper();
		}
	}

	private Activity top() {
		return stack.peek().get();
	}

	private void run(String step) {
		System.out.println("> " + step);
		// The command is the text before the first ":" and the argument is everything after it, so
		// "time:8:30" gives "time" and "8:30", while "back" gives an empty argument.
		String cmd = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		switch (cmd) {
			case "click":
				view(arg).performClick();
				break;
			case "type":
				((TextView) view(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
				break;
			case "page":
				((ViewPager) view(arg.substring(0, arg.indexOf('=')))).setCurrentItem(Integer.parseInt(arg.substring(arg.indexOf('=') + 1)), false);
				break;
			case "choose":
				// Clicks the view with exactly this text in the latest popup; if nothing matches,
				// withText returns null and the step fails with an exception.
				PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				withText(popup.getContentView(), arg).performClick();
				break;
			case "dialog":
				Dialog dialog = ShadowDialog.getLatestDialog();
				View button = null;
				// For an alert dialog its positive, negative and neutral buttons are compared in
				// that order, and the last one with matching text wins; otherwise the dialog's
				// whole view tree is searched.
				if (dialog instanceof AlertDialog)
					for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
						Button b = ((AlertDialog) dialog).getButton(which);
						if (b != null && b.getText().toString().equals(arg))
							button = b;
					}
				(button != null ? button : withText(dialog.getWindow().getDecorView(), arg)).performClick();
				break;
			case "time":
				TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
				// "time:8:30" sets 8 and 30 on the latest time picker and then presses OK.
				picker.updateTime(Integer.parseInt(arg.substring(0, arg.indexOf(':'))), Integer.parseInt(arg.substring(arg.indexOf(':') + 1)));
				picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
				break;
			case "back":
				// Back closes an open dialog or drop list first, as on a device.
				Dialog open = ShadowDialog.getLatestDialog();
				PopupWindow drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				if (open != null && open.isShowing())
					open.dismiss();
				else if (drop != null && drop.isShowing())
					drop.dismiss();
				else
					top().onBackPressed();
				break;
			case "relaunch":
				// Every activity is destroyed without resuming the ones below, and then the
				// launcher activity starts again.
				while (!stack.isEmpty())
					stack.pop().pause().stop().destroy();
				launchApp();
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
		}
		settle();
	}

	private View view(String idName) {
		// The id name is resolved in the top activity's package, and a showing dialog is searched
		// before the activity, so ids inside the dialog win.
		int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
		View v = null;
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			v = dialog.findViewById(id);
		if (v == null)
			v = top().findViewById(id);
		if (v == null)
			throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
		return v;
	}

	private static View withText(View root, String text) {
		// Depth-first search in child order, so the first match wins; it returns the nearest
		// ancestor with a click listener, so clicking a row's label reaches the row.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return clickableParent(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static View clickableParent(View v) {
		View c = v;
		// Walks up while the view has no listener and its parent is a View; if no ancestor has
		// one, the text view itself is returned.
		while (c != null && !c.hasOnClickListeners() && c.getParent() instanceof View)
			c = (View) c.getParent();
		return c != null && c.hasOnClickListeners() ? c : v;
	}

	private void show(String step) throws Exception {
		// Counted before the check for an empty stack.
		shot++;
		if (stack.isEmpty()) {
			System.out.println("== the app has closed");
			return;
		}
		System.out.println("== screen " + shot + ": " + top().getClass().getSimpleName());
		View decor = top().getWindow().getDecorView();
		print(decor, "  ");
		save(decor, "screen-" + shot);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "  ");
			save(dialog.getWindow().getDecorView(), "screen-" + shot + "-dialog");
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A drop list is printed but not saved as a picture.
		if (popup != null && popup.isShowing()) {
			System.out.println("== drop list");
			print(popup.getContentView(), "  ");
		}
	}

	private static void print(View v, String indent) {
		// A hidden view skips its whole subtree; only non-empty TextViews are printed, with their
		// id entry name when the id is positive and with newlines shown as " | ".
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) + ": " : "";
			System.out.println(indent + id + ((TextView) v).getText().toString().replace("\n", " | "));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}

	private static void save(View v, String name) throws Exception {
		// A view that was never laid out has zero size, and createBitmap cannot take a zero
		// dimension, so nothing is saved.
		if (v.getWidth() == 0 || v.getHeight() == 0)
			return;
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		// Relative to the working directory; mkdirs makes the folder the first time and does
		// nothing afterwards.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  [picture: target/screens/" + name + ".png]");
	}
}
