/*
 * Click handler shared by the forward calculation's three buttons, dispatching on view id. Open
 * starts PointsActivity from the parent fragment with request code 11. Paste fills the start point
 * from a comma-separated clipboard entry. Copy writes the fragment's static results in the same
 * four-part shape, so a copied value can be pasted back.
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

/**
 * 快捷按钮点击监听器
 */
class ToolsClickListener implements View.OnClickListener {
	final ForwardCalcFragment fragment;

	ToolsClickListener(ForwardCalcFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tools_simple_zhengsuan_open:
			Intent intent1 = new Intent(fragment.getActivity(), PointsActivity.class);
			intent1.putExtra("isReturnData", true);
			fragment.getParentFragment().startActivityForResult(intent1, 11);
			break;
		case R.id.tools_simple_zhengsuan_paste:
			if (fragment.getClipboardText() != null) {
				// The negative limit keeps trailing empty parts, so "1,2,null," splits into four
				// and passes the length check. Any other count is ignored without a message. A
				// part equal to "null" leaves its field unchanged, and only the first two parts
				// are used.
				String[] xyhd = fragment.getClipboardText().split(",", -2);
				if (xyhd.length == 4) {
					try {
						if (!("null").equals(xyhd[0])) {
							// Fields are filled one after another, so if x parses and y does not,
							// x keeps its new red value while the error toast shows.
							fragment.x1Edit.setText(Util.formatDouble(Double.parseDouble(xyhd[0]), MainActivity.notNumberDigits));
							fragment.x1Edit.setTextColor(Color.rgb(255, 0, 0));
							ForwardCalcFragment.x1Text = fragment.x1Edit.getText().toString();
						}

						if (!("null").equals(xyhd[1])) {
							fragment.y1Edit.setText(Util.formatDouble(Double.parseDouble(xyhd[1]), MainActivity.notNumberDigits));
							fragment.y1Edit.setTextColor(Color.rgb(255, 0, 0));
							ForwardCalcFragment.y1Text = fragment.y1Edit.getText().toString();
						}
						Toast.makeText(fragment.getActivity(), "已粘贴", Toast.LENGTH_SHORT).show();
					} catch (NumberFormatException e) {
						Toast.makeText(fragment.getActivity(), "粘贴板数据转换错误", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.tools_simple_zhengsuan_copy:
			// 内存变量里的结果
			double x = ForwardCalcFragment.resultX;
			double y = ForwardCalcFragment.resultY;
			double d = ForwardCalcFragment.angleValue;
			String hString = "null";
			// Example: resultX 10.0 and resultY 20.5 give "10.0,20.5,null," followed by
			// radiansToDmsValue of the angle. The numbers use Double's default text form, not
			// notNumberDigits formatting.
			String xyhdString = x + "," + y + "," + hString + "," + Util.radiansToDmsValue(d);
			fragment.copyToClipboard(xyhdString);
			Toast.makeText(fragment.getActivity(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
