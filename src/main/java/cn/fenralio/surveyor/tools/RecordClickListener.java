/*
 * Saves one row of the level fragment's current field texts through recordDatabase.insertRow, then
 * disables the record button until a calculation enables it again. Known-point mode stores a fixed
 * road name and the point name. Otherwise it stores the road name, the formatted stake and the
 * parameter fields. An empty field is stored as a placeholder string, not left out. Only roadname
 * and k are skipped, and only when MainActivity.road is null.
 */
package cn.fenralio.surveyor.tools;

import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;

/**
 * **************************************************
 * 名称：点击记录按钮事件监听器
 * 说明：==记录数据存入level_record.db
 * ***************************************************
 */

class RecordClickListener implements View.OnClickListener{

    final LevelFragment fragment;

    RecordClickListener(LevelFragment levelfragment) {
        fragment = levelfragment;
    }

    public void onClick(View view) {
        // Without a database the button is disabled as well, and the toast uses the long duration.
        if(fragment.recordDatabase == null) {
            fragment.recordButton.setEnabled(false);
            Toast toast = Toast.makeText(fragment.getActivity(), "记录数据库未打开，请退出重试或删除level_record.db", Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        ContentValues contentvalues;
        contentvalues = new ContentValues();
            if(fragment.knowpointToggle.isChecked()) {
                contentvalues.put("roadname", "已知点");
                // An empty known-point name is saved as a placeholder word, not as an empty
                // string.
                contentvalues.put("know_point_name", "".equals(fragment.knowpointEdit.getText().toString()) ? "未知" : fragment.knowpointEdit.getText().toString());
            } else {
                if(MainActivity.road != null) {
                    contentvalues.put("roadname", MainActivity.road.getName());
                    // The stake is saved through road.formatValue with true, not as the raw text;
                    // an empty stake becomes the placeholder.
                    contentvalues.put("k", "".equals(fragment.kEdit.getText().toString()) ? "空" : MainActivity.road.formatValue(fragment.kEdit.getText().toString(), true));
                }
                // Every value is stored as text, including numbers.
                contentvalues.put("d", "".equals(fragment.dEdit.getText().toString()) ? "空" : fragment.dEdit.getText().toString());
                contentvalues.put("increment", "".equals(fragment.incrementEdit.getText().toString()) ? "空" : fragment.incrementEdit.getText().toString());
                contentvalues.put("thinkness", "".equals(fragment.thicknessEdit.getText().toString()) ? "空" : fragment.thicknessEdit.getText().toString());
                contentvalues.put("songpuxishu", "".equals(fragment.songpuEdit.getText().toString()) ? "空" : fragment.songpuEdit.getText().toString());
            }


        contentvalues.put("bottom_h", "".equals(fragment.bottomHEdit.getText().toString()) ? "空" : fragment.bottomHEdit.getText().toString());
        contentvalues.put("back_name", "".equals(fragment.backNameEdit.getText().toString()) ? "空" : fragment.backNameEdit.getText().toString());
        contentvalues.put("back_h", "".equals(fragment.backHEdit.getText().toString()) ? "空" : fragment.backHEdit.getText().toString());
        contentvalues.put("back_reading", "".equals(fragment.backReadingEdit.getText().toString()) ? "空" : fragment.backReadingEdit.getText().toString());
        contentvalues.put("sight_h", "".equals(fragment.sightHEdit.getText().toString()) ? "空" : fragment.sightHEdit.getText().toString());
        contentvalues.put("design_fore_reading", "".equals(fragment.designForeEdit.getText().toString()) ? "空" : fragment.designForeEdit.getText().toString());
        contentvalues.put("fore_reading", "".equals(fragment.foreReadingEdit.getText().toString()) ? "空" : fragment.foreReadingEdit.getText().toString());
        contentvalues.put("measured_h", "".equals(fragment.measuredHEdit.getText().toString()) ? "空" : fragment.measuredHEdit.getText().toString());
        contentvalues.put("up_down_move", "".equals(fragment.upDownEdit.getText().toString()) ? "空" : fragment.upDownEdit.getText().toString());

        // The return value of insertRow is not checked, so the toast appears whatever the insert
        // does.
        fragment.recordDatabase.insertRow(contentvalues);
        fragment.recordButton.setEnabled(false);
        Toast.makeText(fragment.getActivity(), "已记录", Toast.LENGTH_SHORT).show();

    }

}
