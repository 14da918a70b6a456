/*
 * Handles the four buttons of the GPS calibration screen by reading and writing the owning
 * GpsFragment's fields and views directly. The base point comes either from the points screen or
 * from clipboard text of four comma-separated fields. The points screen returns its result through
 * the fragment's onActivityResult under request code 3. Calibration keeps a running mean of the
 * GPS-minus-base-point difference in MainActivity.gpsCache as "X,Y,count". The fragment subtracts
 * offsetX and offsetY from every later fix.
 */
package cn.fenralio.surveyor.tools;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.PointsActivity;
import cn.fenralio.surveyor.adapter.Util;

import com.roadsurveyor.devhn.R;

class GpsClickListener implements View.OnClickListener {
	final GpsFragment fragment;

	GpsClickListener(GpsFragment gf) {
		this.fragment = gf;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gps_btn_open: { // 从项目点中读基点坐标
			Intent intent = new Intent(fragment.getActivity(), PointsActivity.class);
			intent.putExtra("isReturnData", true);
			// Request code 3 is the one GpsFragment.onActivityResult checks before copying the
			// returned x and y into the base point fields.
			fragment.startActivityForResult(intent, 3);
		}
			break;
		case R.id.gps_btn_paste: // 从粘贴板读取基点坐标
			if (fragment.readClipboard() != null) {
				// A negative limit keeps trailing empty fields, so "1,2,," still splits into four
				// parts; a field that is the literal text "null" leaves that coordinate unchanged.
				String[] info = fragment.readClipboard().split(",", -2);
				if (info.length == 4) { // 只有基点数据长度是4
					try {
						if (!"null".equals(info[0])) { // 如果第一个值不为空，则去掉多余小数点位数
							fragment.x0Edit.setText(Util.formatDouble(Double.parseDouble(info[0]), MainActivity.notNumberDigits));
						}
						if (!"null".equals(info[1])) { // 如果第二个值不为空，则去掉多余小数点位数
							fragment.y0Edit.setText(Util.formatDouble(Double.parseDouble(info[1]), MainActivity.notNumberDigits));
						}

						Toast.makeText(fragment.getActivity(), "已粘贴", Toast.LENGTH_SHORT).show();
					} catch (NumberFormatException e) {
						Toast.makeText(fragment.getActivity(), "粘贴板数据转换错误", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.gps_btn_reset: // 重新校准（清除gps偏差）
			MainActivity.gpsCache = "0,0,0";
			fragment.offsetX = 0;
			fragment.offsetY = 0;
			fragment.x1Edit.setText("0");
			fragment.y1Edit.setText("0");
			fragment.cacheText.setText("本次偏差为0次校准平均结果");
			break;
		case R.id.gps_btn_corrent: // 累加本次校准偏差
			// Cleared first, so a failed parse below leaves zeros rather than the previous base
			// point.
			fragment.corrX = 0.0d;
			fragment.corrY = 0.0d;
			if ("".equals(fragment.x0Edit.getText().toString().trim())
					|| "".equals(fragment.y0Edit.getText().toString().trim())) {
				Toast.makeText(fragment.getActivity(), "请填写基点坐标后再校准", Toast.LENGTH_SHORT).show();
			} else {
				try {
					fragment.corrX = Double.parseDouble(fragment.x0Edit.getText().toString());
					fragment.corrY = Double.parseDouble(fragment.y0Edit.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(fragment.getActivity(), "基点坐标转换错误", Toast.LENGTH_SHORT).show();
					// Leaves the switch without touching the cache or the GPS display fields.
					break;
				}

				// A cache that does not split into exactly three fields is skipped, leaving the
				// offset as it was, though the GPS display is still cleared below.
				String[] info = MainActivity.gpsCache.split(",", -2);
				try {
					if (info.length == 3) {
						double beforeX = Double.parseDouble(info[0]);
						double beforeY = Double.parseDouble(info[1]);
						int countX = Integer.parseInt(info[2]);
						// Running mean: with a cached offset of 2.0 over 3 calibrations and gpsX -
						// corrX = 6.0, the new offset is (2.0*3 + 6.0)/4 = 3.0. gpsX holds the
						// latest raw fix and is 0.0 before any fix arrives.
						fragment.offsetX = (beforeX * countX + (fragment.gpsX - fragment.corrX)) / (countX + 1);
						fragment.offsetY = (beforeY * countX + (fragment.gpsY - fragment.corrY)) / (countX + 1);
						fragment.x1Edit.setText(Util.formatDouble(fragment.offsetX, MainActivity.notNumberDigits));
						fragment.y1Edit.setText(Util.formatDouble(fragment.offsetY, MainActivity.notNumberDigits));
						fragment.cacheText.setText("本次偏差为" + (countX + 1) + "次校准平均结果\n(点击重置开始重新校准；点击校准累加本次偏差)");
						// Written as plain double strings so the next calibration and
						// onActivityCreated can parse it back.
						MainActivity.gpsCache = fragment.offsetX + "," + fragment.offsetY + "," + (countX + 1); // 缓存校准
																												// （格式：X,Y,次数）
					}
				} catch (NumberFormatException e) {
					Toast.makeText(fragment.getActivity(), "缓存数据转换错误，请重新校准", Toast.LENGTH_LONG).show();
					MainActivity.gpsCache = "0,0,0";
					fragment.offsetX = 0;
					fragment.offsetY = 0;
					fragment.x1Edit.setText("0");
					fragment.y1Edit.setText("0");
					fragment.cacheText.setText("请重新校准偏差值");
				} catch (Exception e) {
					e.printStackTrace();
					MainActivity.gpsCache = "0,0,0";
					fragment.offsetX = 0;
					fragment.offsetY = 0;
					fragment.x1Edit.setText("0");
					fragment.y1Edit.setText("0");
					fragment.cacheText.setText("请重新校准偏差值");
				}

				// 清除GPS显示坐标，防止校准混乱
				fragment.x2Edit.setText("");
				fragment.y2Edit.setText("");
			}
			break;
		}
	}
}
