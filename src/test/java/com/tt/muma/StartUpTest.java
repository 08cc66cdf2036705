/*
 * Tests where the splash screen leads on a fresh install. Each test first deletes the database
 * file. A first launch ends on Privacy, and accepting it passes through StartUpCondition to
 * WelcomeScreen; after that, a launch goes straight to StartUpCondition. Other tests check that a
 * launch replaces a shrunken GROWTH_IDEAL table and that a stored child sends StartUpCondition to
 * Dashboard.
 */
package com.tt.muma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Before
	public void firstInstall() {
		TestDatabase.delete();
		Host.play();
	}

	/** Launches the app and returns what the splash opens after its 3 s. */
	private Intent launch() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Runs the main looper for the splash's 3 seconds, so the activity it starts after its
		// delay is recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchEndsOnPrivacyAndAcceptingItOpensWelcome() {
		Intent next = launch();
		assertEquals(Privacy.class.getName(), next.getComponent().getClassName());

		Privacy privacy = Robolectric.buildActivity(Privacy.class, next).setup().get();
		privacy.findViewById(R.id.btn_about_privacy).performClick();
		next = shadowOf(privacy).getNextStartedActivity();
		Activity startUp = Robolectric.buildActivity(StartUpCondition.class, next).setup().get();
		assertEquals(WelcomeScreen.class.getName(), shadowOf(startUp).getNextStartedActivity().getComponent().getClassName());

		// After privacy has been accepted, a second launch no longer shows Privacy.
		assertEquals(StartUpCondition.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void launchReplacesTheOldGrowthTable() throws Exception {
		new DataBaseCopy(RuntimeEnvironment.getApplication());
		AdapterClass ad = new AdapterClass(RuntimeEnvironment.getApplication(), DatabaseDetail.TABLE_GROWTH_IDEAL).Open();
		ad.deletequery(null);
		// Leaves GROWTH_IDEAL with a single row whose TO_DAYS is 21.
		ad.insertfullQuery(new String[] { "INSERT INTO GROWTH_IDEAL VALUES(1,1,21,'Male',3,3.4,'kg',45,55,'cm',32,38,'cm',1,'','')" });
		ad.close();

		launch();

		ad.Open();
		// After launch the table holds 50 rows and row 1 has TO_DAYS 24, so the one-row table was
		// replaced rather than kept.
		assertEquals("50", ad.getAllRowsAsArrays("select count(*) from GROWTH_IDEAL").get(0).get(0));
		assertEquals("24", ad.getAllRowsAsArrays("select TO_DAYS from GROWTH_IDEAL where _id=1").get(0).get(0));
		ad.close();
	}

	@Test
	public void withAChildStartUpOpensDashboard() throws Exception {
		new DataBaseCopy(RuntimeEnvironment.getApplication());
		AdapterClass ad = new AdapterClass(RuntimeEnvironment.getApplication(), DatabaseDetail.TABLE_CHILD_PROFILE).Open();
		// One child row with STATUS 0 is enough for StartUpCondition to open Dashboard.
		ad.insertquery(new String[] { "NAME", "GENDER", "STATUS" }, new String[] { "Mia", "Female", "0" });
		ad.close();

		Activity startUp = Robolectric.buildActivity(StartUpCondition.class).setup().get();
		assertEquals(Dashboard.class.getName(), shadowOf(startUp).getNextStartedActivity().getComponent().getClassName());
	}
}
