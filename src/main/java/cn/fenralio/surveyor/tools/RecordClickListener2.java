/*
 * Saves one setting-out record: the road, the input fields and every value the child design and
 * survey pages export are gathered into one ContentValues row and inserted into the fragment's
 * record database.
 */
package cn.fenralio.surveyor.tools;

import android.content.ContentValues;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;

import java.util.List;

//记录按钮动作
class RecordClickListener2 implements View.OnClickListener {
	final SettingOutFragment fragment;

	RecordClickListener2(final SettingOutFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		// Without a database the button is disabled so it cannot be pressed again.
		if (fragment.recordDatabase == null) {
			fragment.recordButton.setEnabled(false);
			Toast.makeText(fragment.getActivity(),
					"记录数据库未打开，请退出重试或删除settingout_record.db",
					Toast.LENGTH_SHORT).show();
		} else {
			ContentValues row = new ContentValues();
			// 基本信息
			if (MainActivity.road != null) {// 线路
				row.put("roadname", MainActivity.road.getName());
				// Only exactly empty text becomes "空"; whitespace is stored as typed. The station
				// is stored through road.formatValue, and both road columns are left out when
				// there is no road.
				row.put("k", "".equals(fragment.kInput.getText().toString()) ? "空"
						: MainActivity.road.formatValue(fragment.kInput
								.getText().toString(), true)); // 当前桩号
			}
			row.put("d", "".equals(fragment.dInput.getText().toString()) ? "空"
					: fragment.dInput.getText().toString());// 偏距
			row.put("increment",
					"".equals(fragment.incrementInput.getText().toString()) ? "空"
							: fragment.incrementInput.getText().toString());// 增量
			row.put("thinkness",
					"".equals(fragment.thicknessInput.getText().toString()) ? "空"
							: fragment.thicknessInput.getText().toString());// 厚度
			row.put("jiajiao",
					"".equals(fragment.jiajiaoInput.getText().toString()) ? "空"
							: fragment.jiajiaoInput.getText().toString());// 加角
			// 填写表
			List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
			if (fragments != null) {
				// Inside this loop the name fragment means each child page, shadowing the field. A
				// key present in both exports keeps the value of the later child.
				for (Fragment fragment : fragments) {
					if (fragment instanceof SettingOutDesignFragment) {
						row.putAll(((SettingOutDesignFragment) fragment)
								.toContentValues());
					}
					if (fragment instanceof SurveyPointFragment) {
						row.putAll(((SurveyPointFragment) fragment)
								.toContentValues());
					}
				}
			}
			fragment.recordDatabase.insertRecord(row);
			// Disabled after saving; the setting-out buttons and the previous-point long press
			// enable it again.
			fragment.recordButton.setEnabled(false);
			Toast.makeText(fragment.getActivity(), "已记录", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
