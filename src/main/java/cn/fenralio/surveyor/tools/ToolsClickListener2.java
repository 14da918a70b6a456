/*
 * Handles the tool buttons on ZhengSuanFragment. Copy puts the computed x2, y2, z2 and total angle
 * on the clipboard as four comma-separated fields. Paste reads such a line back into the
 * start-point and backsight fields. Open starts PointsActivity for a result, and clear resets the
 * fragment. Pasted values go both into the EditTexts and into the fragment's static text fields.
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

class ToolsClickListener2 implements View.OnClickListener{
	final ZhengSuanFragment fragment;
	ToolsClickListener2(ZhengSuanFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tools_zhengsuan_copy:
			// The angle is written as a DMS value, the same form that paste writes straight into
			// the backsight field. Paste skips any field that reads literally null.
			fragment.copyToClipboard(ZhengSuanFragment.x2Value + "," + ZhengSuanFragment.y2Value + "," + ZhengSuanFragment.z2Value + "," + Util.radiansToDmsValue(ZhengSuanFragment.totalAngle));
			Toast.makeText(fragment.getActivity(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tools_zhengsuan_paste:
			if(fragment.pasteFromClipboard()!=null){
				// A negative limit keeps trailing empty strings. For example, "1,2,3," gives four
				// fields, and the empty fourth field fails parseDouble and triggers the
				// conversion-error toast.
				String[] temp=fragment.pasteFromClipboard().split(",",-2);
				// A line with any other number of fields is ignored without a message.
				if(temp.length==4){
					// Fields are parsed one after another, so a failure partway through leaves the
					// earlier fields already changed.
					try {
						if(!"null".equals(temp[0])){
							double d=Double.parseDouble(temp[0]);
							fragment.x1Edit.setText(Util.formatDouble(d,MainActivity.notNumberDigits));
							// Red text marks the values that came from the clipboard.
							fragment.x1Edit.setTextColor(Color.rgb(0xFF, 0x00, 0x00));
							ZhengSuanFragment.x1Text=fragment.x1Edit.getText().toString();
						}
						if(!"null".equals(temp[1])){
							double d=Double.parseDouble(temp[1]);
							fragment.y1Edit.setText(Util.formatDouble(d,MainActivity.notNumberDigits));
							fragment.y1Edit.setTextColor(Color.rgb(0xFF, 0x00, 0x00));
							ZhengSuanFragment.y1Text=fragment.y1Edit.getText().toString();
						}
						if(!"null".equals(temp[2])){
							double d=Double.parseDouble(temp[2]);
							fragment.z1Edit.setText(Util.formatDouble(d,MainActivity.notNumberDigits));
							fragment.z1Edit.setTextColor(Color.rgb(0xFF, 0x00, 0x00));
							ZhengSuanFragment.z1Text=fragment.z1Edit.getText().toString();
						}
						// Runs whenever the first three fields parse, even if the angle field
						// reads null.
						fragment.toggleButton.setChecked(false);
						if(!"null".equals(temp[3])){
							double d=Double.parseDouble(temp[3]);
							fragment.backsightAngleEdit.setText(Util.formatDouble(d,MainActivity.angleUnit+4));
							fragment.backsightAngleEdit.setTextColor(Color.rgb(0xFF, 0x00, 0x00));
							ZhengSuanFragment.backsightAngleText=fragment.backsightAngleEdit.getText().toString();
						}
						Toast.makeText(fragment.getActivity(), "已粘贴", Toast.LENGTH_SHORT).show();
					} catch (NumberFormatException e) {
						Toast.makeText(fragment.getActivity(), "粘贴板数据转换错误", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					
				}
			}
			break;
		case R.id.tools_zhengsuan_open:
			Intent intent = new Intent(fragment.getActivity(), PointsActivity.class);
			intent.putExtra("isReturnData", true);
			// Launched through the parent fragment with request code 11, so the result goes to the
			// parent's onActivityResult.
			fragment.getParentFragment().startActivityForResult(intent, 11);
			break;
		case R.id.tools_zhengsuan_clear:
			fragment.clearAll();
			break;
		}
	}
}
