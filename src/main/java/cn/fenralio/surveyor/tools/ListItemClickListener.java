/*
 * Opens the edit dialog for a tapped row, using the row position directly as the index into the
 * fragment's segment list.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ChangePointFragment fragment;
    ListItemClickListener(ChangePointFragment f) {
        fragment = f;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
            fragment.showEditDialog(position);
    }
}
