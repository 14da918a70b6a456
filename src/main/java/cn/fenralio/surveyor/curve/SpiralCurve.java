/*
 * Builds a transition spiral whose heading grows with the square of distance, so curvature runs
 * from zero at the start to 1/radius at the end, and locates points on it. Both the constructor
 * and pointAt branch on the static MainActivity.horizontalMode: "级数展开" sums a series in the spiral
 * parameter a (numerical integration for large turns) in a frame rotated by the start heading,
 * while other values integrate the clothoid integrands with a chosen Commons Math integrator.
 * pointAt reads only the start/end points and end radius stored by the constructor, and its result
 * depends on the mode at each call.
 */
package cn.fenralio.surveyor.curve;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.integrand.ClothoidXIntegrand;
import cn.fenralio.surveyor.integrand.ClothoidYIntegrand;
import cn.fenralio.surveyor.function.CosIntegrand;
import cn.fenralio.surveyor.function.FresnelSinIntegrand;

import java.io.Serializable;

import org.apache.commons.math3.analysis.integration.IterativeLegendreGaussIntegrator;
import org.apache.commons.math3.analysis.integration.RombergIntegrator;
import org.apache.commons.math3.analysis.integration.SimpsonIntegrator;
import org.apache.commons.math3.analysis.integration.TrapezoidIntegrator;
import org.apache.commons.math3.analysis.integration.UnivariateIntegrator;

public class SpiralCurve extends CurveSegment implements Serializable {
    // 构造器
    public SpiralCurve() {
    }

    public SpiralCurve(double startMileage, double endMileage, double startX, double startY, double startAzimuth, double radius) {
        setCurveType("入");
        setStartPoint(new CurveResult(startX, startY, startMileage, startAzimuth));
        setStartRadius(0);
        setEndRadius(radius);

        double l, a, x0, y0, A, R;
        l = endMileage - startMileage;
        // Any other mode value, null included, takes the integrand branch.
        if ("级数展开".equals(MainActivity.horizontalMode)) {
            // a² = |radius|·l; here x0 holds the start mileage and R the start X.
            a = Math.sqrt(Math.abs(radius) * l);
            x0 = getStartPoint().getMileage();
            A = getStartPoint().getAzimuth();
            R = getStartPoint().getX();
            y0 = getStartPoint().getY();
            double TX, TY, theta;
            double w = (radius > 0) ? 1 : -1; // 偏向符号，由半径正负决定

            // End turn l²/(2a²) = l/(2|radius|); l = 100, radius = 500 gives 0.1 rad.
            theta = Math.pow(l, 2) / 2.0 / Math.pow(a, 2);
            // 级数展开计算：
            if (theta < Math.PI / 3) {
                TX = l; TY = 0;
                // TX starts at l and adds alternating terms for t = 2,4,...,10, each
                // l^(2t+1)/(t!·2^t·(2t+1)·a^(2t)); the first is -l^5/(40a^4).
                for (int i=2; i<=6; i++) {
                    int t = i * 2 - 2;
                    TX += Math.pow(-1, i-1) * Math.pow(l, t*2+1) / Util.factorial(t) / Math.pow(2, t) / (t*2+1) / Math.pow(a, t*2);
                }
                // TY uses odd t = 1,3,...,11 in the same form, starting at l³/(6a²); TX runs along
                // and TY across the start tangent.
                for (int i=1; i<=6; i++) {
                    int t = i * 2 - 1;
                    TY += Math.pow(-1, i-1) * Math.pow(l, t*2+1) / Util.factorial(t) / Math.pow(2, t) / (t*2+1) / Math.pow(a, t*2);
                }
            } else {
                // 高斯积分计算：
                CosIntegrand CosIntegrand = new CosIntegrand(a);
                FresnelSinIntegrand sinIntegrand = new FresnelSinIntegrand(a);
                // Four-point Gauss-Legendre with relative and absolute accuracy 1E-6 and 1E-15;
                // Integer.MAX_VALUE puts no practical cap on evaluations.
                UnivariateIntegrator integrator = new IterativeLegendreGaussIntegrator(4, 1E-6, 1E-15);
                TX = integrator.integrate(Integer.MAX_VALUE, CosIntegrand, 0, l);
                TY = integrator.integrate(Integer.MAX_VALUE, sinIntegrand, 0, l);
            }
            // Rotates (TX, TY) by start heading A and shifts to the start point; w mirrors TY so a
            // negative radius bends to the other side. End heading A + w·theta equals A +
            // l/(2·radius).
            double sumx = TX * Math.cos(A) + R - w * TY * Math.sin(A);
            double sumy = TX * Math.sin(A) + y0 + w * TY * Math.cos(A);
            setEndPoint(new CurveResult(sumx, sumy, x0 + l, w * theta + A));
        } else {
            // The integrands get the start heading, signed radius and length, and their integrals
            // over 0..l are the coordinate increments.
            ClothoidXIntegrand clothoidXIntegrand = new ClothoidXIntegrand(startAzimuth, radius, l);
            ClothoidYIntegrand clothoidYIntegrand = new ClothoidYIntegrand(startAzimuth, radius, l);
            UnivariateIntegrator integrator;
            // Unmatched mode names, null included, get five-point Gauss-Legendre.
            if ("Trapezoid".equals(MainActivity.horizontalMode)) {
                integrator = new TrapezoidIntegrator();
            } else if ("Simpson".equals(MainActivity.horizontalMode)) {
                integrator = new SimpsonIntegrator();
            } else if ("Romberg".equals(MainActivity.horizontalMode)) {
                integrator = new RombergIntegrator();
            } else if ("LegendreGauss3".equals(MainActivity.horizontalMode)) {
                integrator = new IterativeLegendreGaussIntegrator(3, 1E-6, 1E-15);
            } else if ("LegendreGauss4".equals(MainActivity.horizontalMode)) {
                integrator = new IterativeLegendreGaussIntegrator(4, 1E-6, 1E-15);
            } else {
                integrator = new IterativeLegendreGaussIntegrator(5, 1E-6, 1E-15);
            }

            // 缓和曲线
            double endX = startX + integrator.integrate(Integer.MAX_VALUE, clothoidXIntegrand, 0, l);
            double endY = startY + integrator.integrate(Integer.MAX_VALUE, clothoidYIntegrand, 0, l);
            // Same end turn l/(2·radius) as w·theta in the series branch.
            setEndPoint(new CurveResult(endX, endY, endMileage, startAzimuth + l / 2 / radius));
        }
    }

