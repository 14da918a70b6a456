/*
 * Handles the calculate button of the tunnel overbreak screen. It reads the coordinate, offset and
 * radius fields of the owning TunnelFragment into that fragment's value fields and validates the
 * point against the current route through checkInput. It then writes the station, side offset,
 * centre elevation and the over- or under-break in centimetres back into the fragment's result
 * fields. It depends on MainActivity.project and MainActivity.road for the route, and on the
 * fragment's views already being bound; onElementReady reaches it through performClick.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.curve.OffsetResult;
import cn.fenralio.surveyor.model.DataChannel;

class CalculateClickListener2 implements View.OnClickListener {

    final TunnelFragment fragment;

	CalculateClickListener2 (TunnelFragment owner)
	{
        this.fragment = owner;
	}

	@Override
	public void onClick(View v) {
		// A route must exist before anything is computed; with an empty project label only a toast
		// is shown and no field changes.
		if (MainActivity.project.getLabel().isEmpty()) {
			Toast.makeText(fragment.getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
		}
		else {
			DataChannel robot = MainActivity.road;

			fragment.calculator = new Calculator(robot);

			// Values are reset first so any blank field counts as 0; e.g. an empty offset field
			// places the profile centre on the alignment itself.
			fragment.valueX = 0;
			fragment.valueY = 0;
            fragment.valueZ = 0;
                
			fragment.valueHeight = 0;
            fragment.valueOffset = 0;

			// Double.parseDouble trims whitespace itself, so the untrimmed text parses the same as
			// the trimmed check suggests. If one field fails, fields parsed before it keep their
			// new values, but nothing is computed.
			try {
			if (!"".equals(fragment.xEdit.getText().toString().trim())) {
				fragment.valueX = Double.parseDouble(fragment.xEdit.getText().toString());
			}
                
			if (!"".equals(fragment.yEdit.getText().toString().trim())) {
				fragment.valueY = Double.parseDouble(fragment.yEdit.getText().toString());
			}

                
			if (!"".equals(fragment.zEdit.getText().toString().trim())) {
				fragment.valueZ = Double.parseDouble(fragment.zEdit.getText().toString());
			}

			if (!"".equals(fragment.radiusEdit.getText().toString().trim())){
				// The radius field feeds valueHeight, which is the design radius subtracted from
				// the distance below.
				fragment.valueHeight = Double.parseDouble(fragment.radiusEdit.getText().toString());
			}

			if (!"".equals(fragment.offsetEdit.getText().toString().trim())){
				fragment.valueOffset = Double.parseDouble(fragment.offsetEdit.getText().toString());
			}
			} catch (NumberFormatException e) {
				Toast.makeText(fragment.getActivity(), "输入格式错误", Toast.LENGTH_SHORT).show();
				return;
			}

            // checkInput clears the result fields and shows a toast when the route has no elements
            // or the point lies outside the defined stations.
            if (fragment.checkInput(fragment.valueX, fragment.valueY)) {
                Calculator cal = new Calculator(MainActivity.road);
                OffsetResult result = cal.locatePoint(fragment.valueX, fragment.valueY);
                fragment.kValueEdit.setText(MainActivity.road.formatValue(cal
                        .formatStation(result.getMileage()), true));

                double offset = result.getOffset();
                // Positive offsets are shown as right of the alignment, negative ones as left with
                // the sign removed, e.g. -2.35 is shown as 左 2.35.
                String value = offset >= 0 ? "右 " + Util.formatDouble(offset, MainActivity.notNumberDigits) : "左 " + Util.formatDouble(-1*offset, MainActivity.notNumberDigits);
                fragment.directionEdit.setText(value);

                double h = cal.getCenterElevation(result.getMileage());
                fragment.heightEdit.setText(Util.formatDouble(h, MainActivity.notNumberDigits));

                // Squared distance in the cross-section from the profile centre, taken at
                // valueOffset across and 1.5 above the centre elevation h, to the measured point.
                double out = Math.pow(offset - fragment.valueOffset, 2) + Math.pow(fragment.valueZ - h - 1.5, 2);

                // Subtracting the radius and scaling by 100 gives centimetres: offset 3,
                // valueOffset 0 and valueZ = h + 5.5 give distance 5; radius 4.9 then yields 10.0
                // cm overbreak, while radius 5.2 yields 20.0 cm underbreak.
                out = (Math.sqrt(out) - fragment.valueHeight) * 100;
                value = out >= 0 ? "超挖  " + Util.formatDouble(out, 1) + "  cm" : "欠挖  " + Util.formatDouble(-1*out, 1) + "  cm";
                fragment.outBreakEdit.setText(value);
                // Replaces the red marking of pasted values on X/Y/Z with the theme colour once a
                // result is shown.
                fragment.updateTextColors();
            }
                
			// Hides the soft keyboard whether or not the calculation succeeded; the null check
			// covers the case where no view holds focus.
			if (fragment.getActivity().getCurrentFocus() != null) {
				InputMethodManager imm
	                = (InputMethodManager) fragment.getActivity().getApplicationContext()
	                .getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken()
	                                        , InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
