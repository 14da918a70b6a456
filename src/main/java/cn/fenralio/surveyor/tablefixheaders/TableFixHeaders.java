/*
 * Lays out and scrolls a grid whose sizes come from the adapter. setAdapter and onMeasure read
 * every column width and row height into arrays. scrollTo clamps the offsets and rebuilds all
 * children through layoutCells, which first moves the old children into per-type scrap lists.
 * Children are ordered as scrolled cells, header row, first column and corner, and drawChild uses
 * the recorded index bounds to clip each group. Touches go to the cells until the finger moves
 * past the touch slop; after that the table takes them and scrolls.
 */
package cn.fenralio.surveyor.tablefixheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A table over a BaseTableAdapter. The header row (-1) and the first column (-1) stay in place
 * while the other cells scroll under them, by dragging or through scrollTo/scrollBy. Only the cells
 * in view are built; views leaving the view are handed back to the adapter as convertView.
 */
public class TableFixHeaders extends ViewGroup
{
    private BaseTableAdapter adapter;
    /** Column widths and row heights, index 0 for column/row -1. */
    private int[] widths = new int[0];
    private int[] heights = new int[0];
    /**
     * Scroll distance in pixels of the movable area; it is kept between 0 and the maximum computed
     * in scrollTo.
     */
    private int offsetX;
    private int offsetY;
    /** Child index ranges: cells, then the header row, then the first column, then the corner. */
    private int cellsEnd;
    private int headerEnd;
    private int columnEnd;
    /**
     * View type of each child, kept parallel to the child list so layoutCells can return each
     * child to the right scrap list.
     */
    private final List<Integer> childTypes = new ArrayList<Integer>();
    /**
     * One list of spare views per adapter view type; views stay here until addCell hands them back
     * as convertView.
     */
    private List<View>[] scrap;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public TableFixHeaders(Context context)
    {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaseTableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseTableAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        childTypes.clear();
        // Sized by the adapter's type count, so getItemViewType must stay below it or addCell
        // indexes past the array.
        scrap = new List[adapter == null ? 0 : adapter.getViewTypeCount()];
        for (int i = 0; i < scrap.length; i++)
            scrap[i] = new ArrayList<View>();
        // A new adapter starts at the top-left corner, and all old children and spare views are
        // dropped.
        offsetX = 0;
        offsetY = 0;
        readSizes();
        requestLayout();
        invalidate();
    }

    private void readSizes() {
        // With no adapter both arrays are empty, so the loops below never call the adapter.
        widths = new int[adapter == null ? 0 : adapter.getColumnCount() + 1];
        heights = new int[adapter == null ? 0 : adapter.getItemCount() + 1];
        for (int i = 0; i < widths.length; i++)
            widths[i] = adapter.getColumnWidth(i - 1);
        for (int i = 0; i < heights.length; i++)
            heights[i] = adapter.getRowHeight(i - 1);
    }

    private static int sum(int[] sizes) {
        int total = 0;
        for (int size : sizes)
            total += size;
        return total;
    }

