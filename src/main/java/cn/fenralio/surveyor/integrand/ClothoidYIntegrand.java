/*
 * Start azimuth, radius and length are fixed at construction, and the angle grows with s squared.
 * Example: R 500, L 100 and s 50 add 0.025 rad. A zero radius or length gives NaN.
 */
package cn.fenralio.surveyor.integrand;

import org.apache.commons.math3.analysis.UnivariateFunction;

/**
 * 回旋线Y被积函数：sin(az0 + s²/(2RL))，积分得到从起点沿曲线s长处的Y增量
 */
public class ClothoidYIntegrand implements UnivariateFunction {
	private final double startAzimuth;
	private final double radius;
	private final double length;

	public ClothoidYIntegrand(double startAzimuth, double radius, double length) {
		this.startAzimuth = startAzimuth;
		this.radius = radius;
		this.length = length;
	}

	public double value(double s) {
		return Math.sin(startAzimuth + s * s / 2 / radius / length);
	}
}
