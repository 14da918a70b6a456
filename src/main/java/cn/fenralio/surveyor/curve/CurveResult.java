/*
 * Immutable point result that adds mileage and tangent azimuth to the coordinates passed to
 * Point3D's two-argument constructor.
 */
package cn.fenralio.surveyor.curve;

import cn.fenralio.surveyor.model.Point3D;

import java.io.Serializable;

/**
 * 路线上某点的计算结果：坐标X(北)、Y(东)，连续里程和该里程处的切线方位角(弧度，自X轴顺时针)
 */
public class CurveResult extends Point3D implements Serializable {
	private double mileage;
	private double azimuth;

	public CurveResult(double x, double y, double mileage, double azimuth) {
		super(x, y);
		this.mileage = mileage;
		this.azimuth = azimuth;
	}

	// 获取连续里程
	public double getMileage() {
		return mileage;
	}

	// 获取切线方位角
	public double getAzimuth() {
		return azimuth;
	}
}
