/*
 * Describes the curve at one intersection point (this point's coordinates): an entry spiral, a
 * circular arc of fixed radius and an exit spiral, where either outer spiral end may have a
 * nonzero radius. layout must run with the neighbouring points before pointAt or getEndState are
 * used. layout sets the turn side, deflection, spiral terms, tangent lengths, key chainages and
 * the position and heading at each key point. pointAt finds the part holding a stake and delegates
 * to a freshly built segment that starts from the stored state. Shift and offset terms come from
 * Apache Commons Math numerical integration.
 */
package cn.fenralio.surveyor.curve;

import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.function.CosIntegrand;
import cn.fenralio.surveyor.function.CosineCorrection;
import cn.fenralio.surveyor.function.FresnelSinIntegrand;
import cn.fenralio.surveyor.function.SineCorrection;
import cn.fenralio.surveyor.model.Point3D;

import java.io.Serializable;

import org.apache.commons.math3.analysis.integration.IterativeLegendreGaussIntegrator;
import org.apache.commons.math3.analysis.integration.UnivariateIntegrator;

public class TransitionCurve extends Point implements Serializable {
    /**
     * 交点里程
     */
    private double startMileage;
    /**
     * 缓和曲线1长度，即第一缓和曲线长度
     */
    private double spiralLength1;
    /**
     * 缓和曲线2长度，即第二缓和曲线长度
     */
    private double spiralLength2;

    /**缓和曲线1的起始半径，在直线和圆之间为0*/
    private double startRadius = 0;
    /**缓和曲线2的终止半径，在直线和圆之间为0*/
    private double endRadius = 0;
    /**
     * 前切线长
     */
    private double tangentLength1;
    /**
     * 后切线长
     */
    private double tangentLength2;

    /**
     * 起点方位角
     */
    private double azimuthStart;
    /**
     * 终点方位角
     */
    private double azimuthEnd;

    /**
     * 起点与终点方位角之间的夹角
     */
    private double deflection;

    /**
     * 圆曲线的长度
     */
    private double arcLength;

    /**
     * 第一缓和曲线部分的弧长的偏角
     */
    private double spiralAngle1;
    /**
     * 第二缓和曲线部分的弧长的偏角
     */
    private double spiralAngle2;

    /**
     * 圆曲线半径
     */
    private double radius;

    /**
     * 总长 起点到终点之间的路线总长度
     */
    private double totalLength;

    /**
     * 第一缓和曲线参数 ：　缓和曲线弧长L与该点曲率半径R之乘积的平方根
     */
    private double spiralParam1;
    /**
     * 第二缓和曲线参数 ：　缓和曲线弧长L与该点曲率半径R之乘积的平方根
     */
    private double spiralParam2;

    /**
     * 1：左转　-1：右转
     */
    private int direction;

    /**
     * 第一缓和曲线的特殊参数　p
     */
    private double shift1;
    /**
     * 第一缓和曲线的特殊参数　m
     */
    private double offset1;

    /**
     * 第二缓和曲线的特殊参数　p
     */
    private double shift2;
    /**
     * 第二缓和曲线的特殊参数　m
     */
    private double offset2;

    /**
     * 缓和曲线起点的里程
     */
    private double tsStation;

    /**
     * 缓和曲线终点的里程即圆曲线起点的里程
     */
    private double scStation;

    /**
     * 中点里程
     */
    private double midStation;

    /**
     * 圆曲线终点的里程
     */
    private double csStation;

    /**
     * 缓和曲线终点的里程
     */
    private double endStation;

    /**
     * 起点位置
     */
    private CurveResult entryState;
    /**
     * 圆曲线起点位置
     */
    private CurveResult arcState;
    /**
     * 圆曲线终点位置
     */
    private CurveResult exitState;
    /**
     * 终点位置
     */
    private CurveResult endState;

    /**
     * Null until layout has run. EndPoint reads it to start the straight that follows the curve.
     */
    public CurveResult getEndState() {
        return endState;
    }

    public TransitionCurve() {
    }

