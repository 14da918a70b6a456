/*
 * Holds one vertical alignment element: its point of intersection, its radius and the mileage
 * range it affects. The range starts collapsed to the element's own station and is widened later
 * through setRange. getType gives the label shown in lists, and the subclass overrides it.
 */
package cn.fenralio.surveyor.model.vertical;

import java.io.Serializable;

/**
 * 竖曲线要素：变坡点(里程、高程)及竖曲线半径。半径为0的是点(首末元素必须是点)，
 * 半径不为0的用子类 VerticalPointElement。起终里程是该要素影响的范围，由 Calculator.calculate 算出。
 */
public class VerticalCurveElement implements Serializable {
	private Pvi point;
	private double radius;
	private double startMileage;
	private double endMileage;

	public VerticalCurveElement(double station, double elevation, double radius) {
		this.point = new Pvi(station, elevation);
		this.radius = radius;
		this.startMileage = station;
		this.endMileage = station;
	}

	// 变坡点
	public Pvi getPoint() {
		return point;
	}

	public double getRadius() {
		return radius;
	}

	// 列表中显示的类型
	public String getType() {
		return "点";
	}

	// 竖曲线起点里程(点为其自身里程)
	public double getStartMileage() {
		return startMileage;
	}

	// 竖曲线终点里程(点为其自身里程)
	public double getEndMileage() {
		return endMileage;
	}

	/**
	 * Replaces both ends as given, with no check that start is at most end.
	 */
	public void setRange(double startMileage, double endMileage) {
		this.startMileage = startMileage;
		this.endMileage = endMileage;
	}

	/**
	 * 变坡点：连续里程和高程
	 */
	public static class Pvi implements Serializable {
		private double station;
		private double elevation;

		public Pvi(double station, double elevation) {
			this.station = station;
			this.elevation = elevation;
		}

		public double getStation() {
			return station;
		}

		public double getElevation() {
			return elevation;
		}
	}
}
