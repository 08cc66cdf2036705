/*
 * Shows health tips one at a time, grouped into age ranges that are picked from a spinner.
 * getSpinnerData fills the spinner from the distinct day ranges in the tips table. Selecting a
 * range runs setSpinnerData, which loads that range's tips into AllRecord and shows one through
 * setData. When the activity is opened with an "oid" extra, setDataPosition selects that tip's
 * range and sets bool_from_dashboard, so the next load starts at that tip instead of the first.
 * Shaking and horizontal swipes move the shared index through AllRecord.
 */
package com.tt.muma;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class HealthDetail_Notification extends Activity {
	/**
	 * Position in AllRecord of the tip on screen, shared by the shake listener, the swipe detector
	 * and setSpinnerData.
	 */
	int index = 0;
	/**
	 * Set by setDataPosition and cleared by setSpinnerData after one use, so only the first range
	 * load after opening jumps to the tip in str_oid.
	 */
	boolean bool_from_dashboard=false;
	Spinner spn_age_group;
	/**
	 * One row per spinner entry, holding AGE_DAYS_FROM and AGE_DAYS_TO as strings; spinner
	 * position i maps to str_From_To[i].
	 */
	String[][] 	str_From_To;
	/**
	 * Tips of the selected range, each row holding _id, TIPS, AGE_DAYS_FROM and AGE_DAYS_TO in
	 * that order; it is replaced on each range load that returns rows.
	 */
	String AllRecord[][];
	String str_oid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_of_the_day);
		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();		
		
		 spn_age_group   =(Spinner)findViewById(R.id.spn_health_tips_age_group);
		 //Write user log
		String strLog = getResources().getString(R.string.health_detail);
		LogWrite.writeLog(strLog, this);
		
		Bundle extras = getIntent().getExtras();
		
		// The spinner must have its adapter and str_From_To must be filled before setDataPosition
		// looks up and selects a range.
		getSpinnerData();
		spn_age_group.setOnItemSelectedListener(
				                new AdapterView.OnItemSelectedListener(){
						            public void onItemSelected(AdapterView<?> parent, 
							                               View view, int position, long id){
                                            setSpinnerData(position);
								            }
										public void onNothingSelected(AdapterView<?> arg0) {
											
										}
									    }
						);
		
		

		//Show the slider
		SliderLoad sl = new SliderLoad(this);
		sl.onSlider(R.id.listViewSlide,getResources().getString(R.string.slider_drag));
		
		// This covering layout disappears on the first touch or after three seconds, whichever
		// comes first; returning false leaves the touch to the view's own handling.
		final LinearLayout ll_anim=(LinearLayout) findViewById(R.id.ll_overlap_animation);
		ll_anim.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {                         
	        	ll_anim.setVisibility(View.GONE);
	            return false;
	        }
	    });
		
		// Counts down 3000 ms; the one-second ticks do nothing, and only onFinish acts.
		new CountDownTimer(3000, 1000) {

		     public void onTick(long millisUntilFinished) {
		     
		     }

		     public void onFinish() {
		    	 ll_anim.setVisibility(View.GONE);
		     }
		  }.start();
		
		ImageView img_left_arrow=(ImageView) findViewById(R.id.img_arrow_left_health);
		ImageView img_right_arrow=(ImageView) findViewById(R.id.img_arrow_right_health);

		 //load the animation
		 Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
 		 Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
 		 img_left_arrow.startAnimation(myFadeInAnimation);
 		 img_left_arrow.startAnimation(myFadeOutAnimation);
  		 img_right_arrow.startAnimation(myFadeInAnimation);
 		 img_right_arrow.startAnimation(myFadeOutAnimation);
		
		//Get passed parameter
		try
		{
			// A missing extras bundle makes this throw, and the empty catch then leaves the
			// activity on the range the spinner selects by itself.
			String oid=extras.getString("oid");
			setDataPosition(oid);
			// Kept so that setSpinnerData can find this tip's row when the selection listener
			// loads the range.
			str_oid=oid;
		}
		catch (Exception e) {
		
		}	
		
		 ShakeListener mShaker = new ShakeListener(this);
        mShaker.setOnShakeListener(
        		new ShakeListener.OnShakeListener()
        		{
        			public void onShake()
        			{
        				//Write Log 
           			 	String strLog = getResources().getString(R.string.tip_shake_mobile);
           			 	LogWrite.writeLog(strLog, HealthDetail_Notification.this);	
        			 	
        				// Shaking steps forward and wraps: with 5 tips, index 4 becomes 5 and is
        				// reset to 0.
        				index++;
        				
        			if(index>=AllRecord.length)
        				index=0;		
       
        				if(index>=0 && index<=AllRecord.length)
        					setData(index,"next");
        			}
        		}	
        );
        
        //Swipe  Detector for arrows
        ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(this);
        // Swipes are read over the whole tip layout, not only over the arrows.
        RelativeLayout rl=(RelativeLayout)findViewById(R.id.relative_layout_healthtip);
        rl.setOnTouchListener(activitySwipeDetector);           	
	}
	
	public void setSpinnerData(int val)
	{
		 
		AdapterClass ad=new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_HEALTH_TIPS);
			
		//Open the Database  
		ad.Open();
		 
		//Declare the cursor			
		Cursor cr = null;
			
		// Rows are matched on the string form of the range bounds, so only tips whose range equals
		// the selected spinner entry exactly are loaded.
		cr=ad.fetchJoins("SELECT _id, TIPS, AGE_DAYS_FROM, AGE_DAYS_TO FROM HEALTH_TIPS where AGE_DAYS_FROM = '"+str_From_To[val][0]+"' AND AGE_DAYS_TO ='"+str_From_To[val][1]+"' ");
				
		startManagingCursor(cr);
	 			
		//Move cursor to first (Start from 1st record)
		cr.moveToFirst();
		
		if (cr.getCount()!=0)
		{
			// The array is rebuilt only when rows exist; an empty result keeps the previous
			// range's tips.
			AllRecord = new String[cr.getCount()][4];
		
			for(int i=0;i<cr.getCount();i++)
			{
				AllRecord[i][0]=cr.getString(0);
				AllRecord[i][1]=cr.getString(1);
				AllRecord[i][2]=cr.getString(2);
				AllRecord[i][3]=cr.getString(3);
				cr.moveToNext();
			}
		}
		//close the opened cursor
		ad.close();
		// After opening from a notification, the range load scans AllRecord for the _id held in
		// str_oid, and index stops at the first matching row.
		if(bool_from_dashboard)
		{
			index=0;
			for (int j = 0; j < AllRecord.length; j++) {
				if(str_oid.equals(AllRecord[j][0]))
					break;
				index++;
			}
			
			setData(index,"next");
			
			// Cleared so that later selections made by the user start at the first tip.
			bool_from_dashboard=false;
		}
		else
		{
			// A new age group starts from its first tip.
			index=0;
			setData(index,"next");
		}
		
	}
	
	
	//Select the age group of the passed tip
	public void setDataPosition(String id)
	{
		 
		AdapterClass ad=new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_HEALTH_TIPS);
			
		//Open the Database  
		ad.Open();
		 
		//Declare the cursor			
		Cursor cr = null;
			
		// escape quotes so the id cannot alter the query
		cr=ad.fetchJoins("SELECT AGE_DAYS_FROM, AGE_DAYS_TO FROM " + DatabaseDetail.TABLE_HEALTH_TIPS + " WHERE _id='"+String.valueOf(id).replace("'", "''")+"'");
				
		startManagingCursor(cr);
	 			
		//Move cursor to first (Start from 1st record)
		cr.moveToFirst();
		
		if (cr.getCount()!=0)
		{
		
			// Compares the tip's bounds with each spinner entry; setSelection only records the
			// choice, and the selection listener, not this loop, loads the tips.
			for(int i=0; i<str_From_To.length; i++)
			{
				if(str_From_To[i][0].equals(cr.getString(0)) && str_From_To[i][1].equals(cr.getString(1)))
				{	
					spn_age_group.setSelection(i);
					bool_from_dashboard=true;
				}
			}
		}
		//close the opened cursor
		ad.close();
	}
	
	
	public void getSpinnerData()
	{
		 
		AdapterClass ad=new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_HEALTH_TIPS);
			
		//Open the Database  
		ad.Open();
		 
		//Declare the cursor			
		Cursor cr = null;
			
		// DISTINCT yields one row per age range, and each row becomes one spinner entry.
		cr=ad.fetchJoins("SELECT DISTINCT AGE_DAYS_FROM, AGE_DAYS_TO FROM " + DatabaseDetail.TABLE_HEALTH_TIPS + " ");
				
		startManagingCursor(cr);
	 			
		//Move cursor to first (Start from 1st record)
		cr.moveToFirst();
		String [] str_array_category = null;
		if (cr.getCount()!=0)
		{
			str_array_category=new String[cr.getCount()];
			str_From_To = new String[cr.getCount()][2];
		
			for(int i=0;i<cr.getCount();i++)
			{
				str_From_To[i][0]=cr.getString(0);
				str_From_To[i][1]=cr.getString(1);
				
				// Bounds of 1 and 1 mark generic tips; otherwise days are divided by 30 with
				// integer division, so 1 to 90 reads "1-3 Months" and 90 to 180 reads "3-6
				// Months".
				if(cr.getString(0).equals("1") && cr.getString(1).equals("1"))
					str_array_category[i]="Generic Tips";
				else if(cr.getString(0).equals("1"))
				    str_array_category[i]="1-"+(cr.getInt(1)/30)+" Months";
				   else
				    str_array_category[i]=(cr.getInt(0)/30)+"-"+(cr.getInt(1)/30)+" Months";
				
				cr.moveToNext();
			}
		}
		
		ArrayAdapter array_adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, str_array_category);
        array_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_age_group.setAdapter(array_adapter);
		//close the opened cursor
		ad.close();
	}
	
	//set the data to controls 
	private void setData(int index,String pType)
	{
		TextView txtDescription=(TextView)findViewById(R.id.txt_health_details);
		// Only column 1, the tip text, is shown; index must lie between 0 and AllRecord.length-1.
		txtDescription.setText(AllRecord[index][1]);
		
		//Animation on the Whole linear layout
		LinearLayout ll= (LinearLayout)findViewById(R.id.ll_sub_tips_container);
		
		// Any type other than "next" uses the opposite slide, so forward and backward moves enter
		// from different sides.
		if(pType.equals("next"))
		{
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_transition_in_left);
			animation.reset();
			ll.setAnimation(animation);
		}
		else
		{
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_transition_in_right);
			animation.reset();
			ll.setAnimation(animation);
		}
	}
	
	
	//Swipe Event detector
	public class ActivitySwipeDetector implements View.OnTouchListener {

		static final String logTag = "ActivitySwipeDetector";
		/**
		 * Minimum travel, in the touch event's coordinate units, before a movement counts as a
		 * swipe.
		 */
		static final int MIN_DISTANCE = 100;
		private float downX, downY, upX, upY;

		
		/**
		 * The activity argument is not stored; the detector reaches index and AllRecord through
		 * the enclosing activity.
		 */
		public ActivitySwipeDetector(Activity activity){
			
		}

		/**
		 * Moves to the next tip but stops at the last one, unlike shaking, which wraps.
		 */
		public void onRightToLeftSwipe(){
					//Write Log 
					if(index>=0 && index< AllRecord.length-1){
						 String strLog = getResources().getString(R.string.health_detail_swipe_right);
			     			 LogWrite.writeLog(strLog, HealthDetail_Notification.this);
						index++;
						
						setData(index,"next");
			   			}
				}

		/**
		 * Moves to the previous tip and does nothing when the first tip is shown.
		 */
		public void onLeftToRightSwipe(){
			//Write Log 
			if(index>0 && index<= AllRecord.length)
			{
			 String strLog = getResources().getString(R.string.health_detail_swipe_left);
 			 LogWrite.writeLog(strLog, HealthDetail_Notification.this);
 			index--;
 				setData(index,"prev");
   			}
		}

		public void onTopToBottomSwipe()
		{
				
		}

		public void onBottomToTopSwipe()
		{
				}
		
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			switch(event.getAction()){

			// Returning true for the down event makes Android deliver the matching up event to
			// this listener.
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				result = true;
				break;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				// A positive deltaX means the finger moved left: down at x=300 and up at x=150
				// gives 150, which is beyond MIN_DISTANCE, so the next tip shows.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// swipe horizontal?
				if(Math.abs(deltaX) > MIN_DISTANCE){
					// left or right
					if(deltaX < 0) { 
						this.onLeftToRightSwipe();
						result = true; 
					}
					if(deltaX > 0) { 
						this.onRightToLeftSwipe();
						result = true; 
					}
				}
				else if(Math.abs(deltaY) > MIN_DISTANCE){
					// top or down
					if(deltaY < 0) { 
						this.onTopToBottomSwipe();
						result = false; 
					}
					if(deltaY > 0) { 
						this.onBottomToTopSwipe();
						result = false; 
					}
				}
				break;
			}         
		}
			return result;
	}
}
}
