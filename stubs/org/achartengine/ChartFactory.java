/*
 * Replacement for the achartengine chart library (the members this app calls): a line chart view
 * that draws each series as a line over labelled axes, inside the plot area, with a legend of the
 * series' titles.
 */
package org.achartengine;

import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ChartFactory {

	public static View getLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		return new LineChartView(context, dataset, renderer);
	}

	static class LineChartView extends View {

		private final XYMultipleSeriesDataset mDataset;
		private final XYMultipleSeriesRenderer mRenderer;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		LineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
			super(context);
			mDataset = dataset;
			mRenderer = renderer;
			setMinimumHeight(300);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			XYMultipleSeriesRenderer r = mRenderer;
			if (r.applyBackgroundColor) {
				canvas.drawColor(r.backgroundColor);
			}
			float left = r.margins[1] + r.labelsTextSize * 2, top = r.margins[0] + r.chartTitleTextSize * 2;
			float legend = getHeight() - r.margins[2] - r.legendTextSize / 2;
			float right = getWidth() - r.margins[3] - 10, bottom = legend - r.legendTextSize * 2 - r.labelsTextSize * 3;
			double xSpan = r.xMax > r.xMin ? r.xMax - r.xMin : 1, ySpan = r.yMax > r.yMin ? r.yMax - r.yMin : 1;
			mPaint.setStrokeWidth(1);
			mPaint.setColor(r.labelsColor);
			mPaint.setTextSize(r.chartTitleTextSize);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(r.chartTitle, (left + right) / 2, r.margins[0] + r.chartTitleTextSize, mPaint);
			mPaint.setTextSize(r.axisTitleTextSize);
			canvas.drawText(r.xTitle, (left + right) / 2, legend - r.legendTextSize * 2, mPaint);
			canvas.save();
			canvas.rotate(-90, r.axisTitleTextSize, (top + bottom) / 2);
			canvas.drawText(r.yTitle, r.axisTitleTextSize, (top + bottom) / 2, mPaint);
			canvas.restore();
			mPaint.setTextSize(r.labelsTextSize);
			mPaint.setTextAlign(r.yLabelsAlign);
			for (int i = 0; i <= r.yLabels; i++) {
				float y = bottom - (bottom - top) * i / Math.max(r.yLabels, 1);
				mPaint.setColor(r.yLabelsColor);
				canvas.drawText(String.format("%.1f", r.yMin + ySpan * i / Math.max(r.yLabels, 1)), left - 4, y, mPaint);
				if (r.showGrid) {
					mPaint.setColor(0xFFDDDDDD);
					canvas.drawLine(left, y, right, y, mPaint);
				}
			}
			mPaint.setColor(r.xLabelsColor);
			mPaint.setTextAlign(Paint.Align.CENTER);
			for (Map.Entry<Double, String> label : r.getTextLabels().entrySet()) {
				float x = (float) (left + (right - left) * (label.getKey() - r.xMin) / xSpan);
				canvas.drawText(label.getValue(), x, bottom + r.labelsTextSize + 4, mPaint);
			}
			mPaint.setColor(r.axesColor);
			canvas.drawLine(left, top, left, bottom, mPaint);
			canvas.drawLine(left, bottom, right, bottom, mPaint);
			float legendX = left;
			for (int s = 0; s < mDataset.getSeriesCount(); s++) {
				XYSeries series = mDataset.getSeriesAt(s);
				// In this stub a dataset with more series than renderers reuses renderers by index
				// modulo their count. achartengine's getLineChartView instead throws
				// IllegalArgumentException when the two counts differ or either argument is null.
				XYSeriesRenderer seriesRenderer = r.getSeriesRendererAt(s % r.getSeriesRendererCount());
				mPaint.setColor(seriesRenderer.getColor());
				mPaint.setStrokeWidth(seriesRenderer.getLineWidth());
				mPaint.setTextSize(r.legendTextSize);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawLine(legendX, legend - r.legendTextSize / 3, legendX + r.legendTextSize * 2, legend - r.legendTextSize / 3, mPaint);
				mPaint.setColor(r.labelsColor);
				canvas.drawText(series.getTitle(), legendX + r.legendTextSize * 2.5f, legend, mPaint);
				mPaint.setColor(seriesRenderer.getColor());
				legendX += r.legendTextSize * 4 + mPaint.measureText(series.getTitle());
				canvas.save();
				canvas.clipRect(left, top, right, bottom);
				float lastX = 0, lastY = 0;
				for (int i = 0; i < series.getItemCount(); i++) {
					float x = (float) (left + (right - left) * (series.getX(i) - r.xMin) / xSpan);
					float y = (float) (bottom - (bottom - top) * (series.getY(i) - r.yMin) / ySpan);
					if (i > 0) {
						canvas.drawLine(lastX, lastY, x, y, mPaint);
					}
					if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
						canvas.drawCircle(x, y, r.pointSize, mPaint);
					} else {
						canvas.drawRect(x - r.pointSize, y - r.pointSize, x + r.pointSize, y + r.pointSize, mPaint);
					}
					lastX = x;
					lastY = y;
				}
				canvas.restore();
			}
		}
	}
}
