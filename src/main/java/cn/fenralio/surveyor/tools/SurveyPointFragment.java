/*
 * Fills the measured-point page of setting-out: showPoint writes the design coordinates and blanks
 * the results, and showSurveyResult also writes the measured point and the moves derived from it.
 * The station is cached from MainActivity.station when the view is built and again only in
 * readStationAgain, while the road and digit count are read from MainActivity on each call. The
 * TextView fields are set only in onCreateView, so every other method needs the view to exist
 * first. toContentValues reads the results back from the text fields, not from the numbers.
 */
package cn.fenralio.surveyor.tools;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.curve.OffsetResult;
import cn.fenralio.surveyor.model.Point3D;
import cn.fenralio.surveyor.protocol.NamedPoint;

import com.actionbarsherlock.app.SherlockFragment;
import com.roadsurveyor.devhn.R;

/**
 * 放样的实测坐标页：显示放样点与实测点，并计算实测点到放样点的移动量。
 * 左右移、前后移以测站看向放样点的视线为准（前为远离测站，右为视线右侧）；
 * 里程移、内外移为两点反算里程、偏距之差；填挖值为实测高程减设计高程（正为下挖）。
 */
public class SurveyPointFragment extends SherlockFragment {
	TextView designXText, designYText, designZText;
	TextView measuredXText, measuredYText, measuredZText;
	TextView leftRightText, foreBackText, kMoveText, dMoveText, upDownText;
	/** 计算移动量所用的测站点，readStationAgain时重新读取 */
	NamedPoint station;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settingout_survey_frame, container, false);
		designXText = (TextView) view.findViewById(R.id.settingout_tv_design_x);
		designYText = (TextView) view.findViewById(R.id.settingout_tv_design_y);
		designZText = (TextView) view.findViewById(R.id.settingout_tv_design_z);
		measuredXText = (TextView) view.findViewById(R.id.setting_out_rawx);
		measuredYText = (TextView) view.findViewById(R.id.setting_out_rawy);
		measuredZText = (TextView) view.findViewById(R.id.setting_out_rawz);
		leftRightText = (TextView) view.findViewById(R.id.settingout_tv_left_right);
		foreBackText = (TextView) view.findViewById(R.id.settingout_tv_fore_back);
		kMoveText = (TextView) view.findViewById(R.id.settingout_tv_k_move);
		dMoveText = (TextView) view.findViewById(R.id.settingout_tv_d_move);
		upDownText = (TextView) view.findViewById(R.id.setting_out_deviate_h);
		station = MainActivity.station;
		return view;
	}

	/** 重新读取测站点，并清除按旧测站算出的实测结果 */
	public void readStationAgain() {
		station = MainActivity.station;
		clearSurvey();
	}

	private void clearSurvey() {
		measuredXText.setText("");
		measuredYText.setText("");
		measuredZText.setText("");
		leftRightText.setText("");
		foreBackText.setText("");
		kMoveText.setText("");
		dMoveText.setText("");
		upDownText.setText("");
	}

	/** 显示新的放样点，清除上一点的实测结果 */
	public void showPoint(double x, double y, double h, double k) {
		designXText.setText(Util.formatDouble(x, MainActivity.notNumberDigits));
		designYText.setText(Util.formatDouble(y, MainActivity.notNumberDigits));
		designZText.setText(Util.formatDouble(h, MainActivity.notNumberDigits));
		// Each new point blanks all eight result fields, so a result of the previous point is
		// never shown beside new design values.
		clearSurvey();
	}

	/**
	 * 显示放样点(x, y, z)与实测点(mx, my, mz)的比较。例如测站(0,0)、放样点(10,0)、实测点(9,1)：
	 * 前后移为前 1，左右移为左 1。
	 */
	public void showSurveyResult(double x, double y, double z, double mx, double my, double mz, double k) {
		// Goes through showPoint first, so results that the branches below skip, such as when
		// station or road is null, stay blank rather than stale.
		showPoint(x, y, z, k);
		measuredXText.setText(Util.formatDouble(mx, MainActivity.notNumberDigits));
		measuredYText.setText(Util.formatDouble(my, MainActivity.notNumberDigits));
		measuredZText.setText(Util.formatDouble(mz, MainActivity.notNumberDigits));
		// Moves are design minus measured: how far the measured point must go to reach the design
		// point.
		double moveX = x - mx;
		double moveY = y - my;
		if (station != null) {
			double a = station.azimuthTo(new Point3D(x, y));
			// Projects the move onto the unit vector (cos a, sin a) along the sight line for fore,
			// and onto its perpendicular (-sin a, cos a) for right.
			double fore = moveX * Math.cos(a) + moveY * Math.sin(a);
			double right = -moveX * Math.sin(a) + moveY * Math.cos(a);
			// Zero counts as 前 and 右; the sign picks the word and the magnitude is printed.
			foreBackText.setText(fore >= 0 ? "前 " + Util.formatDouble(fore, MainActivity.notNumberDigits)
					: "后 " + Util.formatDouble(-fore, MainActivity.notNumberDigits));
			leftRightText.setText(right >= 0 ? "右 " + Util.formatDouble(right, MainActivity.notNumberDigits)
					: "左 " + Util.formatDouble(-right, MainActivity.notNumberDigits));
		}
		if (MainActivity.road != null) {
			Calculator calculator = new Calculator(MainActivity.road);
			OffsetResult design = calculator.locatePoint(x, y);
			OffsetResult measured = calculator.locatePoint(mx, my);
			// If either point falls outside the road, the mileage and offset moves stay blank from
			// showPoint.
			if (!design.isOutOfRange() && !measured.isOutOfRange()) {
				// Printed as a signed number with no direction word, unlike the offset move.
				kMoveText.setText(Util.formatDouble(design.getMileage() - measured.getMileage(), MainActivity.notNumberDigits));
				double dMove = design.getOffset() - measured.getOffset();
				dMoveText.setText(dMove >= 0 ? "右 " + Util.formatDouble(dMove, MainActivity.notNumberDigits)
						: "左 " + Util.formatDouble(-dMove, MainActivity.notNumberDigits));
			}
		}
		// Only a strictly positive difference is 下挖, so equal heights show 上填 0.
		upDownText.setText(mz - z > 0 ? "下挖 " + Util.formatDouble(mz - z, MainActivity.notNumberDigits) + " m"
				: "上填 " + Util.formatDouble(z - mz, MainActivity.notNumberDigits) + " m");
	}

	/** 空白字段存为"空"，与设计坐标页一致 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("measured_x", textOf(measuredXText));
		values.put("measured_y", textOf(measuredYText));
		values.put("measured_z", textOf(measuredZText));
		values.put("left_right_move", textOf(leftRightText));
		values.put("fore_back_move", textOf(foreBackText));
		values.put("k_move", textOf(kMoveText));
		values.put("d_move", textOf(dMoveText));
		values.put("up_down_move", textOf(upDownText));
		return values;
	}

	private static String textOf(TextView view) {
		// A field left blank by clearSurvey or by a skipped branch of showSurveyResult is what
		// turns into 空 here.
		return "".equals(view.getText().toString()) ? "空" : view.getText().toString();
	}
}
