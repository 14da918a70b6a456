// Stand-in for AChartEngine's PointStyle (org.achartengine.chart), which cannot be had: how a
// series' points are drawn.
package org.achartengine.chart;

public enum PointStyle {
    /**
     * AChartEngine's enum also has X, TRIANGLE and DIAMOND.
     */
    POINT, CIRCLE, SQUARE
}
