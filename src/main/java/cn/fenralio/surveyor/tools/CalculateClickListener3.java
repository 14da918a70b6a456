/*
 * Runs the stake calculation for a calculate click. It reads survey x, y, z, layer thickness and
 * an optional nearby station from the fragment, then asks the fragment for a stake result with or
 * without the nearby station. It writes station, offset side, section, elevations and cut/fill
 * into the result fields, copying each shown value into a static "last" field of
 * StakeCalcFragment. The integer code from the fragment picks what is shown: 0 fills everything, 1
 * fills station, offset and section only, 3 calls clearInputs, and other codes write nothing.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.DataChannel;

class CalculateClickListener3 implements View.OnClickListener {

	final StakeCalcFragment fragment;
	
	CalculateClickListener3(StakeCalcFragment stakeCalcFragment) {
		fragment = stakeCalcFragment;
	}
	
    @Override
    public void onClick(View v) {
        fragment.clearInputs();
        if (MainActivity.project.getLabel().isEmpty()) {
    		Toast.makeText(fragment.getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
        } else {
            DataChannel road = MainActivity.road;
            // A new Calculator is built from MainActivity.road on every click, so results follow
            // the road selected at that moment.
            fragment.calculator = new Calculator(road);
            // Reset so that blank fields count as zero. Non-blank fields must parse, or a toast
            // is shown and the click ends.
            fragment.surveyX = 0;
        	fragment.surveyY = 0;
        	fragment.surveyZ = 0;
        	fragment.thickness = 0;
        	fragment.nearbyStation =0;
            try {
            // Double.parseDouble ignores surrounding whitespace itself, so parsing the untrimmed
            // text is consistent with the trimmed blank check. Each "last" static is updated only
            // after its value parses.
            if ( ! "".equals(fragment.xEdit.getText().toString().trim() ) ) { 
            	fragment.surveyX = Double.parseDouble(fragment.xEdit.getText().toString());
            	StakeCalcFragment.lastX = fragment.xEdit.getText().toString();
            }
            if ( ! "".equals(fragment.yEdit.getText().toString().trim() ) ) { 
            	fragment.surveyY = Double.parseDouble(fragment.yEdit.getText().toString());
            	StakeCalcFragment.lastY = fragment.yEdit.getText().toString();
            }
            if ( ! "".equals(fragment.zEdit.getText().toString().trim() ) ) { 
            	fragment.surveyZ = Double.parseDouble(fragment.zEdit.getText().toString());
            	StakeCalcFragment.lastZ = fragment.zEdit.getText().toString();
            }
            if ( ! "".equals(fragment.thicknessEdit.getText().toString().trim()) ) {
            	fragment.thickness = Double.parseDouble(fragment.thicknessEdit.getText().toString());
            	StakeCalcFragment.lastThicknessText = fragment.thicknessEdit.getText().toString();
            }
            if ( ! "".equals(fragment.nearbyEdit.getText().toString().trim() ) ) {
                StakeCalcFragment.lastNearbyText = fragment.nearbyEdit.getText().toString();
                // The nearby station goes through calculator.parseStation rather than parseDouble.
                // If isNearbyOutOfRange reports true, the click ends here with no result, no color
                // update and the keyboard left open.
                fragment.nearbyStation = fragment.calculator.parseStation(StakeCalcFragment.lastNearbyText);
                if (fragment.isNearbyOutOfRange(fragment.nearbyStation) ) return;
            }
            } catch (NumberFormatException e) {
                Toast.makeText(fragment.getActivity(), "数值格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            int rs;
            // A non-blank nearby field selects the variant that searches near that station.
            if ( ! "".equals( fragment.nearbyEdit.getText().toString().trim() ) ) 
               	rs = (fragment.calculateStakeWithNearby(fragment.surveyX, fragment.surveyY, fragment.nearbyStation));
            else
            	rs = (fragment.calculateStake(fragment.surveyX, fragment.surveyY));

            // Codes 0 and 1 both have a usable mileage and offset, so both fill station, side and
            // section and enable recording.
            if (rs == 0 || rs == 1) {
                String result = fragment.calculator.formatStation(fragment.stakeResult.getMileage());
                fragment.kEdit.setText(MainActivity.road.formatValue(result, true));
                StakeCalcFragment.lastKText = fragment.kEdit.getText().toString();
                double tmp = fragment.stakeResult.getOffset();
                // The offset sign picks the side. Zero or positive is shown with 右; negative is
                // shown with 左 and its magnitude. Example: -3.5 becomes "左 3.5" after formatting
                // to MainActivity.notNumberDigits.
                if (tmp >= 0)
                	StakeCalcFragment.lastDText = "右 "+ Util.formatDouble(tmp, MainActivity.notNumberDigits);
                else
                	StakeCalcFragment.lastDText = "左 "+ Util.formatDouble(tmp * -1, MainActivity.notNumberDigits);
                fragment.dEdit.setText(StakeCalcFragment.lastDText);
                // Only the first element of the returned section info, the plate, is shown.
                String[] plateAndSide = fragment.calculator.getSectionInfo(fragment.stakeResult.getMileage(), fragment.stakeResult.getOffset());
                fragment.plateEdit.setText(plateAndSide[0]);
                StakeCalcFragment.lastPlateText = plateAndSide[0];
                fragment.recordButton.setEnabled(true);
            }
            // Only code 0 also gives elevations. The center elevation is taken at the mileage. The
            // design elevation t is taken at mileage and offset, and the bottom is t minus
            // thickness.
            if (rs == 0) {
            	fragment.hEdit.setText(Util.formatDouble(
            			fragment.calculator.getCenterElevation(fragment.stakeResult.getMileage()), MainActivity.notNumberDigits));
            	StakeCalcFragment.lastHText= fragment.hEdit.getText().toString();
                double t = fragment.calculator.getElevation(fragment.stakeResult.getMileage(), fragment.stakeResult.getOffset());
                fragment.bottomHEdit.setText(Util.formatDouble(t - fragment.thickness, MainActivity.notNumberDigits));
                StakeCalcFragment.lastBottomHText = fragment.bottomHEdit.getText().toString();
                if ( ! "".equals(fragment.zEdit.getText().toString().trim()) ) {
                	// The difference is surveyZ minus the bottom (t - thickness). A positive
                	// difference is shown as 下挖 with that amount; zero or negative is shown as 上填
                	// with bottom minus surveyZ. Example: t=10.0, thickness=0.3, surveyZ=10.2
                	// gives 10.2-10.0+0.3=0.5, shown as "下挖 0.5 m". With a blank z field, this
                	// field is left unchanged.
                	String tmp = fragment.surveyZ - t + fragment.thickness > 0 ? "下挖 " + Util.formatDouble(
                			fragment.surveyZ - t + fragment.thickness, MainActivity.notNumberDigits) + " m":
                				"上填 " + Util.formatDouble(t - fragment.thickness - fragment.surveyZ, MainActivity.notNumberDigits) + " m";
                	fragment.upDownEdit.setText(tmp);
                	StakeCalcFragment.lastUpDownText = fragment.upDownEdit.getText().toString();
                }
                fragment.recordButton.setEnabled(true);
            }
            if (rs == 3) {
            	fragment.clearInputs();
            }
            // Reached for every result code; only the early returns above skip the color refresh
            // and the keyboard hiding.
            fragment.updateTextColors();
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getApplicationContext().getSystemService(
            		Context.INPUT_METHOD_SERVICE);	
            imm.hideSoftInputFromWindow(v.getWindowToken(), 
            		InputMethodManager.HIDE_NOT_ALWAYS);	// 点“计算”时隐藏输入法
        }
    }
}
