// Stand-in for AChartEngine's XYSeriesRenderer (org.achartengine.renderer), which cannot be had:
// the colour, line width, point style and annotation style of one series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import java.io.Serializable;

public class XYSeriesRenderer implements Serializable {
    private int color = 0xFF0000FF;
    private float lineWidth = 1;
    private PointStyle pointStyle = PointStyle.POINT;
    private boolean fillPoints;
    private boolean displayChartValues;
    private int annotationsColor = 0xFF000000;
    private float annotationsTextSize = 10;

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

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    /** Whether each point's y value is written beside it. */
    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    /**
     * Values are written in the chart's labels text size; AChartEngine gives each series its own
     * size for chart values.
     */
    public void setDisplayChartValues(boolean displayChartValues) {
        this.displayChartValues = displayChartValues;
    }

    public int getAnnotationsColor() {
        return annotationsColor;
    }

    public void setAnnotationsColor(int annotationsColor) {
        this.annotationsColor = annotationsColor;
    }

    public float getAnnotationsTextSize() {
        return annotationsTextSize;
    }

    public void setAnnotationsTextSize(float annotationsTextSize) {
        this.annotationsTextSize = annotationsTextSize;
    }
}
