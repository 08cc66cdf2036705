/*
 * onCreate wires the tab, edit, register and sync buttons and then shows either the registered
 * e-mail or the form through showAccount(). Registering checks the e-mail, the joined pass code
 * and the network, then runs RegisterTask off the main thread: it takes the user id from
 * USER_PROFILE_MASTER, or first registers the device and inserts a placeholder row, then sends the
 * e-mail and pass code and stores them on success. onPostExecute shows the account again or an
 * alert. The sync button runs the sync receiver directly and picks its message from whether a user
 * id existed before and whether rows are still waiting after.
 */
package com.tt.muma;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Register tab of the settings: registers an e-mail and a four-character pass code with the
 * server for this device's user id, keeps them as SYNC_USERNAME and SYNC_PASSWORD, and syncs at
 * once on request.
 */
public class RegisterSetting extends Activity {

	/**
	 * The pass code is the texts of the four boxes joined in order.
	 */
	EditText m_edtEmail, m_pass1, m_pass2, m_pass3, m_pass4;
	LinearLayout m_regLayout, m_dispLayout;
	TextView m_txtEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_setting);
		LogWrite.writeLog(getResources().getString(R.string.register_setting_load), this);

		m_regLayout = (LinearLayout) findViewById(R.id.regLayout);
		m_dispLayout = (LinearLayout) findViewById(R.id.dispLayout);
		m_txtEmail = (TextView) findViewById(R.id.dispEmailValue);
		m_edtEmail = (EditText) findViewById(R.id.regEmailValue);
		m_pass1 = (EditText) findViewById(R.id.regpasswordValue1);
		m_pass2 = (EditText) findViewById(R.id.regpasswordValue2);
		m_pass3 = (EditText) findViewById(R.id.regpasswordValue3);
		m_pass4 = (EditText) findViewById(R.id.regpasswordValue4);

		((Button) findViewById(R.id.alarmBtn)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.register_setting_alarm), RegisterSetting.this);
				// Finishing before starting the next tab lets the settings tabs replace each other
				// instead of piling up on the back stack.
				finish();
				startActivity(new Intent(getApplicationContext(), AlarmSetting.class));
			}
		});
		((Button) findViewById(R.id.importBtn)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.register_setting_import), RegisterSetting.this);
				finish();
				Intent i = new Intent(getApplicationContext(), ImportSetting.class);
				i.putExtra("CALL_FROM", "DASHBOARD");
				startActivity(i);
			}
		});
		((Button) findViewById(R.id.editBtn)).setOnClickListener(new OnClickListener() {
			// The form already holds the registered e-mail, filled in by showAccount().
			public void onClick(View v) {
				m_dispLayout.setVisibility(View.GONE);
				m_regLayout.setVisibility(View.VISIBLE);
			}
		});
		((Button) findViewById(R.id.registerClickBtn)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.register_setting_register_click), RegisterSetting.this);
				register();
			}
		});
		((Button) findViewById(R.id.btnSyncImmediate)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LogWrite.writeLog(getResources().getString(R.string.register_setting_sync_click), RegisterSetting.this);
				if (ServiceLog.haveInternet(getApplicationContext())) {
					Intent sync = new Intent(getApplicationContext(), ServiceLog.class);
					sync.putExtra("FILENAME", "" + Global.IMEI_NO);
					// Read before the sync, because a sync without a user id goes on to register
					// the device in the background.
					boolean registered = account().size() != 0;
					// The daily alarm's sync, run here: with a user id it sends the waiting rows
					// before it returns; without one it registers the device in the background.
					new ServiceLog().onReceive(RegisterSetting.this, sync);
					// No user id before the sync gives sync_msg; rows still waiting after it give
					// no_internet; otherwise the sync succeeded.
					alert(!registered ? Global.sync_msg : waiting() ? Global.no_internet : Global.data_sync_successful);
				} else {
					alert(Global.no_internet);
				}
			}
		});
		showAccount();
	}

	/** Shows the registered e-mail, or the form when none is registered yet. */
	private void showAccount() {
		ArrayList<ArrayList<Object>> rows = account();
		// SYNC_USERNAME must be neither "" nor "NOT SET", the placeholder that RegisterTask
		// inserts; a NULL value comes back as "" from AdapterClass and so also counts as not
		// registered.
		boolean registered = rows.size() != 0 && !rows.get(0).get(1).equals("") && !rows.get(0).get(1).equals("NOT SET");
		if (registered) {
			m_txtEmail.setText(rows.get(0).get(1).toString());
			m_edtEmail.setText(rows.get(0).get(1).toString());
		}
		// Exactly one of the two layouts is visible at a time.
		m_dispLayout.setVisibility(registered ? View.VISIBLE : View.GONE);
		m_regLayout.setVisibility(registered ? View.GONE : View.VISIBLE);
	}

	/** USER_OID and SYNC_USERNAME of this device's user, if it has one. */
	private ArrayList<ArrayList<Object>> account() {
		AdapterClass l_AC = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_USER_PROFILE_MASTER);
		l_AC.Open();
		// Null, empty and 0 user ids are left out; callers use only the first row.
		ArrayList<ArrayList<Object>> rows = l_AC.getAllRowsAsArrays(new String[] { "USER_OID", "SYNC_USERNAME" },
				"USER_OID IS NOT NULL AND USER_OID<>'' AND USER_OID<>0", null);
		l_AC.close();
		return rows;
	}

	/** Whether rows that the sync sends (STATUS 0 new, 2 changed) are still waiting. */
	private boolean waiting() {
		String sql = "";
		for (String table : new String[] { DatabaseDetail.TABLE_CHILD_PROFILE, DatabaseDetail.TABLE_MOTHER_PROFILE,
				DatabaseDetail.TABLE_DOCTOR_PROFILE, DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER, DatabaseDetail.TABLE_CHILD_GALLERY,
				DatabaseDetail.TABLE_GROWTH_STATUS, DatabaseDetail.TABLE_MEDICATION_MASTER, DatabaseDetail.TABLE_ILLNESS_MASTER,
				DatabaseDetail.TABLE_ILLNESS_SYMPTOM, DatabaseDetail.TABLE_ILLNESS_GALLERY, DatabaseDetail.TABLE_SYMPTOM_NOTES,
				DatabaseDetail.TABLE_MUM_SETTING, DatabaseDetail.TABLE_ALARM_MASTER }) {
			// With two tables A and B this builds "SELECT _id FROM A WHERE STATUS IN (0, 2) UNION
			// ALL SELECT _id FROM B WHERE STATUS IN (0, 2)"; one row in any of the 13 tables is
			// enough to count as waiting.
			sql += (sql.length() == 0 ? "" : " UNION ALL ") + "SELECT _id FROM " + table + " WHERE STATUS IN (0, 2)";
		}
		// The table name matters only to AdapterClass's table queries; raw SQL ignores it.
		AdapterClass l_AC = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_CHILD_PROFILE);
		l_AC.Open();
		boolean waiting = l_AC.getAllRowsAsArrays(sql).size() != 0;
		l_AC.close();
		return waiting;
	}

	private void register() {
		String email = m_edtEmail.getText().toString().trim();
		// The check below tests the joined length, so it is the total of four characters across
		// the boxes that counts.
		String passcode = m_pass1.getText().toString() + m_pass2.getText() + m_pass3.getText() + m_pass4.getText();
		Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
				+ "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
		if (!EMAIL_ADDRESS_PATTERN.matcher(email).matches()) {
			m_edtEmail.setError(Global.register_email_error);
			m_edtEmail.requestFocus();
		} else if (passcode.length() != 4) {
			alert(Global.enter_passcode);
			m_pass1.requestFocus();
		} else if (!ServiceLog.haveInternet(getApplicationContext())) {
			alert(Global.no_internet);
		} else {
			// The network calls must not run on the main thread, so they go to the task; its
			// arguments are the e-mail, then the pass code.
			new RegisterTask().execute(email, passcode);
		}
	}

	private void alert(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("Ok", null).show();
	}

	private static String fetch(String url) throws Exception {
		// Only spaces are escaped here, as %20; RegisterTask URL-encodes the e-mail and pass code
		// itself.
		HttpURLConnection connection = (HttpURLConnection) new URL(url.replaceAll(" ", "%20")).openConnection();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Line breaks are dropped, so a reply of "SUCCESS" and a newline reads as
				// "SUCCESS".
				sb.append(line);
			}
			return sb.toString();
		} finally {
			// Runs whether the read returned or threw.
			connection.disconnect();
		}
	}

	/**
	 * Registers the device when it has no user id yet, then the e-mail and pass code; gives null
	 * when both are done, else the message for the user.
	 */
	private class RegisterTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... account) {
			try {
				ArrayList<ArrayList<Object>> rows = account();
				String userOid;
				AdapterClass l_AC = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_USER_PROFILE_MASTER);
				// No row with a user id means the device was never registered.
				if (rows.size() == 0) {
					userOid = fetch(Global.web_service_url + "register_device.php?IMEI=" + Global.IMEI_NO + "&DEVICE_MAKE="
							+ Build.MANUFACTURER + "&DEVICE_MODEL=" + Build.MODEL + "&OS_VERSION=Android" + Build.VERSION.RELEASE
							+ "&NETWORK_TYPE=&LANG=" + Locale.getDefault().getLanguage()).trim();
					// The check that ImportSetting makes of the same reply.
					if (userOid.equals("FAIL") || userOid.length() >= 15 || userOid.equals("0")) {
						return Global.register_failed;
					}
					// The placeholder values leave showAccount() treating the user as unregistered
					// until register_user succeeds.
					l_AC.Open();
					l_AC.insertquery(new String[] { "USER_OID", "USERNAME", "PASSWORD", "SYNC_USERNAME", "SYNC_PASSWORD", "STATUS" },
							new String[] { userOid, "NOT SET", "NOT SET", "NOT SET", "NOT SET", "0" });
					l_AC.close();
				} else {
					userOid = rows.get(0).get(0).toString();
				}
				String reply = fetch(Global.web_service_url + "register_user.php?USER_OID=" + userOid + "&USERNAME="
						+ URLEncoder.encode(account[0], "UTF-8") + "&PASSWORD=" + URLEncoder.encode(account[1], "UTF-8"));
				// Any reply other than SUCCESS fails; the device row inserted above stays, so a
				// retry skips register_device.
				if (!reply.trim().equals("SUCCESS")) {
					return Global.register_failed;
				}
				l_AC.Open();
				// The where is null, so every row of the table gets the new e-mail, pass code and
				// time.
				l_AC.updatequery(null, new String[] { "SYNC_USERNAME", "SYNC_PASSWORD", "LAST_MODIFICATION_TIME" },
						new String[] { account[0], account[1], Global.getDateTime() });
				l_AC.close();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return Global.no_internet;
			}
		}

		@Override
		protected void onPostExecute(String failure) {
			// Runs on the main thread, so it can change views; null means both steps succeeded and
			// the form gives way to the stored e-mail.
			if (failure == null) {
				showAccount();
			} else {
				alert(failure);
			}
		}
	}
}
