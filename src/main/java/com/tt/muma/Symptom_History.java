/*
 * Shows the symptom history of one illness for the current child: notes, each with its temperature
 * readings and images, read from local database tables and built into nested views in code.
 * onCreate reads the illness id from the launching intent, then getDataHistory builds one block
 * per note and calls getTemperature and getImage with that note's row id, which also keys new
 * readings and images. Popups add or edit notes and readings; each save writes through
 * AdapterClass, moves the STATUS column on edits and rebuilds the whole list. The temperature
 * popup shares txtDate, txtTime, unit and the toggle counters with the date and time pickers, so
 * the pickers write into the most recently opened popup.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Symptom_History extends Activity
{
	/**
	 * Point at the date and time views of the most recently opened temperature popup;
	 * onCreateDialog reads them and the picker listeners write into them.
	 */
	TextView txtDate,txtTime;
	/**
	 * Picker state: mMonth is 0-based when set by setDate or onCreateDialog, but onDateSet stores
	 * the 1-based month.
	 */
	int mYear;
	int mMonth;			
	int mDay;		
	int mHour;			
	int mMin;	
	LinearLayout ll_history;
	Button btn_add;
	String ill_oid;
	/**
	 * Toggle counters for the unit image: a press converts the typed value only when its counter
	 * has just become 1, and each direction zeroes the other, so alternating presses convert every
	 * time.
	 */
	int counterCelcius=0,counterFahren=0;
	/**
	 * Unit of the reading being entered or edited, "c" or "f"; as a field it carries over from one
	 * popup to the next.
	 */
	String unit = "f";
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.symptoms_history);

		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();

		LogWrite.writeLog(getResources().getString(R.string.symptom_history),this);

		Bundle extras = getIntent().getExtras();
		// Views must be bound before the add button gets its listener and before getDataHistory
		// fills ll_history.
		setDeclarations();
		setDate();
		getNumberOfRows();

		// The intent must carry an ILL_OID extra, or getExtras returns null and this throws; the
		// history query, note inserts and saveIllnessModificationTime all filter on this value, so
		// it is read before getDataHistory runs.
		ill_oid = extras.getString("ILL_OID");

		btn_add.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				LogWrite.writeLog(getResources().getString(R.string.symptom_history_add), Symptom_History.this);
				LogWrite.writeLog(getResources().getString(R.string.symptom_history_notes), Symptom_History.this);
				// Opens an empty note popup; the text and id arguments are ignored when update is
				// false.
				alertNotesNew(false,"",0);
			}
		});

		SliderLoad sl = new SliderLoad(this);
		sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));

		getDataHistory();
		btn_add = null;
	}

	/**
	 * Opens the reading popup; with update false the date and time default to now and save inserts
	 * a row tied to notes_oid, with update true the fields start from the stored values and save
	 * rewrites row id. The date is shown through Global.getDateWord and turned back with
	 * Global.getDateNumber on save.
	 */
	public void alertAddTemperatureNew(Boolean update,String date,String time,String temp,String unit_temp,int id,final String notes_oid)
	{
		View vw = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_symptoms_temperature,null);
		Popup pp = new Popup(this,vw);
		final Dialog dd = pp.showPopup();
		// Widens the popup window to the full screen width.
		WindowManager.LayoutParams lp = dd.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; 
		dd.getWindow().setAttributes(lp); 
		// Reassigns the shared fields so pickers opened from this popup write into its views.
		txtDate = (TextView)vw.findViewById(R.id.txt_temp_date);
		txtTime = (TextView)vw.findViewById(R.id.txt_temp_time);
		final EditText edtTemperature = (EditText)vw.findViewById(R.id.edt_temperature);
		final ImageView img_temp = (ImageView) vw.findViewById(R.id.img_temp);
		Button btn_save = (Button)vw.findViewById(R.id.btnSymptoms);
		Button btn_cancel = (Button)vw.findViewById(R.id.buttonCancel);

		if(!update)
		{
			txtDate.setText(Global.getDateWord(Global.getDate()));
			txtTime.setText(Global.getTime());
			// A new reading is stored in the unit last used here, so its toggle shows that unit.
			img_temp.setImageResource(unit.equals("c") ? R.drawable.temp_centigrade : R.drawable.temp_farenheit);
		}
		else
		{
			txtDate.setText(Global.getDateWord(date));
			txtTime.setText(time);
			edtTemperature.setText(temp);
			// The reading keeps its stored unit unless the toggle changes it.
			unit = unit_temp;

			if(unit_temp.equals("c"))
			{
				img_temp.setImageResource(R.drawable.temp_centigrade);
			}
			else
				img_temp.setImageResource(R.drawable.temp_farenheit);
		}

		txtDate.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// showDialog builds a picker through onCreateDialog only on the first request for
				// an id and reuses it afterwards, so its start values come from the text shown at
				// that first opening.
				showDialog(0);
				Global.current_selected_control = "sym_date";
			}
		});

		txtTime.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				showDialog(1);
				Global.current_selected_control = "sym_time";
			}
		});

		img_temp.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The unit field is shared by the whole activity: a new reading starts in whichever
				// unit was last used, which its toggle shows, an edited one in its stored unit.
				if(unit.equals("f"))
				{
					counterCelcius++;
					counterFahren=0;
					if(counterCelcius==1)
					{
						if(edtTemperature.getText().toString().length()>0)
						{
							// Fahrenheit to Celsius, e.g. 98.6 gives (98.6 - 32) * 5 / 9, about
							// 37; text that is not a number makes parseFloat throw.
							Float temp = (((Float.parseFloat(edtTemperature.getText()+""))-32.00f)*5.00f)/9.00f;
							edtTemperature.setText(temp+"");
						}
					}

					img_temp.setImageResource(R.drawable.temp_centigrade);
					unit = "c";
				}
				else
				{
					counterFahren++;
					counterCelcius=0;
					if(counterFahren==1)
					{
						if(edtTemperature.getText().toString().length()>0)
						{
							// Celsius to Fahrenheit, e.g. 37 gives 37 * 9 / 5 + 32 = 98.6; the
							// Float's string form is shown, so float rounding can appear in the
							// decimals.
							Float temp = ((Float.parseFloat(edtTemperature.getText()+"")*9.00f)/5.00f)+32.00f;
							edtTemperature.setText(temp+"");
						}
					}

					img_temp.setImageResource(R.drawable.temp_farenheit);
					unit = "f";
				}
			}
		});

		btn_save.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Only non-empty text is saved; it is stored as typed, with unit as the toggle
				// last set it.
				if(edtTemperature.getText().toString().length()>0)
				{
					AdapterClass ac_temperature = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_ILLNESS_SYMPTOM);
					ac_temperature.Open();
					if(!update)
					{
						// Values must stay in the order of the columns from
						// getColumns_illness_symptoms; new rows start at STATUS 0 and carry
						// notes_oid, the note they belong to.
						ac_temperature.insertquery(Global.getColumns(DatabaseDetail.getColumns_illness_symptoms()),new String[]{ ""+Global.current_BabyOid ,Global.getDateNumber(txtDate.getText()+""),txtTime.getText()+"",edtTemperature.getText()+"",unit+"",Global.getDateTime()+"",Global.getDateTime()+"","0",notes_oid+"" });	
						// Only inserts stamp the illness master row here; edits of an existing
						// reading do not.
						saveIllnessModificationTime();
					}
					else
					{
						// Update the row in whichever sync status it has; already synced rows are marked as modified
						if(!ac_temperature.updatequery("_id="+id+" AND STATUS=0",new String[]{"ILL_DATE","ILL_TIME","TEMPERATURE","TEMPERATURE_UNIT","LAST_MODIFICATION_TIME","STATUS" }, new String[]{Global.getDateNumber(txtDate.getText()+""),txtTime.getText()+"",edtTemperature.getText()+"",unit+"",Global.getDateTime()+"","0"}))
						{
							// Tried only when the STATUS=0 update returns false; a row at STATUS 1
							// is rewritten with STATUS 2.
							if(!ac_temperature.updatequery("_id="+id+" AND STATUS=1",new String[]{"ILL_DATE","ILL_TIME","TEMPERATURE","TEMPERATURE_UNIT","LAST_MODIFICATION_TIME","STATUS" }, new String[]{Global.getDateNumber(txtDate.getText()+""),txtTime.getText()+"",edtTemperature.getText()+"",unit+"",Global.getDateTime()+"","2"}))
							{
								// Last attempt, for rows already at STATUS 2, which stay at 2.
								ac_temperature.updatequery("_id="+id+" AND STATUS=2",new String[]{"ILL_DATE","ILL_TIME","TEMPERATURE","TEMPERATURE_UNIT","LAST_MODIFICATION_TIME","STATUS" }, new String[]{Global.getDateNumber(txtDate.getText()+""),txtTime.getText()+"",edtTemperature.getText()+"",unit+"",Global.getDateTime()+"","2"});
							}
						}
					}
					// Rebuilds the history before this adapter closes; getDataHistory opens its
					// own adapters.
					getDataHistory();
					ac_temperature.close();
					dd.dismiss();
				}
				else
				{
					edtTemperature.setError("Please enter valid Temperature");
				}
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				dd.dismiss();
			}
		});
		dd.show();
	}

	/**
	 * Id 0 builds a date picker and id 1 a 12-hour time picker, both seeded from the open popup's
	 * text; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 0:
			// Global.getDateNumber must give day, month and year split by hyphens; the month is
			// lowered by one because DatePickerDialog counts from 0, so month 3 opens the picker
			// on index 2.
			String lSplitHipen_date[] = Global.getDateNumber(txtDate.getText()+"").split("-");
			mDay = Integer.parseInt(lSplitHipen_date[0]);mMonth = Integer.parseInt(lSplitHipen_date[1])-1;mYear = Integer.parseInt(lSplitHipen_date[2]);
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		case 1:
			// Expects HH:mm text such as 09:05, giving hour 9 and minute 5; text without a colon
			// makes index 1 throw.
			String[] lSplitColon = txtTime.getText().toString().split(":");
			mHour = Integer.parseInt(lSplitColon[0].toString());mMin = Integer.parseInt(lSplitColon[1].toString());
			return new TimePickerDialog(this, mTimeSetListener, mHour, mMin, false);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
		{
			// Adds 1 back to the picker's 0-based month and builds an unpadded day-month-year
			// string, so day 5 with index 2 becomes 5-3- and the year, which Global.getDateWord
			// turns into display text.
			mYear = year;mMonth = monthOfYear+1;mDay = dayOfMonth;txtDate.setText(Global.getDateWord(mDay + "-" + mMonth + "-" + mYear));
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener()
	{
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
		{
			// Stores zero-padded 24-hour text, e.g. 9 and 5 become 09:05, the same form
			// onCreateDialog splits.
			mHour = hourOfDay;mMin = minute;txtTime.setText(pad(mHour) + ":" + pad(mMin));
		}
	};

	/**
	 * Pads one-digit values with a leading zero: 7 gives 07, 12 stays 12.
	 */
	private static String pad(int c) 
	{
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Seeds the picker fields with today's date in the default time zone, with mMonth 0-based.
	 */
	private void setDate()
	{
		Calendar cd = Calendar.getInstance(TimeZone.getDefault());
		mYear = cd.get(Calendar.YEAR);mMonth = cd.get(Calendar.MONTH);mDay = cd.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Opens the note popup; update true fills it with the given text and saves into row id, update
	 * false inserts a new note under ill_oid. Tapping outside does not close it.
	 */
	public void alertNotesNew(boolean update,String notes,int id)
	{
		View vw = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_symptoms_notes,null);
		Popup pp = new Popup(this,vw);
		final Dialog dd = pp.showPopup();
		dd.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = dd.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; 
		dd.getWindow().setAttributes(lp); 

		final EditText edtNote = (EditText)vw.findViewById(R.id.edt_notes);
		Button btn_save = (Button)vw.findViewById(R.id.btnSymptoms);
		Button btn_cancel = (Button)vw.findViewById(R.id.buttonCancel);

		if(update)
		{
			edtNote.setText(notes);
		}

		btn_save.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Notes containing a double quote are refused and the popup stays open.
				if(edtNote.getText().toString().contains("\""))
				{
					edtNote.setError("Please enter notes without (\")");
				}
				else
				{
					AdapterClass acSave = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_SYMPTOM_NOTES);
					acSave.Open();
					// An empty note writes nothing, yet the illness row is still stamped, the list
					// rebuilt and the popup closed.
					if(!edtNote.getText().toString().equals(""))
					{
						String txtNote = edtNote.getText()+"";
						if(!update)
						{
							// New notes start at STATUS 0 with both timestamps equal; the value
							// order must match getCOLUMNS_SYMPTOM_NOTES.
							acSave.insertquery(Global.getColumns(DatabaseDetail.getCOLUMNS_SYMPTOM_NOTES()), new String[]{txtNote.trim()+"",ill_oid+"",Global.current_BabyOid+"",Global.getDateTime()+"",Global.getDateTime()+"","0"});
						}
						else
						{
							// Same chain as the reading edit: a STATUS 0 row stays 0; only when
							// that update returns false is STATUS 1 tried, which becomes 2, then
							// STATUS 2, which stays 2.
							if(!acSave.updatequery("_id="+id+" AND Status = 0", new String[]{"NOTE","LAST_MODIFICATION_TIME","STATUS"}, new String[]{txtNote.trim()+"",Global.getDateTime()+"","0"}))
							{
								if(acSave.updatequery("_id="+id+" AND Status = 1", new String[]{"NOTE","LAST_MODIFICATION_TIME","STATUS"}, new String[]{txtNote.trim()+"",Global.getDateTime()+"","2"}))
								{}
								else
								{
									acSave.updatequery("_id="+id+" AND Status = 2", new String[]{"NOTE","LAST_MODIFICATION_TIME","STATUS"}, new String[]{txtNote.trim()+"",Global.getDateTime()+"","2"});
								}
							}
						}
					}
					// Runs after every accepted save, including the empty-note case.
					saveIllnessModificationTime();
					acSave.close();
					getDataHistory();
					dd.dismiss();
				}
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
	 * Stamps the illness master row for ill_oid and the current child with Global.getDate, a date
	 * where the other tables get Global.getDateTime. A row at STATUS 1 or 2 ends at 2 and one at 0
	 * stays 0; each later update runs only when the one before returns false.
	 */
	public void saveIllnessModificationTime()
	{
		AdapterClass ac = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_ILLNESS_MASTER);
		ac.Open();
		if(!ac.updatequery("CHILD_OID="+Global.current_BabyOid+" AND STATUS=1 AND _id="+ill_oid, new String[]{"LAST_MODIFICATION_TIME","STATUS"},new String[]{Global.getDate(),"2"}))
		{
			if(!ac.updatequery("CHILD_OID="+Global.current_BabyOid+" AND STATUS=2 AND _id="+ill_oid, new String[]{"LAST_MODIFICATION_TIME","STATUS"},new String[]{Global.getDate(),"2"}))
			{
				ac.updatequery("CHILD_OID="+Global.current_BabyOid+" AND STATUS=0 AND _id="+ill_oid, new String[]{"LAST_MODIFICATION_TIME","STATUS"},new String[]{Global.getDate(),"0"});
			}
		}
		ac.close();
	}

	/**
	 * Binds the add button and the history container; must run before either is used.
	 */
	public void setDeclarations()
	{
		btn_add = (Button)findViewById(R.id.btn_add_symptoms);
		ll_history = (LinearLayout)findViewById(R.id.ll_symptoms_container);
	}

	/**
	 * Builds a three-option radio dialog in code; its Proceed button, set as the negative button,
	 * starts CaptureIllness with ill_oid for the camera option and opens a new note popup when
	 * neither camera nor temperature is checked, including when nothing is.
	 */
	public void alertGetChoice()
	{
		final RadioButton rdTemperature,rdCamera,rdNote;
		AlertDialog.Builder alert = new AlertDialog.Builder(Symptom_History.this);
		LinearLayout lmain = new LinearLayout(Symptom_History.this);
		lmain.setOrientation(LinearLayout.VERTICAL);
		lmain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		lmain.setPadding(10, 0, 10, 0);

		RadioGroup rdGrp = new RadioGroup(Symptom_History.this);
		rdTemperature = new RadioButton(Symptom_History.this);
		rdTemperature.setText("Temperature");
		rdCamera = new RadioButton(Symptom_History.this);
		rdCamera.setText("Camera");
		rdNote = new RadioButton(Symptom_History.this);
		rdNote.setText("Note");

		rdGrp.addView(rdTemperature);
		rdGrp.addView(rdCamera);
		rdGrp.addView(rdNote);
		lmain.addView(rdGrp);

		alert.setNegativeButton("Proceed",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				if(rdCamera.isChecked())
				{
					LogWrite.writeLog(getResources().getString(R.string.symptom_history_camera), Symptom_History.this);
					Intent iCam = new Intent(getApplicationContext(),CaptureIllness.class);
					iCam.putExtra("ILL_OID", ""+ill_oid);
					startActivity(iCam);

				}
				else if(rdTemperature.isChecked())
				{
					LogWrite.writeLog(getResources().getString(R.string.symptom_history_temperature), Symptom_History.this);
				}
				else
				{
					LogWrite.writeLog(getResources().getString(R.string.symptom_history_notes), Symptom_History.this);
					alertNotesNew(false,"",0);
				}
			}
		});
		alert.setView(lmain);
		alert.show();
	}

	/**
	 * Rebuilds the history from scratch: clears ll_history, reads the notes of ill_oid for the
	 * current child and adds one block per note. With no notes it opens a new note popup instead.
	 */
	@SuppressLint("ResourceAsColor")
	public void getDataHistory()
	{
		ll_history.removeAllViews();
		AdapterClass ac = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_SYMPTOM_NOTES);
		ac.Open();
		Cursor crNote = ac.fetchRecords(new String[]{"NOTE","LAST_MODIFICATION_TIME","_id"}, "ILL_OID='"+ill_oid+"' AND CHILD_OID='"+Global.current_BabyOid+"'");
		startManagingCursor(crNote);
		// Starting at the last row and stepping back each pass shows the notes in reverse of the
		// cursor's order; the loop is bounded by count.
		crNote.moveToLast();
		int count = crNote.getCount();

		if(count!=0)
		{
			try
			{
				// The empty-state label is hidden once there is data; the catch ignores a missing
				// view.
				TextView txtEmpty = (TextView)findViewById(R.id.txt_empty_symptoms);
				txtEmpty.setVisibility(View.GONE);
			}
			catch(Exception e)
			{

			}
			LinearLayout ll_main = new LinearLayout(this);
			ll_main.setOrientation(LinearLayout.VERTICAL);
			ll_main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			for(int index = 0; index<count; index++)
			{ 
				TextView txtHeaderNotes = new TextView(this);
				txtHeaderNotes.setPadding(0, 20, 0, 0);
				txtHeaderNotes.setText("Notes:");
				txtHeaderNotes.setTextColor(Color.parseColor("#FF8000"));
				txtHeaderNotes.setTextAppearance(getApplicationContext(),Typeface.BOLD);
				txtHeaderNotes.setTextSize(19);
				ll_main.addView(txtHeaderNotes);

				LinearLayout ll_buttons = new LinearLayout(this);
				ll_buttons.setPadding(0,0,0,10);

				LinearLayout ll_temperatrue_image = new LinearLayout(this);
				ll_temperatrue_image.setOrientation(LinearLayout.VERTICAL);

				Button btn_add_temperature = new Button(this);
				Button btn_add_image = new Button(this);

				btn_add_temperature.setBackgroundResource(R.drawable.btn_save);
				btn_add_image.setBackgroundResource(R.drawable.btn_save);

				btn_add_temperature.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				btn_add_image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

				btn_add_temperature.setText("Add Temperature");
				btn_add_image.setText("Add Symptom Image");

				btn_add_image.setTextAppearance(getApplicationContext(), R.style.ButtonSave);
				btn_add_temperature.setTextAppearance(getApplicationContext(), R.style.ButtonSave);

				btn_add_image.setTextSize(1,13);
				btn_add_temperature.setTextSize(1,13);

				LinearLayout ll_add_image = new LinearLayout(this);
				ll_add_image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1));
				ll_add_image.setPadding(2, 0, 0, 0);

				LinearLayout ll_add_temperature = new LinearLayout(this);
				ll_add_temperature.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1));
				ll_add_temperature.setPadding(0, 0, 2, 0);

				final LinearLayout ll_seperator = new LinearLayout(this);
				ll_seperator.setOrientation(LinearLayout.VERTICAL);
				ll_seperator.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				ll_seperator.setClickable(true);
				// The block's view id holds the note's _id; the edit, add-reading and add-image
				// handlers and the section queries all read it back from here.
				ll_seperator.setId(crNote.getInt(2));

				TextView txt_seperator = new TextView(this);
				txt_seperator.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 3));
				txt_seperator.setBackgroundColor(getResources().getColor(R.color.text_gray));

				final TextView txtNote = new TextView(this);	
				txtNote.setText(crNote.getString(0)+"");
				txtNote.setTextColor(Color.BLACK);
				txtNote.setPadding(0, 15, 0, 15);

				ll_seperator.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						// Edits start from the shown text and the id stored on the block.
						alertNotesNew(true,txtNote.getText().toString(),ll_seperator.getId());
					}
				});

				TextView txtNoteDate = new TextView(this);
				// LAST_MODIFICATION_TIME must hold a date and a colon-separated time divided by a
				// space; hour and minute are padded, so 9:5 becomes 09:05, and any seconds are
				// dropped.
				String noteFullDtSplit[] = crNote.getString(1).split(" ");
				String[] noteTimeSplit = noteFullDtSplit[1].split(":");

				txtNoteDate.setText("On " + Global.getDateWordMonth(noteFullDtSplit[0])+ " - " + pad(noteTimeSplit[0]) + ":" + pad(noteTimeSplit[1]));
				txtNoteDate.setTextColor(Color.GRAY);
				txtNoteDate.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				txtNoteDate.setGravity(Gravity.LEFT);

				btn_add_temperature.setOnClickListener(new OnClickListener()
				{
					public void onClick(View arg0)
					{
						LogWrite.writeLog(getResources().getString(R.string.symptom_history_temperature), Symptom_History.this);
						// A new reading is tied to this note by passing its _id as notes_oid.
						alertAddTemperatureNew(false, "", "", "", "", 0,ll_seperator.getId()+"");
					}
				});

				btn_add_image.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						LogWrite.writeLog(getResources().getString(R.string.symptom_history_camera), Symptom_History.this);
						Intent iCam = new Intent(getApplicationContext(),CaptureIllness.class);
						// CaptureIllness gets the note's _id under ILL_OID, the key getImage
						// queries by.
						iCam.putExtra("ILL_OID", ""+ll_seperator.getId());
						startActivity(iCam);
					}
				});	
				
				// Both sections query by this note's _id and return empty containers when it has
				// nothing.
				ll_temperatrue_image.addView(getTemperature(ll_seperator.getId()));
				ll_temperatrue_image.addView(getImage(ll_seperator.getId()));

				ll_add_image.addView(btn_add_image);
				ll_add_temperature.addView(btn_add_temperature);

				ll_buttons.addView(ll_add_temperature);
				ll_buttons.addView(ll_add_image);

				ll_seperator.addView(txtNoteDate);
				ll_seperator.addView(txtNote);
				ll_seperator.addView(ll_temperatrue_image);
				ll_seperator.addView(ll_buttons);
				ll_seperator.addView(txt_seperator);
				ll_main.addView(ll_seperator);
				crNote.moveToPrevious();
			}
			ll_history.addView(ll_main);
		}
		else
		{
			// With no notes, a new note popup opens straight away.
			LogWrite.writeLog(getResources().getString(R.string.symptom_history_notes), Symptom_History.this);
			alertNotesNew(false,"",0);
		}
		ac.close();
	}

	/**
	 * Returns a vertical list of the readings whose ILL_OID is the given note id, in reverse
	 * cursor order, each tappable to edit through getTemperatureData; with no readings the
	 * container comes back empty, without a header.
	 */
	@SuppressLint("ResourceAsColor")
	public View getTemperature(int notes_id)
	{
		AdapterClass ac = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_ILLNESS_SYMPTOM);
		ac.Open();
		Cursor crFetch = ac.fetchRecords(new String[]{"ILL_DATE","ILL_TIME","TEMPERATURE","TEMPERATURE_UNIT","_id"}, "ILL_OID='"+notes_id+"' AND CHILD_OID='"+Global.current_BabyOid+"'");
		startManagingCursor(crFetch);
		crFetch.moveToLast();
		int count = crFetch.getCount();

		LinearLayout ll_main = new LinearLayout(this);
		ll_main.setOrientation(LinearLayout.VERTICAL);
		ll_main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		if(count!=0)
		{
			try
			{
				TextView txtEmpty = (TextView)findViewById(R.id.txt_empty_symptoms);
				txtEmpty.setVisibility(View.GONE);
			}
			catch(Exception e)
			{

			}

			TextView txtHeaderTemp = new TextView(this);
			txtHeaderTemp.setText("Temperature:");
			txtHeaderTemp.setTextColor(Color.parseColor("#FF8000"));
			txtHeaderTemp.setTextAppearance(getApplicationContext(),Typeface.BOLD);
			txtHeaderTemp.setTextSize(19);
			ll_main.addView(txtHeaderTemp);
			for(int i=0;i<count;i++)
			{
				final LinearLayout ll_seperator = new LinearLayout(this);
				ll_seperator.setOrientation(LinearLayout.VERTICAL);
				ll_seperator.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				ll_seperator.setClickable(true);
				ll_seperator.setId(crFetch.getInt(4));
				// This local shadows the unit field and only holds the display sign: stored "c"
				// shows the Celsius degree sign, any other value the Fahrenheit one.
				String unit = "";
				if(crFetch.getString(3).equals("c"))
				{
					unit = unit+"  \u2103";
				}
				else
				{
					unit = unit+"  \u2109";
				}

				TextView txt_note = new TextView(this);
				txt_note.setPadding(0, 15, 0, 15);
				// ILL_DATE goes through getDate, so it must be dd-MM-yyyy text.
				txt_note.setText(getDate(crFetch.getString(0)) +" - "+crFetch.getString(1)+" Temperature: "+crFetch.getString(2)+unit+" ");
				txt_note.setTextSize(15);
				txt_note.setTextColor(Color.BLACK);
				
				ll_seperator.setOnClickListener(new OnClickListener()
				{
					public void onClick(View arg0)
					{
						// Opens the edit popup for this reading's _id, kept as the view id.
						getTemperatureData(ll_seperator.getId());
					}
				});
				
				ll_seperator.addView(txt_note);
				ll_main.addView(ll_seperator);
				crFetch.moveToPrevious();
			}
			ac.close();
			return ll_main;
		}
		ac.close();
		return ll_main;
	}

	/**
	 * Returns a note's image section: a header and a horizontally scrolling row of images with
	 * their creation time, in reverse cursor order; with no images the container comes back empty.
	 */
	@SuppressLint("ResourceAsColor")
	public View getImage(int notes_id)
	{
		AdapterClass ac = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_ILLNESS_GALLERY);
		ac.Open();
		Cursor crImg = ac.fetchRecords(new String[]{"PATH","CREATION_TIME"}, "ILL_OID='"+notes_id+"' AND CHILD_OID='"+Global.current_BabyOid+"'");
		startManagingCursor(crImg);
		crImg.moveToLast();
		int count = crImg.getCount();

		LinearLayout ll_main = new LinearLayout(this);
		ll_main.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout ll_horizontal = new LinearLayout(this);
		ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
		ll_horizontal.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		if(count!=0)
		{
			try
			{
				TextView txtEmpty = (TextView)findViewById(R.id.txt_empty_symptoms);
				txtEmpty.setVisibility(View.GONE);
			}
			catch(Exception e)
			{

			}

			int WIDTH,HEIGHT;
			Display display =((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Integer math gives 30% of the width and 15% of the height, e.g. 1080 by 1920 pixels
			// gives 1080 - 756 = 324 by 1920 - 1632 = 288.
			WIDTH = display.getWidth()-display.getWidth()*70/100;
			HEIGHT = display.getHeight()-display.getHeight()*85/100;
			
			TextView txtHeaderImages = new TextView(this);
			txtHeaderImages.setText("Images:");
			txtHeaderImages.setTextColor(Color.parseColor("#FF8000"));
			txtHeaderImages.setPadding(0, 20, 0, 0);
			txtHeaderImages.setTextAppearance(getApplicationContext(),Typeface.BOLD);

			txtHeaderImages.setTextSize(19);
			ll_main.addView(txtHeaderImages);
			
			HorizontalScrollView scrlView = new HorizontalScrollView(this); 
			
			for(int index = 0; index<count; index++)
			{ 
				// Copied into a final local so each click listener opens its own image.
				final String path = crImg.getString(0);
				LinearLayout ll_sub = new LinearLayout(this);
				ll_sub.setOrientation(LinearLayout.VERTICAL);
				ll_sub.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ll_sub.setPadding(5, 5, 5, 5);
				ll_sub.setGravity(Gravity.CENTER);

				ImageView img_ill = new ImageView(this);
				// Each file at PATH is decoded at full size.
				BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(crImg.getString(0)));
				drawable.setAntiAlias(true);
				img_ill.setImageDrawable(drawable);
				img_ill.setLayoutParams(new LinearLayout.LayoutParams(60, 60));
				img_ill.setLayoutParams(new LinearLayout.LayoutParams(WIDTH, HEIGHT));

				// CREATION_TIME is split on spaces; with no space, index 1 throws and the catch
				// shows the raw value instead.
				String[] split_date_time = crImg.getString(1).toString().split(" ");

				TextView txt_date = new TextView(this);
				txt_date.setGravity(Gravity.CENTER);
				try{	
					txt_date.setText(getDate(split_date_time[0])+"\n"+split_date_time[1]);
				}
				catch(Exception e)
				{
					txt_date.setText(crImg.getString(1));
				}
				txt_date.setTextColor(getResources().getColor(R.color.text_gray));
				txt_date.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ll_sub.addView(img_ill);
				ll_sub.addView(txt_date);

				ll_horizontal.addView(ll_sub);

				img_ill.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) 
					{	
						Intent iImage = new Intent(getApplicationContext(),IllnessViewImage.class);
						iImage.putExtra("IMAGEPATH", path);
						iImage.putExtra("DESC","");
						startActivity(iImage);
					}
				});
				
				crImg.moveToPrevious();
			}
			
			scrlView.addView(ll_horizontal);
			ll_main.addView(scrlView);
			ac.close();
			return ll_main;
		}
		ac.close();
		return ll_main;
	}

	/**
	 * Prefixes a zero only to one-character strings: 7 becomes 07; empty and longer strings come
	 * back unchanged.
	 */
	public String pad(String date)
	{
		if(date.length()==1)
		{
			date = "0"+date;
		}
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public String getDate(String date)
	{
		Date days_month = new Date();
		SimpleDateFormat dd = new SimpleDateFormat("dd-MM-yyyy");
		try
		{
			days_month = dd.parse(date);
		}
		catch (ParseException e)
		{	
			e.printStackTrace();
		}

		String month = "";
		// Date.getMonth counts from 0, hence case 0 is Jan.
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
		// The year is read through Calendar because Date.getYear returns years since 1900.
		Calendar cd = Calendar.getInstance();
		cd.setTime(days_month);
		return month+" "+days_month.getDate()+" "+ cd.get(Calendar.YEAR);
	}
	@Override
	protected void onRestart()
	{
		// Rebuilds the list on return so images or readings added in other screens show up, and
		// reloads the slider.
		super.onRestart();
		getDataHistory();
		SliderLoad sl = new SliderLoad(this);
		sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));
	}

	/**
	 * Runs a grouped query over all ILLNESS_SYMPTOM rows, one row per distinct ILL_DATE, not
	 * filtered by illness or child, and steps the cursor through them.
	 */
	public void getNumberOfRows()
	{
		AdapterClass ad = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_ILLNESS_SYMPTOM);
		ad.Open();
		Cursor cr = ad.fetchJoins("SELECT SUBSTR(CREATION_TIME,0,10), ILL_DATE FROM ILLNESS_SYMPTOM GROUP BY ILL_DATE");
		startManagingCursor(cr);
		cr.moveToFirst();

		if(cr.getCount()!=0)
		{
			for(int i=0;i<cr.getCount();i++)
			{
				cr.moveToNext();
			}
		}
		ad.close();
	}
	
	/**
	 * Loads one reading by _id and opens it for editing; notes_oid "0" is passed because the edit
	 * path never reads it. If no row matches, nothing opens.
	 */
	public void getTemperatureData(int id)
	{
		AdapterClass ac = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_ILLNESS_SYMPTOM);
		ac.Open();
		Cursor crFetch = ac.fetchRecords(new String[]{"ILL_DATE","ILL_TIME","TEMPERATURE","TEMPERATURE_UNIT"}, "_id="+id);
		startManagingCursor(crFetch);
		crFetch.moveToLast();
		
		if(crFetch.getCount()!=0)
		{
			alertAddTemperatureNew(true, crFetch.getString(0), crFetch.getString(1), crFetch.getString(2), crFetch.getString(3), id,"0");
		}
		ac.close();
	}
}
