/*
 * Shares touchX and touchY between touch handling, drawing and the edge-scroll runnable.
 * dispatchTouchEvent records every touch-down so a later startDragAndDrop knows which cell was
 * pressed; during a drag, onTouchEvent updates them and dispatchDraw paints the floating copy
 * there. While dragging is set, the grid intercepts every event before its children and handles it
 * itself, until ACTION_UP or ACTION_CANCEL ends the drag. targetPosition keeps the same cell from
 * being reported again on each move.
 */
package cn.fenralio.surveyor.cooldraganddrop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * GridView whose items can be dragged to a new place. startDragAndDrop (called from a long press)
 * picks up the item under the last touch-down; while the finger moves, the item follows it, and
 * each time it reaches another cell a ReorderTask reports the move through DragCallback.onItemMove,
 * which reorders the data. At the drop an ItemDragListener adapter hears onDragEnd. Near the edges
 * of a surrounding scroll view the EdgeScrollCallback scrolls it. Inside a ScrollView the grid is
 * as tall as all its rows.
 */
public class CoolDragAndDropGridView extends GridView
{
    /**
     * Asked whether a position may be dragged and told when a drag starts; while null,
     * startDragAndDrop does nothing.
     */
    DragCallback dragCallback;
    /** Where the dragged item stands now, and the cell it was last moved to. */
    int dragPosition = INVALID_POSITION;
    int targetPosition = INVALID_POSITION;
    /**
     * Optional; without it, dragTo never scrolls.
     */
    private EdgeScrollCallback scrollingStrategy;
    /**
     * True from startDragAndDrop until endDrag; gates interception, the edge scroller, and the
     * faint and floating drawing.
     */
    private boolean dragging;
    /**
     * The position at drag start, passed to onDragEnd together with dragPosition.
     */
    private int startPosition = INVALID_POSITION;
    /**
     * The last finger position in view coordinates: the touch-down point before a drag, the
     * current finger during one.
     */
    private int touchX;
    private int touchY;
    /**
     * Re-runs dragTo at the last finger position to keep edge scrolling going while the finger is
     * still; it stops once dragging is cleared.
     */
    private final Runnable edgeScroller = new Runnable() {
        @Override
        public void run() {
            if (dragging)
                dragTo(touchX, touchY);
        }
    };

    public CoolDragAndDropGridView(Context context)
    {
        super(context);
    }

    public CoolDragAndDropGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CoolDragAndDropGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setScrollingStrategy(EdgeScrollCallback scrollingStrategy) {
        this.scrollingStrategy = scrollingStrategy;
    }

    public void setDragAndDropListener(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    /**
     * Starts dragging the item under the last touch-down, if there is one and the callback lets it
     * be dragged.
     */
    public void startDragAndDrop() {
        // Uses the touch-down point recorded by dispatchTouchEvent, so it needs a prior touch-down
        // in this grid.
        int position = pointToPosition(touchX, touchY);
        if (position == INVALID_POSITION || dragCallback == null || !dragCallback.isDraggable(position))
            return;
        dragging = true;
        startPosition = position;
        dragPosition = position;
        targetPosition = position;
        dragCallback.onDragStart(position);
        // the surrounding scroll view must leave the following moves to the drag
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    /** The callback has moved the item's data from one cell to another: show the new order. */
    void moveItem(int from, int to) {
        targetPosition = to;
        invalidateViews();
    }

    /**
     * Lays the dragged item under the finger at (x, y). Returns -1 once it stands at position (a
     * cell of the grid); for a position past the last item it returns that last position.
     */
    int reorderItems(int position, int x, int y) {
        touchX = x;
        touchY = y;
        invalidate();
        // For example, with 10 items, position 4 gives -1 and position 12 gives 9.
        return position < getCount() ? -1 : getCount() - 1;
    }

    private void dragTo(int x, int y) {
        if (scrollingStrategy != null) {
            int[] before = new int[2];
            getLocationOnScreen(before);
            // Reading the screen location before and after shifts the finger's view y by how far
            // the grid moved: if the grid scrolled up 30 px, a finger still at y 500 is now at y
            // 530 in the grid.
            if (scrollingStrategy.canAutoScroll(x, y, this)) {
                // the grid moved under the still finger; keep scrolling while it stays at the edge
                int[] after = new int[2];
                getLocationOnScreen(after);
                touchY = y + before[1] - after[1];
                y = touchY;
                removeCallbacks(edgeScroller);
                // Removing first leaves at most one pending scroll; each run posts again while
                // canAutoScroll keeps returning true, about every 20 ms.
                postDelayed(edgeScroller, 20);
            }
        }
        int position = pointToPosition(x, y);
        // Only entering a new cell posts a ReorderTask, not every move event inside the same cell.
        if (position != INVALID_POSITION && position != targetPosition) {
            targetPosition = position;
            // Posted rather than run at once, so the reorder happens after the current touch
            // event.
            post(new ReorderTask(this, position, x, y));
        }
        invalidate();
    }

    private void endDrag() {
        dragging = false;
        removeCallbacks(edgeScroller);
        // Null when the dropped item's row is scrolled out of view; the listener receives it as it
        // is.
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        // The drop is reported, with the grid width, only to an adapter that implements
        // ItemDragListener.
        if (getAdapter() instanceof ItemDragListener)
            ((ItemDragListener) getAdapter()).onDragEnd(view, startPosition, dragPosition, getWidth());
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded for every touch-down before children see it, so startDragAndDrop can later
            // find the pressed cell.
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging, every later event comes to onTouchEvent here instead of the item views.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging)
            return super.onTouchEvent(ev);
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            dragTo(touchX, touchY);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag();
            // the grid forgets the press, so the drop is not also an item click
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        // Every event is consumed while dragging, including the up or cancel that ends it.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The dragged item's own cell is drawn faint. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (dragging && indexOfChild(child) == dragPosition - getFirstVisiblePosition()) {
            // An alpha of 80 out of 255 draws the cell about 31% opaque.
            int save = canvas.saveLayerAlpha(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), 80);
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(save);
            return more;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /** A copy of the dragged item is drawn under the finger. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The copy is drawn after the children so it floats above them.
        super.dispatchDraw(canvas);
        View child = dragging ? getChildAt(dragPosition - getFirstVisiblePosition()) : null;
        if (child != null) {
            canvas.save();
            // Centres the copy on the finger: a 120 by 80 cell with the finger at (300, 400) is
            // drawn from (240, 360).
            canvas.translate(touchX - child.getWidth() / 2f, touchY - child.getHeight() / 2f);
            child.draw(canvas);
            canvas.restore();
        }
    }
}
