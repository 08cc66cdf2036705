/*
 * Runs the data-import screen: it checks an email and a four-box passcode, gets a user OID from
 * the web service (registering the device first if the local profile has none), then downloads
 * that user's SQLite file, checks it against an MD5 sent by the server, and copies it over the app
 * database. The chain is getSync, then RegWebPageTask when no OID is stored, then the Yes button
 * of alert, then DownloadWebPageTask, then DownloadFile. These steps hand results to each other
 * through the shared fields mFlag, response, USER_OID, MD5decode, MD5received, mRetried and
 * dialog, not through task return values. After a good copy, immunization alarms read from the old
 * database are cancelled, and medication and immunization alarms are rebuilt from the new one.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImportSetting extends Activity {
	static final String LOGGING_TAG = "MUM BOOTRECEIVER";
	String[][] baby_details;
	/**
	 * Progress dialog opened by the Yes button in alert and dismissed by the download tasks'
	 * onPostExecute.
	 */
	ProgressDialog dialog;
	EditText m_edtSyncEmail, m_edtEmail, m_pass1, m_pass2, m_pass3, m_pass4,
			m_dpass1, m_dpass2, m_dpass3, m_dpass4;
	/**
	 * USER_OID holds "notset" when the profile table has no usable OID; MD5decode comes from the
	 * server reply and MD5received is computed from the downloaded file; mFlag carries the import
	 * state between the tasks.
	 */
	String USER_OID = "notset", MD5decode = "notset", MD5received = "notset",
			mFlag = "SYNC"; // SYNC, PASS, FAIL or COMPLETED
	/**
	 * response is written by both web tasks and read by their onPostExecute methods, so it holds
	 * whichever reply arrived last.
	 */
	String mPassword, response, flagCall;
	boolean mRetried; // the download was tried again after a mismatch
	String[] timeArr;
	TextView txt_note;
	int time_count = 0;
	/**
	 * Base of the device-registration request; RegWebPageTask appends the device query parameters
	 * to it.
	 */
	String mRegisterURL = Global.web_service_url + "register_device.php?";
	int mNotif_id, interval_reminder = 5;
	Context mContext;
	Button l_Sync, btn_import_startup;
	LinearLayout ll_skip_import;
	/**
	 * Per-child notification settings loaded by getMumSetting; the initial values match its
	 * defaults of 09:00 and one day.
	 */
	int mNotif_before = 1, mNotif_hr = 9, mNotif_min = 0;
	String mADOP_ID = "0";

	/**
	 * Dose times that setNotification overwrites from each medication row before it builds that
	 * row's calendars.
	 */
	int m_hour_morning = 9, m_minute_morning = 0, m_hour_noon = 14,
			m_minute_noon = 0, m_hour_night = 21, m_minute_night = 0;

	/**
	 * The launching intent must carry a CALL_FROM extra, because both this method and alert
	 * compare flagCall with "DASHBOARD". That value turns the screen into a settings page with
	 * sync, alarm and register buttons; any other value leaves the first-run import layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_setting);
		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();
		LogWrite.writeLog(
				getResources().getString(R.string.import_setting_load), this);
		Bundle extras = getIntent().getExtras();
		flagCall = extras.getString("CALL_FROM");
		TextView txtHeader = (TextView) findViewById(R.id.main_header);
		LinearLayout btnImportTabs = (LinearLayout) findViewById(R.id.btnImportTabs);
		ll_skip_import = (LinearLayout) findViewById(R.id.ll_buttons_text);
		btn_import_startup = (Button) findViewById(R.id.btn_import);
		l_Sync = (Button) findViewById(R.id.syncBtn);
		txt_note = (TextView) findViewById(R.id.noteImport);
		txt_note.setVisibility(View.GONE);
		l_Sync.setVisibility(View.GONE);
		btnImportTabs.setVisibility(View.GONE);
		// Loads any stored OID early, so the first import click already knows whether registration
		// is needed.
		retrieveUserOid();
		txtHeader.setText("IMPORT DATA");

		btn_import_startup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(
						R.string.import_setting_import_click), ImportSetting.this);
				// A running ServiceLog counts as an import already in progress, so a second import
				// is refused with a message.
				if (!isMyServiceRunning()) {
					if (haveInternet(getApplicationContext()))
						getSync();
					else
						alert(Global.no_internet);
				} else {
					alert(Global.import_msg);
				}
			}
		});

		// email field used for the sync account
		m_edtSyncEmail = (EditText) findViewById(R.id.emailValue);

		// hides the phone keyboard if any other area is touched apart from
		// the edit boxes.
		final RelativeLayout rel = (RelativeLayout) findViewById(R.id.importsLayout);
		// Returning false lets the touch continue to the layout after the keyboard is hidden.
		rel.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);
				return false;
			}
		});
		// hides the phone keyboard if any other area is touched apart from
		// the edit boxes.
		LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.retreiveLayout);
		linearLayout1.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);
				return false;
			}
		});
		m_edtSyncEmail = (EditText) findViewById(R.id.emailValue);
		m_pass1 = (EditText) findViewById(R.id.passwordValue1);
		m_pass2 = (EditText) findViewById(R.id.passwordValue2);
		m_pass3 = (EditText) findViewById(R.id.passwordValue3);
		m_pass4 = (EditText) findViewById(R.id.passwordValue4);

		// In settings mode the stored sync credentials are shown, so the user can sync again
		// without retyping them.
		if (flagCall.equals("DASHBOARD")) {
			ll_skip_import.setVisibility(View.GONE);
			txt_note.setVisibility(View.VISIBLE);
			l_Sync.setVisibility(View.VISIBLE);
			btnImportTabs.setVisibility(View.VISIBLE);
			txtHeader.setText("SETTINGS");

			Button btnAlarm, btnRegister;
			btnAlarm = (Button) findViewById(R.id.alarmBtn);
			btnRegister = (Button) findViewById(R.id.registerBtn);

			btnRegister.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LogWrite.writeLog(getResources().getString(
							R.string.import_setting_register),
							ImportSetting.this);
					finish();
					Intent i = new Intent(getApplicationContext(),
							RegisterSetting.class);
					startActivity(i);
				}
			});

			btnAlarm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LogWrite.writeLog(getResources().getString(
							R.string.import_setting_alarm), ImportSetting.this);
					finish();
					Intent i = new Intent(getApplicationContext(),
							AlarmSetting.class);
					startActivity(i);
				}
			});
			AdapterClass l_AC = new AdapterClass(getApplicationContext(),
					DatabaseDetail.TABLE_USER_PROFILE_MASTER);
			l_AC.Open();
			// Only rows with a non-empty sync username and password are read; the "NOT SET" text
			// written at registration is rejected below.
			Cursor l_cursor = l_AC.fetchRecords(new String[] {
					"SYNC_USERNAME",
					"SYNC_PASSWORD" },
					"SYNC_USERNAME<>'' AND SYNC_PASSWORD<>''");
			l_cursor.moveToFirst();
			startManagingCursor(l_cursor);
			l_AC.close();
			if (l_cursor.getCount() != 0
					&& !l_cursor.getString(0).equals("NOT SET")) {
				m_edtSyncEmail.setText("" + l_cursor.getString(0));
				// The stored passcode is spread over the four boxes, one character each, with any
				// remainder in the last box; "1234" gives 1, 2, 3 and 4. The third substring needs
				// at least three characters.
				m_pass1.setText(l_cursor.getString(1).toString()
						.substring(0, 1));
				m_pass2.setText(l_cursor.getString(1).toString()
						.substring(1, 2));
				m_pass3.setText(l_cursor.getString(1).toString()
						.substring(2, 3));
				m_pass4.setText(l_cursor.getString(1).toString().substring(3));
			}
		}

		// Touching the first box clears all four, so the passcode is always re-entered from the
		// start.
		m_pass1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				m_pass1.setText("");
				m_pass2.setText("");
				m_pass3.setText("");
				m_pass4.setText("");
				return false;
			}
		});

		m_pass1.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Focus moves to the next box once this one holds a single character; the fourth
				// box has no watcher, so focus stays there.
				if (s.length() == 1)
					m_pass2.requestFocus();
			}
		});
		m_pass2.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 1)
					m_pass3.requestFocus();
			}
		});
		m_pass3.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 1)
					m_pass4.requestFocus();
			}
		});
		// The sync button first sets up the repeating ServiceLog broadcast and then runs the same
		// import path as the startup button.
		l_Sync.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isMyServiceRunning()) {
					if (haveInternet(getApplicationContext())) {
						mFlag = "SYNC";

						Intent alarmintent = new Intent(
								getApplicationContext(), ServiceLog.class);
						alarmintent.putExtra("FILENAME", "" + Global.IMEI_NO);
						// A fixed request code with FLAG_UPDATE_CURRENT means that each press
						// reuses one PendingIntent and updates its FILENAME extra, rather than
						// adding another alarm.
						PendingIntent sender = PendingIntent.getBroadcast(
								getApplicationContext(), 30910, alarmintent,
								PendingIntent.FLAG_UPDATE_CURRENT
										| Intent.FILL_IN_DATA);
						long firstTime = SystemClock.elapsedRealtime();

						AlarmManager amn = (AlarmManager) getApplicationContext()
								.getSystemService(Context.ALARM_SERVICE);
						// ELAPSED_REALTIME starts counting from boot time, fires first right away,
						// then repeats every Global.sync_interval milliseconds, and does not wake
						// a sleeping device.
						amn.setRepeating(AlarmManager.ELAPSED_REALTIME,
								firstTime, Global.sync_interval, sender);

						retrieveUserOid();

						// The service is checked again because the broadcast scheduled above may
						// already have started it.
						if (!isMyServiceRunning()) {
							getSync();
						} else {
							alert(Global.import_msg);
						}
					} else
						alert(Global.no_internet);
				} else {
					alert(Global.import_msg);
				}

			}
		});
	}

	/**
	 * Fills USER_OID from the first profile row whose OID is non-null, non-empty and non-zero;
	 * with no such row it resets the field to the "notset" sentinel that getSync tests.
	 */
	private void retrieveUserOid() {
		AdapterClass l_AC = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_USER_PROFILE_MASTER);
		l_AC.Open();
		Cursor l_cursors = l_AC.fetchRecords(new String[] {
				"USER_OID",
				"USERNAME",
				"PASSWORD" },
				"USER_OID IS NOT NULL AND USER_OID<>'' AND USER_OID <> 0");
		startManagingCursor(l_cursors);
		l_cursors.moveToFirst();
		if (l_cursors.getCount() != 0)
			USER_OID = l_cursors.getString(0);
		else
			USER_OID = "notset";
		l_AC.close();
	}

	/**
	 * Needs a valid email and all four passcode boxes filled. With an OID already stored it shows
	 * the import confirmation; otherwise it registers the device, and RegWebPageTask stores the
	 * new OID and calls this method again, which then reaches the confirmation.
	 */
	private void getSync() {
		if (validation()) {
			if (m_pass1.getText().length() != 0
					&& m_pass2.getText().length() != 0
					&& m_pass3.getText().length() != 0
					&& m_pass4.getText().length() != 0) {
				retrieveUserOid();
				if (!USER_OID.equals("notset")) {
					alert(Global.import_alert);
				} else {
					// The URL passed in only sets how many requests run; RegWebPageTask builds its
					// own registration URL for each one.
					RegWebPageTask task = new RegWebPageTask();
					task.execute(new String[] { Global.web_service_url
							+ "import_data.php?USERNAME=" });
				}
			} else {
				alert(Global.enter_passcode);
				m_pass1.requestFocus();
			}
		}
	}

	/**
	 * Returns false and puts an error plus focus on the email box when the text does not match the
	 * pattern, such as a local part, an '@' and at least one dotted domain label.
	 */
	public boolean validation() {
		boolean valid = true;
		Pattern EMAIL_ADDRESS_PATTERN = Pattern
				.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
						+ "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

		if (!EMAIL_ADDRESS_PATTERN.matcher(m_edtSyncEmail.getText() + "")
				.matches()) {
			m_edtSyncEmail.setError("Please enter valid Email id");
			m_edtSyncEmail.requestFocus();
			valid = false;
		}
		return valid;
	}

	/**
	 * Matches the running service by its fully qualified class name as a string, so renaming or
	 * moving ServiceLog would make this always return false.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.tt.muma.ServiceLog".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private void setNotification() {
		// schedules the medication alarms for every dose time from the
		// period start up to the period end
		AdapterClass ac_medication = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_MEDICATION_MASTER);
		ac_medication.Open();

		// Columns by index: 0 id, 1-3 morning/noon/night flags, 4-5 period from/to as
		// day-month-year, 6 medicine, 7 child name, 8 illness name, 9 illness creation time, 10
		// illness id, 11-12 alarm range, 13-15 dose times as HH:MM with defaults, 16 child id.
		ArrayList<ArrayList<Object>> cr_medication_alt = ac_medication
				.getAllRowsAsArrays("select MM._id, MM.MORNING, MM.NOON, MM.NIGHT, MM.PERIOD_FROM, MM.PERIOD_TO, MM.NAME, "
						+ "(select Distinct CP.NAME From CHILD_PROFILE CP where CP._id=MM.CHILD_OID) as 'Child_NAME', "
						+ "IM.NAME as 'im_name', IM.CREATION_TIME, IM._ID, "
						+ " (select AM.FROM_RANGE from ALARM_MASTER AM "
						+ " where AM.STATUS<>3 and AM.ALARM_TYPE=2 and AM.ALARM_TYPE_OID=MM._id"
						+ " and AM.CHILD_OID=MM.CHILD_OID ) as 'FROM_RANGE', "
						+ " (select AM1.TO_RANGE from ALARM_MASTER AM1"
						+ " where AM1.STATUS<>3 and AM1.ALARM_TYPE=2 and AM1.ALARM_TYPE_OID=MM._id"
						+ " and AM1.CHILD_OID=MM.CHILD_OID ) as 'TO_RANGE', "
						+ "ifnull((select MS1.SETTING_VALUE from MUM_SETTING MS1 "
						+ " where MS1.SETTING_NAME= (cast(MM._id as text)||'_alarm_morning') ),'09:00') as 'MORNING1', "
						+ " ifnull((select MS2.SETTING_VALUE from MUM_SETTING MS2 "
						+ " where MS2.SETTING_NAME= (cast(MM._id as text)||'_alarm_noon') ),'14:00') as 'NOON1', "
						+ " ifnull((select MS3.SETTING_VALUE from MUM_SETTING MS3 "
						+ " where MS3.SETTING_NAME= (cast(MM._id as text)||'_alarm_night') ),'21:30') as 'NIGHT1', "
						+ " MM.CHILD_OID from MEDICATION_MASTER MM "
						+ " INNER JOIN ILLNESS_MASTER IM ON (IM._ID=MM.ILL_OID) "
						+ " where MM.period_from >=  "
						+ "'\"'||cast(strftime('%d', date('now')) AS INT)"
						+ "||'-'||cast(strftime('%m', date('now')) AS INT)"
						+ "||'-'||strftime('%Y', date('now'))||'\"'");

		for (int index_j = 0; index_j < cr_medication_alt.size(); index_j++) {
			ArrayList<Object> row = cr_medication_alt.get(index_j);
			// Request codes for this medicine begin at the alarm's FROM_RANGE and go up by one for
			// each flagged dose on each day.
			int mAlarmID = Integer.parseInt(row.get(11).toString());
			String[] l_morning_split = row.get(13).toString().split(":");
			String[] l_noon_split = row.get(14).toString().split(":");
			String[] l_night_split = row.get(15).toString().split(":");

			m_hour_morning = Integer.parseInt(l_morning_split[0]);
			m_minute_morning = Integer.parseInt(l_morning_split[1]);

			m_hour_noon = Integer.parseInt(l_noon_split[0]);
			m_minute_noon = Integer.parseInt(l_noon_split[1]);

			m_hour_night = Integer.parseInt(l_night_split[0]);
			m_minute_night = Integer.parseInt(l_night_split[1]);

			Calendar calendarMorning = Calendar.getInstance(TimeZone
					.getDefault());
			Calendar calendarNoon = Calendar.getInstance(TimeZone.getDefault());
			Calendar calendarNight = Calendar.getInstance(TimeZone
					.getDefault());
			Calendar calendarTo = Calendar.getInstance(TimeZone.getDefault());
			Calendar calendarCurrent = Calendar.getInstance(TimeZone
					.getDefault()); // today's date

			// Dates are split on '-' into day, month and year, so index 2 is the year and index 1
			// is a 1-based month turned 0-based for Calendar.
			String[] splitFrom = row.get(4).toString().split("-");
			String[] splitTo = row.get(5).toString().split("-");

			// A dose calendar is set to the first day of the period only when its flag is "1";
			// otherwise it keeps the current time and is not used below.
			if (row.get(1).toString().equals("1")) {
				calendarMorning.set(Integer.parseInt(splitFrom[2]),
						Integer.parseInt(splitFrom[1]) - 1,
						Integer.parseInt(splitFrom[0]), m_hour_morning,
						m_minute_morning);
			}

			if (row.get(2).toString().equals("1")) {
				calendarNoon.set(Integer.parseInt(splitFrom[2]),
						Integer.parseInt(splitFrom[1]) - 1,
						Integer.parseInt(splitFrom[0]), m_hour_noon,
						m_minute_noon);
			}
			if (row.get(3).toString().equals("1")) {
				calendarNight.set(Integer.parseInt(splitFrom[2]),
						Integer.parseInt(splitFrom[1]) - 1,
						Integer.parseInt(splitFrom[0]), m_hour_night,
						m_minute_night);
			}
			calendarTo.set(Integer.parseInt(splitTo[2]),
					Integer.parseInt(splitTo[1]) - 1,
					Integer.parseInt(splitTo[0]));

			// the first day at the same time of day as calendarTo, so that
			// the count is in whole days
			Calendar calendarFrom = (Calendar) calendarTo.clone();
			// calendarFrom and calendarTo share a time of day, so their difference is whole days,
			// and rounding absorbs a 23- or 25-hour daylight-saving day. A three-day period gives
			// 172,800,000 ms, diffDays 2 and passes for index_i 0, 1 and 2.
			calendarFrom.set(Integer.parseInt(splitFrom[2]),
					Integer.parseInt(splitFrom[1]) - 1,
					Integer.parseInt(splitFrom[0]));
			long milliseconds1 = calendarFrom.getTimeInMillis();
			long milliseconds2 = calendarTo.getTimeInMillis();
			long diff = milliseconds2 - milliseconds1;
			long dayInMillis = 24 * 60 * 60 * 1000;
			long diffDays = Math.round(diff / (double) dayInMillis);

			// The loop includes the end day. A three-day period with morning and night doses uses
			// six request codes, FROM_RANGE through FROM_RANGE+5.
			for (int index_i = 0; index_i <= diffDays; index_i++) {

				Intent alarmintent = new Intent(getApplicationContext(),
						GroupsCheckAlarmReceiver.class);
				alarmintent.putExtra("title", "MUM Medication Alert");
				alarmintent.putExtra(
						"note",
						row.get(7).toString() + " Needs to take "
								+ row.get(6).toString());
				alarmintent.putExtra("ID",
						row.get(0).toString());

				alarmintent.putExtra("ILL_OID", row.get(10).toString());
				alarmintent.putExtra("ILL_DATE", row.get(9).toString());
				alarmintent.putExtra("ILL_NAME", row.get(8).toString());
				alarmintent.putExtra("BABY_OID", row.get(16).toString());

				PendingIntent sender;
				AlarmManager am;
				int requestCode;

				if (row.get(1).toString().equals("1")) {

					// The code is taken even when the time below is already past, so each dose
					// slot keeps the same code whatever day the import runs.
					requestCode = mAlarmID++;

					sender = PendingIntent.getBroadcast(
							getApplicationContext(), requestCode, alarmintent,
							PendingIntent.FLAG_UPDATE_CURRENT
									| Intent.FILL_IN_DATA);

					am = (AlarmManager) getApplicationContext()
							.getSystemService(Context.ALARM_SERVICE);

					Calendar clonedMorningCal = (Calendar) calendarMorning
							.clone();
					clonedMorningCal.add(Calendar.DATE, index_i);

					// Dose times earlier than now are skipped; only today's later doses and future
					// days get alarms.
					if (!clonedMorningCal.before(calendarCurrent))
						am.set(AlarmManager.RTC_WAKEUP,
								clonedMorningCal.getTimeInMillis(), sender);
				}

				if (row.get(2).toString().equals("1")) {
					// calendarNoon
					requestCode = mAlarmID++;
					sender = PendingIntent.getBroadcast(
							getApplicationContext(), requestCode, alarmintent,
							PendingIntent.FLAG_UPDATE_CURRENT
									| Intent.FILL_IN_DATA);
					am = (AlarmManager) getApplicationContext()
							.getSystemService(Context.ALARM_SERVICE);

					Calendar clonedNoonCal = (Calendar) calendarNoon.clone();
					clonedNoonCal.add(Calendar.DATE, index_i);

					if (!clonedNoonCal.before(calendarCurrent))
						am.set(AlarmManager.RTC_WAKEUP,
								clonedNoonCal.getTimeInMillis(), sender);
				}

				if (row.get(3).toString().equals("1")) {
					// calendarNight
					requestCode = mAlarmID++;
					sender = PendingIntent.getBroadcast(
							getApplicationContext(), requestCode, alarmintent,
							PendingIntent.FLAG_UPDATE_CURRENT
									| Intent.FILL_IN_DATA);

					am = (AlarmManager) getApplicationContext()
							.getSystemService(Context.ALARM_SERVICE);

					Calendar clonedNightCal = (Calendar) calendarNight.clone();
					clonedNightCal.add(Calendar.DATE, index_i);

					if (!clonedNightCal.before(calendarCurrent))
						am.set(AlarmManager.RTC_WAKEUP,
								clonedNightCal.getTimeInMillis(), sender);
				}
			}
		}

		ac_medication.close();
	}

	/**
	 * Loads the notification time, an "HH:MM" value defaulting to 09:00, and the days-before
	 * count, defaulting to 1, from settings whose names end with the child's id. The results go
	 * into shared fields that immunizationAlerts reads right after this call.
	 */
	private void getMumSetting(String pBabyOID) {
		AdapterClass ac_calendar = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_MUM_SETTING);
		ac_calendar.Open();

		ArrayList<ArrayList<Object>> cr_calendar = ac_calendar
				.getAllRowsAsArrays("SELECT SETTING_VALUE,SETTING_NAME"
						+ " FROM MUM_SETTING WHERE SETTING_NAME LIKE "
						+ "'NOTIFICATION_TIME" + pBabyOID
						+ "'");
		if (cr_calendar.size() != 0) {
			ArrayList<Object> row = cr_calendar.get(0);
			String[] Notif_time = row.get(0).toString().split(":");
			mNotif_hr = Integer.parseInt(Notif_time[0]);
			mNotif_min = Integer.parseInt(Notif_time[1]);
		} else {
			mNotif_hr = 9;
			mNotif_min = 0;
		}

		cr_calendar = ac_calendar.getAllRowsAsArrays("SELECT SETTING_VALUE,SETTING_NAME"
				+ " FROM MUM_SETTING WHERE SETTING_NAME=" + "'"
				+ "NOTIFICATION_BEFORE" + pBabyOID + "'");

		if (cr_calendar.size() != 0) {
			ArrayList<Object> row = cr_calendar.get(0);
			mNotif_before = Integer.parseInt(row.get(0).toString());
		} else {
			mNotif_before = 1;
		}
		ac_calendar.close();

	}

	/**
	 * Schedules one alarm for each active immunization schedule row joined to an active type-1
	 * alarm and its child. The alert day is an offset from the child's date of birth, and the
	 * alarm's FROM_RANGE is its request code.
	 */
	public void immunizationAlerts() {

		AdapterClass adaImmu = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
		adaImmu.Open();

		ArrayList<ArrayList<Object>> cr_immunization = adaImmu
				.getAllRowsAsArrays("Select IMS._id, IMS.AGE_RANGE_FROM, IMS.AGE_RANGE_TO, IMS.VACCINE_NAME, IMS.VACCINE_DESCRIPTION, "
						+ " AM.FROM_RANGE, "
						+ " CP.NAME, CP.DOB ,CP._id"
						+ " FROM IMMUNIZATION_SCHEDULE_MASTER IMS " + " inner join "
						+ "ALARM_MASTER AM ON(IMS._id=AM.ALARM_TYPE_OID) "
						+ "inner join CHILD_PROFILE CP ON(AM.CHILD_OID=CP._id) "
						+ " where AM.ALARM_TYPE= 1"
						+ " and AM.STATUS<>3 " // alarm type 2 for medication, 1
						// for immunization
						+ " and IMS.STATUS<>3 ");

		int count = cr_immunization.size();
		int[] alarm_dt = new int[count];
		String[] alarm_desc = new String[count];
		String[] alarm_vacc = new String[count];
		// The rows are already copied into lists, so the adapter can be closed before the loop, in
		// which getMumSetting opens its own.
		adaImmu.close();

		for (int index_j = 0; index_j < count; index_j++) {
			ArrayList<Object> row = cr_immunization.get(index_j);

			int from_dt = Integer.parseInt(row.get(1).toString());
			int to_dt = Integer.parseInt(row.get(2).toString());
			// the child's own settings, before its alert day is computed
			getMumSetting(row.get(8).toString());

			// An age range of exactly day 1 alerts on the birth date. A range starting at day 1 or
			// later alerts mNotif_before+1 days earlier, so from 30 with one day before gives day
			// 28. Otherwise the midpoint is used with integer division, so from 0 to 10 gives day
			// 5.
			if ((from_dt == to_dt) && from_dt == 1)
				alarm_dt[index_j] = 0;
			else if (from_dt >= 1)
				alarm_dt[index_j] = from_dt - mNotif_before - 1;
			else
				alarm_dt[index_j] = Math.round((to_dt - from_dt) / 2) + from_dt;
			alarm_desc[index_j] = row.get(4).toString();
			alarm_vacc[index_j] = row.get(3).toString();
			int mAlarmID = Integer.parseInt(row.get(5).toString());
			addEvent(row.get(0).toString(), alarm_dt[index_j],
					alarm_desc[index_j], alarm_vacc[index_j], mAlarmID, row
							.get(6).toString(), row.get(7).toString(), row
							.get(8).toString());
		}
	}

	/**
	 * Turns a birth date in day-month-year form and a day offset into an alarm at the child's
	 * notification time. It sets the alarm only when that moment is still in the future.
	 */
	private void addEvent(String imm_oid, int dt, String vacc_desc,
			String vacc_name, int pAlarmID, String baby_name, String DOB,
			String baby_oid) {
		String dateTemp = DOB;
		String[] splitter = dateTemp.split("-");

		ContentValues values = new ContentValues();

		Calendar beginTime = Calendar.getInstance(TimeZone.getDefault());
		beginTime.set(Integer.parseInt(splitter[2]),
				Integer.parseInt(splitter[1]) - 1,
				Integer.parseInt(splitter[0]));

		// Adding days through Calendar carries across month and year ends, so day 28 after the
		// 15th of a 30-day month lands on the 13th of the next month.
		beginTime.add(Calendar.DATE, dt);

		// Setting the date again with hour, minute and zero seconds replaces the current time of
		// day that the first set left in place.
		beginTime.set(beginTime.get(Calendar.YEAR), beginTime
				.get(Calendar.MONTH), beginTime.get(Calendar.DATE), mNotif_hr,
				mNotif_min, 0);

		Intent alarmintent = new Intent(getApplicationContext(),
				ImmunizationNotification.class);
		alarmintent.putExtra("title", "MUM Immunization Alert for " + baby_name);
		alarmintent.putExtra("note", baby_name + " Needs to take "
				+ vacc_name);
		alarmintent.putExtra("IMMUNIZATION_ID", imm_oid + "");
		alarmintent.putExtra("BABY_ID", baby_oid + "");
		alarmintent.putExtra("ID", pAlarmID + "");

		// The request code is the alarm's FROM_RANGE, which is the range cancelAlarm walks to find
		// this PendingIntent again.
		PendingIntent sender = PendingIntent.getBroadcast(
				getApplicationContext(), pAlarmID, alarmintent,
				PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		AlarmManager am = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);

		Calendar todayDate = Calendar.getInstance(TimeZone.getDefault());
		Calendar clonedDate = (Calendar) beginTime.clone();
		if (beginTime.after(todayDate)) {
			am.set(AlarmManager.RTC_WAKEUP, clonedDate.getTimeInMillis(),
					sender);
		}
	}

	/**
	 * Chooses the dialog text and buttons by comparing msg with known messages. The import
	 * confirmation gets Yes/No buttons and, on the startup screen, the startup version of its
	 * text; success messages send the user to the Dashboard.
	 */
	public void alert(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		String buttonName = "Ok";
		if (flagCall.equals("DASHBOARD"))
			alert.setMessage("" + msg);
		else if (msg.equals(Global.import_alert))
			alert.setMessage(Global.import_alert_startup);
		else
			alert.setMessage("" + msg);

		if (msg.equals(Global.import_alert)) {
			alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
				}
			});
			buttonName = "Yes";
		}
		alert.setPositiveButton(buttonName,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						if (msg.equals("Data import successful!")) {
							finish();
							Intent i = new Intent(getApplicationContext(),
									Dashboard.class);
							startActivity(i);
						} else if (msg.equals(Global.import_alert)) {
							String username;
							dialog = ProgressDialog.show(ImportSetting.this,
									"Importing Data", "Please wait...");
							DownloadWebPageTask task = new DownloadWebPageTask();
							// Each import reads the server's reply afresh.
							mFlag = "SYNC";
							mRetried = false;
							username = m_edtSyncEmail.getText().toString();
							mPassword = "" + m_pass1.getText().toString()
									+ m_pass2.getText().toString()
									+ m_pass3.getText().toString()
									+ m_pass4.getText().toString();
							task.execute(new String[] { Global.web_service_url
									+ "import_data.php?USERNAME="
									+ Uri.encode(username)
									+ "&PASSWORD=" + Uri.encode(mPassword)
									+ "&USER_OID=" + USER_OID });
						} else if (msg.equals(Global.data_import_successful)) {
							finish();
							Intent i = new Intent(getApplicationContext(),
									Dashboard.class);
							startActivity(i);

						}
					}
				});
		alert.show();
	}

	/**
	 * Check for internet connection.
	 * 
	 * @param ctx
	 *            this will hold the context for the object.
	 * @return true if internet connected. Or else false.
	 * 
	 */
	public static boolean haveInternet(Context ctx) {
		// Only a connected active network counts. A roaming connection also returns true.
		NetworkInfo info = ((ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.isRoaming()) {
			// here is the roaming option you can change it if you want to
			// disable internet while roaming, just return false
			return true;
		}
		return true;
	}

	/**
	 * On coming back to this screen, one or more child profile rows means setup is done, so the
	 * activity closes and the Dashboard opens.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		AdapterClass l_AC_child = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_CHILD_PROFILE);
		l_AC_child.Open();
		Cursor l_cursor = l_AC_child.fetchRecords(
				new String[] { "_id" }, null);
		startManagingCursor(l_cursor);
		l_cursor.moveToFirst();

		l_AC_child.close();
		if (l_cursor.getCount() != 0) {
			finish();
			Intent i_dash = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(i_dash);
		}
	}

	/**
	 * Sends the import request and turns the reply into mFlag. A reply containing a comma gives
	 * PASS with the user OID and MD5; any other reply gives FAIL.
	 */
	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			// params comes from the execute() call: params[0] is the url.
			for (String url : urls) {
				HttpParams params = new BasicHttpParams();
				params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);
				HttpClient httpclient = new DefaultHttpClient(params);
				HttpResponse responses;

				params = httpclient.getParams();
				// Both the connection timeout and the socket read timeout are 60 seconds.
				HttpConnectionParams.setConnectionTimeout(params, 60000);
				HttpConnectionParams.setSoTimeout(params, 60000);

				HttpGet httpget = new HttpGet(url);

				try {
					responses = httpclient.execute(httpget);
					if (responses != null) {
						InputStream is = responses.getEntity().getContent();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is), 8192);
						StringBuilder sb = new StringBuilder();

						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
						response = sb.toString();

						// A reply of "42,<hash>" sets USER_OID to 42 and MD5decode to <hash>.
						// "INVALID PASSWORD" or any reply without a comma leaves FAIL.
						if (mFlag.equals("SYNC")) {
							mFlag = "FAIL";
							if (response.equals("INVALID PASSWORD")) {
								mFlag = "FAIL";
							} else if (response.contains(",")) {
								String[] strsplit = response.split(",");
								USER_OID = strsplit[0];
								MD5decode = strsplit[1];
								mFlag = "PASS";
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// The shared response field stands in for result; both hold the same value, since
			// doInBackground returns the field.
			if (response != null) {
				if (mFlag.equals("FAIL")) {
					dialog.dismiss();
					alert(Global.invalid_user);

				} else if (mFlag.equals("PASS")) {
					// DownloadFile builds its URL from Global.sql_file_url and USER_OID, so the
					// URL passed here does not choose the file.
					DownloadFile task = new DownloadFile();
					task.execute(new String[] { Global.web_service_url
							+ "import_data.php?USERNAME="
							+ "user@mail.example"
							+ "&PASSWORD=YOUR_PASSCODE" });

				} else if (mFlag.equals("COMPLETED")) {
					Intent i = new Intent(getApplicationContext(),
							Dashboard.class);
					startActivity(i);
				}
			} else {
				dialog.dismiss();
				alert(Global.no_internet);
			}
		}
	}

	/**
	 * Downloads the user's database into the cache directory as MUM.sqlite and records its MD5 in
	 * MD5received. It always returns null, so onPostExecute goes by mFlag and the MD5 fields.
	 */
	private class DownloadFile extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... urls) {
			try {
				URL url = new URL(Global.sql_file_url
						+ USER_OID + ".sqlite");
				/* Open a connection to that URL. */
				URLConnection conexion = url.openConnection();
				conexion.connect();

				// The content length comes from a first connection, and url.openStream then opens
				// a second one to read the body.
				int lengthOfFile = conexion.getContentLength();

				InputStream input = new BufferedInputStream(url.openStream());
				String myPath = new File(getCacheDir(), "MUM.sqlite")
						.getPath();

				File dbfile = new File(myPath);
				boolean checkdb = false;
				// An earlier cached copy is deleted first, so the MD5 below is taken from this
				// download only.
				if (dbfile.exists())
					checkdb = dbfile.delete();

				System.out.print("DEL STATUS" + checkdb);

				OutputStream output = new FileOutputStream(myPath);

				byte data[] = new byte[1024];
				long total = 0;

				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				int byteCount = 0;
				while (true) {
					byteCount = input.read(data);
					if (byteCount == -1) {
						break;
					}

					byteArrayOutputStream.write(byteCount);

					total += byteCount;
					// COMPLETED is set only after at least one byte arrives, so an empty or failed
					// download leaves mFlag as it was before the task ran.
					mFlag = "COMPLETED";
					// Progress is total*100/length; 512 of 2048 bytes reports 25.
					publishProgress((int) ((total * 100) / lengthOfFile));

					output.write(data, 0, byteCount);
				}

				String myPathsrc = new File(getCacheDir(), "MUM.sqlite")
						.getPath();
				// fileToMD5 gives null when the file can't be read, and null never matches
				// MD5decode, so that case takes the retry path.
				MD5received = fileToMD5(myPathsrc);
				System.out.print("Sync Complete success" + MD5received);

				output.flush();
				output.close();
				input.close();

			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * With a matching MD5 it installs the file. On a first mismatch it downloads once more,
		 * and on a second mismatch it shows the no-internet message.
		 */
		@SuppressLint("SdCardPath")
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (response != null) {

				if (mFlag.equals("COMPLETED")) {
					System.out.print("onPostExecute called");
					if (MD5decode.equals(MD5received)) {
						File dbsrc = new File(getCacheDir(), "MUM.sqlite");

						String myPathdest = "/data/data/com.tt.muma/databases/MUM.sqlite";
						File dbdest = new File(myPathdest);
						try {
							// Alarms are cancelled before the copy, so cancelAlarm reads the alarm
							// ranges from the database being replaced; the two scheduling calls
							// after it read the new one.
							cancelAlarm();
							copyFile(dbsrc, dbdest);
							setNotification();
							immunizationAlerts();
							alert(Global.data_import_successful);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (mRetried) {
						// a second file that doesn't match either: the import stops here
						alert(Global.no_internet);
					} else {
						// mRetried makes the next mismatch end the import instead of downloading
						// again.
						mRetried = true;
						DownloadFile task = new DownloadFile();
						// FAIL means a retry that receives no bytes ends in the invalid-user
						// message and does not reuse the first download's COMPLETED.
						mFlag = "FAIL";
						task.execute(new String[] { Global.web_service_url
								+ "import_data.php?USERNAME="
								+ "user@mail.example"
								+ "&PASSWORD=YOUR_PASSCODE" });

					}
				} else {
					alert(Global.invalid_user);
				}
			} else
				alert(Global.no_internet);

		}
	}

	/**
	 * Builds the folder path under the app's directory on external storage and returns true when
	 * it already exists or mkdirs creates it.
	 */
	public static boolean createDirIfNotExists(String path) {
		boolean ret = true;

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt" + ".muma/", path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Registers the device with the server and stores the OID it returns in the user profile
	 * table, then calls getSync again to go on with the import.
	 */
	private class RegWebPageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			// registers the device once per passed url
			for (String url : urls) {
				HttpParams params = new BasicHttpParams();
				params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);
				HttpClient httpclient = new DefaultHttpClient(params);
				HttpResponse responses;

				params = httpclient.getParams();
				HttpConnectionParams.setConnectionTimeout(params, 60000);
				HttpConnectionParams.setSoTimeout(params, 60000);
				String l_URL;
				// Values are plain-concatenated, so a null device id or network type appears in
				// the query as the text null.
				l_URL = mRegisterURL + "IMEI=" + getImeiNumber()
						+ "&DEVICE_MAKE=" + getModelMake() + "&DEVICE_MODEL="
						+ getModelNumber() + "&OS_VERSION=" + "Android"
						+ getAndroidVersion()
						+ "&NETWORK_TYPE=" + getNetworkType() + "&LANG="
						+ getPhoneLanguage();

				// Only spaces are replaced with %20, which is enough for model names such as those
				// containing a space.
				HttpGet httpget = new HttpGet(l_URL.replaceAll(" ", "%20"));

				try {
					responses = httpclient.execute(httpget);
					if (responses != null) {
						InputStream is = responses.getEntity().getContent();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is), 8192);
						StringBuilder sb = new StringBuilder();

						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}

						response = sb.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			if (response != null) {
				String text = result;
				System.out.print("SERVER USER RESPONSE " + text);
				// An OID is accepted only when it is not "FAIL", not "0" and shorter than 15
				// characters; any other reply is dropped without a message.
				if (!text.equals("FAIL") && text.length() < 15
						&& !text.equals("0")) {

					AdapterClass l_AC_UserOID = new AdapterClass(
							getApplicationContext(),
							DatabaseDetail.TABLE_USER_PROFILE_MASTER);
					l_AC_UserOID.Open();
					// With no matching row, a profile row is inserted with "NOT SET" placeholders
					// for the credentials, which the settings screen skips when prefilling.
					// Otherwise USER_OID is updated with a null selection.
					Cursor cursor = l_AC_UserOID.fetchRecords(
							new String[] { "_id" },
							"USER_OID<>'" + "null" + "' ");

					if (cursor.getCount() == 0)
						l_AC_UserOID
								.insertquery(
										new String[] {
												"USER_OID",
												"USERNAME",
												"PASSWORD",
												"SYNC_USERNAME",
												"SYNC_PASSWORD" },
										new String[] { "" + text, "NOT SET",
												"NOT SET", "NOT SET", "NOT SET" });
					else
						l_AC_UserOID.updatequery(
								null,
								new String[] { "USER_OID" },
								new String[] { "" + text });
					l_AC_UserOID.close();

					// Going back through getSync reloads USER_OID, which is now set, so this time
					// it shows the import confirmation.
					getSync();
				}
			} else
				alert(Global.no_internet);
		}
	}

	/**
	 * Cancels the immunization alarms for every request code from FROM_RANGE to TO_RANGE of each
	 * active type-1 row. PendingIntent matching ignores extras, so these bare intents find the
	 * ones addEvent created with the same receiver and code.
	 */
	private void cancelAlarm() {
		AdapterClass ac_alarmMaster = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_ALARM_MASTER);
		ac_alarmMaster.Open();

		Cursor cursor_AlarmMaster = ac_alarmMaster
				.fetchJoins("select FROM_RANGE,TO_RANGE from ALARM_MASTER where STATUS<>3 AND ALARM_TYPE=1");
		startManagingCursor(cursor_AlarmMaster);
		cursor_AlarmMaster.moveToFirst();

		startManagingCursor(cursor_AlarmMaster);

		for (int j = 0; j < cursor_AlarmMaster.getCount(); j++) {
			int l_from = Integer.parseInt(cursor_AlarmMaster.getString(0));
			int l_to = Integer.parseInt(cursor_AlarmMaster.getString(1));

			for (int i = l_from; i <= l_to; i++) {
				Intent alarmintent = new Intent(this,
						ImmunizationNotification.class);
				// FLAG_UPDATE_CURRENT returns the existing PendingIntent for this code, so
				// cancelling it through AlarmManager and then on itself removes both the alarm and
				// the intent.
				PendingIntent sender = PendingIntent.getBroadcast(this, i,
						alarmintent, PendingIntent.FLAG_UPDATE_CURRENT
								| Intent.FILL_IN_DATA);
				AlarmManager am;
				am = (AlarmManager) getSystemService(ALARM_SERVICE);
				am.cancel(sender);
				sender.cancel();
			}
			cursor_AlarmMaster.moveToNext();
		}
		ac_alarmMaster.close();
	}

	/**
	 * Returns without copying when the source is missing. FileOutputStream truncates an existing
	 * destination, and transferFrom then writes the whole source into it starting at byte 0.
	 */
	private static void copyFile(File sourceFile, File destFile)
			throws IOException {
		if (sourceFile.exists()) {
			if (!destFile.exists()) {
				destFile.createNewFile();
			}
		} else
			return;

		FileChannel source = new FileInputStream(sourceFile).getChannel();

		FileChannel destination = new FileOutputStream(destFile).getChannel();
		if (destination != null && source != null) {
			destination.transferFrom(source, 0, source.size());
		}
		if (source != null) {
			source.close();
		}
		if (destination != null) {
			destination.close();
		}

	}

	/**
	 * Reads the file in 1 KB chunks into an MD5 digest and returns it as 32 lowercase hex
	 * characters. Any exception, such as a missing file, gives null.
	 */
	public static String fileToMD5(String filePath) {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			int numRead = 0;
			while (numRead != -1) {
				numRead = inputStream.read(buffer);
				if (numRead > 0)
					digest.update(buffer, 0, numRead);
			}
			byte[] md5Bytes = digest.digest();
			return convertHashToString(md5Bytes);
		} catch (Exception e) {
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String convertHashToString(byte[] md5Bytes) {
		String returnVal = "";
		for (int i = 0; i < md5Bytes.length; i++) {
			// Adding 0x100 always gives three hex digits, and substring(1) keeps the last two,
			// which pads with a leading zero: 0x0a becomes "10a" then "0a", and 0xff becomes "1ff"
			// then "ff".
			returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16)
					.substring(1);
		}
		return returnVal;
	}

	public String getImeiNumber() {
		final TelephonyManager tm = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId gives null on devices without telephony, and that null then becomes part of
		// the registration query.
		final String imeiId = tm.getDeviceId();

		return imeiId;
	}

	public String getPhoneLanguage() {
		// The language name is shown in the default locale's own language, such as "English".
		final String language = Locale.getDefault().getDisplayLanguage();

		return language;
	}

	public String getModelNumber() {
		final String model = Build.MODEL;
		return model;
	}

	public String getModelMake() {
		final String manufacturer = Build.MANUFACTURER;

		return manufacturer;
	}

	public String getAndroidVersion() {
		final String androidVersn = Build.VERSION.RELEASE;
		return androidVersn;
	}

	/**
	 * Gives the carrier name only when the device reports the telephony feature; otherwise null.
	 */
	public String getNetworkName() {
		String carrier = null;
		if (getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY)) {
			TelephonyManager telephonyManager = ((TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE));
			carrier = telephonyManager.getNetworkOperatorName();
		}

		// Return carrier value
		return carrier;
	}

	public String getNetworkType() {
		String type = null;
		TelephonyManager teleMan = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Each listed radio type maps to a short label. A type not listed leaves null, which the
		// registration URL carries as the text null.
		int networkType = teleMan.getNetworkType();
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			type = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			type = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			type = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			type = "eHRPD";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			type = "EVDO rev. 0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			type = "EVDO rev. A";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			type = "EVDO rev. B";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			type = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			type = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			type = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			type = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			type = "iDen";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			type = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			type = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			type = "Unknown";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			type = "HSPA+";
			break;

		}
		return type;
	}

	/**
	 * Gives "WIFI", the mobile subtype name such as "LTE", or "UNKNOWN" when there is no active
	 * network, when it is not connected or connecting, or when it is another type.
	 */
	public String get_network() {
		Activity act = this;
		String network_type = "UNKNOWN";

		NetworkInfo active_network = ((ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (active_network != null && active_network.isConnectedOrConnecting()) {
			if (active_network.getType() == ConnectivityManager.TYPE_WIFI) {
				network_type = "WIFI";
			} else if (active_network.getType() == ConnectivityManager.TYPE_MOBILE) {
				network_type = ((ConnectivityManager) act
						.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo().getSubtypeName();
			}
		}
		return network_type;
	}
}
