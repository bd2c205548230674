/*
 * Stand-in for the chart library's chart renderer (see ChartFactory). It keeps what the chart
 * draws with: the series renderers, the range, margins, label size, colours and the x and y text
 * labels. This plain chart has no axes, grid, legend, values, pan, zoom or background of its own
 * (the margins colour fills it), and puts y labels right and x labels centred, which is all
 * ReportsActivity asks for: the setters for those change nothing.
 */
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final TreeMap<Double, String> yTextLabels = new TreeMap<Double, String>();
	private double[] range = new double[] { 0, 1, 0, 1 };
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private float labelsTextSize = 10;
	private int labelsColor;
	private int marginsColor;
	private boolean antialiasing;

	public void addSeriesRenderer(XYSeriesRenderer r) {
		renderers.add(r);
	}

	public void removeAllRenderers() {
		renderers.clear();
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	/** minX, maxX, minY, maxY. */
	public void setRange(double[] range) {
		this.range = range;
	}

	public double[] getRange() {
		return range;
	}

	/** top, left, bottom, right, in pixels. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	public void clearXTextLabels() {
		xTextLabels.clear();
	}

	public void clearYTextLabels() {
		yTextLabels.clear();
	}

	public TreeMap<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public TreeMap<Double, String> getYTextLabels() {
		return yTextLabels;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setBackgroundColor(int color) {
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setGridColor(int color) {
	}

	public void setDisplayValues(boolean display) {
	}

	public void setExternalZoomEnabled(boolean enabled) {
	}

	public void setShowAxes(boolean show) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setZoomInLimitX(double limit) {
	}

	public void setZoomInLimitY(double limit) {
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setXLabelsAlign(Align align) {
	}

	public void setYLabelsAlign(Align align) {
	}
}
