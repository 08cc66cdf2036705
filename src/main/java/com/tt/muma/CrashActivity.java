/*
 * Shows a long "MUM not responding" toast and closes straight away.
 */
package com.tt.muma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

public class CrashActivity extends Activity {

	/**
	 * Intent extra key for a stack trace.
	 */
	static final String STACKTRACE = "stacktrace";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getIntent().getStringExtra(STACKTRACE);

		Toast.makeText(getApplicationContext(), "MUM not responding",
				Toast.LENGTH_LONG).show();
		// finish is called right after the toast, so no screen of this activity stays.
		finish();
	}

	/**
	 * Shows msg in a dialog whose Ok button finishes the activity.
	 */
	public void alert(String msg, final int opt) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage("" + msg);

		alert.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alert.show();
	}

}
