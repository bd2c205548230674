/*
 * Stand-in for the chart library's factory, which no registry serves: it hands back the plain
 * GraphicalView of this folder. The cubic smoothing is not drawn; the points are joined straight.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, float smoothness) {
		return new GraphicalView(context, dataset, renderer);
	}
}
