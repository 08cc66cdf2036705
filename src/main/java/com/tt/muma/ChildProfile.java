/*
 * Shows, creates and edits one child's birth record (gender, date and time of birth, weight,
 * height, head size, blood group and name) in CHILD_PROFILE through AdapterClass. onCreate binds
 * the views, fills default values, then lets getData load the row for Global.current_BabyOid: a
 * found row makes the form read-only with an Edit button, and a missing row opens it for a new
 * entry. Save validates the form, then inserts or updates the row. An insert also seeds calendar
 * settings, a growth-status birth row and the child's immunization schedule, and each saved path
 * finishes and opens the mother screen. State is shared through static fields of Global, such as
 * the current child id, the picture id and the selected control. The profile picture is imported
 * from the gallery, written to external storage, recorded in CHILD_GALLERY and passed to the media
 * scanner.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ChildProfile extends Activity implements MediaScannerConnectionClient{

	/**
	 * Holds the popup returned by Popup.showPopup in getPopupCam, so that its option handlers can
	 * dismiss it.
	 */
	Dialog dialog;
	/**
	 * The latest picker dialog from custom_picker for weight, height or head size; each click on
	 * those fields builds a new one.
	 */
	AlertDialog.Builder custom_alert;
	/**
	 * mTxtviewName shows the name read-only while mEdt_name is hidden; enableControls and
	 * disableControls swap the two.
	 */
	TextView txt_child_gender, mTxt_DOB, mTxt_time, mTxt_weight, mTxt_height, mTxt_head, mTxtviewName;
	ImageView img_gender;
	Button lBtn_Cancel;
	/**
	 * Temporary picture name used by copyImage: built with a ".png" suffix for the file, stripped
	 * before it goes to SaveImage, then set to null.
	 */
	String img_id ; 
	/**
	 * Full path of the last image written by copyImage; onMediaScannerConnected reads it, so it
	 * must be set before startScan runs.
	 */
	String SCAN_PATH ;
	/**
	 * Current media scanner connection; startScan disconnects any earlier one before replacing it.
	 */
	private MediaScannerConnection conn; 
	/**
	 * mYear, mMonth and mDay seed the date picker and mHour and mMin the first time picker; dialog
	 * id 2 reads mHour1 and mMin1.
	 */
	int mDay, mHour, mHour1, mMin, mMin1, mMonth, mYear;
	/**
	 * When true, enableControls calls deletePic for the picture id it settles on. The Cancel
	 * handler sets it true and the Edit handler sets it false.
	 */
	Boolean msetNewProfilePicID = 	false;
	/** Identifies Enable Controls are Called For What Operation ('NEW' - New Recoed Added, 'ADD_NEW' - When A New Child Record is Added, 'EDIT' - Edit Record) */
	String mEnableControlsFor = "NEW";
	/** Variable Holds Before Edit DOB, Compared on Save */
	String mDOBBefore = "";
	/** String to Handle The Child Name Value */
	String mChildName = "";
	/** Whether an Existing Record is Being Updated */
	boolean update = false;
	/**
	 * Save sets these three flags together: all true after an insert, and after an update
	 * according to whether the date of birth changed and to toggleStatus.
	 */
	boolean mUpdateDOBCal = false;
	boolean mCalendarUpdate = false;
	boolean calendarSetFlag = false;
	boolean txtDOBClick = false;
	Integer mTotdays= 0;
	Integer mTimeHr = 10;
	Integer mTimeMin = 30;
	EditText mEdt_name;
	Spinner mSpn_bg;
	/**
	 * gender follows the gender image toggle, while mGender keeps the value loaded by getData, so
	 * that Save can tell the gender was changed.
	 */
	String gender = "Male", mGender = "Male";
	ToggleButton toggleCalendar = null;
	TextView txtNotificationTime = null, lbl_past_notification = null, txt_past_notification = null, txt_header = null, txtNotificationBefore = null;
	LinearLayout linearCalSet = null; 
	Button btnComplete = null, btnNotComplete = null, btnDone = null;
	/**
	 * Save compares this with "0" when the date of birth is unchanged; with the start value "1" it
	 * sets the calendar flags.
	 */
	String toggleStatus = "1";
	LinearLayout ll_post_notification = null, ll_calender_notification = null;
	String FILE_TYPE = "image/*";
	/**
	 * getPopup receives a title, the whole and fraction parts of a field's current text, and the
	 * field itself.
	 */
	CustomPicker custom_picker = new CustomPicker(this);
	/**
	 * Becomes true once the user confirms in validationPrimary that the child was born today;
	 * after that the "born today?" prompt is skipped.
	 */
	boolean bool_dob_same = false;
	ImageView pic_border;
	ProgressDialog progress_dialog;

	/**
	 * The setup order matters: setDeclaration must bind the views before setData and getData write
	 * to them, and getData must run before the button visibility check below because it sets
	 * update.
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogWrite.writeLog(getResources().getString(R.string.child_birth_info),this);
		setContentView(R.layout.child_profile);
		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();
		setDeclaration();
		// The picture id starts out equal to the child id. enableControls, run by getData for a
		// new record, may move it ahead, to the id the next inserted child is expected to get.
		Global.current_BabyPicOid=Global.current_BabyOid;
		// Writes the defaults first; getData then overwrites them when a stored row exists for the
		// current child.
		setData();
		getData();
		
		// Loads the picture for the picture id as it stands after getData, which may have moved it
		// through enableControls.
		getProflePic(Global.current_BabyPicOid);

		Button lBtn_Save = (Button) findViewById(R.id.buttonSave);
		lBtn_Cancel = (Button) findViewById(R.id.buttonCancel);
		Button lBtn_Edit = (Button) findViewById(R.id.buttonEdit);
		Button lBtn_mom = (Button) findViewById(R.id.btn_child_mom);
		Button lBtn_doc = (Button) findViewById(R.id.btn_child_doc);
		// Touching the blood group spinner hides the keyboard of the name field; returning false
		// lets the spinner still handle the touch.
		mSpn_bg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdt_name.getWindowToken(), 0);
				return false;
			}
		});
		mEdt_name.setOnClickListener(new OnClickListener() {

			        public void onClick(View v) {

			            // Clears the field when it still holds the "Baby's Name" placeholder text,
			            // so the user types into an empty box.
			            if(mEdt_name.getText().toString().contains("Baby's Name")){

			                mEdt_name.setText("");

			            }

			            mEdt_name.setHint("Baby's Name ");

			            }

			        });
		lBtn_doc.setOnClickListener(new OnClickListener() {

			public void onClick (View v) {
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_doc),ChildProfile.this);
				// Finishing first means the doctor screen replaces this one instead of stacking on
				// top of it.
				finish();
				Intent i_doctor = new Intent(getApplicationContext(),DoctorProfile.class);
				startActivity(i_doctor);
				
			}
		});
		img_gender.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips between "Male" and "Female" and updates the image and label; the
				// stored value changes only when Save runs.
				if(gender.equals("Male")){
					gender="Female";
					img_gender.setImageResource(R.drawable.pic_girl_selected);
					txt_child_gender.setText("Girl");
				}else{
					gender="Male";
					img_gender.setImageResource(R.drawable.pic_boy_selected);
					txt_child_gender.setText("Boy");
				}
			}
		});
		lBtn_mom.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_mother_info),ChildProfile.this);
				finish();
				Intent i_mother = new Intent(getApplicationContext(),MotherInfo.class);
				startActivity(i_mother);
			}
		});

		// update comes from getData: a stored child shows Edit and Cancel, and a new child shows
		// only Save.
		if(update){

			lBtn_Edit.setVisibility(View.VISIBLE);
			lBtn_Save.setVisibility(View.GONE);
			lBtn_Cancel.setVisibility(View.VISIBLE);

		}else{

			lBtn_Edit.setVisibility(View.GONE);
			lBtn_Save.setVisibility(View.VISIBLE);
			lBtn_Cancel.setVisibility(View.GONE);

		}

		// Save a Record and Finish the Activity
		lBtn_Save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_save),ChildProfile.this);
				// Save may leave the screen open after a validation error or a duplicate name; the
				// Cancel button is hidden in either case.
				Save();	
				lBtn_Cancel.setVisibility(View.GONE);
				
			}
		});
		// Cancel Button Clears the Form for a New Record
		lBtn_Cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { 
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_save_add),ChildProfile.this);
				// Turns the screen into an empty form for another child. update is set false
				// before enableControls runs, so with "ADD_NEW" the picture id becomes max(_id)+1,
				// and the set flag makes deletePic clear any gallery rows already filed under that
				// id.
				msetNewProfilePicID = 	true;
				update = false;
				lBtn_Edit.setVisibility(View.GONE);
				lBtn_Save.setVisibility(View.VISIBLE);
				lBtn_Cancel.setVisibility(View.GONE);
				clearControls();
				mEdt_name.setHint("Baby's Name ");
				mEnableControlsFor = "ADD_NEW";
				enableControls();
			}
		});

		lBtn_Edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_edit),ChildProfile.this);
				// Edit keeps the current picture: the flag is false so deletePic is skipped, and
				// "EDIT" makes enableControls skip the picture id lookup.
				msetNewProfilePicID = 	false;
				mEdt_name.requestFocus();
				mEnableControlsFor = "EDIT";
				enableControls();
				lBtn_Edit.setVisibility(View.GONE);
				lBtn_Save.setVisibility(View.VISIBLE);
				lBtn_Cancel.setVisibility(View.GONE);

			}
		});

		mTxt_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdt_name.getWindowToken(), 0);
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_time),ChildProfile.this);
				Global.current_selected_control="child_time";
				// The time text must be "HH:MM"; for example "09:05" gives mHour 9 and mMin 5
				// before the time picker opens.
				String[] lSplitColon1 = mTxt_time.getText().toString().split(":");
				mHour = Integer.parseInt(lSplitColon1[0].toString());
				mMin = Integer.parseInt(lSplitColon1[1].toString());
				showDialog(1);
			}
		});

		Global.DOBSelected=true;
		Global.mother="false";

		// Primes the Global date fields from the displayed birth date: day from the first
		// dash-separated part, year from the third, and month from Global.getMonthNumber applied
		// to the whole text.
		String[] l_DOBSplit = mTxt_DOB.getText().toString().split("-");
		Global.DOBDate = Integer.parseInt(l_DOBSplit[0]);
		Global.DOBMonth = Global.getMonthNumber(mTxt_DOB.getText().toString());				
		Global.DOBYear = Integer.parseInt(l_DOBSplit[2]);

		mTxt_DOB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {	

				txtDOBClick = true;
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdt_name.getWindowToken(), 0);
				Global.DOBSelected=true;
				Global.mother="false";
				String[] l_DOBSplit = mTxt_DOB.getText().toString().split("-");
				Global.DOBDate = Integer.parseInt(l_DOBSplit[0]);
				Global.DOBMonth = Global.getMonthNumber(mTxt_DOB.getText().toString());				
				Global.DOBYear = Integer.parseInt(l_DOBSplit[2]);

				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob),ChildProfile.this);
				Global.current_selected_control="child_date";
				mDay = Global.DOBDate;
				// The code treats Global.DOBMonth as 1-based while DatePickerDialog takes a
				// 0-based month, so 3 becomes 2 here.
				mMonth = Global.DOBMonth-1;
				mYear = Global.DOBYear;

				showDialog (0);
			}

		});

		// The defaults such as "03.20" split on the dot into "03" and "20", the two parts the
		// picker starts from.
		String[] str_split = mTxt_weight.getText().toString().split("\\.");
		custom_alert = custom_picker.getPopup("Weight Picker", str_split[0], str_split[1], mTxt_weight);

		mTxt_weight.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdt_name.getWindowToken(), 0);
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_weight),ChildProfile.this);
				Global.current_selected_control="child_weight";
				// The pattern also strips a "kg" suffix: "03.20kg" splits into "03", "20" and a
				// trailing empty part that String.split drops.
				String[] str_split = mTxt_weight.getText().toString().split("\\.|kg");
				custom_alert = custom_picker.getPopup("Weight Picker", str_split[0], str_split[1], mTxt_weight);
				custom_alert.show();

			}

		});

		mTxt_height.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdt_name.getWindowToken(), 0);
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_height),ChildProfile.this);
				Global.current_selected_control="child_height";
				// The same split for height, where "44.30cm" gives "44" and "30".
				String[] str_split = mTxt_height.getText().toString().split("\\.|cm");
				custom_alert = custom_picker.getPopup("Height Picker", str_split[0], str_split[1], mTxt_height);
				custom_alert.show();

			}

		});

		mTxt_head.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdt_name.getWindowToken(), 0);
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_head),ChildProfile.this);
				Global.current_selected_control="child_head";
				String[] str_split = mTxt_head.getText().toString().split("\\.|cm");
				custom_alert = custom_picker.getPopup("Head Size Picker", str_split[0], str_split[1], mTxt_head);
				custom_alert.show();

			}

		});
	}

	/** To Show Date Picker Dialog and Time Picker Dialog */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		// Id 0 is the birth date picker and ids 1 and 2 are 12-hour time pickers, since false
		// turns off the 24-hour view. Activity caches managed dialogs by id, so the values passed
		// here are read when a dialog for that id is first built.
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(ChildProfile.this, mDateSetListener, mYear, mMonth, mDay);	
			break;
		case 1:
			dialog = new TimePickerDialog(ChildProfile.this, mTimeSetListener, mHour, mMin, false);	
			break;
		case 2:
			dialog = new TimePickerDialog(ChildProfile.this, mTimeSetListener, mHour1, mMin1, false);
			break;
		default:
			dialog = null;
		}

		return dialog;
	}


	/**
	 * The picker reports a 0-based month, which is stored 1-based; day 5 with month index 2 gives
	 * the text "5-3-" plus the year, without zero padding, before Global.getDateWord formats it.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear + 1; // Because Month is Starting From 0 (Java)
			mDay = dayOfMonth;

			mTxt_DOB.setText(Global.getDateWord(mDay+"-"+mMonth+
					"-"+mYear));
		}
	};


	/**
	 * One listener serves every time picker: when the selected control is "set_time" the result
	 * goes to txtNotificationTime, otherwise to the birth time; 9 and 5 become "09:05".
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay,
				int minute) {
			mHour = hourOfDay;
			mMin = minute;

			if (Global.current_selected_control.equals("set_time")){
				txtNotificationTime.setText(pad(mHour) + ":" + pad(mMin));
			} else {	
				mTxt_time.setText(pad(mHour) + ":" + pad(mMin));		
			}
		}
	};

	/**
	 * The order of this list sets the spinner positions; getData matches names against an
	 * identical list and clearControls resets to position 0, "A+".
	 */
	private void setData(){
		String[] array_blood_group = {"A+", "A-", "B+", "B-", "AB+", "AB-",
				"O+", "O-"};

		ArrayAdapter <String> adapter2 = new ArrayAdapter<String>
		(this, android.R.layout.simple_spinner_item,array_blood_group);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpn_bg.setAdapter(adapter2);

		mTxt_DOB.setText(Global.getDateWord(Global.getDate()));
		mTxt_time.setText(Global.getTime());
		mTxt_height.setText("44.30");
		mTxt_head.setText("30.70");
		mTxt_weight.setText("03.20");

	}

	/** To Update Controls On Update */
	private void getData(){

		// Column indexes below follow the projection order: 0 GENDER, 1 DOB, 2 TOB, 3 weight, 4
		// height, 5 HEAD, 6 BLOOD_GROUP and 7 NAME.
		String[] array_blood_group = {"A+", "A-", "B+", "B-", "AB+", "AB-",
				"O+", "O-"};



		AdapterClass acBirth = new AdapterClass(getApplicationContext()
				, DatabaseDetail.TABLE_CHILD_PROFILE);

		acBirth.Open();
		Cursor cr = acBirth
				.fetchRecords(new String[]{"GENDER",
						"DOB", "TOB",  
						"BIRTH_WEIGHT", "BIRTH_HEIGHT", 
						"HEAD", "BLOOD_GROUP","NAME"}
				,"_id='"+Global.current_BabyOid+"'");

		startManagingCursor(cr);
		cr.moveToFirst();

		// A found row switches the screen to update mode and locks the form; no row opens the form
		// for a new child through enableControls with "NEW".
		if (cr.getCount() != 0) {

			update = true;
			
			Global.child_time_selected="true";
			// The stored birth time is "HH:MM"; its hour and minute are copied into Global for use
			// outside this screen.
			String[] hourMin = cr.getString(2).split(":");
			Global.IndexHrSelected=Integer.parseInt(hourMin[0]);
			Global.IndexMinSelected=Integer.parseInt(hourMin[1]);
			// Any stored gender other than "Male" is shown as a girl.
			if(cr.getString(0).equals("Male")){
				img_gender.setImageResource(R.drawable.pic_boy_selected);
				gender = "Male";
				mGender = "Male";
				txt_child_gender.setText("Boy");
			}else{
				img_gender.setImageResource(R.drawable.pic_girl_selected);
				gender = "Female";
				mGender = "Female";
				txt_child_gender.setText("Girl");
			}

			// Keeps the stored date of birth in its numeric form, which Save compares with
			// Global.getDateNumber of the edited text to detect a change.
			mDOBBefore = ""+cr.getString(1);

			mTxt_DOB.setText(Global.getDateWord(cr.getString(1)));
			mTxt_time.setText(cr.getString(2));
			mTxt_weight.setText(cr.getString(3));
			mTxt_height.setText(cr.getString(4));
			mTxt_head.setText(cr.getString(5));
			int count = array_blood_group.length;
			// The first blood group equal to the stored value selects that position; with no match
			// the spinner keeps its current position.
			for(int i = 0; i < count; i++){
				if(cr.getString(6).equals(array_blood_group[i])){
					mSpn_bg.setSelection(i);
					break;
				}
			}
			mTxtviewName.setText(cr.getString(7));
			mEdt_name.setText(cr.getString(7));
			mChildName = mEdt_name.getText().toString().trim();

			disableControls();

		}else{
			update = false;
			mEnableControlsFor = "NEW";
			enableControls();
		}

		acBirth.close();
	}

	/** Function to Check Available Baby Name Exists in Data Base - Return Boolean ('If So = True; Else = False') */
	private boolean checkBabyName(int opt){

		// Returns true when another row already carries the trimmed name. With opt 0 every row
		// counts; with any other opt the current child's own row is excluded, so saving a record
		// under its unchanged name is not a duplicate.
		boolean lReturn = false;

		AdapterClass l_ac_ChildProfile = new AdapterClass(getApplicationContext()
				, DatabaseDetail.TABLE_CHILD_PROFILE);

		l_ac_ChildProfile.Open();

		String lBabyName = mEdt_name.getText().toString().trim();

		Cursor l_cursor;

		if(opt == 0){

			l_cursor = l_ac_ChildProfile.fetchJoins("select _id from CHILD_PROFILE" + 
					" where NAME=\""+lBabyName+"\"");

		}else{

			l_cursor = l_ac_ChildProfile.fetchJoins("select _id from CHILD_PROFILE" + 
					" where NAME=\""+lBabyName+"\" and _id<>'"+Global.current_BabyOid+"'");
		}

		startManagingCursor(l_cursor);

		l_cursor.moveToFirst();

		l_ac_ChildProfile.close();

		if (l_cursor.getCount() != 0) {

			lReturn = true;
		}

		return lReturn;
	}

	/** Function to Save The Data Into Data Base TABLE_CHILD_PROFILE */
	private void Save(){

		// Names that are empty after trimming, or that contain a double quote, are rejected before
		// anything else; checkBabyName places the name inside double quotes in its query. Because
		// of short-circuiting, validateDOB runs only when validationPrimary returns true.
		if((mEdt_name.getText().toString().trim().length() == 0) ||
				mEdt_name.getText().toString().contains("\"")){

			mEdt_name.setError("Please enter a valid name");
		}else if((validationPrimary()) && (validateDOB())){

			if(update == false){

				String lBabyName = mEdt_name.getText().toString().trim();

				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_add_new),ChildProfile.this);
				

				if(!(checkBabyName(0))){

					AdapterClass acBirth = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_CHILD_PROFILE);
					acBirth.Open();

					// The values must follow the column order of
					// DatabaseDetail.getColumns_Child_Birth_Record: gender, numeric date, time,
					// then each measure with its unit, blood group, status "0", name and two
					// timestamps. The returned row id becomes the new child id.
					long cb_id = acBirth
							.insertquery(Global.getColumns(DatabaseDetail.getColumns_Child_Birth_Record())
									,new String[]{gender,
											Global.getDateNumber(""+mTxt_DOB.getText()), ""+mTxt_time.getText(),
											""+mTxt_weight.getText(), "kg", ""+mTxt_height.getText(),"cm", 
											""+mTxt_head.getText(),"cm", ""+mSpn_bg.getSelectedItem(),
											"0",lBabyName,
											Global.getDateTime(),
											Global.getDateTime()});

					acBirth.close();

					// Insert Default Calendar Values
					AdapterClass ac_calendar = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_MUM_SETTING);
					ac_calendar.Open();

					// Three setting rows whose keys end in the new child id; for id 7 these are
					// NOTIFICATION_TIME7 with "10:00", NOTIFICATION_BEFORE7 with "1" and
					// CALENDAR_UPDATE_STATUS7 with "0".
					ac_calendar.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), 
							new String[]{"NOTIFICATION_TIME" + cb_id,
									"10:00","0", Global.getDateTime(), 
									Global.getDateTime()});

					ac_calendar.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), 
							new String[]{"NOTIFICATION_BEFORE" + cb_id,
									"1","0", Global.getDateTime(), 
									Global.getDateTime()});

					ac_calendar.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()), 
							new String[]{"CALENDAR_UPDATE_STATUS" + cb_id,
									"0","0", Global.getDateTime(), 
									Global.getDateTime()});

					ac_calendar.close();	

					// Insert First Time Login Record
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(this);
					Editor editor = preferences.edit();
					// Stores FIRST_TIME as "1" in the default preferences; commit writes it
					// synchronously.
					editor.putString("FIRST_TIME", "1");
					editor.commit();	


					// Must be set before saveHealthChartRecords and
					// copyImmunizationScheduleMaster, which file their rows under
					// Global.current_BabyOid.
					Global.current_BabyOid = (int) cb_id;
					Global.dob = Global.getDateNumber(""+mTxt_DOB.getText());

					Global.baby_name = mEdt_name.getText().toString().trim();
					calendarSetFlag = true;
					mCalendarUpdate = true;
					mUpdateDOBCal = true;
					mChildName = mEdt_name.getText().toString().trim();

					// Stores the child's age in whole days in Global.number_of_days.
					getNumberOfDays(Global.getDateNumber(""+mTxt_DOB.getText()));					

					saveHealthChartRecords();
					copyImmunizationScheduleMaster();

					finish();
				}else{

					mEdt_name.setError("You have already added "+mEdt_name.getText().toString().trim());
				}
			}else{

				////////System Age Behaviour
				if(mDOBBefore.equals(""+Global.getDateNumber(""+mTxt_DOB.getText()))){

					if(toggleStatus.equals("0")){

						mCalendarUpdate = false;
						mUpdateDOBCal = false;
						calendarSetFlag = false;
					}else { 

						calendarSetFlag = true;
						mCalendarUpdate = true;
						mUpdateDOBCal = false;						
					}

				}else{					

					calendarSetFlag = true;
					mCalendarUpdate = true;
					mUpdateDOBCal = false;
				}

				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_update),ChildProfile.this);
				
				// saved is true only when no other child has the same name; a duplicate stops the
				// row update, the growth remap and the finish.
				boolean saved = !checkBabyName(1);
				if(saved){

					AdapterClass acBirth = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_CHILD_PROFILE);
					acBirth.Open();

					Cursor l_cursor = acBirth
							.fetchRecords(new String[]{"STATUS"}
					,"_id='"+Global.current_BabyOid+"'");

					startManagingCursor(l_cursor);
					l_cursor.moveToFirst();

					if(l_cursor.getCount() != 0){

						String lBabyName = mEdt_name.getText().toString().trim();

						// A row whose STATUS is "0" keeps "0"; any other STATUS is written as "2".
						// Unlike the insert, this update does not touch the unit columns.
						if((l_cursor.getString(0).toString()).equals("0")){

							acBirth
							.updatequery("_id='"+ Global.current_BabyOid + "'"
									,new String[]{"GENDER",
											"DOB", "TOB", "BIRTH_WEIGHT",                                                   
											"BIRTH_HEIGHT", "HEAD", "BLOOD_GROUP","NAME","LAST_MODIFICATION_TIME","STATUS"}
									,new String[]{gender,
											Global.getDateNumber(""+mTxt_DOB.getText()), ""+mTxt_time.getText(),
											""+mTxt_weight.getText(), ""+mTxt_height.getText(),
											""+mTxt_head.getText(), ""+mSpn_bg.getSelectedItem(),
											lBabyName,Global.getDateTime(),
											"0"});
						}else{

							acBirth
							.updatequery("_id='"+ Global.current_BabyOid + "'"
									,new String[]{"GENDER",
											"DOB", "TOB", "BIRTH_WEIGHT",                                                   
											"BIRTH_HEIGHT", "HEAD", "BLOOD_GROUP","NAME","LAST_MODIFICATION_TIME","STATUS"}
									,new String[]{gender,
											Global.getDateNumber(""+mTxt_DOB.getText()), ""+mTxt_time.getText(),
											""+mTxt_weight.getText(), ""+mTxt_height.getText(),
											""+mTxt_head.getText(), ""+mSpn_bg.getSelectedItem(),
											lBabyName,Global.getDateTime(),
											"2"});
						}
					}

					acBirth.close();

				}else{

					mEdt_name.setError("You have already added "+mEdt_name.getText().toString().trim());
				}

				// Changing gender remaps this child's growth rows between the male and female
				// ranges of GROWTH_IDEAL. diff is the lowest female id. Ids below it move up by
				// diff-1, and the others move down by diff-1. For example, with diff 50, id 1
				// becomes 50 and id 50 becomes 1. The birth row is saved after the move.
				if(saved && !(gender.equals(mGender))){

					AdapterClass ac_weight = new AdapterClass(getApplicationContext(),
							DatabaseDetail.TABLE_GROWTH_IDEAL);

					ac_weight.Open();

					int diff = 0;

					// With no female row in GROWTH_IDEAL the cursor value stays 0 in diff.
					Cursor cr = ac_weight.fetchJoins("select min(_id) from "+DatabaseDetail.TABLE_GROWTH_IDEAL + " where GENDER=\'Female\'");
					startManagingCursor(cr);
					cr.moveToFirst();

					if (cr.getCount() != 0){
						diff = cr.getInt(0);
					}

					ac_weight.close();

					AdapterClass ac_weight1 = new AdapterClass(getApplicationContext(),
							DatabaseDetail.TABLE_GROWTH_STATUS);

					ac_weight1.Open();

					cr = ac_weight1.fetchJoins("select GROWTH_IDEAL_OID from "+DatabaseDetail.TABLE_GROWTH_STATUS + 
							" where CHILD_OID="+Global.current_BabyOid);

					startManagingCursor(cr);
					cr.moveToFirst();

					// Each update filters on the row's old GROWTH_IDEAL_OID together with the
					// child id, one cursor row at a time.
					for(int i=0; i<cr.getCount(); i++){

						if(cr.getInt(0) < diff){

							ac_weight1.updatequery("CHILD_OID="+Global.current_BabyOid + " and GROWTH_IDEAL_OID="+cr.getInt(0)
									, new String[]{"GROWTH_IDEAL_OID"}, new String[]{String.valueOf(cr.getInt(0) + diff - 1)});

						}else if(cr.getInt(0) >= diff){

							ac_weight1.updatequery("CHILD_OID="+Global.current_BabyOid + " and GROWTH_IDEAL_OID="+cr.getInt(0)
									, new String[]{"GROWTH_IDEAL_OID"}, new String[]{String.valueOf(cr.getInt(0) - diff + 1)});
						}

						cr.moveToNext();
					}

					ac_weight1.close();
				} 
				if(saved){
					// Refreshes the birth growth row, which fetchIdealID finds by the gender now
					// selected.
					saveHealthChartRecords();
					finish();
				}
			}

			// Opens the mother screen only when the child was saved: both saves finish this
			// screen, and a duplicate name leaves it open with its error.
			if(isFinishing()){
				Intent i_mother = new Intent(getApplicationContext(),MotherInfo.class);
				startActivity(i_mother);
			}

		}
	}

	/**
	 * Finds the GROWTH_IDEAL row of the first period (days 1 to 24) that matches the chosen gender,
	 * and falls back to "1" when none matches.
	 */
	private String fetchIdealID(){

		String l_IdealID = "1";

		AdapterClass l_ac_Ideal = new AdapterClass(getApplicationContext()
				, DatabaseDetail.TABLE_GROWTH_IDEAL);
		l_ac_Ideal.Open();

		// Only the gender goes into the filter; the returned id is a string that
		// saveHealthChartRecords puts unquoted into its own filters.
		Cursor l_cursor = l_ac_Ideal.fetchRecords(new String[]{"_id"}, "GENDER=\'"+gender+
				"\' and FROM_DAYS=1 and TO_DAYS=24");
		startManagingCursor(l_cursor);
		l_cursor.moveToFirst();

		l_ac_Ideal.close();

		if(l_cursor.getCount() != 0){

			l_IdealID = l_cursor.getString(0);
		}

		return l_IdealID;
	}

	/** Insert or Update the Birth Growth Record in Data Base When a Record is Saved */
	public void saveHealthChartRecords(){

		// Looks up the child's growth row for the birth period. An existing row gets the three
		// measures, with STATUS "0" kept and any other STATUS written as "2"; otherwise a new row
		// is inserted with the child id, the period id, the three measures, an empty field, STATUS
		// "0" and two timestamps.
		String l_IdealID = fetchIdealID();

		AdapterClass ac_weight = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_GROWTH_STATUS);

		ac_weight.Open();

		Cursor cr_weight = ac_weight.fetchRecords(new String[]{"GROWTH_IDEAL_OID","STATUS"}
		,"GROWTH_IDEAL_OID="+l_IdealID+" AND CHILD_OID='"+Global.current_BabyOid+"'");	

		startManagingCursor(cr_weight);
		cr_weight.moveToFirst();

		int count = cr_weight.getCount();

		if (count != 0){

			if((cr_weight.getString(1).toString()).equals("0")){

				ac_weight.updatequery("GROWTH_IDEAL_OID="+l_IdealID+" AND CHILD_OID='"+Global.current_BabyOid+"'",
						new String[]{"WEIGHT", "HEIGHT", "HEAD", "STATUS", "LAST_MODIFICATION_TIME"}, new String[]{""+mTxt_weight.getText(),
							""+mTxt_height.getText(), ""+mTxt_head.getText(), "0",Global.getDateTime()});
			}else{

				ac_weight.updatequery("GROWTH_IDEAL_OID="+l_IdealID+" AND CHILD_OID='"+Global.current_BabyOid+"'",
						new String[]{"WEIGHT", "HEIGHT", "HEAD", "STATUS", "LAST_MODIFICATION_TIME"}, new String[]{""+mTxt_weight.getText(),
							""+mTxt_height.getText(), ""+mTxt_head.getText(), "2",Global.getDateTime()});
			}

			ac_weight.close();

		}else{

			ac_weight.insertquery(Global.getColumns(DatabaseDetail.getColumns_Growth_Status())
					,new String[]{String.valueOf(Global.current_BabyOid) ,
							l_IdealID, ""+mTxt_weight.getText(), ""+mTxt_height.getText(), ""+mTxt_head.getText(), "",
							"0", Global.getDateTime(), Global.getDateTime()});

			ac_weight.close();
		}
	}

	/** Function to Find The Declarations Of The Controls Used In XML Screen */
	private void setDeclaration (){
		mEdt_name = (EditText)findViewById(R.id.txtName);
		mTxt_DOB = (TextView)findViewById(R.id.txtDOB);
		mTxt_time = (TextView)findViewById(R.id.txtTime);
		mTxt_weight = (TextView)findViewById(R.id.txtBirthWgt);
		mTxt_height = (TextView)findViewById(R.id.txtLength);
		mTxt_head = (TextView)findViewById(R.id.txtHead);
		mTxtviewName = (TextView)findViewById(R.id.txtviewName);
		img_gender = (ImageView)findViewById(R.id.img_gender);
		mSpn_bg = (Spinner)findViewById(R.id.spn_bg);
		pic_border = (ImageView)findViewById(R.id.child_profile_pic_border);
		txt_child_gender = (TextView)findViewById (R.id.lbl_gender);
		// Touching the main layout or the inner layout hides the keyboard; returning false leaves
		// the touch to the usual handling.
		RelativeLayout rel = (RelativeLayout)findViewById(R.id.mainlay);
		rel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);
				return false;
			}
		});
		LinearLayout linearLayout1 = (LinearLayout)findViewById(R.id.linearLayout8);
		linearLayout1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);
				return false;
			}
		});}


	/** Function to Delete Profile Picture From the Table - Changes Will be Made in Table Data for Future Use */
	private void deletePic(){

		// The STATUS of the first gallery row for the picture id decides the new STATUS for every
		// row with that CHILD_OID: "0" stays "0" and anything else becomes "2". STATUS_PIC is
		// cleared on all of them, so getProflePic then finds no picture.
		AdapterClass adChildPic = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_CHILD_GALLERY);
		adChildPic.Open();	

		Cursor l_cursor = adChildPic.fetchRecords(new String[]{"STATUS"},"CHILD_OID="+Global.current_BabyPicOid); 
		startManagingCursor(l_cursor);

		l_cursor.moveToFirst();

		if(l_cursor.getCount() != 0){

			if((l_cursor.getString(0).toString()).equals("0")){

				adChildPic.updatequery("CHILD_OID="+Global.current_BabyPicOid, new String[]{"STATUS_PIC",
					"LAST_MODIFICATION_TIME", "STATUS"}, new String[]{"0",Global.getDateTime(),"0"});	

			}else{

				adChildPic.updatequery("CHILD_OID="+Global.current_BabyPicOid, new String[]{"STATUS_PIC",
					"LAST_MODIFICATION_TIME", "STATUS"}, new String[]{"0",Global.getDateTime(),"2"});	
			}
		}

		adChildPic.close();
	}

	/** Function to Enable The Controls When The Screen is Called Either For Update ot Add New */
	private void enableControls(){

		// For a new form the picture id comes from the highest child id. With update true it is
		// that id; otherwise it is one more, so a highest id of 4 gives 5. On an empty table
		// ifnull returns "empty" and the picture id is left as it was.
		if(mEnableControlsFor.equals("NEW") || mEnableControlsFor.equals("ADD_NEW")){

			AdapterClass acBirth = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_CHILD_PROFILE);
			acBirth.Open();

			Cursor cursor =acBirth.fetchJoins("select ifnull(max(_id),'empty') from CHILD_PROFILE");
			startManagingCursor(cursor);
			cursor.moveToFirst();

			if(cursor.getCount() != 0 && !(cursor.getString(0).toString()).equals("empty")){
				if(update){
					Global.current_BabyPicOid = Integer.parseInt(cursor.getString(0));
				}else{
					Global.current_BabyPicOid = Integer.parseInt(cursor.getString(0)) + 1;
				}

			}

			acBirth.close();
		}

		if(msetNewProfilePicID)
			deletePic();

		// Reloads the picture for the id chosen above, which shows the default image after
		// deletePic.
		getProflePic(Global.current_BabyPicOid);


		mTxtviewName.setVisibility(View.GONE);
		mEdt_name.setVisibility(View.VISIBLE);
		// removeTransparent later replaces this with TYPE_TEXT_FLAG_CAP_WORDS.
		mEdt_name.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		mEdt_name.setEnabled(true);

		mTxt_DOB.setEnabled(true);
		mTxt_time.setEnabled(true);

		mTxt_weight.setEnabled(true);
		mTxt_height.setEnabled(true);
		mTxt_head.setEnabled(true);
		img_gender.setEnabled(true);
		mSpn_bg.setEnabled(true);

		removeTransparent();  // To Remove The Transparency of Controls
		enableCursor();		
	}

	/** Function to Disable The Controls in the Screen After Save Action */
	private void disableControls(){

		// Clearing the key listener stops typing into the name field, and the read-only TextView
		// takes its place on screen.
		mEdt_name.setKeyListener(null);
		mTxtviewName.setVisibility(View.VISIBLE);

		mEdt_name.setVisibility(View.GONE);
		mEdt_name.setEnabled(false);

		mTxt_DOB.setEnabled(false);
		mTxt_time.setEnabled(false);
		mTxt_weight.setEnabled(false);
		mTxt_height.setEnabled(false);
		mTxt_head.setEnabled(false);
		img_gender.setEnabled(false);
		mSpn_bg.setEnabled(false);

		setTransparent();
		disableCursor();
	}

	/** Function to Clear The Controls While Add New Record Functionality Selected */
	private void clearControls(){

		// Restores the same defaults as setData and selects "A+"; the gender selection and its
		// image are not reset.
		mEdt_name.setText("");
		mTxt_DOB.setText(Global.getDateWord(Global.getDate()));
		mTxt_time.setText(Global.getTime());
		mTxt_height.setText("44.30");
		mTxt_head.setText("30.70");
		mTxt_weight.setText("03.20");
		mSpn_bg.setSelection(0);
	}

	private void setTransparent(){
	}

	/** Function to Set Transperent Control as Normal */
	private void removeTransparent(){

		// Gives each field the txtbox background and black name text, then puts focus on the name
		// field.
		mTxt_DOB.setBackgroundResource(R.drawable.txtbox);
		mTxt_head.setBackgroundResource(R.drawable.txtbox);
		mTxt_height.setBackgroundResource(R.drawable.txtbox);
		mTxt_time.setBackgroundResource(R.drawable.txtbox);
		mTxt_weight.setBackgroundResource(R.drawable.txtbox);
		mEdt_name.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		mEdt_name.setBackgroundResource(R.drawable.txtbox);
		mSpn_bg.setBackgroundResource(R.drawable.txtbox);
		mEdt_name.setTextColor(Color.BLACK);
		mEdt_name.requestFocus();

	}

	/** Function to Disable Cursor in Name EditText */
	public void disableCursor(){

		mEdt_name.setCursorVisible(false);
	}

	/** Function to Enable Cursor in Name EditText */
	public void enableCursor(){

		mEdt_name.setCursorVisible(true);
	}

	/**Function for Adjust String Length With "0" E.g 5 = "05" */
	private static String pad(int c) {
		// Values below 10 get a leading zero: 7 gives "07" and 12 gives "12".
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c); 
	}


	/**Function for to get Current Profile Picture and Set As Image to Image View */
	private void getProflePic(int currentBabyOid) {

		// Shows the picture of the first gallery row for the given id with status_pic '1', read
		// from path plus image_name plus ".png". The file is decoded at inSampleSize 4, a quarter
		// of its width and height, and the default image is shown when no row matches.
		ImageView profile_pic = (ImageView)findViewById(R.id.child_profile_pic);
		String path = "";

		AdapterClass adGallery = new AdapterClass( getApplicationContext()
				, DatabaseDetail.TABLE_CHILD_GALLERY);

		adGallery.Open();

		Cursor curpic = adGallery.fetchRecords(new String[]
				{"image_name","path"},"status_pic='1' and CHILD_OID='"+currentBabyOid+"'");
		startManagingCursor(curpic);
		curpic.moveToFirst();

		if(curpic.getCount() != 0){

			path=(curpic.getString(1)+curpic.getString(0)+".png");

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(path,options));
			drawable.setAntiAlias(true);
			profile_pic.setImageDrawable(drawable);
		}else{

			profile_pic.setImageResource(R.drawable.profile_pic);

		}	

		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// The picture takes 30% of the screen width and 20% of its height; with integer math a
		// 1080 by 1920 display gives 1080-756 = 324 and 1920-1536 = 384.
		int imageWidth = display.getWidth()-(display.getWidth() * 70/100);
		int imageHeight = display.getHeight() - (display.getHeight() * 80/100);

		profile_pic.getLayoutParams().width = imageWidth;
		profile_pic.getLayoutParams().height = imageHeight;

		pic_border.getLayoutParams().width = imageWidth;
		pic_border.getLayoutParams().height = imageHeight;

		adGallery.close();

		// Each call sets a fresh click listener that opens the picture options popup.
		profile_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.child_birth_info_profile),ChildProfile.this);

				getPopupCam();


			}
		});
	}

	/**
	 * The view-pictures option is hidden, leaving two choices: taking a picture in
	 * CaptureProfilePic, or choosing an image through a chooser started with request code 5, which
	 * onActivityResult handles.
	 */
	public void getPopupCam(){

		LinearLayout view = (LinearLayout)((LayoutInflater)getSystemService
				(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gallery_popup, null, true);
		Popup dialog_popup = new Popup(this, view);
		dialog = dialog_popup.showPopup();

		//Declaration
		TextView txt_view = (TextView) view.findViewById(R.id.txt_view_pics);
		TextView txt_take_pic = (TextView) view.findViewById(R.id.txt_take_pics);
		TextView txt_import_gallery = (TextView) view.findViewById(R.id.txt_import_gallery);

		txt_view.setVisibility(View.GONE);

		txt_take_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i_capture = new Intent(getApplicationContext(), CaptureProfilePic.class);
				startActivity(i_capture);	

				dialog.dismiss();
			}
		});

		txt_import_gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent,"Select Picture"), 5);

				dialog.dismiss();
			}
		});	


	}

	/**
	 * Only request code 5 with returned data is handled: the chosen image is copied into app
	 * storage and the picture is reloaded. An IOException is printed and the picture is not
	 * reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if ((requestCode == 5) && (data != null)) {

			Uri imagePath = data.getData();

			try {
				copyImage(imagePath); 
				getProflePic(Global.current_BabyPicOid);

			} catch (IOException e) {

				e.printStackTrace();
			}


		}

	} 

	/**
	 * Writes the chosen image into a folder, under external storage, named after the current
	 * picture id and ending in Anonymous, creating it when missing. The file name is "MUM_" plus
	 * Global.getImageCurrentDateTime() plus ".png". The bitmap is compressed as JPEG at quality
	 * 40, and the stream is closed in finally even if decoding or compression fails.
	 */
	public void copyImage(Uri img_uri) throws IOException {


		img_id = "MUM_" + Global.getImageCurrentDateTime() + ".png";

		File directory = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.tt.muma/child"+Global.current_BabyPicOid+"/Anonymous/");		
		if(!directory.exists()) 
			directory.mkdirs();			

		File directory1 = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.tt.muma/child"+Global.current_BabyPicOid+"/Anonymous/", img_id);
		SCAN_PATH=directory1.toString();

		img_id = img_id.replace(".png","");


		FileOutputStream fos = new FileOutputStream(directory1);
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), img_uri);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
		} finally {
			fos.close();
		}


		// The database row gets the name without its extension, because getProflePic appends
		// ".png" when it builds the path.
		SaveImage(img_id);


		img_id = null;	



		startScan();

	}


	/**
	 * Demotes the current picture row for the picture id (status_pic to "0", STATUS "0" kept or
	 * otherwise set to "2"). Then it inserts the new row with status_pic "1" and the folder path,
	 * so getProflePic picks the new image. The values follow the column order of
	 * DatabaseDetail.getColumns_child_gallery.
	 */
	private void SaveImage(String Img_id) {

		LogWrite.writeLog(getResources().getString(R.string.capture_profile_pic_save),ChildProfile.this);
		AdapterClass acPP = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_CHILD_GALLERY);

		acPP.Open();

		Cursor l_cursor = acPP.fetchRecords(new String[]{"STATUS"}, "status_pic=1 AND CHILD_OID='"+Global.current_BabyPicOid+"'");
		startManagingCursor(l_cursor);

		l_cursor.moveToFirst();

		if (l_cursor.getCount() != 0){

			if((l_cursor.getString(0).toString()).equals("0")){

				acPP.updatequery("status_pic=1 AND CHILD_OID='"+Global.current_BabyPicOid+"'",
						new String[]{"status_pic","status"}, new String[]{"0","0"});
			}else{

				acPP.updatequery("status_pic=1 AND CHILD_OID='"+Global.current_BabyPicOid+"'",
						new String[]{"status_pic","status"}, new String[]{"0","2"});
			}

		}

		acPP.insertquery(Global.getColumns(DatabaseDetail.getColumns_child_gallery())
				, new String[]{String.valueOf(Global.current_BabyPicOid), Img_id ,
					"1",Global.getDateTime(),
					Global.getDateTime(),"","Anonymous",
					Environment.getExternalStorageDirectory() + "/Android/data/com.tt.muma/child"+Global.current_BabyPicOid+"/Anonymous/",
					"0"," "});

		acPP.close();

	}


	/**
	 * Connecting is asynchronous: the scan itself starts in onMediaScannerConnected once the
	 * connection is up.
	 */
	private void startScan() { 

		if (conn != null) { 


			conn.disconnect(); 


		} 


		conn = new MediaScannerConnection(this,this); 


		conn.connect(); 

	} 	

	@Override
	public void onMediaScannerConnected() {

		conn.scanFile(SCAN_PATH, FILE_TYPE); 

	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}

	/**
	 * Reloads the picture whenever the activity restarts, for example on return from the capture
	 * screen started in getPopupCam.
	 */
	@Override
	protected void onRestart() {

		super.onRestart();
		LogWrite.writeLog(getResources().getString(R.string.child_birth_info),ChildProfile.this);
		getProflePic(Global.current_BabyPicOid);
	}

	/**
	 * Returns true only when the name is not the placeholder, is longer than one character and the
	 * birth date is not today, or today has been confirmed. The length check counts the untrimmed
	 * text, so "A" fails and "Al" passes. While a popup is open it returns false; the popup's OK
	 * button sets bool_dob_same and calls Save again, and Cancel opens the date picker instead.
	 */
	public boolean validationPrimary(){
		boolean returnValue = false;

		if(mEdt_name.getText().toString().contains("Baby's Name")){

			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_profile_name, null);
			Popup popup_window = new Popup(this, view);
			final Dialog dialog_popup = popup_window.showPopup();
			Button btn_ok = (Button) view.findViewById(R.id.btn_validation_name_ok);
			TextView txt_msg = (TextView) view.findViewById(R.id.txt_validation_name);
			txt_msg.setText("Please check the Name");
			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_popup.dismiss();
					mEdt_name.requestFocus();
				}
			});
		}else if(mEdt_name.getText().length()<=1){
			mEdt_name.setError("Enter your child's name");
		}else{
			if(validateDOBPrimary() && bool_dob_same == false){
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_profile_dob, null);
				Popup popup_window = new Popup(this, view);
				final Dialog dialog_popup = popup_window.showPopup();
				Button btn_ok = (Button) view.findViewById(R.id.btn_validation_name_ok);
				Button btn_cancel = (Button) view.findViewById(R.id.btn_validatoin_dob_cancel);
				TextView txt_msg = (TextView) view.findViewById(R.id.txt_validation_name);
				txt_msg.setText("Is "+mEdt_name.getText().toString().trim() +" born today?");
				btn_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_popup.dismiss();
						bool_dob_same = true;
						Save();
					}
				});
				btn_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						InputMethodManager imm = (InputMethodManager)getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEdt_name.getWindowToken(), 0);
						Global.DOBSelected=true;
						Global.mother="false";
						String[] l_DOBSplit = mTxt_DOB.getText().toString().split("-");
						Global.DOBDate = Integer.parseInt(l_DOBSplit[0]);
						Global.DOBMonth = Global.getMonthNumber(mTxt_DOB.getText().toString());				
						Global.DOBYear = Integer.parseInt(l_DOBSplit[2]);
						LogWrite.writeLog(getResources().getString(R.string.child_birth_info_dob),ChildProfile.this);
						Global.current_selected_control="child_date";
						
						mDay = Global.DOBDate;
						mMonth = Global.DOBMonth-1;
						mYear = Global.DOBYear;

						showDialog (0);
						dialog_popup.dismiss();
					}
				});
			}else{
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * Both dates use the deprecated Date(year, month, day) constructor, which adds 1900 to the
	 * year. Because both sides get the same offset, the comparison holds. A birth date later than
	 * today shows an alert and returns false, while today itself passes.
	 */
	private boolean validateDOB() {
		boolean r = true;

		String dobValue = Global.getDateNumber(mTxt_DOB.getText()
				.toString());
		// The numeric date is read as day, 1-based month and year, in that order; the month is
		// lowered by one for Date.
		String[] dobSplit = dobValue.split("-");
		Date txtDate = new Date(Integer.parseInt(dobSplit[2]),
				Integer.parseInt(dobSplit[1]) - 1, Integer.parseInt(dobSplit[0]));
		Long inputTime = txtDate.getTime();

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		Date validDate = new Date(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		Long validTime = validDate.getTime();

		if (validTime < inputTime) {

			alert("Enter valid date of birth");
			r = false;
		}
		return r;
	}
	@SuppressLint("SimpleDateFormat")
	private boolean validateDOBPrimary() {
		// True when the birth date, parsed as dd-MM-yyyy, equals Global.getDate() parsed the same
		// way, meaning the child would be recorded as born today.
		String dateTemp = Global.getDateNumber(mTxt_DOB
				.getText().toString());
		SimpleDateFormat curFormater = new SimpleDateFormat(
				"dd-MM-yyyy");
		Date dateObj = new Date();
		Date dateCmp = new Date();
		try {

			dateObj = curFormater.parse(dateTemp);

			dateCmp = curFormater.parse(Global.getDate());

		} catch (ParseException e) {
			e.printStackTrace();
		}
		boolean r;

		if((dateObj.compareTo(dateCmp))==0){
			r = true;
		}else{
			r = false;
		}

		return r;
	}
	/**
	 * The positive button's handler is empty, so pressing it only closes the dialog through the
	 * default dismissal.
	 */
	public void alert(String msg) {
		Builder alert = new AlertDialog.Builder(ChildProfile.this);
		alert.setMessage("" + msg);
		alert.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alert.show();
	}
	/**
	 * Subtracts midnight of the birth date from the current time and divides by 86,400,000 ms,
	 * which fits in an int. The division truncates, so 3 days and 10 hours give 3.
	 */
	@SuppressLint("SimpleDateFormat")
	private void getNumberOfDays(String dob){

		SimpleDateFormat curFormater = new SimpleDateFormat(
				"dd-MM-yyyy");
		Date dateObj = new Date();
		Date dateCmp = new Date();

		try {

			dateObj = curFormater.parse(dob);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long days = dateCmp.getTime() - dateObj.getTime();
		long dayInMillis = 1000*60*60*24;
		Global.number_of_days = (days/dayInMillis);
	}

	
	/**
	 * Copies every row of IMMUNIZATION_MASTER into IMMUNIZATION_SCHEDULE_MASTER for the current
	 * child, with STATUS '0', COMPLETED_STATUS '0', an empty completion date and remarks, and
	 * current timestamps. It must run after Global.current_BabyOid holds the new child id.
	 */
	public void copyImmunizationScheduleMaster(){
		
		AdapterClass ad_ISM = new AdapterClass(this, 
				DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
		ad_ISM.Open();
		
		ad_ISM.copyTable("INSERT INTO IMMUNIZATION_SCHEDULE_MASTER (AGE_RANGE_FROM, AGE_RANGE_TO, DISEASE, VACCINE_NAME, VACCINE_DESCRIPTION, VACCINE_REMARKS, VACCINE_TYPE, CREATION_TIME, LAST_MODIFICATION_TIME, CATEGORY, " +
				" STATUS, CHILD_OID, COMPLETION_DATE, REMARKS, COMPLETED_STATUS) "+ 
						" SELECT AGE_RANGE_FROM, AGE_RANGE_TO, DISEASE, VACCINE_NAME, VACCINE_DESCRIPTION, VACCINE_REMARKS, VACCINE_TYPE, '"+Global.getDateTime()+"', '"+Global.getDateTime()+"', CATEGORY, '0', '"+Global.current_BabyOid+"' , '', '', '0' FROM IMMUNIZATION_MASTER ");
		
		ad_ISM.close();
	}
}
