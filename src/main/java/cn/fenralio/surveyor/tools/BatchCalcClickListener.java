/*
 * Handles the calculate and reset buttons of the BatchCalFragment batch screen. Calculate first
 * checks that the project holds at least one entry in getLabel() and that the left and right
 * offsets are filled where required. It then parses the start stake, end stake and increment into
 * the fragment's fields and passes them to checkRange before startLeftImport starts the run. Reset
 * clears the eight text inputs and returns focus to etK1. In both cases the soft keyboard is
 * hidden afterwards, except after a validation toast that returns early.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;

import com.roadsurveyor.devhn.R;

class BatchCalcClickListener implements View.OnClickListener {	
	final BatchCalFragment fragment;

	public void onClick(View view) {
		switch (view.getId()){
			case R.id.batch_cal_btn_cal:
				if(MainActivity.project.getLabel().isEmpty()){
					Toast.makeText(fragment.getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show(); 
					return;
				}
				// When the last spinner option is selected, an explicit offset must be typed; any
				// other option accepts an empty offset field.
				if((fragment.leftSpinner.getSelectedItemPosition()== fragment.leftOptions.length-1)&&("".equals(fragment.etDLeft.getText().toString().trim()))){
					Toast.makeText(fragment.getActivity(), "左边桩必须输入偏距", Toast.LENGTH_LONG).show(); 
					return;
				}
				if((fragment.rightSpinner.getSelectedItemPosition()== fragment.rightOptions.length-1)&&("".equals(fragment.etDRight.getText().toString().trim()))){
					Toast.makeText(fragment.getActivity(), "右边桩必须输入偏距", Toast.LENGTH_LONG).show(); 
					return;
				}
				// A new Calculator is built from MainActivity.road on each run, and the three
				// values are reset to 0 so that a blank field means 0 rather than the previous
				// run's value. For example, a blank increment reaches checkRange as 0.
				fragment.projectHelper  = new Calculator(MainActivity.road);
				fragment.startMileage = 0;
				fragment.endMileage = 0;
				fragment.increment = 0;
				// Both parseStation and parseDouble report bad text as NumberFormatException,
				// which aborts the run before checkRange is called.
				try {
				if(!"".equals(fragment.etK1.getText().toString().trim()))
					fragment.startMileage = fragment.projectHelper.parseStation(fragment.etK1.getText().toString());
				if(!"".equals(fragment.etK2.getText().toString().trim()))
					fragment.endMileage = fragment.projectHelper.parseStation(fragment.etK2.getText().toString());
				if(!"".equals(fragment.etIncrement.getText().toString().trim()))
					fragment.increment = Double.parseDouble(fragment.etIncrement.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(fragment.getActivity(), "数值格式不正确", Toast.LENGTH_LONG).show();
					return;
				}
				// A false result stops the run but still falls through to the keyboard hiding
				// below.
				if(!fragment.checkRange(fragment.startMileage,fragment.endMileage,fragment.increment))
					break;

				fragment.startLeftImport();	
				break;
			case R.id.batch_cal_btn_reset:
				fragment.etK1.setText("");
				fragment.etK2.setText("");
				fragment.etIncrement.setText("");
				fragment.etThickness.setText("");
				fragment.etDLeft.setText("");
				fragment.etDRight.setText("");
				fragment.etJiajiaoLeft.setText("");
				fragment.etJiajiaoRight.setText("");
				// 清空输入，输入焦点回到起始里程
				fragment.etK1.setFocusable(true);
				fragment.etK1.requestFocus();
				fragment.postRefresh(fragment.etK1.isFocused());
				break;
				
			default:
				break;
			}
		if (fragment.getActivity().getCurrentFocus() != null) {
			((InputMethodManager) fragment.getActivity().getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	BatchCalcClickListener(BatchCalFragment batchCalFragment) {
		fragment = batchCalFragment;
	}
}
