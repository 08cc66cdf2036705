/*
 * Robolectric tests for the illness screens: the illness history list, symptom notes with
 * temperatures and pictures, the medicine form with its alarms, and the medication notification.
 * Tests drive popups and forms through the App helper and call App.idle where the screen updates
 * after a click. They check results in ILLNESS_MASTER, SYMPTOM_NOTES, ILLNESS_SYMPTOM,
 * ILLNESS_GALLERY, MEDICATION_MASTER, ALARM_MASTER and MUM_SETTING. Rows created by the screens
 * are found again with SQL and then on screen by view id, or by text using withText. Some tests
 * insert illness rows with fixed ids so that extras can point at them.
 */
package com.tt.muma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class IllnessTest {

	@Before
	public void setUp() throws Exception {
		App.install();
		DashboardTest.child("Mia", 100);
	}

	/** The views under root whose text starts with the given text, in layout order. */
	static ArrayList<View> withText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// A matching TextView is added before its children are searched, so results come in
		// pre-order; an empty search text matches every TextView, which the symptom test uses.
		if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				// Children are searched in index order; buttons and edit fields match too, since
				// they are TextViews.
				found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
			}
		}
		return found;
	}

	/**
	 * Opens the add popup, picks spinner entry kind, fills the other-name field and saves; in the
	 * test below, kind 8 stores the other text as the name and kind 0 stores Fever.
	 */
	static void addIllness(Illness_History history, int kind, String other) {
		App.tap(history, R.id.btn_add_ill_history);
		Dialog popup = App.dialog();
		((Spinner) popup.findViewById(R.id.spn_illness)).setSelection(kind);
		// App.idle lets the spinner selection take effect before the other field is filled.
		App.idle();
		((TextView) popup.findViewById(R.id.edt_other)).setText(other);
		popup.findViewById(R.id.btnSave).performClick();
		App.idle();
	}

	@Test
	public void illnessesListNewestFirstAndOpenSymptomsAndMedication() {
		Illness_History history = App.open(Illness_History.class);
		addIllness(history, 8, "Teething");
		addIllness(history, 0, "");
		// Rows are stored in the order they were added, while the screen list puts the newest,
		// Fever, first.
		assertEquals("[[Teething], [Fever]]", App.rows("select NAME from ILLNESS_MASTER where CHILD_OID=1 order by _id").toString());
		LinearLayout list = (LinearLayout) history.findViewById(R.id.ll_illness_history);
		assertEquals(2, list.getChildCount());
		assertEquals("Fever", ((TextView) list.getChildAt(0).findViewById(R.id.txt_medicine_name)).getText().toString());
		// A new illness shows a medicine count of 0, with a trailing space.
		assertEquals("Medicine (0) ", ((TextView) list.getChildAt(0).findViewById(R.id.txt_medicine_count)).getText().toString());

		// Child 1 is Teething, the older illness; its symptom button passes that illness's _id as
		// the ILL_OID string.
		list.getChildAt(1).findViewById(R.id.btnSymptoms).performClick();
		assertEquals(App.value("select _id from ILLNESS_MASTER where NAME='Teething'"),
				App.follow(history, Symptom_History.class).getIntent().getStringExtra("ILL_OID"));
		list.getChildAt(1).findViewById(R.id.btnMedication).performClick();
		// Medication opened from this list carries FIRST_USE set to true.
		assertTrue(App.next(history).getBooleanExtra("FIRST_USE", false));
	}

	/**
	 * Inserts illness 7 with STATUS 1 and opens its symptom history, with the id, name and date
	 * passed as string extras.
	 */
	private static Symptom_History symptoms() {
		App.rows("insert into ILLNESS_MASTER (_id, CHILD_OID, NAME, CREATION_TIME, LAST_MODIFICATION_TIME, STATUS) values (7, 1, 'Cold', '01-12-2026', '01-12-2026', 1)");
		return App.open(Symptom_History.class, new Intent().putExtra("ILL_OID", "7").putExtra("ILL_NAME", "Cold").putExtra("ILL_DATE", "01-12-2026"));
	}

	/**
	 * Fills the open note popup and saves it with the popup's btnSymptoms button, then idles so
	 * the list rebuilds.
	 */
	private static void saveNote(String note) {
		Dialog popup = App.dialog();
		((TextView) popup.findViewById(R.id.edt_notes)).setText(note);
		popup.findViewById(R.id.btnSymptoms).performClick();
		App.idle();
	}

	@Test
	public void symptomNotesTemperaturesAndPictures() throws Exception {
		Symptom_History symptoms = symptoms();
		App.tap(symptoms, R.id.btn_add_symptoms);
		saveNote("Runny nose");
		String note = App.value("select _id from SYMPTOM_NOTES where NOTE='Runny nose' and ILL_OID=7");
		View container = symptoms.findViewById(R.id.ll_symptoms_container);
		// Each note's view uses the note's _id as its view id, so the note can be found and
		// clicked to edit it.
		container.findViewById(Integer.parseInt(note)).performClick();
		App.idle();
		saveNote("Runny nose, cough");
		// Editing changes the one existing row instead of adding a second, and STATUS stays 0.
		assertEquals("[[Runny nose, cough, 0]]", App.rows("select NOTE, STATUS from SYMPTOM_NOTES").toString());
		assertEquals(1, withText(container, "Runny nose, cough").size());

		withText(symptoms.findViewById(R.id.ll_symptoms_container), "Add Temperature").get(0).performClick();
		App.idle();
		Dialog popup = App.dialog();
		((TextView) popup.findViewById(R.id.edt_temperature)).setText("101.3");
		// img_temp switches the unit, so 101.3 is taken as Fahrenheit and saved in Celsius: (101.3
		// − 32) × 5 / 9 = 38.5, with unit c.
		popup.findViewById(R.id.img_temp).performClick();
		popup.findViewById(R.id.btnSymptoms).performClick();
		App.idle();
		assertEquals("[[38.5, c]]", App.rows("select TEMPERATURE, TEMPERATURE_UNIT from ILLNESS_SYMPTOM").toString());
		String reading = App.value("select _id from ILLNESS_SYMPTOM");
		// An empty search text returns every TextView; the reading's row is the one containing
		// "Temperature: 38.5", and its parent takes the click.
		View row = withText(symptoms.findViewById(R.id.ll_symptoms_container), "").stream()
				.filter(v -> ((TextView) v).getText().toString().contains("Temperature: 38.5")).findFirst().get();
		((View) row.getParent()).performClick();
		App.idle();
		popup = App.dialog();
		((TextView) popup.findViewById(R.id.edt_temperature)).setText("38.9");
		popup.findViewById(R.id.btnSymptoms).performClick();
		App.idle();
		// Editing the reading updates the same _id, and the new value stays in c.
		assertEquals("[[38.9, c]]", App.rows("select TEMPERATURE, TEMPERATURE_UNIT from ILLNESS_SYMPTOM where _id=" + reading).toString());

		// The illness has STATUS 1 before the picture, and taking the picture moves it to 2.
		App.rows("update ILLNESS_MASTER set STATUS=1");
		withText(symptoms.findViewById(R.id.ll_symptoms_container), "Add Symptom Image").get(0).performClick();
		CaptureIllness capture = App.follow(symptoms, CaptureIllness.class);
		// The capture screen gets the note's _id as ILL_OID, not the illness id 7, so the picture
		// belongs to the note.
		assertEquals(note, capture.getIntent().getStringExtra("ILL_OID"));
		App.camera(capture);
		assertEquals("2", App.value("select STATUS from ILLNESS_MASTER where _id=7"));
		String path = App.value("select PATH from ILLNESS_GALLERY where ILL_OID=" + note);
		// The stored path names a non-empty file on disk.
		assertTrue(new java.io.File(path).length() > 0);
		// getDataHistory is called so that the list shows the new picture.
		symptoms.getDataHistory();
		// The picture is the second child of the row that holds the Images: label; the loop goes
		// down through first children to the innermost view, which takes the click.
		View picture = ((ViewGroup) withText(symptoms.findViewById(R.id.ll_symptoms_container), "Images:").get(0).getParent()).getChildAt(1);
		while (picture instanceof ViewGroup) {
			picture = ((ViewGroup) picture).getChildAt(0);
		}
		picture.performClick();
		assertEquals(path, App.follow(symptoms, IllnessViewImage.class).getIntent().getStringExtra("IMAGEPATH"));
	}

	/**
	 * Calendar months count from 0, so 1 is added before the day-month-year text is passed to
	 * Global.getDateWord, giving the same text the date fields hold.
	 */
	static String dateWord(int daysFromNow) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysFromNow);
		return Global.getDateWord(day.get(Calendar.DATE) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR));
	}

	/**
	 * Fills the new-medicine form with a name, 5 ml, spinner entry 3 (saved as Syrup), a period
	 * from today to lastDay days ahead and a night dose at 23:59, then saves.
	 */
	private static void fillMedicine(Medication_History history, String name, int lastDay) {
		View form = history.findViewById(R.id.ll_add_new_med);
		((TextView) form.findViewById(R.id.edt_medi_name)).setText(name);
		((TextView) form.findViewById(R.id.edt_qty)).setText("5 ml");
		((Spinner) form.findViewById(R.id.spn_type_medication)).setSelection(3);
		((TextView) form.findViewById(R.id.edt_from_period)).setText(dateWord(0));
		((TextView) form.findViewById(R.id.edt_to_period)).setText(dateWord(lastDay));
		((CheckBox) form.findViewById(R.id.chk_night)).setChecked(true);
		((TextView) form.findViewById(R.id.chk_night_view)).setText("23:59");
		form.findViewById(R.id.btn_medi_save).performClick();
		App.idle();
	}

	@Test
	public void medicinesAddRemindEveryDayRefuseDuplicateAndEdit() {
		App.rows("insert into ILLNESS_MASTER (_id, CHILD_OID, NAME, CREATION_TIME, LAST_MODIFICATION_TIME, STATUS) values (1, 1, 'Cold', '01-12-2026', '01-12-2026', 0)");
		Medication_History history = App.open(Medication_History.class,
				new Intent().putExtra("ILL_OID", "1").putExtra("ILL_NAME", "Cold").putExtra("FIRST_USE", true));
		fillMedicine(history, "Syrup A ", 2);
		// The trailing space in "Syrup A " is trimmed before saving, and only the night dose is
		// set.
		assertEquals("[[Syrup A, Syrup, 0, 0, 1]]", App.rows("select NAME, TYPE, MORNING, NOON, NIGHT from MEDICATION_MASTER").toString());
		String medicine = App.value("select _id from MEDICATION_MASTER");
		// The alarm row of ALARM_TYPE 2 is tied to the medicine by ALARM_TYPE_OID; for a period of
		// today plus two days its range is 2 to 4.
		assertEquals("[[2, 4]]", App.rows("select FROM_RANGE, TO_RANGE from ALARM_MASTER where ALARM_TYPE=2 and ALARM_TYPE_OID=" + medicine).toString());
		// The night time is stored as a setting named by the medicine id followed by _alarm_night.
		assertEquals("23:59", App.value("select SETTING_VALUE from MUM_SETTING where SETTING_NAME='" + medicine + "_alarm_night'"));
		// A period from today to two days ahead spans three days, so three alarms target
		// GroupsCheckAlarmReceiver, one a day.
		assertEquals(3, DashboardTest.alarms(history).stream().filter(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName()
				.equals(GroupsCheckAlarmReceiver.class.getName())).count());

		App.tap(history, R.id.btn_med_add);
		View form = history.findViewById(R.id.ll_add_new_med);
		for (int days : new int[] { 0, 3 }) { // the picker opened again shows the field's date
			((TextView) form.findViewById(R.id.edt_from_period)).setText(dateWord(days));
			// Each round sets the field text first and then opens the picker, which must start on
			// that date; the round at 3 days shows the picker does not simply start on today.
			form.findViewById(R.id.edt_from_period).performClick();
			App.idle();
			DatePicker picker = ((DatePickerDialog) App.dialog()).getDatePicker();
			assertEquals(dateWord(days), Global.getDateWord(picker.getDayOfMonth() + "-" + (picker.getMonth() + 1) + "-" + picker.getYear()));
			// Dismissed before the next round opens another picker.
			App.dialog().dismiss();
		}
		// The same name without the trailing space counts as a duplicate, so no second medicine is
		// saved.
		fillMedicine(history, "Syrup A", 4);
		assertEquals("1", App.value("select count(*) from MEDICATION_MASTER"));

		LinearLayout rows = (LinearLayout) history.findViewById(R.id.ll_med_rows);
		assertEquals(1, rows.getChildCount());
		// Clicking the row turns it into an edit form in place, still at index 0.
		rows.getChildAt(0).performClick();
		App.idle();
		View edit = rows.getChildAt(0);
		assertEquals("Syrup A", ((TextView) edit.findViewById(R.id.edt_medi_name)).getText().toString());
		((TextView) edit.findViewById(R.id.edt_medi_name)).setText("Syrup A ");
		((TextView) edit.findViewById(R.id.edt_qty)).setText("10 ml");
		edit.findViewById(R.id.btn_medi_save).performClick();
		App.idle();
		assertEquals("[[Syrup A, 10 ml]]", App.rows("select NAME, QUANTITY from MEDICATION_MASTER").toString());
		// Saving the edit also rewrites the alarm range, here to 5 and 7, while the name is
		// trimmed again.
		assertEquals("[[5, 7]]", App.rows("select FROM_RANGE, TO_RANGE from ALARM_MASTER where ALARM_TYPE=2 and ALARM_TYPE_OID=" + medicine).toString());
	}

	@Test
	public void medicineNotificationOpensItsIllnessAndChild() {
		// Illness 4 and its medicine belong to child 2.
		App.rows("insert into ILLNESS_MASTER (_id, CHILD_OID, NAME, CREATION_TIME, STATUS) values (4, 2, 'Rash', '01-12-2026', 0)");
		App.rows("insert into MEDICATION_MASTER (CHILD_OID, NAME, TYPE, QUANTITY, MORNING, NOON, NIGHT, PERIOD_FROM, PERIOD_TO, INSTRUCTIONS, ILL_OID, STATUS)"
				+ " values (2, 'Cream', 'Ointment', '1', '1', '0', '0', '01-12-2026', '20-12-2026', '', 4, 0)");
		Context context = RuntimeEnvironment.getApplication();
		// Two alerts with notification ids 11 and 12 for illnesses 3 and 4; each notification
		// keeps its own ILL_OID.
		for (String[] alert : new String[][] { { "11", "3" }, { "12", "4" } }) {
			new GroupsCheckAlarmReceiver().onReceive(context, new Intent().putExtra("title", "MUM Medication Alert").putExtra("note", "Leo Needs to take Cream")
					.putExtra("ID", alert[0]).putExtra("ILL_OID", alert[1]).putExtra("ILL_DATE", "01-12-2026").putExtra("ILL_NAME", "Rash").putExtra("BABY_OID", "2"));
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification first = shadowOf(manager).getNotification(11);
		Notification second = shadowOf(manager).getNotification(12);
		assertEquals("3", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("ILL_OID"));
		Intent open = shadowOf(second.contentIntent).getSavedIntent();
		assertEquals("4", open.getStringExtra("ILL_OID"));
		// The copy of the second alert's intent keeps ILL_OID 4, so notification 11 is replaced
		// and now points at illness 4.
		new GroupsCheckAlarmReceiver().onReceive(context, new Intent(open).putExtra("title", "MUM Medication Alert").putExtra("note", "Leo Needs to take Cream")
				.putExtra("ID", "11")); // a later alert under a used id
		assertEquals("4", shadowOf(shadowOf(manager).getNotification(11).contentIntent).getSavedIntent().getStringExtra("ILL_OID"));

		// The current child is set to 1, yet the screen opened from the notification lists child
		// 2's medicine, so the BABY_OID extra decides whose medicines are shown.
		Global.current_BabyOid = 1;
		Medication_History history = App.open(Medication_History.class, open);
		LinearLayout rows = (LinearLayout) history.findViewById(R.id.ll_med_rows);
		assertEquals(1, rows.getChildCount());
		assertEquals(1, withText(rows, "Cream").size());
	}
}
