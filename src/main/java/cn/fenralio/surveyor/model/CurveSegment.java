package cn.fenralio.surveyor.model;

import java.io.Serializable;

/**
 * 超高(横坡)变化段：起终里程、起终横坡(小数，0.02即2%)，type 1 直线变化，3 三次抛物线变化
 */
public class CurveSegment implements Serializable {
	private double start;
	private double end;
	private double startValue;
	private double endValue;
	private int type;

	public CurveSegment(double start, double end, double startValue, double endValue, int type) {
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
