/*
 * Saves one vertical-curve element from Add_Edit_VerActivity through its formatter. The click
 * handler reads mileage, height and radius. It then adds the first element, edits the element at
 * pointIndex, or appends after the last element. Finally it marks the project opened, calls
 * calculate(false) and closes the activity. A rejected input shows a toast and returns before that
 * step.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;

/**
 * 保存更改
 */
class VerSaveListener implements View.OnClickListener {

	Add_Edit_VerActivity activity;

	VerSaveListener(Add_Edit_VerActivity activity) {
		this.activity = activity;
	}

	/**
	 * A blank mileage becomes "0", and a blank height or radius becomes 0. A non-numeric height or
	 * radius shows an error and nothing is saved.
	 */
	public void onClick(View v) {
		activity.kText = "0";
		activity.hValue = 0;
		activity.rValue = 0;
		if (!"".equals(activity.kEdit.getText().toString().trim())) {
			// The mileage keeps its untrimmed text and is turned into a station by parseStation at
			// each use below.
			activity.kText = activity.kEdit.getText().toString();
		}
		try {
			if (!"".equals(activity.hEdit.getText().toString().trim())) {
				activity.hValue = Double.parseDouble(activity.hEdit.getText()
						.toString());
			}
			if (!"".equals(activity.rEdit.getText().toString().trim())) {
				activity.rValue = Double.parseDouble(activity.rEdit.getText()
						.toString());
			}

		// The radius must be 0 for the first element, both when the list is empty and when index 0
		// is edited.
		if (activity.elements.isEmpty()) {
			// 第一个元素为变坡点
			if (activity.rValue != 0) {
				Toast.makeText(activity,
						"\u7b2c\u4e00\u4e2a\u5143\u7d20\u5fc5\u987b\u662f\u70b9\uff0c\u8bf7\u5c06\u534a\u5f84\u8f930",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				activity.formatter.addElement(
						activity.formatter.parseStation(activity.kText),
						activity.hValue, activity.rValue);
			}
		} else {
			// 非第一个元素
			if (activity.pointIndex < activity.elements.size()) {
				// 修改已有元素
				if (activity.pointIndex == 0 && activity.rValue != 0) {
					Toast.makeText(activity,
							"\u7b2c\u4e00\u4e2a\u5143\u7d20\u5fc5\u987b\u662f\u70b9\uff0c\u534a\u5f84\u5fc5\u987b\u4e3a0",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					activity.formatter.setElement(
							activity.pointIndex,
							activity.formatter.parseStation(activity.kText), activity.hValue,
							activity.rValue);
				}
			} else {
				// 在列表末尾添加点
				int size = activity.elements.size();
				// A new element may not start before the last element's station, but an equal
				// station passes. Example: with the last element at 1200, a mileage of 1150 is
				// rejected and 1200 or 1250 is accepted.
				double mileage = ((VerticalCurveElement) activity.elements
						.get(size - 1)).getPoint().getStation();
				if (activity.formatter.parseStation(activity.kText) < mileage) {
					Toast.makeText(activity,
							"\u91cc\u7a0b\u9519\u8bef\uff0c\u91cc\u7a0b\u4e0d\u80fd\u4e0e\u4e0a\u4e00\u4e2a\u8981\u7d20\u6709\u4ea4\u96c6",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					activity.formatter.addElement(
							activity.formatter.parseStation(activity.kText),
							activity.hValue, activity.rValue);
				}
			}
		}
		} catch (NumberFormatException e) {
			Toast.makeText(activity, "\u91cc\u7a0b\u3001\u9ad8\u7a0b\u548c\u534a\u5f84\u5fc5\u987b\u4e3a\u6570\u5b57",
					Toast.LENGTH_LONG).show();
			return;
		}
		// This is reached only after an element was added or edited.
		MainActivity.projectOpened = true;
		activity.formatter.calculate(false);
		activity.finish();
	}
}
