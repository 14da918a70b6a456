/*
 * Saves the start point entered on the begin-point screen. It reads the mileage, x and y fields
 * from the owning activity, writes them through a Calculator built on activity.point, marks the
 * project as open in MainActivity and closes the screen.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.adapter.Calculator;

class AddJDBeginSaveListener implements View.OnClickListener {
	final AddJDBeginActivity activity;

	AddJDBeginSaveListener(AddJDBeginActivity add) {
		this.activity = add;
	}

	@Override
	public void onClick(View v) {
		// Blank fields count as zero; a non-numeric x or y shows a message and saves nothing.
		String mileageStr = "0";
		if (!"".equals(activity.mileageEdit.getText().toString().trim())) {
			mileageStr = activity.mileageEdit.getText().toString();
		}
		double x = 0, y = 0;
		try {
		if (!"".equals(activity.xEdit.getText().toString().trim())) {
			x = Double.parseDouble(activity.xEdit.getText().toString());
		}
		if (!"".equals(activity.yEdit.getText().toString().trim())) {
			y = Double.parseDouble(activity.yEdit.getText().toString());
		}
		Calculator calculator = new Calculator(activity.point);
		// With no elements yet the begin point is inserted; otherwise the existing one is updated
		// and calculate(false) runs afterwards.
		if (activity.elements.isEmpty()) {
			calculator.insertBegin(x, y, calculator.parseStation(mileageStr));
			MainActivity.projectOpened = true;
		} else {
			calculator.updateBegin(x, y, calculator.parseStation(mileageStr));
			calculator.calculate(false);
			MainActivity.projectOpened = true;
		}
		} catch (NumberFormatException e) {
			Toast.makeText(activity, "数值格式不正确", Toast.LENGTH_LONG).show();
			return;
		}
		// Reached only when both numbers parsed, so a bad value leaves the screen open.
		activity.finish();
	}
}
