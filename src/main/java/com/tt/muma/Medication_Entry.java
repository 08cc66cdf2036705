/*
 * Records a medicine for the current child under an illness and schedules reminder alarms for it.
 * onCreate wires the views and loads the default morning, noon and night times from MUM_SETTING
 * into the time labels. It sets the from and to dates to today and two days later. The date and
 * time pickers share fields and one listener each, routed by Global.current_selected_control. On
 * save, validation gates saveData, which inserts a MEDICATION_MASTER row unless one already
 * matches child, trimmed name and start date, sets one broadcast alarm per checked time per day,
 * and records the request-code range it used in ALARM_MASTER.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ParseException;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class Medication_Entry extends Activity {

	EditText txt_name, quantity, instructions;
	TextView from, to, text_mng, text_noon, text_night;
	Spinner type;
	CheckBox chk_mng, chk_noon, chk_night;
	/**
	 * Illness row id taken from the launching intent's "ILL_OID" extra; it is stored on the
	 * medication row and used to pick the illness row in saveIllnessModificationTime.
	 */
	String illOid;

	/**
	 * Date shared by both date pickers; the month is zero-based when handed to the dialog but
	 * one-based after onDateSet writes it back.
	 */
	int mYear;
	int mMonth;
	int mDay;

	/**
	 * Initial hour and minute for time dialogs 2, 3 and 4 (morning, noon, night), filled from the
	 * label text just before each dialog is shown.
	 */
	int mHour, mHour1, mHour2;
	int mMin, mMin1, mMin2;

	/**
	 * Fallback reminder times in 24-hour form (9:00, 14:00, 21:00); getMedicationAlertTime
	 * overwrites them from settings, and saveData overwrites them again from the labels before
	 * scheduling.
	 */
	int hour_morning = 9;
	int hour_noon = 14;
	int hour_night = 21;

	int minute_morning = 0;
	int minute_noon = 0;
	int minute_night = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medication_entry);

		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad(); // Activity Animation

		// Seeds the date fields with today so a date dialog has a valid start even before a label
		// is tapped.
		setDate();

		Global.mother = "med";
		LogWrite.writeLog(getResources().getString(R.string.medication), this);

		// setDeclarations must run first because the next two calls read and write the time labels
		// it looks up; getTimePopup then parses whatever time text getMedicationAlertTime left in
		// them.
		illOid = getIntent().getExtras().getString("ILL_OID");
		setDeclarations();
		getMedicationAlertTime();
		getTimePopup();

		SliderLoad sl = new SliderLoad(this);
		sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));

		Button btn_save = (Button) findViewById(R.id.btn_medi_save);

		type = (Spinner) findViewById(R.id.spn_type_medication);

		// Needs type to be assigned just above, since it attaches the spinner adapter.
		setData();

		// Returns false so the touch is not consumed and the spinner still opens after the
		// keyboard is hidden.
		type.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyBoard();
				return false;
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any of the listed exceptions only prints a stack trace, so the save stops where
				// it failed and the screen stays open.
				LogWrite.writeLog(getResources().getString(R.string.medication_save), Medication_Entry.this);

				try {
					saveData("0");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		// The label text is split on "-" so that element 0 is the day and element 2 the year,
		// while the month comes from Global.getMonthNumber; the one-based month is then shifted to
		// zero-based for the dialog.
		from.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard();
				Global.current_selected_control = "medi_from";
				String[] l_dateSplit = from.getText().toString().split("-");
				Global.DOBDate = Integer.parseInt(l_dateSplit[0]);
				Global.DOBMonth = Global.getMonthNumber(from.getText().toString());
				Global.DOBYear = Integer.parseInt(l_dateSplit[2]);

				mDay = Global.DOBDate;
				mMonth = Global.DOBMonth - 1;
				mYear = Global.DOBYear;
				showDialog(0);

			}
		});

		// Same as the from label but routes the picked date to the to label and uses dialog id 1.
		to.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard();
				Global.current_selected_control = "medi_to";
				String[] l_dateSplit = to.getText().toString().split("-");
				Global.DOBDate = Integer.parseInt(l_dateSplit[0]);
				Global.DOBMonth = Global.getMonthNumber(to.getText().toString());
				Global.DOBYear = Integer.parseInt(l_dateSplit[2]);

				mDay = Global.DOBDate;
				mMonth = Global.DOBMonth - 1;
				mYear = Global.DOBYear;
				showDialog(1);
			}

		});

	}

	/**
	 * The dialog reports a zero-based month, so it is stored one-based and the date string is
	 * built as day-month-year, for example 5, 2, 2024 becomes "5-3-2024" before Global.getDateWord
	 * formats it.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;

			if (Global.current_selected_control.equals("medi_from")) {
				from.setText(Global.getDateWord(mDay + "-" + mMonth + "-" + mYear));
			} else if (Global.current_selected_control.equals("medi_to")) {
				to.setText(Global.getDateWord(mDay + "-" + mMonth + "-" + mYear));
			}
		}
	};

	/**
	 * Activity.showDialog builds each id's dialog once and reuses it afterwards, so the date and
	 * time values passed here apply only the first time that id is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;

		case 1:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		case 2:
			// TimePicker Dialog with 12 hour format
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMin, false);
			break;

		case 3:
			// TimePicker Dialog with 12 hour format
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour1, mMin1, false);
			break;

		case 4:
			// TimePicker Dialog with 12 hour format
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour2, mMin2, false);
			break;

		}

		return dialog;
	}

	private void setData() {
		// Four fixed medicine types; the selected text itself is what saveData stores.
		String[] type_text = new String[] { "Drops", "Ointment", "Tablet", "Syrup" };
		ArrayAdapter ada_child = new ArrayAdapter(this, android.R.layout.simple_spinner_item, type_text);
		ada_child.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type.setAdapter(ada_child);

		// Looks up the same label views that setDeclarations assigns to the fields, so the texts
		// set here are what the from and to listeners and saveData later read.
		TextView from = (TextView) findViewById(R.id.edt_from_period);
		TextView to = (TextView) findViewById(R.id.edt_to_period);

		from.setText(Global.getDateWord(Global.getDate()));

		Calendar cd = Calendar.getInstance(TimeZone.getDefault()); // Get current date
		// Calendar.add rolls over month and year, so 30 December gives 1 January of the next year.
		cd.add(Calendar.DATE, 2); // Increment by two days
		to.setText(Global.getDateWord(cd.get(Calendar.DATE) + "-" + (cd.get(Calendar.MONTH) + 1) + "-" + cd.get(Calendar.YEAR)));

	}

	private void setDate() {
		Calendar cd = Calendar.getInstance(TimeZone.getDefault());
		mYear = cd.get(Calendar.YEAR);
		mMonth = cd.get(Calendar.MONTH);
		mDay = cd.get(Calendar.DATE);

	}

	/**
	 * A single listener serves all three time dialogs; the target label comes from
	 * current_selected_control, and anything other than morning or noon goes to the night label.
	 * Values are padded to two digits, so 7:05 becomes "07:05".
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMin = minute;

			if (Global.current_selected_control.equals("alarm_morning")) {
				text_mng.setText(pad(mHour) + ":" + pad(mMin));
			} else if (Global.current_selected_control.equals("alarm_noon")) {
				text_noon.setText(pad(mHour) + ":" + pad(mMin));
			} else {
				text_night.setText(pad(mHour) + ":" + pad(mMin));
			}
		}
	};

	/**
	 * Copies the current label times into Global and attaches the checkbox handlers.
	 * Integer.parseInt throws NumberFormatException if a label text is not of the form
	 * hours:minutes.
	 */
	public void getTimePopup() {
		Global.child_time_selected = "true";
		Global.child_time_selected_noon = "true";
		Global.child_time_selected_night = "true";
		String[] hourMin = text_mng.getText().toString().split(":");

		Global.IndexHrSelected = Integer.parseInt(hourMin[0]);
		Global.IndexMinSelected = Integer.parseInt(hourMin[1]);

		hourMin = text_noon.getText().toString().split(":");

		Global.IndexHrNoonSelected = Integer.parseInt(hourMin[0]);
		Global.IndexMinNoonSelected = Integer.parseInt(hourMin[1]);

		hourMin = text_night.getText().toString().split(":");

		Global.IndexHrNightSelected = Integer.parseInt(hourMin[0]);
		Global.IndexMinNightSelected = Integer.parseInt(hourMin[1]);

		chk_mng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyBoard();
				// The time dialog opens only when the click leaves the box checked; unchecking
				// just clears the box.
				if (chk_mng.isChecked()) {

					Global.current_selected_control = "alarm_morning";
					String[] lSplitColon1 = text_mng.getText().toString().split(":");
					mHour = Integer.parseInt(lSplitColon1[0].toString());
					mMin = Integer.parseInt(lSplitColon1[1].toString());
					showDialog(2);

				}
			}
		});

		chk_noon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyBoard();
				if (chk_noon.isChecked()) {

					Global.current_selected_control = "alarm_noon";
					String[] lSplitColon1 = text_noon.getText().toString().split(":");
					mHour1 = Integer.parseInt(lSplitColon1[0].toString());
					mMin1 = Integer.parseInt(lSplitColon1[1].toString());
					showDialog(3);
				}
			}
		});

		chk_night.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyBoard();
				if (chk_night.isChecked()) {

					Global.current_selected_control = "alarm_night";
					String[] lSplitColon1 = text_night.getText().toString().split(":");
					mHour2 = Integer.parseInt(lSplitColon1[0].toString());
					mMin2 = Integer.parseInt(lSplitColon1[1].toString());
					showDialog(4);
				}
			}
		});
	}

	/**
	 * Binds the form views to fields; must run before any method that reads them.
	 */
	public void setDeclarations() {

		txt_name = (EditText) findViewById(R.id.edt_medi_name);
		quantity = (EditText) findViewById(R.id.edt_qty);
		from = (TextView) findViewById(R.id.edt_from_period);
		to = (TextView) findViewById(R.id.edt_to_period);
		instructions = (EditText) findViewById(R.id.edt_medi_instructions);
		chk_mng = (CheckBox) findViewById(R.id.chk_mng);
		chk_noon = (CheckBox) findViewById(R.id.chk_noon);
		chk_night = (CheckBox) findViewById(R.id.chk_night);
		text_mng = (TextView) findViewById(R.id.chk_mng_view);
		text_noon = (TextView) findViewById(R.id.chk_noon_view);
		text_night = (TextView) findViewById(R.id.chk_night_view);

		final RelativeLayout rel = (RelativeLayout) findViewById(R.id.rl_main_medication_entry);
		// Both touch handlers hide the soft keyboard and return false so that the touch still
		// reaches the child views.
		rel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);

				return false;
			}
		});

		LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.ll_main_form_container);
		// set Touch listener
		linearLayout1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);

				return false;
			}
		});

	}

	private void saveData(String aoid) throws NumberFormatException, ClientProtocolException, Resources.NotFoundException, JSONException, IOException {

		// Flags stored as "1" for a checked time slot and "0" otherwise, read back from the joined
		// query to decide which alarms to set.
		String morning = "0", noon = "0", night = "0";

		if (validation()) {
			if (chk_mng.isChecked()) {
				morning = "1";
			}

			if (chk_noon.isChecked()) {
				noon = "1";
			}

			if (chk_night.isChecked()) {
				night = "1";
			}

			int mAlarmID = 0;
			int mFromAlarmID = 0;

			AdapterClass ac_alarmMaster = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_ALARM_MASTER);
			ac_alarmMaster.Open();

			// ALARM_MASTER ranges hand out consecutive PendingIntent request codes. With no rows
			// IFNULL yields 1; the next free code is MAX(TO_RANGE)+1, e.g. a stored max of 40
			// starts this medicine at 41.
			Cursor cursor_AlarmMaster = ac_alarmMaster.fetchJoins("select IFNULL(MAX(TO_RANGE),1) as 'dm' from ALARM_MASTER");
			cursor_AlarmMaster.moveToFirst();
			startManagingCursor(cursor_AlarmMaster);

			if (cursor_AlarmMaster.getCount() != 0) {

				// With IFNULL the query returns a row even on an empty table, so this branch runs
				// in practice, and mFromAlarmID remembers the first code of this medicine's range.
				mAlarmID = Integer.parseInt(cursor_AlarmMaster.getString(0) + "");
				mAlarmID++;

				mFromAlarmID = mAlarmID;
			} else {
				mAlarmID = 1;
				mFromAlarmID = 1;
			}

			// Only the maximum was needed, so the adapter is closed before the medication table is
			// opened.
			ac_alarmMaster.close();

			AdapterClass ac_medication = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_MEDICATION_MASTER);
			ac_medication.Open();

			String lName = txt_name.getText() + "";
			// Name escaped for use inside SQL string literals
			String lNameSql = lName.trim().replace("'", "''");

			// Duplicate check: a row with the same child, trimmed name and start date means
			// nothing is inserted and no alarms are set, though the illness update at the end
			// still runs.
			Cursor cr_medication = ac_medication.fetchRecords(new String[] { "CHILD_OID" }, "CHILD_OID='" + Global.current_BabyOid + "' and name = '" + lNameSql + "' and period_from = '" + Global.getDateNumber(from.getText() + "") + "'");
			startManagingCursor(cr_medication);
			cr_medication.moveToFirst();

			if (cr_medication.getCount() == 0) {

				// Values follow the column order from DatabaseDetail.getColumns_medication_master;
				// both dates go through Global.getDateNumber, which the later split treats as
				// day-month-year.
				long l_medOID = ac_medication.insertquery(Global.getColumns(DatabaseDetail.getColumns_medication_master()), new String[] { Global.current_BabyOid + "", lName.trim() + "", type.getSelectedItem() + "", quantity.getText() + "", morning + "", noon + "", night + "", Global.getDateNumber(from.getText() + ""), Global.getDateNumber(to.getText() + ""), instructions.getText() + "", illOid + "", "0", Global.getDateTime() + "", Global.getDateTime() + "" });

				// Fetch Medication Records to set medication alarm
				Cursor cr_medication_alt = ac_medication.fetchJoins("SELECT MM._id, MM.morning, MM.noon, MM.night, IM.NAME, IM.CREATION_TIME, IM._ID FROM MEDICATION_MASTER MM INNER JOIN ILLNESS_MASTER IM ON (IM._ID=MM.ILL_OID) WHERE MM.CHILD_OID='" + Global.current_BabyOid + "' and MM.name = '" + lNameSql + "' and MM.period_from = '" + Global.getDateNumber(from.getText() + "") + "'");

				// Times are reparsed from the labels so that scheduling uses what is shown on
				// screen, including picker changes made after loading.
				String morningarr[] = text_mng.getText().toString().split(":");
				hour_morning = Integer.parseInt(morningarr[0]);
				minute_morning = Integer.parseInt(morningarr[1]);

				String noonarr[] = text_noon.getText().toString().split(":");
				hour_noon = Integer.parseInt(noonarr[0]);
				minute_noon = Integer.parseInt(noonarr[1]);

				String nightarr[] = text_night.getText().toString().split(":");
				hour_night = Integer.parseInt(nightarr[0]);
				minute_night = Integer.parseInt(nightarr[1]);

				startManagingCursor(cr_medication_alt);
				cr_medication_alt.moveToFirst();

				startManagingCursor(cr_medication_alt);
				cr_medication_alt.moveToFirst();

				// Result columns: 0 medication id, 1 to 3 the morning, noon and night flags, 4
				// illness name, 5 illness creation time, 6 illness id.
				if (cr_medication_alt.getCount() != 0) {

					// start dates, set to the from date below
					Calendar calendarMorning = Calendar.getInstance(TimeZone.getDefault());
					Calendar calendarNoon = Calendar.getInstance(TimeZone.getDefault());
					Calendar calendarNight = Calendar.getInstance(TimeZone.getDefault());

					// end date

					Calendar calendar2 = Calendar.getInstance(TimeZone.getDefault());
					Calendar calendarCurrent = Calendar.getInstance(TimeZone.getDefault());

					String dateFrom = Global.getDateNumber(from.getText() + "");
					String splitFrom[] = dateFrom.split("-");

					String dateTo = Global.getDateNumber(to.getText() + "");
					String splitTo[] = dateTo.split("-");

					// Each slot's start is the from date at that slot's time; unchecked slots keep
					// the current time but are never used, because the loop tests the same flags.
					if (cr_medication_alt.getString(1).equals("1"))
						calendarMorning.set(Integer.parseInt(splitFrom[2]), Integer.parseInt(splitFrom[1]) - 1, Integer.parseInt(splitFrom[0]), hour_morning, minute_morning);

					if (cr_medication_alt.getString(2).equals("1"))
						calendarNoon.set(Integer.parseInt(splitFrom[2]), Integer.parseInt(splitFrom[1]) - 1, Integer.parseInt(splitFrom[0]), hour_noon, minute_noon);

					if (cr_medication_alt.getString(3).equals("1"))
						calendarNight.set(Integer.parseInt(splitFrom[2]), Integer.parseInt(splitFrom[1]) - 1, Integer.parseInt(splitFrom[0]), hour_night, minute_night);

					// Calendar.set with a date only keeps the current time of day, which calendar1
					// copies by cloning.
					calendar2.set(Integer.parseInt(splitTo[2]), Integer.parseInt(splitTo[1]) - 1, Integer.parseInt(splitTo[0]));

					// The span is measured from the from-date at the same time of day as calendar2,
					// whichever times are checked.
					Calendar calendar1 = (Calendar) calendar2.clone();
					calendar1.set(Integer.parseInt(splitFrom[2]), Integer.parseInt(splitFrom[1]) - 1, Integer.parseInt(splitFrom[0]));
					long milliseconds1 = calendar1.getTimeInMillis();
					long milliseconds2 = calendar2.getTimeInMillis();
					long diff = milliseconds2 - milliseconds1;
					// Rounding absorbs a one-hour daylight-saving shift: a 47-hour gap gives 1.96,
					// which rounds to 2.
					long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));

					// One pass per day from the from-date to the to-date inclusive; diffDays is
					// whole days between them. Example: from the 1st to the 3rd gives 2, so the
					// 1st, 2nd and 3rd get alarms.
					for (int i = 0; i <= diffDays; i++) {

						// One intent per day carries the medication and illness details; each slot
						// wraps it in its own PendingIntent.
						Intent alarmintent = new Intent(getApplicationContext(), GroupsCheckAlarmReceiver.class);
						alarmintent.putExtra("title", "MUM Medication Alert");
						alarmintent.putExtra("note", Global.baby_name + " Needs to take " + lName.trim());
						alarmintent.putExtra("ID", cr_medication_alt.getString(0) + "");
						alarmintent.putExtra("ILL_OID", cr_medication_alt.getString(6) + "");
						alarmintent.putExtra("ILL_DATE", cr_medication_alt.getString(5) + "");
						alarmintent.putExtra("ILL_NAME", cr_medication_alt.getString(4) + "");
						alarmintent.putExtra("BABY_OID", Global.current_BabyOid + "");

						if (cr_medication_alt.getString(1).equals("1")) {
							// Every checked slot uses up a request code on every day, even when
							// its time has passed and no alarm is set, so the range stays
							// contiguous. Example: starting at 41 with morning and night over 3
							// days uses 41 to 46.
							PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), mAlarmID++, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
							AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

							Calendar clonedMorningCal = (Calendar) calendarMorning.clone();
							clonedMorningCal.add(Calendar.DATE, i); // + i day

							// Times earlier than now (such as the morning slot on a from date of
							// today after 9:00) are skipped rather than fired at once.
							if (!clonedMorningCal.before(calendarCurrent))
								am.set(android.app.AlarmManager.RTC_WAKEUP, clonedMorningCal.getTimeInMillis(), sender); // alarm is set here

						}

						if (cr_medication_alt.getString(2).equals("1")) {
							PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), mAlarmID++, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
							AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

							Calendar clonedNoonCal = (Calendar) calendarNoon.clone();
							clonedNoonCal.add(Calendar.DATE, i); // + i day

							if (!clonedNoonCal.before(calendarCurrent))
								am.set(android.app.AlarmManager.RTC_WAKEUP, clonedNoonCal.getTimeInMillis(), sender); // alarm is set here

						}

						if (cr_medication_alt.getString(3).equals("1")) {
							PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), mAlarmID++, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
							AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

							Calendar clonedNightCal = (Calendar) calendarNight.clone();
							clonedNightCal.add(Calendar.DATE, i); // + i day

							if (!clonedNightCal.before(calendarCurrent))
								am.set(android.app.AlarmManager.RTC_WAKEUP, clonedNightCal.getTimeInMillis(), sender); // alarm is set here

						}

					}
				}

				// The medication adapter is closed before ALARM_MASTER is reopened for recording
				// the range.
				ac_medication.close();

				AdapterClass ac_alarmMaster1 = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_ALARM_MASTER);
				ac_alarmMaster1.Open();

				Cursor l_cursor = ac_alarmMaster1.fetchRecords(new String[] { "STATUS" }, "ALARM_TYPE=0 and ALARM_TYPE_OID=" + cr_medication_alt.getString(0) + " and CHILD_OID=" + Global.current_BabyOid);
				startManagingCursor(l_cursor);
				l_cursor.moveToFirst();

				// The STATUS of an existing row picks the new status: "0" is kept, any other value
				// becomes "2"; mAlarmID - 1 is the last code used, because each use
				// post-increments.
				if (l_cursor.getCount() != 0) {

					if (l_cursor.getString(0).toString().equals("0")) {

						ac_alarmMaster1.updatequery("ALARM_TYPE=2 and ALARM_TYPE_OID=" + cr_medication_alt.getString(0) + " and CHILD_OID=" + Global.current_BabyOid, new String[] { "FROM_RANGE", "TO_RANGE", "STATUS", "LAST_MODIFICATION_TIME" }, new String[] { mFromAlarmID + "", mAlarmID - 1 + "", "0", Global.getDateTime() + "" });

					} else {

						ac_alarmMaster1.updatequery("ALARM_TYPE=2 and ALARM_TYPE_OID=" + cr_medication_alt.getString(0) + " and CHILD_OID=" + Global.current_BabyOid, new String[] { "FROM_RANGE", "TO_RANGE", "STATUS", "LAST_MODIFICATION_TIME" }, new String[] { mFromAlarmID + "", mAlarmID - 1 + "", "2", Global.getDateTime() + "" });
					}
				} else
					ac_alarmMaster1.insertquery(Global.getColumns(DatabaseDetail.getColumns_alarm_master()), new String[] { Global.current_BabyOid + "", cr_medication_alt.getString(0) + "", mFromAlarmID + "", mAlarmID - 1 + "", "2", "0", Global.getDateTime() + "", Global.getDateTime() + "" });

				ac_alarmMaster1.close();
				// finish only asks for the activity to close; this method keeps running into
				// saveDataMumSetting and then the illness update.
				finish();

				saveDataMumSetting(l_medOID);
			}

			saveIllnessModificationTime();

		}
	}

	/**
	 * Each update is tried only if the one before returns false: a status 1 row becomes 2, a
	 * status 0 row stays 0, and a status 2 row stays 2, each getting Global.getDate() as its
	 * modification time.
	 */
	public void saveIllnessModificationTime() {
		AdapterClass ac = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_ILLNESS_MASTER);
		ac.Open();

		if (ac.updatequery("CHILD_OID=" + Global.current_BabyOid + " AND status=1 AND _id=" + illOid, new String[] { "LAST_MODIFICATION_TIME", "STATUS" }, new String[] { Global.getDate(), "2" }))
			;
		else if (ac.updatequery("CHILD_OID=" + Global.current_BabyOid + " AND status=0 AND _id=" + illOid, new String[] { "LAST_MODIFICATION_TIME", "STATUS" }, new String[] { Global.getDate(), "0" }))
			;
		else
			ac.updatequery("CHILD_OID=" + Global.current_BabyOid + " AND status=2 AND _id=" + illOid, new String[] { "LAST_MODIFICATION_TIME", "STATUS" }, new String[] { Global.getDate(), "2" });

		ac.close();
	}

	/**
	 * Reads the three global default times; the name check routes each row whatever order the rows
	 * come in. A missing setting leaves its label unchanged and its hour and minute at the field
	 * defaults.
	 */
	public void getMedicationAlertTime() {
		AdapterClass ac = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_MUM_SETTING);
		ac.Open();
		Cursor cr = ac.fetchRecords(new String[] { "SETTING_NAME", "SETTING_VALUE" }, "SETTING_NAME='alarm_morning' OR SETTING_NAME='alarm_noon' OR SETTING_NAME='alarm_night'");
		startManagingCursor(cr);
		cr.moveToFirst();

		if (cr.getCount() != 0) {
			for (int i = 0; i < cr.getCount(); i++) {
				String[] time_split;
				if (cr.getString(0).equals("alarm_morning")) {

					time_split = cr.getString(1).split(":");

					text_mng.setText(cr.getString(1));
					hour_morning = Integer.parseInt(time_split[0]);
					minute_morning = Integer.parseInt(time_split[1]);

				} else if (cr.getString(0).equals("alarm_noon")) {
					time_split = cr.getString(1).split(":");
					text_noon.setText(cr.getString(1));
					hour_noon = Integer.parseInt(time_split[0]);
					minute_noon = Integer.parseInt(time_split[1]);

				} else if (cr.getString(0).equals("alarm_night")) {
					time_split = cr.getString(1).split(":");
					text_night.setText(cr.getString(1));
					hour_night = Integer.parseInt(time_split[0]);
					minute_night = Integer.parseInt(time_split[1]);

				}

				cr.moveToNext();

			}
		}

		ac.close();
	}

	/**
	 * Stores the chosen times under keys prefixed with the medication id, for example
	 * "12_alarm_morning" for id 12. Only the morning key is checked; if it exists, all three rows
	 * are updated, keeping status "0" or else setting "2", otherwise three rows are inserted with
	 * status "0".
	 */
	public void saveDataMumSetting(long medOID) {
		AdapterClass ac = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_MUM_SETTING);

		ac.Open();
		Cursor cr = ac.fetchRecords(new String[] { "SETTING_VALUE", "STATUS" }, "SETTING_NAME='" + medOID + "_alarm_morning'");
		startManagingCursor(cr);
		cr.moveToFirst();

		if (cr.getCount() != 0) {

			if (cr.getString(1).toString().equals("0")) {
				ac.updatequery("SETTING_NAME='" + medOID + "_alarm_morning'", new String[] { "SETTING_VALUE", "STATUS", "LAST_MODIFICATION_TIME" }, new String[] { text_mng.getText() + "", "0", Global.getDateTime() + "" });

				ac.updatequery("SETTING_NAME='" + medOID + "_alarm_noon'", new String[] { "SETTING_VALUE", "STATUS", "LAST_MODIFICATION_TIME" }, new String[] { text_noon.getText() + "", "0", Global.getDateTime() + "" });

				ac.updatequery("SETTING_NAME='" + medOID + "_alarm_night'", new String[] { "SETTING_VALUE", "STATUS", "LAST_MODIFICATION_TIME" }, new String[] { text_night.getText() + "", "0", Global.getDateTime() + "" });

			} else {
				ac.updatequery("SETTING_NAME='" + medOID + "_alarm_morning'", new String[] { "SETTING_VALUE", "STATUS", "LAST_MODIFICATION_TIME" }, new String[] { text_mng.getText() + "", "2", Global.getDateTime() + "" });

				ac.updatequery("SETTING_NAME='" + medOID + "_alarm_noon'", new String[] { "SETTING_VALUE", "STATUS", "LAST_MODIFICATION_TIME" }, new String[] { text_noon.getText() + "", "2", Global.getDateTime() + "" });

				ac.updatequery("SETTING_NAME='" + medOID + "_alarm_night'", new String[] { "SETTING_VALUE", "STATUS", "LAST_MODIFICATION_TIME" }, new String[] { text_night.getText() + "", "2", Global.getDateTime() + "" });

			}
		} else {
			ac.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), new String[] { medOID + "_alarm_morning", text_mng.getText() + "", "0", Global.getDateTime() + "", Global.getDateTime() + "" });

			ac.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), new String[] { medOID + "_alarm_noon", text_noon.getText() + "", "0", Global.getDateTime() + "", Global.getDateTime() + "" });
			ac.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), new String[] { medOID + "_alarm_night", text_night.getText() + "", "0", Global.getDateTime() + "", Global.getDateTime() + "" });

		}

		ac.close();
		finish();

	}

	/**
	 * Zero-pads to two digits: 7 gives "07", 0 gives "00", 14 stays "14".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Checks run in order, and only the first failure is flagged: empty trimmed name, then no time
	 * slot checked, then a from date later than the to date. If parsing fails, both dates stay at
	 * roughly the time they were created.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean validation() {
		SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
		Date dateObj = new Date();
		Date dateCmp = new Date();

		try {
			dateObj = curFormater.parse(Global.getDateNumber(from.getText() + ""));
			dateCmp = curFormater.parse(Global.getDateNumber(to.getText() + ""));

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		String lName = txt_name.getText() + "";

		if (lName.trim().length() == 0) {
			txt_name.setError("Please enter medicine name");
			final ScrollView main = (ScrollView) findViewById(R.id.scrlaa);

			// Scrolls to the top at once and again after layout via post, so that the name field
			// with its error can be seen.
			main.scrollTo(0, 0);
			main.post(new Runnable() {
				public void run() {
					main.scrollTo(0, 0);
				}
			});

		} else if (!chk_mng.isChecked() && !chk_noon.isChecked() && !chk_night.isChecked()) {
			txt_name.setError(null);
			chk_mng.setError("");
			chk_noon.setError("");
			chk_night.setError("");

		} else if (dateObj.compareTo(dateCmp) == 1) {
			chk_mng.setError(null);
			chk_noon.setError(null);
			chk_night.setError(null);
			to.setError("");

		} else {

			to.setError(null);
			return true;

		}

		return false;

	}

	/**
	 * Asks the input method to hide the keyboard for the window of each of the three text fields.
	 */
	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txt_name.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(quantity.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(instructions.getWindowToken(), 0);
	}

	/**
	 * Sets the slider up again when the activity comes back into view, as onCreate did.
	 */
	@Override
	protected void onRestart() {

		super.onRestart();
		SliderLoad sl = new SliderLoad(this);
		sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));
	}

}
