/*
 * Declares one callback so the drag-and-drop grid can report where a dragged item ended up.
 */
package cn.fenralio.surveyor.cooldraganddrop;

import android.view.View;

/**
 * Told by CoolDragAndDropGridView when a drag ends: the dragged view, where the drag began, where
 * the item now stands and the grid's width.
 */
public abstract interface ItemDragListener
{
    public abstract void onDragEnd(View view, int dragIndex, int newIndex, int parentWidth);
}
