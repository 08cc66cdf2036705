package com.tt.muma;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the dataset and renderer of a line chart; GrowthChart supplies the chart itself.
 */
public abstract class AbstractDemoChart {

	public abstract String getName();

	public abstract String getDesc();

	public abstract Intent execute(Context context);

	/** One series renderer a colour, with the point style of the same index. */
	public XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// styles needs at least colors.length entries; extra styles are ignored.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
			seriesRenderer.setColor(colors[i]);
			seriesRenderer.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(seriesRenderer);
		}
		return renderer;
	}

	/**
	 * Fixes the axis ranges the chart shows, rather than leaving them to the data.
	 */
	public void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/** One series a title, its points paired from the x and y arrays of the same index. */
	public XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// xValues and yValues need one array per title, and each y array at least as long as its x
		// array. An empty x array gives a series with no points.
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] x = xValues.get(i);
			double[] y = yValues.get(i);
			for (int k = 0; k < x.length; k++) {
				series.add(x[k], y[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
}
