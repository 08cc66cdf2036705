/*
 * Exercises the home screen and what hangs off it: child name, health tip, alert list, ad, the six
 * feature buttons, switching between children, the first-time setup popup and its reminders, the
 * menu, and the crash screen. Each test installs fresh, builds a child through ChildProfileTest's
 * helpers, often seeds rows with SQL, then opens Dashboard and checks views, started intents,
 * database rows and scheduled alarms. child() additionally stores FIRST_TIME as "0" and drains
 * started screens, while the setup tests call createFirstChild directly.
 */
package com.tt.muma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.adwhirl.AdWhirlLayout;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Before
	public void setUp() throws Exception {
		App.install();
	}

	/**
	 * Formats a date relative to today as dd-MM-yyyy, the form the tests write into the medication
	 * PERIOD_FROM and PERIOD_TO columns; for example day(-1) gives yesterday.
	 */
	static String day(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		return new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
	}

	/** A first child born the given days ago, as the user creates it; the setup popup is left for later. */
	static void child(String name, int daysAgo) {
		ChildProfileTest.createFirstChild(name, daysAgo);
		// Writes FIRST_TIME as "0" in the default shared preferences before Dashboard opens; the
		// setup tests skip this step and then find the popup as the newest dialog.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("FIRST_TIME", "0").commit();
		// Drained so screens started while creating the child are not mistaken for ones the test's
		// taps start.
		App.drain();
	}

	/** The alarms set through the given context (Robolectric keeps them per context). */
	static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void homeShowsChildTipAlertsAndAd() {
		child("Mia", 100);
		// One medicine runs from yesterday to tomorrow and one ended two days ago; only the
		// running one is expected as an alert, hence due vaccines plus one, with Syrup A first.
		App.rows("insert into ILLNESS_MASTER (_id, CHILD_OID, NAME, CREATION_TIME, STATUS) values (1, 1, 'Cold', '01-01-2026 10:00:00', 0)");
		App.rows("insert into MEDICATION_MASTER (CHILD_OID, NAME, TYPE, MORNING, NOON, NIGHT, PERIOD_FROM, PERIOD_TO, ILL_OID, STATUS)"
				+ " values (1, 'Syrup A', 'Syrup', '1', '0', '1', '" + day(-1) + "', '" + day(1) + "', 1, 0)");
		App.rows("insert into MEDICATION_MASTER (CHILD_OID, NAME, TYPE, MORNING, NOON, NIGHT, PERIOD_FROM, PERIOD_TO, ILL_OID, STATUS)"
				+ " values (1, 'Drops B', 'Drops', '1', '0', '0', '" + day(-5) + "', '" + day(-2) + "', 1, 0)");

		Dashboard home = App.open(Dashboard.class);
		assertTrue(App.text(home, R.id.txtName).contains("Mia"));
		// The shown tip must be an age tip (TYPE=1) starting at or before 100 days; single quotes
		// are doubled so the text stays a valid SQL literal.
		assertNotNull(App.value("select _id from HEALTH_TIPS where TYPE=1 and AGE_DAYS_FROM<=100 and TIPS='"
				+ App.text(home, R.id.txt_dash_healthtip).replace("'", "''") + "'"));
		ListView alerts = (ListView) home.findViewById(R.id.listViewSlide);
		int due = Integer.parseInt(App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER where CHILD_OID=1 and AGE_RANGE_FROM<=100"));
		assertEquals(due + 1, alerts.getAdapter().getCount());
		assertTrue(((SearchResult) alerts.getAdapter().getItem(0)).getAlterNote().contains("Syrup A"));
		assertTrue(((LinearLayout) home.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdWhirlLayout);

		// The medicine alert opens Medication_History carrying the illness id; the next alert, a
		// vaccine, starts a screen carrying an _id extra.
		alerts.performItemClick(null, 0, 0);
		assertEquals("1", App.follow(home, Medication_History.class).getIntent().getStringExtra("ILL_OID"));
		alerts.performItemClick(null, 1, 1);
		assertNotNull(App.next(home).getStringExtra("_id"));
	}

	@Test
	public void sixButtonsOpenTheirScreens() {
		child("Mia", 100);
		Dashboard home = App.open(Dashboard.class);
		// Buttons and screens are parallel arrays, so the i-th button must start the i-th screen.
		int[] buttons = { R.id.btn_immunization, R.id.btn_growthTrack, R.id.btn_gallery, R.id.btn_profile, R.id.btn_healthTip, R.id.btn_illnessTrack };
		Class<?>[] screens = { Immunization_Summary.class, GrowthChart.class, Gallery.class, ChildProfile.class, Health_Details.class, Illness_History.class };
		for (int i = 0; i < buttons.length; i++) {
			App.tap(home, buttons[i]);
			// App.next takes each started intent off the list right after its tap, which keeps
			// button and screen paired.
			assertEquals(screens[i].getName(), App.next(home).getComponent().getClassName());
		}
	}

	@Test
	public void tappingNameOrPictureSwitchesChild() {
		child("Mia", 100);
		ChildProfile profile = App.open(ChildProfile.class);
		App.tap(profile, R.id.buttonCancel);
		ChildProfileTest.fillNewChild(profile, "Leo", 400);
		App.tap(profile, R.id.buttonSave);
		// Dashboard is expected to open on the child in Global.current_BabyOid, so it is set back
		// to Mia after Leo was saved.
		Global.current_BabyOid = 1;
		App.rows("delete from HEALTH_TIPS where TYPE=1 and AGE_DAYS_FROM<=100"); // Mia gets a general tip, Leo one for his age

		Dashboard home = App.open(Dashboard.class);
		assertTrue(App.text(home, R.id.txtName).contains("Mia"));
		// Tapping the selector is expected to move to the other child, update
		// Global.current_BabyOid, and rebuild the alerts and tip for Leo's 400 days.
		App.tap(home, R.id.ll_baby_selector);
		assertTrue(App.text(home, R.id.txtName).contains("Leo"));
		assertEquals(2, Global.current_BabyOid);
		int due = Integer.parseInt(App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER where CHILD_OID=2 and AGE_RANGE_FROM<=400"));
		assertEquals(due, ((ListView) home.findViewById(R.id.listViewSlide)).getAdapter().getCount());
		assertNotNull(App.value("select _id from HEALTH_TIPS where TYPE=1 and AGE_DAYS_FROM<=400 and TIPS='"
				+ App.text(home, R.id.txt_dash_healthtip).replace("'", "''") + "'"));
		App.tap(home, R.id.ll_baby_picture);
		assertTrue(App.text(home, R.id.txtName).contains("Mia"));
		// With Mia's age tips deleted, her tip is expected to come from the general tips (TYPE=0).
		assertNotNull(App.value("select _id from HEALTH_TIPS where TYPE=0 and TIPS='" + App.text(home, R.id.txt_dash_healthtip).replace("'", "''") + "'"));
	}

	@Test
	public void firstTimeSetupSavesSettingsAndSetsReminders() throws Exception {
		// Built without child(), so the first-time setup popup appears when Dashboard opens.
		ChildProfileTest.createFirstChild("Mia", 50);
		Dashboard home = App.open(Dashboard.class);
		Dialog popup = App.dialog();
		// Complete is expected to mark as done exactly the schedule rows due by 50 days of age.
		popup.findViewById(R.id.btnComplete).performClick();
		App.idle();
		assertEquals(App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER where AGE_RANGE_FROM<=50"),
				App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER where COMPLETED_STATUS=1"));
		popup.findViewById(R.id.toggleCalendar).performClick();
		popup.findViewById(R.id.txtNotificationTime).performClick();
		App.idle();
		((TimePickerDialog) App.dialog()).updateTime(8, 30);
		App.press(App.OK);
		popup.findViewById(R.id.txtNotificationBefore).performClick();
		// The days-before chooser is a popup window, not a Dialog, so it is found by searching the
		// open windows for the view it holds.
		View days = App.window(R.id.ll_date_popup);
		((NumberPicker) ((LinearLayout) days.findViewById(R.id.ll_date_popup)).getChildAt(0)).setValue(3);
		((LinearLayout) days.findViewById(R.id.tracks)).getChildAt(1).findViewById(R.id.tv_ok).performClick();
		App.idle();
		popup.findViewById(R.id.btnDone).performClick();
		App.idle();
		// Extra idling and a short sleep let the reminder setup started by Done finish before the
		// checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Thread.sleep(500);
		App.idle();

		// The three settings carry the child's id 1 in their names; the values are the calendar
		// toggle, 3 days before, and 08:30.
		assertEquals("[[CALENDAR_UPDATE_STATUS1, 1], [NOTIFICATION_BEFORE1, 3], [NOTIFICATION_TIME1, 08:30]]",
				App.rows("select SETTING_NAME, SETTING_VALUE from MUM_SETTING where SETTING_NAME in "
						+ "('CALENDAR_UPDATE_STATUS1','NOTIFICATION_BEFORE1','NOTIFICATION_TIME1') order by 1").toString());
		String schedule = App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER where CHILD_OID=1");
		assertEquals(schedule, App.value("select count(*) from ALARM_MASTER where ALARM_TYPE=1 and CHILD_OID=1"));
		long immunizationAlarms = alarms(RuntimeEnvironment.getApplication()).stream().filter(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName()
				.equals(ImmunizationNotification.class.getName())).count();
		// An alarm is expected only where AGE_RANGE_FROM minus the 3 days' notice minus 1 is still
		// at least the child's 50 days: a dose at 60 days gives 56 and is set, one at 52 gives 48
		// and is not.
		assertEquals(Long.parseLong(App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER where AGE_RANGE_FROM-3-1>=50")), immunizationAlarms);
		assertTrue(alarms(RuntimeEnvironment.getApplication()).stream().anyMatch(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName()
				.equals(HealthTipReceiver.class.getName())));
	}

	/** Not complete clears every dose, synced or not; synced ones are marked changed. */
	@Test
	public void notCompleteClearsEveryDose() {
		ChildProfileTest.createFirstChild("Mia", 50);
		// _id%4 gives rows every STATUS from 0 to 3, so each case is present before Not complete
		// is pressed.
		App.rows("update IMMUNIZATION_SCHEDULE_MASTER set COMPLETED_STATUS=1, STATUS=_id%4");
		App.open(Dashboard.class);
		App.dialog().findViewById(R.id.btnNotComplete).performClick();
		App.idle();
		// Afterwards every row is incomplete and no row is left with STATUS 1.
		assertEquals("[[0, 0], [0, 2], [0, 3]]", App.rows("select distinct COMPLETED_STATUS, STATUS from IMMUNIZATION_SCHEDULE_MASTER order by 2").toString());
	}

	@Test
	public void menuOpensSettingsAndAbout() {
		child("Mia", 100);
		Dashboard home = App.open(Dashboard.class);
		// The menu item with id R.id.text is expected to open AlarmSetting.
		shadowOf(home).clickMenuItem(R.id.text);
		assertEquals(AlarmSetting.class.getName(), App.next(home).getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.text_about_us);
		About_US about = App.follow(home, About_US.class);
		String aboutText = App.text(about, R.id.txt_about_us);
		assertTrue(aboutText.startsWith("MUM keeps"));
		// The privacy button toggles the text: the first tap shows the privacy text, the second
		// brings back the about text.
		App.tap(about, R.id.btn_about_privacy);
		assertTrue(App.text(about, R.id.txt_about_us).startsWith("Your privacy"));
		App.tap(about, R.id.btn_about_privacy);
		assertEquals(aboutText, App.text(about, R.id.txt_about_us));
	}

	@Test
	public void crashShowsCrashActivity() {
		// Opening SplashScreen is expected to install the app's own default handler; the one found
		// before is saved and restored in finally so later tests keep it.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			App.open(SplashScreen.class);
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			// The crash screen's intent is read from the app-wide list, since no single activity
			// started it.
			Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(CrashActivity.class.getName(), crash.getComponent().getClassName());
			assertTrue(crash.getStringExtra("stacktrace").contains("boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