    /**
     * 起终点半径为0的缓和曲线
     */
    public TransitionCurve(
            String name,
            double cx,
            double cy,
            double spiralLength1,
            double spiralLength2,
            double radius) {
        super(cx,cy);
        setSpiralLength1(spiralLength1);
        setSpiralLength2(spiralLength2);
        // Zero outer radii select the plain-spiral branches in both layout and pointAt.
        setStartRadius(0);
        setEndRadius(0);
        // The radius is stored unsigned. The turn side comes from direction, set in layout, and
        // segments receive direction * radius.
        this.radius = Math.abs(radius);
        setName(name);
    }

    /**
     * 起终点半径不为0的缓和曲线
     */
    public TransitionCurve(
            String name,
            double cx,
            double cy,
            double spiralLength1,
            double spiralLength2,
            double radius,
            double startRadius,
            double endRadius) {
        super(cx,cy);
        setSpiralLength1(spiralLength1);
        setSpiralLength2(spiralLength2);
        setStartRadius(startRadius);
        setEndRadius(endRadius);
        this.radius = Math.abs(radius);
        setName(name);
    }

    /**
     * Chainage of the intersection point itself. layout sets it only when the start argument is of
     * a recognised type; otherwise the earlier value is kept.
     */
    public double getStartMileage() {
        return startMileage;
    }

    /**
     * 计算该路由上任意点的坐标
     * @param stake 里程
     * @param leveratage 轴偏
     * @param faceleft 镜向
     * @return 返回计算结果对象，不是null
     */
    public CurveResult pointAt(double stake, double leveratage, double faceleft)
    {
        CurveResult res;
        // Stakes up to tsStation lie on the entry tangent. The position is built in a local frame
        // along azimuthStart, with x = 0 at the tangent-to-spiral point.
        if (stake <= tsStation)//直线段
        {
            // Expanding the trig, x = (stake − tsStation) + cos(direction·faceleft)·leveratage and
            // y = sin(direction·faceleft)·leveratage. With faceleft = π/2 and direction 1, this is
            // a pure sideways offset of leveratage.
            double x = (stake - tsStation) - Math.sin(Math.PI * 3 / 2 - direction*faceleft) * leveratage;
            double y = Math.cos(Math.PI * 3 / 2 - direction*faceleft) * (-1) * leveratage;

            double angle = azimuthStart;
            // Shifting x by −tangentLength1 places x = 0 a distance T1 back from the intersection
            // point, which is entryState. direction flips the side for right turns.
            res = new CurveResult(getX() + (x - tangentLength1) * Math.cos(angle) + direction * y * Math.cos(angle + Math.PI / 2),
                    getY() + (x - tangentLength1) *  Math.sin(angle) + direction * y  * Math.sin(angle + Math.PI / 2),
                    stake, angle);
        }
        else if (stake <= scStation)//缓1
        {
            // A nonzero start radius means the entry spiral joins two curvatures, so a segment
            // from startRadius to radius replaces a spiral that starts from zero curvature.
            if(startRadius!=0){//针对起点半径不为0的缓和曲线
                CircularCurveSegment tcs = new CircularCurveSegment(tsStation, scStation,
                        entryState.getX(), entryState.getY(),
                        entryState.getAzimuth(),direction * startRadius, direction * getRadius());
                res = tcs.pointAt(stake, leveratage, faceleft);
            }
            else {
                // Every call rebuilds the segment from entryState, so results depend on the values
                // stored by the last layout.
                SpiralCurve tcs = new SpiralCurve(tsStation, scStation,
                        entryState.getX(), entryState.getY(),
                        entryState.getAzimuth(), direction * getRadius());
                res = tcs.pointAt(stake, leveratage, faceleft);
            }
        }
        else if (stake <= csStation)//圆
        {
            // The arc always starts from arcState, with the radius signed by turn side.
            CircularCurve tcs = new CircularCurve(scStation, csStation,
                    arcState.getX(),
                    arcState.getY(),
                    arcState.getAzimuth(), direction * getRadius());
            res = tcs.pointAt(stake, leveratage, faceleft);
        }
        else if (stake <= endStation)//缓2
        {

            // Mirror of the entry case: a nonzero end radius uses a segment from radius to
            // endRadius.
            if(endRadius!=0){//针对终点半径不为0的缓和曲线
                CircularCurveSegment tcs = new CircularCurveSegment(csStation, endStation,
                        exitState.getX(), exitState.getY(),
                        exitState.getAzimuth(),direction*getRadius(), direction * endRadius);

                res = tcs.pointAt(stake, leveratage, faceleft);
            }else {
                CurveToSpiralSegment tcs = new CurveToSpiralSegment(csStation, endStation,
                        exitState.getX(), exitState.getY(),
                        exitState.getAzimuth(), direction * getRadius());

                res = tcs.pointAt(stake, leveratage, faceleft);
            }
        }
        else//直线
        {
            // Past endStation this returns the origin with only the stake filled in. EndPoint
            // continues from the end station and end state instead.
            res = new CurveResult(0,0,
                    stake ,
                    0);
        }
        return res;
    }

