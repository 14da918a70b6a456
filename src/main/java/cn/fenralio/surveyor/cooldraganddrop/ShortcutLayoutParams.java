/*
 * Extends the list-cell layout params with one public, mutable int field. The copy constructor
 * takes width and height from any params and leaves layoutValue at 0.
 */
package cn.fenralio.surveyor.cooldraganddrop;

import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Grid cell layout params that also carry the tile's layout value. They are AbsListView params, so
 * the grid keeps them as they are.
 */
public class ShortcutLayoutParams extends AbsListView.LayoutParams
{
    public int layoutValue;

    public ShortcutLayoutParams(ViewGroup.LayoutParams source)
    {
        super(source);
    }
}
