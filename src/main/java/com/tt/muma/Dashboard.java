/*
 * Dashboard for the selected child: it loads the child's profile into Global fields (name, date of
 * birth, age in days), then shows a health tip matched to that age, the child's picture and name,
 * and buttons that open other screens. When the FIRST_TIME preference is "1", a two-step popup
 * first asks whether pre-dated immunizations are done, then takes calendar alarm settings. Done
 * saves these settings to the mum setting table. A background task then schedules one AlarmManager
 * broadcast per immunization row and records each alarm id in the alarm master table. State flows
 * through Global.current_BabyOid and through fields such as toggleStatus and mTotdays, so age must
 * be computed before tips, and settings must be saved before alarms.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * Silences warnings for the deprecated platform calls used below, such as showDialog,
 * startManagingCursor, Display.getWidth and Date.setDate.
 */
@SuppressWarnings("deprecation")
public class Dashboard extends Activity {

	/**
	 * True only after getSettingPopup has consumed a FIRST_TIME value of "1"; setAlarmData reads
	 * it to decide whether to start the boot service and the repeating health tip alarm.
	 */
	boolean mFirstTime=false;
	/**
	 * These popup views stay null until setPopupDeclarations looks them up in the inflated popup,
	 * and the popup methods and listeners dereference them without checks.
	 */
	LinearLayout linearCalSet=null;
	ToggleButton toggleCalendar=null;
	TextView txtNotificationTime=null,lbl_past_notification=null,txt_past_notification=null,txt_header=null,txtNotificationBefore=null;
	
	/**
	 * str_baby_dob holds a dd-MM-yyyy date that getDate parses; toggleStatus is "1" when calendar
	 * alarms are switched on, and LongOperation schedules alarms only in that case.
	 */
	String str_baby_dob="",toggleStatus="0";
	
	/**
	 * Days of warning before each due date, parsed by saveCalendarStatus and used as the offset
	 * base in calendarAlarm.
	 */
	Integer mTotdays=1;
	/**
	 * Starting hour and minute for the time picker, parsed from the time label just before
	 * showDialog(2) so onCreateDialog can read them.
	 */
	int mHour1,mMin1;
	/**
	 * Time of day for each immunization alarm in addEvent; defaults to 10:00 and is replaced by
	 * saveCalendarStatus from the label text.
	 */
	Integer mTimeHr=10,mTimeMin=0;
	Button btnComplete=null,btnNotComplete=null,btnDone=null;
	/**
	 * Created in LongOperation.onPreExecute and dismissed in onPostExecute.
	 */
	ProgressDialog progress_dialog;
	
