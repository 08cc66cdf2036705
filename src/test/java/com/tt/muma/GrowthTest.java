/*
 * Robolectric tests for the growth screens: the chart against ideal ranges, the list of periods,
 * and the entry form that writes GROWTH_STATUS rows. Each test drives activities through the App
 * helper, then checks both the views and the database through SQL run by App.rows and App.value.
 * The two chart helpers read the chart view's dataset and renderer by reflection. They therefore
 * depend on that view being the first child of linearLayout5 and on the names of its declared
 * fields.
 */
package com.tt.muma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Robolectric runs each test on a simulated Android framework, so activities open and buttons
 * click without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthTest {

	@Before
	public void setUp() throws Exception {
		App.install();
		DashboardTest.child("Mia", 100);
	}

	/** A field of the chart view that the screen shows. */
	private static Object chartField(GrowthChart chart, String name) throws Exception {
		// The chart view is taken as child 0 of linearLayout5; anything placed before it in that
		// layout would be read in its place.
		View view = ((LinearLayout) chart.findViewById(R.id.linearLayout5)).getChildAt(0);
		// getDeclaredField looks only at the view's own class and not at its superclasses, so the
		// field must be declared there; setAccessible lets a private field be read.
		Field field = view.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(view);
	}

	/** The points of one series of the chart that the screen shows, as "x:y" pairs. */
	private static String series(GrowthChart chart, int index) throws Exception {
		// Index 0, 1 and 2 are the Actual, Min and Max series in the assertions below.
		XYSeries series = ((XYMultipleSeriesDataset) chartField(chart, "mDataset")).getSeriesAt(index);
		// The title comes first, then one " x:y" per point, so a two-point series reads like
		// "Actual 1.0:4.2 25.0:5.1".
		StringBuilder points = new StringBuilder(series.getTitle());
		for (int i = 0; i < series.getItemCount(); i++) {
			points.append(" ").append(series.getX(i)).append(":").append(series.getY(i));
		}
		return points.toString();
	}

	@Test
	public void chartShowsWeightHeightHeadAgainstIdealAndOpensList() throws Exception {
		// One stored measurement with STATUS 0; the values are kept as text with leading zeros, as
		// '05.10', and the chart reads them as numbers, so '05.10' shows as 5.1.
		App.rows("insert into GROWTH_STATUS (CHILD_OID, GROWTH_IDEAL_OID, WEIGHT, HEIGHT, HEAD, STATUS) values (1, 27, '05.10', '56.00', '38.50', 0)");
		GrowthChart chart = App.open(GrowthChart.class);
		assertEquals("Actual 1.0:4.2 25.0:5.1", series(chart, 0));
		assertEquals("Min 1.0:2.9 25.0:4.2", series(chart, 1));
		assertEquals("Max 1.0:3.2 25.0:4.5", series(chart, 2));
		// Switching to height rebuilds every series from the same rows, so the Actual end point
		// becomes the stored 56.0.
		App.tap(chart, R.id.btnHgt);
		assertEquals("Actual 1.0:44.3 25.0:56.0", series(chart, 0));
		assertEquals("Max 1.0:58.2 25.0:62.6", series(chart, 2));
		// The tolerance of 0.001 covers the float rounding of 62.6 held by the renderer.
		assertEquals(62.6, ((XYMultipleSeriesRenderer) chartField(chart, "mRenderer")).yMax, 0.001); // the Max curve is not cut off
		App.tap(chart, R.id.btnHead);
		assertEquals("Min 1.0:30.3 25.0:32.9", series(chart, 1));
		App.tap(chart, R.id.btn_graph_list);
		App.follow(chart, Health_chart_list.class);

		// With no row left for period 27, the chart opens a dialog, and its OK button leads to the
		// period list instead of a chart.
		App.rows("delete from GROWTH_STATUS where GROWTH_IDEAL_OID=27");
		chart = App.open(GrowthChart.class);
		App.dialog().findViewById(R.id.btn_ok).performClick();
		App.follow(chart, Health_chart_list.class);
	}

	@Test
	public void listShowsPeriodsAndOpensEntry() {
		Health_chart_list list = App.open(Health_chart_list.class);
		ListView periods = (ListView) list.findViewById(R.id.List);
		// Twenty-five periods are listed, including those with no stored measurement.
		assertEquals(25, periods.getAdapter().getCount());
		View first = periods.getAdapter().getView(0, null, periods);
		// Row 0 shows a weight with two whole digits and the unit, while row 1, with no value,
		// shows "Not Set".
		assertEquals("04.2 kg", ((TextView) first.findViewById(R.id.txt_weight)).getText().toString());
		View second = periods.getAdapter().getView(1, null, periods);
		assertEquals("Not Set", ((TextView) second.findViewById(R.id.txt_weight)).getText().toString());
		View wholeHeight = periods.getAdapter().getView(14, null, periods);
		// A whole height shows with no decimals and a trailing space.
		assertEquals("77 cm ", ((TextView) wholeHeight.findViewById(R.id.avghgt)).getText().toString());

		// Position 1 opens the entry for ideal period 27, and its weight field is prefilled with
		// 4.35 before any row exists.
		periods.performItemClick(null, 1, 1);
		Weight_Entry entry = App.follow(list, Weight_Entry.class);
		assertEquals("27", entry.getIntent().getStringExtra("IDEALID"));
		assertEquals("4.35", App.text(entry, R.id.edtweight));
		App.tap(entry, R.id.btn_save_Weight);
		// onResume is called by hand so the list reads the saved row again; the adapter is then
		// taken anew from the ListView.
		list.onResume();
		second = ((ListView) list.findViewById(R.id.List)).getAdapter().getView(1, null, periods);
		// After the save, row 1 shows the saved 4.35 kg in place of Not Set.
		assertEquals("4.35 kg", ((TextView) second.findViewById(R.id.txt_weight)).getText().toString());
		periods.performItemClick(null, 4, 4);
		assertEquals("63.15", App.text(App.follow(list, Weight_Entry.class), R.id.edtheight));
		App.tap(list, R.id.btn_list_graph);
		App.follow(list, GrowthChart.class);
	}

	/**
	 * Opens Weight_Entry with the period id and day range as strings and the average weight as a
	 * float; height 50 and head 35.5 are the same for every call.
	 */
	private static Weight_Entry entry(String idealId, String from, String to, float weight) {
		return App.open(Weight_Entry.class, new Intent().putExtra("IDEALID", idealId).putExtra("FROM_DAYS", from)
				.putExtra("TO_DAYS", to).putExtra("AVGWGT", weight).putExtra("AVGHGT", 50f).putExtra("AVGHEAD", 35.5f));
	}

	@Test
	public void entrySavesThroughPickersAndChecksRemarks() {
		Weight_Entry entry = entry("27", "25", "59", 3.2f);
		// The from label shows a day number, a dash and a three-letter word.
		assertTrue(App.text(entry, R.id.txt_weight_from).matches("\\d+-\\w{3}"));
		App.tap(entry, R.id.edtweight);
		// One fraction step and one whole step turn 3.2 into 04.30, so here each fraction press
		// adds 0.1 and each whole press adds 1.
		App.dialog().findViewById(R.id.btn_up_fraction).performClick();
		App.dialog().findViewById(R.id.btn_up_dec).performClick();
		App.press(App.OK);
		assertEquals("04.30", App.text(entry, R.id.edtweight));
		App.tap(entry, R.id.edthead);
		// The head picker is confirmed without changes, so the head saved is the 35.5 passed in,
		// written as 35.50.
		App.press(App.OK);
		// A remark with double quotes is refused: the save sets an error on the remarks field and
		// writes no row.
		App.type(entry, R.id.remarks, "say \"hi\"");
		App.tap(entry, R.id.btn_save_Weight);
		assertNotNull(((EditText) entry.findViewById(R.id.remarks)).getError());
		assertEquals("0", App.value("select count(*) from GROWTH_STATUS where GROWTH_IDEAL_OID=27"));
		App.type(entry, R.id.remarks, "after a cold");
		App.tap(entry, R.id.btn_save_Weight);
		// Height stays 50.0 because its picker was never opened, while weight and head keep the
		// picker's two-decimal form.
		assertEquals("[[04.30, 50.0, 35.50, after a cold, 0]]",
				App.rows("select WEIGHT, HEIGHT, HEAD, REMARKS, STATUS from GROWTH_STATUS where GROWTH_IDEAL_OID=27").toString());

		// With STATUS 1 the form starts from the stored 04.30 rather than the 3.2 passed in, and
		// saving moves STATUS to 2.
		App.rows("update GROWTH_STATUS set STATUS=1");
		entry = entry("27", "25", "59", 3.2f);
		assertEquals("04.30", App.text(entry, R.id.edtweight));
		App.tap(entry, R.id.edtweight);
		((EditText) App.dialog().findViewById(R.id.edt_dec)).setText(""); // an emptied whole part counts as 0
		// The result 01.30 shows that the down press leaves 0 as it is and the up press then adds
		// 1.
		App.dialog().findViewById(R.id.btn_down_dec).performClick();
		App.dialog().findViewById(R.id.btn_up_dec).performClick();
		App.press(App.OK);
		App.tap(entry, R.id.btn_save_Weight);
		assertEquals("[[01.30, 2]]", App.rows("select WEIGHT, STATUS from GROWTH_STATUS where GROWTH_IDEAL_OID=27").toString());

		entry = entry("28", "60", "87", 4.8f);
		// Cancel finishes the screen and writes no row for period 28.
		App.tap(entry, R.id.btn_cancel_Weight);
		assertTrue(entry.isFinishing());
		assertEquals("0", App.value("select count(*) from GROWTH_STATUS where GROWTH_IDEAL_OID=28"));
	}
}
