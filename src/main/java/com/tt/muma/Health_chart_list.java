package com.tt.muma;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

/**
 * The current child's growth periods: the ideal ranges of the child's gender beside the child's
 * own values. A period opens Weight_Entry; the list is read again on return. The graph button
 * goes back to GrowthChart, which closed when it opened this list.
 */
public class Health_chart_list extends Activity {

	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_chart_list);
		mList = (ListView) findViewById(R.id.List);
		Button btnGraph = (Button) findViewById(R.id.btn_list_graph);
		btnGraph.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(), GrowthChart.class));
			}
		});
	}

	/**
	 * Read here rather than in onCreate, so a value saved in Weight_Entry shows on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		final ArrayList<SearchResult> results = new ArrayList<SearchResult>();
		AdapterClass ad = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_GROWTH_IDEAL);
		ad.Open();
		// LEFT JOIN keeps every ideal period of the child's gender even without the child's
		// values. STATUS 3 rows are left out of the join. Both ? marks take the current child.
		ArrayList<ArrayList<Object>> rows = ad.getAllRowsAsArrays("SELECT GI._id, GI.FROM_DAYS, GI.TO_DAYS, GI.IDEAL_WEIGHT_FROM, GI.IDEAL_WEIGHT_TO,"
				+ " GI.IDEAL_HEIGHT_FROM, GI.IDEAL_HEIGHT_TO, GI.IDEAL_HEAD_FROM, GI.IDEAL_HEAD_TO, GS.WEIGHT, GS.HEIGHT, GS.HEAD"
				+ " FROM GROWTH_IDEAL GI LEFT JOIN GROWTH_STATUS GS ON GS.GROWTH_IDEAL_OID = GI._id AND GS.CHILD_OID = ? AND GS.STATUS <> 3"
				+ " WHERE GI.GENDER = (SELECT GENDER FROM CHILD_PROFILE WHERE _id = ?) ORDER BY GI.FROM_DAYS",
				new String[] { "" + Global.current_BabyOid, "" + Global.current_BabyOid });
		ad.close();
		for (ArrayList<Object> row : rows) {
			SearchResult sr = new SearchResult();
			sr.setIdealID(row.get(0).toString());
			sr.setFday(row.get(1).toString());
			sr.setTday(row.get(2).toString());
			sr.setIdealWeightMin(row.get(3).toString());
			sr.setIdealWeightMax(row.get(4).toString());
			// Height and head show the mean of their ideal range; weight keeps both ends.
			sr.setAvgHeight("" + average(row, 5));
			sr.setAvgHead("" + average(row, 7));
			// A period without the child's values gives "" here.
			sr.setChildWeight(orNull(row.get(9)));
			sr.setChildHeight(orNull(row.get(10)));
			sr.setChildHead(orNull(row.get(11)));
			results.add(sr);
		}
		mList.setAdapter(new ChildWeightListAdapter(this, results));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchResult sr = results.get(position);
				Intent i = new Intent(getApplicationContext(), Weight_Entry.class);
				i.putExtra("IDEALID", sr.getIdealID());
				i.putExtra("FROM_DAYS", sr.getFday());
				i.putExtra("TO_DAYS", sr.getTday());
				i.putExtra("AVGWGT", average(sr.getIdealWeightMin(), sr.getIdealWeightMax()));
				// Parses back the text that average() wrote above.
				i.putExtra("AVGHGT", Float.parseFloat(sr.getAvgHeight()));
				i.putExtra("AVGHEAD", Float.parseFloat(sr.getAvgHead()));
				startActivity(i);
			}
		});
	}

	/** The mean of the ideal range that starts at the given column. */
	private static float average(ArrayList<Object> row, int from) {
		return average(row.get(from).toString(), row.get(from + 1).toString());
	}

	/** The mean of two ideal values, to the two decimals that the ideal values have. */
	private static float average(String from, String to) {
		// The sum × 50 is the mean × 100, rounded, then / 100. E.g. 2.5 and 3.125: 5.625 × 50 =
		// 281.25 → 281 → 2.81.
		return Math.round((Double.parseDouble(from) + Double.parseDouble(to)) * 50) / 100f;
	}

	/** The adapter shows "Not Set" for the text "null". */
	private static String orNull(Object value) {
		// Only the "" of a NULL column becomes "null".
		return value.toString().length() == 0 ? "null" : value.toString();
	}
}
