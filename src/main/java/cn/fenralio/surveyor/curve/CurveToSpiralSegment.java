/*
 * Exit transition curve that hands all geometry to an inner CircularCurveSegment running from
 * radius R to end radius 0. It copies that segment's start and end points, so both objects agree.
 */
package cn.fenralio.surveyor.curve;

import java.io.Serializable;

/**
 * 出口缓和曲线：曲率由1/R线性变为0，θ(s) = az + s/R − s²/(2RL)
 */
public class CurveToSpiralSegment extends CurveSegment implements Serializable {
	private CircularCurveSegment shape;

	/**
	 * shape stays null here, so pointAt needs an instance built by the other constructor.
	 */
	public CurveToSpiralSegment() {
	}

	public CurveToSpiralSegment(double startMileage, double endMileage, double startX, double startY,
								double startAzimuth, double radius) {
		setCurveType("出");
		setStartRadius(radius);
		setEndRadius(0);
		// 终点半径0即无穷大
		shape = new CircularCurveSegment(startMileage, endMileage, startX, startY, startAzimuth, radius, 0);
		setStartPoint(shape.getStartPoint());
		setEndPoint(shape.getEndPoint());
	}

	// 获取点位信息
	@Override
	public CurveResult pointAt(double mileage, double offsetDistance, double offsetAzimuth) {
		return shape.pointAt(mileage, offsetDistance, offsetAzimuth);
	}
}
