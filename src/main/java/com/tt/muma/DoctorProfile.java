/*
 * Shows one doctor's details for the child in Global.current_BabyOid, and lets the user add, edit
 * or copy doctor records in the doctor profile table through AdapterClass. On start,
 * fillSpinner("") loads this child's doctors into the spinner, and fillSpinner("Dont_Fill") checks
 * whether other children have doctors that could be copied. Choosing a spinner entry calls
 * getData, which fills the form and sets the update flag. Save later reads that flag to choose
 * between an insert and an update. Fill Data lists the other children's doctors, and the chosen
 * one is loaded into an editable form so that Save stores it as a new row for this child.
 */
package com.tt.muma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class DoctorProfile extends Activity
{
	/**
	 * Form fields bound in setDeclarations; getData fills them from a cursor, and Save reads them.
	 */
	EditText mEdt_doc_name, mEdt_hospital_name, mEdt_address, mEdt_city, mEdt_email, mEdt_phone; 

	Button lBtn_fillData;
	
	/**
	 * Mode flag read by Save: true updates the row picked in the spinner, false inserts a new row
	 * for the current child. getData sets it from whether a row was found, and the Fill Data, Add
	 * New and copy paths reset it to false.
	 */
	boolean	update = false;
	
	Spinner spn_doc;
	
	/**
	 * Names of the current child's doctors, filled by fillSpinner(""). A non-empty fillSpinner
	 * type reads it to exclude those names, so it must be set first.
	 */
	String[] array_doc_name = null;
	/**
	 * Row ids shared by several paths. fillSpinner("") fills it in step with the spinner entries;
	 * fillSpinner("fill") replaces it with the ids offered in the copy dialog.
	 */
	String[] array_doc_oid;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_profile);
		
		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();
		
		LogWrite.writeLog(getResources().getString(R.string.doc), this);
		
		setDeclarations();

		removeTransperant();
		setTransperant();
		
		final Button lBtn_Save = (Button) findViewById(R.id.b_loc_save);
		final Button lBtn_Edit = (Button) findViewById(R.id.b_loc_edit);
		final Button lBtn_child = (Button) findViewById(R.id.btn_loc_child);
		final Button lBtn_mother = (Button) findViewById(R.id.btn_loc_mom);
		final Button lBtn_addNew = (Button) findViewById(R.id.b_loc_addNew);
		
		spn_doc = (Spinner) findViewById(R.id.spn_doc);
		// The empty call loads this child's doctors and sets array_doc_name. The second call then
		// uses those names only to decide whether Fill Data should be visible, because a type
		// other than "fill" opens no dialog.
		fillSpinner("");
		fillSpinner("Dont_Fill");

		lBtn_fillData.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Resets the form to editable insert mode before the copy candidates are listed.
				// fillSpinner("fill") then shows them, or loads the only one directly.
				getData("fill","");
				fillSpinner("fill");
				enableControls();
				lBtn_Save.setVisibility(View.VISIBLE);
				lBtn_Edit.setVisibility(View.GONE);
				lBtn_addNew.setVisibility(View.GONE);
				update = false;
			}
		});
		
		lBtn_child.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogWrite.writeLog(getResources().getString(R.string.doc_child_birth_info), DoctorProfile.this);
				finish();
				// The current screen is finished before the next one starts, so these buttons
				// switch screens rather than stack them.
				Intent i_loc = new Intent(getApplicationContext(), ChildProfile.class);
				i_loc.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i_loc);
			}
		});
		
		lBtn_mother.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogWrite.writeLog(getResources().getString(R.string.doc_mother_info), DoctorProfile.this);
				finish();
				Intent i_loc = new Intent(getApplicationContext(), MotherInfo.class);
				i_loc.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i_loc);
			}
		});

		// Neither fillSpinner call above reads a record, so update is still false here. The
		// spinner's selection listener switches the buttons to Edit/Add New once a record is
		// shown.
		if (!update)
		{
			lBtn_Save.setVisibility(View.VISIBLE);
			lBtn_Edit.setVisibility(View.GONE);
			lBtn_addNew.setVisibility(View.GONE);
		}
		else
		{
			lBtn_Save.setVisibility(View.GONE);
			lBtn_Edit.setVisibility(View.VISIBLE);
			lBtn_addNew.setVisibility(View.VISIBLE);
		}

		lBtn_Save.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// validation must pass before Save runs. Save then applies its own quote checks
				// and the duplicate-name check.
				if (validation())
				{
					try
					{
						Save();
					}
					catch (ClientProtocolException e)
					{
						e.printStackTrace();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		});

		lBtn_Edit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogWrite.writeLog(getResources().getString(R.string.doc_edit), DoctorProfile.this);
				lBtn_Save.setVisibility(View.VISIBLE);
				lBtn_Edit.setVisibility(View.GONE);
				lBtn_addNew.setVisibility(View.GONE);
				// A zero height hides the spinner while editing without removing it. update stays
				// true, so Save writes to the currently selected row.
				spn_doc.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 0));
				enableControls();
			}
		});
		
		lBtn_addNew.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogWrite.writeLog(getResources().getString(R.string.doc_profile_add), DoctorProfile.this);
				lBtn_Save.setVisibility(View.VISIBLE);
				lBtn_Edit.setVisibility(View.GONE);
				lBtn_addNew.setVisibility(View.GONE);
				spn_doc.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 0));
				enableControls();
				// Clearing the fields and setting update to false makes the next Save an insert,
				// which is checked against duplicate names.
				clearControls();
				update = false;
			}
		});		
		
		
		spn_doc.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				mEdt_doc_name.setError(null);
				// Selecting an entry means a stored record is shown, so the buttons switch to view
				// mode. getData then sets update to true and locks the fields.
				if(array_doc_oid.length > 0)
				{
					lBtn_addNew.setVisibility(View.VISIBLE);
					lBtn_Edit.setVisibility(View.VISIBLE);
					lBtn_Save.setVisibility(View.GONE);
				}
				// position indexes array_doc_oid, which only matches the spinner while the array
				// still holds what fillSpinner("") put there.
				getData("",array_doc_oid[position]);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
		
	}
	
	
	/**
	 * Loads one doctor row into the form and sets the mode. Type "fill" looks the row up by _id
	 * alone, so a row of another child can be copied. Any other type also requires CHILD_OID to
	 * match the current child. A found row puts the form in locked update mode; no row puts it in
	 * editable insert mode.
	 */
	private void getData(String type, String oid)
	{
		AdapterClass acAddtional = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_DOCTOR_PROFILE);
		acAddtional.Open();
		
		 Cursor cr;
		 if(type.equals("fill"))
		 {
			 cr = acAddtional.fetchRecords(
						new String[] 
						{ 
								"HOSPITAL_NAME", "DOCTOR_NAME",
								"EMAIL", "ADDRESS",
								"CITY", "STATE",
								"COUNTRY", "ZIP",
								"MOBILE"
						}, 
						"_id='" + oid + "'");
		 }
		 else
		 {
			 cr = acAddtional.fetchRecords(
							new String[] 
							{ 
									"HOSPITAL_NAME", "DOCTOR_NAME",
									"EMAIL", "ADDRESS",
									"CITY", "STATE",
									"COUNTRY", "ZIP",
									"MOBILE"
							}, 
							"CHILD_OID='" + Global.current_BabyOid + "' AND " + 
									"_id='" + oid + "'");

		 }
			
		startManagingCursor(cr);
		cr.moveToFirst();
		
		// Cursor column indexes follow the projection above: 0 hospital, 1 doctor, 2 email, 3
		// address, 4 city, 8 mobile. STATE, COUNTRY and ZIP are fetched but not shown.
		if (cr.getCount() != 0)
		{
			update = true;
			disableControls();
			
			mEdt_hospital_name.setText(cr.getString(0));
			mEdt_doc_name.setText(cr.getString(1));
			mEdt_email.setText(cr.getString(2));
			mEdt_address.setText(cr.getString(3));
			mEdt_city.setText(cr.getString(4));
			mEdt_phone.setText(cr.getString(8));
		}		
		else
		{
			update = false;
			enableControls();
		}

		acAddtional.close();

	}
	
	/**
	 * Binds the form views and makes touches on the two layouts hide the soft keyboard. The touch
	 * handlers return false so the touch still reaches the views.
	 */
	private void setDeclarations()
	{
		lBtn_fillData = (Button) findViewById(R.id.btn_filldata);
		mEdt_hospital_name = (EditText) findViewById(R.id.b_loc_hospital);
		mEdt_doc_name = (EditText) findViewById(R.id.b_loc_doctor);
		mEdt_email = (EditText) findViewById(R.id.b_loc_email);
		mEdt_address = (EditText) findViewById(R.id.b_loc_address);
		mEdt_city= (EditText) findViewById(R.id.b_loc_city);
		mEdt_phone = (EditText) findViewById(R.id.b_loc_phone);
		
		mEdt_doc_name.requestFocus();

		
		final RelativeLayout rel = (RelativeLayout) findViewById(R.id.maindoclay);
		rel.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);
				return false;
			}
		});
		
		final LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1 );
		
		linearLayout1.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);
				return false;
			}
		});

	}
	
	/**
	 * Persists the form after validation has passed. A double quote in the name, hospital, address
	 * or city stops the save with an error on the first such field. An insert first checks the
	 * trimmed name against the current child's rows, using sqlEscapeString. An update rewrites the
	 * spinner's selected row. Both paths finish the activity on success.
	 */
	private void Save() throws ClientProtocolException, JSONException, IOException
	{
		if(mEdt_doc_name.getText().toString().contains("\""))
		{
			mEdt_doc_name.setError("Please enter Doctor name without (\")");
		}
		else if(mEdt_hospital_name.getText().toString().contains("\""))
		{
			mEdt_hospital_name.setError("Please enter hospital name without (\")");
		}
		else if(mEdt_address.getText().toString().contains("\""))
		{
			mEdt_address.setError("Please enter address without (\")");
		}
		else if(mEdt_city.getText().toString().contains("\""))
		{
			mEdt_city.setError("Please enter city name without (\")");
		}
		else if (mEdt_doc_name.getText().length() != 0)
		{
			mEdt_doc_name.setError(null);
			
			AdapterClass acAddtional = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_DOCTOR_PROFILE);

			acAddtional.Open();
			
			LogWrite.writeLog( getResources().getString(R.string.doc_save), this);

			if (update == false)
			{
				Log.d("DB Insert", "true");

				Cursor cr = acAddtional.fetchRecords(new String[] {"DOCTOR_NAME"},
						"DOCTOR_NAME=" + DatabaseUtils.sqlEscapeString(mEdt_doc_name.getText().toString().trim())
								+ " AND CHILD_OID='" + Global.current_BabyOid
								+ "'");
				startManagingCursor(cr);
				cr.moveToFirst();

				// Duplicate names are refused per child only, so the same doctor name may exist
				// for several children.
				if (cr.getCount() == 0)
				{
					// Values are positional and must stay in the order returned by
					// DatabaseDetail.getColumns_DOCTOR_PROFILE. The three empty strings and the
					// fixed "0" fill columns the form does not edit.
					acAddtional.insertquery(Global.getColumns(DatabaseDetail.getColumns_DOCTOR_PROFILE()), new String[]
					{ 
							Global.current_BabyOid + "", mEdt_hospital_name.getText().toString().trim() + "",
							mEdt_doc_name.getText().toString().trim() + "", mEdt_email.getText().toString().trim() + "",
							"0", mEdt_address.getText().toString().trim() + "",
							mEdt_city.getText().toString().trim() + "", "", "", "", mEdt_phone.getText() + "",
							Global.getDateTime() + "", Global.getDateTime() + "" });

					finish();
				}
				else
				{
					mEdt_doc_name.setError("This Doctor is already present");
				}

			}
			else
			{
				Log.d("DB Update", "true");
				
				// Reads the row's STATUS to decide which status the update writes back.
				Cursor l_cursor = acAddtional.fetchRecords(new String[]{"STATUS"},  "CHILD_OID='" + Global.current_BabyOid + "' AND " + 
						"_id='" + array_doc_oid[spn_doc.getSelectedItemPosition()] + "'");
				startManagingCursor(l_cursor);
				l_cursor.moveToFirst();
				
				if(l_cursor.getCount() != 0)
				{
					// A STATUS of "0" is kept as "0". Any other stored value becomes "2", so a row
					// holding "1" is saved with "2".
					if(l_cursor.getString(0).toString().equals("0"))
					{
						acAddtional
								.updatequery("CHILD_OID='" + Global.current_BabyOid
										+ "' AND _id='"
										+ array_doc_oid[spn_doc.getSelectedItemPosition()] + "'", new String[]
								{ "HOSPITAL_NAME", "DOCTOR_NAME",
										"EMAIL", "ADDRESS",
										"CITY", "STATE",
										"COUNTRY", "ZIP",
										"MOBILE", "LAST_MODIFICATION_TIME",
										"STATUS" }, new String[]
								{ mEdt_hospital_name.getText().toString().trim() + "",
										mEdt_doc_name.getText().toString().trim() + "",
										mEdt_email.getText().toString().trim() + "",
										mEdt_address.getText().toString().trim() + "",
										mEdt_city.getText().toString().trim() + "", "", "", "",
										mEdt_phone.getText() + "", Global.getDateTime() + "", "0" });
					}
					else
					{
						acAddtional
								.updatequery("CHILD_OID='" + Global.current_BabyOid
										+ "' AND _id='"
										+ array_doc_oid[spn_doc.getSelectedItemPosition()] + "'", new String[]
								{ "HOSPITAL_NAME", "DOCTOR_NAME",
										"EMAIL", "ADDRESS",
										"CITY", "STATE",
										"COUNTRY", "ZIP",
										"MOBILE", "LAST_MODIFICATION_TIME",
										"STATUS" }, new String[]
								{ mEdt_hospital_name.getText().toString().trim() + "",
										mEdt_doc_name.getText().toString().trim() + "",
										mEdt_email.getText().toString().trim() + "",
										mEdt_address.getText().toString().trim() + "",
										mEdt_city.getText().toString().trim() + "", "", "", "",
										mEdt_phone.getText() + "", Global.getDateTime() + "", "2" });
					}
				}
				// The activity finishes even when no row matched the child and selected id, in
				// which case nothing was written.
				finish();
			}
			acAddtional.close();
		}
		else
		{
			mEdt_doc_name.setError("Name required");
		}
	}

	private void enableControls()
	{
		// Re-applying input types unlocks the fields. TextView installs a matching key listener
		// for the type, undoing the null listeners set by disableControls. The phone field takes
		// only digits.
		mEdt_hospital_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		mEdt_doc_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		mEdt_address.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		mEdt_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
		mEdt_city.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		mEdt_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		removeTransperant();
		enableCursor();
	}
	
	
	public void enableCursor()
	{
		mEdt_hospital_name.setCursorVisible(true);
		mEdt_doc_name.setCursorVisible(true);
		mEdt_address.setCursorVisible(true);
		mEdt_email.setCursorVisible(true);
		mEdt_city.setCursorVisible(true);
		mEdt_phone.setCursorVisible(true);
		
	}
	
	public void disableCursor()
	{
		mEdt_hospital_name.setCursorVisible(false);
		mEdt_doc_name.setCursorVisible(false);
		mEdt_address.setCursorVisible(false);
		mEdt_email.setCursorVisible(false);
		mEdt_city.setCursorVisible(false);
		mEdt_phone.setCursorVisible(false);
		
	}
	
	private void clearControls()
	{
		mEdt_hospital_name.setText("");
		mEdt_doc_name.setText("");
		mEdt_address.setText("");
		mEdt_email.setText("");
		mEdt_city.setText("");
		mEdt_phone.setText("");
	}


	private void disableControls()
	{
		// A null key listener makes each field read-only while it keeps showing its text.
		mEdt_hospital_name.setKeyListener(null);
		mEdt_doc_name.setKeyListener(null);
		mEdt_email.setKeyListener(null);
		mEdt_address.setKeyListener(null);
		mEdt_city.setKeyListener(null);
		mEdt_phone.setKeyListener(null);
		setTransperant();
		disableCursor();
	}
	
	public void setTransperant()
	{

	}

	public void removeTransperant()
	{

	}
	
	public boolean validation()
	{
		boolean valid = false;

		if (mEdt_doc_name.getText().toString().trim().length() == 0)
		{
			mEdt_doc_name.setError("Please enter a valid name");
		}
		else
		if (mEdt_email.getText().length() > 0)
		{
			Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
			Matcher mEMailMatcher = EMAIL_ADDRESS_PATTERN.matcher(""+mEdt_email.getText());

			if (!mEMailMatcher.matches())
			{
				mEdt_email.setError("Please enter valid Email id");
				mEdt_email.requestFocus();
			}
			else
			{
				valid = true;
			}
		}
		else
		{
			valid = true;
		}

		return valid;
	}
	
	/**
	 * With an empty type, loads this child's doctors into array_doc_name, array_doc_oid and the
	 * spinner. With any other type, looks for doctors of other children whose names are not
	 * already on this child and shows Fill Data only if some exist. Only the type "fill" also
	 * lists those doctors through alertDoc.
	 */
	public void fillSpinner(String type)
	{
		AdapterClass acAddtional = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_DOCTOR_PROFILE);
		acAddtional.Open();
			
		if(!type.equals(""))
		{
			lBtn_fillData.setVisibility(View.GONE);
			String my_query = "";
			
			// Builds one exclusion per existing name. With names "Ann" and "Bo", the clause
			// becomes " AND DOCTOR_NAME <> 'Ann' AND DOCTOR_NAME <> 'Bo'".
			for(int i=0;i<array_doc_name.length;i++)
			{
				my_query = my_query + " AND DOCTOR_NAME <> " + DatabaseUtils.sqlEscapeString(String.valueOf(array_doc_name[i]));
			}
			
			int count;
			// GROUP BY DOCTOR_NAME returns each name once even when several other children share
			// it.
			Cursor cr = acAddtional.fetchJoins("Select DOCTOR_NAME , _id FROM " + DatabaseDetail.TABLE_DOCTOR_PROFILE + " WHERE CHILD_OID <>'" + Global.current_BabyOid + "' "+ my_query+ " GROUP BY DOCTOR_NAME ");
						
			startManagingCursor(cr);
			cr.moveToFirst();
			
			count = cr.getCount();
			Log.d("Coutn outside ####", count+" ####");
			if ( count != 0)
			{
				lBtn_fillData.setVisibility(View.VISIBLE);
				if(type.equals("fill"))
				{
					String[] array_doc = new String[count];
					array_doc_oid = new String[count];
					for (int i = 0; i < count; i++)
					{
							array_doc[i] = cr.getString(0);
							array_doc_oid[i] = cr.getString(1);
							cr.moveToNext();
					}
					
					alertDoc(array_doc);	
				
				}
			}
			else
			{
				lBtn_fillData.setVisibility(View.GONE);
			}
			

		}
		else
		{
			Cursor cr = acAddtional.fetchJoins("Select DOCTOR_NAME , _id FROM " + DatabaseDetail.TABLE_DOCTOR_PROFILE + " WHERE CHILD_OID='" + Global.current_BabyOid + "'");
			
			startManagingCursor(cr);
			cr.moveToFirst();

			int count = cr.getCount();
			
			// The array is created even when count is zero, so later non-empty calls can loop over
			// it safely.
			array_doc_name = new String[count];
			
			if (count >= 1)
			{
				array_doc_oid = new String[count];
				for (int i = 0; i < count; i++)
				{
					array_doc_name[i] = cr.getString(0);
					array_doc_oid[i] = cr.getString(1);
					cr.moveToNext();
				}
				
				ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
						array_doc_name);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spn_doc.setAdapter(adapter2);
			}
			// With fewer than two entries the spinner gets zero height. A single doctor is still
			// set in the adapter, so its selection can still load the record.
			if (count >= 2)
			{
				spn_doc.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			else
			{
				spn_doc.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 0));
			}
			
			// When this child has no doctors, or its id is 1, Fill Data stays hidden unless
			// another child has at least one doctor row.
			if(count == 0 || Global.current_BabyOid == 1)
			{
				if(!isDoctorExists())
				{
					lBtn_fillData.setVisibility(View.GONE);
				}
			}
		}
		acAddtional.close();
	}
	
	/**
	 * Offers copy candidates from array_doc_oid, which fillSpinner("fill") has just filled in step
	 * with doc. A single candidate is loaded at once. Several candidates appear as radio buttons
	 * in a non-cancelable dialog, and each click loads that doctor.
	 */
	private void alertDoc(String[] doc)
	{
		spn_doc.setVisibility(View.GONE);
		
		final int count = doc.length;
		
		if(count != 0)
		{
			final AlertDialog.Builder alert;
			
			if(count == 1)
			{
				mEdt_doc_name.setError(null);
				// getData with "fill" locks the form and sets update to true because it found a
				// row. Resetting update to false and unlocking afterwards makes Save insert the
				// copy as a new row for this child.
				getData("fill",""+array_doc_oid[0]);	
				update = false;
				enableControls();
			}
			else
			{
				 LinearLayout ll_main = new LinearLayout(this);
				 ll_main.setOrientation(LinearLayout.VERTICAL);
				 ll_main.setPadding(20,20,20,20);
				
				 RadioGroup rdGrp = new RadioGroup(this);
				
					for(int index =0;index < count; index++)
					{
						final RadioButton rdName = new RadioButton(this);
						rdName.setText(doc[index]);
						// The radio button id carries the row id, so the click handler can reload
						// the row. This relies on _id values parsing as integers.
						rdName.setId(Integer.parseInt(array_doc_oid[index]));
						rdGrp.addView(rdName);
						rdName.setOnClickListener(new View.OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								mEdt_doc_name.setError(null);
								getData("fill", rdName.getId()+"");	
								update = false;
								enableControls();
							}
						});
					}
					
					ll_main.addView(rdGrp);
				    
					alert = new AlertDialog.Builder(this);

					alert.setCancelable(false);
					// The Ok button has no action of its own and only closes the dialog. The
					// record is loaded as soon as a radio button is clicked.
					alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});

					alert.setMessage("Select Doctor");
					alert.setView(ll_main);
					alert.show();

				 }	
		}
		
		

	}
	
	/**
	 * Returns true when at least one doctor row belongs to a child other than the current one,
	 * counting every row rather than distinct names.
	 */
	public boolean isDoctorExists()
	{
		AdapterClass acAddtional = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_DOCTOR_PROFILE);
		acAddtional.Open();
		Cursor cr = acAddtional.fetchRecords(new String[] {"DOCTOR_NAME"},  " CHILD_OID <>'" + Global.current_BabyOid + "' ");
		startManagingCursor(cr);
		cr.moveToFirst();
		
		Log.d("Getcount -->", cr.getCount()+"<---");
		acAddtional.close();
		if(cr.getCount() == 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	
}
