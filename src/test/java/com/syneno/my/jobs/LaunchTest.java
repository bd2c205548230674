/*
 * Tests the first-launch path: without an accepted EULA, MainActivity finishes at once and opens
 * TutorialActivity, whose last page holds the EULA. Accept records the acceptance and reopens
 * MainActivity, which then stays open. Cancel only closes the tutorial, so a later MainActivity
 * finishes again.
 */
package com.syneno.my.jobs;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.syneno.my.jobs.utils.EULA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

	@Test
	public void firstLaunchShowsEulaAndAcceptOpensMainScreen() {
		MainActivity main = start(MainActivity.class);
		// No acceptEula call here, so the main screen finishes straight away.
		assertTrue(main.isFinishing());
		TutorialActivity tutorial = next(main, TutorialActivity.class);
		// six pages, the last the EULA, with its texts from strings_eng
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
		assertEquals(6, pager.getAdapter().getCount());
		// Index 5 is the sixth and last page; smoothScroll is false so the jump happens at once,
		// and idle() lets layout run before the page's width and left edge are checked against the
		// pager's scroll.
		pager.setCurrentItem(5, false);
		idle();
		View eula = tutorial.findViewById(R.id.tutorialPageEula);
		assertTrue(eula.getWidth() > 0);
		assertEquals(eula.getLeft(), pager.getScrollX());
		assertEquals("End User License Agreement", text(tutorial, R.id.tutorialEULATitle));
		assertEquals("Accept", text(tutorial, R.id.tutorialEULAAccept));
		assertEquals("Cancel", text(tutorial, R.id.tutorialEULACancel));

		click(tutorial, R.id.tutorialEULAAccept);
		assertTrue(EULA.isAccepted(RuntimeEnvironment.getApplication()));
		assertTrue(tutorial.isFinishing());
		MainActivity again = next(tutorial, MainActivity.class);
		// With the EULA now accepted, the new main screen stays open.
		assertFalse(again.isFinishing());
	}

	@Test
	public void cancelClosesAndTheEulaStaysUnaccepted() {
		TutorialActivity tutorial = next(start(MainActivity.class), TutorialActivity.class);
		click(tutorial, R.id.tutorialEULACancel);
		assertTrue(tutorial.isFinishing());
		// Cancel starts no other activity.
		assertNull(shadowOf(tutorial).getNextStartedActivity());
		assertFalse(EULA.isAccepted(RuntimeEnvironment.getApplication()));
		// The acceptance was never stored, so a fresh main screen still finishes.
		assertTrue(start(MainActivity.class).isFinishing());
	}
}
