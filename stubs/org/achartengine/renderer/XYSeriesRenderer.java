/* Stand-in for the chart library's series renderer (see ChartFactory): a line's colour and width. */
package org.achartengine.renderer;

public class XYSeriesRenderer {

	private int color;
	private float lineWidth = 1;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	/** The chart shows no legend. */
	public void setShowLegendItem(boolean show) {
	}
}
