/*
 * Caches a shortcut cell's description and icon views so recycled cells skip findViewById;
 * ShortcutAdapter stores one in each cell's tag.
 */
package cn.fenralio.surveyor.cooldraganddrop;

import android.widget.ImageView;
import android.widget.TextView;

final class ShortcutViewHolder
{
    final ShortcutAdapter adapter;
    public TextView description;
    public ImageView icon;

    ShortcutViewHolder(ShortcutAdapter shortcutAdapter)
    {
        super();
        this.adapter = shortcutAdapter;
    }
}
