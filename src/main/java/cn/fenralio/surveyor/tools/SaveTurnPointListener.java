/*
 * Records a level turning point. The named point is inserted into the fragment's point database
 * with the given elevation and then becomes the new backsight, and the reading fields are cleared
 * for the next setup. Each widget change is mirrored into the matching static last* field of
 * LevelFragment.
 */
package cn.fenralio.surveyor.tools;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;

class SaveTurnPointListener implements DialogInterface.OnClickListener {
	final LevelFragment fragment;

	public void onClick(DialogInterface dialoginterface, int i) {
		// With no database open, the record button is also disabled before the toast is shown.
		if (fragment.pointDatabase == null) {
			fragment.recordButton.setEnabled(false);
			Toast.makeText(fragment.getActivity(), "点数据库未打开，请退出重试或删除point_record.db", Toast.LENGTH_LONG).show();
			return;
		} else if (!"".equals(nameEdit.getText().toString().trim())) {
			String s = nameEdit.getText().toString().trim();
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("name", s);
			// The row stores only the name, the elevation as z, category 3 and a fixed remark; no
			// x or y value is written.
			contentvalues.put("z", Double.valueOf(elevation));
			contentvalues.put("category", Integer.valueOf(3));
			contentvalues.put("remarks", "水准转点");
			fragment.pointDatabase.insertRow(contentvalues);
			fragment.backHEdit.setText(Util.formatDouble(elevation, MainActivity.notNumberDigits));
			// lastBackH copies the text produced by Util.formatDouble, not the raw double.
			LevelFragment.lastBackH = fragment.backHEdit.getText().toString(); 
			fragment.backNameEdit.setText(s);
			LevelFragment.lastBackName = s;
			fragment.backReadingEdit.setText("");
			LevelFragment.lastBackReading = "";
			fragment.foreReadingEdit.setText("");
			LevelFragment.lastForeReading = "";
			fragment.sightHEdit.setText("");
			LevelFragment.lastSightH = "";
			fragment.designForeEdit.setText("");
			LevelFragment.lastDesignForeReading = "";
			fragment.measuredHEdit.setText("");
			LevelFragment.lastMeasuredH = "";
			fragment.upDownEdit.setText("");
			LevelFragment.lastUpDown = "";
			// Recording is disabled, and focus moves to the now empty backsight reading field.
			fragment.recordButton.setEnabled(false);
			Toast.makeText(fragment.getActivity(), "转点已设置为后视点", Toast.LENGTH_LONG).show();
			fragment.backReadingEdit.setFocusable(true); 
			fragment.backReadingEdit.requestFocus();
		} else {
			Toast.makeText(fragment.getActivity(), "转点名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	private final EditText nameEdit;
	private final double elevation;
	SaveTurnPointListener(LevelFragment levelFragment, EditText edittext, double d) {
		fragment = levelFragment;
		nameEdit = edittext;
		elevation = d;
	}
}
