/*
 * Handles a long press that steps the setting-out station back by one increment and recomputes the
 * design point there. It reads the station, offset, increment, angle and thickness inputs into
 * fields of the shared SettingOutFragment and its static text copies. It then moves the station,
 * rewrites the station field and uses the fragment's Calculator to fill designX, designY,
 * designAngle, bearing and heightOffset. The results go to the design page and the survey page,
 * which are found by their pager tags.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.curve.CurveResult;

//点击上一点按钮事件
class PreviousPointLongClickListener implements View.OnLongClickListener {
	final SettingOutFragment fragment;
	
	PreviousPointLongClickListener(final SettingOutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		Toast.makeText(fragment.getActivity(), "上一点", Toast.LENGTH_LONG).show();
		fragment.refreshPages();
		// False only when the project has no lines, so the press is passed on; every other path
		// consumes it.
		boolean longClickConsumed;

		if (MainActivity.project.getLabel().isEmpty()) {
			Toast.makeText(fragment.getActivity(), "项目线路为空，请新建线路",
					Toast.LENGTH_SHORT).show();
			longClickConsumed = false;
		} else {
			fragment.recordButton.setEnabled(true);
			// Each press builds a new Calculator from MainActivity.road and zeroes every input and
			// result, so values not read or computed below stay 0 and the angle text falls back to
			// "90".
			fragment.calculator = new Calculator(MainActivity.road);

			fragment.stationK = 0;
			fragment.stationD = 0;
			fragment.stationIncrement = 0;
			SettingOutFragment.jiajiaoText = "90";
			fragment.stationThickness = 0;

			fragment.designX = 0;
			fragment.designY = 0;
			fragment.heightOffset = 0;
			fragment.bearing = 0;
			fragment.designAngle = 0;

			try {
			if (!"".equals(fragment.kInput.getText().toString().trim())) {
				SettingOutFragment.kInputText = fragment.kInput.getText()
						.toString();
				fragment.stationK = fragment.calculator
						.parseStation(SettingOutFragment.kInputText);
			}

			// With usePlateIndex set, the offset comes from the selected plate and is written back
			// into dInput in the same formatted form that CustomValueWatcher compares against.
			if (!SettingOutFragment.usePlateIndex) {
				if (!"".equals(fragment.dInput.getText().toString().trim())) {
					fragment.stationD = Double.parseDouble(fragment.dInput
							.getText().toString());
					SettingOutFragment.dInputText = fragment.dInput.getText().toString();
				}
			} else {
				fragment.stationD = fragment.computeStationOffset(SettingOutFragment.selectedPlateIndex);
				fragment.dInput.setText(Util.formatDouble(
						fragment.stationD,
						MainActivity.notNumberDigits));
				SettingOutFragment.dInputText = fragment.dInput.getText().toString();
			}

			if (!"".equals(fragment.incrementInput.getText().toString().trim())) {
				fragment.stationIncrement = Double.parseDouble(fragment.incrementInput
						.getText().toString());
				SettingOutFragment.incrementText = fragment.incrementInput.getText().toString();
			} else {
				// A missing increment leaves stationIncrement at 0, so the station does not move.
				Toast.makeText(fragment.getActivity(), "请点击更多，设置桩间距",
						Toast.LENGTH_LONG).show();
			}

			if (!"".equals(fragment.jiajiaoInput.getText().toString().trim())) {
				// The parsed value is discarded; this only rejects non-numeric angle text before
				// it is stored.
				Double.parseDouble(fragment.jiajiaoInput
						.getText().toString());
				SettingOutFragment.jiajiaoText = fragment.jiajiaoInput.getText().toString();
			}

			if (!"".equals(fragment.thicknessInput.getText().toString().trim())) {
				fragment.stationThickness = Double.parseDouble(fragment.thicknessInput
						.getText().toString());
				SettingOutFragment.thicknessText = fragment.thicknessInput.getText().toString();
			}
			} catch (NumberFormatException e) {
				Toast.makeText(fragment.getActivity(), "数值格式不正确",
						Toast.LENGTH_SHORT).show();
				// Any NumberFormatException in the block above ends here with the press consumed
				// and before the station moves; fields read before the failing one keep their new
				// values.
				return true;
			}

			// Example: station 1200 with increment 20 becomes 1180, which then passes through
			// formatStation, formatDouble and formatCoordinate before it is shown.
			fragment.stationK -= fragment.stationIncrement;
			fragment.kInput
					.setText(Util.formatCoordinate(Double
							.parseDouble(Util.formatDouble(

							Double.parseDouble(fragment.calculator
									.formatStation(fragment.stationK)),
									MainActivity.notNumberDigits))));
			SettingOutFragment.kInputText = fragment.kInput.getText().toString();

			// The type picks the work: 0 or 1 computes plane coordinates, 0 or 2 computes
			// elevations, and 3 only refreshes the pages. Every type other than 3 shows the
			// results, including fields left at 0.
			int jiajiaoPointType = fragment.checkStation(fragment.stationK);
			if (jiajiaoPointType == 0
					|| jiajiaoPointType == 1) {
				double jiaoDegrees = Util.dmsToRadians(SettingOutFragment.jiajiaoText);
				CurveResult curveByStation = fragment.calculator.computePoint(
						fragment.stationK, fragment.stationD, jiaoDegrees);
				fragment.designX = curveByStation.getX();
				fragment.designY = curveByStation.getY();
				fragment.designAngle = curveByStation.getAzimuth();
			}
			if (jiajiaoPointType == 0
					|| jiajiaoPointType == 2) {
				fragment.bearing = fragment.calculator.getCenterElevation(fragment.stationK);
				double position = fragment.calculator.getElevation(fragment.stationK, fragment.stationD);
				fragment.heightOffset = position - fragment.stationThickness;
			}
			if (jiajiaoPointType == 3) {
				fragment.refreshPages();
			} else {
				// Both pages must already be attached under these tags; page 0 receives the
				// coordinates and angles, page 1 the point and station.
				SettingOutDesignFragment designFragment = (SettingOutDesignFragment) fragment
						.getChildFragmentManager()
						.findFragmentByTag(SettingOutFragment.fragmentTag(fragment.viewPager.getId(), 0));
				designFragment.showCoordinates(fragment.designX, fragment.designY,
						fragment.heightOffset, fragment.bearing, fragment.designAngle);
				SurveyPointFragment surveyFragment = (SurveyPointFragment) fragment
						.getChildFragmentManager().findFragmentByTag(SettingOutFragment.fragmentTag(fragment.viewPager.getId(), 1));
				surveyFragment.showPoint(fragment.designX, fragment.designY,
						fragment.heightOffset, fragment.stationK);
			}
			longClickConsumed = true;
		}
		return longClickConsumed;
	}
}
