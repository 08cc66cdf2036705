/*
 * Runs a form that adds or edits one immunization schedule row for the child in
 * Global.current_BabyOid. onCreate binds views and fills today's dates. When the launching intent
 * has extras, it switches to edit mode and loads the row named by IMM_OID. Age ranges appear as
 * dates but are stored as day offsets from Global.dob: getDurationDate plus one on save, and
 * getDate turns them back into dates. After a save or delete, getChildRecord reads the child
 * profile and reminder settings and, when reminders are enabled, cancels this immunization's old
 * alarms and schedules a new one. The three date pickers share one listener and are told apart by
 * Global.current_selected_control.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Edit mode needs the intent extras, and reminders need a child profile row for
 * Global.current_BabyOid; the row is written before reminders are touched.
 */
public class Immunization_Add extends Activity{
	
	TextView txt_date_from,txt_date_to,txt_header,txt_immunization_date;
	EditText edt_name,edt_description,edt_category,edt_disease,edtRemarks;
	Spinner spn_type;
	boolean mCalendarUpdate = false;
	/**
	 * Set by getCalendarSettings and read by getChildRecord to decide whether alarms are cancelled
	 * or scheduled at all.
	 */
	boolean calendarSetFlag = false;
	boolean mCheckCalendar = false;
	/**
	 * Days-before value from the NOTIFICATION_BEFORE setting, subtracted from the start date in
	 * getDate(fromday, pDOB), so the alarm fires that many days early.
	 */
	Integer mTotdays = 0;
	/**
	 * Reminder hour and minute start at 10:30 and are replaced by getCalendarSettings whenever the
	 * child has settings.
	 */
	Integer mTimeHr = 10;
	Integer mTimeMin = 30;
	/**
	 * Child DOB from the profile row; addEvent uses it as the base date for the alarm.
	 */
	String mDOB = "";
	String mBabyName,mBabyOID;
	/**
	 * Id returned by the insert in saveData; calendarAlarm uses it in add mode because str_imm_oid
	 * only holds the edited row's id.
	 */
	long newImmOID = 0 ;
	LinearLayout ll_immunization_date,ll_remarks;
	CheckBox chkStatus;
	
	/**
	 * Spinner items; VACCINE_TYPE stores the chosen item's text, and getData picks the item back
	 * by exact string match.
	 */
	String []array_type = {"ORAL INTAKE","INJECTION/JAB"};
	