    public void setStartMileage(double startMileage) {
        this.startMileage = startMileage;
    }

    /**
     * 依据起点和终点数据进行布样路由
     * @param start　起点
     * @param end 终点
     */
    public void layout( Point start, Point end)
    {
        //起点和终点的转角，直线的角度
        azimuthStart = new Point3D(start.getX(), start.getY()).azimuthTo(new Point3D(getX(), getY()));
        // Both headings come from the neighbouring points through this intersection point, in the
        // Point3D.azimuthTo convention.
        azimuthEnd = new Point3D(getX(), getY()).azimuthTo(new Point3D(end.getX(), end.getY()));

        // The raw difference decides the turn side. A difference in [0, π] or in [−2π, −π] counts
        // as left (1). For example, 0.2 → 0.5 gives 0.3, which is left, and 6.0 → 0.1 gives −5.9,
        // which is also left because the heading wraps past zero.
        if ((azimuthEnd - azimuthStart >= 0 && azimuthEnd - azimuthStart <= Math.PI )
                || (azimuthEnd - azimuthStart >= -2 * Math.PI && azimuthEnd - azimuthStart <= -1 * Math.PI ))
        {
            direction = 1;//左转路由
        }
        else
        {
            direction = -1;//右转路由
        }

        //全部路由的转角
        deflection = Util.angleDiff(azimuthStart, azimuthEnd);
        if(startRadius==0&&endRadius==0) {
            // Spiral constant A = sqrt(R·L). For example, R = 500 and L = 80 give A = 200.
            spiralParam1 = Math.sqrt(radius * spiralLength1);//缓和曲线常数A
            spiralParam2 = Math.sqrt(radius * spiralLength2);//缓和曲线常数A


            /********************* 计算缓和曲线段一 ****************************/
            if (spiralLength1 == 0)
            {
                // A missing spiral adds no shift or offset, so that tangent reduces to the plain
                // circular-curve form.
                shift1 = 0;
                offset1 = 0;
            }
            else
            {
                // The spiral's total turning angle L/(2R), e.g. 80/(2·500) = 0.08 rad.
                double beta = spiralLength1 / 2 / radius;

                SineCorrection secm = new SineCorrection();
                CosineCorrection cecm = new CosineCorrection();

                // Legendre–Gauss integrator with 4 points, relative accuracy 1e-6 and absolute
                // accuracy 1e-15. Integer.MAX_VALUE places no cap on function evaluations.
                UnivariateIntegrator calculator = new IterativeLegendreGaussIntegrator(4, 1E-6d, 1E-15d);
                // result1 and result2 integrate the correction functions over [0, beta]. result3
                // and result4 integrate A-parameterised functions over the spiral length. The
                // circle terms R(1 − result1) and R·result2 are then subtracted from them.
                double result1 = 1 - calculator.integrate(Integer.MAX_VALUE, cecm, 0d, beta);
                double result2 = calculator.integrate(Integer.MAX_VALUE, secm, 0d, beta);

                CosIntegrand functionC = new CosIntegrand(spiralParam1);
                FresnelSinIntegrand functionS = new FresnelSinIntegrand(spiralParam1);
                calculator = new IterativeLegendreGaussIntegrator(4, 1E-6d, 1E-15d);
               double  result3=  calculator.integrate(Integer.MAX_VALUE, functionC, 0d, spiralLength1);
                double result4 = calculator.integrate(Integer.MAX_VALUE, functionS, 0d, spiralLength1);
               // These are the p and m values that widen the tangent lengths below.
               shift1 = result4 - radius * (1 - result1);
               offset1 = result3 - radius * result2;
            }
            /********************* 计算缓和曲线段二 ****************************/
            if (spiralLength2 == 0) {
                shift2 = 0;
                offset2 = 0;
            }else
            {
                // L²/(2A²) equals L/(2R) because A² = R·L, so this matches the first spiral's
                // beta.
                double beta = Math.pow(spiralLength2,2) /2/ Math.pow(spiralParam2,2);

                SineCorrection secm = new SineCorrection();
                CosineCorrection cecm = new CosineCorrection();

                UnivariateIntegrator calculator = new IterativeLegendreGaussIntegrator(4, 1E-6d, 1E-15d);
                double result1 = 1 - calculator.integrate(Integer.MAX_VALUE, cecm, 0d, beta);
                double result2 = calculator.integrate(Integer.MAX_VALUE, secm, 0d, beta);

                CosIntegrand functionC = new CosIntegrand(spiralParam2);
                FresnelSinIntegrand functionS = new FresnelSinIntegrand(spiralParam2);
                calculator = new IterativeLegendreGaussIntegrator(4, 1E-6d, 1E-15d);
                double result3 = calculator.integrate(Integer.MAX_VALUE, functionC, 0d, spiralLength2);
                double result4 = calculator.integrate(Integer.MAX_VALUE, functionS, 0d, spiralLength2);
                shift2 = result4 - radius * (1 - result1);
                offset2 = result3 - radius * result2;
            }

            // Turning angle of each plain spiral. The arc gets whatever deflection remains.
            spiralAngle1 = spiralLength1 / 2 / radius;
            spiralAngle2 = spiralLength2 / 2 / radius;

            // z balances unequal spirals. With p1 = p2 it is zero and both tangents equal (R +
            // p)·tan(Δ/2) + m. For example, R = 500, p = 0.533, m = 40 and Δ = 0.5 give about
            // 167.8.
            double z = (shift2-shift1)/Math.sin(deflection);
            tangentLength1 = (radius+shift1)*Math.tan(deflection/2)+offset1+z;
            tangentLength2 = (radius+shift2)*Math.tan(deflection/2)+offset2-z;
        }
        else{//处理起点或终点半径不为0的缓和曲线
            if(startRadius!=0 ){
                //起点半径不为0的缓和曲线
                spiralParam1 = Math.sqrt(radius*startRadius/(startRadius-radius)*spiralLength1);//缓和曲线常数A
                spiralParam2 = Math.sqrt(radius * spiralLength2);//缓和曲线常数A

                // Average curvature times length: with Rs = 1000, R = 500 and L = 60, this is
                // (0.001 + 0.002)·30 = 0.09 rad.
                spiralAngle1 = (1/startRadius + 1/radius)*spiralLength1 / 2 ;
                spiralAngle2 = spiralLength2 / 2 / radius;

                // A trial segment from the origin along azimuthStart gives the entry part's
                // geometry without integration. Only its chord is used.
                CircularCurveSegment tcs = new CircularCurveSegment(0, spiralLength1,
                        0,0,
                        azimuthStart,direction*startRadius, direction * radius);
                Point3D startPoint=tcs.getEndPoint();
                // a is the chord length from the spiral start to the spiral end.
                double a=startPoint.distance2D(new Point3D(0,0));//Ei
                //EiES
                double aE=Util.angleDiff(azimuthStart,tcs.getStartPoint().azimuthTo(tcs.getEndPoint()));
                // Law of sines in the triangle formed by the chord and the two end tangents. The
                // angles are aE, spiralAngle1 − aE and π − spiralAngle1, giving a1 from the start
                // to the tangent meeting point and a2 from the spiral end to it.
                double a1=Math.sin(spiralAngle1-aE)*a/Math.sin(Math.PI-spiralAngle1);//T1S1
                double a2=a*Math.sin(aE)/Math.sin(Math.PI-spiralAngle1);//起点S1到交点JD的长度

                // a3 is the turn still left for the arc and exit spiral after the entry spiral has
                // turned by spiralAngle1.
                double a3=deflection-spiralAngle1;//S1S2和azimuthend与的夹角
                // The entry part is handled through a1 and a2, so it adds no shift or offset.
                shift1 =0;
                offset1 = 0;

                if (spiralLength2 == 0)
                {
                    shift2 = 0;
                    offset2 = 0;
                }
                else
                {
                    double beta = Math.pow(spiralLength2,2) /2/ Math.pow(spiralParam2,2);

                    SineCorrection secm = new SineCorrection();
                    CosineCorrection cecm = new CosineCorrection();

                    UnivariateIntegrator calculator = new IterativeLegendreGaussIntegrator(4, 1E-6d, 1E-15d);
                    double result1 = 1 - calculator.integrate(Integer.MAX_VALUE, cecm, 0d, beta);
                    double result2 = calculator.integrate(Integer.MAX_VALUE, secm, 0d, beta);

                    CosIntegrand functionC = new CosIntegrand(spiralParam2);
                    FresnelSinIntegrand functionS = new FresnelSinIntegrand(spiralParam2);
                    calculator = new IterativeLegendreGaussIntegrator(4, 1E-6d, 1E-15d);
                    double result3 = calculator.integrate(Integer.MAX_VALUE, functionC, 0d, spiralLength2);
                    double result4 = calculator.integrate(Integer.MAX_VALUE, functionS, 0d, spiralLength2);
                    shift2 = result4 - radius * (1 - result1);
                    offset2 = result3 - radius * result2;
                }

                // The rest is treated as an ordinary arc plus exit spiral turning a3 at an
                // auxiliary intersection, with t1 and t2 as its tangents.
                double z = (shift2-shift1)/Math.sin(a3);

                double t1 = radius * Math.tan(a3/2)+z;
                double t2 = (radius+shift2)*Math.tan(a3/2)+offset2-z;
                // a4 runs from the first tangent meeting point to the auxiliary intersection.
                double a4 = t1 + a2;
                // Law of sines in the triangle with angles a3, spiralAngle1 and π − deflection
                // projects a4 onto the two main tangents.
                tangentLength1 = Math.sin(a3)*a4/Math.sin(deflection) + a1;
                tangentLength2 = t2 + a4*Math.sin(spiralAngle1)/Math.sin(deflection);

            }
            else{
                spiralParam1 = Math.sqrt(radius * spiralLength1);//缓和曲线常数A
                // Partial-spiral constant for the exit side: A² = L·R·Re/(Re − R).
                spiralParam2 = Math.sqrt(radius*endRadius/(endRadius-radius) * spiralLength2);//缓和曲线常数A

                spiralAngle1 = spiralLength1 / 2 / radius;
                spiralAngle2 = (1/endRadius + 1/radius)* spiralLength2 / 2 ;

                CircularCurveSegment tcs = new CircularCurveSegment(0, spiralLength2,
                        0,0,
                        azimuthEnd+Math.PI,direction * -1*endRadius, direction * -1*radius);
                Point3D startPoint=tcs.getEndPoint();
                double a=startPoint.distance2D(new Point3D(0,0));//Ei
                //EiES
                double aE=Util.angleDiff(azimuthEnd+Math.PI,tcs.getStartPoint().azimuthTo(tcs.getEndPoint()));
                double a1=Math.sin(spiralAngle2-aE)*a/Math.sin(Math.PI-spiralAngle2);//T2S2
                double a2=a*Math.sin(aE)/Math.sin(Math.PI-spiralAngle2);//起点S2到交点JD的长度

                double a3=deflection-spiralAngle2;//S1S2和azimuthend与的夹角
                shift1 =0;
                offset1 = 0;

                if (spiralLength1 == 0)
                {
                    shift2 = 0;
                    offset2 = 0;
                }
                else
                {
                    double beta = Math.pow(spiralLength1,2) /2/ Math.pow(spiralParam1,2);

                    SineCorrection secm = new SineCorrection();
                    CosineCorrection cecm = new CosineCorrection();

                    UnivariateIntegrator calculator = new IterativeLegendreGaussIntegrator(4, 1E-6d, 1E-15d);
                    double result1 = 1 - calculator.integrate(Integer.MAX_VALUE, cecm, 0d, beta);
                    double result2 = calculator.integrate(Integer.MAX_VALUE, secm, 0d, beta);

                    CosIntegrand functionC = new CosIntegrand(spiralParam1);
                    FresnelSinIntegrand functionS = new FresnelSinIntegrand(spiralParam1);
                    calculator = new IterativeLegendreGaussIntegrator(4, 1E-6d, 1E-15d);
                    double result3 =  calculator.integrate(Integer.MAX_VALUE, functionC, 0d, spiralLength1);
                    double result4 = calculator.integrate(Integer.MAX_VALUE, functionS, 0d, spiralLength1);
                    shift2 = result4 - radius * (1 - result1);
                    offset2 = result3 - radius * result2;
                }

                double z = (shift2-shift1)/Math.sin(a3);
                double t1 = radius * Math.tan(a3/2)+z;
                double t2 = (radius+shift2)*Math.tan(a3/2)+offset2-z;
                double a4 = t1 + a2;
                // The tangent roles are swapped relative to the start-radius case: tangentLength1
                // gets the ordinary arc-and-spiral tangent, and tangentLength2 gets the part found
                // geometrically.
                tangentLength1 = t2 + a4*Math.sin(spiralAngle2)/Math.sin(deflection);
                tangentLength2 = a1 + Math.sin(a3)*a4/Math.sin(deflection);
            }

        }
        // The deflection left after both spiral angles, times R. For example, Δ = 0.5, θ1 = θ2 =
        // 0.08 and R = 500 give 170. With two 80 m spirals the total is 330. If the spirals turn
        // more than Δ, the arc length is negative.
        arcLength = ((deflection-(spiralAngle1+spiralAngle2))*radius);
        setTotalLength(arcLength+spiralLength1+spiralLength2);

        // The three checks are independent. A start of none of these types leaves startMileage
        // unchanged.
        if(start instanceof StraightSegment)
        {
            setStartMileage(((StraightSegment) start).getAzimuth() + new Point3D(start.getX(), start.getY()).distance2D(new Point3D(getX(), getY())));
        }
        if(start instanceof EndPoint)
        {
            // The previous end point's mileage plus the straight distance between the two points.
            setStartMileage(((EndPoint) start).getMileage() + new Point3D(start.getX(), start.getY()).distance2D(new Point3D(getX(), getY())));
        }
        if(start  instanceof TransitionCurve)
        {
            TransitionCurve start1 = (TransitionCurve) start;
            // Takes the previous intersection mileage minus that curve's shortening (T1 + T2 −
            // curve length), plus the distance between the intersection points. For example, 1000
            // − (168 + 168 − 330) + 400 = 1394.
            setStartMileage(start1.getStartMileage() - (start1.getTangentLength1() + start1.getTangentLength2() -start1.getArcLength() - start1.getSpiralLength1() - start1.getSpiralLength2()) + new Point3D(start.getX(), start.getY()).distance2D(new Point3D(getX(), getY())));
        }
        // The spiral start lies T1 before the intersection point's chainage.
        tsStation = startMileage - tangentLength1;

        // Walks back T1 from the intersection point along azimuthStart + π, then re-tags the point
        // with tsStation and the forward heading.
        CurveResult lsp1 = new StraightCurve(0, tangentLength1, getX(), getY(), azimuthStart + Math.PI).getEndPoint();
        entryState = new CurveResult(lsp1.getX(), lsp1.getY(), tsStation, azimuthStart );

        scStation = tsStation + spiralLength1;
        if (spiralLength1 == 0)
        {
            // With no entry spiral, the arc starts at the entry point.
            arcState = entryState;//缓圆点
        }else if(startRadius!=0 ){
            // The entry point is found the same way pointAt will later rebuild it, so both stay
            // consistent.
            CircularCurveSegment tcs = new CircularCurveSegment(tsStation, scStation,
                    entryState.getX(), entryState.getY(),
                    entryState.getAzimuth(),direction * startRadius, direction * radius);
            arcState = tcs.getEndPoint();//缓圆点
        }
        else {
            SpiralCurve lsp2 = new SpiralCurve(tsStation, scStation,
                    entryState.getX(), entryState.getY(),
                    azimuthStart, direction * getRadius());
            arcState = lsp2.getEndPoint();//缓圆点
        }

        // The arc midpoint's chainage.
        setMidStation(scStation + arcLength / 2);
        csStation = scStation + arcLength;
        CircularCurve lsp3 = new CircularCurve(scStation, csStation,
                arcState.getX(), arcState.getY(),
                arcState.getAzimuth(), direction * getRadius());
        // The arc end, which is also the start of the exit spiral.
        exitState = lsp3.getEndPoint();//圆缓点

        endStation = csStation + spiralLength2;
        if (spiralLength2 == 0)
        {
            // With no exit spiral, the curve ends where the arc ends.
            endState = exitState;//缓直点
        }else if(endRadius!=0){
            CircularCurveSegment tcs = new CircularCurveSegment(csStation, endStation,
                    exitState.getX(), exitState.getY(),
                    exitState.getAzimuth(),direction * radius, direction * endRadius);
            endState = tcs.getEndPoint();//缓直点
        }
        else
        {
            // Starts from heading azimuthEnd − direction·L2/(2R), the outgoing tangent turned back
            // by the spiral angle, rather than from exitState's own azimuth.
            CurveToSpiralSegment lsp4 = new CurveToSpiralSegment(csStation, endStation,
                    exitState.getX(), exitState.getY(),
                    azimuthEnd - direction * spiralLength2 / 2 / radius, direction * getRadius());
            endState = lsp4.getEndPoint();//缓直点
        }
    }