    @Override
    public void scrollTo(int x, int y) {
        int fixedWidth = widths.length > 0 ? widths[0] : 0;
        int fixedHeight = heights.length > 0 ? heights[0] : 0;
        // Simplifies to total size minus view size. Example: widths 80, 100, 100 and 100 in a
        // 200-pixel view give a maximum of 180; a table narrower than the view gets 0.
        int maxX = Math.max(0, sum(widths) - fixedWidth - (getWidth() - fixedWidth));
        int maxY = Math.max(0, sum(heights) - fixedHeight - (getHeight() - fixedHeight));
        offsetX = Math.max(0, Math.min(x, maxX));
        offsetY = Math.max(0, Math.min(y, maxY));
        layoutCells();
        invalidate();
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(offsetX + x, offsetY + y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are read again on each measure, so adapter changes to counts or sizes show up
        // after a new layout pass.
        if (adapter != null)
            readSizes();
        setMeasuredDimension(resolveSize(sum(widths), widthMeasureSpec), resolveSize(sum(heights), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout only re-applies the clamped offsets, which also rebuilds the cells for a new view
        // size.
        scrollTo(offsetX, offsetY);
    }

    /** Builds the cells in view: scrolled cells first, then the header row, the first column and the corner. */
    private void layoutCells() {
        // Every current child is recycled before anything is rebuilt, so addCell can reuse views
        // from the previous pass.
        for (int i = 0; i < getChildCount(); i++)
            scrap[childTypes.get(i)].add(getChildAt(i));
        // Removing without requesting layout avoids triggering another layout pass from inside
        // this one.
        removeAllViewsInLayout();
        childTypes.clear();
        if (adapter == null || widths.length == 0 || heights.length == 0)
            return;
        int fixedWidth = widths[0];
        int fixedHeight = heights[0];
        int y = fixedHeight - offsetY;
        // row counts data rows from 0 while heights[row + 1] is that row's height; ++row moves y
        // to the next row's top. The loop ends at the last row or below the view.
        for (int row = 0; row < heights.length - 1 && y < getHeight(); y += heights[++row]) {
            // Skips rows that lie wholly under the header. Example: header 40, rows 30 and offsetY
            // 50 put row 0 at -10 to 20, which is skipped. Row 1 spans 20 to 50 and is built, with
            // its top clipped in drawChild.
            if (y + heights[row + 1] <= fixedHeight)
                continue;
            int x = fixedWidth - offsetX;
            for (int column = 0; column < widths.length - 1 && x < getWidth(); x += widths[++column]) {
                if (x + widths[column + 1] > fixedWidth)
                    addCell(row, column, x, y);
            }
        }
        // Everything added from here on belongs to the header row.
        cellsEnd = getChildCount();
        int x = fixedWidth - offsetX;
        for (int column = 0; column < widths.length - 1 && x < getWidth(); x += widths[++column]) {
            if (x + widths[column + 1] > fixedWidth)
                addCell(-1, column, x, 0);
        }
        // Everything added from here on belongs to the first column.
        headerEnd = getChildCount();
        y = fixedHeight - offsetY;
        for (int row = 0; row < heights.length - 1 && y < getHeight(); y += heights[++row]) {
            // First-column cells use the same vertical offset as the body but stay at x 0.
            if (y + heights[row + 1] > fixedHeight)
                addCell(row, -1, 0, y);
        }
        columnEnd = getChildCount();
        // The corner is added last, so it is drawn over both the header row and the first column.
        addCell(-1, -1, 0, 0);
    }

    private void addCell(int row, int column, int x, int y) {
        int type = adapter.getItemViewType(row, column);
        List<View> views = scrap[type];
        // Takes the most recently recycled view of the same type, or null so the adapter creates
        // one.
        View convertView = views.isEmpty() ? null : views.remove(views.size() - 1);
        View view = adapter.getView(row, column, convertView, this);
        int width = widths[column + 1];
        int height = heights[row + 1];
        LayoutParams params = view.getLayoutParams();
        // Children are appended in order, which keeps the index bounds used by drawChild valid.
        addViewInLayout(view, getChildCount(), params != null ? params : generateDefaultLayoutParams(), true);
        // Keeps childTypes in step with the child list for the next recycling pass.
        childTypes.add(type);
        // Cells are sized exactly to the column width and row height, whatever their own params
        // ask for.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(x, y, x + width, y + height);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Scrolled cells are clipped to the area right of the first column and below the header row. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int index = indexOfChild(child);
        // The header row keeps only its left edge clipped and the first column only its top edge;
        // the corner is not clipped.
        int left = index < headerEnd ? widths[0] : 0;
        int top = index < cellsEnd || (index >= headerEnd && index < columnEnd) ? heights[0] : 0;
        int save = canvas.save();
        canvas.clipRect(left, top, getWidth(), getHeight());
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the starting point is recorded on a down event, so taps still reach the cells.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Once the finger moves past the slop in either direction the gesture is taken. lastX
            // and lastY still hold the down point, so the first scroll covers the whole distance
            // moved.
            dragging = Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // Returning true on down keeps the move events coming when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content moves opposite to the finger: moving 20 pixels left raises offsetX
                // by 20. Each step is rounded, and scrollTo clamps it.
                scrollBy(Math.round(lastX - ev.getX()), Math.round(lastY - ev.getY()));
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            default:
                // Up, cancel and any other action end the drag.
                dragging = false;
                return true;
        }
    }
}