	/**
	 * The popup's two steps: the pre-dated immunization question and the calendar alarm settings.
	 */
	LinearLayout ll_post_notification=null;
	LinearLayout ll_calender_notification=null;
	/**
	 * Writes the picked time as zero-padded HH:MM, e.g. 9 and 5 become "09:05", the form that
	 * saveCalendarStatus and the time label's click handler split on ":".
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	txtNotificationTime.setText(pad(hourOfDay) + ":" + pad(minute));	
        }
    };

     

	/**
	 * Dialog returned by Popup.showPopup in getSetting; the Done button dismisses it.
	 */
	Dialog setupDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.dashboard);
		
		/* Generate activity transition on load */
		ActivityAnimation act_anim= new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();
		
			
		// Runs first because it fills Global.baby_name, Global.dob and Global.number_of_days,
		// which the tip query, the name label and the popup text read.
		getNumberOfDays();
		getHealthTip();
		getProflePic();
				
		getName();
		// Copies Global.dob into str_baby_dob and builds the child list before getSettingPopup can
		// show the popup whose buttons use that date.
		getMultipleChild();
		getSettingPopup();
		// Runs once getSettingPopup() has set mFirstTime.
		setAlarmData();
		
		Button l_btn_immunization=(Button)findViewById(R.id.btn_immunization);
		Button l_btn_growth=(Button)findViewById(R.id.btn_growthTrack);
		Button l_btn_gallery =(Button)findViewById(R.id.btn_gallery);
		Button l_btn_profile=(Button)findViewById(R.id.btn_profile);
		Button l_btn_health=(Button)findViewById(R.id.btn_healthTip);
		Button l_btn_illness=(Button)findViewById(R.id.btn_illnessTrack);
		innerAd();
		SliderLoad sl= new SliderLoad(this);
		// Refreshes the slide-out list view with the drag hint text; the same call is repeated
		// after each child switch and on restart.
		sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));
				
		// Each of the six buttons below writes a log entry from its string resource and then opens
		// its screen with an intent that carries no extras.
		l_btn_immunization.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				LogWrite.writeLog(getResources().getString(R.string.dashboard_immunization), Dashboard.this);
				Intent i_immunization= new Intent(getApplicationContext(),Immunization_Summary.class);
				startActivity(i_immunization);
			}
		});
		
		l_btn_growth.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				LogWrite.writeLog(getResources().getString(R.string.dashboard_growth), Dashboard.this);
				Intent i_growth= new Intent(getApplicationContext(),GrowthChart.class);
				startActivity(i_growth);
			}
		});
		
		l_btn_gallery.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				LogWrite.writeLog(getResources().getString(R.string.dashboard_gallery), Dashboard.this);
				Intent i_gallery= new Intent(getApplicationContext(),Gallery.class);
				startActivity(i_gallery);
			}
		});
		
		l_btn_profile.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				LogWrite.writeLog(getResources().getString(R.string.dashboard_profile), Dashboard.this);
				Intent i_profile= new Intent(getApplicationContext(),ChildProfile.class);
				startActivity(i_profile);

			}
		});
		
		l_btn_health.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				LogWrite.writeLog(getResources().getString(R.string.dashboard_tips), Dashboard.this);
				Intent i_health= new Intent(getApplicationContext(),Health_Details.class);
				startActivity(i_health);
			}
		});
		
		l_btn_illness.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				LogWrite.writeLog(getResources().getString(R.string.dashboard_medication), Dashboard.this);
				Intent i_illness= new Intent(getApplicationContext(),Illness_History.class);
				startActivity(i_illness);
			}
		});

		
	}
	
	/**
	 * Upserts the three calendar settings for the current child, with names suffixed by the
	 * child's oid, and also updates the alarm fields calendarAlarm uses. Example: "3 Days" split
	 * on " Day" gives "3" then "s", so mTotdays becomes 3, and "10:00" gives mTimeHr 10 and
	 * mTimeMin 0. Text not in these forms makes Integer.parseInt throw NumberFormatException.
	 */
	public void saveCalendarStatus(String toggleStatus,String txtNotificationTime,String txtNotificationBefore)
	{
		AdapterClass ac_calendar= new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_MUM_SETTING);
		ac_calendar.Open();
		// One query returns all three rows, but only the first row's STATUS is read, and it
		// decides the status written to every row.
		Cursor cr_calendar = ac_calendar.fetchRecords(new String[]{"_id","STATUS"}, "SETTING_NAME='CALENDAR_UPDATE_STATUS"+Global.current_BabyOid+"' OR SETTING_NAME='NOTIFICATION_TIME"+Global.current_BabyOid+"' OR SETTING_NAME='NOTIFICATION_BEFORE"+Global.current_BabyOid+"'");
		// Hands the cursor's lifecycle to the activity instead of closing it here.
		startManagingCursor(cr_calendar);
		cr_calendar.moveToFirst();
		
		String days[]=txtNotificationBefore.split(" Day");
		mTotdays=Integer.parseInt(days[0]);
		String[] l_timeSplit=txtNotificationTime.toString().split(":");
		mTimeHr=Integer.parseInt(l_timeSplit[0]);
		mTimeMin=Integer.parseInt(l_timeSplit[1]);
		
		if(cr_calendar.getCount()!=0){
			
			// A first row with STATUS "0" keeps status 0 on all three rows; any other value writes
			// status 2.
			if(cr_calendar.getString(1).toString().equals("0"))
			{
				ac_calendar.updatequery("SETTING_NAME='CALENDAR_UPDATE_STATUS"+Global.current_BabyOid+"'", 
						new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, 
						new String[]{""+toggleStatus,"0",""+Global.getDateTime()});
				
				ac_calendar.updatequery("SETTING_NAME='NOTIFICATION_TIME"+Global.current_BabyOid+"'", 
						new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, 
						new String[]{""+txtNotificationTime,"0",""+Global.getDateTime()});
				
				ac_calendar.updatequery("SETTING_NAME='NOTIFICATION_BEFORE"+Global.current_BabyOid+"'", 
						new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, 
						new String[]{days[0],"0",""+Global.getDateTime()});
			}
			else
			{
				ac_calendar.updatequery("SETTING_NAME='CALENDAR_UPDATE_STATUS"+Global.current_BabyOid+"'", 
						new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, 
						new String[]{""+toggleStatus,"2",""+Global.getDateTime()});
				
				ac_calendar.updatequery("SETTING_NAME='NOTIFICATION_TIME"+Global.current_BabyOid+"'", 
						new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, 
						new String[]{""+txtNotificationTime,"2",""+Global.getDateTime()});
				
				ac_calendar.updatequery("SETTING_NAME='NOTIFICATION_BEFORE"+Global.current_BabyOid+"'", 
						new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, 
						new String[]{days[0],"2",""+Global.getDateTime()});
			}
		}
		else
		{
			// Inserts happen only when none of the three rows exist. Each row gets its name, its
			// value, status "0" and the current timestamp twice, in the column order from
			// getColumns_calendar_setup.
			ac_calendar.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), 
					new String[]{
					"NOTIFICATION_TIME"+Global.current_BabyOid,
					""+txtNotificationTime,
					"0",
					""+Global.getDateTime(),
					""+Global.getDateTime()					
					});
			
			ac_calendar.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), 
					new String[]{
					"NOTIFICATION_BEFORE"+Global.current_BabyOid,
					days[0],
					"0",
					""+Global.getDateTime(),
					""+Global.getDateTime()					
					});
			
			ac_calendar.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), 
					new String[]{
					"CALENDAR_UPDATE_STATUS"+Global.current_BabyOid,
					toggleStatus,
					"0",
					""+Global.getDateTime(),
					""+Global.getDateTime()					
					});
		}
		ac_calendar.close();
		
		
	}
	/**
	 * Shows the setup popup at most once: FIRST_TIME is switched to "0" and committed before
	 * getSetting runs, so onRestart and later launches skip it. A missing preference reads as ""
	 * and also shows nothing.
	 */
	public void getSettingPopup(){

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(Dashboard.this);
		if (preferences.getString("FIRST_TIME", "").equals("1")) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("FIRST_TIME", "0");
			editor.commit();
			mFirstTime=true;
		
		getSetting();
		}
		
	}
	/**
	 * Wraps the inflated setup layout in a full-size black LinearLayout with 5-pixel padding and
	 * shows it through Popup. The call order matters: views are looked up first, listeners are
	 * attached next, saved data is loaded last so it overrides the listeners' defaults, and the
	 * second step is hidden.
	 */
	public void getSetting(){
		
		View popupView = ((LayoutInflater)this.getBaseContext() .getSystemService(Context.LAYOUT_INFLATER_SERVICE)) .inflate(R.layout.profile_initial_setup, null);

    	LinearLayout ll = new LinearLayout(this); 	
    	ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	
    	ll.setBackgroundColor(Color.BLACK);
    	ll.setGravity(Gravity.CENTER);
    	ll.addView(popupView);
    	ll.setPadding(5, 5, 5, 5);

    	Popup pop=new Popup(this,ll);
    	setupDialog = pop.showPopup();       	    
	
	    setPopupDeclarations(popupView);
	    setPopupOperation(popupView);
	    getPopupData();
	    setFlowAnimation();
	    
	}
		/**
		 * Counts the current child's schedule rows with STATUS other than 3 whose age_range_from
		 * is at most the child's age in days. Example: at 45 days old, rows starting on day 45 or
		 * earlier are counted. Both branches return the cursor count, so an empty result gives 0.
		 */
		public int  getPreviousImmunizationCount()
		{
			long days= Global.number_of_days;


			AdapterClass ac_immunization = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
			ac_immunization.Open();
			Cursor cr_imm =ac_immunization.fetchJoins("SELECT ISM._id FROM immunization_schedule_master ISM WHERE CHILD_OID ="+Global.current_BabyOid+" and STATUS<>3 and age_range_from<="+days);

			startManagingCursor(cr_imm);
			cr_imm.moveToFirst();		
			ac_immunization.close();
			if(cr_imm.getCount()!=0)
			{			
				return cr_imm.getCount();
			}
			else
				return 0;
		}
		/**
		 * Fills the popup's question text with the pre-dated count and restores any saved calendar
		 * settings for this child by matching each row's name, so row order does not matter.
		 */
		public void getPopupData(){
			
			lbl_past_notification.setText("As per "+(Global.baby_name) +"'s date of birth , there are "+getPreviousImmunizationCount()+" pre-dated immunizations." );	
			txt_past_notification.setText(" How would you like to set them? (complete, incomplete)");
			
			AdapterClass ac_calendar= new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_MUM_SETTING);
			ac_calendar.Open();
			Cursor cr_calendar = ac_calendar.fetchRecords(new String[]{"SETTING_NAME","SETTING_VALUE"}, "SETTING_NAME='CALENDAR_UPDATE_STATUS"+Global.current_BabyOid+"' OR SETTING_NAME='NOTIFICATION_TIME"+Global.current_BabyOid+"' OR SETTING_NAME='NOTIFICATION_BEFORE"+Global.current_BabyOid+"'");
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
							linearCalSet.setVisibility(View.VISIBLE);
							toggleCalendar.setChecked(true);
							toggleStatus="1";
						}
						else
						{
							linearCalSet.setVisibility(View.GONE);
							toggleCalendar.setChecked(false);
							toggleStatus="0";
						}
						
					}
					else if(cr_calendar.getString(0).equals("NOTIFICATION_TIME"+Global.current_BabyOid)){
						// The time is stored as entered, e.g. "10:00", and is shown back
						// unchanged.
						txtNotificationTime.setText(cr_calendar.getString(1));
					}
	
					else if(cr_calendar.getString(0).equals("NOTIFICATION_BEFORE"+Global.current_BabyOid))
					{
						// The day count is stored without its unit, so "3" is shown as "3 Day",
						// which saveCalendarStatus later splits back to 3.
						txtNotificationBefore.setText(cr_calendar.getString(1) + " Day");
					}
	
					cr_calendar.moveToNext();
				}
			}
			else{
				// Because getSetting calls this after setPopupOperation, this default replaces the
				// current-hour text that setPopupOperation set.
				txtNotificationTime.setText("10:00");//Date Format : <HR:MN>
			}
			
			ac_calendar.close();
			
		}
		
		/**
		 * Looks the views up in the inflated popup view passed in, not in the activity's own
		 * layout.
		 */
		public void setPopupDeclarations(View view)
		{
			toggleCalendar= (ToggleButton)view.findViewById(R.id.toggleCalendar);
			txtNotificationTime= (TextView)view.findViewById(R.id.txtNotificationTime);
			txtNotificationBefore =(TextView)view.findViewById(R.id.txtNotificationBefore);
			linearCalSet = (LinearLayout)view.findViewById(R.id.ll_dateTime_sub);
			btnComplete =(Button)view.findViewById(R.id.btnComplete);
			btnNotComplete=(Button)view.findViewById(R.id.btnNotComplete);
			ll_post_notification= (LinearLayout)view.findViewById(R.id.ll_postNotification);
			ll_calender_notification=(LinearLayout)view.findViewById(R.id.ll_calender);
			lbl_past_notification=(TextView)view.findViewById(R.id.lblPasNotification);
			txt_past_notification=(TextView)view.findViewById(R.id.noteInitial);
			btnDone=(Button)view.findViewById(R.id.btnDone);
			txt_header=(TextView)view.findViewById(R.id.lblHeader);
		}
		
		/**
		 * Hides the calendar step so that only the pre-dated immunization question shows when the
		 * popup opens.
		 */
		public void setFlowAnimation(){
			
			ll_calender_notification.setVisibility(View.GONE);
		}
		
		
		/**
		 * Moves the popup to its second step. The animation is reset before being attached, so it
		 * starts from its beginning even when loaded again.
		 */
		public void popupNextScren(){
			ll_post_notification.setVisibility(View.GONE);
			
			Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_transition_in_left);
			a.reset();
			ll_calender_notification.setVisibility(View.VISIBLE);
			ll_calender_notification.setAnimation(a);
			
			txt_header.setText("Alarm Notification");
		}
		/**
		 * Upserts the PAST_NOTIFICATION setting for the current child; val is 1 for complete and 0
		 * for not complete. As in saveCalendarStatus, an existing row with STATUS "0" keeps 0, any
		 * other row gets 2, and a missing row is inserted with status "0".
		 */
		public void savePastNotificationData(int val){
			
			AdapterClass ac_calendar= new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_MUM_SETTING);
			ac_calendar.Open();
			Cursor cr_calendar = ac_calendar.fetchRecords(new String[]{"_id","STATUS"}, "SETTING_NAME='PAST_NOTIFICATION"+Global.current_BabyOid+"'");
			startManagingCursor(cr_calendar);
			cr_calendar.moveToFirst();
			
			if(cr_calendar.getCount()!=0){
				
				if(cr_calendar.getString(1).toString().equals("0"))
				{
					ac_calendar.updatequery("SETTING_NAME='PAST_NOTIFICATION"+Global.current_BabyOid+"'", 
							new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, 
							new String[]{""+val,"0",""+Global.getDateTime()});

				}
				else
				{
					ac_calendar.updatequery("SETTING_NAME='PAST_NOTIFICATION"+Global.current_BabyOid+"'", 
							new String[]{"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"}, 
							new String[]{""+val,"2",""+Global.getDateTime()});

				}
			}
			else
			{
				ac_calendar.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), 
						new String[]{
						"PAST_NOTIFICATION"+Global.current_BabyOid,
						""+val,
						"0",
						""+Global.getDateTime(),
						""+Global.getDateTime()					
						});


			}		
			
			ac_calendar.close();
		}
		/**
		 * Attaches all popup listeners and sets the time label to the current hour and the
		 * settings panel to hidden; getPopupData, which runs afterwards, may replace both.
		 */
		public void  setPopupOperation(View ll_view)
		{								
			
			btnComplete.setOnClickListener(new View.OnClickListener()
			{  
				public void onClick(View v) {
					LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob_complete_click), Dashboard.this);
					// The save must come before immunizationNotification, because that method
					// reads back the PAST_NOTIFICATION row to choose its branch. The completion
					// date passed is the current timestamp.
					popupNextScren();
					//Store PAST_NOTIFICATION=1 and mark the pre-dated immunizations as completed
					savePastNotificationData(1);			
					immunizationNotification(str_baby_dob,1,Global.getDateTime());				
				}									
			});									

			btnNotComplete.setOnClickListener(new View.OnClickListener()
			{  

				public void onClick(View v) {	
					LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob_notcomplete_click), Dashboard.this);
					// With 0 stored, the setting is not "1", so immunizationNotification runs
					// emptyImmunizationStatus and the empty completion date is not used.
					popupNextScren();
					//Store PAST_NOTIFICATION=0 and reset the immunization status
					savePastNotificationData(0);				
					immunizationNotification(str_baby_dob,0,"");
				}									
			});															


			btnDone.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) {
					LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob_done_click), Dashboard.this);

					// Saving before execute also sets mTotdays, mTimeHr and mTimeMin, which
					// calendarAlarm reads on the background thread; the "" argument is ignored by
					// doInBackground.
					saveCalendarStatus(toggleStatus,""+txtNotificationTime.getText(),""+txtNotificationBefore.getText());

					setupDialog.dismiss();		
					new LongOperation().execute("");
				}
			});
			
			Calendar calendar= Calendar.getInstance(TimeZone.getDefault());
			// The hour is not padded, e.g. 9 gives "9:00"; Integer.parseInt reads it the same way
			// when the label is split later.
			txtNotificationTime.setText(""+calendar.get(Calendar.HOUR_OF_DAY)+":00");
						
			linearCalSet.setVisibility(View.GONE);
					
			// Splits the label on ":" into the picker's starting hour and minute; onCreateDialog
			// maps id 2 to the TimePickerDialog.
			txtNotificationTime.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob_notification_time), Dashboard.this);
					Global.current_selected_control="set_time";
					String[] l_timeSplit= txtNotificationTime.getText().toString().split(":");
					mHour1=Integer.parseInt(l_timeSplit[0].toString());
					mMin1=Integer.parseInt(l_timeSplit[1].toString());
					showDialog(2);
				}
			});
			
			
			// Item 1 is sticky with an empty title and item 2 is "Ok"; only id 2 updates the label
			// in the click handler below.
			ActionItem nextItem   = new ActionItem(1, "");
			ActionItem okItem   = new ActionItem(2, "Ok");
	        
			nextItem.setSticky(true);
			
			final QuickActionNumber quickActionNumber = new QuickActionNumber(this,1);
			quickActionNumber.addActionItem(nextItem);
			quickActionNumber.addActionItem(okItem);
			
			quickActionNumber.setOnActionItemClickListener(new QuickActionNumber.OnActionItemClickListener() {			
				@Override
				public void onItemClick(QuickActionNumber source, int pos, int actionId) 
				{
	
					if(actionId==2){
						// Labels Global.daysSelected with a plural suffix, e.g. 1 gives "1 Day"
						// and 3 gives "3 Days". saveCalendarStatus splits both forms on " Day".
						if(Integer.parseInt(Global.daysSelected)>1){
							txtNotificationBefore.setText(Global.daysSelected + " Days");
						}
						else{
							txtNotificationBefore.setText(Global.daysSelected + " Day");
						}
					}
				}
			});
			
			//on dismiss, show the selected number of days
			quickActionNumber.setOnDismissListener(new QuickActionNumber.OnDismissListener() {			
				@Override
				public void onDismiss() {			      
					// Dismissing the number picker applies the same labelling, so the chosen value
					// shows even without pressing Ok.
					if(Integer.parseInt(Global.daysSelected)>1){
						txtNotificationBefore.setText(Global.daysSelected + " Days");
					}
					else{
						txtNotificationBefore.setText(Global.daysSelected + " Day");
					}

				}
			});	
			
			txtNotificationBefore.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob_notification_before), Dashboard.this);
					quickActionNumber.show(txtNotificationBefore);
				}
			});

		// Keeps toggleStatus in step with the switch; Done saves it, and LongOperation checks it
		// before scheduling alarms.
		toggleCalendar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob_calendar_on_off), Dashboard.this);
				if (toggleCalendar.isChecked()) {

					toggleStatus="1";
					linearCalSet.setVisibility(View.VISIBLE);
				} else {
					toggleStatus="0";
					linearCalSet.setVisibility(View.GONE);
				}

			}
		});
			
		}
		
		
	    /**
	     * Runs on LongOperation's background thread. For each of the current child's schedule rows
	     * with STATUS other than 3, it computes a day offset, schedules an alarm through addEvent,
	     * and upserts an ALARM_MASTER row of type 1 that holds the alarm id. Each row takes the
	     * next id in sequence, so the ids never collide as PendingIntent request codes.
	     */
	    private void calendarAlarm()
	    {
			int mAlarmID=1;
			AdapterClass ac_alarmMaster = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_ALARM_MASTER);
			ac_alarmMaster.Open();
			Cursor cursor_AlarmMaster = ac_alarmMaster.fetchJoins("select IFNULL(MAX(CAST(TO_RANGE AS INTEGER)),1) as 'dm' from ALARM_MASTER");
			cursor_AlarmMaster.moveToFirst();
			startManagingCursor(cursor_AlarmMaster);
			
			if(cursor_AlarmMaster.getCount()!=0)
			{			
				mAlarmID=Integer.parseInt(cursor_AlarmMaster.getString(0));
				// IFNULL returns 1 on an empty table. The maximum is bumped by one so new ids
				// start past the highest TO_RANGE already stored.
				mAlarmID=mAlarmID+1;
			}

			ac_alarmMaster.close();

			
			AdapterClass adaImmu= new AdapterClass(this,DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
			adaImmu.Open();
			// The cursor is read by column position: 0 _id, 1 AGE_RANGE_FROM, 2 AGE_RANGE_TO, 3
			// VACCINE_NAME, 4 VACCINE_DESCRIPTION.
			Cursor l_cursor_immu = adaImmu.fetchRecords(new String[]{"_id","AGE_RANGE_FROM","AGE_RANGE_TO","VACCINE_NAME","VACCINE_DESCRIPTION"}, " STATUS<>3 and CHILD_OID ="+ Global.current_BabyOid);
			l_cursor_immu.moveToFirst();
			startManagingCursor(l_cursor_immu);
			adaImmu.close();
			
			Integer[] alarm_dt= new Integer[l_cursor_immu.getCount()];
			String[] alarm_desc= new String[l_cursor_immu.getCount()];
			String[] alarm_vacc= new String[l_cursor_immu.getCount()];
			
			for(int position=0;position<l_cursor_immu.getCount();position++){
				
				int from_dt,to_dt;
				
				from_dt=Integer.parseInt(l_cursor_immu.getString(1).toString());
				to_dt=Integer.parseInt(l_cursor_immu.getString(2).toString());
				
				// Rows that start on day 1 get minus mTotdays whatever their end day is. Example:
				// mTotdays 3 gives an offset of -3.
				if(from_dt==to_dt && from_dt==1)
					alarm_dt[position]=(0-mTotdays);					
				else if(from_dt==1)
					alarm_dt[position]=(0-mTotdays);		
				else if(from_dt>=mTotdays)
				{
					// Example: from_dt 42 and mTotdays 3 give an offset of 38.
					alarm_dt[position]=from_dt-mTotdays-1;
				}
				else if(from_dt<mTotdays)
				{
					// Ages below mTotdays use the same from_dt-mTotdays-1, so the alert still
					// comes before the due date. Example: mTotdays=7, from_dt=3 gives -5.
					alarm_dt[position]=from_dt-mTotdays-1;
				}
				alarm_desc[position]=l_cursor_immu.getString(4).toString();
				alarm_vacc[position]=l_cursor_immu.getString(3).toString();
				
				// The schedule row id becomes the intent's IMMUNIZATION_ID, and mAlarmID becomes
				// both the request code and the ID extra.
				addEvent(l_cursor_immu.getString(0),alarm_dt[position],alarm_desc[position],alarm_vacc[position],mAlarmID);		


				
				AdapterClass ac_alarmMaster1 = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_ALARM_MASTER);
				ac_alarmMaster1.Open();
				// Matches on child, type 1 and schedule row. An existing row with status "0" keeps
				// 0, any other gets 2; both paths set FROM_RANGE and TO_RANGE to the new alarm id.
				Cursor l_cursor = ac_alarmMaster1.fetchRecords(new String[]{"STATUS"}, " STATUS<>3 and ALARM_TYPE=1 and ALARM_TYPE_OID="+l_cursor_immu.getString(0)+" and CHILD_OID="+Global.current_BabyOid);
				startManagingCursor(l_cursor);
				l_cursor.moveToFirst();
				if(l_cursor.getCount()!=0)
				{			
					if(l_cursor.getString(0).toString().equals("0"))
						ac_alarmMaster1.updatequery(" STATUS<>3 and ALARM_TYPE=1 and ALARM_TYPE_OID="+l_cursor_immu.getString(0)+" and CHILD_OID="+Global.current_BabyOid, new String[]{"FROM_RANGE","TO_RANGE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{String.valueOf(mAlarmID),String.valueOf(mAlarmID),"0",Global.getDateTime()});		
					else
						ac_alarmMaster1.updatequery(" STATUS<>3 and  ALARM_TYPE=1 and ALARM_TYPE_OID="+l_cursor_immu.getString(0)+" and CHILD_OID="+Global.current_BabyOid, new String[]{"FROM_RANGE","TO_RANGE","STATUS","LAST_MODIFICATION_TIME"}, new String[]{String.valueOf(mAlarmID),String.valueOf(mAlarmID),"2",Global.getDateTime()});		
						
				}
				else
				{
					// A missing row is inserted with the alarm id twice, as in the update path,
					// using the column order from getColumns_alarm_master.
					ac_alarmMaster1.insertquery(Global.getColumns(DatabaseDetail.getColumns_alarm_master()), 
							new String[]{
							String.valueOf(Global.current_BabyOid),
							""+l_cursor_immu.getString(0),
							""+mAlarmID,
							String.valueOf(mAlarmID),
							"1",
							"0",
							Global.getDateTime(),
							Global.getDateTime(),

							});
				}
				
				ac_alarmMaster1.close();
				
				
				// Advancing the id for every row, even one whose alarm was not set, keeps ids
				// unique within this run.
				mAlarmID=mAlarmID+1;
				l_cursor_immu.moveToNext();
				
			}		
			
			
			
		}
		
		
		
	
		/**
		 * Parses str_baby_dob as dd-MM-yyyy and adds fromday days; Date.setDate rolls overflow or
		 * negative values into neighbouring months, e.g. day 30 plus 5 lands in the next month. On
		 * a parse failure the current date is used as the base. The result is day-month-year, with
		 * the month taken from Date.getMonth, which counts from zero.
		 */
		@SuppressLint("SimpleDateFormat")
		public String getDate(String fromday)
		{ 
			Date days_month = new Date(); 
			
			SimpleDateFormat dd=new SimpleDateFormat ("dd-MM-yyyy");
			
	        try {
				days_month=dd.parse(str_baby_dob);
	        } catch (ParseException e) {
				e.printStackTrace();
			}
	        
			days_month.setDate((days_month.getDate()) + Integer.parseInt(fromday));
			Calendar cd = Calendar.getInstance(TimeZone.getDefault());
			cd.setTime(days_month);
			
			String date=""+days_month.getDate()+"-"+days_month.getMonth()+"-"+cd.get(Calendar.YEAR);
			return date;
		}
		
		
		
		
		
	/**
	 * Builds the alarm moment from getDate's pieces at mTimeHr:mTimeMin:00. Calendar.set takes a
	 * zero-based month, which matches the month getDate returns. The broadcast to
	 * ImmunizationNotification carries a title, a note, the immunization and baby ids and the
	 * alarm id.
	 */
	private void addEvent(String imm_oid,int dt,String vacc_desc,String vacc_name,int pAlarmID)
	{   
	    
		
		//d-M-yyyy, month zero-based
		
		String[] splitter=getDate(""+dt).split("-"); 
		
		Calendar beginTime = Calendar.getInstance(TimeZone.getDefault());
		beginTime.set(Integer.parseInt(splitter[2]), Integer.parseInt(splitter[1]), Integer.parseInt(splitter[0]), mTimeHr,mTimeMin , 0);
		
	    Calendar clonedCal = (Calendar) beginTime.clone();		    

	    clonedCal.add(Calendar.DATE, dt);
		    
	    
	    Intent alarmintent = new Intent(getApplicationContext(), ImmunizationNotification.class);
	    alarmintent.putExtra("title", "MUM Immunization Alert for "+Global.baby_name);
	    alarmintent.putExtra("note",Global.baby_name+" Needs to take "+vacc_name);
	    alarmintent.putExtra("IMMUNIZATION_ID",""+imm_oid);
	    alarmintent.putExtra("BABY_ID",""+Global.current_BabyOid);
	    alarmintent.putExtra("ID", String.valueOf(pAlarmID));
				    	  
	    // FLAG_UPDATE_CURRENT with request code pAlarmID means a later call with the same id
	    // replaces the extras of the pending broadcast, not adds a second one.
	    PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), pAlarmID, alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA );
	    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	    
		Calendar todayDate = Calendar.getInstance(TimeZone.getDefault());
	    Calendar clonedDate = (Calendar) beginTime.clone();	    
		// Only future moments are scheduled, as RTC_WAKEUP alarms on wall-clock time; rows already
		// past their date get no alarm.
		if (beginTime.after(todayDate))
		{
			am.set(AlarmManager.RTC_WAKEUP,clonedDate.getTimeInMillis(),sender); 
		}
		
	  }
	
		/**
		 * Only id 2 creates a dialog: a TimePickerDialog in 12-hour mode, which reports back
		 * through mTimeSetListener; any other id returns null.
		 */
		@Override
		protected Dialog onCreateDialog(int id) {
		    switch (id) {
		    
		    case 2:
		        return new TimePickerDialog(this, mTimeSetListener, mHour1, mMin1, false);
		   
		    }
		    return null;
		}
		
	/**
	 * Adds a leading zero below 10: 7 gives "07" and 12 gives "12". Inputs come from the time
	 * picker, so they are never negative.
	 */
	private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
			
	public String getImeiNumber()
	{
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imeiId = tm.getDeviceId();
		return imeiId;
	}
	    
	
	
	
	
	
	/**
	 * Applies the stored PAST_NOTIFICATION choice to the child's schedule. If no row exists,
	 * nothing happens. A value of "1" updates rows that are already due. Any other value clears
	 * completion through emptyImmunizationStatus.
	 */
	private void immunizationNotification(String dob,int opt,String pCompletionDate)
	{
		AdapterClass ac_calendar= new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_MUM_SETTING);
		ac_calendar.Open();
		Cursor cr_calendar = ac_calendar.fetchRecords(new String[]{"SETTING_VALUE"}, "SETTING_NAME='PAST_NOTIFICATION"+Global.current_BabyOid+"'");
		startManagingCursor(cr_calendar);
		cr_calendar.moveToFirst();
		ac_calendar.close();
		
		int count=cr_calendar.getCount();
		if(count!=0)
		{
			
				if(cr_calendar.getString(0).equals("1"))
				{
					// Unlike getPreviousImmunizationCount, an age of 0 days is treated as 1, so
					// rows starting on day 1 still count on the birth day.
					long days= 1;		
					if(Global.number_of_days!=0)
						days = Global.number_of_days;
					
					AdapterClass ac_immunization = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
					ac_immunization.Open();
					Cursor cr_imm =ac_immunization.fetchJoins("SELECT ISM._id FROM immunization_schedule_master ISM WHERE STATUS<>3 and age_range_from<="+days+" AND CHILD_OID="+Global.current_BabyOid);

					startManagingCursor(cr_imm);
					cr_imm.moveToFirst();			
					count=cr_imm.getCount();
					if(count!=0)
					{
						
						AdapterClass ac_record= new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
						ac_record.Open();
						
						for (int index = 0; index < count; index++)
						{
							boolean flag;
							
							// Both caller values, 0 and 1, take this branch. The updates are tried
							// in turn, each only if the one before returned false, and each sets
							// COMPLETED_STATUS to opt and COMPLETION_DATE to pCompletionDate.
							// Status mapping: 1 becomes 2, 3 stays 3, 2 stays 2, and 0 stays 0.
							if(opt==1 || opt==0)
							{				
							   flag=ac_record.updatequery("_id="+cr_imm.getString(0)+" AND CHILD_OID="+Global.current_BabyOid+" AND STATUS=1", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"2",""+opt,pCompletionDate});
							   if(!flag)
								   flag=ac_record.updatequery("_id="+cr_imm.getString(0)+" AND CHILD_OID="+Global.current_BabyOid+" AND STATUS=3", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"3",""+opt,pCompletionDate});
							   if(!flag)
								   flag=ac_record.updatequery("_id="+cr_imm.getString(0)+" AND CHILD_OID="+Global.current_BabyOid+" AND STATUS=2", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"2",""+opt,pCompletionDate});
							   if(!flag)
								   ac_record.updatequery("_id="+cr_imm.getString(0)+" AND CHILD_OID="+Global.current_BabyOid+" AND STATUS=0", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"0",""+opt,pCompletionDate});
							   
							   
							}
							cr_imm.moveToNext();				
						}
						ac_record.close();						
					}				
					ac_immunization.close();
				
			 }
			else
				emptyImmunizationStatus();
						
		}
	}
	

	/**
	 * Clears COMPLETED_STATUS and COMPLETION_DATE on every schedule row of the current child, not
	 * only the pre-dated ones.
	 */
	public void emptyImmunizationStatus()
	{
			
		AdapterClass ac = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
		ac.Open();
		
		// Every status gets its rows cleared: 0 and 3 keep their status, 1 and 2 become 2.
		ac.updatequery("CHILD_OID="+Global.current_BabyOid+" AND STATUS=0 and CHILD_OID ="+ Global.current_BabyOid, new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"0","0",""});
		
		ac.updatequery("CHILD_OID="+Global.current_BabyOid+" AND STATUS IN (1,2)", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"2","0",""});
		ac.updatequery("CHILD_OID="+Global.current_BabyOid+" AND STATUS=3", new String[]{"STATUS","COMPLETED_STATUS","COMPLETION_DATE"}, new String[]{"3","0",""});
		
		ac.close();

	}
	/**
	 * Runs its body only on the launch that showed the setup popup. It starts MUMBootService by
	 * class name, and any exception there is swallowed so the health tip alarm is still set.
	 */
	public void setAlarmData()
	{
		if(mFirstTime){
        try{
        Intent i = new Intent();
        i.setClassName("com.tt.muma","com.tt.muma.MUMBootService");
        bindService(i, null, Context.BIND_AUTO_CREATE);
		startService(i);
        }	catch(Exception e){}
     
        Intent alarmalert = new Intent(getApplicationContext(), HealthTipReceiver.class);
        alarmalert.putExtra("ID","30911");
        // The fixed request code together with FLAG_UPDATE_CURRENT makes a repeat call replace the
        // existing health tip broadcast, not add another one.
        PendingIntent senderAlert = PendingIntent.getBroadcast(getApplicationContext(), 30911, alarmalert, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA );
        
        // The first broadcast comes one minute after this call, measured on the elapsed-realtime
        // clock, so clock changes do not move it.
        long firstAlert = SystemClock.elapsedRealtime() + 60*1000;
        AlarmManager alarmAlert = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // repeat every 24 to 48 hours
        alarmAlert.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstAlert, (new Random().nextInt((48 - 24) + 1) + 24)*60*60*1000, senderAlert);
        
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.listmenu, menu);

		return true;
	}

	/**
	 * The menu offers AlarmSetting and About_US; true is returned for every item, including any
	 * other id.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.text) {			
			LogWrite.writeLog(getResources().getString(R.string.dashboard_setting), Dashboard.this);
			Intent l_setting= new Intent(getApplicationContext(),AlarmSetting.class);
			startActivity(l_setting);
		} else if (item.getItemId() == R.id.text_about_us) {
			LogWrite.writeLog(getResources().getString(R.string.dashboard_about), Dashboard.this);
			Intent i_aboutus= new Intent(getApplicationContext(),About_US.class);		
			startActivity(i_aboutus);
		}
		return true;
	}

	
	
	private void innerAd()
	{
		new AdWhirl(this);
		AdWhirl.Ads();
	}
	  public void noConnectivity(){
		  
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				    
		      // Setting Dialog Title
		      alertDialog.setTitle("Please check your internet connection for Syncing records with server");
			    
		      // Setting Dialog Message
		      alertDialog.setMessage("Please configure your connectivity settings and re-try");
			    
		      // Setting Exit Button
		      alertDialog.setButton("Exit", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		          }
		      });
			 
		      // Showing Alert Message
		      alertDialog.show(); 
		     
		  }
	
	  private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) { } };
	
	  
	  /**
	   * onPreExecute shows the progress dialog on the UI thread, doInBackground runs calendarAlarm
	   * off it, and onPostExecute dismisses the dialog. With toggleStatus "0" nothing is scheduled
	   * and the dialog closes almost at once.
	   */
	  private class LongOperation extends AsyncTask<String, Void, String> {

	        @Override
	        protected String doInBackground(String... params) {
	        	if(toggleStatus.equals("1"))
	        	{
	        		calendarAlarm();
	        	}
	            
	            return "Executed";
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            progress_dialog.dismiss();
	          
	        }

	        @Override
	        protected void onPreExecute() {
	        	progress_dialog=ProgressDialog.show(Dashboard.this, "Saving ", "Please wait...");
	        }

	        @Override
	        protected void onProgressUpdate(Void... values) {
	       
	        }
	    }
	  
	  
	  
	int[] images_adapter= new int[3];
	int count=0;
	
	/**
	 * Shows the first row of a random fetch of tips whose start age is at or below the child's age
	 * and whose type is '1'. If there is none, a type '0' tip is shown. Tapping the tip loads
	 * every tip ordered by AGE_DAYS_TO into Global.searchResults and opens Health_Details with the
	 * shown tip's oid.
	 */
	private void getHealthTip()
	{
		AdapterClass acHealth  =  new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_HEALTH_TIPS);
		acHealth.Open(); 
		Cursor cr = acHealth.RandomFetch(new String[]{"AGE_DAYS_FROM","AGE_DAYS_TO","TIPS","_id"}, "Age_days_from<="+Global.number_of_days+" AND type='1'","RANDOM()");
		startManagingCursor(cr);
		cr.moveToFirst();
			
		final TextView txthealth=(TextView)findViewById(R.id.txt_dash_healthtip);
		
		if(cr.getCount()!=0){
			
			
		final	String oid=cr.getString(3);
			String strTip=cr.getString(2);
			txthealth.setText(strTip);
			
			txthealth.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<SearchResult> results = new ArrayList<SearchResult>();

					AdapterClass acHealth = new AdapterClass(
							getApplicationContext(),
							DatabaseDetail.TABLE_HEALTH_TIPS);
					acHealth.Open();
					Cursor cr_health = acHealth
							.fetchJoins("SELECT AGE_DAYS_FROM,AGE_DAYS_TO,TIPS,_id  FROM HEALTH_TIPS ORDER BY AGE_DAYS_TO");

					startManagingCursor(cr_health);
					cr_health.moveToFirst();
					int count = cr_health.getCount();

					for (int i = 0; i < count; i++) {

						SearchResult sr1 = new SearchResult();
						sr1.setHealth_Description(cr_health.getString(2));
						sr1.setHealth_Tday(cr_health.getString(1));
						sr1.setHealth_Fday(cr_health.getString(0));
						sr1.setHealth_Id(cr_health.getString(3));

						// Longer tips are cut for the list view. Example: a 90-character tip has
						// its last 10 characters replaced, giving the first 80 plus "...".
						if (cr_health.getString(2).length() > 80) {
							sr1.setHealth_Short(cr_health.getString(2).replace(
									cr_health.getString(2).substring(80,
											cr_health.getString(2).length()),
									"..."));
						} else {
							sr1.setHealth_Short(cr_health.getString(2));
						}
						results.add(sr1);

						cr_health.moveToNext();
					}
					acHealth.close();

					Global.searchResults = results;
							
					LogWrite.writeLog(getResources().getString(R.string.dashboard_health_tip), Dashboard.this);
					
					Intent i_health = new Intent(getApplicationContext(),
							Health_Details.class);
					
					i_health.putExtra("oid", oid);
					startActivity(i_health);
				}
			});
					
			}
		else{
			// The fallback reads its row without checking the count, so it expects at least one
			// type '0' tip to exist.
			cr = acHealth.RandomFetch(new String[]{"AGE_DAYS_FROM","AGE_DAYS_TO","TIPS","_id"}, "type='0'","RANDOM()");
			startManagingCursor(cr);
			cr.moveToFirst();
				
			String strTip=cr.getString(2);
			final String oid=cr.getString(3);
			txthealth.setText(strTip);
			
			txthealth.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<SearchResult> results = new ArrayList<SearchResult>();

					AdapterClass acHealth = new AdapterClass(
							getApplicationContext(),
							DatabaseDetail.TABLE_HEALTH_TIPS);
					acHealth.Open();
					Cursor cr_health = acHealth
							.fetchJoins("SELECT AGE_DAYS_FROM,AGE_DAYS_TO,TIPS,_id FROM health_tips ORDER BY AGE_DAYS_TO");

					startManagingCursor(cr_health);
					cr_health.moveToFirst();
					int count = cr_health.getCount();

					for (int i = 0; i < count; i++) {

						SearchResult sr1 = new SearchResult();
						sr1.setHealth_Description(cr_health.getString(2));
						sr1.setHealth_Tday(cr_health.getString(1));
						sr1.setHealth_Fday(cr_health.getString(0));
						sr1.setHealth_Id(cr_health.getString(3));

						// This branch cuts at 100 characters, not at 80, so a 120-character tip
						// keeps its first 100 characters followed by "...".
						if (cr_health.getString(2).length() > 100) {
							sr1.setHealth_Short(cr_health.getString(2).replace(
									cr_health.getString(2).substring(100,
											cr_health.getString(2).length()),
									"..."));
						} else {
							sr1.setHealth_Short(cr_health.getString(2));
						}
						results.add(sr1);

						cr_health.moveToNext();
					}
					acHealth.close();

					Global.searchResults = results;
					
					Intent i_health = new Intent(getApplicationContext(),
							Health_Details.class);
					
					i_health.putExtra("oid", oid);
					startActivity(i_health);
				}
			});
				
		}
		acHealth.close();
	}
	
	/**
	 * Loads DOB and NAME for Global.current_BabyOid and sets the Global name, date of birth and
	 * age. When no row is found, these Globals keep their previous values.
	 */
	@SuppressLint("SimpleDateFormat")
	private void getNumberOfDays()
	{
		SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
		Date dateObj = new Date();
		Date dateCmp= new Date();

		AdapterClass acChild = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_CHILD_PROFILE);
		acChild.Open();
		Cursor cr=acChild.fetchRecords(new String[]{"DOB","NAME"},"_id="+Global.current_BabyOid );
		startManagingCursor(cr);
		cr.moveToFirst();
		
		if(cr.getCount()!=0)
		{
			Global.baby_name=cr.getString(1);
			 
			try {
				// If parsing fails, dateObj stays at the current time, so the age comes out as 0
				// days.
				dateObj=curFormater.parse(String.valueOf(cr.getString(0)));
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			
			long days= dateCmp.getTime()-dateObj.getTime();
			// milliseconds per day
			long dayInMillis=86400000;
			// Division truncates to whole days. Example: a birth date ten days back at midnight,
			// read at 15:00, gives 10.6 days, stored as 10.
			Global.number_of_days=days/dayInMillis;  
			Global.dob= cr.getString(0);
					
		}
		
		acChild.close();
	}
	
	/**
	 * Shows the child's gallery image marked status_pic '1' from path plus image_name plus ".png",
	 * otherwise the bundled default. inSampleSize 4 decodes the image at a quarter of its width
	 * and height. A failed decode returns null, which leaves the view empty.
	 */
	private void getProflePic(){
		
		
		
		ImageView profile_pic= (ImageView)findViewById(R.id.profile_pic);
		AdapterClass adGallery = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_CHILD_GALLERY);
		adGallery.Open();
		Cursor curpic =adGallery.fetchRecords(new String[]{"image_name","path"},"status_pic='1' and CHILD_OID='"+Global.current_BabyOid+"'");
		startManagingCursor(curpic);
		curpic.moveToFirst();
		
		if(curpic.getCount()!=0)
		{
			String path = curpic.getString(1) + curpic.getString(0) + ".png";
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			Bitmap bm =  BitmapFactory.decodeFile(path, options);
			profile_pic.setImageBitmap(bm);
		}
		else
		{
		profile_pic.setImageResource(R.drawable.profile_pic);
		}
		
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The picture and its border take 30% of the display width and 20% of its height. Example:
		// 720x1280 gives 720-504 = 216 by 1280-1024 = 256.
		int imageWidth= display.getWidth()-(display.getWidth() * 70 / 100);
		int imageHeight= display.getHeight()-(display.getHeight() * 80 / 100);
		
		ImageView pic_border=(ImageView)findViewById(R.id.profile_pic_border);
		profile_pic.getLayoutParams().width  = imageWidth;
		profile_pic.getLayoutParams().height = imageHeight;
		pic_border.getLayoutParams().width  = imageWidth;
		pic_border.getLayoutParams().height = imageHeight;
		
		adGallery.close();
	}
	
	
	/**
	 * Uses Global.baby_name unless it still holds "notset". In that case it shows the first
	 * profile row's name followed by " is", or "Your baby is" when there are no profiles.
	 */
	private void getName(){
		
		TextView baby_name = (TextView) findViewById(R.id.txtName);
		if(!Global.baby_name.equals("notset")){
			baby_name.setText(Global.baby_name);
		}
		else{
			
			AdapterClass l_AC_child = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_CHILD_PROFILE);
			l_AC_child.Open();
			Cursor l_cursor = l_AC_child.fetchRecords(new String[] { "NAME"}, null);
			startManagingCursor(l_cursor);
			l_cursor.moveToFirst();
			if (l_cursor.getCount() != 0) {
				baby_name.setText(l_cursor.getString(0) + " is");
			}
			else
			{
				baby_name.setText("Your baby is");
			}
			
			l_AC_child.close();
		}
	}
		
		/**
		 * baby_count indexes the child currently shown in array_baby_oid, whose rows hold oid,
		 * name and date of birth.
		 */
		int baby_count=0;
		String[][] array_baby_oid;
		
		/**
		 * Builds the child list, then makes both the selector and the picture step to the next
		 * child on each tap. Example: with 3 children at index 2, the next index 3 is out of
		 * range, so it wraps to 0.
		 */
		public void getMultipleChild(){
			
			LogWrite.writeLog(getResources().getString(R.string.dashboard_child_change), Dashboard.this);
			popupMultiple("click");
			
			LinearLayout ll_baby_selector=(LinearLayout)findViewById(R.id.ll_baby_selector);
			ll_baby_selector.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {


					baby_count=baby_count+1;							
					if(baby_count<array_baby_oid.length){							
							Global.current_BabyOid=Integer.parseInt(array_baby_oid[baby_count][0]);
							Global.baby_name=array_baby_oid[baby_count][1];
							str_baby_dob=array_baby_oid[baby_count][2];

					}					
					else{
						// The wrap branch leaves Global.baby_name as it was; getNumberOfDays,
						// called next, reloads it along with the age for the new oid.
						baby_count=0;						
						Global.current_BabyOid=Integer.parseInt(array_baby_oid[baby_count][0]);
						str_baby_dob=array_baby_oid[baby_count][2];
					}
	
					// The health tip is refreshed, for the new child's age, only when there is more
					// than one child to switch between.
					getNumberOfDays();
					if(array_baby_oid.length>1)
						getHealthTip();
					getProflePic();
					getName();
							
					SliderLoad sl= new SliderLoad(Dashboard.this);
					sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));					
				}
			});
			
			LinearLayout ll_baby=(LinearLayout)findViewById(R.id.ll_baby_picture);
			ll_baby.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {					
					
					baby_count=baby_count+1;							
					if(baby_count<array_baby_oid.length){							
							Global.current_BabyOid=Integer.parseInt(array_baby_oid[baby_count][0]);
							Global.baby_name=array_baby_oid[baby_count][1];
							str_baby_dob=array_baby_oid[baby_count][2];

					}					
					else{
						baby_count=0;						
						Global.current_BabyOid=Integer.parseInt(array_baby_oid[baby_count][0]);		
						str_baby_dob=array_baby_oid[baby_count][2];
					}
					
					// Reloads the same data for the new child as the selector's listener does.
					getNumberOfDays();
					if(array_baby_oid.length>1)
						getHealthTip();
					getProflePic();
					getName();					
					
					SliderLoad sl= new SliderLoad(Dashboard.this);
					sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));

				}
			});
		}
		
		/**
		 * Counts all child profiles into Global.no_of_children. Only type "click" rebuilds
		 * array_baby_oid and syncs baby_count with the current child. With more than one child the
		 * picture border gets the dashboard drawable.
		 */
		public void popupMultiple(String type)	
		{						
			AdapterClass ac = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_CHILD_PROFILE);
			ac.Open();
			Cursor cr = ac.fetchRecords(new String[]{"_id","NAME","DOB"}, null);
			startManagingCursor(cr);
			cr.moveToFirst();
			
			int count= cr.getCount();
			Global.no_of_children=count;
			if(type.equals("click"))
			if(count!=0){
	
				array_baby_oid= new String[count][3];
				for (int index = 0; index < count; index++)
				{					
					array_baby_oid[index][0]=cr.getString(0);
					array_baby_oid[index][1]=cr.getString(1);
					array_baby_oid[index][2]=cr.getString(2);
					// The next tap moves on from the child shown now.
					if(cr.getInt(0)==Global.current_BabyOid)
						baby_count=index;

					cr.moveToNext();
				}
				
				// The current child's date of birth is the default for the popup's immunization
				// update.
				str_baby_dob=Global.dob;
				
			}
				
			if(count>1){
				ImageView pic_border=(ImageView)findViewById(R.id.profile_pic_border);
				pic_border.setBackgroundResource(R.drawable.profile_pic_border_dashboard);
			}
			ac.close();			
		}
	
		public void setArrowAnimation(){
			
			images_adapter[0] = R.drawable.arrow1;
			images_adapter[1] = R.drawable.arrow2;	
			images_adapter[2] = R.drawable.arrow3;	
			
			final ImageView imgArrows=(ImageView)findViewById(R.id.img_arrow1);
			
			new CountDownTimer(5000, 100) {

					     public void onTick(long millisUntilFinished) {
					    	 
					    	 if(count>=0 && count<=2){
					    		 imgArrows.setImageResource(images_adapter[count]);
					    	 }
					    	 else {
					    	 count=3;
					    	 }
					    	 count--;
					     }

					     public void onFinish() {
					     }
					  }.start();
		}
		
		
		@Override
		protected void onRestart() {
			super.onRestart();
			ActivityAnimation act_anim= new ActivityAnimation(this);
			act_anim.setActivityTransitionOnRestart();
			
			// Alarms stay off unless the popup is switched on again; the popup itself reopens only
			// if FIRST_TIME is "1".
			toggleStatus="0";
			getSettingPopup();
			getMultipleChild();
			getNumberOfDays();

			getProflePic();
			getName();
			// Runs after getNumberOfDays so the tip matches the age just recomputed.
			getHealthTip();
			SliderLoad sl= new SliderLoad(this);
			sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));
			// The "" type only recounts the children and updates the border, leaving
			// array_baby_oid and baby_count as getMultipleChild set them.
			popupMultiple("");
		}
}
