/*
 * Draws a child's growth measurements as a line chart against the ideal minimum and maximum curves
 * for the same days, using AChartEngine. onCreate shows the weight chart, and the weight, height
 * and head buttons inflate the layout again and call setGraphPoint with column indexes that pick
 * the measurement and its ideal range. setGraphPoint reads the current baby's GROWTH_STATUS rows
 * and looks up each row's GROWTH_IDEAL row for its day and range. It then adds the chart view to
 * linearLayout5. The list button finishes and opens Health_chart_list, and onRestart redraws the
 * weight chart.
 */
package com.tt.muma;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Growth Chart Screen
 * 
 * <p>
 * Growth Charts for Weight, Height, Head
 * </p>
 * 
 * 
 */

public class GrowthChart extends Activity {
	public static final String TYPE = "type";
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	private String mDateFormat;

	Button btnHgt, btnWgt, btnHead, btnList;

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// The keys and casts here must match what onSaveInstanceState writes, or the cast or a
		// later use fails.
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mCurrentSeries = (XYSeries) savedState.getSerializable("current_series");
		mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
		mDateFormat = savedState.getString("date_format");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
		outState.putString("date_format", mDateFormat);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// setGraphPoint finds the buttons and linearLayout5 in this layout, so it must be set
		// before that call.
		setContentView(R.layout.new_graph);

		/** While loading chart Transaction load animation **/
		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();

		LogWrite.writeLog(getResources().getString(R.string.growth), this);

		/** Weight chart **/
		setGraphPoint(2, 3, 3);

