/*
 * Abstract source for a TableFixHeaders. Sizes are copied into arrays when the adapter is set and
 * on every measure, and getView is called for every visible cell on each layout and scroll.
 */
package cn.fenralio.surveyor.tablefixheaders;

import android.view.View;
import android.view.ViewGroup;

/**
 * Cells for a TableFixHeaders. Rows run from -1 (the header row) to getItemCount()-1, columns from
 * -1 (the fixed first column) to getColumnCount()-1. Sizes are in pixels.
 */
public abstract class BaseTableAdapter
{
    public abstract int getColumnCount();

    public abstract int getColumnWidth(int column);

    public abstract int getItemCount();

    public abstract int getRowHeight(int row);

    /** A type from 0 to getViewTypeCount()-1; a recycled view is handed back only to its own type. */
    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);
}
