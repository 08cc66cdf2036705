/*
 * Builds the immunization summary screen for the child whose id is in Global.current_BabyOid.
 * onCreate sets the layout, runs the load animation, logs the screen and calls getSummary, which
 * draws one row per vaccine category with one status icon per scheduled vaccine. The two buttons
 * finish this screen and open either Immunization_list or Immunization_Details. The details button
 * first fills Global.searchResults through GetSearchResults, because the details screen is handed
 * only an id and the list travels through that shared field. Global.number_of_days decides whether
 * an unfinished vaccine is drawn as due or as still ahead.
 */
package com.tt.muma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class Immunization_Summary extends Activity 
{

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//set the layout
		setContentView(R.layout.immunization_summary);
		
		//Set the animation
		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();
		
		//Log the screen
		LogWrite.writeLog(getResources().getString(R.string.immunization_summary), Immunization_Summary.this);
        
        // getSummary looks up R.id.listView1, so it must run after setContentView.
        getSummary();
        
        //Button to display the history list
        Button btn_list = (Button) findViewById(R.id.btn_imm_history_summary);
		btn_list.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				LogWrite.writeLog(getResources().getString(R.string.immunization_summary_history),Immunization_Summary.this);
				// Finishing before startActivity keeps this screen off the back stack, so Back
				// from the list does not return here.
				Immunization_Summary.this.finish();
				Intent i_summary = new Intent(getApplicationContext(),Immunization_list.class);
				startActivity(i_summary);
			}
		});  
        
        //Button to display details
        Button btnDetails = (Button) findViewById(R.id.btn_imm_details_summary);
		btnDetails.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				LogWrite.writeLog(getResources().getString(R.string.immunization_summary_detail),Immunization_Summary.this);
				// The details screen receives the whole schedule through this shared field, so it
				// is filled before the activity starts.
				Global.searchResults = GetSearchResults();
				Immunization_Summary.this.finish();
				Intent i_iView = new Intent(getApplicationContext(),Immunization_Details.class);
				// The id is passed as the string "1", not as the id of any particular row.
				i_iView.putExtra("_id", "1");
				startActivity(i_iView);
			}
		});

		//Call the slider method
		SliderLoad sl = new SliderLoad(Immunization_Summary.this);
		sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));
	}
	/**
	 * Reads each schedule row of the current child that is not soft-deleted (STATUS 3), one per
	 * _id, ordered by age_range_to. Cursor columns used: 0 _id, 1 age_range_from, 2 age_range_to,
	 * 4 vaccine_name, 5 vaccine_description, 6 vaccine_type, 8 category, 9 disease, 10
	 * COMPLETED_STATUS. An empty result returns an empty list.
	 */
	@SuppressWarnings("static-access")
	private ArrayList<SearchResult> GetSearchResults() 
	{
		ArrayList<SearchResult> results = new ArrayList<SearchResult>();
		
		AdapterClass ac_join = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
		ac_join.Open();
		Cursor cr_immunization = ac_join.fetchJoins("select ISM._id, ISM.age_range_from, ISM.age_range_to, ISM.disease, ISM.vaccine_name, ISM.vaccine_description," +
											" ISM.vaccine_type, ISM._id ,ISM.category, ISM.disease, ISM.COMPLETED_STATUS" +
											" FROM immunization_schedule_master ISM WHERE ISM.STATUS <> 3 AND ISM.CHILD_OID='" + Global.current_BabyOid + "'" +
											" GROUP BY ISM._id Order By ISM.age_range_to");
		
		this.startManagingCursor(cr_immunization);
		cr_immunization.moveToFirst();
		int count = cr_immunization.getCount();
		
		if(count!=0)
		{
			for(int i=0;i<count;i++)
			{
				SearchResult sr1 = new SearchResult();
				sr1.setIm_oid(""+cr_immunization.getString(0)+"");
				// A COMPLETED_STATUS of "1" always gets the completed marker, whatever the child's
				// age.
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
					// For example, with number_of_days 40 a row starting at day 30 gets
					// imm_indication3, and one starting at day 42 gets imm_indication2. A day
					// equal to the start counts as reached.
					if (Global.number_of_days >= cr_immunization.getLong(1))
						sr1.setImmunization_date_bg(R.drawable.imm_indication3);
					else 
						sr1.setImmunization_date_bg(R.drawable.imm_indication2);
				}
				
				sr1.setImmunization_Name(cr_immunization.getString(4));
				// Builds a range string such as "42-60" from the from and to columns.
				sr1.setImmunization_Duration(""+cr_immunization.getString(1)+"-"+cr_immunization.getString(2)+"");
				
				String descStr=cr_immunization.getString(5);
				 
				
				sr1.setImmunization_full_Description(descStr);
				sr1.setImmunizationDisease(cr_immunization.getString(9));
				 
				if (descStr.length() > 15)
					descStr.replace(descStr.substring(15), "...");
				
				// The short description field receives the category column (index 8).
				sr1.setImmunization_Description(cr_immunization.getString(8));
				
				
				
				// Only an exact, case-sensitive "ORAL INTAKE" gets the oral icon; any other type
				// gets imm_type1.
				if(cr_immunization.getString(6).equals("ORAL INTAKE"))
					sr1.setImmunization_type_bg(R.drawable.imm_type2);
				else
					sr1.setImmunization_type_bg(R.drawable.imm_type1);
						
				sr1.setFromDay(cr_immunization.getString(1));
				results.add(sr1);
				cr_immunization.moveToNext();
			}
			cr_immunization.close();
		}
		ac_join.close();
		return results;
		
	}
	/**
	 * Rebuilds the summary from scratch: it clears listView1 and then adds a ScrollView holding a
	 * vertical LinearLayout with one horizontal row per category.
	 */
	private void getSummary()
	{
		
		
		LinearLayout mainLayout =(LinearLayout)findViewById(R.id.listView1); 
		mainLayout.removeAllViews();
		
		ScrollView srcvw = new ScrollView(this);
		LinearLayout.LayoutParams lyPrms_slvw = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		srcvw.setLayoutParams(lyPrms_slvw);
		
		
		LinearLayout main = new LinearLayout(this);
		LinearLayout.LayoutParams lyPrms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		main.setLayoutParams(lyPrms);
		main.setOrientation(LinearLayout.VERTICAL);
		
	
		
		AdapterClass ac_Summary = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
		ac_Summary.Open();
		// Grouping by category gives one cursor row per category. Column 1 is a comma-joined list
		// of the group's _id values and column 3 the matching age_range_from values, while column
		// 2 holds a single vaccine_type for the whole group.
		Cursor cr_summary = ac_Summary.fetchJoins("select " +
											"ISM.category" +
											",  Group_Concat(_id) as '_id_group'" +
											", ISM.vaccine_type" +
											", Group_Concat(age_range_from) as 'from_group'" +
											" FROM immunization_schedule_master ISM" +
											" WHERE ISM.STATUS <> 3 AND ISM.CHILD_OID='" + Global.current_BabyOid + "' " +
											" Group by ISM.category");
		
		this.startManagingCursor(cr_summary);
		cr_summary.moveToFirst();
		
		int count = cr_summary.getCount();
		

        LinearLayout immunLinear;
        LinearLayout LeftLinear;
        LinearLayout RightLinear;
		for(int i=0;i<count;i++)
		{
			immunLinear = new LinearLayout(this);
			LinearLayout.LayoutParams lyPrmsIms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			immunLinear.setLayoutParams(lyPrmsIms);
			immunLinear.setOrientation(LinearLayout.HORIZONTAL);
			immunLinear.setBackgroundResource(R.drawable.row_bg2);
			immunLinear.setPadding(10, 5, 0, 5);
		
			
			
			LeftLinear = new LinearLayout(this);
		    LinearLayout.LayoutParams lyPrmsL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		    LeftLinear.setLayoutParams(lyPrmsL);
		    LeftLinear.setGravity(Gravity.LEFT);
		    

			//Category name
			TextView txtTips = new TextView(this);
			txtTips.setText(cr_summary.getString(0));
			txtTips.setPadding(10,4,0,10);
			txtTips.setTextColor(Color.BLACK);
			txtTips.setTypeface(null, Typeface.BOLD);
	        
			LeftLinear.addView(txtTips);
			immunLinear.addView(LeftLinear);
			
			
			String all_category = cr_summary.getString(1);
			// For example, "4,7,9" splits into three ids and so three icons. split_from is read
			// with the same index as the id list.
			String[] split_category = all_category.split(",");
			String from = cr_summary.getString(3);
			String[] split_from = from.split(",");
			
		    int cat_count = split_category.length;
		    
			for(int index=0;index<cat_count;index++)
			{
				// Looks up completion for each vaccine with its own query on the same adapter,
				// filtered by child and _id.
				Cursor cr_record = ac_Summary.fetchRecords(new String[]{"COMPLETED_STATUS"}, "CHILD_OID='" + Global.current_BabyOid + "' AND _id="+ split_category[index]);
				this.startManagingCursor(cr_record);
				cr_record.moveToFirst();
				
				ImageView im =new ImageView(this);
				
				// Six icons are possible. Oral completed, not yet reached and reached map to
				// small2, small4 and small6. Any other type maps to small1, small3 and small5.
				if(cr_summary.getString(2).equals("ORAL INTAKE"))
				{
					if(cr_record.getString(0).equals("1"))//completed
					{
						im.setBackgroundResource(R.drawable.imm_type_small2);
						im.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.0f));
					}
					else 
					{
						// For example, with number_of_days 30 a start of "31" gives small4, while
						// "30" gives small6 because the test is strictly greater. A non-numeric
						// entry makes parseInt throw NumberFormatException.
						if(Integer.parseInt(split_from[index])>Global.number_of_days)
						{
							im.setBackgroundResource(R.drawable.imm_type_small4);
						}
						else
						{
							im.setBackgroundResource(R.drawable.imm_type_small6);
						}
						im.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.0f));
					}
				}
				else
				{
					if(cr_record.getString(0).equals("1"))//completed
					{
						im.setBackgroundResource(R.drawable.imm_type_small1);
						im.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.0f));
					}
					else 
					{
						if(Integer.parseInt(split_from[index])>Global.number_of_days)
						{
							im.setBackgroundResource(R.drawable.imm_type_small3);
						}
						else
						{
							im.setBackgroundResource(R.drawable.imm_type_small5);
						}
						im.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.0f));
					}
					
				}
				
				
				// Each icon gets its own right-gravity wrapper, appended to the row after the
				// category label, so icons line up left to right in id-list order.
				RightLinear = new LinearLayout(this);
			    LinearLayout.LayoutParams lyPrmsR = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			    RightLinear.setLayoutParams(lyPrmsR);
			    RightLinear.setGravity(Gravity.RIGHT);
			    RightLinear.addView(im);
			    immunLinear.addView(RightLinear);
				
			}	
			main.addView(immunLinear);
			cr_summary.moveToNext();
			
		}
		ac_Summary.close();
		// The built tree is attached only after every category row has been added.
		srcvw.addView(main);
		mainLayout.addView(srcvw);

	}
}
