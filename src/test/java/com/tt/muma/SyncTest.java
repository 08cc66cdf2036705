/*
 * Robolectric tests of syncing, registration, import and alarm scheduling against the local server
 * that Server.start runs. sync() calls ServiceLog.onReceive as the daily alarm would: the first
 * call registers the device, giving it a USER_OID, and a later call uploads the log and the rows
 * whose STATUS is 0 or 2. register and fillImport fill the RegisterSetting and ImportSetting
 * screens. Work that runs in the background is awaited by polling the database or the latest alert
 * dialog.
 */
package com.tt.muma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * The server's base URL, used by get to query the server directly.
	 */
	private String server;

	@Before
	public void setUp() throws Exception {
		App.install();
		server = Server.start();
	}

	static String userOid() {
		// Skips any row with USER_OID 0; the tests treat a null result as not registered yet.
		return App.value("select USER_OID from USER_PROFILE_MASTER where USER_OID<>0");
	}

	/** An immunization reminder falls five days before its dose, counted from a birth the given days ago. */
	static void assertFiveDaysBefore(ShadowAlarmManager.ScheduledAlarm alarm, int born) {
		// The alarm's saved intent carries the immunization _id as the IMMUNIZATION_ID extra.
		String dose = shadowOf(alarm.operation).getSavedIntent().getStringExtra("IMMUNIZATION_ID");
		int from = Integer.parseInt(App.value("select AGE_RANGE_FROM from IMMUNIZATION_SCHEDULE_MASTER where _id=" + dose));
		// For a birth 100 days ago and an AGE_RANGE_FROM of 140, the expected date is
		// DashboardTest.day(34). Because both sides are formatted as dd-MM-yyyy, only the day is
		// compared, not the time.
		assertEquals(DashboardTest.day(from - 5 - 1 - born), new SimpleDateFormat("dd-MM-yyyy").format(new Date(alarm.triggerAtTime)));
	}

	/** The daily sync as the alarm delivers it. */
	static void sync() {
		// The FILENAME extra is the IMEI, which also names the log file that the test checks after
		// syncing.
		new ServiceLog().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("FILENAME", Global.IMEI_NO));
	}

	static String get(String url) throws Exception {
		// The \A delimiter makes the whole response a single token; an empty body gives the empty
		// string.
		Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}

	static void register(String email, String passcode) throws Exception {
		RegisterSetting register = App.open(RegisterSetting.class);
		App.type(register, R.id.regEmailValue, email);
		App.typeCode(register, new int[] { R.id.regpasswordValue1, R.id.regpasswordValue2, R.id.regpasswordValue3, R.id.regpasswordValue4 }, passcode);
		App.tap(register, R.id.registerClickBtn);
		// Registration finishes in the background, and the display layout becomes visible only
		// after it succeeds.
		App.await(() -> register.findViewById(R.id.dispLayout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void syncRegistersTheDeviceThenUploadsLogAndChangedRows() throws Exception {
		DashboardTest.child("Mia", 100);
		sync();
		App.await(() -> userOid() != null);
		// The first sync only registers the device: the child row keeps STATUS 0, so it has not
		// been uploaded yet.
		assertEquals("0", App.value("select STATUS from CHILD_PROFILE"));

		File log = new File(Environment.getExternalStorageDirectory(), "Android/data/com.mumlog/mum/" + Global.IMEI_NO + ".log");
		assertTrue(log.length() > 0);
		App.rows("update GROWTH_STATUS set STATUS=2");
		// STATUS 3 on this schedule row must survive the sync, which the last assertion checks.
		App.rows("update IMMUNIZATION_SCHEDULE_MASTER set STATUS=3 where _id=1");
		sync();
		// The log file is deleted once it has been uploaded, so waiting for it to disappear waits
		// for the second sync to finish.
		App.await(() -> !log.exists());
		for (String table : new String[] { "CHILD_PROFILE", "GROWTH_STATUS", "MUM_SETTING", "IMMUNIZATION_SCHEDULE_MASTER" }) {
			// After the upload, none of these tables has a row with STATUS 0 or 2 left.
			assertEquals(table, "0", App.value("select count(*) from " + table + " where STATUS in (0, 2)"));
		}
		assertEquals("3", App.value("select STATUS from IMMUNIZATION_SCHEDULE_MASTER where _id=1"));
	}

	@Test
	public void registerSettingRegistersShowsEditsAndSyncsNow() throws Exception {
		RegisterSetting register = App.open(RegisterSetting.class);
		App.type(register, R.id.regEmailValue, "anna@");
		App.tap(register, R.id.registerClickBtn);
		assertNotNull(((EditText) register.findViewById(R.id.regEmailValue)).getError());
		App.type(register, R.id.regEmailValue, "anna@example.org");
		App.tap(register, R.id.registerClickBtn);
		// A valid e-mail without a passcode is stopped by an alert asking for the passcode.
		assertEquals(Global.enter_passcode, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		register("anna@example.org", "4321");
		assertEquals("[[anna@example.org, 4321]]", App.rows("select SYNC_USERNAME, SYNC_PASSWORD from USER_PROFILE_MASTER").toString());
		// The server's import reply is comma-separated, and its first field is the account's user
		// id.
		assertEquals(userOid(), get(server + "import_data.php?USERNAME=anna@example.org&PASSWORD=4321").split(",")[0]);

		register = App.open(RegisterSetting.class);
		assertEquals("anna@example.org", App.text(register, R.id.dispEmailValue));
		App.tap(register, R.id.editBtn);
		assertEquals(View.VISIBLE, register.findViewById(R.id.regLayout).getVisibility());

		DashboardTest.child("Mia", 100);
		App.tap(register, R.id.btnSyncImmediate);
		// Sync now uploads the new child, whose STATUS becomes 1.
		App.await(() -> "1".equals(App.value("select STATUS from CHILD_PROFILE")));
		App.tap(register, R.id.importBtn);
		// The import button passes CALL_FROM DASHBOARD, while fillImport opens the screen with
		// INITIAL.
		assertEquals("DASHBOARD", App.follow(register, ImportSetting.class).getIntent().getStringExtra("CALL_FROM"));
		App.tap(register, R.id.alarmBtn);
		App.follow(register, AlarmSetting.class);
	}

	/**
	 * The four boxes that the passcode is typed into, one digit per box.
	 */
	private static final int[] IMPORT_CODE = { R.id.passwordValue1, R.id.passwordValue2, R.id.passwordValue3, R.id.passwordValue4 };

	private static ImportSetting fillImport(String email, String passcode) {
		ImportSetting screen = App.open(ImportSetting.class, new Intent().putExtra("CALL_FROM", "INITIAL"));
		App.type(screen, R.id.emailValue, email);
		App.typeCode(screen, IMPORT_CODE, passcode);
		App.tap(screen, R.id.btn_import);
		return screen;
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void firstInstallSyncsAndRegistersAndAFreshInstallImportsIt() throws Exception {
		DashboardTest.child("Mia", 100);
		// A growth row with WEIGHT 05.10, which the import below must bring back.
		App.rows("insert into GROWTH_STATUS (CHILD_OID, GROWTH_IDEAL_OID, WEIGHT, HEIGHT, HEAD, STATUS) values (1, 27, '05.10', '56.00', '38.50', 0)");
		App.rows("update MUM_SETTING set SETTING_VALUE='5' where SETTING_NAME='NOTIFICATION_BEFORE1'");
		// Reminder rows are made only for doses after day 130, so the count of restored reminders
		// checked at the end is known.
		App.rows("insert into ALARM_MASTER (CHILD_OID, ALARM_TYPE_OID, FROM_RANGE, TO_RANGE, ALARM_TYPE, STATUS)"
				+ " select 1, _id, 100 + _id, 100 + _id, 1, 0 from IMMUNIZATION_SCHEDULE_MASTER where CHILD_OID=1 and AGE_RANGE_FROM>130");
		// Two syncs are needed: the first registers the device and the second uploads the rows.
		sync();
		App.await(() -> userOid() != null);
		sync();
		App.await(() -> "1".equals(App.value("select STATUS from CHILD_PROFILE")));
		register("mia.mum@example.org", "2468");
		String account = userOid();

		// Installs the app again, so the child, growth row and account checked below can only come
		// back through import.
		App.install();
		ImportSetting screen = fillImport("mia.mum@example.org", "");
		// An empty passcode is refused with the passcode alert before anything is sent.
		assertEquals(Global.enter_passcode, message());
		screen = fillImport("mia.mum", "2468");
		assertNotNull(((EditText) screen.findViewById(R.id.emailValue)).getError());

		// A wrong passcode passes the confirm dialog but comes back from the server as an invalid
		// user.
		screen = fillImport("mia.mum@example.org", "1111");
		App.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message().equals(Global.import_alert_startup));
		App.press(App.OK);
		App.await(() -> message().equals(Global.invalid_user));
		// Forgets earlier dialogs, so the next wait can only match a dialog shown by the second
		// attempt.
		ShadowAlertDialog.reset();
		App.typeCode(screen, IMPORT_CODE, "2468");
		App.tap(screen, R.id.btn_import);
		App.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message().equals(Global.import_alert_startup));
		App.press(App.OK);
		App.await(() -> message().equals(Global.data_import_successful));
		App.press(App.OK);
		Dashboard home = App.follow(screen, Dashboard.class);
		assertTrue(App.text(home, R.id.txtName).contains("Mia"));
		assertEquals("05.10", App.value("select WEIGHT from GROWTH_STATUS where GROWTH_IDEAL_OID=27"));
		// The import restores the same account id that registration created before the reinstall.
		assertEquals(account, userOid());
		int reminders = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : DashboardTest.alarms(RuntimeEnvironment.getApplication())) {
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			if (fired.hasExtra("IMMUNIZATION_ID")) {
				assertFiveDaysBefore(alarm, 100);
				reminders++;
			}
		}
		// Every restored reminder alarm must match one type-1 ALARM_MASTER row, and none may be
		// missing.
		assertEquals(App.value("select count(*) from ALARM_MASTER where ALARM_TYPE=1"), "" + reminders);
	}

	@Test
	public void importWithTheServerDownClosesItsProgress() throws Exception {
		App.rows("insert into USER_PROFILE_MASTER (USER_OID) values (7)"); // a registered device
		// The setUp of the next test calls Server.start, which sets this URL back.
		Global.web_service_url = "http://127.0.0.1:9/"; // nothing listens there
		fillImport("mia.mum@example.org", "2468");
		App.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message().equals(Global.import_alert_startup));
		App.press(App.OK);
		App.await(() -> message().equals(Global.no_internet));
		// Even after the failure, no progress dialog is left showing.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void alarmSettingSavesTimesAndResetsTheChildsReminders() throws Exception {
		DashboardTest.child("Mia", 100);
		// A schedule row of child 2, which the reset below must leave without alarm rows.
		App.rows("insert into IMMUNIZATION_SCHEDULE_MASTER (AGE_RANGE_FROM, AGE_RANGE_TO, VACCINE_NAME, VACCINE_DESCRIPTION, VACCINE_TYPE, CATEGORY, STATUS, CHILD_OID, COMPLETED_STATUS)"
				+ " values (400, 410, 'Other child', 'x', 'INJECTION/JAB', 'X', 0, 2, 0)");
		AlarmSetting settings = App.open(AlarmSetting.class);
		// The morning button starts at 09:00; the noon and night times keep 14:00 and 21:30, as
		// the saved rows show.
		assertEquals("09:00", App.text(settings, R.id.morniBtn));
		App.tap(settings, R.id.morniBtn);
		((TimePickerDialog) App.dialog()).updateTime(7, 30);
		App.press(App.OK);
		App.tap(settings, R.id.btn_imm_list_add);
		assertEquals("[[alarm_morning, 07:30], [alarm_night, 21:30], [alarm_noon, 14:00]]",
				App.rows("select SETTING_NAME, SETTING_VALUE from MUM_SETTING where SETTING_NAME like 'alarm_%' order by 1").toString());

		settings = App.open(AlarmSetting.class);
		assertEquals("07:30", App.text(settings, R.id.morniBtn));
		App.tap(settings, R.id.btn_calendar_settings);
		Dialog popup = App.dialog();
		popup.findViewById(R.id.btnNotComplete).performClick();
		popup.findViewById(R.id.toggleCalendar).performClick();
		popup.findViewById(R.id.btnDone).performClick();
		// The lambdas below need an effectively final variable, and settings is reassigned, so it
		// is copied here.
		AlarmSetting shown = settings;
		String schedule = App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER where CHILD_OID=1");
		// Waits until every schedule row of child 1 has a type-1 alarm row whose STATUS is not 3.
		App.await(() -> schedule.equals(App.value("select count(*) from ALARM_MASTER where ALARM_TYPE=1 and CHILD_OID=1 and STATUS<>3")));
		App.await(() -> DashboardTest.alarms(shown).size() > 0);
		// Resetting child 1's reminders created no alarm row for child 2's dose.
		assertEquals("0", App.value("select count(*) from ALARM_MASTER AM join IMMUNIZATION_SCHEDULE_MASTER ISM"
				+ " on ISM._id=AM.ALARM_TYPE_OID where ISM.CHILD_OID=2"));
	}

	/** The reboot comes earlier in the day than the medicine's morning time. */
	@Test
	public void rebootSetsMedicineImmunizationAndSyncAlarmsAgain() {
		// A child born 40 days ago, with reminders set five days before each dose.
		DashboardTest.child("Mia", 40);
		App.rows("update MUM_SETTING set SETTING_VALUE='1' where SETTING_NAME='CALENDAR_UPDATE_STATUS1'");
		App.rows("update MUM_SETTING set SETTING_VALUE='5' where SETTING_NAME='NOTIFICATION_BEFORE1'");
		App.rows("insert into ILLNESS_MASTER (_id, CHILD_OID, NAME, CREATION_TIME, STATUS) values (1, 1, 'Cold', '01-12-2026', 0)");
		// Medication 5 has a morning dose only and runs from day(1) to day(3).
		App.rows("insert into MEDICATION_MASTER (_id, CHILD_OID, NAME, TYPE, QUANTITY, MORNING, NOON, NIGHT, PERIOD_FROM, PERIOD_TO, INSTRUCTIONS, ILL_OID, STATUS)"
				+ " values (5, 1, 'Syrup A', 'Syrup', '5', '1', '0', '0', '" + DashboardTest.day(1) + "', '" + DashboardTest.day(3) + "', '', 1, 0)");
		// A morning time of 23:59 keyed by medication _id 5 means the time still lies ahead on the
		// day of the reboot.
		App.rows("insert into MUM_SETTING (SETTING_NAME, SETTING_VALUE, STATUS) values ('5_alarm_morning', '23:59', 0)");
		// ALARM_TYPE 2 rows refer to medication, and type 1 rows, added next, refer to
		// immunization doses after day 60.
		App.rows("insert into ALARM_MASTER (CHILD_OID, ALARM_TYPE_OID, FROM_RANGE, TO_RANGE, ALARM_TYPE, STATUS) values (1, 5, 40, 42, 2, 0)");
		App.rows("insert into ALARM_MASTER (CHILD_OID, ALARM_TYPE_OID, FROM_RANGE, TO_RANGE, ALARM_TYPE, STATUS)"
				+ " select 1, _id, 100 + _id, 100 + _id, 1, 0 from IMMUNIZATION_SCHEDULE_MASTER where CHILD_OID=1 and AGE_RANGE_FROM>60");
		Context context = RuntimeEnvironment.getApplication();
		new MUMBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		List<String> targets = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : DashboardTest.alarms(context)) {
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			// getShortClassName gives names relative to the package, such as .ServiceLog.
			targets.add(fired.getComponent().getShortClassName());
			if (fired.hasExtra("IMMUNIZATION_ID")) {
				assertFiveDaysBefore(alarm, 40);
			}
		}
		assertTrue(targets.toString(), targets.contains(".ServiceLog"));
		assertTrue(targets.toString(), targets.contains(".ImmunizationNotification"));
		// The medicine runs from day(1) to day(3), three days, so three such alarms are expected.
		assertEquals(targets.toString(), 3, targets.stream().filter(".GroupsCheckAlarmReceiver"::equals).count()); // one a day
	}
}