		// setGraphPoint has already looked these up and set the same listeners, so these lines
		// register identical handlers again.
		btnHgt = (Button) findViewById(R.id.btnHgt);
		btnWgt = (Button) findViewById(R.id.btnWgt);
		btnHead = (Button) findViewById(R.id.btnHead);
		btnList = (Button) findViewById(R.id.btn_graph_list);
		btnList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish only marks the activity to close, so the log write and startActivity
				// below still run.
				finish();
				LogWrite.writeLog(getResources().getString(R.string.growth_list), GrowthChart.this);
				Intent igrowth = new Intent(getApplicationContext(), Health_chart_list.class);
				startActivity(igrowth);
			}
		});

		/** Weight Button **/
		btnWgt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Replacing the content view drops the previous chart so the new one is not
				// appended beside it, but it also makes the old button references stale, which is
				// why setGraphPoint finds them and sets their listeners again.
				setContentView(R.layout.new_graph);
				setGraphPoint(2, 3, 3);

			}
		});

		/** Height Button **/
		btnHgt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setContentView(R.layout.new_graph);
				// 4 and 5 are IDEAL_HEIGHT_FROM and IDEAL_HEIGHT_TO in the GROWTH_IDEAL query, and
				// 4 is HEIGHT in the GROWTH_STATUS query. Weight uses 2, 3, 3 and head uses 6, 7,
				// 5 in the same way.
				setGraphPoint(4, 5, 4);
			}
		});

		/** Head Button **/
		btnHead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setContentView(R.layout.new_graph);
				setGraphPoint(6, 7, 5);
			}
		});
		btnWgt.setBackgroundResource(R.drawable.profile_button_click);
	}

	@SuppressWarnings("unchecked")
	private void setGraphPoint(final int frm, final int to, int value) {
		ActivityAnimation act_anim = new ActivityAnimation(GrowthChart.this);
		act_anim.setActivityTransitionOnLoad();
		btnHgt = (Button) findViewById(R.id.btnHgt);
		btnWgt = (Button) findViewById(R.id.btnWgt);
		btnHead = (Button) findViewById(R.id.btnHead);
		btnList = (Button) findViewById(R.id.btn_graph_list);
		btnList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				LogWrite.writeLog(getResources().getString(R.string.growth_list), GrowthChart.this);
				Intent igrowth = new Intent(getApplicationContext(), Health_chart_list.class);
				startActivity(igrowth);
			}
		});

		/** Weight Button **/
		btnWgt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setContentView(R.layout.new_graph);
				setGraphPoint(2, 3, 3);

			}
		});

		/** Height Button **/
		btnHgt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setContentView(R.layout.new_graph);
				setGraphPoint(4, 5, 4);
			}
		});

		/** Head Button **/
		btnHead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setContentView(R.layout.new_graph);
				setGraphPoint(6, 7, 5);
			}
		});

		// The order Actual, Min, Max matches the order of values, colors and styles below.
		String[] titles = new String[] { "Actual", "Min", "Max" };
		List<double[]> x = new ArrayList<double[]>();
		AdapterClass h_grph_child = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_GROWTH_STATUS);
		h_grph_child.Open();
		// Ordering by GROWTH_IDEAL_OID as an integer is meant to give ascending days, which the
		// label loop below depends on.
		ArrayList<ArrayList<Object>> crCGR = h_grph_child.getAllRowsAsArrays("SELECT _id,CHILD_OID,GROWTH_IDEAL_OID,WEIGHT,HEIGHT,HEAD FROM GROWTH_STATUS WHERE CHILD_OID='"
				+ Global.current_BabyOid + "' Order By CAST (GROWTH_IDEAL_OID AS Int) ");
		
		h_grph_child.close();
	
		// With no rows for the child, these five-element arrays are charted as they are, so all
		// three series coincide. For example, the last x of 3.2 gives an x range of 0 to 13.2.
		double[] yval = new double[] { 3.2, 4.8, 1.2, 2.2, 3.2 };
		double[] xaxisval = new double[] { 3.2, 4.8, 1.2, 2.2, 3.2 };
		double[] xminaxisval = new double[] { 3.2, 4.8, 1.2, 2.2, 3.2 };
		double[] xmaxaxisval = new double[] { 3.2, 4.8, 1.2, 2.2, 3.2 };
		int[] colors = new int[] { Color.BLUE, Color.GREEN, Color.RED };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND, PointStyle.DIAMOND };

		// Only buildRenderer, buildDataset and setChartSettings are used from this object; its
		// name, description and execute are not read in this method.
		AbstractDemoChart ab = new AbstractDemoChart() {

			@Override
			public String getName() {
				return "Average temperature";
			}

			@Override
			public String getDesc() {
				return "The average temperature in 4 Greek islands (line chart)";
			}

			@Override
			public Intent execute(Context context) {
				return null;
			}
		};

		XYMultipleSeriesRenderer renderer = ab.buildRenderer(colors, styles);
		double max = 2.0;
		if (crCGR.size() != 0) {
			// A single row still builds the chart underneath, but a popup appears whose OK button
			// closes this screen and opens the list.
			if (crCGR.size() < 2) {
				View vw = (LayoutInflater.from(GrowthChart.this)).inflate(R.layout.growth_chart_popup, null);
				Popup pp = new Popup(GrowthChart.this, vw);
				final Dialog dd = pp.showPopup();
				Button btn_ok = (Button) vw.findViewById(R.id.btn_ok);
				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dd.dismiss();
						finish();
						Intent igrowth = new Intent(getApplicationContext(), Health_chart_list.class);
						startActivity(igrowth);
					}
				});

			}

			// Java zero-fills these arrays, so an index with no matching ideal row keeps 0.0 as
			// its day, minimum and maximum.
			yval = new double[crCGR.size()];
			xaxisval = new double[crCGR.size()];
			xminaxisval = new double[crCGR.size()];
			xmaxaxisval = new double[crCGR.size()];
			ArrayList<ArrayList<Object>> crICG;
			AdapterClass adICG = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_GROWTH_IDEAL);
			for (int index = 0; index < crCGR.size(); index++) {
				ArrayList<Object> row = crCGR.get(index);

				adICG.Open();
				// Column 2 of the status row, GROWTH_IDEAL_OID, is matched to the ideal row's _id,
				// and column 1, FROM_DAYS, becomes the x value.
				crICG = adICG.getAllRowsAsArrays("SELECT _id, FROM_DAYS, IDEAL_WEIGHT_FROM, IDEAL_WEIGHT_TO, IDEAL_HEIGHT_FROM, IDEAL_HEIGHT_TO, IDEAL_HEAD_FROM, IDEAL_HEAD_TO FROM GROWTH_IDEAL WHERE _id='" + row.get(2).toString() + "' ");
				adICG.close();

				if (crICG.size() != 0) {
					xaxisval[index] = Double.parseDouble(crICG.get(0).get(1).toString());
					xminaxisval[index] = Double.parseDouble(crICG.get(0).get(frm).toString());
					xmaxaxisval[index] = Double.parseDouble(crICG.get(0).get(to).toString());
				}
				// A null column throws NullPointerException, and non-numeric text throws
				// NumberFormatException.
				double child_value = Double.parseDouble(row.get(value).toString());
				// max starts at 2.0 and only grows, so the y axis runs from 0 to at least 2. It
				// takes in the ideal maximum too, so that curve is not clipped by the pan and zoom
				// limits.
				if (max < child_value)
					max = child_value;
				if (max < xmaxaxisval[index])
					max = xmaxaxisval[index];
				yval[index] = child_value;
			}
		}
		for (int i = 0; i < titles.length; i++) { // every series shares the same x values
			x.add(xaxisval);
		}

		// label each day that has a measurement with its whole-number value
		int j = 0;
		// The loop walks whole days up to the last x and labels a day when it equals the next x
		// value. For x of 0, 30 and 60, days 0, 30 and 60 get labels "0", "30" and "60". A
		// fractional or out-of-order x never matches, so j stops there and no later day is
		// labelled.
		for (int i = 0; i <= xaxisval[xaxisval.length - 1]; i++) {
			if (i == xaxisval[j]) {
				// String conversion of a double gives text such as "30.0", and the part before the
				// dot becomes "30".
				String split = xaxisval[j] + "";
				renderer.addTextLabel(i, (split.substring(0, split.indexOf(".")) + ""));
				j++;
			}
		}

		List<double[]> values = new ArrayList<double[]>();
		values.add(yval);
		values.add(xminaxisval);
		values.add(xmaxaxisval);

		String valueFor = "Weight";
		if (frm == 2) {
			valueFor = "Weight";
			btnWgt.setBackgroundResource(R.drawable.profile_button_click);
			btnHead.setBackgroundResource(R.drawable.profile_button_blank);
			btnHgt.setBackgroundResource(R.drawable.profile_button_blank);
		} else if (frm == 4) {
			valueFor = "Height";
			btnWgt.setBackgroundResource(R.drawable.profile_button_blank);
			btnHead.setBackgroundResource(R.drawable.profile_button_blank);
			btnHgt.setBackgroundResource(R.drawable.profile_button_click);
		} else if (frm == 6) {
			valueFor = "Head Curve";
			btnWgt.setBackgroundResource(R.drawable.profile_button_blank);
			btnHead.setBackgroundResource(R.drawable.profile_button_click);
			btnHgt.setBackgroundResource(R.drawable.profile_button_blank);
		}

		// The x axis runs from 0 to 10 days past the last point, so a last day of 60 gives 0 to
		// 70. The y axis runs from 0 to max.
		ab.setChartSettings(renderer, "Baby's " + valueFor, "Days", valueFor, 0, xaxisval[xaxisval.length - 1] + 10, 0, max, Color.BLACK, Color.BLACK);

		int MY_DIP_VALUE = 10;
		// This converts 10 dip to pixels for the current screen density. For example, a density of
		// 2.0 gives 20 px.
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MY_DIP_VALUE, getApplicationContext().getResources().getDisplayMetrics());
		renderer.setApplyBackgroundColor(true);
		renderer.setAxisTitleTextSize(pixel);
		renderer.setChartTitleTextSize(pixel);
		renderer.setLabelsTextSize(pixel);
		renderer.setLegendTextSize(pixel);
		renderer.setMargins(new int[] { 5, 30, 5, 0 });
		renderer.setPointSize(5f);
		// A count of 0 hides the automatic x labels, leaving only the text labels added above.
		renderer.setXLabels(0);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabels(10);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setAxesColor(Color.BLACK);
		renderer.setZoomButtonsVisible(true);
		// The pan and zoom limits equal the chart range, so the user cannot move outside the
		// plotted area.
		renderer.setPanLimits(new double[] { 0, xaxisval[xaxisval.length - 1] + 10, 0, max });
		renderer.setZoomLimits(new double[] { 0, xaxisval[xaxisval.length - 1] + 10, 0, max });

		int lengths = renderer.getSeriesRendererCount();
		// buildRenderer made one series renderer per color, so this sets all three lines to width
		// 3.
		for (int i = 0; i < lengths; i++) {
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			seriesRenderer.setLineWidth(3f);
		}

		// Each call adds one more view to linearLayout5, which is why every caller first resets
		// the content view.
		View intent = ChartFactory.getLineChartView(getApplicationContext(), ab.buildDataset(titles, x, values), renderer);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout5);
		layout.addView(intent);
	}

	/** redraw the weight chart when coming back to this screen **/
	@Override
	protected void onRestart() {
		// This always redraws the weight chart, whichever chart was showing before, and resets the
		// button highlight to weight.
		super.onRestart();
		setContentView(R.layout.new_graph);
		setGraphPoint(2, 3, 3);
		ActivityAnimation act_anim = new ActivityAnimation(GrowthChart.this);
		act_anim.setActivityTransitionOnRestart();
	}

}
