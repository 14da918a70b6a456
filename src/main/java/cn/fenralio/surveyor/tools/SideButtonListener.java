/*
 * Shared click handler for the side survey screen's calculate and survey buttons. A click without
 * a project line only shows a toast. Otherwise it builds a fresh Calculator from the current road
 * and reads the coordinate and station fields into the owner, stopping on bad input or an
 * out-of-range station. Then calculate checks the point and redraws the side view, while survey
 * hands off to the main activity's measurement. Both branches end by restoring text colours and
 * hiding the keyboard.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;

import com.roadsurveyor.devhn.R;

class SideButtonListener implements View.OnClickListener {
	final SideSurveyFragment owner;

	SideButtonListener(SideSurveyFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View v) {
	    if (MainActivity.project.getLabel().isEmpty()) {
            Toast.makeText(owner.getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
        } else {
            // Values are reset before parsing, so a blank field gives 0.0 instead of a value from
            // an earlier click.
            owner.calculator = new Calculator(MainActivity.road);
            owner.pointX = 0.0;
            owner.pointY = 0.0;
            owner.pointZ = 0.0;
            owner.nearbyValue = 0.0;
            // A blank field leaves its saved text unchanged. Non-numeric text makes the parse
            // throw NumberFormatException, caught below: a toast is shown and the click ends.
            try {
            if (!"".equals(owner.xField.getText().toString().trim())) {
                owner.savedX = owner.xField.getText().toString();
                owner.pointX = Double.parseDouble(owner.savedX);
            }
            if (!"".equals(owner.yField.getText().toString().trim())) {
                owner.savedY = owner.yField.getText().toString();
                owner.pointY = Double.parseDouble(owner.savedY);
            }
            if (!"".equals(owner.zField.getText().toString().trim())) {
                owner.savedZ = owner.zField.getText().toString();
                owner.pointZ = Double.parseDouble(owner.savedZ);
            }
            if (!"".equals(owner.nearbyField.getText().toString().trim())) {
                owner.savedNearby = owner.nearbyField.getText().toString();
                // The station text is parsed by the new Calculator, not by Double.parseDouble.
                // When isOutOfRange is true the click ends with no calculation and no colour or
                // keyboard change.
                owner.nearbyValue = owner.calculator.parseStation(owner.savedNearby);
                if (owner.isOutOfRange(owner.nearbyValue)) {
                    return;
                }
            }
            } catch (NumberFormatException e) {
                Toast.makeText(owner.getActivity(), "数值格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }

            switch (v.getId()) {
            case R.id.side_btn_cal:
                int result;
                // The station field is read even while the side switch hides it, because hiding
                // keeps its text. A hidden but filled field still selects the three-argument
                // checkPoint.
                if (!"".equals(owner.nearbyField.getText().toString().trim())) {
                    result = owner.checkPoint(owner.pointX, owner.pointY, owner.nearbyValue);
                } else {
                    result = owner.checkPoint(owner.pointX, owner.pointY);
                }
                // Only a result of 0 redraws the side view; any other code leaves the view as it
                // was.
                if (result == 0) {
                    owner.refreshSideView();
                }
                break;
            case R.id.side_btn_survey:
                if (owner.getActivity() instanceof MainActivity) {
                    ((MainActivity) owner.getActivity()).startMeasurement();
                }
                break;
            }

            owner.applyTextColors();
            if (owner.getActivity().getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) owner
                        .getActivity().getApplicationContext()
                        .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(owner.getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
