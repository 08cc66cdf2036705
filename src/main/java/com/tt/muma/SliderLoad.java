/*
 * Builds the slide-out alert panel for the current child: a list of today's medication doses and
 * open immunizations, plus a short arrow animation. onSlider drives it: it starts the animation,
 * loads the birth date into Global.dob, then queries both tables through GetSearchResults. That
 * query sets the two flags that decide whether the empty-list message shows. Tapping a row opens
 * the matching detail screen. GetSearchResults depends on Global.current_BabyOid,
 * Global.number_of_days and Global.baby_name being set beforehand, and getDate needs Global.dob,
 * so getDob must run before the list is built.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SliderLoad {

	Activity activity;
	
	/**
	 * Drawable ids for the three arrow frames, filled in by imageAnim.
	 */
	int[] images_adapter=new int[3];
	/**
	 * Frame index shared by every timer imageAnim starts; it is never reset, so a later animation
	 * resumes where the last one stopped.
	 */
	int count=0;
	
	/**
	 * Set by GetSearchResults: mflagalert when any medication row exists, mFlagImm when any
	 * immunization row exists.
	 */
	Boolean mflagalert=false;
	Boolean mFlagImm=false;
	
	/**
	 * The layout must already contain main_header_notification, and the font is loaded from the
	 * app's assets on each construction.
	 */
	SliderLoad(Activity pActivity) {
		activity = pActivity;

		TextView txt_header = (TextView) activity.findViewById(R.id.main_header_notification);
		Typeface face=Typeface.createFromAsset(activity.getAssets(),"fonts/acmesa.ttf");
		txt_header.setTypeface(face);
		
	}
	/**
	 * getDob runs before GetSearchResults because each immunization row's due date is computed
	 * from Global.dob.
	 */
	public void onSlider(int pId,final String pLogMsg){
		imageAnim();
		getDob();
		LogWrite.writeLog(activity.getResources().getString(R.string.slider_drag),activity);
		
		ArrayList<SearchResult> searchResults = GetSearchResults();
		TextView txtEmpty=(TextView)activity.findViewById(R.id.alertEmpty);
		// Read only after GetSearchResults, which refreshes both flags, so the empty message shows
		// only when both queries returned no rows.
		if(mflagalert==true || mFlagImm==true){
			txtEmpty.setVisibility(View.GONE);
		}
		else
		{
			txtEmpty.setVisibility(View.VISIBLE);
		}
		ListView l_SlideingList = (ListView) activity.findViewById(R.id.listViewSlide);
		l_SlideingList.setAdapter(new Alert_list_adapter(activity, searchResults));
		// A zero cache colour hint is transparent, so the list background shows through while
		// scrolling.
		l_SlideingList.setCacheColorHint(0);
		l_SlideingList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
	    public void onItemClick(AdapterView<?> a, View v, int position, long id) 
	    {
	    	Object o = l_SlideingList.getItemAtPosition(position);
	        SearchResult fullObject = (SearchResult)o;
	        LogWrite.writeLog(pLogMsg,activity);
	        LogWrite.writeLog(activity.getResources().getString(R.string.slider_drag_onClick_item),activity);
	        // Only immunization rows set the alert type to "Immunization"; every other row is
	        // treated as a medication.
	        if(fullObject.getAlert_type().equals("Immunization"))
	        {
	        	
	        	// The detail screen reads its list from Global.searchResults, so the list is
	        	// rebuilt before the screen starts; the row id is passed as text, and the +""
	        	// turns a null id into "null".
	        	Global.searchResults = GetIMSearchResults();
	        	Intent i_iView = new Intent(activity.getApplicationContext(), Immunization_Details.class);
				
				i_iView.putExtra("_id", fullObject.getAlertIm_oid()+"");
				activity.startActivity(i_iView);
				
	        }
	        else
	        {
	        	// For medication rows, the illness creation time, name and id are passed;
	        	// GetSearchResults stored these as Med_DATE, Med_Name and Med_OID.
	        	Intent i_iView = new Intent(activity.getApplicationContext(), Medication_History.class);
	        	i_iView.putExtra("ILL_DATE", fullObject.getMed_DATE()+"");
	    		i_iView.putExtra("ILL_NAME", fullObject.getMed_Name()+"");
	    		i_iView.putExtra("ILL_OID", fullObject.getMed_OID()+"");
	    	
	        	activity.startActivity(i_iView);
	        }
	    }
	    
	});//l_SlideingList.setOnItemClickListener ends

	}
	
	
	/**
	 * Reads DOB from the first matching child-profile row into Global.dob; when no row matches,
	 * Global.dob keeps its old value.
	 */
	public void getDob()
	{
		 AdapterClass acChild = new AdapterClass(activity, DatabaseDetail.TABLE_CHILD_PROFILE);
		      
		    	acChild.Open();
	    	ArrayList<ArrayList<Object>> cr=acChild.getAllRowsAsArrays(new String[]{"DOB","NAME"},"_id="+Global.current_BabyOid,null);
	    	if(cr.size()!=0)
	    	{
			ArrayList<Object> row = cr.get(0);
			Global.dob=row.get(0).toString();
	    	}
		    acChild.close();
	}
	
	
	// cycles through the arrow images every 100 ms for 5 seconds
	public void imageAnim()
	{
		
		try
		{
			images_adapter[0]=R.drawable.arrow1;
			images_adapter[1]=R.drawable.arrow2;
			images_adapter[2]=R.drawable.arrow3;
			
		final ImageView imgArrows = (ImageView) activity.findViewById(R.id.img_arrow1);
		
		// Ticks with count starting at 0 show arrow1, then nothing, then arrow3, arrow2, arrow1,
		// and repeat. The out-of-range tick sets count to 3, and the decrement then makes it 2.
		new CountDownTimer(5000,100) {
	
	
		    @Override 
		    public void onTick(long l) {
		    	
		    	 try{
		    		 if(count>=0 && count<=2)
			    	 {
			    		 imgArrows.setImageResource(images_adapter[count]);
			    		 
			    	 }
			    	 else
			    	 {
			    		 count=3;
			    	 }
		    		count--; 
		    	 }
		    	 catch(Exception e)
		    	 {
		    		 
		    	 }
		    }
	
		    @Override 
		    public void onFinish() {
		    	// Whatever frame the cycle ended on, the first arrow is restored.
		    	imgArrows.setImageResource(images_adapter[0]);
		    }
		}.start();

	}
		catch(Exception e)
		{
			
		}
		
	}
	
	
	/**
	 * Builds the full immunization list used by the detail screen, with the same filter as the
	 * alert query but more columns. Each row gets a status background and a type background.
	 */
	private ArrayList<SearchResult> GetIMSearchResults()
	{
		ArrayList<SearchResult> results = new ArrayList<SearchResult>();
		 
		  AdapterClass ac_join = new AdapterClass(activity.getApplicationContext(), DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
		     //immunization
     ac_join.Open();
     Cursor cr_immunization = ac_join.fetchJoins("select ISM._id, ISM.age_range_from, ISM.age_range_to, ISM.disease, ISM.vaccine_name, ISM.vaccine_description, ISM.vaccine_type, ISM._id ,ISM.category, ISM.disease FROM IMMUNIZATION_SCHEDULE_MASTER ISM  WHERE  ISM.CHILD_OID='"+Global.current_BabyOid+"'"  +" AND ISM.COMPLETED_STATUS=0 AND ISM.AGE_RANGE_FROM <="+Global.number_of_days+" GROUP BY ISM._id Order By ISM.age_range_to");
     activity.startManagingCursor(cr_immunization);
     cr_immunization.moveToFirst();
     
   	int count = cr_immunization.getCount();
   
   	if(count!=0)
   	{
	for(int i=0;i<count;i++)
	{
		SearchResult sr1=new SearchResult();
		sr1.setIm_oid(String.valueOf(cr_immunization.getString(0)));
		// Columns 0 and 7 both select ISM._id; when they are equal, the first indicator is used,
		// otherwise the age comparison below chooses between the other two.
		if(cr_immunization.getString(0).equals(cr_immunization.getString(7)))
		{
			
			sr1.setImmunization_date_bg(R.drawable.imm_indication1);
			
		}
   		
	else
		{
   			// A day count of 0 is raised to 1, matching GetSearchResults, so a newborn still
   			// qualifies for schedules starting on day 1.
   			if(Global.number_of_days==0)
   			{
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
		sr1.setImmunization_Duration(cr_immunization.getString(1) + "-" + cr_immunization.getString(2));
		
		
		String descStr = cr_immunization.getString(5); 
		sr1.setImmunization_full_Description(descStr);
		
		sr1.setImmunizationDisease(cr_immunization.getString(9));
   		
		if(descStr.length()>15 ) 
		{ 
			descStr.replace(descStr.substring(15), "..."); 
		} 
		sr1.setImmunization_Description(cr_immunization.getString(8));
		// Only the exact text "ORAL INTAKE" gets the second type icon; any other vaccine_type gets
		// the first.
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
	
	activity.stopManagingCursor(cr_immunization);
	cr_immunization.close();
}

	     ac_join.close();
	
	return results;

	}
    private ArrayList<SearchResult> GetSearchResults()
    {
    	SearchResult sr1;
    	// Forcing 0 to 1 makes the AGE_RANGE_FROM filter below include schedules due on day 1.
    	if(Global.number_of_days==0)
		{
			Global.number_of_days=1;

		}	
    	 AdapterClass acImm = new AdapterClass(activity.getApplicationContext(), DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
         acImm.Open();
         // only immunizations that are not completed yet
         Cursor crAlertImm = acImm.fetchJoins("SELECT ISM.vaccine_name, ISM.age_range_from, ISM._id FROM immunization_schedule_master ISM WHERE ISM.CHILD_OID='"+Global.current_BabyOid+"'"
         		+" AND ISM.COMPLETED_STATUS=0 AND ISM.AGE_RANGE_FROM <="+Global.number_of_days+" GROUP BY ISM._id Order By ISM.age_range_to");
        
         activity.startManagingCursor(crAlertImm);
         crAlertImm.moveToFirst();
         
         // For example, a period_from of 5-3-2021 has the single-digit month and day padded with a
         // leading zero, giving 2021-03-05, so the string comparison with date('now') orders
         // correctly.
         AdapterClass acMed= new AdapterClass(activity.getApplicationContext(), DatabaseDetail.TABLE_MEDICATION_MASTER);
         
         acMed.Open();
        // period_from / period_to are stored as d-M-yyyy and rebuilt as yyyy-MM-dd to compare with date('now')
        Cursor crMedication = acMed.fetchJoins("select M.NAME, M.TYPE, M.MORNING, M.NOON, M.NIGHT,I._ID, I.NAME, I.CREATION_TIME "+ 
        		 " FROM MEDICATION_MASTER M INNER JOIN ILLNESS_MASTER I ON(M.ILL_OID = I._ID) where (substr(period_from,-4)||'-'|| case substr(substr(period_from,-7,2),1,1) when '-' then '0'||substr(period_from,-6,1) else substr(period_from,-7,2) end||'-'|"+ 
        		  "| case substr(substr(period_from,1,2),-1,1) when '-' then'0'||substr(period_from,1,1) else substr(period_from,1,2) end) <= date('now') and(substr(period_to,-4)||'-'||case substr(substr(period_to,-7,2),1,1) when '-' then '0'||substr(period_to,-6,1) else substr(period_to,-7,2) end||'-"+
     "'||case substr(substr(period_to,1,2),-1,1) when '-' then'0'||substr(period_to,1,1) else substr(period_to,1,2) end) >= date('now') AND M.CHILD_OID='"+Global.current_BabyOid+"'");
        
        
        activity.startManagingCursor(crMedication);
        crMedication.moveToFirst();
        int count;
        
        ArrayList<SearchResult> results = new ArrayList<SearchResult>();
       
        if(crMedication.getCount()!=0)
        {
        	
        	mflagalert=true;
        	
        	count=crMedication.getCount();

         
        	for(int i=0;i<count;i++)
        	{
        		sr1=new SearchResult();
        		// Medication rows are added first, so they always sit above immunization rows in
        		// the list.
        		sr1.setAlterNote(Global.baby_name + " needs to take " + crMedication.getString(0) + " " + crMedication.getString(1));
        		String tab_time="";
        		// Each dose flag equal to "1" adds a time. For example, morning plus night gives
        		// "08:00\n21:00", while noon alone starts with a newline.
        		if(crMedication.getString(2).equals("1")){
        			tab_time="08:00";
        		}
        		if(crMedication.getString(3).equals("1")){
        			tab_time=tab_time + "\n14:00";
        		}
        		if(crMedication.getString(4).equals("1")){
        			tab_time=tab_time + "\n21:00";
        		}
        		sr1.setAlertDate(tab_time);
        		sr1.setAlert_type("Medication");
        		sr1.setMed_DATE(crMedication.getString(7));
        		sr1.setMed_OID(crMedication.getString(5));
        		sr1.setMed_Name(crMedication.getString(6));
        		results.add(sr1);
        		crMedication.moveToNext();
        		
        	}
        }
        else
        {
        	mflagalert=false;
        }

        acMed.close();
        
        // These cursors are registered with the activity and are not closed here.
        count=crAlertImm.getCount();
        
        if(count!=0)
		{
        	mFlagImm=true;
        	for(int i=0;i<count;i++)
        	{
        		sr1=new SearchResult();
        		sr1.setAlterNote(Global.baby_name + "'s " + crAlertImm.getString(0) + " due ");
        		// age_range_from is a day number counted from birth and is turned into a calendar
        		// date by getDate.
        		sr1.setAlertDate(getDate(crAlertImm.getString(1)));
        		sr1.setAlertIm_oid(crAlertImm.getString(2));
        		sr1.setAlert_type("Immunization");
        		results.add(sr1); 		
        		crAlertImm.moveToNext();
        	}
		}
        else
        {
        	mFlagImm=false;
        	
        }
        acImm.close();
        return results;

    }
	@SuppressLint("SimpleDateFormat")
	public String getDate(String day)
	{
		// If parsing fails, days_month stays at the current date, so the due date is then counted
		// from today.
		Date days_month = new Date();
		SimpleDateFormat dd= new SimpleDateFormat("dd-MM-yyyy");
		try {
			days_month = dd.parse(Global.dob);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Day 1 is the birth date itself. For example, a dob of 10-01-2020 with day "30" gives 39
		// January, which Date rolls over to 8 February. A non-numeric day makes parseInt throw
		// NumberFormatException.
		days_month.setDate(days_month.getDate()+ Integer.parseInt(day)-1);
		Calendar cd = Calendar.getInstance(); 
		cd.setTime(days_month);  
		// Day and month are not zero-padded, so the example above returns "8-2-2020".
		return days_month.getDate() + "-" + (days_month.getMonth()+1) + "-" + cd.get(Calendar.YEAR) ;
		
	}
	

}
