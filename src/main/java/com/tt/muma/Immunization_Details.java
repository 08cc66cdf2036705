/*
 * Shows the current baby's immunization schedule one entry at a time, paged by horizontal swipes.
 * getData runs GetSearchResults' query and flattens the rows into AllRecord, a nine-column string
 * table. onCreate finds the row whose id arrived in the "_id" extra, and setData fills the views
 * from that row. The shared index field holds the current position and is read or changed by
 * setData, both swipe handlers and onRestart. setData also copies the shown row's id into im_oid,
 * which the edit button passes on.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Immunization_Details  extends Activity {

	TextView txt_status;

	/**
	 * One row per schedule entry: 0 id, 1 name, 2 full description, 3 formatted duration, 4
	 * starting day, 5 type drawable id, 6 status drawable id, 7 category, 8 disease.
	 */
	String[][] AllRecord;

	String im_oid;
	boolean correct_date=true;
	boolean data_exists=false;
	/**
	 * Position of the shown row in AllRecord; onCreate relies on it still being 0 when it starts
	 * counting.
	 */
	int index=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.immunization_details);

		//overlay hint, hidden on touch or after three seconds
		final LinearLayout ll_anim=(LinearLayout)findViewById(R.id.ll_overlap_animation);
		ActivityAnimation act_anim=new ActivityAnimation(Immunization_Details.this);
		act_anim.setActivityTransitionOnLoad();
		//Writing to log to track the usage
		LogWrite.writeLog(getResources().getString(R.string.immunization_view),Immunization_Details.this);
		SliderLoad sl=new SliderLoad(Immunization_Details.this);
		sl.onSlider(R.id.listViewSlide,getResources().getString(R.string.slider_drag));
		// Returning false leaves the touch unconsumed, so it still reaches the views underneath
		// after the overlay hides.
		ll_anim.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_anim.setVisibility(View.GONE);
				return false;
			}
		});
		//runs 3 seconds, ticking every second
		new CountDownTimer(3000, 1000) {
			public void onTick(long millisUntilFinished) {

			}
			public void onFinish() {
				{
					ll_anim.setVisibility(View.GONE);
				}
			}
		}.start();

		final ImageView img_left_arrow=(ImageView) findViewById(R.id.img_arrow_left_immunization);
		final ImageView img_right_arrow=(ImageView) findViewById(R.id.img_arrow_right_immunization);
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(Immunization_Details.this, R.anim.anim_fade_in);
		Animation myFadeOutAnimation = AnimationUtils.loadAnimation(Immunization_Details.this, R.anim.anim_fade_out);
		img_left_arrow.startAnimation(myFadeInAnimation);
		img_left_arrow.startAnimation(myFadeOutAnimation);
		img_right_arrow.startAnimation(myFadeInAnimation);
		img_right_arrow.startAnimation(myFadeOutAnimation);

		Bundle extras = getIntent().getExtras();
		im_oid=extras.getString("_id");

		Button btn_imm_add=(Button) findViewById(R.id.btn_imm_detail_add);
		//to add record

		btn_imm_add.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				// Opened without IMM_OID, unlike the edit button, so Immunization_Add starts with
				// no entry selected.
				Intent i_add=new Intent(getApplicationContext(), Immunization_Add.class);
				startActivity(i_add);


			}
		});
		Button btn_imm_edit=(Button) findViewById(R.id.btn_imm_detail_edit);
		btn_imm_edit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				Intent i_sum=new Intent(getApplicationContext(),Immunization_Add.class);
				i_sum.putExtra("IMM_OID",im_oid);
				startActivity(i_sum);
			}
		});
		Button btn_imm_summary=(Button)findViewById(R.id.btn_imm_summary_details);

		btn_imm_summary.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				// Finishing first keeps this screen off the back stack once the summary opens.
				finish();
				Intent i_sum=new Intent(getApplicationContext(), Immunization_Summary.class);
				startActivity(i_sum);
			}
		});

		Button btnImm_history=(Button)findViewById(R.id.btn_imm_history);
		btnImm_history.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				//Writing to log to track the usage
				LogWrite.writeLog(getResources().getString(R.string.immunization_view_history),Immunization_Details.this);
				finish();
				Intent i = new Intent(getApplicationContext(), Immunization_list.class);
				startActivity(i);

			}
		});

		getData();

		// Counts rows until the id matches. For ids [a,b,c] and im_oid "b", index ends at 1. An
		// unknown id leaves index equal to count (3), which the next check turns back into 0.
		int count=AllRecord.length;

		for(int i=0;i<count;i++)
		{
			if(im_oid.equals(AllRecord[i][0]))
			{
				break;
			}
			index++;
		}
		if(index==count)
		{
			index=0;
		}
		// With every entry deleted there is nothing to show, and the screen closes.
		if(count==0)
			finish();
		else
			setData(index, "next");
		// The swipe detector on the root layout only sees touches that no child view has consumed.
		final RelativeLayout rl_swipe=(RelativeLayout)findViewById(R.id.rl_layout);
		final ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(Immunization_Details.this);
		rl_swipe.setOnTouchListener(activitySwipeDetector);
	}

	//get All the records in database
	private void getData()
	{
		final ArrayList<SearchResult> results = GetSearchResults();

		int count=results.size();
		// Duration strings have the form "from-to" in days. A start under 150 is shown as is, so
		// "42-56" becomes "42-56 Days". Otherwise both ends are integer-divided by 30, so
		// "180-270" becomes "6-9 Months" and "270-280" (9 and 9) becomes "9 Months". A non-numeric
		// part makes parseInt throw.
		AllRecord=new String[count][9];

		for(int i=0;i<count;i++)
		{   

			AllRecord[i][0]=""+results.get(i).getIm_oid();
			AllRecord[i][1]=""+results.get(i).getImmunization_Name();
			AllRecord[i][2]=""+results.get(i).getImmunization_full_Description();
			String[] splitDurationDay=results.get(i).getImmunization_Duration().split("-");
			if(Integer.parseInt(splitDurationDay[0])<150)
			{
				AllRecord[i][3]=""+results.get(i).getImmunization_Duration()+" Days";
			}
			else
			{
				int l_frmDay=Integer.parseInt(splitDurationDay[0])/30;
				int l_toDay=Integer.parseInt(splitDurationDay[1])/30;
				if(l_frmDay==l_toDay)
				{
					AllRecord[i][3]=""+l_toDay+" Months";
				}
				else
				{
					AllRecord[i][3]=""+l_frmDay+"-"+l_toDay+" Months";
				}

			}
			AllRecord[i][4]=""+results.get(i).getFromDay();
			AllRecord[i][5]=""+results.get(i).getImmunization_type_bg();
			AllRecord[i][6]=""+results.get(i).getImmunization_date_bg();
			AllRecord[i][7]=""+results.get(i).getImmunization_Description();
			AllRecord[i][8]=results.get(i).getImmunizationDisease();
		}
	}//Function to get All The Immunization Records
	private ArrayList<SearchResult> GetSearchResults(){
		final ArrayList<SearchResult> results = new ArrayList<SearchResult>();
		final AdapterClass ac_join = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
		ac_join.Open();

		// Cursor columns by position: 0 _id, 1 age_range_from, 2 age_range_to, 4 vaccine_name, 5
		// vaccine_description, 6 vaccine_type, 8 category, 9 disease, 10 COMPLETED_STATUS. Rows
		// with STATUS 3 are excluded, and the rest are ordered by starting age.
		String query_immunization_view="select ISM._id, ISM.age_range_from, ISM.age_range_to, ISM.disease, ISM.vaccine_name, ISM.vaccine_description, ISM.vaccine_type, ISM._id ,ISM.category, ISM.disease, ISM.COMPLETED_STATUS FROM "+
				"immunization_schedule_master ISM " +
				"WHERE ISM.STATUS <> 3 AND  ISM.CHILD_OID='"+Global.current_BabyOid+"' " +
						"GROUP BY ISM._id Order By ISM.age_range_from ";

		final Cursor cr_immunization = ac_join.fetchJoins(query_immunization_view);
		startManagingCursor(cr_immunization);
		// Positions on the first row; each pass through the loop reads one row and then advances
		// with moveToNext.
		cr_immunization.moveToFirst();

		int count=cr_immunization.getCount();
		if(count!=0)
		{
			for(int i=0;i<count;i++)
			{
				final SearchResult sr1 = new SearchResult();
				sr1.setIm_oid(""+cr_immunization.getString(0));
				// Status drawable: COMPLETED_STATUS "1" gives indication1. Otherwise, if
				// Global.number_of_days has reached age_range_from it gives indication3, else
				// indication2. With number_of_days 1, a row starting at 0 gets indication3 and one
				// starting at 42 gets indication2.
				if(cr_immunization.getString(10).equals("1"))
				{
					sr1.setImmunization_date_bg(R.drawable.imm_indication1);
				}
				else
				{
					if(Global.number_of_days==0)
					{
						// The change is written back to the global, so later readers also see 1
						// instead of 0.
						Global.number_of_days=1;
					}
					if(Global.number_of_days>=cr_immunization.getLong(1))
					{
						sr1.setImmunization_date_bg(R.drawable.imm_indication3);
					}
					else
					{
						sr1.setImmunization_date_bg(R.drawable.imm_indication2);
					}
				}
				sr1.setImmunization_Name(cr_immunization.getString(4));
				sr1.setImmunization_Duration((cr_immunization.getString(1)+"-"+cr_immunization.getString(2)));
				String descStr=cr_immunization.getString(5);
				sr1.setImmunization_full_Description(descStr);
				sr1.setImmunizationDisease(cr_immunization.getString(9));
				if(descStr.length()>15)
				{
					descStr.replace(descStr.substring(15), "...");
				}
				// Column 8 (category) is stored as the short description; setData shows it in the
				// category field.
				sr1.setImmunization_Description(cr_immunization.getString(8));
				// Only the exact text "ORAL INTAKE" gets the imm_type2 icon; any other type gets
				// imm_type1.
				if(cr_immunization.getString(6).equals("ORAL INTAKE"))
				{
					sr1.setImmunization_type_bg(R.drawable.imm_type2);
				}
				else
				{
					sr1.setImmunization_type_bg(R.drawable.imm_type1);
				}
				sr1.setFromDay(cr_immunization.getString(1));
				results.add(sr1);
				cr_immunization.moveToNext();
			}
			stopManagingCursor(cr_immunization);
			cr_immunization.close();
		}
		ac_join.close();

		return results;
	}


	@SuppressLint("SimpleDateFormat")
	private void setData(int record,String type)
	{
		// Swipe detectors are also attached to the description and its container, so gestures that
		// begin over them still page records.
		final TextView txtDescription=(TextView)findViewById(R.id.imm_description);
		final ActivitySwipeDetector activitySwipeDetectortext = new ActivitySwipeDetector(Immunization_Details.this);
		txtDescription.setOnTouchListener(activitySwipeDetectortext);
		final LinearLayout l_linearDescContainer = (LinearLayout)findViewById(R.id.linearLayout3);
		final ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(Immunization_Details.this);
		l_linearDescContainer.setOnTouchListener(activitySwipeDetector);
		final TextView txtFullYear=(TextView)findViewById(R.id.txt_complete_year);
		final TextView txtName=(TextView)findViewById(R.id.txt_imm_name);
		final TextView txtDuration=(TextView)findViewById(R.id.txt_im_duration);
		final TextView txtCategory=(TextView)findViewById(R.id.txt_imm_category);
		final TextView txtDisease=(TextView)findViewById(R.id.imm_disease);
		final ImageView llType=(ImageView)findViewById(R.id.img_imm_det_type);
		final TextView txt_Pageno=(TextView)findViewById(R.id.txt_imm_pageno);

		// Column 5 holds a drawable id as text and must parse back to an int.
		llType.setImageResource(Integer.parseInt(AllRecord[record][5]));
		txt_status=(TextView)findViewById(R.id.imm_staus);
		// Keeps im_oid in step with the shown row, so the edit button opens the entry that is
		// displayed.
		im_oid=AllRecord[record][0];

		//parse the date of birth and move it to the schedule's starting day
		Date days_month=new Date();
		SimpleDateFormat dd=new SimpleDateFormat("dd-MM-yyyy");
		try {
			// Global.dob must be in dd-MM-yyyy form; if it fails to parse, days_month stays the
			// current date.
			days_month=dd.parse(Global.dob);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		// setDate rolls overflow into following months: for a dob of 01-01-2020 and a starting day
		// of 42, the day becomes 42 and normalises to 11 Feb.
		days_month.setDate(days_month.getDate()+Integer.parseInt(AllRecord[record][4])-1);
		String month="";
		// Date.getMonth is zero-based, so 0 maps to Jan and 11 to Dec.
		switch (days_month.getMonth()) {
		case 1:
			month="Feb";
			break;
		case 2:
			month="Mar";
			break;
		case 3:
			month="Apr";
			break;
		case 4:
			month="May";
			break;
		case 5:
			month="Jun";
			break;
		case 6:
			month="Jul";
			break;
		case 7:
			month="Aug";
			break;
		case 8:
			month="Sep";
			break;
		case 9:
			month="Oct";
			break;
		case 10:
			month="Nov";
			break;
		case 11:
			month="Dec";
			break;
		case 0:
			month="Jan";
			break;
		}

		Calendar cd=Calendar.getInstance();
		cd.setTime(days_month);
		//Setting the scheduled date
		txtFullYear.setText(days_month.getDate()+"-"+month+"-"+cd.get(Calendar.YEAR));
		//Setting the category, shortened when long
		if(AllRecord[record][7].length()>10)
		{
			// Shortens text longer than 10 characters by replacing the tail from position 10 with
			// "...". "Routine vaccination" becomes "Routine va...". Every occurrence of that tail
			// is replaced, not only the final one.
			txtCategory.setText((AllRecord[record][7]).replace(AllRecord[record][7].substring(10,AllRecord[record][7].toString().length()),"..."));
		}
		else
		{
			txtCategory.setText(AllRecord[record][7]);
		}
		//Setting description
		txtDescription.setText(AllRecord[record][2]);
		// Names are cut the same way, after 12 characters.
		if(AllRecord[record][1].length()>12)
		{
			//Setting Name
			txtName.setText((AllRecord[record][1]).replace(AllRecord[record][1].substring(12,AllRecord[record][1].toString().length()),"..."));
		}
		else
		{
			txtName.setText(AllRecord[record][1]);
		}

		// Uses the index field, not the record argument; every caller passes index, so the two
		// match.
		txt_Pageno.setText("("+(index+1)+"/"+AllRecord.length+")");
		txtDisease.setText(  "Disease cure: "+ AllRecord[record][8]);
		//Durations
		txtDuration.setText(""+AllRecord[record][3]);

		//Status
		if(Integer.parseInt(AllRecord[record][6])==R.drawable.imm_indication2)
		{
			txt_status.setText("Status: Due");
		}
		else if(Integer.parseInt(AllRecord[record][6])==R.drawable.imm_indication1)
		{
			txt_status.setText("Status: COMPLETED");
		}
		else
		{
			txt_status.setText("Status: PENDING");
		}
		final LinearLayout ll=(LinearLayout)findViewById(R.id.linearLayout2);
		final ScrollView scrl_vw=(ScrollView)findViewById(R.id.scrl);
		// "next" plays the slide-in-from-left animation; any other value plays the
		// slide-in-from-right one.
		if(type.equals("next"))
		{
			Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_transition_in_left);
			a.reset();
			ll.setAnimation(a);
			scrl_vw.setAnimation(a);
		}
		else
		{
			Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_transition_in_right);
			a.reset();
			ll.setAnimation(a);
			scrl_vw.setAnimation(a);
		}
	}
	//reload slider and records when coming back
	@Override
	protected void onRestart()
	{
		super.onRestart();
		ActivityAnimation act_anim=new ActivityAnimation(Immunization_Details.this);
		act_anim.setActivityTransitionOnRestart();
		SliderLoad sl=new SliderLoad(Immunization_Details.this);
		sl.onSlider(R.id.listViewSlide,getResources().getString(R.string.slider_drag));
		// The table is rebuilt from the database, but index stays a position rather than an id, so
		// a reordered list may show a different entry.
		getData();
		// Records are reloaded and index is kept, moved back to the last record if the list
		// shrank while away; with no records left the screen closes.
		if(index>=AllRecord.length)
			index=AllRecord.length-1;
		if(index<0)
			finish();
		else
			setData(index, "next");
	}
	/**
	 * Inner class, so the handlers page through the enclosing activity's AllRecord and index; the
	 * activity argument is not used.
	 */
	public class ActivitySwipeDetector implements View.OnTouchListener {

		static final String logTag = "ActivitySwipeDetector";
		static final int MIN_DISTANCE = 50;
		private float downX, downY, upX, upY;

		public ActivitySwipeDetector(Activity activity) {

		}
		/**
		 * Advances only while a later row exists. With 5 rows and index 4, the swipe is ignored
		 * and nothing is logged.
		 */
		public void onRightToLeftSwipe(){

			if(index>=0 && index<(AllRecord.length-1))
			{
				index++;
			}
			else
			{
				return;
			}
			setData(index,"next");
			LogWrite.writeLog(getResources().getString(R.string.immunization_view_swipe_left),Immunization_Details.this);
		}
		/**
		 * Steps back only from index 1 or above, so the first row stays put.
		 */
		public void onLeftToRightSwipe(){

			if(index >0 && index<=AllRecord.length)
			{
				index--;
				setData(index, "previous");
				//Writing to log to track the usage
				LogWrite.writeLog(getResources().getString(R.string.immunization_view_swipe_right),Immunization_Details.this);
			}
			else
			{
				return;
			}
		}
		public void onTopToBottomSwipe(){
		}
		public void onBottomToTopSwipe(){
		}
		/**
		 * ACTION_DOWN returns true so that the matching ACTION_UP is delivered to this listener.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				return true;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				// A positive deltaX means the finger moved left, which shows the next record; a
				// negative one shows the previous record.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// swipe horizontal?
				if(Math.abs(deltaX) > MIN_DISTANCE){
					// left or right
					if(deltaX < 0) { this.onLeftToRightSwipe(); return true; }
					if(deltaX > 0) { this.onRightToLeftSwipe(); return true; }
				}
				else {
					return false; // We don't consume the event
				}

				// swipe vertical?
				if(Math.abs(deltaY) > MIN_DISTANCE){
					// top or down
					if(deltaY < 0) { this.onTopToBottomSwipe(); return true; }
					if(deltaY > 0) { this.onBottomToTopSwipe(); return true; }
				}
				else {
					return false; // We don't consume the event
				}

				return true;
			}
			}
			// Other actions, such as ACTION_MOVE, are not consumed.
			return false;
		}

	}
}