    // 获取点位信息
    @Override
    public CurveResult pointAt(double mileage, double offsetDistance, double offsetAzimuth) {
        // Start and end points must be set; after the no-arg constructor they are null.
        CurveResult result;
        if ("级数展开".equals(MainActivity.horizontalMode)) {
            double a =
                    Math.sqrt(Math.abs(getEndRadius()) * (getEndPoint().getMileage() - getStartPoint().getMileage()));
            double l = getEndPoint().getMileage() - getStartPoint().getMileage();
            // l0 - l is just the distance s from the segment start, used by every formula below;
            // mileage is not clamped.
            double l0 = 1 * (mileage - getStartPoint().getMileage()) + l;
            double A = getStartPoint().getAzimuth();
            double R = getStartPoint().getX();
            double y0 = getStartPoint().getY();
            double TX, TY, theta;


            double w = (getEndRadius() > 0) ? 1 : -1; // 偏向符号，由半径正负决定

            // With l = 100, radius 500 (a² = 50000) and s = 50, theta = 2500/100000 = 0.025 rad, a
            // quarter of the end turn.
            theta = Math.pow(l0 - l, 2) / 2.0 / Math.pow(a, 2);
            // 级数展开计算：
            if (theta < Math.PI / 3) {
                TX = l0 - l; TY = 0;
                for (int i=2; i<=6; i++) {
                    int t = i * 2 - 2;
                    TX += Math.pow(-1, i-1) * Math.pow(l0 - l, t*2+1) / Util.factorial(t) / Math.pow(2, t) / (t*2+1) / Math.pow(a, t*2);
                }
                for (int i=1; i<=6; i++) {
                    int t = i * 2 - 1;
                    TY += Math.pow(-1, i-1) * Math.pow(l0 - l, t*2+1) / Util.factorial(t) / Math.pow(2, t) / (t*2+1) / Math.pow(a, t*2);
                }
            } else {
                // 高斯积分计算：
                CosIntegrand CosIntegrand = new CosIntegrand(a);
                FresnelSinIntegrand sinIntegrand = new FresnelSinIntegrand(a);
                UnivariateIntegrator integrator = new IterativeLegendreGaussIntegrator(4, 1E-6, 1E-15);
                TX = integrator.integrate(Integer.MAX_VALUE, CosIntegrand, 0, l0 - l);
                TY = integrator.integrate(Integer.MAX_VALUE, sinIntegrand, 0, l0 - l);
            }

            // Offset direction is the local tangent A + w·theta turned by offsetAzimuth; the
            // returned azimuth leaves offsetAzimuth out.
            double sumx = TX * Math.cos(A) + R - w * TY * Math.sin(A) +
                    // 偏移量
                    offsetDistance * Math.cos(w * theta + A + offsetAzimuth);
            double sumy = TX * Math.sin(A) + y0 + w * TY * Math.cos(A) +
                    offsetDistance * Math.sin(w * theta + A + offsetAzimuth);
            result = new CurveResult(sumx, sumy, mileage, A + w * theta);
        } else {
            double endX, endY, azimuth;
            double l = getEndPoint().getMileage() - getStartPoint().getMileage();
            double l0 = mileage - getStartPoint().getMileage();
            // The exact start mileage skips integration; the offset is still applied below.
            if (l0 == 0) {
                endX = getStartPoint().getX();
                endY = getStartPoint().getY();
                azimuth = getStartPoint().getAzimuth();
            } else {
                // Integrands get the full length l as in the constructor and only the upper limit
                // becomes l0, so under the same mode l0 = l reproduces the stored end point.
                ClothoidXIntegrand clothoidXIntegrand = new ClothoidXIntegrand(getStartPoint().getAzimuth(), getEndRadius(), l);
                ClothoidYIntegrand clothoidYIntegrand = new ClothoidYIntegrand(getStartPoint().getAzimuth(), getEndRadius(), l);
                UnivariateIntegrator integrator;
                if ("Trapezoid".equals(MainActivity.horizontalMode)) {
                    integrator = new TrapezoidIntegrator();
                } else if ("Simpson".equals(MainActivity.horizontalMode)) {
                    integrator = new SimpsonIntegrator();
                } else if ("Romberg".equals(MainActivity.horizontalMode)) {
                    integrator = new RombergIntegrator();
                } else if ("LegendreGauss3".equals(MainActivity.horizontalMode)) {
                    integrator = new IterativeLegendreGaussIntegrator(3, 1E-6, 1E-15);
                } else if ("LegendreGauss4".equals(MainActivity.horizontalMode)) {
                    integrator = new IterativeLegendreGaussIntegrator(4, 1E-6, 1E-15);
                } else {
                    integrator = new IterativeLegendreGaussIntegrator(5, 1E-6, 1E-15);
                }
                // 缓和曲线
                endX = getStartPoint().getX() +
                        integrator.integrate(Integer.MAX_VALUE, clothoidXIntegrand, 0, l0);
                endY = getStartPoint().getY() +
                        integrator.integrate(Integer.MAX_VALUE, clothoidYIntegrand, 0, l0);
                // l = 100, radius = 500, l0 = 50 gives 2500/100000 = 0.025 rad, matching the
                // series branch.
                azimuth = getStartPoint().getAzimuth() +
                        Math.pow(l0, 2) / 2 / l / getEndRadius();
            }
            // Applied in both cases, along azimuth + offsetAzimuth.
            endX +=
                    // 偏移量
                    offsetDistance * Math.cos(azimuth + offsetAzimuth);
            endY +=
                    offsetDistance * Math.sin(azimuth + offsetAzimuth);
            result = new CurveResult(endX, endY, mileage, azimuth);
        }
        return result;
    }
}
