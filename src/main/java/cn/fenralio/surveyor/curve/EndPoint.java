/*
 * Marks the last point of an alignment and turns a station into coordinates on the straight run
 * that leads into it. The constructor that takes a reference point works out this point's mileage
 * once, from the reference's type and the planar distance to it. pointAt rebuilds a StraightCurve
 * from that same reference on every call. A missing or unrecognised reference leaves mileage at 0,
 * and pointAt then returns this point's own coordinates.
 */
package cn.fenralio.surveyor.curve;

import android.util.Log;

import cn.fenralio.surveyor.model.Point3D;

import java.io.Serializable;

public class EndPoint extends Point implements Serializable {

    /**
     * 点里程，依据该点和它的前一个点的数据计算出
     */
    private double mileage;

    /**
     * 空构造函数
     */
    public EndPoint() {

    }

    /**
     * 终点数据
     */
    public EndPoint(String name, double X, double Y) {
        super(X, Y);
        setName(name);
    }

    /**
     * Preceding alignment element. Its runtime type picks the branch in both the four-argument
     * constructor and pointAt. It stays null for the other two constructors.
     */
    private Point reference;
    public EndPoint(String name, double X, double Y,Point reference) {
        super(X, Y);
        this.reference=reference;
        setName(name);
        if(reference instanceof TransitionCurve)
        {
            TransitionCurve transitionCurve= (TransitionCurve) reference;
            // Measures from the curve's end state (the spiral-to-tangent point), not from its
            // intersection point. For example, end station 1250.0 plus a 30.0 gap gives 1280.0.
            mileage=transitionCurve.getEndStation()+new Point3D(X,Y).distance2D(new Point3D(transitionCurve.getEndState().getX(),transitionCurve.getEndState().getY()));
            Log.i("JDEndPoint","交点法endk="+mileage);
        }else if(reference instanceof StraightSegment) {
            StraightSegment straightSegment = (StraightSegment) reference;
            mileage=straightSegment.getAzimuth()+new Point3D(X,Y).distance2D(new Point3D(straightSegment.getX(),straightSegment.getY()));
            Log.i("JDEndPoint","交点法endk="+mileage);
        }else if(reference instanceof EndPoint) {
            EndPoint endPoint=(EndPoint)reference;
            // Chains from another end point: its mileage plus the distance between the two
            // coordinates, e.g. 500.0 + 120.0 = 620.0.
            mileage=endPoint.getMileage()+new Point3D(X,Y).distance2D(new Point3D(endPoint.getX(),endPoint.getY()));
            Log.i("JDEndPoint","交点法endk="+mileage);
        }
    }

    public double getMileage() {
        return mileage;
    }


    /**
     * 返回交点法终点作为参考点的计算位置
     * @param stake 里程
     * @param leveratage 轴偏
     * @param faceleft 镜向
     */
    @Override
    public CurveResult pointAt(double stake, double leveratage, double faceleft) {
        CurveResult res;
        if(reference instanceof TransitionCurve)
        {
            TransitionCurve transitionCurve=(TransitionCurve)reference;
            // Samples the curve at its own end station with zero offset, so the 90 passed as
            // faceleft has no effect here. Only the exact exit position and heading are needed.
            CurveResult lastPoint=transitionCurve.pointAt(transitionCurve.getEndStation(), 0, 90);
            // The straight starts at the curve's exit with the curve's heading and ends at this
            // point's mileage, so stakes past the curve are projected along the exit tangent.
            StraightCurve straightCurve = new StraightCurve(lastPoint.getMileage(), mileage, lastPoint.getX(), lastPoint.getY(), lastPoint.getAzimuth());
            res = straightCurve.pointAt(stake, leveratage, faceleft);
        }
        else if(reference instanceof StraightSegment)
        {
            StraightSegment straightSegment=(StraightSegment)reference;
            // The heading runs from the reference coordinates toward this point, so the straight
            // passes through both points.
            double azimuthEnd =  new Point3D(straightSegment.getX(), straightSegment.getY()).azimuthTo(new Point3D(getX(), getY()));
            StraightCurve straightCurve = new StraightCurve(straightSegment.getAzimuth(),mileage,straightSegment.getX(),straightSegment.getY(), azimuthEnd);
            Log.i("JDEndPoint","直线段");
            res = straightCurve.pointAt(stake, leveratage, faceleft);
        }
        else if(reference instanceof EndPoint)
        {
            EndPoint endPoint=(EndPoint)reference;
            double azimuthEnd =  new Point3D(endPoint.getX(), endPoint.getY()).azimuthTo(new Point3D(getX(), getY()));
            // Same construction as the branch above, but it starts from the previous end point's
            // own mileage.
            StraightCurve straightCurve = new StraightCurve(endPoint.getMileage(),mileage,endPoint.getX(),endPoint.getY(), azimuthEnd);
            Log.i("JDEndPoint","直线段");
            res = straightCurve.pointAt(stake, leveratage, faceleft);
        }else {
            // With no line to project along, the point's own coordinates are returned, tagged with
            // the requested stake and a zero azimuth.
            res = new CurveResult(getX(), getY(), stake, 0);
        }

        return res;
    }
}