    /**
     * 前切线长
     */
    public double getTangentLength1() {
        return tangentLength1;
    }

    public void setSpiralLength1(double spiralLength1) {
        this.spiralLength1 = spiralLength1;
    }

    public double getTangentLength2() {
        return tangentLength2;
    }

    public void setTotalLength(double totalLength) {
        this.totalLength = totalLength;
    }

    public double getArcLength() {
        return arcLength;
    }

    public void setSpiralLength2(double spiralLength2) {
        this.spiralLength2 = spiralLength2;
    }

    /**
     * 第一缓和曲线长度
     */
    public double getSpiralLength1() {
        return spiralLength1;
    }

    public void setMidStation(double midStation) {
        this.midStation = midStation;
    }

    /**
     * 第二缓和曲线长度
     */
    public double getSpiralLength2() {
        return spiralLength2;
    }

    /**
     * 缓和曲线的起点半径
     */
    public void setStartRadius(double startRadius) {
        this.startRadius = startRadius;
    }

    public double getMidStation() {
        return midStation;
    }
    /**
     * 缓和曲线的终点半径
     */
    public void setEndRadius(double endRadius) {
        this.endRadius = endRadius;
    }

    public double getTsStation() {
        // This and the station getters below hold values only after layout.
        return tsStation;
    }

    public double getScStation() {
        return scStation;
    }

    public double getCsStation() {
        return csStation;
    }

    public double getEndStation() {
        // EndPoint adds the distance from endState to this value to chain mileage after the curve.
        return endStation;
    }

    public double getRadius() {
        return radius;
    }

    public double getStartRadius() {
        return startRadius;
    }

    public double getEndRadius() {
        return endRadius;
    }

}
