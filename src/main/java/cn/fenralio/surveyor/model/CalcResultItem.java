/*
 * Packs seventeen result fields into one array in a fixed order, so a table can read column i as
 * values[i]. For example, x is index 3 and grade is index 16.
 */
package cn.fenralio.surveyor.model;

import java.io.Serializable;

/**
 * 批量计算结果的一行，按结果表的列顺序保存17个字符串
 */
public class CalcResultItem implements Serializable {
	private String[] values;

	public CalcResultItem(String station, String offset, String angle, String x, String y,
						  String centerHeight, String thickness, String height, String azimuth,
						  String stationX, String stationY, String stationAzimuth, String distance,
						  String plate, String crossSlope, String width, String grade) {
		this.values = new String[]{station, offset, angle, x, y, centerHeight, thickness, height,
				azimuth, stationX, stationY, stationAzimuth, distance, plate, crossSlope, width, grade};
	}

	/**
	 * Returns the internal array itself, so any change the caller makes shows up in this item.
	 */
	public String[] getValues() {
		return values;
	}
}
