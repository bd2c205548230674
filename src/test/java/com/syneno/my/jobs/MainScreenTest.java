/*
 * Tests of the main screen: its greeting and labels, the screens its buttons start, and its menu
 * list for users with and without pro. Also checks where a DropDownList opens. popupPlace builds a
 * two-row list at an anchor, opens it, reads the popup window's x and y from its root layout
 * params and dismisses it, so two placements can be compared.
 */
package com.syneno.my.jobs;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.views.droplist.DropAttributes;
import com.syneno.my.jobs.views.droplist.DropDownList;
import com.syneno.my.jobs.views.droplist.OnDropChoose;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

	@Test
	public void welcomesTheUserAndButtonsOpenTheScreens() {
		acceptEula();
		// The name is set before the screen starts, so the title includes it.
		User.user(RuntimeEnvironment.getApplication()).setName("Dana");
		MainActivity main = start(MainActivity.class);
		assertEquals("Welcome Dana", text(main, R.id.mainTitle));
		assertEquals(Arrays.asList("Jobs", "Shifts, Clients", "Reports", "Preferences"), Arrays.asList(text(main, R.id.mainTJobs),
				text(main, R.id.mainTShifts), text(main, R.id.mainTReports), text(main, R.id.mainTPrefs)));

		int[] buttons = { R.id.mainBJobs, R.id.mainBShifts, R.id.mainBReports, R.id.mainBPrefs };
		Class<?>[] screens = { JobsActivity.class, ShiftsActivity.class, ReportsActivity.class, UserActivityActivity.class };
		// Buttons and screens are paired by index; each click is checked only against the class of
		// the next started intent, and those screens are never created.
		for (int i = 0; i < buttons.length; i++) {
			click(main, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// Info: the tutorial without the EULA page
		click(main, R.id.mainBApp);
		TutorialActivity info = next(main, TutorialActivity.class);
		assertEquals(5, ((ViewPager) info.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(View.GONE, info.findViewById(R.id.tutorialBottomCircle6).getVisibility());
	}

	@Test
	public void menuListsTheToolsAndUpgradeOnlyForNonProUsers() {
		acceptEula();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.mainBShare);
		assertEquals(Arrays.asList("Calculator", "Share", "Backup", "Restore", "Upgrade"), dropTexts());
		// For a non-pro user, row 4 is Upgrade.
		chooseRow(4);
		assertEquals(UpgradeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Turned pro on the same open screen: the next click builds the list again, and this time
		// it has no Upgrade.
		User.user(main).setProVersion(true);
		click(main, R.id.mainBShare);
		assertEquals(Arrays.asList("Calculator", "Share", "Backup", "Restore"), dropTexts());
	}

	@Test
	public void aDropListGivenASecondAnchorOpensAtThatAnchor() {
		acceptEula();
		MainActivity main = start(MainActivity.class);
		View menu = main.findViewById(R.id.mainBShare), jobs = main.findViewById(R.id.mainBJobs);
		// Once with the jobs button as the only anchor, once anchored at the menu with the jobs
		// button as second anchor; positions equal within one pixel mean the second anchor decides
		// the place.
		int[] atJobs = popupPlace(main, jobs, null);
		int[] viaMenu = popupPlace(main, menu, jobs);
		assertEquals(atJobs[0], viaMenu[0], 1);
		assertEquals(atJobs[1], viaMenu[1], 1);
	}

	/** Where a drop list of two rows behind the anchor (and the second anchor, if any) opens. */
	private static int[] popupPlace(MainActivity main, View anchor, View second) {
		DropAttributes da = DropAttributes.createDefaultAttrs(main);
		da.setItms(new String[] { "One", "Two" });
		OnDropChoose none = new OnDropChoose() {
			public void onChoose(int position) {
			}
		};
		// Both lists get the same -30, -30 offsets, so only the anchors differ.
		DropDownList list = second == null ? new DropDownList(main, anchor, -30, -30, da, none)
				: new DropDownList(main, anchor, second, -30, -30, da, none);
		list.click();
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Once the popup is attached, its root view carries WindowManager layout params whose x
		// and y give the window's position.
		WindowManager.LayoutParams place = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
		// Dismissed before returning, so the second call opens its list with none already showing.
		list.dismiss();
		return new int[] { place.x, place.y };
	}
}
