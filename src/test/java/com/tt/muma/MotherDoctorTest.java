/*
 * Robolectric tests that drive the mother and doctor profile screens and check what they write to
 * the database. setUp installs the app and seeds one child, _id 1. The tests then type into
 * fields, tap buttons and read back field errors and rows of MOTHER_PROFILE, DOCTOR_PROFILE and
 * CHILD_GALLERY. The last test walks the buttons that link the child, mother and doctor screens to
 * one another.
 */
package com.tt.muma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.DatePickerDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

@RunWith(RobolectricTestRunner.class)
public class MotherDoctorTest {

	@Before
	public void setUp() throws Exception {
		App.install();
		// The child gets _id 1 because the doctor test expects every saved doctor row to carry
		// CHILD_OID 1.
		App.rows("insert into CHILD_PROFILE (_id, NAME, GENDER, DOB, TOB, STATUS) values (1, 'Mia', 'Female', '01-02-2024', '09:00', 0)");
		// The update has no where clause, so it sets these measurements on every CHILD_PROFILE row
		// present.
		App.rows("update CHILD_PROFILE set BIRTH_WEIGHT='03.20', BIRTH_HEIGHT='50.00', HEAD='35.00', BLOOD_GROUP='A+'");
	}

	/**
	 * Reads the error shown on an EditText, which is null when no check failed; the cast means the
	 * id must be an EditText.
	 */
	private static CharSequence errorOf(MotherInfo mother, int id) {
		return ((EditText) mother.findViewById(id)).getError();
	}

	@Test
	public void motherProfileWithChecksEditAndPicture() throws Exception {
		// Each save below fails on a single check: first the e-mail, then the quotes in the city,
		// then the empty name.
		MotherInfo mother = App.open(MotherInfo.class);
		App.type(mother, R.id.m_email, "anna@");
		App.tap(mother, R.id.m_Save);
		assertNotNull(errorOf(mother, R.id.m_email));
		App.type(mother, R.id.m_email, "anna@example.org"); // a good e-mail doesn't skip the other checks
		App.type(mother, R.id.m_city, "Pune \"East\"");
		App.tap(mother, R.id.m_Save);
		assertNotNull(errorOf(mother, R.id.m_city));
		App.type(mother, R.id.m_city, "Pune");
		App.tap(mother, R.id.m_Save);
		assertNotNull(errorOf(mother, R.id.m_name));
		// A count of zero proves that none of the three failed saves wrote a row.
		assertEquals("0", App.value("select count(*) from MOTHER_PROFILE"));

		App.type(mother, R.id.m_name, "Anna");
		App.tap(mother, R.id.m_dob);
		((DatePickerDialog) App.dialog()).updateDate(1990, 4, 17);
		App.press(App.OK);
		((Spinner) mother.findViewById(R.id.m_spn_bg)).setSelection(6);
		App.type(mother, R.id.m_phone1, "5550100");
		App.type(mother, R.id.m_email, "anna@example.org");
		App.tap(mother, R.id.m_Save);
		// COUNTRY is India although it was never typed, and a new row starts with STATUS 0.
		assertEquals("[[Anna, 17-05-1990, O+, Pune, India, 5550100, anna@example.org, 0]]",
				App.rows("select MOTHER_NAME, DOB, BLOOD_GROUP, CITY, COUNTRY, MOBILE, EMAIL, STATUS from MOTHER_PROFILE").toString());
		App.follow(mother, DoctorProfile.class);

		// Setting STATUS to 1 lets the edit below show that a saved change moves it to 2, a value
		// SyncTest counts as still to upload.
		App.rows("update MOTHER_PROFILE set STATUS=1");
		mother = App.open(MotherInfo.class);
		assertEquals("Anna", App.text(mother, R.id.m_name));
		// Once a saved profile exists, the screen opens it read-only, and the date button stays
		// disabled until edit is tapped.
		assertFalse(mother.findViewById(R.id.m_dob).isEnabled());
		App.tap(mother, R.id.m_edit);
		App.type(mother, R.id.m_city, "Mumbai");
		App.tap(mother, R.id.m_Save);
		assertEquals("[[Mumbai, 2]]", App.rows("select CITY, STATUS from MOTHER_PROFILE").toString());

		mother = App.open(MotherInfo.class);
		App.tap(mother, R.id.mom_profile_pic);
		App.dialog().findViewById(R.id.txt_take_pics).performClick();
		App.camera(App.follow(mother, CaptureProfilePicMom.class));
		// The gallery row with STATUS_PIC 3 gives the picture's folder and name without its
		// extension, so the test adds .png itself.
		String path = App.value("select PATH || IMAGE_NAME from CHILD_GALLERY where STATUS_PIC=3");
		assertTrue(new File(path + ".png").length() > 0);
	}

