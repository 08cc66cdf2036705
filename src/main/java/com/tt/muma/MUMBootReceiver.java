/*
 * Rebuilds this app's scheduled alarms when the device finishes booting, since AlarmManager alarms
 * are cleared on reboot. onReceive runs three steps on the same context. First, medication
 * reminders are read from the database and set for each day of a period and each enabled morning,
 * noon or night slot. Second, immunization reminders are set once per child and vaccine, at a day
 * offset from the birth date and at the child's notification time. Third, a repeating sync
 * broadcast is started. The notification time and days-before fields are shared state:
 * getMumSetting fills them for each child and addEvent reads them, so a child's values must be
 * loaded before that child's alarm is built.
 */
package com.tt.muma;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MUMBootReceiver extends BroadcastReceiver {
	static final String LOGGING_TAG = "MUM BOOTRECEIVER";

	int interval_reminder=5;
	String[] timeArr;
	/**
	 * Days before the start of an age range at which an immunization alert fires; getMumSetting
	 * overwrites it for each child and falls back to 1.
	 */
	int mNotif_before=1;
	/**
	 * Hour and minute of day for immunization alerts; getMumSetting overwrites both for each child
	 * before addEvent reads them, falling back to 9:00 when the child has no setting.
	 */
	int mNotif_hr=10;
	int mNotif_min=0;
	String mADOP_ID = "0";	
	/**
	 * Morning, noon and night times of the medication row being processed; setNotification
	 * overwrites all six from the query for each row.
	 */
	int m_hour_morning=10;
	int m_minute_morning=0;
	int m_hour_noon=14;
	int m_minute_noon=0;
	int m_hour_night=21;
	int m_minute_night=0;

	//Others
	Context mContext;
	String[][] baby_details;
	int mNotif_id;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Kept in a field because every helper below reads the context from here rather than
		// taking it as a parameter; getImeiNumber needs it set first.
		mContext=context;

		// Let the app reset the alarms on bootup.
		if(intent.getAction().compareTo(Intent.ACTION_BOOT_COMPLETED)==0){
			// None of the three steps reads a result from another, so their order does not change
			// which alarms are set.
			setNotification();
			immunizationAlerts();
			callSyncService();
		}
	}



	/**
	 * Schedule sync service
	 */
	private void callSyncService(){			
		// The sync broadcast goes to ServiceLog; the FILENAME extra is Global.IMEI_NO turned into
		// a string by concatenation, so a null value arrives as the text null.
		Intent alarmintent = new Intent(mContext,ServiceLog.class);
		alarmintent.putExtra("FILENAME",""+Global.IMEI_NO);	
		// The fixed request code 30909 with FLAG_UPDATE_CURRENT makes each boot reuse the same
		// pending intent and update its extras, and setRepeating with an equal pending intent
		// replaces the earlier schedule rather than adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 30909, 
				alarmintent, Intent.FILL_IN_DATA |  PendingIntent.FLAG_UPDATE_CURRENT );

		// ELAPSED_REALTIME counts from boot and, unlike the RTC_WAKEUP alarms below, does not wake
		// the device; starting at the current elapsed time makes the first sync due at once, then
		// every Global.sync_interval milliseconds.
		long firstTime = SystemClock.elapsedRealtime();
		AlarmManager amn = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

		amn.setRepeating(AlarmManager.ELAPSED_REALTIME, firstTime,
				Global.sync_interval, sender);
	}
	
	
	
	/**
	 * Reads the device id from TelephonyManager; it relies on mContext, which is only set in
	 * onReceive.
	 */
	public String getImeiNumber()
	{
		final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		final String imeiId = tm.getDeviceId();

		return imeiId;
	}
	

	private void setNotification() {		
		
		// The adapter stays open for the whole loop and is closed only after every row has been
		// handled.
		AdapterClass ac_medication = new AdapterClass(mContext,DatabaseDetail.TABLE_MEDICATION_MASTER);
		ac_medication.Open();
		
		// Access Database
		ArrayList<ArrayList<Object>> cr_medication_alt = ac_medication.getAllRowsAsArrays("select MM._id, MM.MORNING, MM.NOON, MM.NIGHT, MM.PERIOD_FROM, MM.PERIOD_TO, MM.NAME," +
				" (select Distinct CP.NAME From CHILD_PROFILE CP where CP._id=MM.CHILD_OID) as 'Child_NAME', IM.NAME as 'im_name', IM.CREATION_TIME, IM._ID, " +
				" (select AM.FROM_RANGE from ALARM_MASTER AM  where AM.STATUS<>3 and AM.ALARM_TYPE=2 and AM.ALARM_TYPE_OID=MM._id and AM.CHILD_OID=MM.CHILD_OID ) as 'FROM_RANGE', " +
				" (select AM1.TO_RANGE from ALARM_MASTER AM1 where AM1.STATUS<>3 and AM1.ALARM_TYPE=2 and AM1.ALARM_TYPE_OID=MM._id and AM1.CHILD_OID=MM.CHILD_OID ) as 'TO_RANGE'," +
				" ifnull((select MS1.SETTING_VALUE from MUM_SETTING MS1  where MS1.SETTING_NAME= (cast(MM._id as text)||'_alarm_morning') ),'10:00') as 'MORNING1', " +
				" ifnull((select MS2.SETTING_VALUE from MUM_SETTING MS2  where MS2.SETTING_NAME= (cast(MM._id as text)||'_alarm_noon') ),'14:00') as 'NOON1', " +
				" ifnull((select MS3.SETTING_VALUE from MUM_SETTING MS3  where MS3.SETTING_NAME= (cast(MM._id as text)||'_alarm_night') ),'21:30') as 'NIGHT1', " +
				" MM.CHILD_OID from MEDICATION_MASTER MM "+
				" INNER JOIN ILLNESS_MASTER IM ON (IM._ID=MM.ILL_OID) "+
				" where MM.period_from >=  '\"'||cast(strftime('%d', date('now')) AS INT)||'-'||cast(strftime('%m', date('now')) AS INT)||'-'||strftime('%Y', date('now'))||'\"'");

		// Column positions in each row: 0 medication id, 1 to 3 the morning, noon and night flags,
		// 4 and 5 the period start and end as day-month-year text, 6 medicine name, 7 child name,
		// 8 illness name, 9 illness creation time, 10 illness id, 11 and 12 the alarm id range, 13
		// to 15 the slot times as HH:MM, 16 child id. Slot times fall back to 10:00, 14:00 and
		// 21:30 when no per-medication setting exists.
		ArrayList<Object> row;
		for(int index_j=0; index_j < cr_medication_alt.size();index_j++){			
				
			row = cr_medication_alt.get(index_j);
			// FROM_RANGE of this medication's ALARM_MASTER entry is the first request code; the
			// loop increments it once for each enabled slot on each day.
			int mAlarmID=Integer.parseInt(row.get(11).toString()); 			

			// Each time is HH:MM, so index 0 is the hour and index 1 the minute; for example,
			// 21:30 gives 21 and 30.
			String[] l_morning_split=row.get(13).toString().split(":");
			String[] l_noon_split=row.get(14).toString().split(":");
			String[] l_night_split=row.get(15).toString().split(":");

			m_hour_morning=Integer.parseInt(l_morning_split[0]);
			m_minute_morning=Integer.parseInt(l_morning_split[1]);

			m_hour_noon=Integer.parseInt(l_noon_split[0]);
			m_minute_noon=Integer.parseInt(l_noon_split[1]);

			m_hour_night=Integer.parseInt(l_night_split[0]);
			m_minute_night=Integer.parseInt(l_night_split[1]);
			
			Calendar calendarMorning = Calendar.getInstance(TimeZone.getDefault());
			Calendar calendarNoon = Calendar.getInstance(TimeZone.getDefault());
			Calendar calendarNight = Calendar.getInstance(TimeZone.getDefault());
			Calendar calendar2 = Calendar.getInstance(TimeZone.getDefault());
			Calendar calendarCurrent = Calendar.getInstance(TimeZone.getDefault());

			// Period dates are day-month-year split on '-', so index 2 is the year, 1 the month
			// and 0 the day; the month is lowered by one below because Calendar months count from
			// zero.
			String[] splitFrom=row.get(4).toString().split("-");
			String[] splitTo=row.get(5).toString().split("-");


			// A slot's calendar is moved to the first day only when its flag is 1; otherwise it
			// keeps the current time and is never read, since the alarm code below checks the same
			// flag. Seconds and milliseconds keep the current clock values, because this set
			// overload leaves them unchanged.
			if(row.get(1).toString().equals("1")){
				calendarMorning.set(Integer.parseInt(splitFrom[2]), Integer.parseInt(splitFrom[1])-1,
						Integer.parseInt(splitFrom[0]),m_hour_morning, m_minute_morning);
			}
			if(row.get(2).toString().equals("1")){
				calendarNoon.set(Integer.parseInt(splitFrom[2]), Integer.parseInt(splitFrom[1])-1,
						Integer.parseInt(splitFrom[0]),m_hour_noon, m_minute_noon);
			}

			if(row.get(3).toString().equals("1")){
				calendarNight.set(Integer.parseInt(splitFrom[2]), Integer.parseInt(splitFrom[1])-1,
						Integer.parseInt(splitFrom[0]), m_hour_night, m_minute_night);
			}
			
			
			
			// Last day of the period; the three-argument set keeps the current time of day.
			calendar2.set(Integer.parseInt(splitTo[2]), Integer.parseInt(splitTo[1])-1, Integer.parseInt(splitTo[0])); 

			// The first day at the same time of day as calendar2, whichever times are checked.
			Calendar calendar1 = (Calendar) calendar2.clone();
			calendar1.set(Integer.parseInt(splitFrom[2]), Integer.parseInt(splitFrom[1])-1, Integer.parseInt(splitFrom[0]));
			long milliseconds1 = calendar1.getTimeInMillis();
			long milliseconds2 = calendar2.getTimeInMillis();
			// A span that crosses a daylight-saving change is an hour off a whole number of days,
			// and the rounding below absorbs it; for example, 4 days minus one hour still rounds
			// to 4.
			long diff = milliseconds2 - milliseconds1;
			long dayInMillis = 1000 * 60 * 60 * 24L;
			// Whole days between the first and the last day; for a 1-to-5 range it is 4, and the
			// loop below runs 5 times because it includes the end day.
			long diffDays = Math.round(diff / (double) dayInMillis);

			// If the end date is before the start, diffDays is negative and no alarm is set for
			// the row.
			for(int index_i=0;index_i<=diffDays;index_i++){
			
				// One intent per day is shared by that day's slots, which differ only in request
				// code and fire time; GroupsCheckAlarmReceiver gets the medicine, illness and
				// child ids as strings.
				Intent alarmintent = new Intent(mContext,GroupsCheckAlarmReceiver.class);
				alarmintent.putExtra("title","MUM Medication Alert");
				alarmintent.putExtra("note",row.get(7).toString() + " Needs to take " + row.get(6).toString());
				alarmintent.putExtra("ID", row.get(0).toString());	
				alarmintent.putExtra("ILL_OID", row.get(10).toString());
				alarmintent.putExtra("ILL_DATE", row.get(9).toString());
				alarmintent.putExtra("ILL_NAME", row.get(8).toString());
				alarmintent.putExtra("BABY_OID", row.get(16).toString());
				
				if(row.get(1).toString().equals("1"))
				{
					// The counter advances even when the time has passed and no alarm is set, so a
					// given day and slot always maps to the same code. With FROM_RANGE 100 and
					// morning and night enabled, day 0 uses 100 and 101, and day 1 uses 102 and
					// 103.
					int requestCode = mAlarmID++;
		
					// FLAG_UPDATE_CURRENT lets a later boot reuse the pending intent for the same
					// code and refresh its extras, and setting an alarm with it replaces the
					// earlier one rather than adding another.
					PendingIntent sender1 = PendingIntent.getBroadcast(mContext, requestCode, 
							alarmintent, Intent.FILL_IN_DATA |  PendingIntent.FLAG_UPDATE_CURRENT );
		
					AlarmManager am1 = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

					Calendar clonedMorningCal = (Calendar) calendarMorning.clone();
					
					clonedMorningCal.add(Calendar.DATE,index_i);
					
					// Only times at or after now are set; before() is false for an equal time, so
					// a reminder due this instant is kept.
					if(!clonedMorningCal.before(calendarCurrent)){
						am1.set(AlarmManager.RTC_WAKEUP,clonedMorningCal.getTimeInMillis(), sender1);
					}
					
				}

				if(row.get(2).toString().equals("1"))
				{
					int requestCode = mAlarmID++;
					PendingIntent sender1 = PendingIntent.getBroadcast(mContext, requestCode, 
							alarmintent, Intent.FILL_IN_DATA |  PendingIntent.FLAG_UPDATE_CURRENT );
					AlarmManager am1 = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

					Calendar clonedNoonCal = (Calendar) calendarNoon.clone();	
					clonedNoonCal.add(Calendar.DATE,index_i);
					
					if(!clonedNoonCal.before(calendarCurrent)){
						am1.set(AlarmManager.RTC_WAKEUP, clonedNoonCal .getTimeInMillis(), sender1);					
					}
					
					
				}

				if(row.get(3).toString().equals("1"))
				{
					int requestCode = mAlarmID++;
					PendingIntent sender1 = PendingIntent.getBroadcast(mContext, requestCode, 
							alarmintent, Intent.FILL_IN_DATA |  PendingIntent.FLAG_UPDATE_CURRENT );
					AlarmManager am1 = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

					Calendar clonedNightCal = (Calendar) calendarNight.clone();	
					clonedNightCal.add(Calendar.DATE,index_i);
					
					if(!clonedNightCal.before(calendarCurrent)){
						am1.set(AlarmManager.RTC_WAKEUP,  clonedNightCal.getTimeInMillis(), sender1);					
					}
				}
			}
		}
		ac_medication.close();
	}
	



	/**
	 * Load the notification time and days-before settings for a child
	 * 
	 */
	private void getMumSetting(String pBabyOID) {
		
		// Both settings are keyed by a name followed by the child id, such as NOTIFICATION_TIME7
		// and NOTIFICATION_BEFORE7 for child 7, and only the first matching row is used. The first
		// query uses LIKE, which in SQLite matches ASCII letters regardless of case.
		AdapterClass ac_calendar = new AdapterClass(mContext,DatabaseDetail.TABLE_MUM_SETTING);
		ac_calendar.Open();
		
		// Access Database		
		ArrayList<ArrayList<Object>> cr_calendar = ac_calendar.getAllRowsAsArrays("SELECT SETTING_VALUE,SETTING_NAME FROM MUM_SETTING WHERE SETTING_NAME LIKE 'NOTIFICATION_TIME"+ pBabyOID +"'");
		if (cr_calendar.size() != 0) {
			ArrayList<Object> row = cr_calendar.get(0);
			// The time is stored as HH:MM; when no row exists it falls back to 9:00, not the
			// field's initial 10:00.
			String[] Notif_time = row.get(0).toString().split(":");
			mNotif_hr=Integer.parseInt(Notif_time[0]);
			mNotif_min=Integer.parseInt(Notif_time[1]);
		}else{
			mNotif_hr=9;
			mNotif_min=0;
		}
		
		cr_calendar = ac_calendar.getAllRowsAsArrays("SELECT SETTING_VALUE,SETTING_NAME FROM MUM_SETTING WHERE SETTING_NAME='NOTIFICATION_BEFORE"+ pBabyOID +"'");
		if (cr_calendar.size() != 0) {
			ArrayList<Object> row = cr_calendar.get(0);
			// Days-before is a whole number; when no row exists it is 1.
			mNotif_before=Integer.parseInt(row.get(0).toString());
		} else {
			mNotif_before=1;	
		}
		ac_calendar.close();
	}


	
	public void immunizationAlerts(){
		AdapterClass adaImmu = new AdapterClass(mContext, DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
		adaImmu.Open();
		
		ArrayList<ArrayList<Object>> cr_immunization = adaImmu.getAllRowsAsArrays("Select IMS._id, IMS.AGE_RANGE_FROM, IMS.AGE_RANGE_TO, IMS.VACCINE_NAME, IMS.VACCINE_DESCRIPTION, " +
				" AM.FROM_RANGE, " +
				" CP.NAME, CP.DOB ,CP._id "+
				"FROM IMMUNIZATION_SCHEDULE_MASTER IMS " +
				" inner join ALARM_MASTER AM ON(IMS._id=AM.ALARM_TYPE_OID) "+
				" inner join CHILD_PROFILE CP ON(AM.CHILD_OID=CP._id) " +
				" where AM.ALARM_TYPE= 1 and AM.STATUS<>3 " +
				" and IMS.STATUS<>3 ");
		
		
		
		// Column positions: 0 schedule id, 1 and 2 the age range in days, 3 vaccine name, 4
		// description, 5 alarm FROM_RANGE, 6 child name, 7 birth date as day-month-year, 8 child
		// id. Rows whose alarm or schedule has STATUS 3 are left out.
		String alarm_desc[];
		String alarm_vacc[];
		int alarm_dt[];
		int count=cr_immunization.size();
		alarm_dt= new int[count];
		alarm_desc= new String[count];
		alarm_vacc= new String[count];

		// Closing here works because every row is already copied into the list; getMumSetting
		// opens its own adapter on each pass.
		adaImmu.close();
		for(int index_j=0; index_j < cr_immunization.size();index_j++){
			ArrayList<Object> row = cr_immunization.get(index_j);
			int from_dt=Integer.parseInt(row.get(1).toString());
			int to_dt=Integer.parseInt(row.get(2).toString());
			// Must run before the alert day is computed and before addEvent, which read the
			// notification hour, minute and days-before from fields this call sets.
			getMumSetting(row.get(8).toString());

			// A range of exactly day 1 alerts on the birth date itself; the general rule would
			// give 1 - 1 - 1 = -1 with the default of one day before.
			if(from_dt==to_dt && from_dt==1){
				alarm_dt[index_j]=0;

			}else{			  
				// From day 1 on, the alert comes mNotif_before days early plus one more day; for
				// example, from 42 with 1 day before gives 40.
				if(from_dt>=1){
					alarm_dt[index_j]=from_dt-mNotif_before-1;
				 				
					
				}else{
				  // Ranges starting at 0 or below alert at the midpoint. The division is integer
				  // division, so 0 to 15 gives 7 before Math.round sees it.
				  alarm_dt[index_j]=(Math.round((to_dt-from_dt) / 2)+from_dt); 
				}			
			}
			  
			alarm_desc[index_j]=row.get(4).toString();
			alarm_vacc[index_j]=row.get(3).toString();
			// The alarm's FROM_RANGE serves as the request code, so each vaccine alert keeps one
			// pending intent across boots.
			int mAlarmID=Integer.parseInt(row.get(5).toString());
			addEvent(row.get(0).toString(),alarm_dt[index_j],alarm_desc[index_j],alarm_vacc[index_j],mAlarmID, row.get(6).toString(),row.get(7).toString(),row.get(8).toString());
		}

	}




	/**
	 * Builds the alert time as the birth date plus dt days, at the child's notification hour and
	 * minute with zero seconds, and sets a one-shot wakeup alarm only if that time is still ahead.
	 * Calendar.add rolls over months and years; for example, day 20 of a 31-day month plus 15 days
	 * gives day 4 of the next month.
	 */
	private void addEvent(String imm_oid, int dt, String vacc_desc, String vacc_name, int pAlarmID, String baby_name, String DOB,String baby_oid) {

		String dateTemp = DOB;
		String[] splitter = dateTemp.split("-");
		
		ContentValues values = new ContentValues();
		Calendar beginTime = Calendar.getInstance(TimeZone.getDefault());

		beginTime.set(Integer.parseInt(splitter[2]), Integer.parseInt(splitter[1])-1, Integer.parseInt(splitter[0]));
		beginTime.add(Calendar.DATE,dt);		
		beginTime.set(beginTime.get(Calendar.YEAR), beginTime.get(Calendar.MONTH), beginTime.get(Calendar.DAY_OF_MONTH),mNotif_hr, mNotif_min, 0);
		
		//Create one time only alarm for Immunization
		Intent alarmintent = new Intent(mContext,ImmunizationNotification.class);
		alarmintent.putExtra("title","MUM Immunization Alert for "+baby_name);
		alarmintent.putExtra("note",baby_name + " Needs to take " + vacc_name);		
		// Ids are sent as strings for ImmunizationNotification to read back.
		alarmintent.putExtra("IMMUNIZATION_ID",String.valueOf(imm_oid));
		alarmintent.putExtra("BABY_ID",String.valueOf(baby_oid));
		alarmintent.putExtra("ID",  String.valueOf(pAlarmID));
		PendingIntent sender = PendingIntent.getBroadcast(mContext, pAlarmID, 
				alarmintent, Intent.FILL_IN_DATA |  PendingIntent.FLAG_UPDATE_CURRENT );		
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);		
		Calendar todayDate = Calendar.getInstance(TimeZone.getDefault());
		Calendar clonedDate = (Calendar) beginTime.clone();
		
		// Only strictly later times are set; a time that has passed or equals now is dropped, so
		// alerts for ages already reached are not raised after a boot.
		if(beginTime.after(todayDate)){
			am.set(AlarmManager.RTC_WAKEUP,clonedDate.getTimeInMillis(), sender);
		}
		
	}

}
