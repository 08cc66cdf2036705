/*
 * First screen, offering to create a child profile or to import data. The import screen is told it
 * was opened from here through CALL_FROM "INITIAL". When the user comes back, onRestart calls
 * getStart, which skips ahead to Dashboard once any child profile exists.
 */
package com.tt.muma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class WelcomeScreen extends Activity {

	Button mBtn_import_data, mBtn_create_profile;
	/**
	 * setDeclarations must run before the listeners are set, because it is what fills the button
	 * fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_screen);

		setDeclarations();
		ActivityAnimation act_anim = new ActivityAnimation(WelcomeScreen.this); 
		act_anim.setActivityTransitionOnLoad();

		mBtn_create_profile.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						ChildProfile.class);
				startActivity(i);
			}
		});

		mBtn_import_data.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						ImportSetting.class);
				i.putExtra("CALL_FROM","INITIAL");
				startActivity(i);
			}
		});
	}

	public void setDeclarations() {
		mBtn_import_data = (Button) findViewById(R.id.btn_import);
		mBtn_create_profile = (Button) findViewById(R.id.btn_create_profile);
	}

	/**
	 * Get the starts from the Database and check Whether user add the child
	 * profile or not.
	 * 
	 * @throws ClientProtocolException
	 *             the client protocol exception
	 * @throws JSONException
	 *             the JSON exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private void getStart() throws ClientProtocolException, JSONException,
			IOException {
		// Reads only the _id column, since the code only needs to know whether the profile table
		// has any row.
		AdapterClass ac_child = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_CHILD_PROFILE);
		ac_child.Open();
		Cursor cr_child = ac_child.fetchRecords(
				new String[] { "_id" }, null);
		startManagingCursor(cr_child);
		cr_child.moveToFirst();
		// With at least one profile, current_BabyOid is set to 1, Dashboard opens and this screen
		// finishes; an empty table leaves the screen shown.
		if (cr_child.getCount() != 0) {
			finish();
			Global.current_BabyOid=1;
			Intent i = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(i);
		}
		ac_child.close();
	}

	/**
	 * Call the getStart function on OnRestart.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			getStart();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
