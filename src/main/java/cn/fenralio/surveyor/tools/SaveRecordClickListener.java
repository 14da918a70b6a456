/*
 * Stores the stake screen's current inputs and results as one row in the fragment's record
 * database. It then disables the record button; CalculateClickListener3 enables it again after the
 * next successful calculation.
 */
package cn.fenralio.surveyor.tools;

import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;

class SaveRecordClickListener implements View.OnClickListener {
    
	final StakeCalcFragment fragment;

	SaveRecordClickListener(StakeCalcFragment f) {
        fragment = f;
    }
    
	@Override
	public void onClick(View v) {
		// Without an open database, the button is disabled and a message asks the user to restart
		// or delete xy2k_record.db; nothing is stored.
		if (fragment.recordDb == null) {
			fragment.recordButton.setEnabled(false);
			Toast.makeText(fragment.getActivity(), "记录数据库未打开，请退出重试或删除xy2k_record.db", Toast.LENGTH_LONG).show();
		} else {
			ContentValues contentValues = new ContentValues();
			// With no selected road, the roadname column is left out of the row.
			if (MainActivity.road != null)
				contentValues.put("roadname", MainActivity.road.getName());
			// Values are stored as displayed text, for example an offset like "右 1.5". An empty
			// field is stored as the placeholder "空" rather than an empty string.
			contentValues.put("measured_x", fragment.xEdit.getText().toString().equals("") ? "空" : fragment.xEdit.getText().toString());
			contentValues.put("measured_y", fragment.yEdit.getText().toString().equals("") ? "空" : fragment.yEdit.getText().toString());
			contentValues.put("measured_z", fragment.zEdit.getText().toString().equals("") ? "空" : fragment.zEdit.getText().toString());
			contentValues.put("nearby_k", fragment.nearbyEdit.getText().toString().equals("") ? "空": fragment.nearbyEdit.getText().toString());
			contentValues.put("k", fragment.kEdit.getText().toString().equals("") ? "空" : fragment.kEdit.getText().toString());
			contentValues.put("d", fragment.dEdit.getText().toString().equals("") ? "空" : fragment.dEdit.getText().toString());
			contentValues.put("plate", fragment.plateEdit.getText().toString().equals("") ? "空" : fragment.plateEdit.getText().toString());
			contentValues.put("h", fragment.hEdit.getText().toString().equals("") ? "空" : fragment.hEdit.getText().toString());
			contentValues.put("thinkness", fragment.thicknessEdit.getText().toString().equals("") ? "空" : fragment.thicknessEdit.getText().toString());
			contentValues.put("bottom_h", fragment.bottomHEdit.getText().toString().equals("") ? "空" : fragment.bottomHEdit.getText().toString());
			contentValues.put("up_down_move", fragment.upDownEdit.getText().toString().equals("") ? "空" : fragment.upDownEdit.getText().toString());
			
			fragment.recordDb.insertRecord(contentValues);
			// Disabling the button after inserting keeps one calculated result from being recorded
			// twice.
			fragment.recordButton.setEnabled(false);
            Toast.makeText(fragment.getActivity(), "已记录", Toast.LENGTH_SHORT).show();
		}
	}

}
