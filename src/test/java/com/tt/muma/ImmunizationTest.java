/*
 * Robolectric tests for the immunization screens: the summary grid, the history list with delete,
 * the paged details, the add and edit form, and the reminder notification. Vaccines are looked up
 * by name in IMMUNIZATION_SCHEDULE_MASTER, and counts from that table set the expected sizes of
 * the lists. STATUS 3 marks a deleted entry, which the list, details and notification screens
 * leave out. A details screen with no entries left finishes itself. The last two tests cover a
 * save with no rows in MUM_SETTING and day counting across a clock change, with the default time
 * zone put back afterwards.
 */
package com.tt.muma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class ImmunizationTest {

	@Before
	public void setUp() throws Exception {
		App.install();
		DashboardTest.child("Mia", 100);
	}

	private static String id(String vaccine) {
		// Returns the _id as text; the name is placed between single quotes as it stands.
		return App.value("select _id from IMMUNIZATION_SCHEDULE_MASTER where VACCINE_NAME='" + vaccine + "'");
	}

	@Test
	public void summaryShowsOneRowACategoryAndOneIconADose() {
		Immunization_Summary summary = App.open(Immunization_Summary.class);
		// The rows sit in a LinearLayout inside a ScrollView, which is the first child of
		// listView1, itself a LinearLayout.
		LinearLayout rows = (LinearLayout) ((ScrollView) ((LinearLayout) summary.findViewById(R.id.listView1)).getChildAt(0)).getChildAt(0);
		assertEquals(Integer.parseInt(App.value("select count(distinct CATEGORY) from IMMUNIZATION_SCHEDULE_MASTER")), rows.getChildCount());
		int icons = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Each category row holds one label plus one icon per dose, so its icons are its child
			// count minus 1; summed over all rows, this equals the number of vaccines.
			icons += ((LinearLayout) rows.getChildAt(i)).getChildCount() - 1;
		}
		assertEquals(Integer.parseInt(App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER")), icons);
		App.tap(summary, R.id.btn_imm_history_summary);
		App.follow(summary, Immunization_list.class);
		App.tap(summary, R.id.btn_imm_details_summary);
		App.follow(summary, Immunization_Details.class);
	}

	@Test
	public void listOpensDeletesAndAdds() {
		Immunization_list list = App.open(Immunization_list.class);
		ListView entries = (ListView) list.findViewById(R.id.listView1);
		int all = Integer.parseInt(App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER"));
		assertEquals(all, entries.getAdapter().getCount());
		SearchResult first = (SearchResult) entries.getAdapter().getItem(0);
		// The first entry gets the imm_indication3 background.
		assertEquals(R.drawable.imm_indication3, first.getImmunization_date_bg());

		entries.performItemClick(null, 2, 2);
		// A click passes the entry's Im_oid as the _id extra.
		assertEquals(((SearchResult) entries.getAdapter().getItem(2)).getIm_oid(),
				App.follow(list, Immunization_Details.class).getIntent().getStringExtra("_id"));

		list = App.open(Immunization_list.class);
		entries = (ListView) list.findViewById(R.id.listView1);
		// A second child, Leo, is added so the delete can be checked to touch only the current
		// child.
		App.rows("insert into CHILD_PROFILE (_id, NAME, DOB, STATUS) values (2, 'Leo', '01-01-2026', 0)");
		String bcg = id("BCG");
		// An alarm for BCG, which the delete must also mark with STATUS 3.
		App.rows("insert into ALARM_MASTER (CHILD_OID, ALARM_TYPE_OID, FROM_RANGE, TO_RANGE, ALARM_TYPE, STATUS) values (1, " + bcg + ", 5, 5, 1, 0)");
		// A long press on position 0, BCG, opens the delete popup; the OK press then confirms it.
		entries.getOnItemLongClickListener().onItemLongClick(entries, null, 0, 0);
		App.dialog().findViewById(R.id.btn_delete).performClick();
		App.press(App.OK);
		assertEquals("3", App.value("select STATUS from IMMUNIZATION_SCHEDULE_MASTER where _id=" + bcg));
		assertEquals("3", App.value("select STATUS from ALARM_MASTER where ALARM_TYPE_OID=" + bcg));
		assertEquals(all - 1, ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount());
		List<ShadowContentResolver.DeleteStatement> events = shadowOf(list.getContentResolver()).getDeleteStatements();
		// The content resolver gets one delete, whose LIKE argument names the vaccine and the
		// child.
		assertEquals("[%BCG for Mia%]", Arrays.toString(events.get(events.size() - 1).getSelectionArgs())); // not Leo's
		assertEquals(1, events.size());

		App.tap(list, R.id.btn_imm_list_add);
		App.follow(list, Immunization_Add.class);
	}

	@Test
	public void detailsPagesAndOpensEditSummaryHistory() {
		// Built through a controller rather than App.open, so the test can later pause, stop and
		// restart the same screen.
		ActivityController<Immunization_Details> controller = Robolectric.buildActivity(Immunization_Details.class,
				new Intent().putExtra("_id", id("BCG"))).setup();
		Immunization_Details details = controller.get();
		App.idle();
		assertEquals("BCG", App.text(details, R.id.txt_imm_name));
		int all = Integer.parseInt(App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER"));
		// Pages count from 1 over all vaccines, and BCG is page 1.
		assertEquals("(1/" + all + ")", App.text(details, R.id.txt_imm_pageno));
		App.swipe(details.findViewById(R.id.rl_layout), 300, 50);
		assertEquals("(2/" + all + ")", App.text(details, R.id.txt_imm_pageno));
		App.swipe(details.findViewById(R.id.rl_layout), 50, 300);
		assertEquals("BCG", App.text(details, R.id.txt_imm_name));
		App.tap(details, R.id.btn_imm_detail_edit);
		// Edit passes the shown vaccine's id as IMM_OID.
		assertEquals(id("BCG"), App.next(details).getStringExtra("IMM_OID"));
		App.tap(details, R.id.btn_imm_detail_add);
		assertEquals(Immunization_Add.class.getName(), App.next(details).getComponent().getClassName());
		App.tap(details, R.id.btn_imm_summary_details);
		assertEquals(Immunization_Summary.class.getName(), App.next(details).getComponent().getClassName());
		App.tap(details, R.id.btn_imm_history);
		assertEquals(Immunization_list.class.getName(), App.next(details).getComponent().getClassName());

		// all − 1 swipes reach the last page.
		for (int i = 1; i < all; i++) {
			App.swipe(details.findViewById(R.id.rl_layout), 300, 50);
		}
		// The last entry is the highest _id among the vaccines with the largest AGE_RANGE_FROM.
		String last = App.value("select max(_id) from IMMUNIZATION_SCHEDULE_MASTER where AGE_RANGE_FROM = (select max(AGE_RANGE_FROM) from IMMUNIZATION_SCHEDULE_MASTER)");
		App.rows("update IMMUNIZATION_SCHEDULE_MASTER set STATUS=3 where _id=" + last);
		// After the restart, with that entry deleted, the page count drops by one and the screen
		// stands on the new last page.
		controller.pause().stop().restart();
		assertEquals("(" + (all - 1) + "/" + (all - 1) + ")", App.text(details, R.id.txt_imm_pageno));
		App.rows("update IMMUNIZATION_SCHEDULE_MASTER set STATUS=3");
		// With every entry deleted, the restart finishes the screen.
		controller.pause().stop().restart();
		assertTrue(details.isFinishing());
	}

	/**
	 * Taps the date field, sets the picker daysFromNow ahead using Calendar's zero-based month,
	 * and confirms with OK.
	 */
	private static void date(Immunization_Add add, int id, int daysFromNow) {
		App.tap(add, id);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysFromNow);
		((DatePickerDialog) App.dialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		App.press(App.OK);
	}

	@Test
	public void addEditAndDeleteACustomImmunization() {
		App.rows("update MUM_SETTING set SETTING_VALUE='1' where SETTING_NAME='CALENDAR_UPDATE_STATUS1'");
		App.rows("insert into ALARM_MASTER (CHILD_OID, ALARM_TYPE_OID, FROM_RANGE, TO_RANGE, ALARM_TYPE, STATUS) values (1, 1, 1, 1, 1, 0)");
		Immunization_Add add = App.open(Immunization_Add.class);
		// Saving the empty form sets an error on the name field.
		App.tap(add, R.id.btn_imm_add_save);
		assertNotNull(((EditText) add.findViewById(R.id.edt_ill_add_name)).getError());
		App.type(add, R.id.edt_ill_add_name, "Typhoid");
		App.type(add, R.id.edt_ill_add_category, "Typhoid");
		App.type(add, R.id.edt_ill_add_description, "Typhoid conjugate vaccine");
		// Double quotes in the disease are refused with an error on that field.
		App.type(add, R.id.edt_imm_add_disease, "Typhoid \"fever\"");
		App.tap(add, R.id.btn_imm_add_save);
		assertNotNull(((EditText) add.findViewById(R.id.edt_imm_add_disease)).getError());
		App.type(add, R.id.edt_imm_add_disease, "Typhoid fever");
		((Spinner) add.findViewById(R.id.spn_imm_add_type)).setSelection(1);
		date(add, R.id.txt_imm_add_from, 30);
		// An end date before the start date sets an error on the to field.
		date(add, R.id.txt_imm_add_to, 20);
		App.tap(add, R.id.btn_imm_add_save);
		assertNotNull(((TextView) add.findViewById(R.id.txt_imm_add_to)).getError());
		date(add, R.id.txt_imm_add_to, 40);
		App.tap(add, R.id.btn_imm_add_save);
		String typhoid = id("Typhoid");
		// The age range is 131 to 141, ten apart like the two picked dates; the last test shows
		// that the birth day counts as day 1.
		assertEquals("[[131, 141, Typhoid fever, INJECTION/JAB, 0, 0]]", App.rows("select AGE_RANGE_FROM, AGE_RANGE_TO, DISEASE, VACCINE_TYPE,"
				+ " STATUS, COMPLETED_STATUS from IMMUNIZATION_SCHEDULE_MASTER where _id=" + typhoid).toString());
		// Exactly one active alarm of ALARM_TYPE 1 points at the new vaccine.
		assertEquals("1", App.value("select count(*) from ALARM_MASTER where ALARM_TYPE=1 and STATUS=0 and ALARM_TYPE_OID=" + typhoid));
		assertEquals("2", App.value("select FROM_RANGE from ALARM_MASTER where ALARM_TYPE_OID=" + typhoid)); // after the stored 1
		// An alarm is registered whose intent carries the new vaccine's id as IMMUNIZATION_ID.
		assertTrue(DashboardTest.alarms(add).stream().anyMatch(a -> typhoid.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("IMMUNIZATION_ID"))));

		// With STATUS 1 and the status box ticked, saving the edit moves STATUS to 2 and
		// COMPLETED_STATUS to 1.
		App.rows("update IMMUNIZATION_SCHEDULE_MASTER set STATUS=1 where _id=" + typhoid);
		add = App.open(Immunization_Add.class, new Intent().putExtra("IMM_OID", typhoid));
		assertEquals("Typhoid", App.text(add, R.id.edt_ill_add_name));
		App.type(add, R.id.edt_ill_add_name, "Typhoid 1");
		App.tap(add, R.id.chk_status);
		App.tap(add, R.id.btn_imm_add_save);
		assertEquals("[[Typhoid 1, 2, 1]]", App.rows("select VACCINE_NAME, STATUS, COMPLETED_STATUS from IMMUNIZATION_SCHEDULE_MASTER where _id=" + typhoid).toString());

		add = App.open(Immunization_Add.class, new Intent().putExtra("IMM_OID", typhoid));
		// Delete asks for confirmation, and after OK the row remains with STATUS 3.
		App.tap(add, R.id.btn_imm_delete);
		App.press(App.OK);
		assertEquals("3", App.value("select STATUS from IMMUNIZATION_SCHEDULE_MASTER where _id=" + typhoid));
	}

	@Test
	public void reminderNotificationOpensThatEntry() {
		// BCG is marked completed so it can be shown later with that status.
		App.rows("update IMMUNIZATION_SCHEDULE_MASTER set COMPLETED_STATUS=1 where VACCINE_NAME='BCG'");
		String dtap = id("DTaP 1");
		Context context = RuntimeEnvironment.getApplication();
		// The ID extra, 7, is the notification id looked up below.
		new ImmunizationNotification().onReceive(context, new Intent().putExtra("title", "MUM Immunization Alert for Mia")
				.putExtra("note", "Mia Needs to take DTaP 1").putExtra("IMMUNIZATION_ID", dtap).putExtra("BABY_ID", "1").putExtra("ID", "7"));
		Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// The screen opens on the vaccine named by IMMUNIZATION_ID, shown as pending.
		Immunization_Notification_Detail detail = App.open(Immunization_Notification_Detail.class, open);
		assertEquals("DTaP 1", App.text(detail, R.id.txt_imm_name));
		assertEquals("Status: PENDING", App.text(detail, R.id.imm_staus));
		App.swipe(detail.findViewById(R.id.rl_layout), 300, 50);
		// After a swipe, the edit button passes the id of the vaccine now shown, not the one from
		// the notification.
		String shown = App.text(detail, R.id.txt_imm_name);
		App.tap(detail, R.id.btn_imm_detail_edit);
		assertEquals(App.value("select _id from IMMUNIZATION_SCHEDULE_MASTER where VACCINE_NAME='" + shown + "'"),
				App.next(detail).getStringExtra("IMM_OID"));

		// With DTaP 1 deleted, the same intent opens on BCG and shows it as completed.
		App.rows("update IMMUNIZATION_SCHEDULE_MASTER set STATUS=3 where _id=" + dtap);
		detail = App.open(Immunization_Notification_Detail.class, open);
		assertEquals("BCG", App.text(detail, R.id.txt_imm_name));
		assertEquals("Status: COMPLETED", App.text(detail, R.id.imm_staus));

		App.rows("update IMMUNIZATION_SCHEDULE_MASTER set STATUS=3");
		// With every entry deleted, the screen finishes at once.
		assertTrue(App.open(Immunization_Notification_Detail.class, open).isFinishing());
	}

	/** A child without reminder settings: the entry is saved and the screen closes. */
	@Test
	public void addWithoutReminderSettingsSavesAndCloses() {
		// Every setting is removed, yet the save still writes the vaccine and closes the screen.
		App.rows("delete from MUM_SETTING");
		Immunization_Add add = App.open(Immunization_Add.class);
		App.type(add, R.id.edt_ill_add_name, "Typhoid");
		App.type(add, R.id.edt_ill_add_category, "Typhoid");
		App.type(add, R.id.edt_ill_add_description, "Typhoid conjugate vaccine");
		App.type(add, R.id.edt_imm_add_disease, "Typhoid fever");
		date(add, R.id.txt_imm_add_from, 30);
		date(add, R.id.txt_imm_add_to, 40);
		App.tap(add, R.id.btn_imm_add_save);
		assertTrue(add.isFinishing());
		assertEquals("1", App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER where VACCINE_NAME='Typhoid'"));
	}

	/** Birth before the spring clock change, dose after it: the day count loses no day. */
	@Test
	public void addCountsDaysAcrossAClockChange() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone applies to the whole JVM, so the finally block restores the old one for
		// later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			App.rows("update CHILD_PROFILE set DOB='01-03-2026'");
			Immunization_Add add = App.open(Immunization_Add.class);
			App.tap(add, R.id.txt_imm_add_from);
			((DatePickerDialog) App.dialog()).updateDate(2026, Calendar.MARCH, 20);
			App.press(App.OK);
			// getDurationDate returns the days since birth, 19 here, and the birth day counts as
			// day 1, so the sum is 20; the shorter day at the clock change must still count as a
			// whole day.
			assertEquals(20, add.getDurationDate(App.text(add, R.id.txt_imm_add_from)) + 1); // 1 March is day 1
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
