/*
 * Edits a child's reminder settings and schedules immunization alarms from them. The screen loads
 * three daily times from the setting table into text views and lets each be changed with a time
 * picker; saveData writes them back and closes the screen. A second flow, opened from the
 * calendar-settings button, shows a popup. It first asks whether already-due schedule entries
 * count as complete and updates their rows, then collects an on/off switch, a notification time
 * and a days-before count. Done stores those values, then a background task cancels the child's
 * earlier type-1 alarms and, when the switch is on, sets one AlarmManager alarm per schedule entry
 * and records its request code in ALARM_MASTER. Much of the state passes through fields and
 * Global, so the popup methods must run in the order getSetting calls them.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Popup view fields (toggleCalendar, txtNotificationTime, linearCalSet and the rest) are bound
 * from the inflated popup, so they hold views only after getSetting has run at least once.
 */
@SuppressLint("SimpleDateFormat")
public class AlarmSetting extends Activity {
	
	Button btnSave;
	TextView txtMorning,txtNoon,txtNight;
	/**
	 * Each hour and minute pair seeds one time picker: mHour/mMin for dialog 0 (morning),
	 * mHour1/mMin1 for 1 (noon), mHour2/mMin2 for 2 (night) and mHour3/mMin3 for 3 (popup
	 * notification time). Each click handler parses its text view into its pair just before
	 * calling showDialog.
	 */
	int mHour;
	int mMin;
	int mHour1;
	int mMin1;
	int mHour2;
	int mMin2;
	int mHour3;
	int mMin3;
	String str_name;
	String str_dob;
	ToggleButton toggleCalendar=null;
	TextView txtNotificationTime=null;
	TextView lbl_past_notification=null;
	TextView txt_past_notification=null;
	TextView txt_header=null; 
	TextView txtNotificationBefore=null;
	/**
	 * Date of birth in dd-MM-yyyy form, filled by getNameDOB. It stays empty when the profile
	 * query returns no row; the parses below then throw, the exception is caught, and the current
	 * time is used instead.
	 */
	String str_baby_dob = "";
	Dialog setupDialog;
	/**
	 * Either "1" or "0". It is set from the stored setting in getPopupData and from the toggle,
	 * then read both by the Done handler and by LongOperation to decide whether new alarms are
	 * scheduled.
	 */
	String toggleStatus="0";
	LinearLayout ll_post_notification = null;
	LinearLayout ll_calender_notification = null;
	LinearLayout linearCalSet = null;
	
	Button btnComplete = null;
	Button btnNotComplete = null;
	Button btnDone = null;
	/**
	 * Days-before count and notification hour and minute. saveCalendarStatus sets them from the
	 * popup text, and calendarAlarm and addEvent read them on the background thread, so the Done
	 * handler saves before it starts the task.
	 */
	Integer mTotdays = 0;
	Integer mTimeHr = 10;
	Integer mTimeMin = 0;
	/**
	 * Created in LongOperation.onPreExecute and dismissed in onPostExecute, so it exists only
	 * while the task runs.
	 */
	ProgressDialog progress_dialog;
	
