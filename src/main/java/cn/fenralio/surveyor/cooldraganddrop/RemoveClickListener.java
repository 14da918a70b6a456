/*
 * Click handler that removes a shortcut from its adapter, finding the item by the position stored
 * in the clicked view's tag.
 */
package cn.fenralio.surveyor.cooldraganddrop;

import android.view.View;

class RemoveClickListener
        implements View.OnClickListener
{
    final ShortcutAdapter adapter;

    RemoveClickListener(ShortcutAdapter shortcutAdapter)
    {
        super();
        this.adapter = shortcutAdapter;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold an Integer position; if it holds null, unboxing throws a
        // NullPointerException.
        Integer pos = (Integer)view.getTag();

        ShortcutItem shortcut = (ShortcutItem)this.adapter.getItem(pos.intValue());
        this.adapter.removeItem(shortcut);
    }

}
