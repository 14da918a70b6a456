/*
 * Supplies the cells of a shortcut grid from a list of ShortcutItem. getView inflates or recycles
 * a cell, themes its background on first inflation, and fills in the description, icon and layout
 * value from the item. Each cell keeps its ShortcutViewHolder in the view tag, so child lookups
 * happen once per cell.
 */
package cn.fenralio.surveyor.cooldraganddrop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenralio.surveyor.activity.MainActivity;

import com.roadsurveyor.devhn.R;

import java.util.List;

public class ShortcutAdapter extends ArrayAdapter<ShortcutItem>
        implements ItemDragListener
{
    private Context context;
    private LayoutInflater inflater = null;
    private View.OnClickListener clickListener = new RemoveClickListener(this);

    public ShortcutAdapter(Context context, List<ShortcutItem> objects) {
        super(context, R.layout.shortcut_item, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShortcutViewHolder holder;
        // A new cell is inflated with attachToRoot false so the parent can add it itself, and its
        // holder is cached in the tag for reuse.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.shortcut_item, parent, false);
            holder = new ShortcutViewHolder(this);
            // The background is chosen only at inflation, so a recycled cell keeps the theme that
            // was current when it was created.
            if (MainActivity.themeRes == R.style.Theme_Sherlock)
                convertView.findViewById(R.id.shortcut_relativelayout).setBackgroundResource(R.drawable.card_item_selector_dark);
            else
                convertView.findViewById(R.id.shortcut_relativelayout).setBackgroundResource(R.drawable.card_item_selector_light);
            holder.description = ((TextView)convertView.findViewById(R.id.textViewDescription));
            holder.icon = ((ImageView)convertView.findViewById(R.id.imageViewIcon));
            convertView.setTag(holder);
        }
        else {
            holder = (ShortcutViewHolder)convertView.getTag();
        }

        ShortcutItem item = (ShortcutItem)getItem(position);

        // New params are built on every call because a recycled cell may now show a different item
        // with a different layout value.
        ShortcutLayoutParams params = new ShortcutLayoutParams(convertView.getLayoutParams());
        params.layoutValue = item.getLayoutValue();

        convertView.setLayoutParams(params);
        holder.description.setText(item.getDescription());
        holder.icon.setImageResource(item.getIconRes());


        return convertView;
    }

    /**
     * Always returns true; ArrayAdapter.remove drops the first equal item and by default notifies
     * observers.
     */
    public boolean removeItem(ShortcutItem item) {
        remove(item);
        return true;
    }

    /**
     * Left empty, so the adapter's list does not change when a drag ends.
     */
    @Override
    public void onDragEnd(View view, int dragIndex, int newIndex, int parentWidth) {
    }

}
