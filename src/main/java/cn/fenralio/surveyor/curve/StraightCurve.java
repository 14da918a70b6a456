/*
 * Models a straight alignment element as a start point, a heading in radians and a length taken
 * from the difference of two mileages. The constructor derives and stores the end point. pointAt
 * projects a stake along the heading and then offsets it sideways.
 */
package cn.fenralio.surveyor.curve;

import java.io.Serializable;

public class StraightCurve extends CurveSegment implements Serializable {

    /**
     * 起点X坐标
     */
    private double startX;

    /**
     * 起点Y坐标
     */
    private double startY;

    /**
     * 方位角
     */
    private double azimuth;

    /**
     * 空构造函数
     */
    public StraightCurve(){}

    public StraightCurve(double startMileage,double endMileage,double x, double y, double azimuth)
    {
        setCurveType("直");
        setStartPoint(new CurveResult(x,y, startMileage,azimuth));
        setStartRadius(0);
        setEndRadius(0);
        startX = getStartPoint().getX();
        startY = getStartPoint().getY();
        this.azimuth = getStartPoint().getAzimuth();
        // If the end mileage is below the start mileage, the length is negative and the end point
        // lies behind the start.
        double length = endMileage - startMileage;
        // The azimuth is used as a mathematical angle: cos drives X and sin drives Y.
        double endX = startX + Math.cos(this.azimuth) * length;
        double endY = startY + Math.sin(this.azimuth) * length;

        setEndPoint(new CurveResult(endX,endY, startMileage + length,this.azimuth));
    }

    /**
     * 计算该路由上任意点的坐标
     * @param stake 里程
     * @param leveratage 轴偏
     * @param faceleft 镜向
     * @return 返回计算结果对象，不是null
     */
    @Override
    public CurveResult pointAt(double stake, double leveratage, double faceleft) {
        double dist = stake - getStartPoint().getMileage();
        // Adds the distance along the line to an offset rotated by faceleft from the heading. With
        // azimuth 0, a stake 10 past the start and an offset of 2 at π/2, the result is start +
        // (10, 2).
        double tox = startX + Math.cos(azimuth) * dist + Math.cos(azimuth + faceleft) * leveratage;
        double toy = startY +  Math.sin(azimuth) * dist + Math.sin(azimuth + faceleft) * leveratage;
        CurveResult p = new CurveResult(tox, toy, stake, azimuth);
        return p;
    }
}
