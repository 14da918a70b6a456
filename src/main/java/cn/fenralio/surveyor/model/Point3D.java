/*
 * Holds a fixed coordinate triple and measures from it to another point: planar and spatial
 * distance, zenith angle and azimuth, with both angles in radians. Coordinates that are not given
 * stay 0, so the two-argument form lies at z = 0.
 */
package cn.fenralio.surveyor.model;

import java.io.Serializable;

public class Point3D implements Serializable {
    private double x = 0;//x坐标
    private double y = 0;//y坐标
    private double z = 0;//z坐标

    //定义点的几个接口
	//无参数
	public Point3D() {
	}

	//二维坐标
	public Point3D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	//三维坐标
	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	//方法部分，二维距离，三维距离，天顶距和方位角
	//二维距离
	public double distance2D(Point3D p) {
		return Math.sqrt(Math.pow(p.getX() - this.x, 2) + Math.pow(p.getY() - this.y, 2));
	}

	//三维距离
	public double distance3D(Point3D p) {
		return Math.sqrt(Math.pow(p.getX() - this.x, 2) + Math.pow(p.getY() - this.y, 2) + Math.pow(p.getZ() - this.z, 2));
	}

	public double getX() {
		return x;
	}

	//天顶距，单位：弧度
	public double zenithAngleTo(Point3D p) {
		double result;
		double sd = distance3D(p);
		double v = p.getZ() - this.z;
		if (sd != 0) {
			result = Math.acos(v / sd);
		} else {
			result = 0;
		}
		return result;
	}

	public double getY() {
		return y;
	}

	//方位角，单位：弧度，0~2pi
	public double azimuthTo(Point3D p) {
		double result;
		double dx = p.getX() - this.x;//差值x
		double dy = p.getY() - this.y;//差值y
		result = Math.atan(dy / dx);
		//右上第一象限
		if (dx > 0 && dy > 0) {
			//保持使用以上算法得出的值
		}
		//右下第二象限
		else if (dx > 0 && dy < 0) {
			result += 2 * Math.PI;
		}
		//左下第三象限
		else if (dx < 0 && dy < 0) {
			result += Math.PI;
		}
		//左上第四象限
		else if (dx < 0 && dy > 0) {
			result += Math.PI;
		}
		//y轴正半轴
		else if (dx == 0 && dy > 0) {
			result = Math.PI/2;
		}
		//y轴负半轴
		else if (dx == 0 && dy < 0) {
			result = 3 * Math.PI / 2;
		}
		//x轴正半轴
		else if (dx > 0 && dy == 0) {
			result = 0;
		}
		//x轴负半轴
		else if (dx < 0 && dy == 0) {
			result = Math.PI;
		}
		//两个点坐标相同
		else {
			if (dx == 0 && dy == 0) {
				System.out.println("两个点坐标相同");
			}
			result = 0;
		}
		return result;
	}

	public double getZ(){
	    return z;
    }
}
