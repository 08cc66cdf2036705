package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * CLass Summary : This java file is for Medication history.It is used for to get matched medicine and display.
 * 				   Also use for user to enter a new record and update, save an existing record.
 */
public class Medication_History extends Activity
{	 
	Button btn_addNew;
	Button btn_save;
	LinearLayout  ll_main_row,ll_add_new;
	EditText txt_name,quantity,instructions;
	TextView text_mng,text_noon,text_night,from,to;
	CheckBox chk_mng,chk_noon,chk_night;
	Spinner type;
	
	 int mYear;
	 int mMonth;
	 int mDay;
	 int mHour;
	 int mMin;
	 int mHour1;
	 int mMin1;
	 int mHour2;
	 int mMin2;
	 
	 int int_same_layout;
	int hour_morning=9,hour_noon=14,hour_night=21,minute_morning=0,minute_noon=0,minute_night=0;
	String[] type_text = {"Drops","Ointment","Tablet","Syrup","Injection"}; 
	int int_views_count=0;
	String illOid;
	View view_add ;
	
	
	//Method Summary : onCreate() Method is called when the activity is first created.This is where you should do all of your 
	//normal static set up: create views, bind data to lists, and so on.Always followed by onStart().
	
	
	 protected void onCreate(Bundle savedInstanceState) 
	 {
		 super.onCreate(savedInstanceState);    
	        
		 	LogWrite.writeLog(getResources().getString(R.string.medication_history),Medication_History.this);
	        setContentView(R.layout.medication_entry);
	      //Method Summary : function for setting activity transition when activity load
			ActivityAnimation act_anim = new ActivityAnimation(this);//obj for class ActivityAnimation
			act_anim.setActivityTransitionOnLoad();
	        
	        Bundle extras = getIntent().getExtras();		//get all key value pair in bundle
	        // getExtras() must not be null here, since this activity expects ILL_OID to be passed
	        // in.
	        illOid = extras.getString("ILL_OID");
	        // The child of a medicine notification is applied before getData reads the list.
	        if(extras.getString("BABY_OID")!=null)
	        	Global.current_BabyOid = Integer.parseInt(extras.getString("BABY_OID"));
	        //Method Summary :function for declaration of the view
	        setDeclaration();
	        //Method Summary : function for check with oid to database table MEDICATION_MASTER select all values that match with it.
	        getData();
			// On first use the add form opens straight away, and the add button and the empty-list
			// text stay hidden.
			if(extras.getBoolean("FIRST_USE"))
			{
				btn_addNew.setVisibility(View.GONE);
				TextView txtEmpty = (TextView)findViewById(R.id.txt_empty_medication);
				txtEmpty.setVisibility(View.GONE);
				addNewMedication();										//add a new dynamic medication layout to a linear layout
			}
			
			//Method Summary : button click event for added new medication
			btn_addNew.setOnClickListener(new OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					btn_addNew.setVisibility(View.GONE);				//set button visibility to gone
					TextView txtEmpty = (TextView)findViewById(R.id.txt_empty_medication);
					txtEmpty.setVisibility(View.GONE);
					addNewMedication();										//add a new dynamic medication layout to a linear layout
				}
			});		
	    }
	 
	 	//Method Summary : This is a method which is used to split the year month date and get the month name using number
	 	@SuppressLint("SimpleDateFormat") public String getDate(String date)
	     {
	     	Date days_month = new  Date();
			SimpleDateFormat dd = new SimpleDateFormat("dd-MM-yyyy");
			try 
	        {
				days_month = dd.parse(date);
			} 
	        catch (ParseException e) 
	        {
				e.printStackTrace();
			}
	        String month ="";
	        // Date.getMonth() is zero-based, so 0 is January.
	        switch (days_month.getMonth()) 
	        {
	        case 0:
	   		     month = "Jan";
	   		     break;
			case 1:
	   		     month = "Feb";
	   		     break;
			case 2:
	   		     month = "Mar";
	   		     break;
			case 3:
	   		     month = "Apr";
	   		     break;
			case 4:
	   		     month = "May";
	   		     break;
			case 5:
	   		     month = "Jun";
	   		     break;
			case 6:
	   		     month = "Jul";
	   		     break;
			case 7:
	   		     month = "Aug";
	   		     break;
			case 8:
	   		     month = "Sep";
	   		     break;
			case 9:
	   		     month = "Oct";
	   		     break;
			case 10:
	   		     month = "Nov";
			    break;
			case 11:
	   		     month = "Dec";
	   		     break;
	        }
	        Calendar cd = Calendar.getInstance();
			cd.setTime(days_month);
	        // getDate() gives the day without zero padding.
	        return days_month.getDate() + "-" +month+"-"+cd.get(Calendar.YEAR);										//return month name
	     }  
	 	
	 	//Method Summary : function for check with oid to database table MEDICATION_MASTER select all values that match with it.
		//				   showed each row value to show in a dynamic linear layout. Also add a button to dynamic layout to show
		//				   a particular row details for edit, save
	 	public void getData()
	 	{
			// 9999 means no row's edit panel is open. Row edit containers use ids 1000 + index, so
			// 9999 cannot clash with them while there are fewer than 8999 rows.
			ll_main_row.removeAllViews();													//remove dynamic layout
			int_same_layout=9999;
			AdapterClass acMed=new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_MEDICATION_MASTER);		//class object
			acMed.Open();
			Cursor crMed=acMed.fetchJoins("Select M.NAME, M.TYPE, M.QUANTITY, M.MORNING, M.NOON, M.NIGHT, M.PERIOD_FROM, M.PERIOD_TO, M.INSTRUCTIONS,M._id FROM MEDICATION_MASTER M WHERE M.CHILD_OID='"+Global.current_BabyOid+"' AND M.ILL_OID="+quoteSql(illOid));
			startManagingCursor(crMed);
			crMed.moveToFirst();
			int_views_count = crMed.getCount();	
			if(int_views_count != 0)									//count( records in the database table MEDICATION_MASTER ) != 0
			{
				TextView txtEmpty = (TextView)findViewById(R.id.txt_empty_medication);
				txtEmpty.setVisibility(View.GONE);
				for(int index=0;index<int_views_count;index++)			//index loop based on database records count
				{
					View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.medication_history_rows, null);
				
					//Declare ImageView
					ImageView img_type = (ImageView) view.findViewById(R.id.img_mediccation_type);
					ImageView img_morning = (ImageView) view.findViewById(R.id.img_med_morning);
					ImageView img_noon = (ImageView) view.findViewById(R.id.img_med_noon);
					ImageView img_night = (ImageView) view.findViewById(R.id.img_med_night);
					
					//create LinearLayout dynamically
			        LinearLayout ll_row = new LinearLayout(this);
			        ll_row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));			//set height, width
			        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			        // Row ids start at 2000, which keeps them apart from the 1000 + index ids of
			        // the edit containers that removeEditLayout looks up.
			        ll_row.setId(2000 + index);	 //set Id 
			       
			       //Declare TextView 
					final TextView txt_medication_name=(TextView) view.findViewById(R.id.txt_medicine_name);
					TextView txt_quantity=(TextView) view.findViewById(R.id.txt_quantity);
					TextView txt_date=(TextView) view.findViewById(R.id.txt_date);
					TextView txt_instruction=(TextView) view.findViewById(R.id.txt_instruction);
					
					// Declare LinearLayout 
					LinearLayout ll_medication_edit=(LinearLayout)view.findViewById(R.id.ll_medication_edit);

					final LinearLayout ll_sub_medication_edit=new LinearLayout(this);			//create LinearLayout dynamically
					ll_sub_medication_edit.setId(1000 + index);				//set ID
					
					txt_medication_name.setText(crMed.getString(0));                  //NAME
					// The view id carries the MEDICATION_MASTER _id. The row click handler reads
					// it back as the key for editing.
					txt_medication_name.setId(crMed.getInt(9));						  //_Id
					txt_quantity.setText("Quantity: "+crMed.getString(2)+" ("+crMed.getString(1)+")");   //QUANTITY
					txt_instruction.setText("Instructions: "+crMed.getString(8));							//INSTRUCTION
					txt_date.setText(getDate((crMed.getString(6)))+" to "+getDate((crMed.getString(7))));		//PERIOD_FROM to PERIOD_TO
					//Set ImageView picture 
					if(crMed.getString(1).equals("Drops")||crMed.getString(1).equals("Syrup"))
					{
						img_type.setImageResource(R.drawable.med_type3);
					}
					else if(crMed.getString(1).equals("Ointment"))
					{
						img_type.setImageResource(R.drawable.med_type1);
					}
					else if(crMed.getString(1).equals("Tablet"))
					{
						img_type.setImageResource(R.drawable.med_type2);
					}
					else if(crMed.getString(1).equals("Injection"))
					{
						img_type.setImageResource(R.drawable.med_type4);
					}
					else
					{
						img_type.setImageResource(R.drawable.med_type3);
					}
					
					// MORNING, NOON and NIGHT are stored as "1" for on. Any other value shows as
					// off.
					if(crMed.getString(3).equals("1"))
					{
						img_morning.setImageResource(R.drawable.med_indication1);
					}
					else
					{
						img_morning.setImageResource(R.drawable.med_indication2);
					}
					
					if(crMed.getString(4).equals("1"))
					{
						img_noon.setImageResource(R.drawable.med_indication1);
					}
					else
					{
						img_noon.setImageResource(R.drawable.med_indication2);
					}
					
					if(crMed.getString(5).equals("1"))
					{
						img_night.setImageResource(R.drawable.med_indication1);
					}
					else
					{
						img_night.setImageResource(R.drawable.med_indication2);
					}
					
					//Method Summary : clicks on the edit area are consumed so they do not reach the row
					ll_sub_medication_edit.setOnClickListener(new OnClickListener() 
	                {
						@Override
						public void onClick(View v) 
						{
						}
					});
					
					//Method Summary : rows click event for open current medication details entry
					final RelativeLayout ll = (RelativeLayout) findViewById(R.id.rl_main_medication_entry);  
					ll_row.setOnClickListener(new OnClickListener() 
	                {
						@Override
						public void onClick(View v) 
						{
							btn_addNew.setVisibility(View.GONE);				//set button visibility to gone
							view_add = getLayoutInflater().inflate(R.layout.medication_entry_rows, ll , false);
							ll_sub_medication_edit.addView(view_add);
							setAddNewDeclaration(view_add);//include
							setAddNewOperation(view_add, txt_medication_name.getId()+"");
							setData(view_add);
							getMedicationAlertTime();
							getTimePopup();
							// filldata runs after the defaults from setData and
							// getMedicationAlertTime have been applied, so this medicine's stored
							// values overwrite them.
							filldata(txt_medication_name.getId()+"");		//call filldata() method
							// Calling this with the same id again closes the panel, and a
							// different id closes the other panels instead. In both cases the
							// add-new form is hidden.
							removeEditLayout(ll_sub_medication_edit.getId(),false);				//call removeEditLayout() method
			
						}
					});	
					
					ll_medication_edit.addView(ll_sub_medication_edit);
					ll_row.addView(view);
					ll_main_row.addView(ll_row);  
					crMed.moveToNext();										//move the cursor	
				}
			}
	 	}
		
	 	//Method Summary : This is a method which is used to remove edit layout.
		//				   pass id parameter for the particular row for show edit layout and all ready show edit layout remove if other row click
				//		   for edit and if same row click for edit  in that case avoid remover particular edit layout.If any other row click for 
			//			   edit in that case remove all the previous edit layout data.
		public void removeEditLayout(int current_pos,boolean add_new)
		{
			//Check the click event for particular row,if the id is same then remove particular edit layout
			if(int_same_layout == current_pos)
			{
				try	
				{
					LinearLayout ll = (LinearLayout) findViewById(current_pos);		//declare linear layout
					ll.removeAllViews();											//remove all views
					btn_addNew.setVisibility(View.VISIBLE);							//set button visibility to visible
					
					int_same_layout=9999;
				}
				catch(Exception e)
				{
				}
			}
			else	// Clicked row is not the open edit layout, remember it as the open one
			{
			
				// Only the id is recorded here. The caller fills the panel itself.
				int_same_layout=current_pos;
			}
			
			//Check the id of all the previous layout equal not to current id then remove all views of that layout id
			for(int index=1000;index<int_views_count+1000;index++)  //loop based on count of row
			{
				if(current_pos !=index)									//check all the previous layout id
				{
					LinearLayout ll = (LinearLayout) findViewById(index);	//declare layout
					ll.removeAllViews();									//remove all views
				}
			}
			if(add_new == false)
			{
				ll_add_new.setVisibility(View.GONE);						//set layout visibility to gone
			}
		}
		
		private void filldata(String pMedOid) 
		{
			AdapterClass ad = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_MEDICATION_MASTER);
			ad.Open();
			Cursor l_cursor = ad.fetchJoins("select NAME,QUANTITY,PERIOD_FROM,PERIOD_TO,INSTRUCTIONS,MORNING,NOON,NIGHT,TYPE from "+DatabaseDetail.TABLE_MEDICATION_MASTER+" where _id="+pMedOid);
			startManagingCursor(l_cursor);
			l_cursor.moveToFirst();
			if(l_cursor.getCount() != 0)
			{
				txt_name.setText(l_cursor.getString(0));
				quantity.setText(l_cursor.getString(1));
				from.setText(Global.getDateWord(l_cursor.getString(2)));
				to.setText(Global.getDateWord(l_cursor.getString(3)));
				instructions.setText(l_cursor.getString(4));
				// The boxes are only ever set to checked, so fields freshly inflated from the row
				// layout keep their default state otherwise.
				if(l_cursor.getString(5).equals("1"))
					chk_mng.setChecked(true);
				if(l_cursor.getString(6).equals("1"))
					chk_noon.setChecked(true);
				if(l_cursor.getString(7).equals("1"))
					chk_night.setChecked(true);
				for(int i=0; i<type_text.length;i++)
				{
					if(type_text[i].toString().equals(l_cursor.getString(8)))
				{
					type.setSelection(i);
					break;
				}
			}
			}
			ad.close();
			ad = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_MUM_SETTING);
			ad.Open();
			// A per-medicine time, if one is stored, overrides the global default time shown by
			// getMedicationAlertTime.
			Cursor cr = ad.fetchRecords(new String[]{"SETTING_VALUE","STATUS"}, "SETTING_NAME='"+pMedOid+"_alarm_morning'");
			startManagingCursor(cr);
			cr.moveToFirst();
			if(cr.getCount()!=0)
			text_mng.setText(cr.getString(0));
			
			cr = ad.fetchRecords(new String[]{"SETTING_VALUE","STATUS"}, "SETTING_NAME='"+pMedOid+"_alarm_noon'");
			startManagingCursor(cr);
			cr.moveToFirst();
			if(cr.getCount()!=0)
			text_noon.setText(cr.getString(0));
			
			cr = ad.fetchRecords(new String[]{"SETTING_VALUE","STATUS"}, "SETTING_NAME='"+pMedOid+"_alarm_night'");
			startManagingCursor(cr);
			cr.moveToFirst();
			if(cr.getCount()!=0)
			text_night.setText(cr.getString(0));
			ad.close();
		}

		//Method Summary : function for add a new medication to a dynamic layout
		public void addNewMedication()
		{
			removeEditLayout(0,true);						//call removeEditLayout() method
			final RelativeLayout ll = (RelativeLayout) findViewById(R.id.rl_main_medication_entry);  
			view_add = getLayoutInflater().inflate(R.layout.medication_entry_rows, ll , false);
			ll_add_new.removeAllViews();					//remove all views
			ll_add_new.addView(view_add);					//add view
			ll_add_new.setVisibility(View.VISIBLE);			//set visibility to visible
	    	setAddNewDeclaration(view_add);
	    	setAddNewOperation(view_add);
		}
		
		//Method Summary : function for declaration of the view
	    public void setDeclaration()
		{
			btn_addNew=(Button)findViewById(R.id.btn_med_add);
			ll_main_row =(LinearLayout)findViewById(R.id.ll_med_rows);
			ll_add_new=(LinearLayout)findViewById(R.id.ll_add_new_med);
		}
	    //Method Summary : onRestart() Method is called after your activity has been stopped. onStart() will always be called between onRestart and onResume.
	    @Override	
		protected void onRestart()
		{
			super.onRestart();
			 ActivityAnimation act_anim = new ActivityAnimation(this);
		     act_anim.setActivityTransitionOnRestart();
		     SliderLoad sl = new SliderLoad(this);
		     sl.onSlider(R.id.listViewSlide,this.getResources().getString(R.string.slider_drag));
		}	
	    
		//Method Summary : function for declaration of the view and this view from another layout. It is for access another layout views by parent view.
		public void setAddNewDeclaration(View vw)
		{
			txt_name = (EditText) vw.findViewById(R.id.edt_medi_name);
			quantity = (EditText) vw.findViewById(R.id.edt_qty);
			from = (TextView) vw.findViewById(R.id.edt_from_period);
			to = (TextView) vw.findViewById(R.id.edt_to_period);
			instructions = (EditText) vw.findViewById(R.id.edt_medi_instructions);
			chk_mng= (CheckBox) vw.findViewById(R.id.chk_mng);
			chk_noon = (CheckBox) vw.findViewById(R.id.chk_noon);
			chk_night = (CheckBox) vw.findViewById(R.id.chk_night);
			
			text_mng = (TextView) vw.findViewById(R.id.chk_mng_view);
			text_noon = (TextView) vw.findViewById(R.id.chk_noon_view);
			text_night = (TextView) vw.findViewById(R.id.chk_night_view);
			type = (Spinner) vw.findViewById(R.id.spn_type_medication);
			btn_save = (Button) vw.findViewById(R.id.btn_medi_save);
		}
	    
		
		//Method Summary : This function is used for retain previous time settings of calendar
		public void getTimePopup()
		{
			Global.child_time_selected = "true";
			Global.child_time_selected_noon = "true";
			Global.child_time_selected_night = "true";
			//checked morning Textview
			String[] hourMin = text_mng.getText().toString().split(":");            //Split hr,min from Textview and store into array
			Global.IndexHrSelected = Integer.parseInt(hourMin[0]);
			Global.IndexMinSelected = Integer.parseInt(hourMin[1]);
			//checked noon Textview
			 hourMin = text_noon.getText().toString().split(":");		//Split hr,min from Textview and store into array
			Global.IndexHrNoonSelected = Integer.parseInt(hourMin[0]);
			Global.IndexMinNoonSelected = Integer.parseInt(hourMin[1]);
			//checked night Textview
			 hourMin = text_night.getText().toString().split(":");		//Split hr,min from Textview and store into array
			Global.IndexHrNightSelected = Integer.parseInt(hourMin[0]);
			Global.IndexMinNightSelected = Integer.parseInt(hourMin[1]);
			
			chk_mng.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					hideKeyBoard();
					// The picker opens only when a box is being checked. Unchecking just clears
					// it.
					if(chk_mng.isChecked()== true)		//check checkbox is checked
					{
						Global.current_selected_control = "alarm_morning";
						String[] l_timeSplit = text_mng.getText().toString().split(":");		//split time text
						mHour = Integer.parseInt(l_timeSplit[0].toString());            //Split hour 
						mMin = Integer.parseInt(l_timeSplit[1].toString());             //split minute
						// Dialog ids 2, 3 and 4 are time pickers for morning, noon and night. The
						// matching case in onCreateDialog decides which initial hour and minute
						// are shown.
						removeDialog(2);
						showDialog(2);            //showDialog() method with TimePickerDialog.OnTimeSetListener with the given id.
					}
				}
			});		
			chk_noon.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					hideKeyBoard();
					if(chk_noon.isChecked()== true)		//check checkbox is checked
					{
						Global.current_selected_control = "alarm_noon";
						String[] l_timeSplit = text_noon.getText().toString().split(":");		//split time text
						mHour1 = Integer.parseInt(l_timeSplit[0].toString());				//Split hour 
						mMin1 = Integer.parseInt(l_timeSplit[1].toString());					//split minute
						removeDialog(3);
						showDialog(3);								//showDialog() method with TimePickerDialog.OnTimeSetListener with the given id.
					}
				}
			});	
			chk_night.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					hideKeyBoard();
					if(chk_night.isChecked()== true)		//check checkbox is checked
					{
						Global.current_selected_control = "alarm_night";
						String[] l_timeSplit = text_night.getText().toString().split(":");		//split time text
						mHour2 = Integer.parseInt(l_timeSplit[0].toString());            //Split hour
						mMin2 = Integer.parseInt(l_timeSplit[1].toString());             //split minute
						removeDialog(4);
						showDialog(4);                                //showDialog() method with TimePickerDialog.OnTimeSetListener with the given id.
					}
				}
			});		
		}
		
		//Method Summary : function for init and do operation for someview from another xml layout.It is for access another layout views by parent view.
        public void setAddNewOperation(View vw,final String pMedOID)
        {
        	setData(vw);
        	getMedicationAlertTime();
        	getTimePopup();
    		btn_save.setOnClickListener(new OnClickListener() 
            {
				@Override
				public void onClick(View v) 
				{
					try	
					{
						updateData(pMedOID);								//call updateData() method
					}
					catch(NumberFormatException nfe)
					{
						nfe.printStackTrace();
					}
					catch(NotFoundException nfe)
					{
						nfe.printStackTrace();
					} 
				}
			});		
    		from.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					hideKeyBoard();
					Global.current_selected_control = "medi_from";
					String[] l_dateSplit = from.getText().toString().split("-");		//split date text
					Global.DOBDate = Integer.parseInt(l_dateSplit[0]);
					Global.DOBMonth = Global.getMonthNumber(from.getText().toString());
					Global.DOBYear = Integer.parseInt(l_dateSplit[2]);
					mDay = Global.DOBDate;
					// DatePickerDialog takes a zero-based month, while Global.DOBMonth is
					// one-based.
					mMonth = Global.DOBMonth-1;
					mYear =  Global.DOBYear;
					 // Dialog ids 0 and 1 are the from and to date pickers. Both share
					 // mDateSetListener, and current_selected_control decides which field is
					 // written.
					 removeDialog(0);
					 showDialog(0);					//showDialog() method with DatePickerDialog.OnDateSetListener with the given id.
				}
			});		
    		to.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					hideKeyBoard();
					Global.current_selected_control = "medi_to";
					String[] l_dateSplit = to.getText().toString().split("-");		//split date text
					Global.DOBDate = Integer.parseInt(l_dateSplit[0]);        
					Global.DOBMonth = Global.getMonthNumber(to.getText().toString());
					Global.DOBYear = Integer.parseInt(l_dateSplit[2]);
					mDay = Global.DOBDate;
					mMonth = Global.DOBMonth-1;
					mYear =  Global.DOBYear;
					removeDialog(1);
					showDialog(1);            //showDialog() method with DatePickerDialog.OnDateSetListener with the given id.
				}
      		});
        }
		
		//Method Summary : function for init and do operation for someview from another xml layout.It is for access another layout views by parent view.
        public void setAddNewOperation(View vw)
        {
        	setData(vw);
        	getMedicationAlertTime();
        	getTimePopup();
    		btn_save.setOnClickListener(new OnClickListener() 
            {
				@Override
				public void onClick(View v) 
				{
					try	
					{
						saveData();								//call saveData() method
					}
					catch(NumberFormatException nfe)
					{
						nfe.printStackTrace();
					} 
					catch (ClientProtocolException cpe) 
					{	
						cpe.printStackTrace();
					} 
					catch(NotFoundException nfe)
					{
						nfe.printStackTrace();
					}
					catch (JSONException je) 
					{
						je.printStackTrace();
					} 
					catch (IOException ie) 
					{
						ie.printStackTrace();
					}
				}
			});		
    		from.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					hideKeyBoard();
					Global.current_selected_control = "medi_from";
					String[] l_dateSplit = from.getText().toString().split("-");		//split date text
					Global.DOBDate = Integer.parseInt(l_dateSplit[0]);
					Global.DOBMonth = Global.getMonthNumber(from.getText().toString());
					Global.DOBYear = Integer.parseInt(l_dateSplit[2]);
					mDay = Global.DOBDate;
					mMonth = Global.DOBMonth-1;
					mYear =  Global.DOBYear;
					 removeDialog(0);
					 showDialog(0);					//showDialog() method with DatePickerDialog.OnDateSetListener with the given id.
				}
			});		
    		to.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					hideKeyBoard();
					Global.current_selected_control = "medi_to";
					String[] l_dateSplit = to.getText().toString().split("-");		//split date text
					Global.DOBDate = Integer.parseInt(l_dateSplit[0]);        
					Global.DOBMonth = Global.getMonthNumber(to.getText().toString());
					Global.DOBYear = Integer.parseInt(l_dateSplit[2]);
					mDay = Global.DOBDate;
					mMonth = Global.DOBMonth-1;
					mYear =  Global.DOBYear;
					removeDialog(1);
					showDialog(1);            //showDialog() method with DatePickerDialog.OnDateSetListener with the given id.
				}
      		});
        }
		
		//Method Summary : This is a method which is used to get morning afternoon and night time in mum setting.
        public void getMedicationAlertTime()
		{
			AdapterClass ac = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_MUM_SETTING);
			ac.Open();																					//called open
			Cursor cr = ac.fetchRecords(new String[]{"SETTING_NAME","SETTING_VALUE"}, "SETTING_NAME='alarm_morning' OR SETTING_NAME='alarm_noon' OR SETTING_NAME='alarm_night'");
			startManagingCursor(cr);
			cr.moveToFirst();
			String SETTING_NAME,SETTING_VALUE;
			if(cr.getCount()!=0)
			{
				// Each stored default time updates both the visible text and the hour and minute
				// fields that setActual uses later.
				for (int i = 0; i < cr.getCount(); i++) //i value based on cr count
				{
					// here we can pull data from cursor by going into it
					SETTING_NAME = cr.getString(0);
					SETTING_VALUE = cr.getString(1);
					//Check Morning Value
					if(SETTING_NAME.equals("alarm_morning"))
					{
						String[] time_split=SETTING_VALUE.split(":");		//Split hr,min from setting value and store into array
						text_mng.setText(SETTING_VALUE);
						hour_morning = Integer.parseInt(time_split[0]);
						minute_morning = Integer.parseInt(time_split[1]);
					}
					else if(SETTING_NAME.equals("alarm_noon"))	//Check noon Value
					{
						String[] time_split=SETTING_VALUE.split(":");	//Split hr,min from setting value and store into array
						text_noon.setText(SETTING_VALUE);
						hour_noon = Integer.parseInt(time_split[0]);
						minute_noon = Integer.parseInt(time_split[1]);
					}
					else if(SETTING_NAME.equals("alarm_night"))		//Check night Value
					{
						String[] time_split=SETTING_VALUE.split(":");	//Split hr,min from setting value and store into array
						text_night.setText(SETTING_VALUE);
						hour_night = Integer.parseInt(time_split[0]);
						minute_night = Integer.parseInt(time_split[1]);
					}
					// move to the next entry in the record-set
					cr.moveToNext();
				}
			}	
			ac.close();
		}
		
		//Method Summary : function To hide keyboard
		public void hideKeyBoard()
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        // The three fields must have been set by setAddNewDeclaration before this is called.
	        imm.hideSoftInputFromWindow(txt_name.getWindowToken(), 0);
	        imm.hideSoftInputFromWindow(quantity.getWindowToken(), 0);
	        imm.hideSoftInputFromWindow(instructions.getWindowToken(), 0);
		}

		@Override
		protected Dialog onCreateDialog(int id) 
		{
			AlertDialog dialog = null;
			switch (id) 
			{
				case 0:
					dialog = new DatePickerDialog(this,
		                    mDateSetListener,
		                    mYear, mMonth, mDay);
					break;
				case 1:
					dialog = new DatePickerDialog(this,
		                    mDateSetListener,
		                    mYear, mMonth, mDay);
					break;
				case 2:
		            dialog = new TimePickerDialog(this,
		                    mTimeSetListener, mHour, mMin, false);
		            break;
		            
				case 3:
					dialog = new TimePickerDialog(this,
		                    mTimeSetListener, mHour1, mMin1, false);
		            
					break;
				case 4:
					dialog = new TimePickerDialog(this,
		                    mTimeSetListener, mHour2, mMin2, false);
		            break; 
		            
			}
			return dialog;
		}
		
		private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() 
	        {
				public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) 
				{
					mYear = year;
					// mMonth is one-based after this point. The click handlers turn it back to
					// zero-based before the next picker is shown.
					mMonth = monthOfYear+1;
					mDay = dayOfMonth;
					if(Global.current_selected_control.equals("medi_from"))
					{
						from.setText(Global.getDateWord(mDay+"-"+mMonth+"-"+mYear));
					}
					else if(Global.current_selected_control.equals("medi_to"))
					{
						to.setText(Global.getDateWord(mDay+"-"+mMonth+"-"+mYear));
					}
				}
	    };	
	
    	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() 
            {
	        	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	        	{
	        		// mHour and mMin are overwritten for all three controls, and any control other
	        		// than morning or noon writes to the night field.
	        		mHour = hourOfDay;
	        		mMin = minute;
					if(Global.current_selected_control.equals("alarm_morning"))
					{
						text_mng.setText(pad(mHour) + ":" + pad(mMin));
						
					}
					else if(Global.current_selected_control.equals("alarm_noon"))
					{
						text_noon.setText(pad(mHour) + ":" + pad(mMin));
						
					}
					else 
					{
						text_night.setText(pad(mHour) + ":" + pad(mMin));
					}
					
				}
	    };
	    private static String quoteSql(String value)
	    {
	        // The value is escaped and quoted for SQL. A null illOid becomes the quoted text
	        // 'null'.
	        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	    }
	    /**
	     * Pads to two digits, for example 7 becomes "07" and 12 stays "12". This keeps the "HH:mm"
	     * form that the split(":") parsing relies on.
	     */
	    private static String pad(int c) 
	    {
	        if (c >= 10)
	            return String.valueOf(c);
	        else
	            return "0" + String.valueOf(c);
	    }
	    private void updateData(String pMedOID)
		{
	    	String morning = "0",noon = "0",night = "0";
			
			if(validation())
			{
				btn_addNew.setVisibility(View.VISIBLE);
				if(chk_mng.isChecked() == true)
				{
					morning = "1";
				}
				if(chk_noon.isChecked()== true)
				{
					noon = "1";
				}
				if(chk_night.isChecked() == true)
				{
					night = "1";
				}
				
				AdapterClass ac_medication = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_MEDICATION_MASTER);
				ac_medication.Open();           //Method called open
				String lInstruction = instructions.getText().toString().trim();
				Cursor cr_medication = ac_medication.fetchRecords(new String[]{"_id"}, "CHILD_OID='"+ Global.current_BabyOid+"' and _id = "+pMedOID);
				startManagingCursor(cr_medication);
				cr_medication.moveToFirst();
				String lName = txt_name.getText().toString().trim();
					if(cr_medication.getCount()!=0)
					{
						// try the update for each possible sync status of the row
						if(!ac_medication.updatequery("STATUS=0 and _id="+cr_medication.getString(0)+" and CHILD_OID="+Global.current_BabyOid+" and ILL_OID="+quoteSql(illOid), 
								new String[] { "NAME","TYPE","QUANTITY","MORNING","NOON","NIGHT","PERIOD_FROM","PERIOD_TO","INSTRUCTIONS","ILL_OID","STATUS","LAST_MODIFICATION_TIME" },
								new String[] { lName+"",""+type.getSelectedItem(),quantity.getText()+"",morning,noon,night,Global.getDateNumber(from.getText()+""),Global.getDateNumber(to.getText()+""),lInstruction+"",illOid+"","0",Global.getDateTime()+"" 	})
							&& !ac_medication.updatequery("STATUS=1 and _id="+cr_medication.getString(0)+" and CHILD_OID="+Global.current_BabyOid+" and ILL_OID="+quoteSql(illOid), 
									new String[] { "NAME","TYPE","QUANTITY","MORNING","NOON","NIGHT","PERIOD_FROM","PERIOD_TO","INSTRUCTIONS","ILL_OID","STATUS","LAST_MODIFICATION_TIME" },
									new String[] { lName+"",""+type.getSelectedItem(),quantity.getText()+"",morning,noon,night,Global.getDateNumber(from.getText()+""),Global.getDateNumber(to.getText()+""),lInstruction+"",illOid+"","2",Global.getDateTime()+"" 	}	))
						{
							ac_medication.updatequery("STATUS=2 and _id="+cr_medication.getString(0)+" and CHILD_OID="+Global.current_BabyOid+" and ILL_OID="+quoteSql(illOid), 
									new String[] { "NAME","TYPE","QUANTITY","MORNING","NOON","NIGHT","PERIOD_FROM","PERIOD_TO","INSTRUCTIONS","ILL_OID","STATUS","LAST_MODIFICATION_TIME" },
									new String[] { lName+"",""+type.getSelectedItem(),quantity.getText()+"",morning,noon,night,Global.getDateNumber(from.getText()+""),Global.getDateNumber(to.getText()+""),lInstruction+"",illOid+"","2",Global.getDateTime()+""	}	);
						}	
						ac_medication.close();									//Method called close
						// Old alarms have to be cancelled before setActual allocates a new id
						// range. Otherwise the earlier alarms for this medicine would still go
						// off.
						cancelAlarm(cr_medication.getString(0));				//Method called cancelAlarm
						setActual();											//Method called setActual
						saveDataMumSetting(Long.parseLong(cr_medication.getString(0)));
						
					}
				
				saveIllnessModificationTime();
				ll_add_new.setVisibility(View.GONE);			//set visibility to gone
				getData();
			}
		}
				
		private void saveData() throws NumberFormatException, ClientProtocolException, NotFoundException, JSONException, IOException 
		{
			String morning = "0",noon = "0",night = "0";
			
			
			String lName = txt_name.getText().toString().trim();
			if(validation())
			{
				btn_addNew.setVisibility(View.VISIBLE);
				if(chk_mng.isChecked() == true)
				{
					morning = "1";
				}
				if(chk_noon.isChecked()== true)
				{
					noon = "1";
				}
				if(chk_night.isChecked() == true)
				{
					night = "1";
				}
				
				AdapterClass ac_medication = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_MEDICATION_MASTER);
				ac_medication.Open();           //Method called open
				long l_medOID = 0;
					// A medicine with the same name and start date for this child counts as
					// already saved, and nothing is inserted then. The name sits inside double
					// quotes in this SQL, which is why validation() rejects names that contain a
					// quote.
					Cursor cr_medication = ac_medication.fetchRecords(new String[]{"_id"}, "CHILD_OID='"+ Global.current_BabyOid+"' and name = \"" + lName+"\""+" and period_from = '"+Global.getDateNumber(from.getText()+"")+"'");
					startManagingCursor(cr_medication);
					cr_medication.moveToFirst();
					String lInstruction = instructions.getText().toString().trim();
					if(cr_medication.getCount()==0)
					{
						// insertquery returns the new row id. That id becomes the prefix of this
						// medicine's per-time settings in saveDataMumSetting.
						l_medOID = ac_medication.insertquery(Global.getColumns(DatabaseDetail.getColumns_medication_master()),
							new String[] {		Global.current_BabyOid+"",lName+"",""+type.getSelectedItem(),quantity.getText()+"",morning,noon,night,Global.getDateNumber(from.getText()+""),Global.getDateNumber(to.getText()+""),lInstruction+"",illOid+"","0",Global.getDateTime()+"",Global.getDateTime()+"" 	}	);
						setActual();											//Method called setActual()
						saveDataMumSetting(l_medOID);
					}
				saveIllnessModificationTime();
				ll_add_new.setVisibility(View.GONE);			//set visibility to gone
				getData();
			}
				
		}
		
		/**
		 * Schedules one alarm per checked time of day for every day from the "from" date to the
		 * "to" date, then records the range of alarm ids it used in ALARM_MASTER. It finds the
		 * medicine row again by child, name and start date, so it has to run after the row has
		 * been inserted or updated.
		 */
		private void setActual()
		{
			AdapterClass ac_alarmMaster = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_ALARM_MASTER);
			ac_alarmMaster.Open();
			// The next alarm id follows the highest TO_RANGE stored so far, taken as 1 for an empty
			// table. For example, if MAX(TO_RANGE) is 12, the ids start at 13.
			Cursor cursor_AlarmMaster = ac_alarmMaster.fetchJoins("select IFNULL(MAX(TO_RANGE),1) as 'dm' from ALARM_MASTER");
			cursor_AlarmMaster.moveToFirst();
			startManagingCursor(cursor_AlarmMaster);
			int mFromAlarmID = 1, mAlarmID = 1;
			if(cursor_AlarmMaster.getCount()!=0)
			{
				mAlarmID = Integer.parseInt(cursor_AlarmMaster.getString(0)+"");
				mAlarmID+=1;
				mFromAlarmID = mAlarmID;
					
			}
			ac_alarmMaster.close();
			AdapterClass ac_medication = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_MEDICATION_MASTER);
			ac_medication.Open();           //Method called open
			Cursor cr_medication_alt = ac_medication.fetchJoins("SELECT MM._id, MM.morning, MM.noon, MM.night, IM.NAME, IM.CREATION_TIME, IM._ID FROM MEDICATION_MASTER MM "+
					"INNER JOIN ILLNESS_MASTER IM ON (IM._ID=MM.ILL_OID) " +
					"WHERE MM.CHILD_OID='"+ Global.current_BabyOid+"' and MM.name = \"" + txt_name.getText().toString().trim()+"\""+" and MM.period_from = '"+Global.getDateNumber(from.getText()+"")+"'");

			String[] morningarr = text_mng.getText().toString().split(":");
			hour_morning = Integer.parseInt(morningarr[0]);
			minute_morning = Integer.parseInt(morningarr[1]);
			String[] noonarr = text_noon.getText().toString().split(":");
			hour_noon = Integer.parseInt(noonarr[0]);
			minute_noon = Integer.parseInt(noonarr[1]);
			String[] nightarr = text_night.getText().toString().split(":");
			hour_night = Integer.parseInt(nightarr[0]);
			minute_night = Integer.parseInt(nightarr[1]);
			startManagingCursor(cr_medication_alt);
			cr_medication_alt.moveToFirst();
			
			startManagingCursor(cr_medication_alt);
			cr_medication_alt.moveToFirst();
			if(cr_medication_alt.getCount()!=0)
			{
				Calendar calendarMorning = Calendar.getInstance(TimeZone.getDefault());
				
				Calendar calendarNoon = Calendar.getInstance(TimeZone.getDefault());
				Calendar calendarNight = Calendar.getInstance(TimeZone.getDefault());
				Calendar calendar2 = Calendar.getInstance(TimeZone.getDefault());
				Calendar calendarCurrent = Calendar.getInstance(TimeZone.getDefault());
				String dateFrom = Global.getDateNumber(from.getText()+"");
				String[] splitFrom = dateFrom.split("-");
				String dateTo = Global.getDateNumber(to.getText()+"");
				String[] splitTo = dateTo.split("-");
				if(cr_medication_alt.getString(1).equals("1"))
				{
					// splitFrom is day-month-year from getDateNumber. Calendar months are
					// zero-based, hence the -1.
					calendarMorning.set(Integer.parseInt(splitFrom[2]), Integer.parseInt(splitFrom[1])-1, Integer.parseInt(splitFrom[0]), hour_morning,minute_morning);
				}
				if(cr_medication_alt.getString(2).equals("1"))
				{
					calendarNoon.set(Integer.parseInt(splitFrom[2]), Integer.parseInt(splitFrom[1])-1, Integer.parseInt(splitFrom[0]), hour_noon, minute_noon);
				}
				if(cr_medication_alt.getString(3).equals("1"))
				{
					calendarNight.set(Integer.parseInt(splitFrom[2]), Integer.parseInt(splitFrom[1])-1, Integer.parseInt(splitFrom[0]), hour_night, minute_night);
				}
				// The day, month and year are replaced, and the time of day stays as it was when
				// the instance was created.
				calendar2.set(Integer.parseInt(splitTo[2]), Integer.parseInt(splitTo[1])-1, Integer.parseInt(splitTo[0]));
				
				
				// The first day at the same time of day as calendar2, whichever times are checked.
				Calendar calendar1 = (Calendar) calendar2.clone();
				calendar1.set(Integer.parseInt(splitFrom[2]), Integer.parseInt(splitFrom[1])-1, Integer.parseInt(splitFrom[0]));
				long milliseconds1 = calendar1.getTimeInMillis();
				long milliseconds2 = calendar2.getTimeInMillis(); 
				long diff = milliseconds2 - milliseconds1; 
				// Whole days between the first and the last day. The loop below runs diffDays + 1
				// times, so both the start and end days are included. For example, a start on the
				// 1st and an end on the 4th gives 3, which means 4 days.
				long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));
				for(int i = 0;i<=diffDays;i++) 
				{
					
					//Every scheduled intent needs a different ID, else it is just executed once
					Intent alarmintent = new Intent(getApplicationContext(), GroupsCheckAlarmReceiver.class);
					alarmintent.putExtra("title", "MUM Medication Alert");
					alarmintent.putExtra("note", Global.baby_name+" Needs to take "+txt_name.getText().toString().trim());
					alarmintent.putExtra("ID", cr_medication_alt.getString(0)+"");
					alarmintent.putExtra("ILL_OID", cr_medication_alt.getString(6)+"");
					alarmintent.putExtra("ILL_DATE", cr_medication_alt.getString(5)+"");
					alarmintent.putExtra("ILL_NAME", cr_medication_alt.getString(4)+"");
					alarmintent.putExtra("BABY_OID", Global.current_BabyOid+"");

					// For morning
					if(cr_medication_alt.getString(1).equals("1"))
					{
						// Each PendingIntent gets its own request code through mAlarmID++.
						// Otherwise FLAG_UPDATE_CURRENT would reuse one intent, and each new alarm
						// would replace the previous one.
						PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), mAlarmID++, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
						AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

						Calendar myMClonedCal = (Calendar) calendarMorning.clone();
						myMClonedCal.add(Calendar.DATE, i);
						// A past time still uses up an id but sets no alarm. The range saved below
						// therefore covers ids that were skipped as well as ids that were set.
						if(myMClonedCal.before(calendarCurrent)){
						}
						else
						{
							am.set(AlarmManager.RTC_WAKEUP, myMClonedCal.getTimeInMillis(), sender);
						}
					}

					// For noon
					if(cr_medication_alt.getString(2).equals("1"))
					{
						PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), mAlarmID++, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
						AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
						Calendar myNClonedCal = (Calendar) calendarNoon.clone();
						myNClonedCal.add(Calendar.DATE, i);
						if(myNClonedCal.before(calendarCurrent)){
						}
						else
						{
							am.set(AlarmManager.RTC_WAKEUP, myNClonedCal.getTimeInMillis(), sender);
						}
					}

					//For night
					if(cr_medication_alt.getString(3).equals("1"))
					{
						PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), mAlarmID++, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
						AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
						Calendar myNClonedCal = (Calendar) calendarNight.clone();
						myNClonedCal.add(Calendar.DATE, i);
						if(myNClonedCal.before(calendarCurrent)){
						}
						else
						{
							am.set(AlarmManager.RTC_WAKEUP, myNClonedCal.getTimeInMillis(), sender);
						}
					}
				}
			}
			ac_medication.close();
			
			ac_alarmMaster = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_ALARM_MASTER);
			ac_alarmMaster.Open();
			// ALARM_TYPE 2 marks medication alarms here. The stored range runs from mFromAlarmID
			// to mAlarmID - 1, because mAlarmID has already moved one past the last id used. For
			// example, ids 13 to 18 were used and mAlarmID is 19, so 13..18 is stored.
			Cursor l_cursor = ac_alarmMaster.fetchRecords(new String[]{"STATUS"},"ALARM_TYPE=2 and ALARM_TYPE_OID="+cr_medication_alt.getString(0)+
					" and CHILD_OID="+ Global.current_BabyOid);
			startManagingCursor(l_cursor);
			l_cursor.moveToFirst();
			if(l_cursor.getCount()!=0)
			{
				// A row still at STATUS 0 keeps status 0. Any other status is written as 2. The
				// same rule is used for the medicine and setting rows.
				if(l_cursor.getString(0).toString().equals("0"))
					ac_alarmMaster.updatequery("ALARM_TYPE=2 and ALARM_TYPE_OID="+cr_medication_alt.getString(0)+" and CHILD_OID="+ Global.current_BabyOid,
						new String[] { "FROM_RANGE","TO_RANGE","STATUS","LAST_MODIFICATION_TIME"	},
						new String[] { mFromAlarmID+"",(mAlarmID-1)+"","0",Global.getDateTime()	}	);
				else
					ac_alarmMaster.updatequery("ALARM_TYPE=2 and ALARM_TYPE_OID="+cr_medication_alt.getString(0)+" and CHILD_OID="+ Global.current_BabyOid,
						new String[] { "FROM_RANGE","TO_RANGE","STATUS","LAST_MODIFICATION_TIME"	},
						new String[] { mFromAlarmID+"",(mAlarmID-1)+"","2",Global.getDateTime()	}	);
			}
			else
			{
				ac_alarmMaster.insertquery(Global.getColumns(DatabaseDetail.getColumns_alarm_master()),
						new String[] {	Global.current_BabyOid+"",""+cr_medication_alt.getString(0),""+mFromAlarmID,(mAlarmID-1)+"","2","0",Global.getDateTime(),Global.getDateTime()});
			}
			ac_alarmMaster.close();
		}
		
		/**
		 * Cancels every alarm id in the range stored for this medicine. The intent is rebuilt
		 * without extras because PendingIntent matching uses the request code and the target
		 * component, not the extras.
		 */
		private void cancelAlarm(String pMedOID)
		{
			AdapterClass ac_alarmMaster = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_ALARM_MASTER);
			ac_alarmMaster.Open();
			Cursor cursor_AlarmMaster = ac_alarmMaster.fetchJoins("select FROM_RANGE,TO_RANGE from ALARM_MASTER where ALARM_TYPE=2 and ALARM_TYPE_OID="+pMedOID);
			startManagingCursor(cursor_AlarmMaster);
			cursor_AlarmMaster.moveToFirst();
			startManagingCursor(cursor_AlarmMaster);
			if(cursor_AlarmMaster.getCount()!=0)
			{
				int l_from = Integer.parseInt(cursor_AlarmMaster.getString(0));
				int l_to = Integer.parseInt(cursor_AlarmMaster.getString(1));
				PendingIntent sender = null;
				// TO_RANGE holds the last alarm id used, so the range is inclusive
				for(int i = l_from;i<=l_to;i++)
				{
					Intent alarmintent = new Intent(Medication_History.this, GroupsCheckAlarmReceiver.class);

					sender = PendingIntent.getBroadcast(Medication_History.this, i, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
					AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					am.cancel(sender);

					//cancels any pending alarm
					sender.cancel();
				}
			}
			ac_alarmMaster.close();
		}
		public void saveDataMumSetting(long medOID)
		{
			AdapterClass ac = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_MUM_SETTING);
			ac.Open();
			// Settings are keyed "<medOID>_alarm_morning", "_noon" and "_night". Only the morning
			// key is checked, and all three are inserted or updated together, so the three are
			// assumed to exist as a set.
			Cursor cr = ac.fetchRecords(new String[]{"SETTING_VALUE","STATUS"}, "SETTING_NAME='"+medOID+"_alarm_morning'");
			startManagingCursor(cr);
			cr.moveToFirst();
			if(cr.getCount()==0)
			{
				ac.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()),
						new String[] {	medOID+"_alarm_morning",""+text_mng.getText(),"0",Global.getDateTime(),Global.getDateTime()	});
				
				ac.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()),
						new String[] {	medOID+"_alarm_noon",""+text_noon.getText(),"0",Global.getDateTime(),Global.getDateTime()	});
				
				ac.insertquery(Global.getColumns(DatabaseDetail.getColumns_calendar_setup()),
						new String[] {	medOID+"_alarm_night",""+text_night.getText(),"0",Global.getDateTime(),Global.getDateTime()	});
				
			}
			else
			{
				if(cr.getString(1).toString().equals("0"))
				{
					ac.updatequery("SETTING_NAME='"+medOID+"_alarm_morning'",
							new String[] {	"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"},
							new String[] {	""+text_mng.getText(),"0",Global.getDateTime()+""	});
					
					ac.updatequery("SETTING_NAME='"+medOID+"_alarm_noon'",
							new String[] {	"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"},
							new String[] {	""+text_noon.getText(),"0",Global.getDateTime()+""	});
					
					ac.updatequery("SETTING_NAME='"+medOID+"_alarm_night'",
							new String[] {	"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"},
							new String[] {	""+text_night.getText(),"0",Global.getDateTime()+""	});
				}
				else
				{
					ac.updatequery("SETTING_NAME='"+medOID+"_alarm_morning'",
							new String[] {	"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"},
							new String[] {	""+text_mng.getText(),"2",Global.getDateTime()+""	});
					
					ac.updatequery("SETTING_NAME='"+medOID+"_alarm_noon'",
							new String[] {	"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"},
							new String[] {	""+text_noon.getText(),"2",Global.getDateTime()+""	});
					
					ac.updatequery("SETTING_NAME='"+medOID+"_alarm_night'",
							new String[] {	"SETTING_VALUE","STATUS","LAST_MODIFICATION_TIME"},
							new String[] {	""+text_night.getText(),"2",Global.getDateTime()+""	});
					
				}
					
			}
			ac.close();
		}
		
		public void saveIllnessModificationTime()
		{
			AdapterClass ac = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_ILLNESS_MASTER);
			ac.Open();
			// Same status chain for the illness row: STATUS 1 becomes 2, STATUS 0 stays 0, and
			// STATUS 2 stays 2. Each step runs only if the one before it updated nothing.
			if(!ac.updatequery("CHILD_OID="+ Global.current_BabyOid+" AND status=1 AND _id="+quoteSql(illOid),
								   new String[] { "LAST_MODIFICATION_TIME","STATUS"	},
								   new String[] { Global.getDate(),"2"	}	))
			{
				if(!ac.updatequery("CHILD_OID="+ Global.current_BabyOid+" AND status=0 AND _id="+quoteSql(illOid),
								   new String[] { "LAST_MODIFICATION_TIME","STATUS"	},
								   new String[] { Global.getDate(),"0"	}	))
				{
					ac.updatequery("CHILD_OID="+ Global.current_BabyOid+" AND status=2 AND _id="+quoteSql(illOid),
						   new String[] { "LAST_MODIFICATION_TIME","STATUS"	},
						   new String[] { Global.getDate(),"2"	}	);
				}
			}
			ac.close();
		}
		
	   	/**
	   	 * Returns true only when there is a name, neither the name nor the instructions contain a
	   	 * double quote, at least one time of day is checked, and the from date is not after the to
	   	 * date. If a date fails to parse, its Date keeps the current time.
	   	 */
	   	@SuppressLint("SimpleDateFormat") public boolean validation()
		{
	   		SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy"); 
	   		Date dateObj = new Date();
	   		Date dateCmp = new Date();
	   		try 
	   		{
				dateObj = curFormater.parse(Global.getDateNumber(from.getText()+""));
				dateCmp = curFormater.parse(Global.getDateNumber(to.getText()+""));
			} 
	   		catch (android.net.ParseException e) 
	   		{
				e.printStackTrace();
			}
	   		catch (ParseException e) 
	   		{
				e.printStackTrace();
			}
	   		
			if(txt_name.getText().length() == 0)
			{
				txt_name.setError("Please enter medicine name");
				// The scroll is repeated in a posted Runnable so it also applies after the pending
				// layout pass.
				final ScrollView main=(ScrollView)findViewById(R.id.scrlaa);
				main.scrollTo(0, 0);
				main.post(new Runnable() {
	                @Override
	                public void run() 
	                {
	                    main.scrollTo(0, 0);

	                }
	            });
				return false;
			}
			else if(txt_name.getText().toString().contains("\"") )
			{
				txt_name.setError("Please enter medicine name without (\")");
				final ScrollView main=(ScrollView)findViewById(R.id.scrlaa);
				main.scrollTo(0, 0);
				main.post(new Runnable() {
	                @Override
	                public void run() 
	                {
	                    main.scrollTo(0, 0);

	                }
	            });
				return false;
			}
			else if(chk_mng.isChecked()== false && chk_noon.isChecked() == false && chk_night.isChecked() ==false )
			{
				txt_name.setError(null);
				// An empty error string still shows the error mark, with no message.
				chk_mng.setError("");
				chk_noon.setError("");
				chk_night.setError("");
				return false;
			}
			else if(dateObj.compareTo(dateCmp)==1)
			{
				chk_mng.setError(null);
				chk_noon.setError(null);
				chk_night.setError(null);
				to.setError("");
				return false;
			}
			
			else
			{
				if(instructions.getText().toString().contains("\""))
				{
					instructions.setError("Please enter an instruction without (\")");
					return false;
					
				}else{
					to.setError(null);
					return true;
				
					}
			}	
		}
		private void setData(View vw)
		{
			// The order of type_text sets the spinner positions that filldata matches the stored
			// TYPE against.
			ArrayAdapter ada_child = new ArrayAdapter(this, android.R.layout.simple_spinner_item, type_text); 
			ada_child.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    
		    type.setAdapter(ada_child);
			 TextView from = (TextView) vw.findViewById(R.id.edt_from_period);
			 TextView to = (TextView) vw.findViewById(R.id.edt_to_period);
			 from.setText(Global.getDateWord(Global.getDate()));
			 Calendar cd = Calendar.getInstance(TimeZone.getDefault());
			 // The default end date is two days after today. Calendar rolls the month and year
			 // over, so 30-12 gives 1-1 of the next year.
			 cd.add(Calendar.DATE, 2);
			 to.setText(Global.getDateWord(cd.get(Calendar.DATE)+"-"+(cd.get(Calendar.MONTH)+1)+"-"+cd.get(Calendar.YEAR)));
			 
		}
		
	 }
