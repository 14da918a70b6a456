/*
 * Holds no fields, so the result depends only on t, in radians.
 */
package cn.fenralio.surveyor.function;

import org.apache.commons.math3.analysis.UnivariateFunction;

/**
 * value(t) = cos t，在[0, β]上积分得 sin β
 */
public class SineCorrection implements UnivariateFunction {
	public double value(double t) {
		return Math.cos(t);
	}
}
