/*
 * Models a constant-radius arc from a given point, mileage and heading, and locates any mileage on
 * it in closed form. The constructor fills the inherited start, end and radius data and keeps its
 * own copy of the start state, which pointAt reads; the no-arg constructor leaves those copies at
 * zero.
 */
package cn.fenralio.surveyor.curve;

import java.io.Serializable;

public class CircularCurve extends CurveSegment implements Serializable {
    private double startMileage;
    private double startAzimuth;
    private double startX;
    private double startY;
    private double radius;

    // 构造器
    public CircularCurve() {
    }

    public CircularCurve(double startMileage, double endMileage,
                         double startX, double startY, double startAzimuth, double radius) {
        setCurveType("圆");
        setStartPoint(new CurveResult(startX, startY, startMileage, startAzimuth));
        setStartRadius(radius);
        setEndRadius(radius);
        this.radius = radius;
        this.startMileage = startMileage;
        this.startAzimuth = startAzimuth;
        this.startX = startX;
        this.startY = startY;

        // Arc length l turns the heading by l/radius radians, measured from the x axis (dx/dl is
        // its cos, dy/dl its sin). Example: start (0,0), heading 0, radius 100, l = 50π gives end
        // (100,100) and heading π/2; a negative radius bends the other way.
        double l = endMileage - startMileage;
        double endX = this.startX + this.radius * (
                Math.sin(this.startAzimuth + (l / this.radius)) - Math.sin(this.startAzimuth)
        );
        double endY = this.startY - this.radius * (
                Math.cos(this.startAzimuth + (l / this.radius)) - Math.cos(this.startAzimuth)
        );
        setEndPoint(new CurveResult(endX, endY, this.startMileage + l, (l / this.radius) + this.startAzimuth));
    }

    // 获取点位信息
    @Override
    public CurveResult pointAt(double mileage, double offsetDistance, double offsetAzimuth) {
        // Mileage is not clamped, so values outside the segment extend the same circle. The point
        // moves offsetDistance along tangent heading plus offsetAzimuth, while the returned
        // azimuth stays the centerline tangent.
        double l = mileage - startMileage;
        double x =
                startX +
                radius*(
                        Math.sin(startAzimuth + (l / radius)) - Math.sin(startAzimuth)
                ) +
                Math.cos(startAzimuth + (l / radius) + offsetAzimuth) * offsetDistance;
        double y =
                startY -
                radius*(
                        Math.cos(startAzimuth + (l / radius)) - Math.cos(startAzimuth)
                ) +
                Math.sin(startAzimuth + (l / radius) + offsetAzimuth) * offsetDistance;
        double azimuth = ((mileage - startMileage) / radius) + startAzimuth;
        return new CurveResult(x, y, mileage, azimuth);
    }
}
