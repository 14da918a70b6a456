/*
 * Route start point: Point coordinates plus one stored double, named "QD" by the full constructor.
 */
package cn.fenralio.surveyor.curve;

import java.io.Serializable;

// 交点法的起点：坐标和起点里程(里程存于 azimuth，见 Calculator.insertBegin)
public class StraightSegment extends Point implements Serializable {
    private double azimuth;

    public StraightSegment() {
    }

    public StraightSegment(double x, double y, double azimuth) {
        super(x, y);
        setAzimuth(azimuth);
        setName("QD");
    }

    public double getAzimuth() {
        return azimuth;
    }

    // 获取路线某点位信息
    @Override
    public CurveResult pointAt(double mileage, double offsetDistance, double offsetDirection) {
        // Ignores both offsets and returns the fixed coordinates with the given mileage and
        // azimuth 0.
        return new CurveResult(this.getX(), this.getY(), mileage, 0);
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }
}
