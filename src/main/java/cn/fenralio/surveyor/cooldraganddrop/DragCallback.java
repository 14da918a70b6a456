/*
 * Contract a drag-and-drop grid calls to ask whether a position may be dragged and to report drag
 * start, item moves and swaps.
 */
package cn.fenralio.surveyor.cooldraganddrop;

public abstract interface DragCallback
{
    public abstract boolean isDraggable(int position);

    public abstract void onDragStart(int position);

    public abstract void onItemMove(int from, int to);

    public abstract void onItemSwap(int from, int to);
}