	Button btnAlarmSetting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_setting);
		
		// Must run before anything parses str_baby_dob, which the popup and alarm code both depend
		// on.
		getNameDOB();
				
		btnAlarmSetting = (Button) findViewById(R.id.btn_calendar_settings);
		
		btnAlarmSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getSetting();
				
			}
		});
		
		ActivityAnimation act_anim=new ActivityAnimation(AlarmSetting.this);
		act_anim.setActivityTransitionOnLoad();
		
		LogWrite.writeLog(getResources().getString(R.string.alarm_setting_on_load), AlarmSetting.this);
		
		// setDeclarations binds the three time views, getData fills them from storage, and
		// getTimePopup then parses their text, so this order is required for the parse to see
		// stored values.
		setDeclarations();
		getData();
		getTimePopup();
		
		Button btnImport=(Button)findViewById(R.id.importBtn);
		Button btnRegister = (Button)findViewById(R.id.registerBtn);
		
		
		
		btnRegister.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.alarm_setting_register_click), AlarmSetting.this);
				// The activity finishes before the next one starts, so Back from the register
				// screen does not return here.
				AlarmSetting.this.finish();
				Intent i=new Intent(getApplicationContext(), RegisterSetting.class);
				startActivity(i);
			}
		});


		
		btnImport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.alarm_setting_import_click), AlarmSetting.this);
				AlarmSetting.this.finish();
				Intent i=new Intent(getApplicationContext(), ImportSetting.class);
				// CALL_FROM tells ImportSetting where it was opened from.
				i.putExtra("CALL_FROM", "DASHBOARD");
				startActivity(i);

			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.alarm_setting_save), AlarmSetting.this);
				// saveData also finishes the activity, so nothing runs here after the save.
				saveData();
			}
		});
		
	}
	
	public void getNameDOB() {

		AdapterClass ad = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_CHILD_PROFILE);
		ad.Open();

		// Reads NAME and DOB for the row whose _id is the current child; only the first row is
		// used.
		Cursor cr = ad
				.fetchRecords(new String[] { "NAME", "DOB" }, "_id="+Global.current_BabyOid);
		startManagingCursor(cr);
		cr.moveToFirst();
		if (cr.getCount() != 0) {
			str_name = cr.getString(0);
			str_dob = cr.getString(1);
		
			// Kept separately because every date calculation in the activity reads str_baby_dob
			// rather than str_dob.
			str_baby_dob = str_dob;
			
		}
		ad.close();
	}
	
	public void getSetting()
	{
		
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup layout is wrapped in a full-size black LinearLayout with 5-pixel padding
		// before being handed to Popup.
		View popupView = inflater.inflate(R.layout.profile_initial_setup, null);
		LinearLayout ll = new LinearLayout(AlarmSetting.this);
		ll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		
		ll.setBackgroundColor(Color.BLACK);
		ll.setGravity(Gravity.CENTER);
		ll.addView(popupView);
		ll.setPadding(5, 5, 5, 5);


		Popup pop = new Popup(AlarmSetting.this, ll);
		// Held in a field so the Done handler can dismiss the dialog later.
		setupDialog = pop.showPopup();
				
		// Binding must come first because the other three use the fields. setPopupOperation sets a
		// default time that getPopupData then overwrites with the stored one. setFlowAnimation
		// finally hides the calendar section so the popup opens on the past-entries question.
		setPopupDeclarations(popupView);
		setPopupOperation(popupView);
		getPopupData();
		setFlowAnimation();
	}
	
	/**
	 * Counts the child's schedule entries (status not 3) that are already due, by age in days.
	 * When none are due, it returns 0.
	 */
	public int getPreviousImmunizationCount()
	{
		Date date_time = new Date();
		Date dateCmp = new Date();
		SimpleDateFormat dd = new SimpleDateFormat("dd-MM-yyyy");

		try {
			// If the parse fails, date_time keeps the current time from its constructor, so days
			// becomes 0.
			date_time = dd.parse(str_baby_dob);
			
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (android.net.ParseException e1)
			{
				e1.printStackTrace();
			}
		
		// Integer division drops partial days. A child born 45 days and 20 hours ago gives 45, so
		// entries with age_range_from up to 45 count; a birth earlier today gives 0.
		long days =  dateCmp.getTime() - date_time.getTime();
		long dayInMillis = (1000 * 60 * 60 * 24);
		days = (days / (dayInMillis));

		AdapterClass ac_immunization = new AdapterClass(
				getApplicationContext(), DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);

		ac_immunization.Open();
		Cursor cr_imm = ac_immunization
				.fetchJoins("SELECT ISM._id FROM immunization_schedule_master ISM WHERE STATUS<>3 and CHILD_OID="
						+ Global.current_BabyOid + " and age_range_from<=" + days);
		startManagingCursor(cr_imm);
		cr_imm.moveToFirst();

		ac_immunization.close();
		
		int lCount = 0;
		if(cr_imm.getCount()!=0)
		{
			lCount = cr_imm.getCount();
		}
		else
		{
			lCount = 0;
		}
		
		return lCount;
		
		
	}
	
	
	
	public void getPopupData()
	{
		// The count comes from getPreviousImmunizationCount, and the name is read from
		// Global.baby_name rather than from str_name.
		lbl_past_notification.setText("As per "+Global.baby_name+"'s date of birth , there are "+getPreviousImmunizationCount()+" pre-dated immunizations.");
		txt_past_notification.setText(" How would you like to set them? (complete, incomplete)");
		
		
		AdapterClass ac_calendar = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_MUM_SETTING);
		
		ac_calendar.Open();
		// Setting names are suffixed with the child's id, so child 12 uses rows such as
		// "NOTIFICATION_TIME12". Up to three rows come back, in no fixed order, and each is
		// matched by its full name in the loop.
		Cursor cr_calendar = ac_calendar.fetchRecords(new String[]{ "SETTING_NAME", "SETTING_VALUE" },
				"SETTING_NAME='CALENDAR_UPDATE_STATUS"+Global.current_BabyOid+"' "
				+ "OR SETTING_NAME='NOTIFICATION_TIME"+Global.current_BabyOid+"' OR "
				+ "SETTING_NAME='NOTIFICATION_BEFORE"+Global.current_BabyOid+"'");
		startManagingCursor(cr_calendar);
		cr_calendar.moveToFirst();
		
		
		if(cr_calendar.getCount()!=0)
		{
			for(int i=0;i<cr_calendar.getCount();i++)
			{
				if(cr_calendar.getString(0).equals("CALENDAR_UPDATE_STATUS"+Global.current_BabyOid))
				{
					if(cr_calendar.getString(1).equals("1"))
					{
						// Stored status "1" shows the time and days section and checks the toggle;
						// any other value hides it.
						linearCalSet.setVisibility(LinearLayout.VISIBLE);
						toggleCalendar.setChecked(true);
						toggleStatus="1";
					}
					else
					{
						linearCalSet.setVisibility(LinearLayout.GONE);
						toggleCalendar.setChecked(false);
						toggleStatus="0";
					}
				}
				else if(cr_calendar.getString(0).equals("NOTIFICATION_TIME"+Global.current_BabyOid))
				{
					txtNotificationTime.setText(cr_calendar.getString(1));
				}
				else if(cr_calendar.getString(0).equals("NOTIFICATION_BEFORE"+Global.current_BabyOid))
				{
					// The stored value is the bare number. " Day" is added back so
					// saveCalendarStatus can split it off again when saving.
					txtNotificationBefore.setText(cr_calendar.getString(1)+" Day");
				}
				cr_calendar.moveToNext();
			}
		}
		else
		{
			
			
			// With no stored rows, the time defaults to 10:00, replacing the current-hour value
			// set by setPopupOperation; the toggle and section keep their hidden state.
			txtNotificationTime.setText("10:00");
		}
		
		ac_calendar.close();
	}
	
	public void setPopupDeclarations(View view)
	{
		// Every lookup is made on the popup view, not the activity layout, so these fields point
		// into the popup currently on screen.
		toggleCalendar = (ToggleButton)view.findViewById(R.id.toggleCalendar);
		txtNotificationTime = (TextView)view.findViewById(R.id.txtNotificationTime);
		txtNotificationBefore = (TextView)view.findViewById(R.id.txtNotificationBefore);
		linearCalSet =(LinearLayout)view.findViewById(R.id.ll_dateTime_sub);
		
		btnComplete = (Button)view.findViewById(R.id.btnComplete);
		btnNotComplete = (Button)view.findViewById(R.id.btnNotComplete);
		
		ll_post_notification = (LinearLayout)view.findViewById(R.id.ll_postNotification);
		ll_calender_notification = (LinearLayout)view.findViewById(R.id.ll_calender);
		
		lbl_past_notification =(TextView)view.findViewById(R.id.lblPasNotification);
		txt_past_notification =(TextView)view.findViewById(R.id.noteInitial);
		
		btnDone = (Button)view.findViewById(R.id.btnDone);
		
		txt_header = (TextView)view.findViewById(R.id.lblHeader);
	}
	
	public void setFlowAnimation()
	{
		// Only the past-notification section stays visible until Complete or Not complete is
		// clicked.
		ll_calender_notification.setVisibility(LinearLayout.GONE);
	}
	
	public void popupNextScren()
	{
		// Swaps the first section for the calendar section, slides the calendar section in from
		// the left, and retitles the popup.
		ll_post_notification.setVisibility(LinearLayout.GONE);
		Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_transition_in_left);
		a.reset();
		ll_calender_notification.setVisibility(LinearLayout.VISIBLE);
		ll_calender_notification.setAnimation(a);
		txt_header.setText("Alarm Notification");
	}
	
	public void savePastNotificationData(int val)
	{
		AdapterClass ac_calendar = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_MUM_SETTING);
		
		ac_calendar.Open();
		// Looks up the child's PAST_NOTIFICATION row to decide between update and insert.
		Cursor cr_calendar = ac_calendar.fetchRecords(new String[]{ "_id", "STATUS" },
				"SETTING_NAME='PAST_NOTIFICATION"+Global.current_BabyOid+"'");
		startManagingCursor(cr_calendar);
		cr_calendar.moveToFirst();
		
		
		if(cr_calendar.getCount()!=0)
		{
			// An existing row whose STATUS is "0" keeps 0, and any other status is rewritten as 2;
			// a new row is inserted with 0. saveCalendarStatus and saveData follow the same rule.
			if(cr_calendar.getString(1).toString().equals("0"))
			{
				ac_calendar.updatequery("SETTING_NAME='PAST_NOTIFICATION"+Global.current_BabyOid+"'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{val+"","0",Global.getDateTime()+""});
			}
			else
			{
				ac_calendar.updatequery("SETTING_NAME='PAST_NOTIFICATION"+Global.current_BabyOid+"'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{val+"","2",Global.getDateTime()+""});
			}
		}
		else
		{
			ac_calendar.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), new String[]{"PAST_NOTIFICATION"+Global.current_BabyOid,val+"","0",Global.getDateTime()+"",Global.getDateTime()+""});
		}
		
		ac_calendar.close();
	}
	
	public void setPopupOperation(View ll_view)
	{
		btnComplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob_complete_click), AlarmSetting.this);
				popupNextScren();
				// The setting must be saved first because immunizationNotification reads it back.
				// Complete stores 1, so the due entries take COMPLETED_STATUS 1 with the current
				// time as completion date.
				savePastNotificationData(1);
				
				immunizationNotification(str_baby_dob,1,Global.getDateTime());
								
			}
		});
		
		btnNotComplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob_notcomplete_click), AlarmSetting.this);
				popupNextScren();
				savePastNotificationData(0);
				
				// Not complete stores 0, so immunizationNotification reads 0 and hands off to
				// emptyImmunizationStatus, which writes COMPLETED_STATUS 0 and an empty date.
				immunizationNotification(str_baby_dob,0,"");
			
			}
		});
		
		btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob_done_click), AlarmSetting.this);
				// Saving first sets mTotdays, mTimeHr and mTimeMin, which the background task
				// reads. The dialog closes before the task shows its progress dialog.
				saveCalendarStatus(toggleStatus, ""+txtNotificationTime.getText(),""+txtNotificationBefore.getText());
				setupDialog.dismiss();
				new LongOperation().execute("");
				
			}
		});
		
		
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		// The hour is not padded, so 9 in the morning gives "9:00"; the split-and-parse steps
		// below accept that. getPopupData replaces this value afterwards.
		txtNotificationTime.setText(calendar.get(Calendar.HOUR_OF_DAY)+":00");
		// Hidden by default; getPopupData shows it again when the stored toggle is "1".
		linearCalSet
		.setVisibility(LinearLayout.GONE);
		
		txtNotificationTime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob_notification_time), AlarmSetting.this);
				// "set_time" matches none of the alarm names in mTimeSetListener, so the chosen
				// time goes to txtNotificationTime.
				Global.current_selected_control = "set_time";
				String[] lSplitColon1 = txtNotificationTime
						.getText().toString().split(":");
				// The text must be "H:M" with numeric parts, or parseInt throws here.
				mHour3 = Integer.parseInt(lSplitColon1[0]
						.toString());
				mMin3 = Integer.parseInt(lSplitColon1[1]
						.toString());
												
				showDialog(3);

			}
		});
		
		
		// Item 1 carries no title and item 2 is "Ok"; the click listener reacts only to id 2.
		ActionItem nextItem = new ActionItem(1, "");

		ActionItem okItem = new ActionItem(2, "Ok");

		nextItem.setSticky(true);

		final QuickActionNumber quickActionNumber = new QuickActionNumber(
				AlarmSetting.this, 1);

		quickActionNumber.addActionItem(nextItem);
		quickActionNumber.addActionItem(okItem);
		

		quickActionNumber.setOnActionItemClickListener(new QuickActionNumber.OnActionItemClickListener() {
			public void onItemClick(QuickActionNumber source, int pos, int actionId) {
				if (actionId == 2)
				{

					// Global.daysSelected holds the number picked in QuickActionNumber. Values
					// above 1 get "Days", so 3 shows "3 Days" and 1 shows "1 Day".
					if (Integer.parseInt(Global.daysSelected) > 1) {
						txtNotificationBefore.setText(Global.daysSelected + " Days");
					} else {
						txtNotificationBefore.setText(Global.daysSelected + " Day");
					}

				}

			}
		});

		quickActionNumber.setOnDismissListener(new QuickActionNumber.OnDismissListener() {
			public void onDismiss() {
				
				// Dismissing also applies the picked number, so closing without pressing Ok still
				// updates the label.
				if (Integer.parseInt(Global.daysSelected) > 1) {
					txtNotificationBefore.setText(Global.daysSelected + " Days");
				} else {
					txtNotificationBefore.setText(Global.daysSelected + " Day");
				}

			}
		});
		
		txtNotificationBefore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob_notification_before), AlarmSetting.this);
				quickActionNumber.show(txtNotificationBefore);
			}
		});
		
		toggleCalendar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob_calendar_on_off), AlarmSetting.this);
				if(toggleCalendar.isChecked())
				{
					// toggleStatus follows the switch at once, but nothing is stored until Done.
					toggleStatus="1";
					linearCalSet
							.setVisibility(LinearLayout.VISIBLE);
				}
				else
				{
					toggleStatus="0";
					linearCalSet
					.setVisibility(LinearLayout.GONE);
				}
			}
			
		});
		
	}
	
	public void saveCalendarStatus(String toggleStatus,String txtNotificationTime,String txtNotificationBefore)
	{
		AdapterClass ac_calendar = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_MUM_SETTING);
		
		ac_calendar.Open();
		Cursor cr_calendar = ac_calendar.fetchRecords(new String[]{ "_id", "STATUS" },
				"SETTING_NAME='CALENDAR_UPDATE_STATUS"+Global.current_BabyOid+"' "
				+ "OR SETTING_NAME='NOTIFICATION_TIME"+Global.current_BabyOid+"' OR "
				+ "SETTING_NAME='NOTIFICATION_BEFORE"+Global.current_BabyOid+"'");
		startManagingCursor(cr_calendar);
		cr_calendar.moveToFirst();
		
		// Splitting on " Day" handles both label forms: "3 Days" yields "3" and "s", and "1 Day"
		// yields "1", so days[0] is always the number to parse.
		String days[] = txtNotificationBefore.split(" Day");
		mTotdays = Integer.parseInt(days[0]);
		
		String l_timeSplit[] = txtNotificationTime.toString().split(":");
		// "10:00" gives hour 10 and minute 0; these fields decide the time of day for every alarm
		// that addEvent sets.
		mTimeHr = Integer.parseInt(l_timeSplit[0]);
		mTimeMin = Integer.parseInt(l_timeSplit[1]);
		
		
		if(cr_calendar.getCount()!=0)
		{
			// Only the first returned row's STATUS decides the status written to all three
			// settings.
			if(cr_calendar.getString(1).toString().equals("0"))
			{
				ac_calendar.updatequery("SETTING_NAME='CALENDAR_UPDATE_STATUS"+Global.current_BabyOid+"'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{toggleStatus+"","0",Global.getDateTime()+""});
				ac_calendar.updatequery("SETTING_NAME='NOTIFICATION_TIME"+Global.current_BabyOid+"'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{txtNotificationTime+"","0",Global.getDateTime()+""});
				ac_calendar.updatequery("SETTING_NAME='NOTIFICATION_BEFORE"+Global.current_BabyOid+"'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{days[0]+"","0",Global.getDateTime()+""});
			}
			else
			{
				ac_calendar.updatequery("SETTING_NAME='CALENDAR_UPDATE_STATUS"+Global.current_BabyOid+"'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{toggleStatus+"","2",Global.getDateTime()+""});
				ac_calendar.updatequery("SETTING_NAME='NOTIFICATION_TIME"+Global.current_BabyOid+"'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{txtNotificationTime+"","2",Global.getDateTime()+""});
				ac_calendar.updatequery("SETTING_NAME='NOTIFICATION_BEFORE"+Global.current_BabyOid+"'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{days[0]+"","2",Global.getDateTime()+""});
			}
		}
		else
		{
			// A missing first row means the child has no calendar settings yet, so all three rows
			// are inserted with status 0.
			ac_calendar.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), new String[]{"NOTIFICATION_TIME"+Global.current_BabyOid,txtNotificationTime+"","0",Global.getDateTime()+"",Global.getDateTime()+""});
			ac_calendar.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), new String[]{"NOTIFICATION_BEFORE"+Global.current_BabyOid,days[0]+"","0",Global.getDateTime()+"",Global.getDateTime()+""});
			ac_calendar.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), new String[]{"CALENDAR_UPDATE_STATUS"+Global.current_BabyOid,toggleStatus,"0",Global.getDateTime()+"",Global.getDateTime()+""});
		}
		
		ac_calendar.close();
	}

	@SuppressLint("SimpleDateFormat")
	private void immunizationNotification(String dob, int opt,String pCompletionDate)
	{
		AdapterClass ac_calendar = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_MUM_SETTING);
		
		ac_calendar.Open();
		// Reads back the value just written by savePastNotificationData; if no row is found,
		// nothing is updated.
		Cursor cr_calendar = ac_calendar.fetchRecords(new String[]{ "SETTING_VALUE" },
				"SETTING_NAME='PAST_NOTIFICATION"+Global.current_BabyOid+"'");
		startManagingCursor(cr_calendar);
		cr_calendar.moveToFirst();
		
		ac_calendar.close();
		int count = cr_calendar.getCount();
		if (count != 0)
		{
		Date date_time = new Date();
		Date dateCmp = new Date();
		SimpleDateFormat dd = new SimpleDateFormat("dd-MM-yyyy");

		try {
			date_time = dd.parse(dob);
			
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (android.net.ParseException e1)
			{
				e1.printStackTrace();
			}
		
		// The day count is truncated to whole days and raised to at least 1, so on the birth day
		// entries starting on day 1 already count as due.
		long days = dateCmp.getTime() - date_time.getTime();
		long dayInMillis = (1000 * 60 * 60 * 24);
		days = (days / (dayInMillis));
		if (days == 0)
			days = 1;
		
		
		// "1" means Complete was chosen; any other value goes to emptyImmunizationStatus.
		if(cr_calendar.getString(0).equals("1"))
		{
			AdapterClass ac_immunization = new AdapterClass(
					getApplicationContext(), DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);

			ac_immunization.Open();
			Cursor cr_imm = ac_immunization
					.fetchJoins("SELECT ISM._id FROM immunization_schedule_master ISM WHERE STATUS<>3 and CHILD_OID="
							+ Global.current_BabyOid + " and age_range_from<=" + days);
			startManagingCursor(cr_imm);
			cr_imm.moveToFirst();
			
			count = cr_imm.getCount();
			if(count!=0)
			{
				
				AdapterClass ac_record = new AdapterClass(
						getApplicationContext(), DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);

				ac_record.Open();
				
				for (int i = 0; i < count; i++)
				{
					
					if(opt==1 || opt==0)
					{
						// try each existing status in turn until one row gets updated
						if(!ac_record.updatequery("_id="+cr_imm.getString(0)+" AND CHILD_OID="+Global.current_BabyOid+" AND STATUS=1", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"2",opt+"",pCompletionDate}))
						{
							// Reached only when no STATUS=1 row matched. A STATUS=1 row becomes 2,
							// while rows at 3, 2 or 0 keep their status, and each matched row gets
							// COMPLETED_STATUS opt and the given date.
							if(!ac_record.updatequery("_id="+cr_imm.getString(0)+" AND CHILD_OID="+Global.current_BabyOid+" AND STATUS=3", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"3",opt+"",pCompletionDate}))
							{
								if(!ac_record.updatequery("_id="+cr_imm.getString(0)+" AND CHILD_OID="+Global.current_BabyOid+" AND STATUS=2", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"2",opt+"",pCompletionDate}))
								{
									ac_record.updatequery("_id="+cr_imm.getString(0)+" AND CHILD_OID="+Global.current_BabyOid+" AND STATUS=0", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"0",opt+"",pCompletionDate});
								}
							}
							
						}
					}
					
					// Each pass reads the current entry's _id, so the cursor must advance exactly
					// once per loop.
					cr_imm.moveToNext();
				}
				
				ac_record.close();
			}
			
			ac_immunization.close();
		}
		else
		{
			// days has already been raised to at least 1 above.
			emptyImmunizationStatus(days);
		}
		
		}
		
	}

	/**
	 * Repeats the status cascade of immunizationNotification for every due entry, but writes
	 * COMPLETED_STATUS 0 and an empty completion date. A row at STATUS 1 moves to 2, and rows at 2
	 * or 0 keep their status.
	 */
	public void emptyImmunizationStatus(long days)
	{
		AdapterClass ac_immunization = new AdapterClass(
				getApplicationContext(), DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);

		ac_immunization.Open();
		Cursor cr_imm = ac_immunization
				.fetchJoins("SELECT ISM._id FROM immunization_schedule_master ISM WHERE STATUS<>3 and CHILD_OID="
						+ Global.current_BabyOid + " and age_range_from<=" + days);
		startManagingCursor(cr_imm);
		cr_imm.moveToFirst();
		
		int count = cr_imm.getCount();
		if(count!=0)
		{
			
			AdapterClass ac_record = new AdapterClass(
					getApplicationContext(), DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);

			ac_record.Open();
			
			for (int i = 0; i < count; i++)
			{
				if(!ac_record.updatequery("_id="+cr_imm.getString(0)+" AND CHILD_OID="+Global.current_BabyOid+" AND STATUS=1", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"2","0",""}))
				{
					if(!ac_record.updatequery("_id="+cr_imm.getString(0)+" AND CHILD_OID="+Global.current_BabyOid+" AND STATUS=3", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"3","0",""}))
					{
						if(!ac_record.updatequery("_id="+cr_imm.getString(0)+" AND CHILD_OID="+Global.current_BabyOid+" AND STATUS=2", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"2","0",""}))
						{
							ac_record.updatequery("_id="+cr_imm.getString(0)+" AND CHILD_OID="+Global.current_BabyOid+" AND STATUS=0", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"0","0",""});
						}
					}
					
				}
				
				cr_imm.moveToNext();
			}
			
			ac_record.close();
		}
	}


	public void saveData()
	{

		AdapterClass ac = new AdapterClass(this.getApplicationContext(), DatabaseDetail.TABLE_MUM_SETTING);
		ac.Open();

		// Only alarm_morning is looked up. Its existence and STATUS decide the update-or-insert
		// path and the status for all three time rows.
		Cursor cr = ac.fetchRecords(new String[]{"SETTING_VALUE","STATUS"}, "SETTING_NAME='alarm_morning'");
		startManagingCursor(cr);
		cr.moveToFirst();
		if(cr.getCount()!=0)
		{
			if(cr.getString(1).toString().equals("0"))
			{
				ac.updatequery("SETTING_NAME='alarm_morning'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{txtMorning.getText()+"","0",Global.getDateTime()+""});

				ac.updatequery("SETTING_NAME='alarm_noon'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{txtNoon.getText()+"","0",Global.getDateTime()+""});

				ac.updatequery("SETTING_NAME='alarm_night'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{txtNight.getText()+"","0",Global.getDateTime()+""});
			}
			else
			{
				ac.updatequery("SETTING_NAME='alarm_morning'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{txtMorning.getText()+"","2",Global.getDateTime()+""});

				ac.updatequery("SETTING_NAME='alarm_noon'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{txtNoon.getText()+"","2",Global.getDateTime()+""});

				ac.updatequery("SETTING_NAME='alarm_night'", new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{txtNight.getText()+"","2",Global.getDateTime()+""});
			}
		}
		else 
		{
			// Inserts all three rows when alarm_morning is missing, each with status 0 and the
			// current time for both timestamps.
			ac.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), new String[]{"alarm_morning",txtMorning.getText()+"","0",Global.getDateTime(),Global.getDateTime()});

			ac.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), new String[]{"alarm_noon",txtNoon.getText()+"","0",Global.getDateTime(),Global.getDateTime()});

			ac.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), new String[]{"alarm_night",txtNight.getText()+"","0",Global.getDateTime(),Global.getDateTime()});
		}
		ac.close();

		// Closing here means the new times take effect the next time this screen loads them.
		finish();

	}

	public void getData()
	{

		AdapterClass ac = new AdapterClass(this.getApplicationContext(), DatabaseDetail.TABLE_MUM_SETTING);
		ac.Open();
		// These three setting names are global and carry no child-id suffix, unlike the popup
		// settings.
		Cursor cr = ac.fetchRecords(new String[]{"SETTING_NAME","SETTING_VALUE"}, "SETTING_NAME='alarm_morning' OR SETTING_NAME='alarm_noon' OR SETTING_NAME='alarm_night'");

		startManagingCursor(cr);
		cr.moveToFirst();
		if(cr.getCount()!=0){

			for(int i=0;i<(cr.getCount());i++)
			{
				// Rows are matched by name, so their order does not matter, and a missing row
				// leaves the layout's initial text.
				if(cr.getString(0).equals("alarm_morning"))
					txtMorning.setText(cr.getString(1));
				else if(cr.getString(0).equals("alarm_noon"))
					txtNoon.setText(cr.getString(1));
				else if(cr.getString(0).equals("alarm_night"))
					txtNight.setText(cr.getString(1));

				cr.moveToNext();
			}
		}

		ac.close();


	}

	public void setDeclarations(){

		txtMorning =(TextView)findViewById(R.id.morniBtn);
		txtNoon=(TextView)findViewById(R.id.noonBtn);
		txtNight =(TextView)findViewById(R.id.nightBtn);


		btnSave =(Button)findViewById(R.id.btn_imm_list_add);


	}

	public void getTimePopup() {

		// Sets shared flags and selected indices in Global from the current text; each text must
		// be "H:M" or parseInt throws. For example, "07:30" gives hour 7 and minute 30.
		Global.child_time_selected = "true";
		Global.child_time_selected_noon= "true";
		Global.child_time_selected_night= "true";



		String[] lSplitColon = txtMorning.getText().toString().split(":");
		Global.IndexHrSelected = Integer.parseInt(lSplitColon[0]);
		Global.IndexMinSelected = Integer.parseInt(lSplitColon[1]);

		String[] lSplitColon1 = txtNoon.getText().toString().split(":");
		Global.IndexHrNoonSelected = Integer.parseInt(lSplitColon1[0]);
		Global.IndexMinNoonSelected = Integer.parseInt(lSplitColon1[1]);


		String[] lSplitColon2 = txtNight.getText().toString().split(":");
		Global.IndexHrNightSelected = Integer.parseInt(lSplitColon2[0]);
		Global.IndexMinNightSelected = Integer.parseInt(lSplitColon2[1]);



		txtMorning.setOnClickListener(new View.OnClickListener() {			

			public void onClick(View arg0) {


				LogWrite.writeLog(getResources().getString(R.string.alarm_setting_morning), AlarmSetting.this);
				// Tells mTimeSetListener which view should receive the picked time.
				Global.current_selected_control = "alarm_morning";

				String[] lSplitColon = txtMorning.getText().toString().split(":");
				mHour = Integer.parseInt(lSplitColon[0]
						.toString());
				mMin = Integer.parseInt(lSplitColon[1]
						.toString());

				// Dialog ids 0, 1 and 2 map to the morning, noon and night hour and minute pairs
				// in onCreateDialog.
				showDialog(0);


			}

		});

		txtNoon.setOnClickListener(new View.OnClickListener() {			

			public void onClick(View arg0) {

				LogWrite.writeLog(getResources().getString(R.string.alarm_setting_noon), AlarmSetting.this);
				Global.current_selected_control ="alarm_noon";

				String[] lSplitColon1 = txtNoon.getText().toString().split(":");
				mHour1 = Integer.parseInt(lSplitColon1[0]
						.toString());
				mMin1 = Integer.parseInt(lSplitColon1[1]
						.toString());

				showDialog(1);
			}

		});

		txtNight.setOnClickListener(new View.OnClickListener() {			

			public void onClick(View arg0) {

				LogWrite.writeLog(getResources().getString(R.string.alarm_setting_night), AlarmSetting.this);
				Global.current_selected_control = "alarm_night";

				String[] lSplitColon2 = txtNight.getText().toString().split(":");
				mHour2 = Integer.parseInt(lSplitColon2[0]
						.toString());
				mMin2 = Integer.parseInt(lSplitColon2[1]
						.toString());

				showDialog(2);



			}

		});

	}

	/**
	 * One listener serves all four pickers and routes the result by
	 * Global.current_selected_control.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
			public void onTimeSet(android.widget.TimePicker view, int hourOfDay,
					int minute) {
				// mHour and mMin are overwritten whichever picker fired, not only the morning one.
				mHour = hourOfDay;
				mMin = minute;

				if(Global.current_selected_control.equals("alarm_morning")){
					txtMorning.setText(pad(mHour)+":"+pad(mMin));
				}
				else if(Global.current_selected_control.equals("alarm_noon")){
					txtNoon.setText(pad(mHour)+":"+pad(mMin));
				}
				else if(Global.current_selected_control.equals("alarm_night")){
					txtNight.setText(pad(mHour)+":"+pad(mMin));
				}
				else{
					txtNotificationTime.setText(pad(hourOfDay)+":"+pad(minute));
				}
			}
	};

	/**
	 * Zero-pads to two digits: 7 gives "07", and 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Android calls this only the first time each id is shown and reuses that dialog
		// afterwards, so the hour and minute fields are read at that first call.
		switch (id) {
		case 0:
			return new TimePickerDialog(AlarmSetting.this,
					mTimeSetListener, mHour, mMin, false);
		case 1:
			return new TimePickerDialog(AlarmSetting.this,
					mTimeSetListener, mHour1, mMin1, false);
		case 2:
			return new TimePickerDialog(AlarmSetting.this,
					mTimeSetListener, mHour2, mMin2, false);
		case 3:
			return new TimePickerDialog(AlarmSetting.this,
					mTimeSetListener, mHour3, mMin3, false);
		}
		// Any id other than 0 to 3 returns null, so no dialog is shown.
		return null;
	}
	
	
	//asynctask
		private class LongOperation extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {
				// Alarms are always cancelled first; new ones are scheduled only when the calendar
				// toggle is on, so turning it off clears the child's immunization alarms.
				if(toggleStatus.equals("1"))
				{
					cancelAlarm();
					calendarAlarm();
				}
				else
				{
					cancelAlarm();
				}
				return "Executed";
			}

			@Override
			protected void onPostExecute(String result) {
				// Dismisses the progress dialog created in onPreExecute and closes the activity.
				progress_dialog.dismiss();
				finish();
			}

			@Override
			protected void onPreExecute() {

				progress_dialog = ProgressDialog.show(AlarmSetting.this, "Saving ","Please wait...");
			}

			@Override
			protected void onProgressUpdate(Void... values) {}
		}
		
		
		
		
		
		
		private void cancelAlarm()
		{
			//cancel the alarms if any set
			AdapterClass l_acAlarmMaster = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_ALARM_MASTER);
			l_acAlarmMaster.Open();
			// FROM_RANGE holds the request code that calendarAlarm used for each alarm still
			// active for this child.
			Cursor l_cursorAlarm = l_acAlarmMaster.fetchJoins("select FROM_RANGE from ALARM_MASTER where STATUS<>3 and  ALARM_TYPE=1  and CHILD_OID="+Global.current_BabyOid);

			startManagingCursor(l_cursorAlarm);

			l_cursorAlarm.moveToFirst();
			l_acAlarmMaster.close();
			
			if(l_cursorAlarm.getCount()!=0)
			{
				for(int index=0;index<l_cursorAlarm.getCount();index++)
				{
					int alarm_id=Integer.parseInt(l_cursorAlarm.getString(0));
					Intent alarmintent = new Intent(getApplicationContext(),ImmunizationNotification.class);
					
					// A PendingIntent matches on request code and intent target, not on extras, so
					// this rebuilds the one addEvent created and lets AlarmManager cancel it.
					PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), alarm_id, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.cancel(sender);
					sender.cancel();
					
					l_cursorAlarm.moveToNext();
				}
			
				l_acAlarmMaster.Open();
    			// Marks every cancelled row STATUS 3, so later cancels skip it and calendarAlarm's
    			// per-entry lookup does not find it.
    			l_acAlarmMaster.updatequery("STATUS<>3 and  ALARM_TYPE=1  and CHILD_OID="+Global.current_BabyOid, new String[]{"STATUS"}, new String[]{"3"});
    			l_acAlarmMaster.close();

			}
			else
			{
				Log.d("CALENDAR CANCEL no record :::", ""+l_cursorAlarm.getCount());
			}
		}
		
		
		/**
		 * Schedules one alarm per schedule entry (STATUS not 3) and records its request code in
		 * ALARM_MASTER. Ids continue above the highest TO_RANGE in the table. For example, if the
		 * maximum is 7, numbering starts at 8. An empty table gives 1, so numbering starts at 2.
		 */
		private void calendarAlarm()
		{
			int mAlarmID = 1;
			
			
			
			AdapterClass ac_alarmMaster = new AdapterClass(this.getApplicationContext(), DatabaseDetail.TABLE_ALARM_MASTER);
			ac_alarmMaster.Open();
			
			// highest alarm id in use so far
			Cursor cursor_AlarmMaster = ac_alarmMaster.fetchJoins("select IFNULL(MAX(CAST(TO_RANGE AS INTEGER)),1) as 'dm' from ALARM_MASTER");
			cursor_AlarmMaster.moveToFirst();
			startManagingCursor(cursor_AlarmMaster);
			
			
			if(cursor_AlarmMaster.getCount()!=0)
			{
				// MAX covers every row, including those set to STATUS 3, so new request codes
				// start above any code used before.
				mAlarmID = Integer.parseInt(cursor_AlarmMaster.getString(0)+"");
				
				mAlarmID++;
			}
			ac_alarmMaster.close();
			
			
			
			// immunization schedule entries
			AdapterClass adaImmu = new AdapterClass(this, DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);

			adaImmu.Open();
			// Each returned entry gets its own alarm and its own ALARM_MASTER row in the loop
			// below.
			Cursor l_cursor_immu = adaImmu.fetchRecords(new String[] { "_id",
					"AGE_RANGE_FROM" ,"AGE_RANGE_TO" , "VACCINE_NAME", "VACCINE_DESCRIPTION" }, " STATUS<>3 and CHILD_OID=" + Global.current_BabyOid);

			l_cursor_immu.moveToFirst();

			startManagingCursor(l_cursor_immu);

			adaImmu.close();

			// The arrays hold per-entry values, but each value is passed straight to addEvent in
			// the same pass.
			Integer[] alarm_dt = new Integer[l_cursor_immu.getCount()];
			String[] alarm_desc = new String[l_cursor_immu.getCount()];
			String[] alarm_vacc = new String[l_cursor_immu.getCount()];
			
			for (int position = 0; position < l_cursor_immu.getCount(); position++) {
				
				Log.d("CALENDAR",l_cursor_immu.getString(1).toString()+"");
				int from_dt =Integer.parseInt(l_cursor_immu.getString(1).toString());
				
				int to_dt =Integer.parseInt(l_cursor_immu.getString(2).toString());
				
				// Day offsets from the date of birth, where mTotdays is the days-before setting.
				// For example, with mTotdays = 2, an entry that starts on day 1 gives -2, one on
				// day 42 gives 39, and with mTotdays = 5 an entry on day 3 gives -3.
				if(from_dt==to_dt && from_dt==1)
				{
					alarm_dt[position]= (0-mTotdays);
				}
				else if(from_dt==1)
				{
					alarm_dt[position]= (0-mTotdays);
				}
				
				else if(from_dt>=mTotdays)
				{
					// This branch and the next compute the same value, so any start day other than
					// 1 gives from_dt - mTotdays - 1, whatever its size compared with mTotdays.
					alarm_dt[position]= from_dt-mTotdays-1;
				}
				else if(from_dt<mTotdays)
				{
					alarm_dt[position]= (from_dt-mTotdays-1);
				}
				
				
				alarm_desc[position]=l_cursor_immu.getString(4).toString();
				alarm_vacc[position]=l_cursor_immu.getString(3).toString();
				
				
				
				Log.d("DAY DIFFERENCE",alarm_dt[position]+"");
				// The schedule entry's _id goes into the intent, and mAlarmID becomes the
				// PendingIntent request code.
				addEvent(l_cursor_immu.getString(0),alarm_dt[position], alarm_desc[position], alarm_vacc[position],mAlarmID);
				
				
				AdapterClass ac_alarmMaster1 = new AdapterClass(this.getApplicationContext(), DatabaseDetail.TABLE_ALARM_MASTER);
				ac_alarmMaster1.Open();
				
				
				// cancelAlarm ran just before this in the same task and set the child's type-1
				// rows to STATUS 3, so this lookup normally finds nothing and a new row is
				// inserted.
				Cursor l_cursor = ac_alarmMaster1.fetchRecords(new String[]{"STATUS"},
						" STATUS<>3 and ALARM_TYPE=1 and ALARM_TYPE_OID="+l_cursor_immu.getString(0)+" and CHILD_OID="+Global.current_BabyOid);
				startManagingCursor(l_cursor);
				l_cursor.moveToFirst();
				
				if(l_cursor.getCount()!=0)
				{
					if(l_cursor.getString(0).toString().equals("0"))
					{
						ac_alarmMaster1.updatequery(" STATUS<>3 and ALARM_TYPE=1 and ALARM_TYPE_OID="+l_cursor_immu.getString(0)+" and CHILD_OID="+Global.current_BabyOid, new String[]{"FROM_RANGE","TO_RANGE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{mAlarmID+"",mAlarmID+"","0",Global.getDateTime()});
					}
					else
					{
						ac_alarmMaster1.updatequery(" STATUS<>3 and  ALARM_TYPE=1 and ALARM_TYPE_OID="+l_cursor_immu.getString(0)+" and CHILD_OID="+Global.current_BabyOid, new String[]{"FROM_RANGE","TO_RANGE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{mAlarmID+"",mAlarmID+"","2",Global.getDateTime()});
					}
				}
				else
				{
					// The new row links the child and schedule entry to mAlarmID in both range
					// columns, which cancelAlarm later reads back from FROM_RANGE.
					ac_alarmMaster1.insertquery(Global.getColumns(DatabaseDetail.getColumns_alarm_master()), new String[]{Global.current_BabyOid+"",l_cursor_immu.getString(0)+"",mAlarmID+"",mAlarmID+"","1","0",Global.getDateTime(),Global.getDateTime()});
				}
				
				
				ac_alarmMaster1.close();
				
			
				l_cursor_immu.moveToNext();
				
				// Codes are consecutive: with a starting value of 8 and three entries, the alarms
				// use 8, 9 and 10.
				mAlarmID++;

			}
			
			
			
		}
		
		/**
		 * Adds fromday days to the date of birth and returns "day-month-year" with a zero-based
		 * month, the form Calendar.set expects. Date.setDate rolls over month ends, so a date of
		 * birth plus 39 days may land one or two months later, and a negative fromday moves back
		 * before birth.
		 */
		public String getDate(String fromday)
		{
			Date days_month = new Date();
			SimpleDateFormat dd = new SimpleDateFormat("dd-MM-yyyy");

			try {
				days_month = dd.parse(str_baby_dob);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			
			
			days_month.setDate(days_month.getDate() + Integer.parseInt(fromday));
			
			Calendar cd = Calendar.getInstance(TimeZone.getDefault());
			cd.setTime(days_month);
			
			// Day and month come from the Date and the year from the Calendar; both describe the
			// same moment.
			return days_month.getDate()+"-"+days_month.getMonth()+"-"+cd.get(Calendar.YEAR);
			
			
		}
		
		/**
		 * Schedules one broadcast to ImmunizationNotification at the date of birth plus dt days,
		 * at mTimeHr:mTimeMin local time, using pAlarmID as the request code.
		 */
		private void addEvent(String imm_oid, int dt, String vacc_desc, String vacc_name,int pAlarmID) {
			
			String[] splitter = getDate(dt+"").split("-");
			
			Calendar beginTime = Calendar.getInstance(TimeZone.getDefault());

			// The month from getDate is already zero-based, so it goes straight into Calendar.set;
			// seconds are set to 0.
			beginTime.set(Integer.parseInt(splitter[2]), // year
					Integer.parseInt(splitter[1]), // month
					Integer.parseInt(splitter[0]),mTimeHr,mTimeMin,0);

			Log.d("DATE ASSIGNED", beginTime.get(Calendar.DATE) + "-"
					+ beginTime.get(Calendar.MONTH) + "-" + beginTime.get(Calendar.YEAR));
			Calendar clonedCal = (Calendar) beginTime.clone();

			clonedCal.add(Calendar.DATE, dt);
			
			
			
				
				Intent alarmintent = new Intent(getApplicationContext(),ImmunizationNotification.class);
				
				// The receiver gets the title and note text along with the entry, child and alarm
				// ids, all as strings.
				alarmintent.putExtra("title", "MUM Immunization Alert for " +  Global.baby_name);
				alarmintent.putExtra("note", "" + Global.baby_name + " Needs to take " + vacc_name);
				alarmintent.putExtra("IMMUNIZATION_ID", imm_oid+"");
				alarmintent.putExtra("BABY_ID",Global.current_BabyOid+"");
				alarmintent.putExtra("ID",pAlarmID+"");
				
			
				
				// FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the
				// same request code.
				PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), pAlarmID, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				
				Calendar todayDate = Calendar.getInstance(TimeZone.getDefault());
				
				Calendar clonedDate = (Calendar) beginTime.clone();
				
				// only schedule alarms that are still in the future
				if(beginTime.after(todayDate))
				{
					// clonedDate is a copy of beginTime, so the alarm fires at the computed day
					// and time and wakes the device. For example, an offset of 39 days with a
					// 10:00 setting fires at 10:00 on the 39th day after birth, but only if that
					// moment is still ahead.
					am.set(AlarmManager.RTC_WAKEUP, clonedDate.getTimeInMillis(), sender);
				}
				
				
				
			
		
		}
		

}
