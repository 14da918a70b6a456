/*
 * Carries the same data as its parent; only the display label returned by getType differs.
 */
package cn.fenralio.surveyor.model.vertical;

import java.io.Serializable;

/**
 * 带竖曲线的变坡点(半径不为0)，不能作为最后一个元素
 */
public class VerticalPointElement extends VerticalCurveElement implements Serializable {

	public VerticalPointElement(double station, double elevation, double radius) {
		super(station, elevation, radius);
	}

	@Override
	public String getType() {
		return "竖曲线";
	}
}
