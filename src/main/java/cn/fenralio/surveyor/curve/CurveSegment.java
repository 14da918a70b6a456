/*
 * Common base for route segments: holds start and end CurveResult points, start and end radii and
 * a type label, which the arc and spiral constructors fill through the setters. The base pointAt
 * returns an all-zero result, and those subclasses override it.
 */
package cn.fenralio.surveyor.curve;

import java.io.Serializable;

public class CurveSegment implements Serializable {
    private CurveResult startPoint;
    private CurveResult endPoint;
    /**
     * Stays 0 unless a subclass sets it; SpiralCurve stores 0 for its tangent start.
     */
    private double startRadius = 0;
    private double endRadius = 0;
    private String curveType = "曲";

    // 获取路线某点位信息
    public CurveResult pointAt(double mileage, double offsetDistance, double offsetAzimuth) {
        // Fallback for segments that don't override it; mileage and offsets are ignored.
        return new CurveResult(0, 0, 0, 0);
    }

    // 获取路线起点
    public CurveResult getStartPoint() {
        return startPoint;
    }

    // 获取路线终点
    public CurveResult getEndPoint() {
        return endPoint;
    }

    // 获取路线起点半径
    public double getStartRadius() {
        return startRadius;
    }

    // 获取路线终点半径
    public double getEndRadius() {
        return endRadius;
    }

    // 获取路线曲线类型
    public String getCurveType() {
        return curveType;
    }

    // 设置路线起点
    public void setStartPoint(CurveResult startPoint) {
        this.startPoint = startPoint;
    }

    // 设置路线终点
    public void setEndPoint(CurveResult endPoint) {
        this.endPoint = endPoint;
    }

    // 设置路线起点半径
    public void setStartRadius(double startRadius) {
        this.startRadius = startRadius;
    }

    // 设置路线终点半径
    public void setEndRadius(double endRadius) {
        this.endRadius = endRadius;
    }

    // 设置路线曲线类型
    public void setCurveType(String curveType) {
        this.curveType = curveType;
    }
}
