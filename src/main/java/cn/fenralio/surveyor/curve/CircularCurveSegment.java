/*
 * Computes points on a transition curve whose curvature changes linearly with arc length. Each
 * point comes from numerically integrating cos θ and sin θ from the start. The constructor first
 * derives the start curvature and the curvature rate from the radii and the length. It then fills
 * the inherited end point by calling pointAt at the end mileage, so the fields must be set before
 * that call.
 */
package cn.fenralio.surveyor.curve;

import java.io.Serializable;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.integration.IterativeLegendreGaussIntegrator;
import org.apache.commons.math3.analysis.integration.UnivariateIntegrator;

/**
 * 曲率由1/R1线性变化到1/R2的缓和曲线(半径为0表示无穷大)：
 * θ(s) = az + s/R1 + (1/R2 − 1/R1)·s²/(2L)，坐标为cos θ、sin θ对弧长的积分。
 */
public class CircularCurveSegment extends CurveSegment implements Serializable {
	private double startMileage;
	private double startX;
	private double startY;
	private double startAzimuth;
	private double startCurvature;
	private double curvatureRate;

	/**
	 * Leaves every field at zero, so pointAt on such an object traces a straight line at azimuth 0
	 * from the origin.
	 */
	public CircularCurveSegment() {
	}

	public CircularCurveSegment(double startMileage, double endMileage, double startX, double startY,
								double startAzimuth, double startRadius, double endRadius) {
		setCurveType("缓");
		setStartRadius(startRadius);
		setEndRadius(endRadius);
		this.startMileage = startMileage;
		this.startX = startX;
		this.startY = startY;
		this.startAzimuth = startAzimuth;
		double l = endMileage - startMileage;
		startCurvature = startRadius == 0 ? 0 : 1 / startRadius;
		double endCurvature = endRadius == 0 ? 0 : 1 / endRadius;
		// Example: length 100, start radius 0 and end radius 500 give curvatures 0 and 0.002, so
		// curvatureRate is 0.00002 per metre. A zero length keeps the rate at 0 instead of
		// dividing by zero.
		curvatureRate = l == 0 ? 0 : (endCurvature - startCurvature) / l;
		setStartPoint(new CurveResult(startX, startY, startMileage, startAzimuth));
		setEndPoint(pointAt(endMileage, 0, 0));
	}

	// 距起点弧长s处的切线方位角
	private double azimuthAt(double s) {
		return startAzimuth + startCurvature * s + curvatureRate * s * s / 2;
	}

	// 获取点位信息
	@Override
	public CurveResult pointAt(double mileage, double offsetDistance, double offsetAzimuth) {
		final double s = mileage - startMileage;
		double x = startX;
		double y = startY;
		// At the start mileage the interval is empty, so integration is skipped and only the
		// offset is applied.
		if (s != 0) {
			// Uses 5 Legendre-Gauss points per rule, relative accuracy 1E-10 and absolute accuracy
			// 1E-12. The evaluation budget of Integer.MAX_VALUE means only convergence ends the
			// iteration.
			UnivariateIntegrator integrator = new IterativeLegendreGaussIntegrator(5, 1E-10, 1E-12);
			// The bounds are ordered because the integrator needs lower below upper; signum
			// restores the sign. For example, s = −20 integrates over [−20, 0] and negates the
			// result.
			x += integrator.integrate(Integer.MAX_VALUE, new UnivariateFunction() {
				public double value(double t) {
					return Math.cos(azimuthAt(t));
				}
			}, Math.min(0, s), Math.max(0, s)) * Math.signum(s);
			y += integrator.integrate(Integer.MAX_VALUE, new UnivariateFunction() {
				public double value(double t) {
					return Math.sin(azimuthAt(t));
				}
			}, Math.min(0, s), Math.max(0, s)) * Math.signum(s);
		}
		double azimuth = azimuthAt(s);
		// The offset is taken from the centreline point along the tangent plus offsetAzimuth, but
		// the returned azimuth stays the tangent.
		x += offsetDistance * Math.cos(azimuth + offsetAzimuth);
		y += offsetDistance * Math.sin(azimuth + offsetAzimuth);
		return new CurveResult(x, y, mileage, azimuth);
	}
}
