/*
 * Opens the record screen that matches the tapped button on the records home page: setting-out,
 * XY2K, level or side records, each through an explicit Intent started from RecordsActivity.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.view.View;

import com.roadsurveyor.devhn.R;

/**
 * 记录主页导航按钮点击监听器
 */
class RecordsNavigationClickListener implements View.OnClickListener {

	RecordsNavigationClickListener(RecordsActivity recordsActivity) {
		this.activity = recordsActivity;
	}

	final RecordsActivity activity;
	/**
	 * 进入各个页面进行查看
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Buttons with any other id fall through without starting anything.
		switch (v.getId()) {
		case R.id.records_btn_settingout:
			intent = new Intent(activity, SettingOutRecordActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.records_btn_xy2k:
			intent = new Intent(activity, XY2KRecordActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.records_btn_level:
			intent = new Intent(activity, LevelRecordActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.records_btn_side:
			intent = new Intent(activity, SideRecordActivity.class);
			activity.startActivity(intent);
			break;
		}
	}
}
