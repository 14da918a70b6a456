// Stand-in for AChartEngine's XYSeries (org.achartengine.model), which cannot be had: a titled
// list of (x, y) points and of text annotations placed at (x, y).
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYSeries implements Serializable {
    private final String title;
    private final List<double[]> points = new ArrayList<double[]>();
    private final List<String> annotations = new ArrayList<String>();
    private final List<double[]> annotationPoints = new ArrayList<double[]>();

    public XYSeries(String title) {
        this(title, 0);
    }

    /** The scale number is that of the only y scale, 0. */
    public XYSeries(String title, int scaleNumber) {
        // scaleNumber is dropped here; AChartEngine's series keeps it to choose which y scale it
        // is drawn against.
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void add(double x, double y) {
        points.add(new double[] { x, y });
    }

    public void addAnnotation(String text, double x, double y) {
        annotations.add(text);
        annotationPoints.add(new double[] { x, y });
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }

    public int getAnnotationCount() {
        return annotations.size();
    }

    public String getAnnotationAt(int index) {
        return annotations.get(index);
    }

    public double getAnnotationX(int index) {
        return annotationPoints.get(index)[0];
    }

    public double getAnnotationY(int index) {
        return annotationPoints.get(index)[1];
    }
}
