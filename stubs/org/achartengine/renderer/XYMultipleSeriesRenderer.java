/*
 * Stand-in for the chart library's chart renderer (see ChartFactory). It keeps what the chart
 * draws with: the series renderers, the range, margins, label size, colours and the x and y text
 * labels. The other setters only keep their value.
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
	private int backgroundColor;
	private int marginsColor;
	private int gridColor;
	private boolean displayValues, externalZoom, showAxes, showLegend, pan, zoom, antialiasing;
	private double zoomInLimitX, zoomInLimitY;
	private int xLabels, yLabels;
	private Align xLabelsAlign, yLabelsAlign;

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
		backgroundColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setDisplayValues(boolean display) {
		displayValues = display;
	}

	public void setExternalZoomEnabled(boolean enabled) {
		externalZoom = enabled;
	}

	public void setShowAxes(boolean show) {
		showAxes = show;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setPanEnabled(boolean x, boolean y) {
		pan = x || y;
	}

	public void setPanEnabled(boolean enabled) {
		pan = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoom = enabled;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		zoom = x || y;
	}

	public void setZoomInLimitX(double limit) {
		zoomInLimitX = limit;
	}

	public void setZoomInLimitY(double limit) {
		zoomInLimitY = limit;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public void setXLabelsAlign(Align align) {
		xLabelsAlign = align;
	}

	public void setYLabelsAlign(Align align) {
		yLabelsAlign = align;
	}
}
