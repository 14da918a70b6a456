/*
 * Auto-scrolls an enclosing ScrollView while a drag touch is near its top or bottom edge, and
 * returns whether it scrolled.
 */
package cn.fenralio.surveyor.cooldraganddrop;

import android.widget.ScrollView;

public class ScrollViewEdgeScroller
        implements EdgeScrollCallback
{
    ScrollView scrollView;

    public ScrollViewEdgeScroller(ScrollView scrollView1)
    {
        this.scrollView = scrollView1;
    }

    @Override
    public boolean canAutoScroll(int x, int y, CoolDragAndDropGridView gridView) {
        boolean scrolled = true;
        if (this.scrollView != null)
        {
            // offset is how far the grid's top sits above the ScrollView's visible top, so y in
            // grid coordinates minus offset is the touch position inside the visible area.
            int offset = this.scrollView.getScrollY() - gridView.getTop();
            int visibleOffset = Math.max(offset, 0);
            int relativeY = y - offset;
            int gridHeight = gridView.getHeight();
            int scrollHeight = this.scrollView.getHeight();
            // scroll when the touch is within the top or bottom tenth of the scroll view
            int edge = scrollHeight / 10;
            // With a 1000 px scroll view, edge is 100: a touch above 100 px scrolls up 12 px
            // (-100/8) if the grid is scrolled past its top, and a touch below 900 px scrolls down
            // 12 px while the grid still extends below the view.
            if (relativeY < edge && visibleOffset > 0)
                this.scrollView.scrollBy(0, -edge / 8);
            else if (relativeY > scrollHeight * 9 / 10 && offset + scrollHeight < gridHeight)
                this.scrollView.scrollBy(0, edge / 8);
            else
                scrolled = false;
        }
        else
        {
            // Without a ScrollView nothing scrolls, and false is returned.
            scrolled = false;
        }
        return scrolled;
    }

}
