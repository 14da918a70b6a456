// Stand-in for AChartEngine's GraphicalView (org.achartengine), which cannot be had. A plain view
// that draws a line chart: each series' points joined by lines, its point marks and annotations,
// in its renderer's colours, over axes, an optional grid, axis labels and axis titles. A click
// (with click enabled) selects the nearest point within the selectable buffer.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = Float.NaN;
    private float touchY = Float.NaN;
    // the plot area and axis ranges of the last drawing
    private float left, top, right, bottom;
    private double minX, maxX, minY, maxY;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /** Draws the chart again, from any thread. */
    public void repaint() {
        postInvalidate();
    }

    /** The point nearest the last touch, or null when click is off or no point lies near enough. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (!renderer.isClickEnabled() || Float.isNaN(touchX) || right <= left) {
            return null;
        }
        SeriesSelection nearest = null;
        double best = renderer.getSelectableBuffer();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double d = Math.hypot(toScreenX(series.getX(i)) - touchX, toScreenY(series.getY(i)) - touchY);
                if (d <= best) {
                    best = d;
                    // Unlike AChartEngine's, this selection carries only the x and y values, with
                    // no series or point index.
                    nearest = new SeriesSelection(series.getX(i), series.getY(i));
                }
            }
        }
        return nearest;
    }

    /**
     * AChartEngine passes touches to a pan and zoom handler when those are enabled; this stub only
     * records where the touch fell.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    private float toScreenX(double x) {
        return (float) (left + (x - minX) / (maxX - minX) * (right - left));
    }

    private float toScreenY(double y) {
        return (float) (bottom - (y - minY) / (maxY - minY) * (bottom - top));
    }

    /** Sets the axis ranges: the renderer's, or the data's where the renderer leaves them unset. */
    private void findRanges() {
        double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                x0 = Math.min(x0, series.getX(i));
                x1 = Math.max(x1, series.getX(i));
                y0 = Math.min(y0, series.getY(i));
                y1 = Math.max(y1, series.getY(i));
            }
        }
        minX = Double.isNaN(renderer.getXAxisMin()) ? x0 : renderer.getXAxisMin();
        maxX = Double.isNaN(renderer.getXAxisMax()) ? x1 : renderer.getXAxisMax();
        minY = Double.isNaN(renderer.getYAxisMin()) ? y0 : renderer.getYAxisMin();
        maxY = Double.isNaN(renderer.getYAxisMax()) ? y1 : renderer.getYAxisMax();
        if (minX == Double.MAX_VALUE || maxX == -Double.MAX_VALUE) {
            minX = 0;
            maxX = 1;
        }
        if (minY == Double.MAX_VALUE || maxY == -Double.MAX_VALUE) {
            minY = 0;
            maxY = 1;
        }
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
    }

    /**
     * This stub draws no chart title and no legend, unlike AChartEngine's line chart.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int[] margins = renderer.getMargins();
        left = margins[1];
        top = margins[0];
        right = getWidth() - margins[3];
        bottom = getHeight() - margins[2];
        findRanges();
        paint.setStyle(Paint.Style.FILL);
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getMarginsColor());
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawAxes(canvas);
        // Series beyond the renderer count are skipped here, where AChartEngine would already have
        // refused the chart when it was made.
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            drawSeries(canvas, dataset.getSeriesAt(s), renderer.getSeriesRendererAt(s));
        }
    }

    private void drawAxes(Canvas canvas) {
        paint.setStrokeWidth(1);
        paint.setTextSize(renderer.getLabelsTextSize());
        // Labels divide the range into exact equal steps, not the rounded values that
        // AChartEngine's label helper picks.
        int xLabels = Math.max(renderer.getXLabels(), 1);
        int yLabels = Math.max(renderer.getYLabels(), 1);
        paint.setTextAlign(renderer.getXLabelsAlign());
        for (int i = 0; i <= xLabels; i++) {
            double value = minX + (maxX - minX) * i / xLabels;
            float x = toScreenX(value);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(renderer.getXLabelsColor());
            canvas.drawText(label(value), x, bottom + renderer.getLabelsTextSize() + 2, paint);
        }
        paint.setTextAlign(renderer.getYLabelsAlign(0));
        for (int i = 0; i <= yLabels; i++) {
            double value = minY + (maxY - minY) * i / yLabels;
            float y = toScreenY(value);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(renderer.getYLabelsColor(0));
            canvas.drawText(label(value), 2, y, paint);
        }
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getAxisTitleTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(renderer.getXTitle(), (left + right) / 2, getHeight() - 2, paint);
        canvas.save();
        canvas.rotate(-90, renderer.getAxisTitleTextSize(), (top + bottom) / 2);
        canvas.drawText(renderer.getYTitle(), renderer.getAxisTitleTextSize(), (top + bottom) / 2, paint);
        canvas.restore();
    }

    private static String label(double value) {
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer) {
        paint.setColor(seriesRenderer.getColor());
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 1; i < series.getItemCount(); i++) {
            canvas.drawLine(toScreenX(series.getX(i - 1)), toScreenY(series.getY(i - 1)),
                    toScreenX(series.getX(i)), toScreenY(series.getY(i)), paint);
        }
        float size = renderer.getPointSize();
        paint.setStrokeWidth(1);
        paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < series.getItemCount(); i++) {
            float x = toScreenX(series.getX(i));
            float y = toScreenY(series.getY(i));
            switch (seriesRenderer.getPointStyle()) {
                case CIRCLE:
                    canvas.drawCircle(x, y, size, paint);
                    break;
                case SQUARE:
                    canvas.drawRect(x - size, y - size, x + size, y + size, paint);
                    break;
                default:
                    canvas.drawPoint(x, y, paint);
                    break;
            }
            if (seriesRenderer.isDisplayChartValues()) {
                canvas.drawText(label(series.getY(i)), x, y - size - 2, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(seriesRenderer.getAnnotationsColor());
        paint.setTextSize(seriesRenderer.getAnnotationsTextSize());
        for (int i = 0; i < series.getAnnotationCount(); i++) {
            canvas.drawText(series.getAnnotationAt(i), toScreenX(series.getAnnotationX(i)),
                    toScreenY(series.getAnnotationY(i)), paint);
        }
    }
}
