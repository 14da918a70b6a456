/*
 * Holds no fields, so the result depends only on t, in radians.
 */
package cn.fenralio.surveyor.function;

import org.apache.commons.math3.analysis.UnivariateFunction;

/**
 * value(t) = sin t，1减去其在[0, β]上的积分得 cos β
 */
public class CosineCorrection implements UnivariateFunction {
	public double value(double t) {
		return Math.sin(t);
	}
}
