/*
 * Saves one side-slope measurement from the survey screen as a row in the record database. It
 * copies the screen's input fields and result labels into ContentValues, storing "空" for any empty
 * text, and passes them to recordDb.insertRecord. After a save, or when no database is open, the
 * record button is disabled.
 */
package cn.fenralio.surveyor.tools;

import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;

class SideRecordListener implements View.OnClickListener{
    final SideSurveyFragment fragment;
    
    SideRecordListener(SideSurveyFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
		// Without a database the button is disabled as well, so the save cannot be tried again
		// from this screen.
		if(fragment.recordDb == null){
			fragment.recordButton.setEnabled(false);
			Toast.makeText(fragment.getActivity(), "记录数据库未打开，请退出重试或删除side_record.db", Toast.LENGTH_LONG).show();
		}else{
			ContentValues values = new ContentValues();
			// The roadname column is left out of the values entirely when no road is loaded.
			if(MainActivity.road != null)
				values.put("roadname",MainActivity.road.getName());
			values.put("sidename","".equals(fragment.sideNameLabel.getText().toString())?"空":fragment.sideNameLabel.getText().toString());
			values.put("sidetype","".equals(fragment.typeLabel.getText().toString())?"空":fragment.typeLabel.getText().toString());
			// Mode 0, 1 and 2 map to different reference labels; any other mode leaves the
			// reference column out.
			if(fragment.mode == 0)	
				values.put("reference", "坡面");
			else if (fragment.mode == 2) 
				values.put("reference","坡脚");
			else if (fragment.mode == 1) 
				values.put("reference","坡顶");
			// Only exactly empty text becomes "空"; whitespace-only text is stored as it is.
			values.put("measured_x", "".equals(fragment.xField.getText().toString())?"空":fragment.xField.getText().toString());
			values.put("measured_y", "".equals(fragment.yField.getText().toString())?"空":fragment.yField.getText().toString());
			values.put("measured_z", "".equals(fragment.zField.getText().toString())?"空":fragment.zField.getText().toString());
			values.put("nearby_k", "".equals(fragment.nearbyField.getText().toString())?"空":fragment.nearbyField.getText().toString());
			values.put("k", "".equals(fragment.mileageLabel.getText().toString())?"空":fragment.mileageLabel.getText().toString());
			values.put("d", "".equals(fragment.offsetLabel.getText().toString())?"空":fragment.offsetLabel.getText().toString());
			values.put("h", "".equals(fragment.centerLabel.getText().toString())?"空":fragment.centerLabel.getText().toString());
			values.put("left_right_move", "".equals(fragment.horizontalMoveLabel.getText().toString())?"空":fragment.horizontalMoveLabel.getText().toString());
			values.put("up_down_move", "".equals(fragment.verticalMoveLabel.getText().toString())?"空":fragment.verticalMoveLabel.getText().toString());
			fragment.recordDb.insertRecord(values);
			// Disabling right after the insert stops a second tap from saving the same values
			// again.
			fragment.recordButton.setEnabled(false);
			Toast.makeText(fragment.getActivity(), "已记录", Toast.LENGTH_SHORT).show();
		}
	}

}
