// Stand-in for MultiChoiceAdapter's MultiChoiceAdapter interface
// (com.manuelpeinado.multichoiceadapter), which cannot be had: an adapter whose items can be
// checked, keyed by their selection handle (the item id).
package com.manuelpeinado.multichoiceadapter;

import android.os.Bundle;
import android.widget.AdapterView;

import java.util.Set;

public interface MultiChoiceAdapter {
    int getCheckedItemCount();

    Set<Long> getCheckedItems();

    ItemClickInActionModePolicy getItemClickInActionModePolicy();

    boolean isChecked(long handle);

    boolean isItemCheckable(int position);

    void save(Bundle outState);

    void setAdapterView(AdapterView adapterView);

    void setItemChecked(long handle, boolean checked);

    void setItemClickInActionModePolicy(ItemClickInActionModePolicy policy);

    void setOnItemClickListener(AdapterView.OnItemClickListener listener);
}
