package cn.fenralio.surveyor.curve;

import java.io.Serializable;

// 带有方位角(单位：弧度)信息的点
public class StraightSegment extends Point implements Serializable {
    private double azimuth;

    public StraightSegment() {
    }

    public StraightSegment(double x, double y, double azimuth) {
        super(x, y);
        setAzimuth(azimuth);
        // Segments built with coordinates are always named "QD".
        setName("QD");
    }

    public double getAzimuth() {
        return azimuth;
    }

    // 获取路线某点位信息
    @Override
    public CurveResult pointAt(double mileage, double offsetDistance, double offsetDirection) {
        double direction = azimuth + offsetDirection;
        return new CurveResult(this.getX() + offsetDistance * Math.cos(direction),
                this.getY() + offsetDistance * Math.sin(direction), mileage, azimuth);
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }
}
