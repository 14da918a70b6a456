/*
 * Stores the spinner selection in Add_Edit_PointActivity's category, shifted by one: position 0
 * gives category 1 and position 2 gives category 3.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点类别选择框响应事件
 */
class PointCategoryListener implements AdapterView.OnItemSelectedListener {

	Add_Edit_PointActivity activity ;
	
	PointCategoryListener(Add_Edit_PointActivity activity){
		this.activity = activity ;
	}
	// 选中某个点类型
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// 按位置设置点类型值
		activity.category = position + 1;
	}

	/**
	 * When nothing is selected, category keeps its last value.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
