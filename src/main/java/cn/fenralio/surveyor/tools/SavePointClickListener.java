/*
 * Saves one edited width-change segment when the edit dialog's OK button is pressed. It reads the
 * four dialog fields and the type spinner. It then checks that the segment's start is before its
 * end and not before the previous segment's end. If both checks pass, it replaces the segment at
 * index in the plate's list, rebuilds the fragment's list and sets MainActivity.projectOpened.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.ChangePoint;

class SavePointClickListener implements DialogInterface.OnClickListener {

    final ChangePointFragment fragment;
    private final EditText startMileageText;
    private final EditText startWidenText;
    private final EditText endMileageText;
    private final EditText endWidenText;
    private final Spinner typeSpinner;
    /**
     * Position of the segment being replaced; it equals the tapped row position.
     */
    private final int index;
    
    SavePointClickListener(ChangePointFragment f, EditText smText, EditText swText, 
    		EditText emText, EditText ewText, Spinner type, int i) {
        fragment = f;
        startMileageText = smText;
        startWidenText = swText;
        endMileageText = emText;
        endWidenText = ewText;
        typeSpinner = type;
        index = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {	// 点确定按钮后把新的变宽点保存起来
        // All four fields must be non-empty. Text in them that is not a number shows a
        // message and saves nothing.
        if( ! "".equals(startMileageText.getText().toString()) && 
        	! "".equals(startWidenText.getText().toString()) &&
        	! "".equals(endMileageText.getText().toString()) && 
        	! "".equals(endWidenText.getText().toString()) ) {
        	// Text made only of spaces counts as non-empty in the check above and is then left to
        	// the parsers.
        	String startMileage = startMileageText.getText().toString();
        	String endMileage = endMileageText.getText().toString();
        	try {
        	double startWiden = Double.parseDouble(startWidenText.getText().toString());
        	double endWiden = Double.parseDouble(endWidenText.getText().toString());
        	
        	int type;
        	// Spinner positions 0, 1 and 2 become type codes 1, 3 and 4. Any other position,
        	// including no selection, falls to 4.
        	if (typeSpinner.getSelectedItemPosition() == 0) {
        		type = 1;
        	} else if (typeSpinner.getSelectedItemPosition() == 1) {
        		type = 3;
        	} else {
        		type = 4;
        	}
        	
        	// Start must be strictly less than end. Equal stations, for example 100 and 100, are
        	// rejected as well.
        	if (fragment.calculator.parseStation(String.valueOf(startMileage)) >= 
        			fragment.calculator.parseStation(String.valueOf(endMileage)) ) {
	        	Toast.makeText(fragment.getActivity(), "结束里程不能小于开始里程", Toast.LENGTH_LONG).show();
        	} else if (index < fragment.changePoints.size() && index > 0 && 
        			fragment.calculator.parseStation(startMileage) < 
        			fragment.changePoints.get(index - 1).getEnd()) {
        		Toast.makeText(fragment.getActivity(), "此段开始里程不能小于上一段的结束里程", Toast.LENGTH_LONG).show();
	        } else {
	        	fragment.plate.getEasingSegments().set(index, new ChangePoint(
	        			fragment.calculator.parseStation(String.valueOf(startMileage)),
	        			fragment.calculator.parseStation(String.valueOf(endMileage)),
	        			startWiden, endWiden, type));
	        	fragment.setupList(null);
	        	MainActivity.projectOpened = true;
	        }
        	} catch (NumberFormatException e) {
        		Toast.makeText(fragment.getActivity(), "数值格式不正确", Toast.LENGTH_LONG).show();
        		return;
        	}
        } else {
        	Toast.makeText(fragment.getActivity(), "里程、宽度不能为空，请重新创建", Toast.LENGTH_LONG).show();
        }
    }
}
