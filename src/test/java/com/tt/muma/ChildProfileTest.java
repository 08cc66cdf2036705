/*
 * Drives the child-profile screen under Robolectric the way a user would, then checks what the app
 * wrote by querying the database with SQL. Each test starts from a fresh install, so the first
 * child saved gets _id 1 and later steps and queries rely on that. fillNewChild and
 * createFirstChild are shared helpers that other test classes call to build a child. Tests cover
 * creating the first child from the welcome screen, save-time validation, editing a saved child
 * and adding a second one, and setting the profile picture by camera or by import.
 */
package com.tt.muma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Spinner;

@RunWith(RobolectricTestRunner.class)
public class ChildProfileTest {

	/**
	 * Runs before every test: App.install deletes the database and sets the current child and
	 * picture ids back to 1, so no test sees rows left by another.
	 */
	@Before
	public void setUp() throws Exception {
		App.install();
	}

	/** Fills the new-child form: name, a girl, born the given days ago, birth weight one kg up. */
	static ChildProfile fillNewChild(ChildProfile profile, String name, int daysAgo) {
		App.type(profile, R.id.txtName, name);
		App.tap(profile, R.id.img_gender);
		// Tapping the date field shows a DatePickerDialog; App.dialog returns the newest dialog,
		// so the cast only holds if this tap really showed one.
		App.tap(profile, R.id.txtDOB);
		Calendar born = Calendar.getInstance();
		born.add(Calendar.DATE, -daysAgo);
		DatePickerDialog picker = (DatePickerDialog) App.dialog();
		// Calendar.MONTH is zero-based, which is the month form updateDate takes, so the value is
		// passed through unchanged.
		picker.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DATE));
		App.press(App.OK);
		App.tap(profile, R.id.txtBirthWgt);
		// The up button inside the birth-weight dialog is clicked once before OK;
		// createFirstChildFromWelcome then expects "04.20" stored as BIRTH_WEIGHT.
		App.dialog().findViewById(R.id.btn_up_dec).performClick();
		App.press(App.OK);
		((Spinner) profile.findViewById(R.id.spn_bg)).setSelection(2);
		return profile;
	}

	/** Creates a first child from the welcome screen, as a new user does. */
	static ChildProfile createFirstChild(String name, int daysAgo) {
		// The CALL_FROM extra set to INITIAL opens the welcome screen as on a first launch;
		// App.follow then asserts that the create button started ChildProfile.
		WelcomeScreen welcome = App.open(WelcomeScreen.class, new Intent().putExtra("CALL_FROM", "INITIAL"));
		App.tap(welcome, R.id.btn_create_profile);
		ChildProfile profile = fillNewChild(App.follow(welcome, ChildProfile.class), name, daysAgo);
		// Save is tapped only after every field is filled; callers expect this child stored with
		// _id 1.
		App.tap(profile, R.id.buttonSave);
		return profile;
	}

	@Test
	public void createFirstChildFromWelcome() {
		// Built through a controller instead of App.open so the same welcome screen can be paused,
		// stopped and later restarted, as when the user leaves it and comes back.
		ActivityController<WelcomeScreen> welcome = Robolectric.buildActivity(WelcomeScreen.class,
				new Intent().putExtra("CALL_FROM", "INITIAL")).setup();
		App.tap(welcome.get(), R.id.btn_create_profile);
		ChildProfile profile = fillNewChild(App.follow(welcome.get(), ChildProfile.class), "Mia", 40);
		welcome.pause().stop();
		App.tap(profile, R.id.buttonSave);

		// One save is expected to write beyond CHILD_PROFILE: three settings named with the
		// child's id, a GROWTH_STATUS row, and one schedule row for each row of
		// IMMUNIZATION_MASTER.
		assertEquals("Female", App.value("select GENDER from CHILD_PROFILE where NAME='Mia'"));
		assertEquals("04.20", App.value("select BIRTH_WEIGHT from CHILD_PROFILE"));
		assertEquals("B+", App.value("select BLOOD_GROUP from CHILD_PROFILE"));
		assertEquals("3", App.value("select count(*) from MUM_SETTING where SETTING_NAME in ('NOTIFICATION_TIME1','NOTIFICATION_BEFORE1','CALENDAR_UPDATE_STATUS1')"));
		assertEquals("26", App.value("select GROWTH_IDEAL_OID from GROWTH_STATUS where CHILD_OID=1"));
		assertEquals(App.value("select count(*) from IMMUNIZATION_MASTER"),
				App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER where CHILD_OID=1"));
		// After the first child is saved, the profile screen is expected to go on to MotherInfo.
		App.follow(profile, MotherInfo.class);

		// Restarting the welcome screen once a child exists is expected to send the user straight
		// to Dashboard.
		welcome.restart();
		App.follow(welcome.get(), Dashboard.class);
	}

	/**
	 * Reads the message of the newest dialog, so the caller must have just triggered a validation
	 * popup.
	 */
	private static String popupText() {
		return ((TextView) App.dialog().findViewById(R.id.txt_validation_name)).getText().toString();
	}

	/** Saves with the given name; the error the name field shows, or null. */
	private static CharSequence saveWithName(ChildProfile profile, String name) {
		EditText field = (EditText) profile.findViewById(R.id.txtName);
		// The error is cleared first so a message left from an earlier call is not taken as this
		// save's result; null therefore means the name passed the field checks.
		field.setError(null);
		field.setText(name);
		App.tap(profile, R.id.buttonSave);
		return field.getError();
	}

	@Test
	public void saveChecksNameAndBirthDate() {
		ChildProfile profile = App.open(ChildProfile.class);
		// An empty name, a name with a double quote, and a one-letter name are refused on the
		// field; "Baby's Name" and "Mia" pass it but raise popups, the second asking to confirm a
		// birth today while no date has been picked.
		assertNotNull(saveWithName(profile, ""));
		assertNotNull(saveWithName(profile, "Mi\"a"));
		assertEquals("Enter your child's name", saveWithName(profile, "M").toString());
		assertNull(saveWithName(profile, "Baby's Name"));
		assertEquals("Please check the Name", popupText());
		assertNull(saveWithName(profile, "Mia"));
		assertEquals("Is Mia born today?", popupText());

		// A birth date of tomorrow is refused with an alert dialog, and the count that follows
		// shows no child was written by any of these attempts.
		App.tap(profile, R.id.txtDOB);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		((DatePickerDialog) App.dialog()).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
		App.press(App.OK);
		assertNull(saveWithName(profile, "Mia"));
		assertEquals("Enter valid date of birth", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("0", App.value("select count(*) from CHILD_PROFILE"));

		createFirstChild("Mia", 40);
		profile = App.open(ChildProfile.class);
		// Cancel on a screen showing an existing child clears it to a blank form, which these
		// tests use to add another child.
		App.tap(profile, R.id.buttonCancel);
		fillNewChild(profile, "Leo", 10);
		// A second child with a name already saved is refused on the field, and the counts show
		// neither a child nor extra schedule rows were added.
		assertEquals("You have already added Mia", saveWithName(profile, "Mia").toString());
		assertEquals("1", App.value("select count(*) from CHILD_PROFILE"));
		assertEquals(App.value("select count(*) from IMMUNIZATION_MASTER"), App.value("select count(*) from IMMUNIZATION_SCHEDULE_MASTER"));
	}

	@Test
	public void editSwitchGenderAndAddNew() {
		createFirstChild("Mia", 40);
		// A GROWTH_STATUS row and STATUS=1 are set by hand so the test can see what an edit does
		// to them: STATUS is expected to become 2 and the growth rows to be redone for the new
		// gender.
		App.rows("insert into GROWTH_STATUS (CHILD_OID, GROWTH_IDEAL_OID, WEIGHT, STATUS) values (1, 27, '4.5', 0)");
		App.rows("update CHILD_PROFILE set STATUS=1");

		ChildProfile profile = App.open(ChildProfile.class);
		assertEquals("Mia", App.text(profile, R.id.txtviewName));
		// For a saved child the birth date can't be changed, while Edit is needed before the name
		// and gender can.
		assertFalse(profile.findViewById(R.id.txtDOB).isEnabled());
		App.tap(profile, R.id.buttonEdit);
		App.tap(profile, R.id.img_gender);
		App.type(profile, R.id.txtName, "Mila");
		App.tap(profile, R.id.buttonSave);
		assertEquals("[[Mila, Male, 2]]", App.rows("select NAME, GENDER, STATUS from CHILD_PROFILE").toString());
		assertEquals("[[1], [2]]", App.rows("select GROWTH_IDEAL_OID from GROWTH_STATUS where CHILD_OID=1 order by 1").toString());

		profile = App.open(ChildProfile.class);
		App.tap(profile, R.id.buttonCancel);
		fillNewChild(profile, "Leo", 10);
		App.tap(profile, R.id.buttonSave);
		// Leo is expected to get _id 2 and one growth row whose ideal matches his gender and
		// starts at FROM_DAYS=1.
		assertEquals("2", App.value("select _id from CHILD_PROFILE where NAME='Leo'"));
		assertEquals("1", App.value("select count(*) from GROWTH_STATUS GS join GROWTH_IDEAL GI on GI._id=GS.GROWTH_IDEAL_OID"
				+ " join CHILD_PROFILE CP on CP._id=GS.CHILD_OID where CP.NAME='Leo' and GI.GENDER=CP.GENDER and GI.FROM_DAYS=1"));
	}

	@Test
	public void takeAndImportProfilePicture() throws Exception {
		createFirstChild("Mia", 40);
		ChildProfile profile = App.open(ChildProfile.class);
		App.tap(profile, R.id.child_profile_pic);
		// Robolectric keeps one list of started screens for the whole app, so screens started
		// while creating the child are drained first; otherwise App.next would return one of those
		// and not the picture screen.
		App.drain();
		App.dialog().findViewById(R.id.txt_take_pics).performClick();
		ActivityController<CaptureProfilePic> capture = Robolectric.buildActivity(CaptureProfilePic.class, App.next(profile)).setup();
		Intent camera = App.next(capture.get());
		Thread.sleep(1100); // pictures are named by the second
		capture.recreate(); // the screen is made again while the camera is open
		// The remade screen must not start the camera a second time.
		assertNull(App.next(capture.get()));
		// The file is written where the first camera intent's EXTRA_OUTPUT points, standing for
		// what the camera would save.
		App.picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result is delivered by calling onActivityResult directly with request code 1 and an
		// empty intent, as the picture is already in the file.
		capture.get().onActivityResult(1, Activity.RESULT_OK, new Intent());
		App.idle();
		// PATH and IMAGE_NAME are joined, then ".png" is added to reach the file on disk.
		String taken = App.value("select PATH || IMAGE_NAME from CHILD_GALLERY where STATUS_PIC=1 and CHILD_OID=1");
		assertTrue(new File(taken + ".png").length() > 0);

		App.tap(profile, R.id.child_profile_pic);
		App.dialog().findViewById(R.id.txt_import_gallery).performClick();
		App.pick(profile, App.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/baby.png")));
		// Importing a new profile picture is expected to leave the camera picture with STATUS_PIC
		// 0 and mark only the imported one with 1.
		assertEquals("[[0], [1]]", App.rows("select STATUS_PIC from CHILD_GALLERY where CHILD_OID=1 order by _id").toString());
		String imported = App.value("select PATH || IMAGE_NAME from CHILD_GALLERY where STATUS_PIC=1");
		assertTrue(new File(imported + ".png").length() > 0);
		assertTrue(((ImageView) profile.findViewById(R.id.child_profile_pic)).getDrawable() instanceof BitmapDrawable);

		Global.current_BabyOid = 5; // no such child: the screen adds one, which will be child 2
		profile = App.open(ChildProfile.class);
		App.tap(profile, R.id.child_profile_pic);
		App.dialog().findViewById(R.id.txt_import_gallery).performClick();
		App.pick(profile, App.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/leo.png")));
		// The imported picture is expected to belong to the newly added child 2, not to the
		// missing child 5.
		assertEquals("2", App.value("select CHILD_OID from CHILD_GALLERY where STATUS_PIC=1 and CHILD_OID<>1"));
	}
}
