/*
 * Handles the next-point, calculate and survey buttons of the setting-out screen. Every press
 * first checks that the project has lines, resets the shared SettingOutFragment fields and reads
 * all inputs into them, then branches on the button id. The next-point branch advances the station
 * first, while the other two compute at the entered station. Results land in fragment fields and
 * are shown on the design page (pager position 0) and the survey page (position 1). The soft
 * keyboard is hidden at the end unless an input failed to parse.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.Point3D;
import cn.fenralio.surveyor.curve.CurveResult;

import com.roadsurveyor.devhn.R;

//动作响应
class SettingOutButtonClickListener implements View.OnClickListener {
	final SettingOutFragment fragment;

	SettingOutButtonClickListener(final SettingOutFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (MainActivity.project.getLabel().isEmpty()) {
			Toast.makeText(fragment.getActivity(), "项目线路为空，请新建线路",
					Toast.LENGTH_SHORT).show();
		} else {
			// Enabled again after RecordClickListener2 disabled it on saving.
			fragment.recordButton.setEnabled(true);
			fragment.calculator = new Calculator(MainActivity.road);
			
			// All inputs and results are zeroed, with the angle text reset to "90", so anything
			// not read or computed in this press stays at those defaults.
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
			
			// Inputs are read in the order station, offset, increment, angle, thickness; a parse
			// failure stops the reading there and keeps what was read before it.
			try {
			if (!"".equals(fragment.kInput.getText().toString().trim())) {
				SettingOutFragment.kInputText = fragment.kInput.getText().toString();
				fragment.stationK = fragment.calculator.parseStation(SettingOutFragment.kInputText);
			}
			
			// usePlateIndex is static on SettingOutFragment, so it is shared by every instance,
			// and CustomValueWatcher clears it when the offset text stops matching the plate
			// value.
			if (!SettingOutFragment.usePlateIndex) {
				if (!"".equals(fragment.dInput.getText().toString().trim())) {
					// Non-numeric text throws NumberFormatException, which is caught below.
					fragment.stationD = Double.parseDouble(fragment.dInput.getText().toString());
					SettingOutFragment.dInputText = fragment.dInput.getText().toString();
				}
			} else {							
				// With usePlateIndex set, the typed offset is ignored and replaced by the selected
				// plate's offset.
				fragment.stationD = fragment.computeStationOffset(SettingOutFragment.selectedPlateIndex);
				fragment.dInput.setText(Util.formatDouble(
								fragment.stationD,
								MainActivity.notNumberDigits));
				SettingOutFragment.dInputText = fragment.dInput.getText().toString();
			}
			
			if (!"".equals(fragment.incrementInput.getText().toString().trim())) {
				fragment.stationIncrement = Double.parseDouble(fragment.incrementInput.getText().toString());
				SettingOutFragment.incrementText = fragment.incrementInput.getText().toString();
			}

			if (!"".equals(fragment.jiajiaoInput.getText().toString().trim())) {
				// Only validates the angle text; the stored text, not this number, is what
				// dmsToRadians converts later.
				Double.parseDouble(fragment.jiajiaoInput.getText().toString());
				SettingOutFragment.jiajiaoText = fragment.jiajiaoInput.getText().toString();
			}

			if (!"".equals(fragment.thicknessInput.getText().toString().trim())) {
				fragment.stationThickness = Double.parseDouble(fragment.thicknessInput.getText().toString());
				SettingOutFragment.thicknessText = fragment.thicknessInput.getText().toString();
			}
			} catch (NumberFormatException e) {
				Toast.makeText(fragment.getActivity(), "请输入有效数字",
						Toast.LENGTH_SHORT).show();
				// Returns before the button branch and before the keyboard is hidden, so nothing
				// is recomputed or shown.
				return;
			}
			
			switch (v.getId()) {
			case R.id.settingout_btn_nextpoint:
				fragment.refreshPages();
				
				// The increment was already read above; this only warns, and an empty increment
				// moves the station by 0.
				if ("".equals(fragment.incrementInput.getText().toString().trim())) {
					Toast.makeText(fragment.getActivity(), "请点击更多，设置桩间距",
							Toast.LENGTH_LONG).show();
				}
				
				// Example: station 500 with increment 25 becomes 525, which is formatted and
				// written back as the new station text.
				fragment.stationK += fragment.stationIncrement;
				fragment.kInput.setText(Util.formatCoordinate(Double.parseDouble(Util.formatDouble(
						Double.parseDouble(fragment.calculator.formatStation(fragment.stationK)),
						MainActivity.notNumberDigits))));
				SettingOutFragment.kInputText = fragment.kInput.getText().toString();
				
				// The offset is read again after the station moves, repeating the read made before
				// the branch.
				if (!SettingOutFragment.usePlateIndex) {
					if (!"".equals(fragment.dInput.getText().toString().trim())) {
						fragment.stationD = Double.parseDouble(fragment.dInput.getText().toString());
						SettingOutFragment.dInputText = fragment.dInput.getText().toString();
					}
				} else {
					fragment.stationD = fragment.computeStationOffset(SettingOutFragment.selectedPlateIndex);
					fragment.dInput.setText(Util.formatDouble(
									fragment.stationD,
									MainActivity.notNumberDigits));
					SettingOutFragment.dInputText = fragment.dInput.getText().toString();
				}
				
				// Type 0 or 1 computes plane coordinates and 0 or 2 computes elevations; types
				// other than 0 and 1 refresh the pages. Only types 0 and 1 are shown, so for type
				// 2 the computed elevation is not displayed here.
				int nextpoint_pointType = fragment.checkStation(fragment.stationK);
				if (nextpoint_pointType == 0
						|| nextpoint_pointType == 1) {
					// jiajiaoText, "90" unless entered, goes through dmsToRadians before
					// computePoint.
					double nextpoint_jiaoDegrees = Util
							.dmsToRadians(SettingOutFragment.jiajiaoText);
					CurveResult nextpoint_curveByStation = fragment.calculator
							.computePoint(fragment.stationK, fragment.stationD,
									nextpoint_jiaoDegrees);
					fragment.designX = nextpoint_curveByStation.getX();
					fragment.designY = nextpoint_curveByStation.getY();
					fragment.designAngle = nextpoint_curveByStation.getAzimuth();
				} else {
					fragment.refreshPages();
				}
				if (nextpoint_pointType == 0
						|| nextpoint_pointType == 2) {
					// bearing takes the Calculator's center elevation at the station, while
					// heightOffset uses the elevation at the offset.
					fragment.bearing = fragment.calculator.getCenterElevation(fragment.stationK);
					double nextpoint_position = fragment.calculator
							.getElevation(fragment.stationK, fragment.stationD);
					// Height is the getElevation value minus layer thickness. Example: 12.50 with
					// thickness 0.20 gives 12.30.
					fragment.heightOffset = nextpoint_position
							- fragment.stationThickness;
				}
				if (nextpoint_pointType == 3) {
					fragment.refreshPages();
				}
				if (nextpoint_pointType == 0
						|| nextpoint_pointType == 1) {
					// Both pages are found through fragmentTag with the pager id and positions 0
					// and 1, so they must already be attached under those tags.
					SettingOutDesignFragment nextpoint_designFragment = (SettingOutDesignFragment) fragment
							.getChildFragmentManager()
							.findFragmentByTag(SettingOutFragment.fragmentTag(fragment.viewPager.getId(), 0));
					nextpoint_designFragment.showCoordinates(fragment.designX,
							fragment.designY, fragment.heightOffset,
							fragment.bearing, fragment.designAngle);
					SurveyPointFragment nextpoint_surveyFragment = (SurveyPointFragment) fragment
							.getChildFragmentManager().findFragmentByTag(SettingOutFragment.fragmentTag(fragment.viewPager.getId(), 1));
					nextpoint_surveyFragment.showPoint(fragment.designX,
							fragment.designY, fragment.heightOffset,
							fragment.stationK);
				}
				break;
			case R.id.settingout_btn_cal:
				// Calculate does not move the station. The design page must exist under its tag
				// for this cast and call.
				SettingOutDesignFragment cal_designFragment = (SettingOutDesignFragment) fragment
						.getChildFragmentManager().findFragmentByTag(
						SettingOutFragment.fragmentTag(fragment.viewPager.getId(), 0));
				// With the toggle on, the design page's own coordinate goes to the survey page
				// unchanged, together with the station read from input, and no Calculator result
				// is computed.
				if (cal_designFragment.isToggleOn()) {
					Point3D cal_dcQueryPoint = cal_designFragment
							.getCoordinate();
					SurveyPointFragment cal_surveyfragment = (SurveyPointFragment) fragment
							.getChildFragmentManager().findFragmentByTag(SettingOutFragment.fragmentTag(fragment.viewPager.getId(), 1));
					cal_surveyfragment.showPoint(cal_dcQueryPoint.getX(),
							cal_dcQueryPoint.getY(), cal_dcQueryPoint.getZ(),
							fragment.stationK);
				} else {
					// With the toggle off, the pages are refreshed and the point is recomputed at
					// the entered station as in next point, but without advancing.
					fragment.refreshPages();
					int cal_toQueryPointType = fragment
							.checkStation(fragment.stationK);
					if (cal_toQueryPointType == 0
							|| cal_toQueryPointType == 1) {
						double cal_jiaoDegrees = Util
								.dmsToRadians(SettingOutFragment.jiajiaoText);
						CurveResult cal_curveByStation = fragment.calculator
								.computePoint(fragment.stationK,
										fragment.stationD, cal_jiaoDegrees);
						fragment.designX = cal_curveByStation.getX();
						fragment.designY = cal_curveByStation.getY();
						fragment.designAngle = cal_curveByStation.getAzimuth();
					}
					if (cal_toQueryPointType == 0
							|| cal_toQueryPointType == 2) {
						fragment.bearing = fragment.calculator
								.getCenterElevation(fragment.stationK);
						double cal_position = fragment.calculator.getElevation(
								fragment.stationK, fragment.stationD);
						fragment.heightOffset = cal_position
								- fragment.stationThickness;
					}
					if (cal_toQueryPointType == 3) {
						fragment.refreshPages();
					}

					if (cal_toQueryPointType == 0
							|| cal_toQueryPointType == 1) {
						cal_designFragment = (SettingOutDesignFragment) fragment
								.getChildFragmentManager().findFragmentByTag(
										SettingOutFragment.fragmentTag(fragment.viewPager.getId(), 0));
						cal_designFragment
								.showCoordinates(fragment.designX,
										fragment.designY,
										fragment.heightOffset, fragment.bearing,
										fragment.designAngle);
						SurveyPointFragment cal_surveyPointFragment = (SurveyPointFragment) fragment
								.getChildFragmentManager().findFragmentByTag(
										SettingOutFragment.fragmentTag(fragment.viewPager.getId(), 1));
						cal_surveyPointFragment.showPoint(fragment.designX,
								fragment.designY, fragment.heightOffset,
								fragment.stationK);
					}
				}
				break;
			case R.id.settingout_btn_survey:
				// startMeasurement runs only when the host is a MainActivity; the rest of the
				// branch runs either way.
				if (fragment.getActivity() instanceof MainActivity) {
					MainActivity parent = (MainActivity) fragment.getActivity();
					parent.startMeasurement();
				}
				SettingOutDesignFragment measure_designFragment = (SettingOutDesignFragment) fragment
						.getChildFragmentManager().findFragmentByTag(
						SettingOutFragment.fragmentTag(fragment.viewPager.getId(), 0));
				// With the toggle off, the design point is recomputed and shown on the design page
				// only, and the survey page is not updated here. With the toggle on, nothing is
				// computed.
				if (!measure_designFragment.isToggleOn()) {
					int measure_pointType = fragment
							.checkStation(fragment.stationK);
					if (measure_pointType == 0
							|| measure_pointType == 1) {
						double measure_jiaoDegrees = Util
								.dmsToRadians(SettingOutFragment.jiajiaoText);
						CurveResult measure_curveByStation = fragment.calculator
								.computePoint(fragment.stationK,
										fragment.stationD, measure_jiaoDegrees);
						fragment.designX = measure_curveByStation.getX();
						fragment.designY = measure_curveByStation.getY();
						fragment.designAngle = measure_curveByStation
								.getAzimuth();
					}
					if (measure_pointType == 0
							|| measure_pointType == 2) {
						fragment.bearing = fragment.calculator
								.getCenterElevation(fragment.stationK);
						double position = fragment.calculator.getElevation(
								fragment.stationK, fragment.stationD);
						fragment.heightOffset = position
								- fragment.stationThickness;
					}
					if (measure_pointType == 3) {
						fragment.refreshPages();
					}
					if (measure_pointType == 0
							|| measure_pointType == 1) {
						measure_designFragment = (SettingOutDesignFragment) fragment
								.getChildFragmentManager().findFragmentByTag(
										SettingOutFragment.fragmentTag(fragment.viewPager.getId(), 0));
						measure_designFragment
								.showCoordinates(fragment.designX,
										fragment.designY,
										fragment.heightOffset, fragment.bearing,
										fragment.designAngle);
					}
				}

				break;
			}

			// Hiding uses the focused view's window token; without a focused view the keyboard is
			// left alone.
			if (fragment.getActivity().getCurrentFocus() != null) {// 隐藏键盘
				InputMethodManager im = (InputMethodManager) fragment.getActivity()
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