	/**
	 * True only in edit mode; chooses between update and insert in saveData and calendarAlarm, and
	 * between cancelling and keeping alarms in getChildRecord.
	 */
	boolean bool_update = false ;
	String str_imm_oid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.immunization_add);
		
		ActivityAnimation act_anim=new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();
		LogWrite.writeLog(getResources().getString(R.string.immunization_add_load), Immunization_Add.this);
		
		// getExtras returns null when the intent carries no extras, so the getString call below
		// throws and the catch takes the add path.
		Bundle bundle_extra = getIntent().getExtras();
		
		// Views must be bound before setData and getData write into them, and setData runs first
		// so that getData can overwrite its default dates in edit mode.
		setDeclaration();
		setData();
		
		try{
			str_imm_oid = bundle_extra.getString("IMM_OID");
			// Edit mode starts whenever extras exist, even without an IMM_OID key, because
			// getString then returns null without throwing.
			bool_update = true;
			getData();
			txt_header.setText("Edit Immunization");
		}catch(Exception e){
			// Add mode seeds all three pickers with today and hides the completion date and
			// remarks until the status box is checked.
			setDate();
			ll_immunization_date.setVisibility(View.GONE);
			ll_remarks.setVisibility(View.GONE);
		}

        SliderLoad sl=new SliderLoad(Immunization_Add.this);
        sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));
        
        
		// Hides the keyboard of every text field when the spinner is touched; returning false
		// leaves the touch to the spinner, so it still opens.
		spn_type.setOnTouchListener(new TextView.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				InputMethodManager imm = (InputMethodManager)getSystemService(
	    			      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_category.getWindowToken(), 0);	
				imm.hideSoftInputFromWindow(edt_description.getWindowToken(), 0);	
				imm.hideSoftInputFromWindow(edt_disease.getWindowToken(), 0);	
				imm.hideSoftInputFromWindow(edt_name.getWindowToken(), 0);
				 
				return false;
				
			}
		});
		
		Button btn_save = (Button)findViewById(R.id.btn_imm_add_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				LogWrite.writeLog(getResources().getString(R.string.immunization_add_save), Immunization_Add.this);
				
				// validation stops at the first bad field; nothing is written unless every check
				// passes.
				if(validation()){
					try {
						saveData();
					} catch (Exception e) {
						e.printStackTrace();
						// The row is written before the reminder is set: say so and close, so
						// that a second save adds no copy.
						Toast.makeText(Immunization_Add.this, Global.reminder_failed, Toast.LENGTH_LONG).show();
						finish();
					}
				 }
			}
		});
		// Delete appears only in edit mode, where str_imm_oid names an existing row.
		final Button btn_delete = (Button)findViewById( R.id.btn_imm_delete);
		
		if( bool_update ){
			btn_delete.setVisibility( View.VISIBLE );
			btn_delete.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					LogWrite.writeLog(getResources().getString(R.string.immunization_view_cancel), Immunization_Add.this);
					
					alertConfirmation(str_imm_oid,"" + edt_name.getText());
				}
			});
		}else{
			btn_delete.setVisibility(View.GONE );
		}


		txt_date_from.setOnClickListener(new TextView.OnClickListener() {
			
			public void onClick(View v) {

				LogWrite.writeLog(getResources().getString(R.string.immunization_add_date), Immunization_Add.this);

				InputMethodManager imm = (InputMethodManager)getSystemService(
	    			      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_category.getWindowToken(), 0);	
				imm.hideSoftInputFromWindow(edt_description.getWindowToken(), 0);	
				imm.hideSoftInputFromWindow(edt_disease.getWindowToken(), 0);	
				imm.hideSoftInputFromWindow(edt_name.getWindowToken(), 0);
				
				// The picker listener reads this value when a date is confirmed, so it must be set
				// before the dialog can report back.
				Global.current_selected_control = "imm_add_date_from";
				showDialog(0);
			}
		});

		txt_date_to.setOnClickListener(new TextView.OnClickListener() {
				
				public void onClick(View v) {

					
					LogWrite.writeLog(getResources().getString(R.string.immunization_add_date), Immunization_Add.this);

					InputMethodManager imm = (InputMethodManager)getSystemService(
		    			      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt_category.getWindowToken(), 0);	
					imm.hideSoftInputFromWindow(edt_description.getWindowToken(), 0);	
					imm.hideSoftInputFromWindow(edt_disease.getWindowToken(), 0);	
					imm.hideSoftInputFromWindow(edt_name.getWindowToken(), 0);
					
					Global.current_selected_control = "imm_add_date_to";
					showDialog(1);
				}
		});
		
		// Completion date and remarks show only while the status box is checked; saveData stores
		// the box as COMPLETED_STATUS "1" or "0".
		chkStatus.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(chkStatus.isChecked()==true){
					ll_immunization_date.setVisibility(View.VISIBLE);
					ll_remarks.setVisibility(View.VISIBLE);
				}else{
					ll_immunization_date.setVisibility(View.GONE);
					ll_remarks.setVisibility(View.GONE);
				}
			
			}
		});
		txt_immunization_date.setOnClickListener(new TextView.OnClickListener() {
			 public void onClick(View view){
				 
				 // The control name is set after showDialog, which still works because onDateSet
				 // runs only later, when the user confirms a date.
				 showDialog(2);
				 Global.current_selected_control = "imm_immunization_date";
			 }
		});
	}
	/**
	 * On Yes, the row is marked deleted, then getChildRecord(true) cancels this immunization's
	 * alarms without scheduling new ones; any error from the reminder step is printed and the
	 * activity still closes.
	 */
	public void alertConfirmation(final String im_oid,final String im_name){
		AlertDialog.Builder alert = new AlertDialog.Builder( Immunization_Add.this );
		alert.setMessage(Global.delete_immunization);
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				LogWrite.writeLog(getResources().getString(R.string.immunization_view_cancel), Immunization_Add.this);
				
				deleteImmunization(im_oid);
				try {
					getChildRecord(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				LogWrite.writeLog(getResources().getString(R.string.immunization_view_cancel), Immunization_Add.this);
				
			}
		});
		alert.show();
	}
	
	public void deleteImmunization(String im_oid){
		
		AdapterClass ac_delete = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
		ac_delete.Open();
		// Marks the row with STATUS 3 instead of removing it; getData's query skips STATUS 3 rows,
		// so the row can no longer be opened for editing.
		ac_delete.updatequery("_id=" + im_oid + " AND child_oid=" + Global.current_BabyOid , new String[]{"STATUS"},new String[]{"3"});
		ac_delete.close();
		
	}
    @SuppressLint("NewApi")
	@Override
    protected Dialog onCreateDialog(int id) {
        // Ids 0, 1 and 2 are the from, to and completion pickers, each seeded from its own year,
        // month and day fields. Activity.showDialog builds each managed dialog once and reuses it,
        // so these seeds apply only on first show.
        Dialog dialog = null;
        switch (id) {
        
        case 0:
                dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                break;
        case 1  :
                dialog = new DatePickerDialog(this, mDateSetListener, mYear1, mMonth1, mDay1);
                break;
        case 2  :
            dialog = new DatePickerDialog(this, mDateSetListener, mYear2, mMonth2, mDay2);
            break;
        }
        return dialog;
    }

    private void setDate()
    {
        // Calendar months are 0-based, as DatePickerDialog expects.
        final Calendar cd = Calendar.getInstance(TimeZone.getDefault());
        
        mYear = cd.get(Calendar.YEAR);
        mMonth = cd.get(Calendar.MONTH);
        mDay = cd.get(Calendar.DAY_OF_MONTH);
        
        
        mYear1 = cd.get(Calendar.YEAR);
        mMonth1 = cd.get(Calendar.MONTH);
        mDay1 = cd.get(Calendar.DAY_OF_MONTH);
        mYear2 = cd.get(Calendar.YEAR);
        mMonth2 = cd.get(Calendar.MONTH);
        mDay2 = cd.get(Calendar.DAY_OF_MONTH);
    }
    int mYear,mDay,mMonth,mYear1,mDay1,mMonth1,mYear2,mDay2,mMonth2 ;
    /**
     * One listener serves all three pickers. It stores the picked date in mYear, mMonth and mDay
     * with the month made 1-based, so monthOfYear 2 becomes 3, builds day-month-year text and
     * writes it to the field named by Global.current_selected_control.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	
                mYear = year;
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;

                if(Global.current_selected_control.equals("imm_add_date_from")){
                   
                	txt_date_from.setText(Global.getDateWord(mDay + "-" + mMonth + "-" + mYear));
                	
                }else if(Global.current_selected_control.equals("imm_add_date_to")){
                	
                	txt_date_to.setText(Global.getDateWord(mDay + "-" + mMonth + "-" + mYear));
                }
                else if(Global.current_selected_control.equals("imm_immunization_date")){

                	txt_immunization_date.setText(Global.getDateWord(mDay + "-" + mMonth + "-" + mYear));
                }
                
            }
        };
    /**
     * Binds every view field; onCreate's listeners and setData depend on these being set first.
     */
    public void setDeclaration(){
    	txt_date_to = (TextView)findViewById(R.id.txt_imm_add_to);
    	txt_date_from = (TextView)findViewById(R.id.txt_imm_add_from);
    	edt_name = (EditText)findViewById(R.id.edt_ill_add_name);
    	edt_category = (EditText)findViewById(R.id.edt_ill_add_category);
    	edt_description = (EditText)findViewById(R.id.edt_ill_add_description);
    	spn_type = (Spinner)findViewById(R.id.spn_imm_add_type);
    	edt_disease =  (EditText)findViewById(R.id.edt_imm_add_disease);
    	ll_immunization_date = (LinearLayout)findViewById(R.id.ll_immunization_date);
    	ll_remarks = (LinearLayout)findViewById(R.id.ll_remarks);
    	txt_immunization_date = (TextView)findViewById(R.id.txt_immunization_date);
    	chkStatus = (CheckBox)findViewById(R.id.chk_status);
    	edtRemarks = (EditText)findViewById(R.id.edt_remarks);
		txt_header = (TextView)findViewById(R.id.main_header);
		
		final RelativeLayout rel = (RelativeLayout)findViewById(R.id.add_imm_main_layout);
		// Touches on the background hide the keyboard; returning false lets the touch carry on to
		// child views.
		rel.setOnTouchListener(new RelativeLayout.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				 InputMethodManager imm = (InputMethodManager)getSystemService(
		    				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);
				return false;
			}
		});
		
		final LinearLayout linearLayout1 = (LinearLayout)findViewById(R.id.ll_main_container);
		linearLayout1.setOnTouchListener(new LinearLayout.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				 InputMethodManager imm = (InputMethodManager)getSystemService(
		    				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);
				return false;
			}
		});
    	
    }
    
    public void saveData() throws Exception{
    	
    	AdapterClass acInsert = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
    	acInsert.Open();
    	
    	// "1" when the status box is checked, else "0"; written to COMPLETED_STATUS, which getData
    	// reads to restore the box.
    	String completion_status = "";
    	
		if(chkStatus.isChecked()==true){
			completion_status = "1" ; 
    	}else{
    		completion_status = "0";
    	}
		
		// The edit path tries up to three updates, each limited by the row's current STATUS. The
		// && makes the STATUS=1 update run only if the STATUS=0 one returns false, and the
		// STATUS=2 update runs only if both return false. A STATUS=0 row keeps STATUS 0, while
		// STATUS 1 and 2 rows are written with STATUS 2. Age ranges are stored as day offset plus
		// one: a date 10 days after DOB gives 10 + 1, evaluated before the string join, so "11".
		if( bool_update ){
			
				if( ! acInsert.updatequery( "status=0 and _id=" + str_imm_oid + " AND child_oid=" + Global.current_BabyOid , new String[] { 	"AGE_RANGE_FROM","AGE_RANGE_TO","DISEASE",
							"VACCINE_NAME","VACCINE_DESCRIPTION","VACCINE_TYPE","LAST_MODIFICATION_TIME","CATEGORY","STATUS","COMPLETION_DATE","REMARKS","COMPLETED_STATUS"}, 
			    		new String[] {	getDurationDate(txt_date_from.getText().toString())+1 + "",
										getDurationDate(txt_date_to.getText().toString())+1 + "",
										edt_disease.getText() + "",
										edt_name.getText() + "",
										edt_description.getText() + "",
										spn_type.getSelectedItem() + "",
										Global.getDateTime() + "",
										edt_category.getText() + "",
										"0",
										Global.getDateNumber(txt_immunization_date.getText().toString()) + " " + Global.getFullTime()
										,edtRemarks.getText().toString(),completion_status} ) && ! acInsert.updatequery( "status=1 and _id=" + str_imm_oid + " AND child_oid=" + Global.current_BabyOid , new String[] { 	"AGE_RANGE_FROM","AGE_RANGE_TO","DISEASE",
								"VACCINE_NAME","VACCINE_DESCRIPTION","VACCINE_TYPE","LAST_MODIFICATION_TIME","CATEGORY","STATUS","COMPLETION_DATE","REMARKS","COMPLETED_STATUS"}, 
				    		new String[] {	getDurationDate(txt_date_from.getText().toString())+1 + "",
											getDurationDate(txt_date_to.getText().toString())+1 + "",
											edt_disease.getText() + "",
											edt_name.getText() + "",
											edt_description.getText() + "",
											spn_type.getSelectedItem() + "",
											Global.getDateTime() + "",
											edt_category.getText() + "",
											"2",
											Global.getDateNumber(txt_immunization_date.getText().toString()) + " " + Global.getFullTime(),
											edtRemarks.getText().toString(),completion_status} ) ){
					
					acInsert.updatequery( "status=2 and _id=" + str_imm_oid + " AND child_oid=" + Global.current_BabyOid , new String[] { 	"AGE_RANGE_FROM","AGE_RANGE_TO","DISEASE",
											"VACCINE_NAME","VACCINE_DESCRIPTION","VACCINE_TYPE","LAST_MODIFICATION_TIME","CATEGORY","STATUS","COMPLETION_DATE","REMARKS","COMPLETED_STATUS"}, 
											
									    		new String[] {	getDurationDate(txt_date_from.getText().toString())+1 + "",
																getDurationDate(txt_date_to.getText().toString())+1 + "",
																edt_disease.getText() + "",
																edt_name.getText() + "",
																edt_description.getText() + "",
																spn_type.getSelectedItem() + "",
																Global.getDateTime() + "",
																edt_category.getText() + "",
																"2",
																Global.getDateNumber(txt_immunization_date.getText().toString()) + " " + Global.getFullTime(),
																edtRemarks.getText().toString(),completion_status} );
				}
		} else {
    		
			// Values are positional, so their order must match the column list that
			// Global.getColumns returns for this table.
			newImmOID = acInsert.insertquery(	Global.getColumns( DatabaseDetail.getColumns_immunization_schedule_master() ), new String[]{ 	getDurationDate(txt_date_from.getText().toString())+1 + "",
																								getDurationDate(txt_date_to.getText().toString())+1 + "",
																								edt_disease.getText() + "",
																								edt_name.getText() + "",
																								edt_description.getText() + "",
																								"",
																								spn_type.getSelectedItem() + "",
																								Global.getDateTime() + "",
																								Global.getDateTime() + "",
																								edt_category.getText() + "",
																								"0",
																								Global.current_BabyOid + "",
																								Global.getDateNumber(txt_immunization_date.getText().toString()) + " " + Global.getFullTime(),
																								edtRemarks.getText().toString(),completion_status});
			// The new id is kept as text as well; getChildRecord branches on bool_update, which
			// stays false here.
			str_imm_oid = newImmOID + "";
    	}
    	// The adapter is closed before the reminder step. Exceptions from getChildRecord propagate
    	// to the save button's catch, and finish below is then skipped.
    	acInsert.close();
    	getChildRecord(false);
    	finish();
    }
    
    /*
     * Clears the alarms of the given immunization while saving / editing the immunization events
     */
    private void deleteImmunizationAlarm(String pImmOID)
    {
    	// Cancels each alarm this immunization has in ALARM_MASTER. Every row is rebuilt as a
    	// PendingIntent with FROM_RANGE as request code and the same receiver, matching what
    	// addEvent registered with the same alarm id. Intent matching ignores extras, so the bare
    	// intent still finds it. mBabyOID must already be set by getChildRecord.
    	AdapterClass l_acAlarmMaster = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_ALARM_MASTER);
		l_acAlarmMaster.Open();
		Cursor l_cursorAlarm = l_acAlarmMaster.fetchRecords(new String[]{"FROM_RANGE","TO_RANGE"},"ALARM_TYPE=1 and ALARM_TYPE_OID=" + pImmOID + " and CHILD_OID=" + mBabyOID);
		startManagingCursor(l_cursorAlarm);
		l_cursorAlarm.moveToFirst();
		if(l_cursorAlarm.getCount()!=0){
			
			int l_rangeFrom;
			
			for(int index=0;index<l_cursorAlarm.getCount();index++)
			{
				// FROM_RANGE holds the alarm id that addEvent used as the request code.
				l_rangeFrom = Integer.parseInt(l_cursorAlarm.getString(0));
				
				Intent alarmintent = new Intent(getApplicationContext(), ImmunizationNotification.class);	
				PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), l_rangeFrom,alarmintent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
				AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
				am.cancel(sender);
				sender.cancel();
				l_cursorAlarm.moveToNext();
			}
		}
		l_acAlarmMaster.close();
    }
    
    private void calendarAlarm() {
    	// Chooses a new alarm id, schedules the alarm, then records the id in ALARM_MASTER as both
    	// FROM_RANGE and TO_RANGE. That keeps the next MAX(TO_RANGE)+1 unused and lets
    	// deleteImmunizationAlarm find the request code later.
    	AdapterClass ac_alarmMaster = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_ALARM_MASTER);
		ac_alarmMaster.Open();
		
		
		// IFNULL makes an empty table give 1. The id is the highest TO_RANGE plus one, so a
		// maximum of 7 gives 8, a maximum of 1 gives 2, and an empty table gives 2.
		Cursor cursor_AlarmMaster = ac_alarmMaster.fetchJoins(  "select IFNULL(MAX(CAST(TO_RANGE AS INTEGER)),1) as 'dm' from ALARM_MASTER");
		int mAlarmID;
		
		cursor_AlarmMaster.moveToFirst();
		startManagingCursor(cursor_AlarmMaster);
		
		if(cursor_AlarmMaster.getCount()!=0)
		{
			mAlarmID = Integer.parseInt(cursor_AlarmMaster.getString(0)+"");
			mAlarmID+=1;
		}
		else
		{
			mAlarmID = 1;
		}
		ac_alarmMaster.close();
		
		// In add mode, str_imm_oid and newImmOID hold the same value after saveData; the branch
		// picks the field that is set in each mode.
		if( bool_update )
			addEvent( str_imm_oid + "", mTotdays, edt_description.getText() + "", edt_name.getText() + "",mAlarmID);
		else
			addEvent( newImmOID + "", mTotdays, edt_description.getText() + "", edt_name.getText() + "",mAlarmID);

		AdapterClass ac_alarmMaster1 = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_ALARM_MASTER);
		ac_alarmMaster1.Open();
		
		if(bool_update){
			// Same fallback chain as saveData: STATUS 0 rows keep 0, STATUS 1 and 2 rows become 2,
			// and each later update runs only when the one before returns false.
			if( ! ac_alarmMaster1.updatequery("STATUS=0 and ALARM_TYPE=1 and ALARM_TYPE_OID=" + str_imm_oid + " and CHILD_OID=" + mBabyOID, new String[] {"FROM_RANGE","TO_RANGE","STATUS","LAST_MODIFICATION_TIME"},new String[]{mAlarmID + "",mAlarmID + "","0",Global.getDateTime()}) &&
					! ac_alarmMaster1.updatequery("STATUS=1 and ALARM_TYPE=1 and ALARM_TYPE_OID=" + str_imm_oid + " and CHILD_OID=" + mBabyOID, new String[] {"FROM_RANGE","TO_RANGE","STATUS","LAST_MODIFICATION_TIME"},new String[]{mAlarmID + "",mAlarmID + "","2",Global.getDateTime()}) ){
				
				ac_alarmMaster1.updatequery("STATUS=2 and ALARM_TYPE=1 and ALARM_TYPE_OID=" + str_imm_oid + " and CHILD_OID=" + mBabyOID, new String[] {"FROM_RANGE","TO_RANGE","STATUS","LAST_MODIFICATION_TIME"},new String[]{mAlarmID + "",mAlarmID + "","2",Global.getDateTime()});
			}
		} else {
			// Positional insert; the order must follow Global.getColumns for the alarm table, with
			// the alarm id placed in both range columns.
			ac_alarmMaster1.insertquery(Global.getColumns(DatabaseDetail.getColumns_alarm_master()), new String[]{mBabyOID+"",newImmOID+"",mAlarmID + "",mAlarmID + "","1","0",Global.getSQLDateTime(),Global.getSQLDateTime()});
		}
		ac_alarmMaster1.close();
    }

    public void setData(){
    	
        // Raw ArrayAdapter over array_type; the selected item's text is what saveData stores as
        // VACCINE_TYPE.
        ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, array_type);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_type.setAdapter(adapter2);
		
    	// Defaults to today for all three date fields; in edit mode getData replaces them
    	// afterwards.
    	txt_date_from.setText(Global.getDateWord(Global.getDate()));
		txt_date_to.setText(Global.getDateWord(Global.getDate()));
		txt_immunization_date.setText(Global.getDateWord(Global.getDate()));
    }
    
    /**
     * Checks fields in order and stops at the first failure, setting its error and focus. Text
     * fields fail when empty or when they contain a double quote. The from date fails when it is
     * before DOB, giving a negative day offset, and the to date fails when it is earlier than the
     * from date.
     */
    private boolean validation(){
		if(edt_name.getText().length()==0 || edt_name.getText().toString().contains("\""))
		{
			edt_name.setError("Enter a valid Vaccine Name");
			edt_name.requestFocus();
			return false;
		}else if(edt_category.getText().length()==0 || edt_category.getText().toString().contains("\""))
		{
			edt_category.setError("Enter a valid Category");
			edt_category.requestFocus();
			return false;
		}else if(edt_description.getText().length()==0 || edt_description.getText().toString().contains("\""))
		{
			edt_description.setError("Enter a valid Description");
			edt_description.requestFocus();
			return false;
		}else if(edt_disease.getText().length()==0 || edt_disease.getText().toString().contains("\""))
		{
			edt_disease.setError("Enter a valid Disease");
			edt_disease.requestFocus();
			return false;
		}else if(getDurationDate(txt_date_from.getText().toString())<0)
		{
			txt_date_from.setError("Should not be less than DOB");
			txt_date_from.requestFocus();
			// Clears a stale error on the other date so that only the failing field is flagged.
			txt_date_to.setError(null);
			return false;
		}else if(getDurationDate(txt_date_from.getText().toString())>getDurationDate(txt_date_to.getText().toString()))
		{
			txt_date_to.setError("Should not be less than DOB");
			txt_date_to.requestFocus();
			txt_date_from.setError(null);
			return false;
		}
			
		return true;
	}
    
    /**
     * Returns whole days from Global.dob to the given date, rounded. For example,
     * DOB 01-01-2020 and 11-01-2020 give 10. If parsing fails, the Date stays at "now", so the
     * result is not meaningful.
     */
    @SuppressLint("SimpleDateFormat")
	public long getDurationDate(String date_word)
    {
    	// Both Global.dob and the text returned by Global.getDateNumber must be in day-month-year
    	// form with dashes to parse.
    	SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
    	
    	Date dateObj = new Date();
    	Date dateCmp = new Date();
    	try
    	{
    	    dateObj = curFormater.parse(Global.dob+"");
    	    dateCmp = curFormater.parse(Global.getDateNumber(date_word));
    	} catch (ParseException e)
    	{
    		e.printStackTrace();
    	}catch (java.text.ParseException e) {
			e.printStackTrace();
		}
    	// Subtracting two millisecond times and dividing by 86,400,000 turns the difference into
    	// days, rounded, so a clock change's hour in between doesn't lose a day.
    	long days = dateCmp.getTime() - dateObj.getTime();
    	  // One day is 86,400,000 ms.
    	  long dayInMillis = 24*60*60*1000;
    	return Math.round((double) days / dayInMillis);
    	
    }
    
    /*
     * Checks the calendar and time settings
     */
    public void getCalendarSettings(String pBabyOID)throws Exception
    {
    	AdapterClass acSetting = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_MUM_SETTING);
    	acSetting.Open();
    	
    	// One query reads the child's time, days-before and calendar status settings. The status
    	// row is kept only when its value is '1', and rows are ordered time, then days-before,
    	// then status (ORDER_COL 9). GROUP_CONCAT joins the values with commas, so the split below
    	// relies on that order.
    	Cursor crInterval = acSetting.fetchJoins("SELECT GROUP_CONCAT(A.SETTING_VALUE) AS 'ALL_SET_VALUE', GROUP_CONCAT(A.SETTING_NAME) AS 'ALL_SET_NAME' FROM (SELECT SETTING_VALUE,SETTING_NAME,CASE  WHEN SETTING_NAME = 'NOTIFICATION_TIME"+ pBabyOID +"' THEN 1 WHEN SETTING_NAME = 'NOTIFICATION_BEFORE"+ pBabyOID +"' THEN 2 ELSE 9 END AS 'ORDER_COL' FROM MUM_SETTING WHERE SETTING_NAME IN('NOTIFICATION_TIME"+pBabyOID+"','NOTIFICATION_BEFORE"+pBabyOID+"','CALENDAR_UPDATE_STATUS" +pBabyOID+ "') AND  CASE WHEN SETTING_NAME = 'CALENDAR_UPDATE_STATUS"+ pBabyOID +"' THEN CASE WHEN SETTING_VALUE = '1' THEN 1=1"+
				"\t\t\t\t\t\t\t\t\t\t\t\t\t\t ELSE 1=0"+
				"\t\t\t\t\t\t\t\t\t\t\t\t\t\t END "+
				"\t   ELSE 1=1 END  ORDER BY ORDER_COL) A");
		
		crInterval.moveToFirst();
		startManagingCursor(crInterval);
		acSetting.close();
		
		// The aggregate always gives one row; its values are null when the child has no settings.
		if(crInterval.getCount()!=0 && !crInterval.isNull(0))
		{
			calendarSetFlag = true;
			String[] splitValue = crInterval.getString(0).toString().split(",");
			String[] splitTime = splitValue[0].toString().split(":");
			
			// With the status row filtered out only two values remain, so for example "9:15,2"
			// turns reminders off, while "9:15,2,1" keeps them on. The time and days are parsed
			// either way.
			if(splitValue.length<=2)
					calendarSetFlag = false;
			
			// NOTIFICATION_TIME must be hour:minute text; otherwise parseInt or the index throws,
			// and the error propagates to the caller.
			mTimeHr = Integer.parseInt(splitTime[0].toString());
			mTimeMin = Integer.parseInt(splitTime[1].toString());
			mTotdays = Integer.parseInt(splitValue[1].toString());
		}
		else
		{
			calendarSetFlag = false;
		}
    }
    
    private void getChildRecord(boolean delClick)throws Exception 
    {
 		
 		// Loads the current child's id, DOB and name into mBabyOID, mDOB and mBabyName, which the
 		// alarm methods read. With no profile row, no alarms are touched.
 		AdapterClass acBirth = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_CHILD_PROFILE);
 		
 		acBirth.Open();
 		
 		Cursor cr = acBirth.fetchRecords(new String[]{"_id","DOB","NAME"},"_id='"+ Global.current_BabyOid + "'");
 		
 		startManagingCursor(cr);
 		
 		cr.moveToFirst();
 		if(cr.getCount()!=0)
 		{	
 			mDOB = cr.getString(1)+"";
 			mBabyName = cr.getString(2)+"";
 			mBabyOID = cr.getString(0) +"";
 			
 			// Throws on malformed settings; both callers catch it.
 			getCalendarSettings(mBabyOID);
 			if(calendarSetFlag)
 			{
					// Old alarms are cancelled only in edit mode, before any new one is scheduled,
					// so a reschedule doesn't leave the previous alarm pending.
					if(bool_update)
						deleteImmunizationAlarm(str_imm_oid);
					
					// delClick is true on delete, where only the cancel is wanted.
					if( !delClick)
						calendarAlarm();
			}
 		}
    }
	
    public void getData() {
		
		AdapterClass acInsert = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
    	acInsert.Open();
    	
    	// Fetches the edited row for the current child, skipping STATUS 3 rows, which
    	// deleteImmunization writes. Column positions 0 to 10 are used by index below.
    	Cursor cr = acInsert.fetchJoins("select ISM.age_range_from, ISM.age_range_to, ISM.disease, ISM.vaccine_name, ISM.vaccine_description, "
    			+ "ISM.vaccine_type, ISM.category, ISM._id , ISM.COMPLETION_DATE, ISM.REMARKS, ISM.COMPLETED_STATUS FROM immunization_schedule_master ISM WHERE "
    			+ "ISM.CHILD_OID='" + Global.current_BabyOid+"' AND ISM.STATUS <> 3  AND ISM._id="+ str_imm_oid );
    	
    	startManagingCursor(cr);
		cr.moveToFirst();
    	
		if(cr.getCount()!=0) {

    		// Stored age offsets become d-Mon-yyyy text through getDate. setUpdateDate parses that
    		// text to seed the from and to pickers with 0-based months.
    		setUpdateDate(getDate(cr.getString(0)), 0);
    		setUpdateDate(getDate(cr.getString(1)), 1);
    		txt_date_from.setText(getDate(cr.getString(0)) );
			txt_date_to.setText(getDate(cr.getString(1)));
			edt_name.setText(cr.getString(3));
			edt_disease.setText(cr.getString(2));
			edt_description.setText(cr.getString(4));
			edt_category.setText(cr.getString(6));
			
			if(cr.getString(10).equals("1")){
				ll_immunization_date.setVisibility(View.VISIBLE);
				ll_remarks.setVisibility(View.VISIBLE);
				chkStatus.setChecked(true);
				
				// COMPLETION_DATE is date, space, time, as saveData writes it; only the date part
				// is used.
				String[] l_split_space = cr.getString(8).split("\\s");
				
				final String []l_dateSplit = l_split_space[0].split("-");
				
				// The completion date may be stored as yyyy-MM-dd or dd-MM-yyyy
				if( l_dateSplit[0].length() == 4 ) {
					
					mDay2 = Integer.parseInt(l_dateSplit[2]);
				    // Months are made 0-based for the picker; the displayed text adds the one
				    // back.
				    mMonth2 = Integer.parseInt(l_dateSplit[1]) - 1;
				    mYear2 = Integer.parseInt(l_dateSplit[0]);
				    
				}else {
					
					mDay2 = Integer.parseInt(l_dateSplit[0]);
				    mMonth2 = Integer.parseInt(l_dateSplit[1]) - 1;
				    mYear2 = Integer.parseInt(l_dateSplit[2]);
				
				}
				
				txt_immunization_date.setText(Global.getDateWord(mDay2 + "-" + (mMonth2+1) + "-" + mYear2));
				edtRemarks.setText(cr.getString(9));
				
				
			}else{
				
				// An unfinished row seeds the completion picker with today, so checking the box
				// later starts from the current date.
				final Calendar cd = Calendar.getInstance(TimeZone.getDefault());
		        
		        mYear2 = cd.get(Calendar.YEAR);
		        mMonth2 = cd.get(Calendar.MONTH);
		        mDay2 = cd.get(Calendar.DAY_OF_MONTH);
		        txt_immunization_date.setText(Global.getDateWord(mDay2 + "-" + (mMonth2+1) + "-" + mYear2));
				
				ll_immunization_date.setVisibility(View.GONE);
				ll_remarks.setVisibility(View.GONE);
				chkStatus.setChecked(false);
			}
			
			
			// No match leaves the spinner on its first item.
			for(int i=0; i < array_type.length; i++) {
				
				if(array_type[i].equals( cr.getString(5) )) spn_type.setSelection(i);
			}
		}
		
		acInsert.close();
		
	}
    
    /**
     * Expects the d-Mon-yyyy text from getDate: day and year come from the dash parts, and the
     * month comes from Global.getMonthNumber, minus one for the 0-based picker. A type of 0 seeds
     * the from picker, and any other value seeds the to picker.
     */
    public void setUpdateDate(final String date, final int type) {
    	
    	final String []l_dateSplit = date.split("-");
    	
    	if(type == 0) {
    		
    		mDay = Integer.parseInt(l_dateSplit[0]);
        	mMonth = Global.getMonthNumber(date) - 1;
        	mYear = Integer.parseInt(l_dateSplit[2]);
    		  
    	} else {
    		
    		mDay1 = Integer.parseInt(l_dateSplit[0]);
        	mMonth1 = Global.getMonthNumber(date) - 1;
        	mYear1 = Integer.parseInt(l_dateSplit[2]);
    	}
    }
    
    
    
    @SuppressLint("SimpleDateFormat")
	public String getDate(final String fromday){
    	Date days_month = new Date();
    	final SimpleDateFormat dd = new SimpleDateFormat ("dd-MM-yyyy");
    	
        try {
			days_month = dd.parse(Global.dob);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
    	
    	days_month.setDate(days_month.getDate()+(Integer.parseInt(fromday) - 1));
    	
    	String month = "";
    	
    	switch(days_month.getMonth())
    	{
    		case 0: 
    				month = "Jan"; break;
    		case 1: 
    				month = "Feb"; break;
    		case 2: 
    				month = "Mar"; break;
    		case 3: 
    				month = "Apr"; break;
    		case 4: 
    				month = "May"; break;
    		case 5: 
    				month = "Jun"; break;
    		case 6: 
    				month = "Jul"; break;
    		case 7: 
    				month = "Aug"; break;
    		case 8: 
    				month = "Sep"; break;
    		case 9: 
    				month = "Oct"; break;
    		case 10: 
    				month = "Nov"; break;
    		case 11: 
    				month = "Dec"; break;
    	}
    	
    	Calendar cd = Calendar.getInstance();
		cd.setTime(days_month);

    	// Gives day, short month name and year, for example "11-Jan-" followed by the year.
    	return days_month.getDate()+"-"+month+"-"+cd.get(Calendar.YEAR);
    }
    
    @SuppressLint("SimpleDateFormat")
	public String getDate(final String fromday, final String pDOB){
    	
    	Date days_month = new Date();
    	final SimpleDateFormat dd = new SimpleDateFormat ("dd-MM-yyyy");
    	
        try {
			days_month = dd.parse(pDOB);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
    	final int lDays  = Integer.parseInt(fromday)-1;
    	  
    	days_month.setDate(days_month.getDate()+lDays-mTotdays);
    	
    	Calendar cd = Calendar.getInstance();
		cd.setTime(days_month);
		
    	return days_month.getDate()+"-"+days_month.getMonth()+"-"+cd.get(Calendar.YEAR);
    }
        
    /**
     * Schedules one broadcast to ImmunizationNotification at mTimeHr:mTimeMin on the reminder day,
     * which is the from date moved back mTotdays days. pAlarmID is the request code, so
     * deleteImmunizationAlarm can cancel the alarm later.
     */
    private void addEvent(final String imm_oid, final int dt, final String vacc_desc,
							final String vacc_name, final int pAlarmID) {
		
    	// Recomputes the offset from the from field with the same +1 as saveData; splitter holds
    	// day, 0-based month and year.
    	final String[] splitter = getDate(getDurationDate(txt_date_from
				.getText().toString())
				+ 1 + "",mDOB).split("-");
		
		final Calendar beginTime = Calendar.getInstance(TimeZone.getDefault());
		beginTime.set(Integer.parseInt(splitter[2]),Integer.parseInt(splitter[1]), Integer.parseInt(splitter[0]));
		// Keeps the date just set and replaces the time of day with the configured reminder time,
		// with seconds at zero.
		beginTime.set(beginTime.get(Calendar.YEAR),beginTime.get(Calendar.MONTH),
				beginTime.get(Calendar.DAY_OF_MONTH), mTimeHr, mTimeMin, 0);
		
		final Intent alarmintent = new Intent(getApplicationContext(),ImmunizationNotification.class);
		
		alarmintent.putExtra("title", "MUM Immunization Alert for " + mBabyName);
		alarmintent.putExtra("note", mBabyName + " Needs to take "
				+ vacc_name);
		alarmintent.putExtra("IMMUNIZATION_ID", imm_oid + "");
		alarmintent.putExtra("BABY_ID", mBabyOID + "");
		alarmintent.putExtra("ID",pAlarmID+"");
		
		// FLAG_UPDATE_CURRENT replaces the extras of any pending intent that already matches this
		// request code.
		PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 
							 pAlarmID,alarmintent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		
		Calendar todayDate= Calendar.getInstance();
		Calendar clonedDate= (Calendar)beginTime.clone();
		
		// Reminder times already past get no alarm, though calendarAlarm still records the id in
		// ALARM_MASTER.
		if(beginTime.after(todayDate))
			am.set(AlarmManager.RTC_WAKEUP, clonedDate.getTimeInMillis(), sender);
	}
}//end class
