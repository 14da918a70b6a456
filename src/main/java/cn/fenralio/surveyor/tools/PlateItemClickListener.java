package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.AdapterView;

class PlateItemClickListener implements AdapterView.OnItemClickListener {

    final SectionListFragment owner;
    
    PlateItemClickListener(SectionListFragment sectionlistfragment) {
        super();
        owner = sectionlistfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used as the plate index, so row order must match road.getSamples().
        owner.showEditDialog(position);
    }

}
