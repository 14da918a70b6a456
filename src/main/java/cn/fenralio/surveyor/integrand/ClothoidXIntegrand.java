/*
 * Start azimuth, radius and length are fixed at construction, and the angle grows with s squared.
 * Example: R 500, L 100 and s 100 add 0.1 rad. A zero radius or length gives NaN.
 */
package cn.fenralio.surveyor.integrand;

import org.apache.commons.math3.analysis.UnivariateFunction;

/**
 * 回旋线X被积函数：cos(az0 + s²/(2RL))，积分得到从起点沿曲线s长处的X增量
 */
public class ClothoidXIntegrand implements UnivariateFunction {
	private final double startAzimuth;
	private final double radius;
	private final double length;

	public ClothoidXIntegrand(double startAzimuth, double radius, double length) {
		this.startAzimuth = startAzimuth;
		this.radius = radius;
		this.length = length;
	}

	public double value(double s) {
		return Math.cos(startAzimuth + s * s / 2 / radius / length);
	}
}
