/*
 * Static helpers for angle arithmetic and display, plane-point geometry, app version lookup and
 * guessing a text file's charset. Angles are held as radians and shown in a D.MMSS form:
 * dmsToRadians parses that form, while toDmsString and radiansToDmsValue produce it.
 * formatCoordinate builds on formatDouble, and the methods share no state.
 */
package cn.fenralio.surveyor.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.fenralio.surveyor.model.Point3D;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public class Util {
	
	//计算两个弧度值得差
	public static double angleDiff(double a, double b) {
		// The loops move a into [b, b + 2π), then any gap above π is folded back, so the result is
		// the unsigned smaller angle in [0, π]. For example, a = 6.2 and b = 0.1 give 6.1, which
		// is returned as 2π − 6.1 ≈ 0.183, the same as for a = 0.1 and b = 6.2.
		while (a < b) {
			a += 2 * Math.PI;
		}
		while (a - b >= 2 * Math.PI) {
			a -= 2 * Math.PI;
		}
		if (a - b > Math.PI) {
			return 2 * Math.PI - (a - b);
		} else {
			return a - b;
		}
	}
	
	//将用点分十进制DMS表示的字符串表示的角度转换为弧度数值
	public static double dmsToRadians(String s) {
		String weishu="";
		String fenshu="0";
		String xiaoshu="0";
		// Non-numeric input returns 0, which callers cannot tell apart from a real zero angle.
		try{
			Double.parseDouble(s);
		}catch (NumberFormatException nfe){
			System.out.println("NumberFormatException");
			return 0.000;
		}
		// The input reads as D.MMSS: two digits after the last dot are minutes and the rest are
		// seconds. For example, "120.3015" gives 120°30'15" = 120.50417°. "120.3" pads the minutes
		// to 30, and a string with no dot means whole degrees.
		if (s.lastIndexOf(".") == -1) {
			weishu=s;
			fenshu="0";
			xiaoshu="0";
		}else {
			weishu = s.substring(0, s.lastIndexOf("."));
			if (weishu.length() <= 0) {
				weishu = "0";
			}
			
			String temp = s.substring(s.lastIndexOf(".") + 1);
			
			if (temp.length() >= 2) {
				fenshu = temp.substring(0, 2);
			} else if (temp.length() == 1) {
				fenshu = temp + "0";
			}
			
			if (temp.length()>2) {
				xiaoshu = temp.substring(2);
			}
		}
		try{
			Double.parseDouble(weishu);
			Double.parseDouble(fenshu);
			Double.parseDouble(xiaoshu);
		}catch (NumberFormatException nfe){
			System.out.println("NumberFormatException");
			return 0.000;
		}
		double degree = Double.parseDouble(weishu);
		// Degrees are wrapped into [0, 360) before the minutes and seconds, which take the sign
		// of the degrees, are added.
		double sign = Math.copySign(1.0, degree);
		// Because sign comes from copySign, "-0.3000" parses to -0.0 and still gives −0.5°, while
		// "-10.3000" wraps to 350 and gives 349.5°.
		degree = degree % 360;
		if (degree < 0) {
			degree += 360;
		}
		double min = Double.parseDouble(fenshu);
		double sec = Double.parseDouble(xiaoshu);
		// Seconds digits beyond the first two are decimals, so secMax scales them: "120.30155" has
		// xiaoshu "155", secMax 10 and sec 15.5. When xiaoshu keeps its default "0", secMax is 0.1
		// and sec stays 0.
		double secMax = Math.pow(10, (xiaoshu.length() - 2));
		return Math.toRadians(degree + sign * (min / 60 + sec / secMax / 3600));
	}
	
	/**
	 * Recursive: 0 and 1 both give 1, negatives throw, and results overflow int from 13 on, since
	 * 13! exceeds Integer.MAX_VALUE.
	 */
	public static int factorial(int n) {  
        if (n < 0) {  
            throw new IllegalArgumentException("必须为正整数!");  
        }  
        return (n <= 1) ? 1 : n * factorial(n - 1);  
    }
	
	/**
	 * Moves d along a direction of angle radians measured from the x axis, with cos feeding x and
	 * sin feeding y; e.g. angle 0 shifts only x.
	 */
	public static Point3D offsetPoint(double x, double y, double d, double angle) {
		double x2 = x + d * Math.cos(angle);
		double y2 = y + d * Math.sin(angle);
		return new Point3D(x2, y2);
	}
	
	//在以起点为原点、指向曲中点为x轴的坐标系中，求曲中点相对终点的坐标差
	public static Point3D computeArcPoint(Point3D beginPoint, Point3D endPoint, Point3D curveMiddlePoint) {
		// The end point is placed in polar form about the begin point, with the begin–end distance
		// as radius and the azimuth difference as angle. The middle point is placed at
		// (begin–middle distance, 0), and the result is middle minus end in that frame.
		double beginAngle = beginPoint.azimuthTo(endPoint);
		double beginAngle_ = beginPoint.azimuthTo(curveMiddlePoint);
		double arcAngle1 = beginAngle - beginAngle_;
		double radius = beginPoint.distance2D(endPoint);
		Point3D point_ = new Point3D(radius * Math.cos(arcAngle1), radius * Math.sin(arcAngle1));
		
		double x2 = beginPoint.distance2D(curveMiddlePoint);
		Point3D point2 = new Point3D(x2, 0);
		return new Point3D(point2.getX() - point_.getX(), point2.getY() - point_.getY());
	}
	
	// 保留5位小数，若结果为整数则不显示小数部分
	public static String formatCoordinate(double d) {
		String s = "";
		// Rounds through formatDouble's text, then drops the fraction when it is whole: 12.000001
		// gives "12" and 12.345678 gives "12.34568". Values of 1e7 or more that keep a fraction
		// come out in String.valueOf's exponent form.
		double d2 = Double.parseDouble(formatDouble(d, 5));
		if (Math.round(d2) - d2 == 0) {
			s = String.valueOf((long) d2);
		} else {
			s = String.valueOf(d2);
		}
		return s;
	}
	
	// 将一个弧度值转换为度分秒表示的形式
	public static String toDmsString(double x, int decimalPlaces) {
		String seconds;
		double angle = Math.toDegrees(x);
		// Negative angles are mapped into [0, 360) here; positive angles of 360 or more are
		// reduced only at the degrees step.
		if (angle < 0) {
			angle = angle % 360 + 360;
		}
		// Rounds to the seconds shown first, so that 59.96" carries into the minutes instead of showing 60".
		angle = (Math.round(angle * 3600 * Math.pow(10, decimalPlaces)) + 0.25) / 3600 / Math.pow(10, decimalPlaces);
		// The added quarter unit is below half of the last shown digit, so the seconds format
		// rounds it away, yet it keeps the int truncations of degrees and minutes from landing one
		// unit short. For example, 30° with 0 places becomes 108000.25/3600, giving 30°, 0 minutes
		// and seconds of 0.25, shown as "00".
		int degrees = (int) angle;
		// A value that rounds up to 360 is shown as 0°.
		degrees = degrees % 360;
		int minutes = (int) ((angle - (int) angle) * 60);
		String min = null;
		if (minutes < 10) {
			min = "0" + minutes;
		} else {
			min = "" + minutes;
		}
		// Only 0 to 2 decimal places are supported; any other count leaves the seconds empty, so
		// the string ends with an apostrophe followed by a bare double quote.
		switch (decimalPlaces) {
		case 0:
			seconds = String.format(Locale.CHINA, "%.0f",
					((angle - (int) angle) * 60 - minutes) * 60); // 后缀f表示小数，.1f表示小数后一位
			// Seconds under 10 get a leading zero so they keep two integer digits, like the
			// minutes.
			if (Double.parseDouble(seconds) < 10) {
					seconds = "0" + seconds;
				}
			break;
		case 1:
			seconds = String.format(Locale.CHINA, "%.1f",
					((angle - (int) angle) * 60 - minutes) * 60); // 后缀f表示小数，.1f表示小数后一位
			if (Double.parseDouble(seconds) < 10) {
					seconds = "0" + seconds;
				}
			break;
		case 2:
			seconds = String.format(Locale.CHINA, "%.2f",
					((angle - (int) angle) * 60 - minutes) * 60); // 后缀f表示小数，.1f表示小数后一位
			if (Double.parseDouble(seconds) < 10) {
					seconds = "0" + seconds;
				}
			break;
		default:
			seconds = "";
			break;
		}
		return degrees + "°" + min + "'" + seconds + "\"";
	}
	
	//获取用户手机中安装的程序的版本名称
	public static String getVersionName(Context context) {
		// Falls back to "unknown" when the package lookup fails.
		String version = "unknown";
		try{
	    PackageInfo packageInfo = context.getPackageManager()
	            .getPackageInfo(context.getPackageName(), 0);
	    version = packageInfo.versionName;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return version;
	}

	//将一个弧度值转换为度分秒形式的double数值
	public static double radiansToDmsValue(double x) {
		// Produces the D.MMSS number that dmsToRadians parses, e.g. 120.50417° gives 120 + 0.30 +
		// 0.0015 = 120.3015. Nothing is rounded, so seconds just below a whole value stay as a
		// long fraction.
		double angle = Math.toDegrees(x) % 360;
		if (angle < 0) {
			angle += 360;
		}
		int degrees = (int) angle;
		int minutes = (int) ((angle - (int) angle) * 60);
		return degrees + (minutes / 100.0)
				+ (((angle - (int) angle) * 60 - minutes) * 60) / 10000.0;
	}
	
	//获取用户手机中安装的程序的版本号
	public static int getVersionCode(Context context) {
		// Returns 0 when the package lookup fails.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	// 保留指定位数的小数
	public static String formatDouble(double d, int digNumber) {
		// Uses Locale.US, so the text parses back with Double.parseDouble; rounds half-up.
		return String.format(Locale.US, "%." + digNumber + "f", d);
	}

	// 检测文件编码格式
	public static String detectFileCharset(String filePath) {
		// Returns an empty string when the file cannot be opened or read. Otherwise the leading
		// bytes pick a charset name, and anything unmatched is reported as GBK.
		String charset = "";
		File file = new File(filePath);
		BufferedInputStream bis = null;
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
			bis = new BufferedInputStream(stream);
			bis.mark(4);
			byte[] first3bytes = new byte[3];
			// In a file shorter than three bytes, the unread array slots stay 0, so the checks
			// compare it as if it were padded with zeros.
			bis.read(first3bytes);
			bis.reset();
			Log.i("Util", first3bytes[0] + "  " + first3bytes[1] + "  "
					+ first3bytes[2]);
			if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB
					&& first3bytes[2] == (byte) 0xBF) {
				charset = "utf-8";
			} else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE) {
				charset = "unicode";
			} else if (first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF) {
				charset = "utf-16be";
			} else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF) {
				charset = "utf-16le";
			} else {
				charset = "GBK";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.i("Util", "charset=" + charset);
		return charset;
	}

}
