/*
 * Handles the buttons of the stake-calculation screen, picked by view id: open the point list for
 * a returned pick, paste coordinates from the clipboard, clear the coordinate fields, and start a
 * measurement. Every case reads or writes fields of the shared StakeCalcFragment, so that
 * fragment's views must already exist when a click arrives. Ids not listed fall to the default
 * branch and do nothing.
 */
package cn.fenralio.surveyor.tools;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.PointsActivity;
import cn.fenralio.surveyor.adapter.Util;

import com.roadsurveyor.devhn.R;

class ButtonClickListener2 implements View.OnClickListener {

    /**
     * Fragment whose edit fields, helpers and host activity each button acts on.
     */
    final StakeCalcFragment fragment;

    ButtonClickListener2(StakeCalcFragment f) {
        fragment = f;
    }
    
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
	        case R.id.xy2k_btn_open: {	// 打开中心桩点列表
	      	   Intent intent = new Intent(fragment.getActivity(), PointsActivity.class);
	      	   intent.putExtra("isReturnData", true);
	      	   // The pick comes back to the fragment under request code 3, so this code must match
	      	   // the one the fragment checks for results.
	      	   fragment.startActivityForResult(intent, 3);
               break;
	        }
	        case R.id.xy2k_btn_paste:
	    		              if (fragment.pasteFromClipboard() != null) {
	    		            	  // A negative limit keeps trailing empty pieces, so "1,2,3,"
	    		            	  // still yields four pieces and passes the length check. Only
	    		            	  // exactly four pieces are accepted, and the fourth is never
	    		            	  // read. Example: "100.5,200.25,null,x" fills x and y and leaves
	    		            	  // z alone.
	    		            	  String[] coordinates = fragment.pasteFromClipboard().split(",",-2);
	    		            	  if (coordinates.length == 4) {
	    		            		  try {
	    		            			  // A piece equal to the text "null" leaves its field
	    		            			  // untouched. Any other piece must parse as a double, or
	    		            			  // the error toast is shown and fields already filled
	    		            			  // before it keep their new values. Red text marks pasted
	    		            			  // values.
	    		            			  if (!"null".equals(coordinates[0]) ) {
	    		            				  fragment.xEdit.setText(Util.formatDouble(Double.parseDouble(coordinates[0]), MainActivity.notNumberDigits));
		    		            			  fragment.xEdit.setTextColor(Color.rgb(255, 0, 0));
		    		            		  }
	    		            			  if (!"null".equals(coordinates[1]) ) {
	    		            				  fragment.yEdit.setText(Util.formatDouble(Double.parseDouble(coordinates[1]), MainActivity.notNumberDigits));
	    		            				  fragment.yEdit.setTextColor(Color.rgb(255, 0, 0));
	    		            			  }
	    		            			  if (!"null".equals(coordinates[2]) ) {
	    		            				  fragment.zEdit.setText(Util.formatDouble(Double.parseDouble(coordinates[2]), MainActivity.notNumberDigits));
	    		            				  fragment.zEdit.setTextColor(Color.rgb(255, 0, 0));
	    		            			  }
	    		            			  Toast.makeText(fragment.getActivity(), "已粘贴", Toast.LENGTH_SHORT).show();
	    		            		  } catch (NumberFormatException e) {
	    		            			  Toast.makeText(fragment.getActivity(), "粘贴板数据转换错误", Toast.LENGTH_SHORT).show();
	    		            			  e.printStackTrace();
	    		            		  }
	    		            	  }
	    		              }
	        	// Null clipboard text, or text that does not split into exactly four pieces, does
	        	// nothing and shows no message.
	        	break;
            case R.id.xy2k_btn_clear:
            	fragment.xEdit.setText("");
            	fragment.yEdit.setText("");
            	fragment.zEdit.setText("");
            	// Colors are reset after emptying the fields. Focus then moves back to x, and x's
            	// focus state is passed to refreshDelayed.
            	fragment.updateTextColors();
        		fragment.xEdit.setFocusable(true);
        		fragment.xEdit.requestFocus();
        		fragment.refreshDelayed(fragment.xEdit.isFocused());
                break;
            case R.id.xy2k_btn_survey:
            	// A measurement starts only when the project has at least one road and the host
            	// activity is a MainActivity; otherwise nothing happens.
            	if (MainActivity.project.getLabel().isEmpty()) {
            		Toast.makeText(fragment.getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
            		break;
            	}
            	if (fragment.getActivity() instanceof MainActivity) {
            		((MainActivity) fragment.getActivity()).startMeasurement();
            	}
            	break;
            default:
                break;
        }
    }
}
