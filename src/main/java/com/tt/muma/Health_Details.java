/*
 * Reads every HEALTH_TIPS row, ordered by AGE_DAYS_TO and then _id, into SearchResult items, each
 * with a short form of its text. It scrolls the list to the row whose _id equals the "oid" extra,
 * and each tapped row opens the detail screen with that row's _id.
 */
package com.tt.muma;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Lists every health tip; a tip opens HealthDetail_Notification. The tip passed as "oid" is the
 * one shown first.
 */
public class Health_Details extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthtips_list);

		final ArrayList<SearchResult> results = new ArrayList<SearchResult>();
		AdapterClass acHealth = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_HEALTH_TIPS);
		acHealth.Open();
		Cursor cr = acHealth.fetchJoins("SELECT AGE_DAYS_FROM, AGE_DAYS_TO, TIPS, _id FROM HEALTH_TIPS ORDER BY AGE_DAYS_TO, _id");
		// Closing is possible before the rows are read because fetchJoins returns an in-memory
		// copy.
		acHealth.close();
		String oid = getIntent().getStringExtra("oid");
		// Stays 0 when "oid" is missing or matches no row, so the list then starts at the top.
		int selected = 0;
		while (cr.moveToNext()) {
			SearchResult sr = new SearchResult();
			sr.setHealth_Fday(cr.getString(0));
			sr.setHealth_Tday(cr.getString(1));
			sr.setHealth_Description(cr.getString(2));
			// Text longer than 80 characters is cut to its first 80 plus "...": a 100-character
			// tip becomes 83 characters.
			sr.setHealth_Short(cr.getString(2).length() > 80 ? cr.getString(2).substring(0, 80) + "..." : cr.getString(2));
			sr.setHealth_Id(cr.getString(3));
			// The index is taken before add(), so it is the position this row will have; a null
			// oid never matches.
			if (cr.getString(3).equals(oid)) {
				selected = results.size();
			}
			results.add(sr);
		}
		cr.close();

		ListView list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(new HealthTipsFullListAdapter(this, results));
		list.setSelection(selected);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getApplicationContext(), HealthDetail_Notification.class);
				// The position indexes results directly, because the adapter shows the same list
				// in the same order.
				i.putExtra("oid", results.get(position).getHealth_Id());
				startActivity(i);
			}
		});
	}
}
