/*
 * Long-press handler that moves the levelling form in LevelFragment back one station interval and
 * recomputes the design values there. It reads the station, embankment height, interval, thickness
 * and coefficient from the fragment's fields into its result fields. It then subtracts the
 * interval from the station and, for plate ranges 0 or 2, fills the bottom elevation, sight height
 * and design fore reading. Each accepted input is also copied to a static last* field on
 * LevelFragment so later presses can reuse it.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;

class PreviousPointListener implements View.OnLongClickListener {

	final LevelFragment fragment;

	PreviousPointListener(LevelFragment levelFragment) {
		this.fragment = levelFragment;
	}
	
	@Override
	public boolean onLongClick(View view) {
		Toast.makeText(fragment.getActivity(), "上一点", Toast.LENGTH_LONG).show();
		fragment.resetInputs();
	
		// With no road in the project nothing is computed and false is returned, so the long press
		// is not consumed.
		if (MainActivity.project.getLabel().isEmpty()) {
			Toast.makeText(fragment.getActivity(), "项目线路为空，请新建线路",
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// A fresh Calculator on MainActivity.road and zeroed results keep values from the
			// previous press from carrying over; the coefficient resets to 1, its neutral value.
			fragment.calculator = new Calculator(MainActivity.road);
			fragment.resultK = 0.0d;
			fragment.resultD = 0.0d;
			fragment.resultIncrement = 0.0d;
			fragment.resultThickness = 0.0d;
			fragment.songpuCoef = 1.0d;
			try {
			// 得到里程
			if (!"".equals(fragment.kEdit.getText().toString().trim())) {
				LevelFragment.lastK = fragment.kEdit.getText().toString();
				fragment.resultK = fragment.calculator.parseStation(LevelFragment.lastK);
			}
			// 得到堤高
			if (!LevelFragment.useAutoD) {
				if (!"".equals(fragment.dEdit.getText().toString().trim())) {
					fragment.resultD = Double.parseDouble(fragment.dEdit.getText().toString());			
					LevelFragment.lastD = fragment.dEdit.getText().toString();
				}
			} else {
				fragment.resultD = fragment.getPlateHeight(LevelFragment.selectedPlateIndex);
				fragment.dEdit.setText(Util.formatDouble(fragment.resultD, MainActivity.notNumberDigits));
				LevelFragment.lastD = fragment.dEdit.getText().toString();
			}
			// 获得桩间距
			if (!"".equals(fragment.incrementEdit.getText().toString().trim())) {
				fragment.resultIncrement = Double
						.parseDouble(fragment.incrementEdit.getText().toString());
				LevelFragment.lastIncrement = fragment.incrementEdit.getText().toString();
			} else {
				Toast.makeText(fragment.getActivity(), "请点击更多，设置桩间距",
						Toast.LENGTH_LONG).show();
			}
			// 获得临时水准点间铺设土方厚度
			if (!"".equals(fragment.thicknessEdit.getText().toString().trim())) {
				fragment.resultThickness = Double.parseDouble(fragment.thicknessEdit
						.getText().toString());
				LevelFragment.lastThickness = fragment.thicknessEdit.getText().toString();
			}
			// 送铺系数
			if (!"".equals(fragment.songpuEdit.getText().toString().trim())) {
				fragment.songpuCoef = Double.parseDouble(fragment.songpuEdit.getText()
						.toString());
				LevelFragment.lastSongpuCoef = fragment.songpuEdit.getText().toString();
			}
			// 输入的里程减去桩间距
			fragment.resultK -= fragment.resultIncrement;
			// The value goes through formatStation and formatDouble so the field shows the same
			// rounded mileage that lastK stores.
			fragment.kEdit.setText(Util.formatCoordinate(
					Double.parseDouble(Util.formatDouble(
							Double.parseDouble(fragment.calculator.formatStation(fragment.resultK)),
							MainActivity.notNumberDigits))));
			LevelFragment.lastK = fragment.kEdit.getText().toString();
			// The returned range picks the branch: 0 or 2 recomputes the elevation values, 3
			// clears the form again, and any other value changes nothing beyond the new station.
			int plateIndex = fragment.checkPlateRange(fragment.resultK);
			if (plateIndex == 0 || plateIndex == 2) {
				// 视线高 = 后视点标高 + 后视读数
				// 前视设计读数 = 视线高 - 设计高程
				double leftH = fragment.calculator.getElevation(fragment.resultK, fragment.resultD)
						- fragment.resultThickness;
				fragment.bottomHEdit.setText(Util.formatDouble(leftH, MainActivity.notNumberDigits));
				LevelFragment.lastBottomH = fragment.bottomHEdit.getText().toString();
				// Sight height and design reading need both the back elevation and the back
				// reading; if either is blank, only the bottom elevation is updated.
				if (!"".equals(fragment.backHEdit.getText().toString())
						&& !"".equals(fragment.backReadingEdit.getText().toString())) {
					double backH = Double.parseDouble(fragment.backHEdit.getText()
							.toString());
					LevelFragment.lastBackH = fragment.backHEdit.getText().toString();
					double backReading = Double.parseDouble(fragment.backReadingEdit
							.getText().toString());
					LevelFragment.lastBackReading = fragment.backReadingEdit.getText()
							.toString();
					double sightH;
					// With levelReading 1000, readings are in thousandths, so backH 100.000 and a
					// reading of 1500 give sightH 101.5. The design reading is then 1000 × (sightH
					// − leftH), so leftH 99.8 gives 1700, rounded to whole units.
					if (MainActivity.levelReading == 1000) {
						sightH = backH + backReading / 1000;
					} else
						sightH = backH + backReading;
					fragment.sightHEdit.setText(Util.formatDouble(sightH,
							MainActivity.notNumberDigits));
					LevelFragment.lastSightH = fragment.sightHEdit.getText().toString();
					// The design fore reading is rewritten only when the coefficient is exactly 1;
					// otherwise the field is cleared.
					if (fragment.songpuCoef == 1) {
						fragment.designForeEdit
								.setText(MainActivity.levelReading == 1000 ? Util
										.formatDouble(
												(1000 * (sightH - leftH)), 0)
										: Util.formatDouble((sightH - leftH),
												MainActivity.notNumberDigits));
						LevelFragment.lastDesignForeReading = fragment.designForeEdit.getText()
								.toString();
					} else {
						fragment.designForeEdit.setText("");
						LevelFragment.lastDesignForeReading = "";
					}
					// Clears the measured side of the form so readings taken at the previous
					// station are not left showing.
					fragment.foreReadingEdit.setText("");
					LevelFragment.lastForeReading = "";
					fragment.measuredHEdit.setText("");
					LevelFragment.lastMeasuredH = "";
					fragment.upDownEdit.setText("");
					LevelFragment.lastUpDown = "";
				}
			}
			if (plateIndex == 3) {
				fragment.resetInputs();
			}
			} catch (NumberFormatException e) {
				// Fields parsed before the bad one keep their updated values and last* copies, and
				// the press is still consumed.
				Toast.makeText(fragment.getActivity(), "数值格式不正确",
						Toast.LENGTH_SHORT).show();
				return true;
			}
			return true;
		}
	}

}
