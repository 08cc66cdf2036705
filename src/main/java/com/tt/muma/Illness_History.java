/*
 * Lists the illnesses recorded for the child in Global.current_BabyOid, each with its medication
 * count, and lets the user add one through a popup. onCreate and onRestart both call getData,
 * which rebuilds the list from a join query. Each row's buttons start Symptom_History or
 * Medication_History with the illness id, name and date as extras. The add popup and the date
 * picker share the txt_date field. The popup's date click calls showDialog(0), onCreateDialog
 * builds a picker capped at today, and mDateSetListener writes the chosen date back into txt_date.
 * Saving inserts a row and calls getData again.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Illness_History extends Activity 
{
	/**
	 * Date view of the most recently built add popup; mDateSetListener writes into it, so
	 * alertAddIllness must have run before a date is picked.
	 */
	TextView txt_date;
	/**
	 * Last date read from or written to the popup; mMonth is zero-based after a txt_date click but
	 * one-based after onDateSet, and onCreateDialog does not read these three.
	 */
	int mDay;
	int mMonth;
	int mYear;
	/**
	 * Today's day, one-based month and year, set in onCreate; the picker uses them both as its
	 * starting date and as its upper limit.
	 */
	int mStaticDate;
	int mStaticMonth;
	int mStaticYear;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illness_history);
		ActivityAnimation act_anim = new ActivityAnimation(Illness_History.this);
		act_anim.setActivityTransitionOnLoad();
		String temp_today_date=Global.getDate();
		// Global.getDate is split on "-" and read as day, month, year, matching the dd-MM-yyyy
		// form used elsewhere in this class.
		String [] temp=temp_today_date.split("-");
		mStaticDate=Integer.parseInt(temp[0]);
		mStaticMonth=Integer.parseInt(temp[1]);
		mStaticYear=Integer.parseInt(temp[2]);
		LogWrite.writeLog(getResources().getString(R.string.illness_history), Illness_History.this);
		getData();
		SliderLoad sl= new SliderLoad(Illness_History.this);
		sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));
		Button btnAdd=(Button)findViewById(R.id.btn_add_ill_history);
		btnAdd.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				LogWrite.writeLog(getResources().getString(R.string.illness_history_add), Illness_History.this);
				alertAddIllness();
			}
		});
	}
	
	public void getData()
	{
		AdapterClass ac = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_ILLNESS_MASTER);
		ac.Open();
		// The LEFT JOIN with COUNT(M._ID) keeps illnesses that have no medication, giving them a
		// count of 0, and GROUP BY yields one row per illness.
		Cursor cr = ac.fetchJoins("SELECT I._id, I.NAME, I.CREATION_TIME, I.LAST_MODIFICATION_TIME, COUNT(M._ID)  FROM ILLNESS_MASTER I LEFT JOIN MEDICATION_MASTER M ON (I._ID=M.ILL_OID) WHERE I.CHILD_OID='"+Global.current_BabyOid+"' GROUP BY I._ID");
		startManagingCursor(cr);
		// The loop starts at the last row and steps back with moveToPrevious, so rows appear in
		// reverse query order.
		cr.moveToLast();
		ac.close();
		
		final int count = cr.getCount();
		// Only a non-empty result hides the placeholder image and clears the old rows; an empty
		// result leaves both as they are.
		if (count != 0)
		{
			ImageView txt_empty=(ImageView)findViewById(R.id.empty_record_img);
			txt_empty.setVisibility(View.GONE);
			LinearLayout ll_history = (LinearLayout)findViewById(R.id.ll_illness_history);
			ll_history.removeAllViews();
			for(int index = 0; index < count; index ++)
			{
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.illness_history_rows, null);
				view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				TextView txt_date=(TextView)view.findViewById(R.id.txt_date);
				TextView txt_medicine_name=(TextView)view.findViewById(R.id.txt_medicine_name);
				TextView txt_medicine_count=(TextView)view.findViewById(R.id.txt_medicine_count);
				TextView txt_last_modified=(TextView)view.findViewById(R.id.txt_last_modified);
				Button btnSymptoms=(Button)view.findViewById(R.id.btnSymptoms);
				Button btnMedication=(Button)view.findViewById(R.id.btnMedication);
				
				final LinearLayout ll_main = new LinearLayout(Illness_History.this);
				ll_main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// The illness _id is stored as the wrapper's view id so the click handlers can
				// read it back through ll_main.getId().
				ll_main.setId(cr.getInt(0));
				
				// getDate returns "day@Mon"; a day below 10 is padded, so "7@Mar" is shown as "07"
				// over "Mar".
				String temp=getDate(cr.getString(2));
				String[] dateMonth=temp.split("@");
				if(Integer.parseInt(dateMonth[0].toString())<10)
				{
					txt_date.setText("0"+dateMonth[0]+"\n"+dateMonth[1]);
				}
				else
				{
					txt_date.setText(dateMonth[0]+"\n"+dateMonth[1]);
				}
				txt_medicine_name.setText(cr.getString(1));
				// Column 4 is the COUNT from the join, that is, the number of medication rows for
				// this illness.
				txt_medicine_count.setText("Medicine (" + cr.getString(4) + ") ");
				txt_last_modified.setText("Last modified on: "+ Global.getDateWord(cr.getString(3)));
				// Copied into finals so each row's listeners keep their own illness name and date
				// after the cursor moves.
				final String ill_name=cr.getString(1);
				final String ill_date=cr.getString(2);
				btnSymptoms.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v)
					{
						LogWrite.writeLog(getResources().getString(R.string.illness_history_meditation), Illness_History.this);
						Intent iMed=new Intent(getApplicationContext(),Symptom_History.class);
						iMed.putExtra("ILL_OID",ll_main.getId()+"");
						iMed.putExtra("ILL_NAME",ill_name+"");
						iMed.putExtra("ILL_DATE",ill_date+"");
						startActivity(iMed);
					}
				});
				btnMedication.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v)
					{	
						LogWrite.writeLog(getResources().getString(R.string.illness_history_meditation), Illness_History.this);
						AdapterClass acMed = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_MEDICATION_MASTER);
						acMed.Open();
						// Only the row count of this query is used: zero medications sends
						// FIRST_USE true, any other count sends false.
						Cursor crMed = acMed.fetchJoins("Select M.NAME, M.TYPE, M.QUANTITY, M.MORNING, M.NOON, M.NIGHT, M.PERIOD_FROM, M.PERIOD_TO, M.INSTRUCTIONS,M._id " +
								"FROM MEDICATION_MASTER M " +
								"WHERE M.CHILD_OID='"+Global.current_BabyOid+"' AND M.ILL_OID='"+ll_main.getId()+"'");
						startManagingCursor(crMed);
						crMed.moveToFirst();
						int int_views_count=crMed.getCount();
						Intent iMed=new Intent(getApplicationContext(),Medication_History.class);
						iMed.putExtra("ILL_OID",ll_main.getId()+"");
						iMed.putExtra("ILL_NAME",ill_name+"");
						iMed.putExtra("ILL_DATE",ill_date+"");
						
						if(int_views_count!=0)
						{
							iMed.putExtra("FIRST_USE",false);
						}
						else
						{
							iMed.putExtra("FIRST_USE",true);
						}
						acMed.close();
						startActivity(iMed);
					}
				});
				// The cursor steps back before the views are attached; the listeners above already
				// hold their values.
				cr.moveToPrevious();
				ll_main.addView(view);
				ll_history.addView(ll_main);
			}
		}
	}
	
	
	/**
	 * Method For Getting The Date and Month from Date 
	 * @param date 
	 * @return convert date and month
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDate(String date)
	{
		// Parses a dd-MM-yyyy string; if parsing fails, the current date from new Date() is used
		// instead.
		String month = "";
		String dateFormate="dd-MM-yyyy";
		Date dayMonth = new Date();
		SimpleDateFormat dd = new SimpleDateFormat(dateFormate);
		try
		{
			dayMonth = dd.parse(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// Date.getMonth is zero-based, so 0 maps to "Jan" and 11 to "Dec"; getDate below is the
		// unpadded day of the month.
		switch (dayMonth.getMonth()) 
		{
			case 0:
				month="Jan";
				break;
	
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
		}
		return dayMonth.getDate() + "@" + month;
	}
	
	/**
	 * Builds the add-illness popup from a layout and shows it through Popup as a full-width dialog
	 * that a touch outside cannot dismiss.
	 */
	public void alertAddIllness()
	{
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.rl_illness_history);
		View view= LayoutInflater.from(Illness_History.this).inflate(R.layout.popup_illness_add, rl,false);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Popup pp=new Popup(Illness_History.this,view);
		final Dialog dd=	pp.showPopup();
		dd.setCanceledOnTouchOutside(false);
		final WindowManager.LayoutParams lp = dd.getWindow().getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		dd.getWindow().setAttributes(lp);
		
		final Spinner spn_type =(Spinner)view.findViewById(R.id.spn_illness);
		final EditText edt_other=(EditText)view.findViewById(R.id.edt_other);
		// Assigning the field, not a local, lets mDateSetListener update this popup's date view.
		txt_date=(TextView)view.findViewById(R.id.txt_date);
		Button btn_save=(Button)view.findViewById(R.id.btnSave);
		Button btn_cancel=(Button)view.findViewById(R.id.btnCancel);
		txt_date.setText(Global.getDateWord(Global.getDate()));
		
		// Choosing "Other" shows edt_other for free text; any other choice hides it.
		String[] array_illness={"Fever","Infection","Rash","Flu","Cough","Cold","Diarrhea","Vomiting","Other"};
		ArrayAdapter<String> ada_child = new ArrayAdapter<String>(Illness_History.this, android.R.layout.simple_spinner_item, array_illness);
		ada_child.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_type.setAdapter(ada_child);
		
		spn_type.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
				{
					if(spn_type.getSelectedItem().equals("Other"))
					{
						edt_other.setVisibility(View.VISIBLE);
					}
					else
					{
						edt_other.setVisibility(View.GONE);
					}
				}

			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});
		
		btn_save.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				// Text with a double quote is rejected even when a listed illness is chosen,
				// because this check runs before the "Other" test.
				if(edt_other.getText().toString().contains("\""))
				{
					edt_other.setError("Please enter illness without (\")");
				}
				else if(spn_type.getSelectedItem().equals("Other") && edt_other.getText().toString().trim().length()==0)
				{
					edt_other.setError("Illness shouldn't be blank");
				}
				else
				{
					String illness_name;
					if(!spn_type.getSelectedItem().equals("Other"))
					{
						illness_name=spn_type.getSelectedItem()+"";
					}
					else
					{
						illness_name=edt_other.getText()+"";
					}
					illness_name=illness_name.trim();
					// The displayed date is turned back into day-month-year numbers for the range
					// check below.
					String[] dobValue = (Global.getDateNumber(txt_date.getText().toString())).split("-");
					
					// The deprecated Date(int,int,int) treats the year as an offset from 1900;
					// both dates here use the same constructor, so the comparison stays
					// consistent.
					Date txtDates = new Date(Integer.parseInt(dobValue[2]),
							Integer.parseInt(dobValue[1]) - 1,
							Integer.parseInt(dobValue[0] + ""));
			
					Long inputTime = txtDates.getTime();
					
					Calendar calendar = Calendar.getInstance(); 
					// The limit is today plus 30 days. Date normalises an overflowing day, so day
					// 20 + 30 = 50 rolls into the following month.
					Date validDate = new Date(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH)+ 30);
					
					Long validTime = validDate.getTime();
					// Dates up to and including that limit are accepted; a later date sets an
					// error on txt_date, and the dialog stays open.
					if (validTime >= inputTime)
					{
						txt_date.setError(null);
						AdapterClass ac_illness=new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_ILLNESS_MASTER);
						ac_illness.Open();
						// The picked date, in numeric day-month-year form, is passed twice, and
						// the values follow the column order from getColumns_illness_record.
						ac_illness.insertquery(Global.getColumns(DatabaseDetail.getColumns_illness_record()),new String[]
						{ 
									Global.current_BabyOid+"",
									illness_name+"",
									edt_other.getText()+"",
									Global.getDateNumber(txt_date.getText()+""),
									Global.getDateNumber(txt_date.getText()+""),
									"0"
						});
						ac_illness.close();
						// The list is rebuilt before dismissing so the new illness shows at once.
						getData();
						dd.dismiss();
					}
					else
					{
						txt_date.setError("Enter valid date");
					}
				}
			}
		});
		
		txt_date.setOnClickListener(new OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_other.getWindowToken(), 0);
				// Records in shared global state that the illness date control opened the picker.
				Global.current_selected_control = "ill_date";
				// Splits the current numeric date and stores the month zero-based.
				String[] str_split_time=(Global.getDateNumber(txt_date.getText()+"")).split("-");
				mDay=Integer.parseInt(str_split_time[0]);
				mMonth=Integer.parseInt(str_split_time[1])-1;
				mYear=Integer.parseInt(str_split_time[2]);
				// showDialog(0) reaches onCreateDialog case 0.
				showDialog(0);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				dd.dismiss();
			}
		});
	}
	/**
	 * Older variant of the add popup, built entirely in code on an AlertDialog. After inserting,
	 * it opens Medication_History for the new row instead of refreshing the list.
	 */
	@SuppressLint("SimpleDateFormat")
	public void alertAddIllnessOld()
	{
	
		final AlertDialog.Builder alert = new AlertDialog.Builder(Illness_History.this);
		final LinearLayout lmain = new LinearLayout(Illness_History.this);
		lmain.setOrientation(LinearLayout.VERTICAL);
		lmain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lmain.setPadding(10, 20, 10, 20);
		lmain.setBackgroundResource(R.drawable.popbgr);
		final TextView txtMainHeader = new TextView(Illness_History.this);
		txtMainHeader.setText("ILLNESS");
		txtMainHeader.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		txtMainHeader.setGravity(Gravity.CENTER);
		txtMainHeader.setTextColor(Color.BLACK);
		txtMainHeader.setPadding(0, 10, 0, 0);
		txtMainHeader.setTextAppearance(getApplicationContext(), R.style.Header);
		txtMainHeader.setTypeface(Global.getFont(Illness_History.this));
		
		final TextView txtIllnessHeader = new TextView(Illness_History.this);
		txtIllnessHeader.setText("Illness");
		txtIllnessHeader.setTextColor(Color.BLACK);
		txtIllnessHeader.setPadding(0, 10, 0, 0);
		final Spinner spn_type = new Spinner(Illness_History.this);
		String[] array_illness={"Fever","Infection","Rash","Flu","Cough","Cold","Diarrhea","Vomiting","Other"};
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array_illness);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_type.setAdapter(adapter2);
		final EditText edtIllness=new EditText(Illness_History.this);
		edtIllness.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		edtIllness.setSingleLine();
		spn_type.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3)
			{
				if (spn_type.getSelectedItem().equals("Other"))
				{
					edtIllness.setVisibility(View.VISIBLE);
				}
				else
				{
					edtIllness.setVisibility(View.GONE);
				}
			}
	
			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});
		
		// Touching the spinner hides the keyboard; returning false lets the spinner still handle
		// the touch.
		spn_type.setOnTouchListener(new OnTouchListener()
		{
			
			public boolean onTouch(View v, MotionEvent event) 
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtIllness.getWindowToken(), 0);
				return false;
			}
		});
		
		final TextView txtDateHeader = new TextView(Illness_History.this);
		txtDateHeader.setText("Date");
		txtDateHeader.setTextColor(Color.BLACK);
		txtDateHeader.setPadding(0, 10, 0, 0);
		final TextView txtDate = new TextView(Illness_History.this);
		txtDate.setText(Global.getDateWord(Global.getDate()));
		txtDate.setBackgroundResource(R.drawable.txtbox); 
		txtDate.setGravity(Gravity.CENTER);
		txtDate.setTextSize(22);
		txtDate.setTextColor(Color.BLACK);
		final TextView txtError = new TextView(Illness_History.this);
		txtError.setText("Enter valid date");
		txtError.setTextColor(Color.RED);
		txtError.setPadding(0, 10, 0, 0);
		txtError.setVisibility(View.GONE);
		
		txtDate.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtIllness.getWindowToken(), 0);
				Global.current_selected_control = "ill_date";
				showDialog(0);
			}
		});
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				String illness_name;
				if(!spn_type.getSelectedItem().equals("Other"))
				{
					illness_name=spn_type.getSelectedItem()+"";
				}
				else
				{
					illness_name=edtIllness.getText()+"";
				}
				
				// Same range check as alertAddIllness: the date may be at most 30 days past today.
				String[] dobValue = (Global.getDateNumber(txtDate.getText().toString())).split("-");
				
				Date txtDates = new Date(Integer.parseInt(dobValue[2]),
						Integer.parseInt(dobValue[1]) - 1,
						Integer.parseInt(dobValue[0] + ""));
		
				Long inputTime = txtDates.getTime();
				
				Calendar calendar = Calendar.getInstance(); 
				Date validDate = new Date(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)+ 30);
				
				Long validTime = validDate.getTime();
				if (validTime >= inputTime)
				{
					txtError.setVisibility(View.GONE);
						 
						AdapterClass ac_illness=new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_ILLNESS_MASTER);
						ac_illness.Open();
						// insertquery's return value is used as the new illness id for the ILL_OID
						// extra.
						final long ill_oid = ac_illness.insertquery(Global.getColumns(DatabaseDetail.getColumns_illness_record()),new String[]
	 					{ 
							Global.current_BabyOid+"",
							illness_name+"",
							edtIllness.getText()+"",
							Global.getDateNumber(txtDate.getText()+""),
							Global.getDateNumber(txtDate.getText()+""),
							"0"
						});
						ac_illness.close();
						
						Intent iMed=new Intent(getApplicationContext(),Medication_History.class);
						iMed.putExtra("ILL_OID",ill_oid+"");
						iMed.putExtra("ILL_NAME",illness_name+"");
						iMed.putExtra("ILL_DATE",Global.getDateNumber(txtDate.getText()+""));
						startActivity(iMed);
				}
				else
				{
					// An out-of-range date shows the red error text.
					txtError.setVisibility(View.VISIBLE);
				}
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				
			}
		});
		lmain.addView(txtMainHeader);
		lmain.addView(txtIllnessHeader);
		lmain.addView(spn_type);
		lmain.addView(edtIllness);
		lmain.addView(txtDateHeader);
		lmain.addView(txtDate);
		lmain.addView(txtError);
		alert.setView(lmain);
		alert.show();
	}
	
	/**
	 * @param TextView - takes text view date object,EditText - takes other illness,TextView error - takes if date is invalid
	 * @return boolean
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean Validation(TextView mTxt_date,EditText mEdt_illness,TextView txtError)
	{
		// The result depends only on the illness text being non-empty. The date check only sets or
		// clears the error display; a date after now shows the error.
		boolean valid=false;
		SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
		Date dateObj = new Date();
		try 
		{
			// If parsing fails, dateObj keeps the current time, and the date check passes.
			dateObj = curFormater.parse(Global.getDateNumber(""+mTxt_date.getText()));
		}
		catch (android.net.ParseException e) 
		{
		
			e.printStackTrace();
		} 
		catch (ParseException e)
		{
			
			e.printStackTrace();
		}
		Date curr=new Date();
		if(curr.compareTo(dateObj)<0)
		{
			mTxt_date.setError("Enter valid date");
			txtError.setVisibility(View.VISIBLE);
		}
		else
		{
			mTxt_date.setError(null);
			txtError.setVisibility(View.GONE);
		}
		
		if(mEdt_illness.length()==0)
		{
			mEdt_illness.setError("Illness shouldn't be blank");
		}
		else
		{
			mEdt_illness.setError(null);
			valid=true;
		}
		
		return valid;
	}
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) 
	{
		switch (id)
		{
		case 0:
			 // DatePickerDialog months are zero-based, hence mStaticMonth-1.
			 DatePickerDialog dp = new DatePickerDialog(this,mDateSetListener,mStaticYear,mStaticMonth-1,mStaticDate) 
			{
				// keeps the picker from moving past today's date
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{
					// Each check snaps the picker back to today: a later year, a later month in
					// this year, or a later day in this month. For example, with today's day at
					// 15, moving to day 20 of the same month triggers the third check.
					if(year>mStaticYear)
					{
						view.updateDate(mStaticYear,mStaticMonth-1,mStaticDate);
					}
					
					if(monthOfYear>mStaticMonth-1&&year==mStaticYear)
					{
						view.updateDate(mStaticYear,mStaticMonth-1,mStaticDate);
					}
					
					if(dayOfMonth>mStaticDate&&year==mStaticYear&&monthOfYear==mStaticMonth-1)
					{
						view.updateDate(mStaticYear,mStaticMonth-1,mStaticDate);
					}
				}
			};
			return dp;
	
		}
		// Ids other than 0 get no dialog.
		return null;
	}

	/**
	 * Converts the picked month back to one-based and builds an unpadded d-M-yyyy string for
	 * Global.getDateWord, for example month index 2 becomes 3.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			txt_date.setText(Global.getDateWord(mDay + "-" + mMonth + "-" + mYear));
		}
	};
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		// Rebuilds the list when the user returns, so counts changed on the medication screens are
		// shown.
		getData();
		ActivityAnimation act_anim = new ActivityAnimation(Illness_History.this);
		act_anim.setActivityTransitionOnRestart();
		SliderLoad sl= new SliderLoad(Illness_History.this);
		sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));
	}
}
