/*
 * Fills the batch calculation start and end station fields with the whole range of the current
 * road when the all-stations button is pressed. It reads the road held in MainActivity.road, picks
 * the straight or the curve element list by road.isVisible(), and formats the first and last
 * entries through a Calculator that it also stores on the owning fragment as projectHelper.
 * Without a road it only shows a toast.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.StraightSegment;

import com.roadsurveyor.devhn.R;

//批量计算用户界面相关每个控件的事件
class BatchCalcClickListener2 implements View.OnClickListener {
	final BatchCalFragment owner;

	BatchCalcClickListener2(BatchCalFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取线路起讫桩号
		case R.id.batch_cal_btn_allK:
			if (MainActivity.road != null) {
				// Stored on the owner, replacing any earlier Calculator, so other fragment code
				// works on the same road.
				owner.projectHelper = new Calculator(MainActivity.road);

				String batchStart, batchEnd;
				// True selects getLabels, where the start is the first StraightSegment's
				// getAzimuth value and the end is the last EndPoint's mileage; false selects
				// getValues, using the first CurveSegment's start mileage and the last one's end
				// mileage.
				if (MainActivity.road.isVisible()) {
					// 直线型
					batchStart = MainActivity.road.getLabels().isEmpty() ? "0"
							: Util.formatDouble(
									Double.parseDouble(owner.projectHelper
											.formatStation(((StraightSegment) MainActivity.road
													.getLabels().get(0))
													.getAzimuth())),
									MainActivity.notNumberDigits);
					// As for the start, an empty list gives "0"; otherwise formatStation's string
					// is parsed back to a double and rounded by formatDouble to notNumberDigits
					// places.
					batchEnd = MainActivity.road.getLabels().isEmpty() ? "0"
							: Util.formatDouble(
									Double.parseDouble(owner.projectHelper
											.formatStation(((EndPoint) MainActivity.road
													.getLabels()
													.get(MainActivity.road
															.getLabels().size() - 1))
													.getMileage())),
									MainActivity.notNumberDigits);
				} else {
					// 曲线型
					batchStart = MainActivity.road.getValues().isEmpty() ? "0"
							: Util.formatDouble(
									Double.parseDouble(owner.projectHelper
											.formatStation(((CurveSegment) MainActivity.road
													.getValues().get(0))
													.getStartPoint().getMileage())),
									MainActivity.notNumberDigits);
					batchEnd = MainActivity.road.getValues().isEmpty() ? "0"
							: Util.formatDouble(
									Double.parseDouble(owner.projectHelper
											.formatStation(((CurveSegment) MainActivity.road
													.getValues()
													.get(MainActivity.road
															.getValues().size() - 1))
													.getEndPoint().getMileage())),
									MainActivity.notNumberDigits);
				}

				owner.etK1.setText(batchStart);
				owner.etK2.setText(batchEnd);
			} else {
				Toast.makeText(owner.getActivity(), "道路列表为空，请新建道路",
						Toast.LENGTH_LONG).show();
			}

			break;
		}
	}
}
