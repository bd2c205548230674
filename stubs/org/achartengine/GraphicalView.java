/*
 * Stand-in for the chart library's chart view (see ChartFactory). It draws each series as a
 * straight-segment line in its renderer's colour and width, scaled to the renderer's range inside
 * its margins, with the x text labels in a strip below (as the library keeps one when the legend is
 * hidden) and the y text labels left of the lines.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint();

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = renderer.getMargins();
		double[] r = renderer.getRange();
		float size = renderer.getLabelsTextSize();
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2] - size * 4 / 3;
		canvas.drawColor(renderer.getMarginsColor());
		paint.setAntiAlias(renderer.isAntialiasing());

		paint.setStyle(Paint.Style.STROKE);
		int n = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int s = 0; s < n; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer sr = renderer.getSeriesRendererAt(s);
			paint.setColor(sr.getColor());
			paint.setStrokeWidth(sr.getLineWidth());
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = scale(series.getX(i), r[0], r[1], left, right);
				float y = scale(series.getY(i), r[2], r[3], bottom, top);
				if (i == 0)
					path.moveTo(x, y);
				else
					path.lineTo(x, y);
			}
			canvas.drawPath(path, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> e : renderer.getXTextLabels().entrySet())
			canvas.drawText(e.getValue(), scale(e.getKey(), r[0], r[1], left, right), bottom + size * 4 / 3 - 2, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (Map.Entry<Double, String> e : renderer.getYTextLabels().entrySet())
			canvas.drawText(e.getValue(), left - 2, scale(e.getKey(), r[2], r[3], bottom, top) + size / 3, paint);
	}

	private static float scale(double v, double min, double max, float from, float to) {
		return max == min ? from : (float) (from + (v - min) / (max - min) * (to - from));
	}
}
