/*
 * Shows every non-deleted immunization schedule entry for the current child in a ListView, in
 * order of start age. A tap opens the details screen for that entry. A long press opens a popup
 * whose View button also opens details and whose Delete button asks for confirmation before
 * removing the entry. Confirmed deletion marks the schedule rows with status 3, deletes calendar
 * events whose title matches, cancels the alarm and marks its row with status 3, then rebuilds the
 * list. Before each jump to Immunization_Details, the current list is stored in
 * Global.searchResults, and onRestart reloads the list so changes made elsewhere show up.
 */
package com.tt.muma;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Immunization_list extends Activity 
{
	
		/**
		 * searchResults is the list the adapter currently shows. It is replaced on every reload
		 * and is what gets published to Global.searchResults.
		 */
		ArrayList<SearchResult> searchResults;
		ListView lv1 ;
		Button btn_imm_add;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//set the layout
		setContentView(R.layout.immunization_list);
		
		//Set the animation
		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();
		
		// lv1 must be assigned before getImmunization, which sets its adapter and listeners.
		lv1 = (ListView) findViewById(R.id.listView1);
		
		//called to load the list
		getImmunization();

		//Log the screen
		LogWrite.writeLog(getResources().getString(R.string.immunization), Immunization_list.this);
		
		//Button to add immunization
		btn_imm_add = (Button) findViewById(R.id.btn_imm_list_add);
		btn_imm_add.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The add screen is opened without finishing this one, so returning to it goes
				// through onRestart and refreshes the list.
				Intent i_add = new Intent(getApplicationContext(),Immunization_Add.class);
				startActivity(i_add);
			}
		});
		
		//Button to display Summary Screen
		Button btn_imm_summary = (Button) findViewById(R.id.btn_imm_summary_history);
		btn_imm_summary.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Immunization_list.this.finish();
				Intent i_sum = new Intent(getApplicationContext(),Immunization_Summary.class);
				startActivity(i_sum);
			}
		});
		
		//Call the slider method
		SliderLoad sl = new SliderLoad(Immunization_list.this);
		sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));
	
		//Button for details screen
		Button btnDetails = (Button) findViewById(R.id.btn_imm_detail);
		btnDetails.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Global.searchResults = GetSearchResults();
				LogWrite.writeLog(getResources().getString(R.string.immunization_vaccine_detail),Immunization_list.this);
				Immunization_list.this.finish();
				Intent i_iView = new Intent(getApplicationContext(),Immunization_Details.class);
				// The toolbar details button always passes id "1", unlike a row tap, which passes
				// that row's id.
				i_iView.putExtra("_id", 1+"");
				startActivity(i_iView);
			}
		});
		
	}
	/**
	 * Function will be called for the list view
	 */
	private void getImmunization() 
	{
		// Called from onCreate and from onRestart. It replaces the adapter with a fresh query each
		// time and re-attaches both listeners.
		searchResults = GetSearchResults();

		// A cache color hint of 0 is transparent, so the list background stays visible while
		// scrolling.
		lv1.setCacheColorHint(0);
		lv1.setAdapter(new ImmunizationFullListAdpater(getApplicationContext(),searchResults));

		//List view on item click listener
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) 
			{
				Object o = lv1.getItemAtPosition(position);
				SearchResult fullObject = (SearchResult)o;
				
				// The details screen gets the exact list shown here, plus the tapped row's im_oid
				// as "_id".
				Global.searchResults = searchResults;
				LogWrite.writeLog(getResources().getString(R.string.immunization_list_item),Immunization_list.this);
				Immunization_list.this.finish();
				Intent i_iView = new Intent(getApplicationContext(),Immunization_Details.class);
				i_iView.putExtra("_id", ""+fullObject.getIm_oid()+ "");
				startActivity(i_iView);
			}
		});
		//List view on item long click listener
		lv1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,	int position, long id) 
			{
				Object o = lv1.getItemAtPosition(position);
				SearchResult fullObject = (SearchResult)o;
				
				showDeleteImmunization(fullObject.getIm_oid(),fullObject.getImmunization_Name());
		        // Returning true consumes the long press, so the normal item click does not also
		        // fire.
		        return true;
			}
		});
		
	}
	
	/**
	 * Shows the view/delete popup for one entry. Delete dismisses the popup and moves to a
	 * separate confirmation dialog, so nothing is removed on the first tap.
	 */
	public void showDeleteImmunization(final String im_oid,final String im_name)
	{
		View layout_view = LayoutInflater.from(this).inflate(R.layout.popup_immunization_delete, null);
		Popup dialog_show = new Popup(Immunization_list.this, layout_view);
		final Dialog dialog = dialog_show.showPopup();
		
		//set header font typeface
		TextView txt_header = (TextView)layout_view.findViewById(R.id.main_header);
		txt_header.setTypeface(Global.getFont(Immunization_list.this));
		
		Button btn_view = (Button)layout_view.findViewById(R.id.btn_view);
		Button btn_delete = (Button)layout_view.findViewById(R.id.btn_delete);
		
		btn_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
				alertConfirmation(im_oid,im_name);
			}
		});
		btn_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The list is queried again here rather than reusing searchResults, so the details
				// screen sees current data.
				searchResults = GetSearchResults();
				Global.searchResults=searchResults;
				
				dialog.dismiss();
				Intent i_iView = new Intent(getApplicationContext(),Immunization_Details.class);
				i_iView.putExtra("_id", im_oid);
				startActivity(i_iView);
				Immunization_list.this.finish();
			}
		});
	}

	/*
	 * Function to display the delete alert
	 */
	public void alertConfirmation(final String im_oid,final String im_name)
	{
		// Yes runs the three deletions in order (schedule rows, calendar events by vaccine name,
		// alarm by id) and then rebuilds the adapter from a new query. No only closes the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(Immunization_list.this);
		alert.setMessage(Global.delete_immunization);
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int which) 
			{
				deleteImmunization(im_oid);
				deleteImunizationCalendar(im_name);
				deleteImmunizationAlarm(im_oid);
				// Old row views are cleared before the new adapter is set, so no deleted entry's
				// view lingers.
				lv1.removeAllViewsInLayout();
				searchResults = GetSearchResults();
				lv1.setCacheColorHint(0);
				lv1.setAdapter(new ImmunizationFullListAdpater(getApplicationContext(),searchResults));
			}
		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) 
			{
			}
		});
		alert.show();
	}
	

	/** This method delete the alarm
	 * @param pImmOID
	 */
	@SuppressWarnings("deprecation")
	private void deleteImmunizationAlarm(String pImmOID) 
	{
		// Only the first ALARM_TYPE 1 row for this immunization and child is used. Its FROM_RANGE
		// becomes the request code, because AlarmManager.cancel matches only a PendingIntent with
		// the same request code and an equal Intent.
		AdapterClass l_acAlarmMaster=new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_ALARM_MASTER);
		l_acAlarmMaster.Open();
		Cursor l_cursorAlarm = l_acAlarmMaster.fetchRecords(new String[]{"FROM_RANGE","TO_RANGE"}
										   ,"ALARM_TYPE=1 and ALARM_TYPE_OID="+pImmOID+" "+" and CHILD_OID="+Global.current_BabyOid);

		this.startManagingCursor(l_cursorAlarm);
		l_cursorAlarm.moveToFirst();
		if(l_cursorAlarm.getCount()!=0)
		{
			// parseInt throws NumberFormatException if FROM_RANGE is not a whole number.
			int l_rangeFrom = Integer.parseInt(l_cursorAlarm.getString(0));
		
			Intent alarmintent = new Intent(getApplicationContext(),ImmunizationNotification.class);
			PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), l_rangeFrom, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			am.cancel(sender);
			sender.cancel();		
		}
		// The alarm rows are soft-deleted with status 3 and a timestamp even when no alarm row was
		// found to cancel.
		l_acAlarmMaster.updatequery("ALARM_TYPE=1 and ALARM_TYPE_OID="+pImmOID+" "+" and CHILD_OID="+Global.current_BabyOid
									,new String[]{"STATUS","LAST_MODIFICATION_TIME"}
									,new String[]{"3",Global.getDateTime()});
		l_acAlarmMaster.close();
	}

	/**
	 * @param pImmuName
	 * delete the calendar entry
	 * based on the title entry
	 */
	private void deleteImunizationCalendar(String pImmuName) 
	{
		// Looks up the current child's profile row to get the name used in event titles. With no
		// matching profile row, no calendar event is deleted.
		AdapterClass acBirth = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_CHILD_PROFILE);
		acBirth.Open();
		Cursor cr = acBirth.fetchRecords(new String[]{"_id","DOB","NAME"}
															,"_id="+Global.current_BabyOid);
		this.startManagingCursor(cr);
		cr.moveToFirst();
		int count = cr.getCount();
		
		if(count!=0)
		{
			for (int index=0;index<count;index++)
			{
				
				// Deletes every event whose title contains "<vaccine> for <child name>" anywhere,
				// because the pattern has % on both sides. Any % or _ inside either name also acts
				// as a LIKE wildcard.
				getContentResolver().delete(Uri.parse("content://com.android.calendar/events"), " title like ?", new String[]{"%"+pImmuName + " for " + cr.getString(2) +"%"});
				cr.moveToNext();
			}
		}	
		acBirth.close();		
	}


	/*
	 * Function to set the status 3(delete) to the record
	 */
	public void deleteImmunization(String im_oid) 
	{
		// Soft-deletes rather than removing rows: STATUS is set to 3 with a fresh timestamp, first
		// on the row whose _id matches and then on rows whose IM_OID matches. GetSearchResults
		// skips STATUS 3, so these rows drop out of the list.
		AdapterClass ac_delete = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
		ac_delete.Open();
		
		ac_delete.updatequery("_id="+ im_oid + ""
				,new String[]{"STATUS","LAST_MODIFICATION_TIME"}
				,new String[]{"3",""+Global.getDateTime()+""});
		ac_delete.close();
		
		ac_delete.updatequery("IM_OID="+ im_oid + ""
				,new String[]{"STATUS","LAST_MODIFICATION_TIME"}
				,new String[]{"3",""+Global.getDateTime()+""});
		ac_delete.close();
	}

	/**
	 * @return arraylist
	 * get the list of values from the database;
	 * for vaccine schedule master
	 */
	private ArrayList<SearchResult> GetSearchResults() 
	{
		// Works like the summary screen's loader but orders by age_range_from. Cursor columns
		// used: 0 _id, 1 from, 2 to, 4 vaccine_name, 5 description, 6 vaccine_type, 8 category, 9
		// disease, 10 COMPLETED_STATUS.
		ArrayList<SearchResult> results = new ArrayList<SearchResult>();
		
		AdapterClass ac_join = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
		ac_join.Open();
		Cursor cr_immunization = ac_join.fetchJoins("select ISM._id, ISM.age_range_from, ISM.age_range_to, ISM.disease," +
													" ISM.vaccine_name, ISM.vaccine_description, ISM.vaccine_type, ISM._id ," +
													"ISM.category, ISM.disease, ISM.COMPLETED_STATUS" +
													" FROM immunization_schedule_master ISM" +
													" WHERE ISM.STATUS <> 3 AND " +
													" ISM.CHILD_OID='" + Global.current_BabyOid + "'" +
													" GROUP BY ISM._id Order By ISM.age_range_from ");
		
		this.startManagingCursor(cr_immunization);
		cr_immunization.moveToFirst();
		int count = cr_immunization.getCount();
		
		if(count!=0)
		{
			for(int i=0;i<count;i++)
			{
				SearchResult sr1 = new SearchResult();
				sr1.setIm_oid(""+cr_immunization.getString(0)+"");
				if(cr_immunization.getString(10).equals("1"))//completed
				{
					sr1.setImmunization_date_bg(R.drawable.imm_indication1);
				}
				else
				{
					// This writes the shared Global value, so a count of 0 stays at 1 for every
					// later reader as well.
					if (Global.number_of_days == 0)
						Global.number_of_days = 1;
					// For example, with number_of_days 1 a vaccine starting at day 0 or 1 is
					// marked missed, and one starting at day 2 is not.
					if (Global.number_of_days >= cr_immunization.getLong(1))//missed
					{
						sr1.setImmunization_date_bg(R.drawable.imm_indication3);
					}
					else //none
					{
						sr1.setImmunization_date_bg(R.drawable.imm_indication2);
					}
				}
				sr1.setImmunization_Name(cr_immunization.getString(4));
				sr1.setImmunization_Duration(cr_immunization.getString(1)+"-"+cr_immunization.getString(2));

				String descStr=cr_immunization.getString(5);
				
				sr1.setImmunization_full_Description(descStr);
				sr1.setImmunizationDisease(cr_immunization.getString(9));

				if (descStr.length() > 15)
					descStr.replace(descStr.substring(15), "...");
				
				// The short description field receives the category column (index 8).
				sr1.setImmunization_Description(cr_immunization.getString(8));
				
				
				
				if(cr_immunization.getString(6).equals("ORAL INTAKE"))
					sr1.setImmunization_type_bg(R.drawable.imm_type2);
				else
					sr1.setImmunization_type_bg(R.drawable.imm_type1);
						
				sr1.setFromDay(cr_immunization.getString(1));
				results.add(sr1);
				cr_immunization.moveToNext();
				
				
			}
			// The activity stops managing the cursor before it is closed, so the activity no
			// longer tracks a cursor that is closed here.
			stopManagingCursor(cr_immunization);
			cr_immunization.close();
		}
		ac_join.close();
		return results;
		
	}
		
	/**
	 * Reloads the list and slider whenever the activity comes back from being stopped, such as
	 * after the add screen, so new or changed entries appear.
	 */
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		getImmunization();
		
		SliderLoad sl = new SliderLoad(Immunization_list.this);
		sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));
	}
	
	
}
