/*
 * One test walks from the main screen into preferences, changes the name, colour, widget colour,
 * currency and refresh rate through their drop lists, and confirms with OK. It then checks the
 * stored User values and that the main screen, still open underneath, shows the new name and
 * background colour.
 */
package com.syneno.my.jobs;

import android.graphics.drawable.ColorDrawable;

import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.MyColors;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class PreferencesTest extends AppTest {

	@Test
	public void okStoresTheChoicesAndRestylesTheMainScreen() {
		acceptEula();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.mainBPrefs);
		UserActivityActivity prefs = next(main, UserActivityActivity.class);
		assertEquals("Preferences", text(prefs, R.id.userTitleLabel));
		// The refresh rate starts at one minute.
		assertEquals("1 Minute", text(prefs, R.id.userRefreshRateText));

		type(prefs, R.id.userNameText, "Dana");
		click(prefs, R.id.ColorDropDown);
		chooseRow(4);
		click(prefs, R.id.userWidgetsColorDropDown);
		chooseRow(10);
		click(prefs, R.id.userCurrency);
		// The currency text of row 1 is read before choosing it, so the assertion does not depend
		// on a fixed currency.
		String currency = dropTexts().get(1);
		chooseRow(1);
		click(prefs, R.id.userRefreshRateDropDown);
		// Row 1 of the refresh rates is 5 seconds, stored as the integer 5.
		chooseRow(1);
		assertEquals("5 Seconds", text(prefs, R.id.userRefreshRateText));
		click(prefs, R.id.prefOK);
		assertTrue(prefs.isFinishing());

		User user = User.user(prefs);
		assertEquals(Arrays.<Object> asList("Dana", User.my_colors[4].ordinal(), User.my_colors[10].ordinal(), currency, 5),
				Arrays.<Object> asList(user.getName(), user.getColor(), user.getWidgetsColor(), user.getCurrency(),
						user.getWidgetStopwatchRefreshRate()));
		// The same main instance started above now greets with the new name and uses colour index
		// 4 for its top bar.
		assertEquals("Welcome Dana", text(main, R.id.mainTitle));
		assertEquals(MyColors.getColor(main, User.my_colors[4].ordinal()),
				((ColorDrawable) main.findViewById(R.id.mainTopLay).getBackground()).getColor());
	}
}
