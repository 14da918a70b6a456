/*
 * Cosine integrand for a fixed parameter; dividing twice by param equals dividing by its square,
 * so a zero param makes every value NaN.
 */
package cn.fenralio.surveyor.function;

import org.apache.commons.math3.analysis.UnivariateFunction;

/**
 * 菲涅尔余弦被积函数：cos(s²/(2A²))，A为缓和曲线参数，积分得到切线方向的坐标
 */
public class CosIntegrand implements UnivariateFunction {
	private final double param;

	public CosIntegrand(double param) {
		this.param = param;
	}

	public double value(double s) {
		return Math.cos(s * s / 2 / param / param);
	}
}