	/**
	 * After the first doctor is saved, the screen opens on that doctor, so add-new is tapped only
	 * when it is shown.
	 */
	private static DoctorProfile saveDoctor(String name, String city) {
		DoctorProfile doctor = App.open(DoctorProfile.class);
		if (doctor.findViewById(R.id.b_loc_addNew).getVisibility() == View.VISIBLE) {
			App.tap(doctor, R.id.b_loc_addNew);
		}
		App.type(doctor, R.id.b_loc_doctor, name);
		App.type(doctor, R.id.b_loc_hospital, "City Hospital");
		App.type(doctor, R.id.b_loc_city, city);
		App.tap(doctor, R.id.b_loc_save);
		return doctor;
	}

	@Test
	public void doctorsAddEditDuplicateAndFillFromAnotherChild() {
		// A successful save finishes the doctor screen.
		assertTrue(saveDoctor("Dr. Rao", "Pune").isFinishing());
		saveDoctor("Dr. Sen", "Pune");
		assertEquals("[[1, Dr. Rao, City Hospital, Pune], [1, Dr. Sen, City Hospital, Pune]]",
				App.rows("select CHILD_OID, DOCTOR_NAME, HOSPITAL_NAME, CITY from DOCTOR_PROFILE order by _id").toString());

		DoctorProfile doctor = App.open(DoctorProfile.class);
		Spinner doctors = (Spinner) doctor.findViewById(R.id.spn_doc);
		assertEquals(2, doctors.getCount());
		doctors.setSelection(1);
		// Lets the spinner's selection callback run before the form is read.
		App.idle();
		assertEquals("Dr. Sen", App.text(doctor, R.id.b_loc_doctor));
		App.tap(doctor, R.id.b_loc_edit);
		assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) doctor.findViewById(R.id.b_loc_city)).getInputType() & InputType.TYPE_MASK_CLASS);
		App.type(doctor, R.id.b_loc_city, "Nagpur");
		App.tap(doctor, R.id.b_loc_save);
		// Editing Dr. Sen updates that row in place: there are still two rows, and only the second
		// city changed.
		assertEquals("[[Pune], [Nagpur]]", App.rows("select CITY from DOCTOR_PROFILE order by _id").toString());

		doctor = App.open(DoctorProfile.class);
		App.tap(doctor, R.id.b_loc_addNew);
		App.type(doctor, R.id.b_loc_doctor, "Dr. Rao");
		App.tap(doctor, R.id.b_loc_save);
		// A second doctor of the same name for the same child is refused with this error, and no
		// row is added.
		assertEquals("This Doctor is already present", ((EditText) doctor.findViewById(R.id.b_loc_doctor)).getError().toString());

		App.rows("insert into CHILD_PROFILE (_id, NAME, GENDER, DOB, TOB, STATUS) values (2, 'Leo', 'Male', '01-02-2025', '09:00', 0)");
		// Makes the new child, _id 2, the current one, so the screen opens with no doctors of its
		// own.
		Global.current_BabyOid = 2;
		doctor = App.open(DoctorProfile.class);
		assertEquals(View.VISIBLE, doctor.findViewById(R.id.btn_filldata).getVisibility());
		App.tap(doctor, R.id.btn_filldata);
		// The fill dialog uses each DOCTOR_PROFILE _id as a view id, so Dr. Sen's row id finds the
		// view to click.
		App.dialog().findViewById(Integer.parseInt(App.value("select _id from DOCTOR_PROFILE where DOCTOR_NAME='Dr. Sen'"))).performClick();
		App.press(App.OK);
		assertEquals("Nagpur", App.text(doctor, R.id.b_loc_city));
		App.tap(doctor, R.id.b_loc_save);
		// The copied doctor is saved under CHILD_OID 2 with the city from the edit, Nagpur.
		assertEquals("[[Dr. Sen, Nagpur]]", App.rows("select DOCTOR_NAME, CITY from DOCTOR_PROFILE where CHILD_OID=2").toString());
	}

	@Test
	public void profileScreensOpenEachOther() {
		// Walks a full cycle, using each screen's two buttons to reach the other two screens.
		ChildProfile child = App.open(ChildProfile.class);
		App.tap(child, R.id.btn_child_mom);
		MotherInfo mother = App.follow(child, MotherInfo.class);
		App.tap(mother, R.id.btn_mom_doc);
		DoctorProfile doctor = App.follow(mother, DoctorProfile.class);
		App.tap(doctor, R.id.btn_loc_mom);
		mother = App.follow(doctor, MotherInfo.class);
		App.tap(mother, R.id.btn_mom_child);
		child = App.follow(mother, ChildProfile.class);
		App.tap(child, R.id.btn_child_doc);
		doctor = App.follow(child, DoctorProfile.class);
		App.tap(doctor, R.id.btn_loc_child);
		App.follow(doctor, ChildProfile.class);
	}
}
