/*
 * Adds no fields or behaviour; only its type sets superelevation sections apart from widening
 * ones.
 */
package cn.fenralio.surveyor.model;

/**
 * 超高(横坡)变化段：起终里程、起终横坡(小数，0.02即2%)，type 1 直线变化，3 三次抛物线变化
 */
public class CurveSegment extends ChangePoint {

	public CurveSegment(double start, double end, double startValue, double endValue, int type) {
		super(start, end, startValue, endValue, type);
	}
}
