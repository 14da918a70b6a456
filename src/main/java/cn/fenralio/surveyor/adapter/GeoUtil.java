/*
 * Projects a longitude/latitude pair given in degrees to plane coordinates using the Gauss-Krüger
 * series formulas. The reference ellipsoid is fixed by the semi-major axis and flattening
 * constants inside the one static method. The central meridian is derived from the longitude
 * itself, so each point is projected in its own 6-degree zone and no zone number is added to the
 * result.
 */
package cn.fenralio.surveyor.adapter;

import android.util.Log;

import cn.fenralio.surveyor.model.Point3D;

public class GeoUtil {
	/**
	 * 将一对经纬度坐标换算为平面坐标(高斯克吕格坐标)
	 * 使用高斯克吕格-6度带投影的换算公式，求出给定的一对经纬度在当前度带内的平面坐标
	 * 
	 * @param dlon
	 *            : 经度（度）
	 * @param dlat
	 *            : 纬度（度）
	 */
	public static Point3D toGaussKruger(double dlon, double dlat) {
		Log.i("GeoUtil", 0.0 + "");
		final double BESSEL_LONGAXIS = 6378245.0;
		final double BESSEL_FLATTENING = 0.003352329869259135;
		final double DEG_TO_RAD = 0.0174532925199433;

		double x = 0;
		double y = 0;
		double z = 0;

		// Only latitude is converted to radians here; dlon stays in degrees because the central
		// meridian in atemp is computed from the degree value.
		dlat = DEG_TO_RAD * dlat;

		double f = BESSEL_FLATTENING;
		double a = BESSEL_LONGAXIS;
		double e2 = 2 * f - f * f; // 第一偏心率的平方，即e2=（a2-b2）/a2,b为椭球的短半轴
		double bf2 = e2 / (1 - e2); // 第二偏心率的平方，即e2/(1-e2)
		double n = a / Math.sqrt(1 - Math.sin(dlat) * e2 * Math.sin(dlat));
		double t = Math.tan(dlat) * Math.tan(dlat);
		double c = Math.cos(dlat) * bf2 * Math.cos(dlat);
		// 6度带的中央子午线经度为 6 * (int) (dlon / 6) + 3
		double atemp = (dlon * DEG_TO_RAD - (6 * (int) (dlon / 6) + 3) * DEG_TO_RAD)
				* Math.cos(dlat);
		// atemp above is the longitude offset from the central meridian, scaled by cos(lat); e.g.
		// dlon = 113.5 gives (int)(18.9) = 18, central meridian 111°, offset 2.5°. m is the
		// meridian arc length from the equator to the latitude, as a series in e2.
		double m = a
				* ((1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256)
						* dlat - (3 * e2 / 8 + 3 * e2 * e2 / 32 + 45 * e2 * e2
						* e2 / 1024)
						* Math.sin(2 * dlat)
						+ (15 * e2 * e2 / 256 + 45 * e2 * e2 * e2 / 1024)
						* Math.sin(4 * dlat) - e2 * (35 * e2 * e2) / 3072
						* Math.sin(6 * dlat));
		// x adds the series in even powers of atemp to the arc length m, so on the central
		// meridian (atemp = 0) x equals m.
		x = Math.tan(dlat)
				* n
				* (atemp * atemp
						/ 2
						+ (5 - t + 9 * c + 4 * c * c) * atemp * atemp * atemp * atemp
						/ 24 + (61 - 58 * t + t * t + 600 * c - 330 * bf2)
						* atemp * atemp * atemp * atemp * atemp * atemp / 720)
				+ m;
		// y is a series in odd powers of atemp times n, so it is zero on the central meridian and
		// changes sign across it.
		y = ((1 - t + c) * atemp * atemp * atemp / 6 + atemp + (5 - 18
						* t + t * t + 72 * c - 58 * bf2)
						* atemp * atemp * atemp * atemp * atemp / 120)
				* n;

		x += z;
		// The 500000 m offset keeps y positive for points west of the central meridian; a point on
		// it gets y = 500000.
		y += 500000;

		return new Point3D(x, y);
	}
}
