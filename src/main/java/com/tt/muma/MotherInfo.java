/*
 * Shows and edits a single mother profile kept in a local database table, plus a profile picture
 * tracked in a gallery table. onCreate binds the views in setDeclaration, fills the spinners in
 * setData, then loads the stored record in getData; these must run in that order because each step
 * uses what the previous one set up. The update flag, set by getData or the edit button, decides
 * whether Save inserts a new row or updates the existing one. The picture is loaded in
 * getProflePic; picking one from the gallery runs onActivityResult, then copyImage, SaveImage and
 * a media scan.
 */
package com.tt.muma;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MotherInfo extends Activity implements
		MediaScannerConnection.MediaScannerConnectionClient {
	EditText m_name, m_city, m_email, m_phone1, m_zip;
	Spinner m_spn_bg, m_spn_country;
	TextView mTxt_date;

	// Selected date for the date picker
	int mYear, mMonth, mDay;
	/**
	 * True once a stored record exists or the user taps edit; Save then updates instead of
	 * inserting, and onCreate shows edit instead of save.
	 */
	Boolean update = false;
	/**
	 * img_id holds the generated picture name only while copyImage runs; SCAN_PATH keeps the full
	 * file path until the scanner connects.
	 */
	String img_id, SCAN_PATH;
	String FILE_TYPE = "image/*";
	/**
	 * Scanner connection reused across imports; startScan disconnects any previous one first.
	 */
	private MediaScannerConnection conn;

	// DatePickerDialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Method get fires when user sets date and will display date in text
		// box.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			// DatePicker months are zero-based, so June arrives as 5 and is stored as 6, which
			// pads to "06" before being turned into words.
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			mTxt_date.setText(Global.getDateWord(Global.pad(mDay) + "-" + Global.pad(mMonth) + "-" + mYear));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Include layout
		setContentView(R.layout.mother_info);
		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();
		// writing activity loading log in to the file
		LogWrite.writeLog(getResources().getString(R.string.mother_master),
				MotherInfo.this);
		// method to set mother pic
		getProflePic();
		// variable for button save
		final Button lBtn_Save = (Button) findViewById(R.id.m_Save);
		// variable for button edit
		final Button l_Btn_edit = (Button) findViewById(R.id.m_edit);
		// variable for button child profile
		Button l_Btn_Child = (Button) findViewById(R.id.btn_mom_child);
		// variable for button doctor profile
		Button l_Btn_doc = (Button) findViewById(R.id.btn_mom_doc);

		// Adding button child profile functionality
		l_Btn_Child.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				LogWrite.writeLog(
						getResources().getString(
								R.string.mother_master_childinfo), MotherInfo.this);
				finish();
				// Start intent for next activity
				Intent i_child = new Intent(getApplicationContext(),
						ChildProfile.class);
				startActivity(i_child);
			}
		});

		// Adding button doctor profile functionality
		l_Btn_doc.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				LogWrite.writeLog(
						getResources().getString(R.string.mother_master_doc),
						MotherInfo.this);
				finish();
				// Start intent for next activity
				Intent i_doctor = new Intent(getApplicationContext(),
						DoctorProfile.class);
				startActivity(i_doctor);
			}
		});

		// Bind the controls
		setDeclaration();
		// Call setData() method
		setData();
		// Call getData()
		getData();
		// Returning false lets the touch still reach the spinner and open it; only the keyboard is
		// hidden first.
		m_spn_bg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_name.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_city.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_phone1.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_email.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_zip.getWindowToken(), 0);
				return false;
			}
		});

		m_spn_country.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_name.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_city.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_phone1.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_email.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_zip.getWindowToken(), 0);
				return false;
			}
		});

		// getData has already run, so update reflects whether a record exists: with none, the form
		// opens ready to save; with one, the save button is hidden.
		if (update == false) {
			l_Btn_edit.setVisibility(View.GONE);
			lBtn_Save.setVisibility(View.VISIBLE);
		} else {
			lBtn_Save.setVisibility(View.GONE);
		}

		// Set date variable for date picker dialog box
		Global.DOBSelected = true;
		Global.mother = "true";

		// Assumes the date text already holds three dash-separated parts, day first and year
		// third, because parseInt and index 2 are used directly; the month is taken from the whole
		// text by Global.getMonthNumber.
		String[] l_DOBSplit = mTxt_date.getText().toString().split("-");
		Global.DOBDate = Integer.parseInt(l_DOBSplit[0]);
		Global.DOBMonth = Global.getMonthNumber(mTxt_date.getText().toString());
		Global.DOBYear = Integer.parseInt(l_DOBSplit[2]);

		// This method used for getting variable with features on click
		mTxt_date.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogWrite.writeLog(
						getResources().getString(R.string.mother_master_dob),
						MotherInfo.this);

				// HideKeyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_name.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_city.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_phone1.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_email.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_zip.getWindowToken(), 0);

				Global.DOBSelected = true;
				Global.mother = "true";
				// Re-read on every tap so the dialog starts from the date currently shown,
				// including one picked earlier in this session.
				String[] l_DOBSplit = mTxt_date.getText().toString().split("-");
				Global.DOBDate = Integer.parseInt(l_DOBSplit[0]);
				Global.DOBMonth = Global.getMonthNumber(mTxt_date.getText()
						.toString());
				Global.DOBYear = Integer.parseInt(l_DOBSplit[2]);

				// Static variable for checking which control the date picker
				// is used for
				Global.current_selected_control = "m_date";
				mDay = Global.DOBDate;
				// Converted back to zero-based for the dialog, so a stored month of 6 becomes 5.
				mMonth = Global.DOBMonth - 1;
				mYear = Global.DOBYear;

				// Goes to onCreateDialog with id 0; activity-managed dialogs are built once per id
				// and then reused, so mYear, mMonth and mDay are read when the dialog is first
				// created.
				showDialog(0);
			}
		});

		lBtn_Save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Call for validation of controls
				if (validation()) {
					LogWrite.writeLog(
							getResources()
									.getString(R.string.mother_master_save),
							MotherInfo.this);
					// try catch for exception handling
					try {
						// Call save method
						Save(true);
						// Once saved we hide save button
						lBtn_Save.setVisibility(View.GONE);
						// and show edit button
						l_Btn_edit.setVisibility(View.VISIBLE);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Adding button edit functionality on this page
		l_Btn_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// toggle flag set true for edit functionality to edit values
				update = true;
				LogWrite.writeLog(
						getResources().getString(R.string.mother_master_edit),
						MotherInfo.this);
				// call enable controls method
				EnableControls();
				// On click of edit button we show save button
				lBtn_Save.setVisibility(View.VISIBLE);

				// and hide edit button
				l_Btn_edit.setVisibility(View.GONE);
			}
		});

	}

	// This method is used for showing date
	protected Dialog onCreateDialog(int id) {
		// Only id 0 is handled; any other id yields null and no dialog.
		switch (id) {
		case 0:
			// open datepicker dialog with the selected date
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	// Method implemented for saving data
	public void Save(boolean pSave) throws ClientProtocolException,
			JSONException, IOException {
		// Method for Open write able database

		AdapterClass acMother = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_MOTHER_PROFILE);
		acMother.Open();
		// Insert values are positional and must follow the order of
		// DatabaseDetail.getColumns_Mother; the date text is turned back into number form by
		// Global.getDateNumber.
		if (update == false) {

			// inserting Mother details
			acMother.insertquery(Global.getColumns(DatabaseDetail
					.getColumns_Mother()), new String[] {
					m_name.getText().toString().trim(),
					Global.getDateNumber(mTxt_date.getText() + ""),
					m_spn_bg.getSelectedItem() + "", "0",
					m_city.getText().toString().trim(), "", m_spn_country.getSelectedItem()
							+ "",
							m_zip.getText() + "",
							m_phone1.getText() + "",
							m_email.getText().toString().trim(),
				Global.getDateTime(), 
				Global.getDateTime() });

		} else {
			// Read the current status of the record
			Cursor l_cursor = acMother.fetchRecords(new String[] { "STATUS" },
					null);
			startManagingCursor(l_cursor);
			l_cursor.moveToFirst();
			// With no rows nothing is written, even though update is true.
			if (l_cursor.getCount() != 0) {
				// A stored STATUS of "0" stays "0"; any other value is rewritten as "2".
				if (l_cursor.getString(0).toString().equals("0")) {
					// Updating details and keeping status 0 when status is 0
					acMother.updatequery(null, new String[] {
							"MOTHER_NAME",
							"DOB",
							"BLOOD_GROUP",
							"CITY",
							"STATE",
							"COUNTRY",
							"ZIP",
							"MOBILE",
							"EMAIL",
							"LAST_MODIFICATION_TIME",
							"STATUS", },
							new String[] {
									m_name.getText().toString().trim(),
									Global.getDateNumber(mTxt_date.getText()
											+ ""),
									m_spn_bg.getSelectedItem() + "",
									m_city.getText().toString().trim(),
									"",
									m_spn_country.getSelectedItem() + "",
									m_zip.getText() + "",
									m_phone1.getText() + "",
									m_email.getText().toString().trim(),
									Global.getDateTime(), "0" });
				} else {
					// Updating details and setting status 2 otherwise
					acMother.updatequery(null, new String[] {
							"MOTHER_NAME",
							"DOB",
							"BLOOD_GROUP",
							"CITY",
							"STATE",
							"COUNTRY",
							"ZIP",
							"MOBILE",
							"EMAIL",
							"LAST_MODIFICATION_TIME",
							"STATUS", },
							new String[] {
									m_name.getText().toString().trim(),
									Global.getDateNumber(mTxt_date.getText()
											+ ""),
									m_spn_bg.getSelectedItem() + "",
									m_city.getText().toString().trim(),
									"",
									m_spn_country.getSelectedItem() + "",
									m_zip.getText() + "",
									m_phone1.getText() + "",
									m_email.getText().toString().trim(),
									Global.getDateTime(),
									"2" });
				}
			}
		}
		acMother.close();
		// true moves on to the doctor screen after saving; false only closes this screen.
		// DisableControls still runs, since finish does not destroy the views at once.
		if (pSave) {

			finish();

			Intent i_doctor = new Intent(getApplicationContext(),
					DoctorProfile.class);
			startActivity(i_doctor);
		} else {
			finish();
		}
		DisableControls();

	}

	public void getData() {
		AdapterClass acMother = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_MOTHER_PROFILE);
		acMother.Open();

		// Column order here fixes the getString indexes below; STATE at index 4 is fetched but not
		// shown.
		Cursor l_cr_else = acMother.fetchRecords(new String[] { "MOTHER_NAME",
				"DOB", "BLOOD_GROUP", "CITY", "STATE", "COUNTRY", "ZIP",
				"MOBILE", "EMAIL" }, null);
		startManagingCursor(l_cr_else);
		// Takes the last row, so with several rows the newest-inserted one is shown.
		l_cr_else.moveToLast();
		if (l_cr_else.getCount() != 0) {
			// Must keep the same order as the arrays in setData, because a match is applied by
			// position through setSelection.
			String[] array_blood_group = { "A+", "A-", "B+", "B-", "AB+",
					"AB-", "O+", "O-" };
			String[] array_country = { "Australia", "Canada", "China",
					"Germany", "Hong Kong", "India", "Indonesia", "Italy",
					"Japan", "Korea", "Malaysia", "Netherlands", "Norway",
					"Singapore", "South Korea", "Spain", "Sweden", "Thailand",
					"United kingdom", "United States" };
			update = true;
			m_name.setText(l_cr_else.getString(0));
			mTxt_date.setText(Global.getDateWord(l_cr_else.getString(1)));
			for (int i = 0, l_count = array_blood_group.length; i < l_count; i++) {
				// A stored value with no match leaves the spinner on its current selection.
				if (array_blood_group[i].equals(l_cr_else.getString(2))) {
					m_spn_bg.setSelection(i);
					break;
				}
			}
			m_city.setText(l_cr_else.getString(3));
			for (int i = 0, l_count = array_country.length; i < l_count; i++) {
				if (array_country[i].equals(l_cr_else.getString(5))) {
					m_spn_country.setSelection(i);
					break;
				}
			}
			m_zip.setText(l_cr_else.getString(6));

			m_phone1.setText(l_cr_else.getString(7));

			m_email.setText(l_cr_else.getString(8));

			// A loaded record starts read-only until edit is tapped; with no record the form
			// starts editable.
			DisableControls();

		} else {
			update = false;
			EnableControls();
		}
		acMother.close();
	}

	// Method used for showing data in spinner using array

	public void setData() {
		String[] array_blood_group = { "A+", "A-", "B+", "B-", "AB+", "AB-",
				"O+", "O-" };
		String[] array_country = { "Australia", "Canada", "China", "Germany",
				"Hong Kong", "India", "Indonesia", "Italy", "Japan", "Korea",
				"Malaysia", "Netherlands", "Norway", "Singapore",
				"South Korea", "Spain", "Sweden", "Thailand", "United kingdom",
				"United States" };
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array_blood_group);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The spinner adapters must be set before getData selects items by index.
		m_spn_bg.setAdapter(adapter);

		ArrayAdapter adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array_country);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spn_country.setAdapter(adapter2);
		// Defaults the country to the sixth entry of array_country; getData overrides this when a
		// record is loaded.
		m_spn_country.setSelection(5);

	}

	// Method used for showing declaration of edit text and spinner
	public void setDeclaration() {
		Global.mother = "true";
		// onCreate later sets this back to true before the date text is first parsed.
		Global.DOBSelected = false;

		mTxt_date = (TextView) findViewById(R.id.m_dob);

		m_city = (EditText) findViewById(R.id.m_city);
		m_email = (EditText) findViewById(R.id.m_email);
		m_name = (EditText) findViewById(R.id.m_name);
		m_phone1 = (EditText) findViewById(R.id.m_phone1);
		m_zip = (EditText) findViewById(R.id.m_zip);
		m_spn_bg = (Spinner) findViewById(R.id.m_spn_bg);
		m_spn_country = (Spinner) findViewById(R.id.m_spn_country);

		// Focus goes to the name field first.
		m_name.requestFocus();
		final RelativeLayout rel = (RelativeLayout) findViewById(R.id.mainMotlay);
		// Touching the background layouts hides the keyboard; returning false lets the touch
		// continue to other handlers.
		rel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);
				return false;
			}
		});

		LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);
				return false;
			}
		});
	}

	// Method for disable controls
	public void DisableControls() {

		mTxt_date.setEnabled(false);

		// A null key listener stops typing while the text stays visible; EnableControls restores
		// typing through setInputType, which installs a matching key listener again.
		m_city.setKeyListener(null);
		m_email.setKeyListener(null);
		m_name.setKeyListener(null);
		m_phone1.setKeyListener(null);
		m_zip.setKeyListener(null);

		m_spn_bg.setEnabled(false);
		m_spn_country.setEnabled(false);
		this.setTransperant();
		this.disableCursor();

	}

	// Method of enable controls
	public void EnableControls() {

		mTxt_date.setEnabled(true);
		// Each field gets its own keyboard type: number pad for phone and zip, an e-mail layout
		// for e-mail.
		m_city.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		m_email.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		m_name.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		m_phone1.setInputType(InputType.TYPE_CLASS_NUMBER);
		m_zip.setInputType(InputType.TYPE_CLASS_NUMBER);

		m_spn_bg.setEnabled(true);
		m_spn_country.setEnabled(true);
		this.removeTransperant();
		this.enableCursor();

	}

	public void enableCursor() {

		m_city.setCursorVisible(true);
		m_email.setCursorVisible(true);
		m_name.setCursorVisible(true);
		m_phone1.setCursorVisible(true);
		m_zip.setCursorVisible(true);

	}

	public void disableCursor() {

		m_city.setCursorVisible(false);
		m_email.setCursorVisible(false);
		m_name.setCursorVisible(false);
		m_phone1.setCursorVisible(false);
		m_zip.setCursorVisible(false);

	}

	// Method for clearing the current controls
	public void ClearControls() {
		mTxt_date.setText("");
		m_city.setText("");
		m_email.setText("");
		m_name.setText("");
		m_phone1.setText("");
		m_zip.setText("");
		m_spn_bg.setSelection(0);
		m_spn_country.setSelection(0);

	}

	// methods for making controlls transparent
	public void setTransperant() {

	}

	// method for removing the transperancy from the controlls
	public void removeTransperant() {

	}

	// method for validation of controls

	public boolean validation() {
		// Checks run in order and stop at the first failure, so only one error is shown at a time.
		boolean flag = false;
		// validation for valid email address
		Pattern EMAIL_ADDRESS_PATTERN = Pattern
				.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
						+ "\\@"
						+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
						+ "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}"
						+ ")+");
		// an e-mail, when given, must be valid; the city and name are checked either way
		if (this.m_email.getText().length() > 0
				&& !EMAIL_ADDRESS_PATTERN.matcher("" + this.m_email.getText())
						.matches()) {
			this.m_email.setError("Please enter valid Email id");
			this.m_email.requestFocus();
		} else if (m_city.getText().toString().contains("\"")) {
			this.m_city.setError("Please enter city without (\")");
		}

		else if (this.m_name.getText().toString().trim().length() == 0) {
			this.m_name.setError("Please enter valid name");
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * Loads the current mother picture, sizes the picture views and makes the picture open the
	 * camera/gallery popup; it runs again after each import and on restart.
	 */
	private void getProflePic() {
		LogWrite.writeLog(
				getResources().getString(R.string.mother_profile_camera),
				MotherInfo.this);
		ImageView profile_pic = (ImageView) findViewById(R.id.mom_profile_pic);
		ImageView pic_border = (ImageView) findViewById(R.id.mom_profile_pic_border);

		// Initializing and opening database
		AdapterClass adGallery = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_CHILD_GALLERY);
		adGallery.Open();
		// The row with status_pic 3 marks the current mother picture; SaveImage keeps at most one
		// such row by demoting the old one before inserting a new one.
		Cursor curpic = adGallery.fetchRecords(new String[] { "image_name",
				"path" }, "status_pic='3'");
		startManagingCursor(curpic);
		curpic.moveToFirst();
		if (curpic.getCount() != 0) {
			// Stored names carry no extension, so ".png" is added back here; the stored path
			// already ends with a slash.
			String path = curpic.getString(1) + curpic.getString(0) + ".png";
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, which cuts memory use by sixteen.
			options.inSampleSize = 4;
			BitmapDrawable drawable = new BitmapDrawable(
					BitmapFactory.decodeFile(path, options));
			drawable.setAntiAlias(true);
			profile_pic.setImageDrawable(drawable);

		}

		// Getting width and height of screen
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Integer math keeps 30% of the width and 20% of the height: a 720 by 1280 screen gives
		// 720 - 504 = 216 wide and 1280 - 1024 = 256 high.
		int imageWidth = display.getWidth() - display.getWidth() * 70 / 100;
		int imageHeight = display.getHeight() - display.getHeight() * 80 / 100;
		profile_pic.getLayoutParams().width = imageWidth;
		profile_pic.getLayoutParams().height = imageHeight;

		pic_border.getLayoutParams().width = imageWidth;
		pic_border.getLayoutParams().height = imageHeight;
		// The database is closed only after the cursor values have been read.
		adGallery.close();

		profile_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPopupCam();
			}
		});

	}

	/**
	 * Shows a popup with two working choices: take a picture in the capture screen, or pick one
	 * through the system chooser.
	 */
	public void getPopupCam() {
		LayoutInflater pInfalter = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) pInfalter.inflate(
				R.layout.gallery_popup, null, true);

		final Popup dialog_popup = new Popup(this, view);
		final Dialog dialog = dialog_popup.showPopup();

		TextView txt_view = (TextView) view.findViewById(R.id.txt_view_pics);
		final TextView txt_take_pic = (TextView) view
				.findViewById(R.id.txt_take_pics);
		final TextView txt_import_gallery = (TextView) view
				.findViewById(R.id.txt_import_gallery);

		// The view-pictures option is hidden on this screen.
		txt_view.setVisibility(View.GONE);
		txt_take_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i_capture = new Intent(getApplicationContext(),
						CaptureProfilePicMom.class);
				startActivity(i_capture);
				dialog.dismiss();
			}
		});

		txt_import_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 5 is the value onActivityResult checks to recognise this pick.
				startActivityForResult(Intent.createChooser(intent,
						"Select Picture"), 5);
				dialog.dismiss();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5) {
			// A cancelled pick can return no data, so the copy is skipped then.
			if (data != null) {

				// Get the Uri of the selected file
				Uri imagePath = data.getData();
				try {
					copyImage(imagePath);
					// Reloads the picture views so the newly imported picture shows at once.
					getProflePic();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies the picked image into the current child's Anonymous folder under external storage,
	 * records it as the mother picture and starts a media scan.
	 */
	public void copyImage(Uri img_uri) throws IOException {

		// Name built from "MUM_" plus a time stamp, so each import gets a new file.
		img_id = "MUM_" + Global.getImageCurrentDateTime() + ".png";

		File cDir;

		cDir = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/Anonymous/");

		// mkdirs also creates any missing parent folders.
		if (!cDir.exists()) {
			cDir.mkdirs();
		}

		File outputFile = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/Anonymous/", img_id);
		// Must be set before startScan, because onMediaScannerConnected reads it later.
		SCAN_PATH = outputFile.toString();
		// The extension is removed before storing, because getProflePic appends ".png" when
		// building the path.
		img_id = img_id.replace(".png", "");

		FileOutputStream fos = new FileOutputStream(outputFile);

		Bitmap bitmap = MediaStore.Images.Media.getBitmap(
				getContentResolver(), img_uri);
		// Written as JPEG at quality 40 into the file named above.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
		// SaveImage reads the img_id field, which at this point holds the name without the
		// extension.
		SaveImage(img_id);
		img_id = null;
		startScan();
	}

	/**
	 * Demotes any current mother picture and inserts the new one; the update must come first, or
	 * the new row would be demoted along with the old one.
	 */
	private void SaveImage(String Img_id) {

		LogWrite.writeLog(
				getResources()
						.getString(R.string.capture_profile_pic_mom_save),
				MotherInfo.this);
		AdapterClass acPP = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_CHILD_GALLERY);
		acPP.Open();

		Cursor l_cursor = acPP.fetchRecords(new String[] { "STATUS" },
				"status_pic=3");
		startManagingCursor(l_cursor);
		l_cursor.moveToFirst();
		if (l_cursor.getCount() != 0) {
			// As with the profile record, a status of "0" stays "0" and any other becomes "2",
			// while status_pic drops from 3 to 0.
			if (l_cursor.getString(0).toString().equals("0")) {
				acPP.updatequery("status_pic=3 ", new String[] { "status_pic",
						"status" }, new String[] { "0", "0" });
			} else {
				acPP.updatequery("status_pic=3 ", new String[] { "status_pic",
						"status" }, new String[] { "0", "2" });
			}

		}

		// Values follow the column order from DatabaseDetail.getColumns_child_gallery; the path
		// matches the folder used in copyImage, so getProflePic can rebuild the file location.
		acPP.insertquery(
				Global.getColumns(DatabaseDetail.getColumns_child_gallery()),
				new String[] { 
						String.valueOf(Global.current_BabyOid),
						String.valueOf(img_id),
						"3",
						Global.getDateTime(),
						Global.getDateTime(),
						"",
						"Anonymous",
						Environment.getExternalStorageDirectory()
								+ "/Android/data/com.tt.muma/child"
								+ Global.current_BabyOid + "/Anonymous/", "0",
						" " });
		acPP.close();
	}

	private void startScan() {
		if (conn != null) {
			conn.disconnect();
		}
		// The connection calls back into this activity, which then runs onMediaScannerConnected.
		conn = new MediaScannerConnection(this, this);
		conn.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// Asks the scanner to index the copied file so other apps can see it.
		conn.scanFile(SCAN_PATH, FILE_TYPE);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the picture when returning to this screen, so one saved while another activity
		// was in front, such as the capture screen, appears here.
		getProflePic();
	}
}
