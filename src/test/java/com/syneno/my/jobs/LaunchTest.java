package com.syneno.my.jobs;

import com.syneno.my.jobs.utils.EULA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

	@Test
	public void firstLaunchShowsEulaAndAcceptOpensMainScreen() {
		MainActivity main = start(MainActivity.class);
		assertTrue(main.isFinishing());
		TutorialActivity tutorial = next(main, TutorialActivity.class);
		click(tutorial, R.id.tutorialEULAAccept);
		assertTrue(EULA.isAccepted(RuntimeEnvironment.getApplication()));
		assertTrue(tutorial.isFinishing());
		MainActivity again = next(tutorial, MainActivity.class);
		assertFalse(again.isFinishing());
	}
}
