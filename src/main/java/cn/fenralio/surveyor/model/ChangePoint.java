/*
 * Immutable description of one change section. It stores the bounds, end values and type code
 * without checking them, so start may exceed end and any type value is accepted.
 */
package cn.fenralio.surveyor.model;

import java.io.Serializable;

/**
 * 加宽(宽度)变化段：起终里程、起终宽度，type 1 直线变化，3 三次抛物线，4 四次抛物线变化；超高段 CurveSegment 同此
 */
public class ChangePoint implements Serializable {
	private double start;
	private double end;
	private double startValue;
	private double endValue;
	private int type;

	public ChangePoint(double start, double end, double startValue, double endValue, int type) {
		this.start = start;
		this.end = end;
		this.startValue = startValue;
		this.endValue = endValue;
		this.type = type;
	}

	public double getStart() {
		return start;
	}

	public double getEnd() {
		return end;
	}

	public double getStartValue() {
		return startValue;
	}

	public double getEndValue() {
		return endValue;
	}

	public int getType() {
		return type;
	}
}
