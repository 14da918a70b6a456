/*
 * Handles the paste and clear buttons of the side-slope survey screen, telling them apart by view
 * id. Paste takes text from the fragment's clipboard and, when it has exactly four comma-separated
 * fields, writes the first three as formatted numbers into the x, y and z fields in red. Clear
 * empties those fields, restores their colours and moves focus back to x.
 */
package cn.fenralio.surveyor.tools;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;

import com.roadsurveyor.devhn.R;

class SidePasteClearListener implements View.OnClickListener{
    final SideSurveyFragment fragment;    

    SidePasteClearListener(SideSurveyFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.side_btn_paste:
                if(fragment.readClipboard() != null){
                    String[] xyz = fragment.readClipboard().split(",",-2);
                    // Only four pieces are accepted: "1.5,2.5,3.5,P" pastes three values and
                    // ignores the fourth, while "1,2,3" is dropped with no message; with limit -2,
                    // "1,2,3," also counts as four.
                    if(xyz.length == 4){
                        try{
            				// A field holding the literal text "null" leaves that input as it was
            				// while the others are still pasted.
            				if(!"null".equals(xyz[0])){
            					// Values are rounded to MainActivity.notNumberDigits decimals
            					// before display, and the red colour marks fields filled from the
            					// clipboard.
            					fragment.xField.setText(Util.formatDouble(Double.parseDouble(xyz[0]),MainActivity.notNumberDigits));
            					fragment.xField.setTextColor(Color.rgb(255,0,0));
            				}
            				if(!"null".equals(xyz[1])){
            					fragment.yField.setText(Util.formatDouble(Double.parseDouble(xyz[1]),MainActivity.notNumberDigits));
            					fragment.yField.setTextColor(Color.rgb(255,0,0));
            				}
            				if(!"null".equals(xyz[2])){
            					fragment.zField.setText(Util.formatDouble(Double.parseDouble(xyz[2]),MainActivity.notNumberDigits));
            					fragment.zField.setTextColor(Color.rgb(255,0,0));
                            }
            				Toast.makeText(fragment.getActivity(), "已粘贴", Toast.LENGTH_SHORT).show();
                        }catch(NumberFormatException e){
                        	Toast.makeText(fragment.getActivity(), "粘贴板数据转换错误", Toast.LENGTH_SHORT).show();
                        	e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.side_btn_clear:
                fragment.xField.setText("");
                fragment.yField.setText("");
                fragment.zField.setText("");
                fragment.applyTextColors();
                fragment.xField.setFocusable(true);
                fragment.xField.requestFocus();
                // The soft keyboard handling is driven by whether x actually took focus after
                // requestFocus.
                fragment.disableEditTextSoftKey(fragment.xField.isFocused());
                break;
            default:
                break;
        }
		
	}

}
