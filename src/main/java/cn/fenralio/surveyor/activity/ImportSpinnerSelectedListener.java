/*
 * Keeps the import configuration in step with the import dialog's spinners by dispatching on the
 * id of the spinner that changed. The point-type spinner applies preset selections to seven other
 * spinners and locks or unlocks them. The separator spinner sets activity.separator, and each
 * element spinner writes its chosen item into the matching slot of activity.columnMapping.
 */
package cn.fenralio.surveyor.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.roadsurveyor.devhn.R;

/**
 * 导入配置对话框下拉列表项选择监听器
 */
class ImportSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
	/**
	 * The seven spinners whose selection and enabled state the point-type presets control.
	 */
	private final Spinner typeSpinner;
	private final Spinner secondSpinner;
	private final Spinner thirdSpinner;
	private final Spinner fourthSpinner;
	private final Spinner fifthSpinner;
	private final Spinner sixthSpinner;
	private final Spinner seventhSpinner;
	final PointsActivity activity;

	ImportSpinnerSelectedListener(PointsActivity activity, Spinner typeSpinner,
			Spinner secondSpinner, Spinner thirdSpinner, Spinner fourthSpinner,
			Spinner fifthSpinner, Spinner sixthSpinner, Spinner seventhSpinner) {
		this.activity = activity;
		this.typeSpinner = typeSpinner;
		this.secondSpinner = secondSpinner;
		this.thirdSpinner = thirdSpinner;
		this.fourthSpinner = fourthSpinner;
		this.fifthSpinner = fifthSpinner;
		this.sixthSpinner = sixthSpinner;
		this.seventhSpinner = seventhSpinner;
	}

	/**
	 * 根据选中项设置导入格式、列分隔符和各列对应的属性
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spinner_import_point_type:
			// Positions 0 to 2 are fixed layouts: each sets a preset index on every spinner and
			// disables all seven so the layout cannot be edited.
			switch (position) {
			case 0:
				typeSpinner.setSelection(0);
				secondSpinner.setSelection(0);
				thirdSpinner.setSelection(1);
				fourthSpinner.setSelection(3);
				fifthSpinner.setSelection(2);
				sixthSpinner.setSelection(4);
				seventhSpinner.setSelection(6);
				typeSpinner.setEnabled(false);
				secondSpinner.setEnabled(false);
				thirdSpinner.setEnabled(false);
				fourthSpinner.setEnabled(false);
				fifthSpinner.setEnabled(false);
				sixthSpinner.setEnabled(false);
				seventhSpinner.setEnabled(false);
				break;
			case 1:
				typeSpinner.setSelection(0);
				secondSpinner.setSelection(0);
				thirdSpinner.setSelection(3);
				fourthSpinner.setSelection(2);
				fifthSpinner.setSelection(4);
				sixthSpinner.setSelection(6);
				seventhSpinner.setSelection(6);
				typeSpinner.setEnabled(false);
				secondSpinner.setEnabled(false);
				thirdSpinner.setEnabled(false);
				fourthSpinner.setEnabled(false);
				fifthSpinner.setEnabled(false);
				sixthSpinner.setEnabled(false);
				seventhSpinner.setEnabled(false);
				break;
			case 2:
				typeSpinner.setSelection(0);
				secondSpinner.setSelection(0);
				thirdSpinner.setSelection(2);
				fourthSpinner.setSelection(3);
				fifthSpinner.setSelection(5);
				sixthSpinner.setSelection(6);
				seventhSpinner.setSelection(6);
				typeSpinner.setEnabled(false);
				secondSpinner.setEnabled(false);
				thirdSpinner.setEnabled(false);
				fourthSpinner.setEnabled(false);
				fifthSpinner.setEnabled(false);
				sixthSpinner.setEnabled(false);
				seventhSpinner.setEnabled(false);
				break;
			case 3:
				// Position 3 is the custom layout; it resets six spinners to index 6, leaves
				// typeSpinner's selection as it was and enables all seven for editing.
				secondSpinner.setSelection(6);
				thirdSpinner.setSelection(6);
				fourthSpinner.setSelection(6);
				fifthSpinner.setSelection(6);
				sixthSpinner.setSelection(6);
				seventhSpinner.setSelection(6);
				typeSpinner.setEnabled(true);
				secondSpinner.setEnabled(true);
				thirdSpinner.setEnabled(true);
				fourthSpinner.setEnabled(true);
				fifthSpinner.setEnabled(true);
				sixthSpinner.setEnabled(true);
				seventhSpinner.setEnabled(true);
				break;
			}
			break;
		case R.id.spinner_import_point_separator:
			// Positions outside 0 to 2 leave the previous separator in place.
			switch (position) {
			case 0:
				activity.separator = ",";
				break;
			case 1:
				activity.separator = ";";
				break;
			case 2:
				// Unlike the two single characters above, this value is a regular expression: a
				// run of one or more spaces, tabs or ideographic spaces (U+3000).
				activity.separator = "[ \t\u3000]+";
				break;
			}
			break;
		case R.id.spinner_import_point_element1:
			// Element spinner k writes slot k-1 of columnMapping from the selected position in
			// elementItems; the presets above reach columnMapping only through these cases.
			activity.columnMapping[0] = activity.elementItems[position];
			break;
		case R.id.spinner_import_point_element2:
			activity.columnMapping[1] = activity.elementItems[position];
			break;
		case R.id.spinner_import_point_element3:
			activity.columnMapping[2] = activity.elementItems[position];
			break;
		case R.id.spinner_import_point_element4:
			activity.columnMapping[3] = activity.elementItems[position];
			break;
		case R.id.spinner_import_point_element5:
			activity.columnMapping[4] = activity.elementItems[position];
			break;
		case R.id.spinner_import_point_element6:
			activity.columnMapping[5] = activity.elementItems[position];
			break;

		}
		// Logged after every selection, whichever spinner fired.
		Log.i("Surveyor", "分隔符：" + activity.separator);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
