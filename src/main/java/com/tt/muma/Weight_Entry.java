/*
 * Lets the user record a child's height, weight, head size and remarks for one growth period,
 * stored as a row in the growth status table keyed by the period's id and Global.current_BabyOid.
 * onCreate first calls checkRecord to load a saved row into the fields, falling back to the
 * averages passed in the intent extras. It then shows the period's day range and its calendar
 * dates, computed from Global.dob. Tapping a measurement opens a CustomPicker dialog seeded from
 * the field's current text. Save calls saveData, which updates or inserts the row and closes the
 * screen.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * The Class Weight_Entry : use to entry the height,weight,head size according to
 * child age
 */
public class Weight_Entry extends Activity {

	/**
	 * Built with this activity as context; each field click replaces custom_alert with a fresh
	 * dialog from this picker.
	 */
	CustomPicker custom_picker = new CustomPicker(this); // popup picker
	AlertDialog.Builder custom_alert; // dialog built by the popup picker

	/**
	 * Called when the activity was first created. It's initialize the all
	 * fields and override some function for predefined action.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_entry);
		new ActivityAnimation(Weight_Entry.this).setActivityTransitionOnLoad();
		LogWrite.writeLog(getResources()
				.getString(R.string.child_growth_entry), Weight_Entry.this);
		// Callers must supply IDEALID, AVGHGT, AVGWGT, AVGHEAD, FROM_DAYS and TO_DAYS; the day
		// values are read as strings and parsed as integers below.
		Bundle extras = getIntent().getExtras();
		SliderLoad sl = new SliderLoad(this);
		sl.onSlider(R.id.listViewSlide, getResources().getString(
				R.string.slider_drag));
		TextView txtHeight = (TextView) findViewById(R.id.edtheight);
		TextView txtWeight = (TextView) findViewById(R.id.edtweight);
		TextView txtHead = (TextView) findViewById(R.id.edthead);
		EditText edtRemarks = (EditText) findViewById(R.id.remarks);

		TextView txtDuration = (TextView) findViewById(R.id.txt_im_weight_days);
		TextView txtdaysfrom = (TextView) findViewById(R.id.txt_weight_from);
		TextView txtdaysto = (TextView) findViewById(R.id.txt_weight_to);
		TextView txtYearfrom = (TextView) findViewById(R.id.txt_weight_yearfrom);
		TextView txtYearto = (TextView) findViewById(R.id.txt_weight_yearto);

		final String growth_oid = extras.getString("IDEALID");
		// A stored row wins over the defaults: the averages are only shown when checkRecord finds
		// no row for this period and child.
		if (checkRecord(txtHeight, txtWeight, txtHead, edtRemarks, growth_oid) == false) {
			txtHeight.setText(""
					+ extras.getFloat("AVGHGT"));
			txtWeight.setText(""
					+ extras.getFloat("AVGWGT"));
			txtHead.setText(""
					+ extras.getFloat("AVGHEAD"));
		}

		txtDuration.setText(""
				+ extras.getString("FROM_DAYS")
				+ "-"
				+ extras.getString("TO_DAYS"));
		// Touching the background hides the keyboard; returning false lets the touch still reach
		// other handlers.
		final RelativeLayout rel = (RelativeLayout) findViewById(R.id.mainWgtLayout);
		rel.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);
				return false;
			}
		});
		LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout2);
		linearLayout1.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rel.getWindowToken(), 0);
				return false;
			}
		});

		// If Global.dob cannot be parsed as dd-MM-yyyy, the parse error is only printed and the
		// date stays at the current time.
		Date days_month = new Date();
		SimpleDateFormat dd = new SimpleDateFormat("dd-MM-yyyy");

		try {
			days_month = dd.parse(Global.dob);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Day 1 of the period is the birth date itself, hence the minus one. Date normalizes
		// overflow: a dob of 25-01-2020 with FROM_DAYS "10" gives 25 + 10 - 1 = 34, which becomes
		// 3 Feb 2020.
		days_month.setDate(days_month.getDate()
				+ Integer.parseInt(extras
						.getString("FROM_DAYS"))
				- 1);

		String month = "";
		// getMonth is zero-based (0 to 11), so each case maps straight to a three-letter month
		// name.
		switch (days_month.getMonth()) {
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

		txtdaysfrom.setText(days_month.getDate() + "-" + month);
		// The year is taken through Calendar, so a period that crosses into the next year shows
		// the year of the shifted date.
		Calendar cd = Calendar.getInstance();
		cd.setTime(days_month);
		txtYearfrom.setText(cd.get(Calendar.YEAR) + "");

		// The end date is computed the same way from a fresh parse of Global.dob, so the two
		// shifts do not add up.
		Date days_month1 = new Date();
		try {
			days_month1 = dd.parse(Global.dob);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		days_month1.setDate(days_month1.getDate()
				+ Integer.parseInt(extras
						.getString("TO_DAYS"))
				- 1);
		String monthto = "";
		switch (days_month1.getMonth()) {
		case 0:
			monthto = "Jan";
			break;
		case 1:
			monthto = "Feb";
			break;
		case 2:
			monthto = "Mar";
			break;
		case 3:
			monthto = "Apr";
			break;
		case 4:
			monthto = "May";
			break;
		case 5:
			monthto = "Jun";
			break;
		case 6:
			monthto = "Jul";
			break;
		case 7:
			monthto = "Aug";
			break;
		case 8:
			monthto = "Sep";
			break;
		case 9:
			monthto = "Oct";
			break;
		case 10:
			monthto = "Nov";
			break;
		case 11:
			monthto = "Dec";
			break;
		}

		txtdaysto.setText(days_month1.getDate() + "-" + monthto);
		Calendar cdto = Calendar.getInstance();
		cdto.setTime(days_month1);
		txtYearto.setText(cdto.get(Calendar.YEAR) + "");

		Button btnSave = (Button) findViewById(R.id.btn_save_Weight);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel_Weight);

		// Any exception from saveData is only printed; finish is then not reached and the screen
		// stays open.
		btnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(
						R.string.child_growth_list_save), Weight_Entry.this);

				try {
					saveData(txtHeight, txtWeight, txtHead, edtRemarks,
							growth_oid);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// Cancel closes the screen without writing anything.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				LogWrite.writeLog(getResources().getString(
						R.string.child_growth_list_cancel), Weight_Entry.this);
				finish();

			}
		});
		// When Weight Field is Clicked
		final String temp = txtWeight.getText().toString(); // get Weight
		// The weight text is split at the dot into whole and fractional parts, e.g. "12.5" gives
		// "12" and "5", to seed the initial dialog.
		final String[] str_split = temp.split("\\.");
		custom_alert = custom_picker
				.getPopup("Weight Picker", str_split[0], str_split[1],
						txtWeight);
		// Each click rebuilds the dialog from the field's current text, so the picker opens at the
		// value last chosen.
		txtWeight.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtRemarks.getWindowToken(), 0);

				LogWrite.writeLog(getResources().getString(
						R.string.child_growth_list_weight), Weight_Entry.this);
				// calling PopupPicker Class
				Global.current_selected_control = "child_weight";
				// Splitting on a dot or "kg" also strips a unit suffix: "12.5kg" gives "12" and
				// "5", with the trailing empty piece dropped by split.
				String[] str_split = txtWeight.getText().toString()
						.split("\\.|kg");
				custom_alert = null;
				custom_alert = custom_picker.getPopup("Weight Picker \"kg\"",
						str_split[0], str_split[1], txtWeight);
				custom_alert.show();
			}
		});

		// When Height Field is Clicked
		txtHeight.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtRemarks.getWindowToken(), 0);
				LogWrite.writeLog(getResources().getString(
						R.string.child_growth_list_height), Weight_Entry.this);

				// calling PopupPicker Class
				Global.current_selected_control = "child_height";
				// Same split as for weight, with "cm" as the unit, e.g. "75.0cm" gives "75" and
				// "0".
				String[] str_split = txtHeight.getText().toString()
						.split("\\.|cm");
				custom_alert = null;
				custom_alert = custom_picker
						.getPopup("Height Picker \"cm\"", str_split[0],
								str_split[1], txtHeight);
				custom_alert.show();
			}
		});

		// When Height head size Field is Clicked
				txtHead.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edtRemarks.getWindowToken(), 0);
						LogWrite.writeLog(getResources().getString(
								R.string.child_growth_list_head), Weight_Entry.this);

						// calling PopupPicker Class
						Global.current_selected_control = "child_head";
						// The head size uses the same "cm" split and the same dialog flow as
						// height.
						String[] str_split = txtHead.getText().toString()
								.split("\\.|cm");
						custom_alert = null;
						custom_alert = custom_picker
								.getPopup("Head Size Picker \"cm\"", str_split[0],
										str_split[1], txtHead);
						custom_alert.show();
					}
				});
	}

	/**
	 * Save data.
	 * 
	 * @param height
	 *            the Child height taken from the Height Text Field
	 * @param weight
	 *            the Child weight taken from the Weight Text Field
	 * @param head
	 *            the Child head size taken from the Head Size Text Field
	 * @param remarks
	 *            the Child remarks taken from the remark Text Field
	 * @param g_oid
	 *            the Growth idea oid passed from calling Activity
	 * @throws NumberFormatException
	 *             the number format exception
	 * @throws ClientProtocolException
	 *             the client protocol exception
	 * @throws NotFoundException
	 *             the not found exception
	 * @throws JSONException
	 *             the JSON exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public void saveData(TextView height, TextView weight, TextView head,
			EditText remarks, String g_oid) throws NumberFormatException,
			ClientProtocolException, Resources.NotFoundException, JSONException,
			IOException {
		// Remarks containing a double quote (") are rejected
		if (remarks.getText().toString().contains("\"")) {
			// A remark containing a double quote is rejected with a field error, and nothing is
			// written or closed.
			remarks.setError("Please enter an remarks without (\")");

		} else {
			// The adapter is opened here and closed after the write; the row is matched on the
			// escaped period id and the quoted current child id.
			AdapterClass acWeight = new AdapterClass(getApplicationContext(),
					DatabaseDetail.TABLE_GROWTH_STATUS);
			acWeight.Open();
			Cursor cr_weight = acWeight
					.fetchRecords(
							new String[] { "GROWTH_IDEAL_OID",
									"STATUS" },
							"GROWTH_IDEAL_OID" + "="
									+ DatabaseUtils.sqlEscapeString("" + g_oid)
									+ " AND "
									+ "CHILD_OID" + "='"
									+ Global.current_BabyOid + "'");
			this.startManagingCursor(cr_weight);
			cr_weight.moveToFirst();

			// moveToFirst has already run, so when a row exists column 1 of the first row holds
			// its STATUS.
			if (cr_weight.getCount() != 0) {
				// A row whose STATUS is "0" keeps status 0 on update; any other status is set to
				// "2".
				if (cr_weight.getString(1).toString()
						.equals("0")) {
					acWeight
							.updatequery(
									"GROWTH_IDEAL_OID" + "="
											+ DatabaseUtils.sqlEscapeString("" + g_oid)
											+ " AND "
											+ "CHILD_OID"
											+ "='" + Global.current_BabyOid
											+ "'",
									new String[] {
											"WEIGHT",
											"HEIGHT",
											"HEAD",
											"STATUS",
											"LAST_MODIFICATION_TIME",
											"REMARKS" },
									new String[] {
											"" + weight.getText(),
											"" + height.getText(),
											"" + head.getText(),
											"0",
											"" + Global.getDate(),
											"" + remarks.getText() });
				} else {
					// Same update as above, differing only in the STATUS value "2".
					acWeight
							.updatequery(
									"GROWTH_IDEAL_OID" + "="
											+ DatabaseUtils.sqlEscapeString("" + g_oid)
											+ " AND "
											+ "CHILD_OID"
											+ "='" + Global.current_BabyOid
											+ "'",
									new String[] {
											"WEIGHT",
											"HEIGHT",
											"HEAD",
											"STATUS",
											"LAST_MODIFICATION_TIME",
											"REMARKS" },
									new String[] {
											"" + weight.getText(),
											"" + height.getText(),
											"" + head.getText(),
											"2",
											"" + Global.getDate(),
											"" + remarks.getText() });
				}
			} else {
				// No row yet: a new one is inserted with status 0 and the same date-time twice.
				// The values are matched to the column list by position, so their order must
				// follow getColumns_Growth_Status.
				acWeight
						.insertquery(
								Global.getColumns(DatabaseDetail
										.getColumns_Growth_Status()),
								new String[] {
										"" + Global.current_BabyOid,
										"" + g_oid,
										"" + weight.getText(),
										"" + height.getText(),
										"" + head.getText(),
										"" + remarks.getText(),
										"0",
										"" + Global.getDateTime(),
										"" + Global.getDateTime() });
			}
			// finish runs only after a successful write, closing the entry screen.
			acWeight.close();
			finish();
		}
	}

	/**
	 * Check record form the Growth Table using passed Growth idea oid and return result manipulate data on
	 * the related field
	 *
	 * @param height
	 *            the Child height taken from the Height Text Field
	 * @param weight
	 *            the Child weight taken from the Weight Text Field
	 * @param head
	 *            the Child head size taken from the Head Size Text Field
	 * @param remarks
	 *            the Child remarks taken from the remark Text Field
	 * @param g_oid
	 *            the Growth idea oid passed from calling Activity
	 * @return the boolean
	 */
	public boolean checkRecord(TextView height, TextView weight,
			TextView head, EditText remarks, String g_oid) {

		// Looks up the saved row for this period and child, and on a hit writes its four columns
		// into the given fields.
		AdapterClass acWeight = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_GROWTH_STATUS);
		acWeight.Open();
		Cursor cr_weight = acWeight
				.fetchRecords(
						new String[] { "WEIGHT",
								"HEIGHT",
								"HEAD",
								"REMARKS" },
						"GROWTH_IDEAL_OID" + "="
								+ DatabaseUtils.sqlEscapeString("" + g_oid)
								+ " AND "
								+ "CHILD_OID" + "='"
								+ Global.current_BabyOid + "'");
		// startManagingCursor ties the cursor's lifecycle to this activity.
		this.startManagingCursor(cr_weight);
		cr_weight.moveToFirst();
		boolean result = true;
		// The fields are filled from the first matching row only; with no match they are left as
		// they are.
		if (cr_weight.getCount() != 0) {
			weight.setText(cr_weight.getString(0) + "");
			height.setText(cr_weight.getString(1) + "");
			head.setText(cr_weight.getString(2) + "");
			remarks.setText(cr_weight.getString(3) + "");

		} else {
			// false tells onCreate to show the averages from the intent instead.
			result = false;
		}
		acWeight.close();
		return result;
	}
}
