// Stand-in for AChartEngine's SeriesSelection (org.achartengine.model), which cannot be had: the
// data point a click on the chart hit.
package org.achartengine.model;

public class SeriesSelection {
    private final double xValue;
    private final double value;

    /**
     * AChartEngine's selection also holds series and point indexes; this stub has only the values.
     */
    public SeriesSelection(double xValue, double value) {
        this.xValue = xValue;
        this.value = value;
    }

    public double getXValue() {
        return xValue;
    }

    public double getValue() {
        return value;
    }
}
