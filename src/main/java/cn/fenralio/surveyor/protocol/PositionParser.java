/*
 * Drives a device exchange and turns its reply into a target point. nextCommand and onReceive
 * share a state field that moves 0 → 5 → 1 → 3 → 4 and log progress to MainActivity.resultBuffer.
 * parse reads slope distance, zenith angle and horizontal angle from a reply. It places the target
 * relative to MainActivity.station and returns null on malformed input or when no station is set.
 */
package cn.fenralio.surveyor.protocol;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.Point3D;

public class PositionParser extends DeviceProtocol {
	public PositionParser(String name, String prompt) {
		super(name, prompt);
		this.state = 0;
	}

	@Override
	public String nextCommand() {
		String command;
		if(this.state == 0) {
			command = "";
			this.state = 5;
			MainActivity.resultBuffer.append("");
		} else if(this.state == 5) {
			command = "";
		} else if(this.state == 1) {
			command = "";
			this.state = 3;
			MainActivity.resultBuffer.append("");
		} else if(this.state == 3) {
			command = "";
			MainActivity.resultBuffer.append("");
		} else if (this.state == 4) {
			command = "";
			MainActivity.resultBuffer.append("");
		} else {
			command = "";
		}

		return command;
	}

	@Override
	public void onReceive(StringBuffer buffer) {
		if(buffer.toString().startsWith("") && this.state == 5) {
			this.state = 1;
		} else if(buffer.toString().startsWith("") && buffer.length() > 57 && this.state == 3) {
			this.state = 4;
			MainActivity.resultBuffer.append(""+buffer.toString()+"\n"+buffer.length()+"");
		}
	}

	@Override
	public Point3D parse(StringBuffer buffer) {
		// After splitting, field 1 is the distance, field 2 the zenith angle and field 3 the
		// horizontal angle. A reply with too few fields throws inside the try and returns null.
		String dataBytes = buffer.toString().replaceAll("", "");
		String[] code = dataBytes.split("", -2);
		double slantDistance;
		double uVerticalAngle;
		double uHorizontalAngle;
		try {
			// The distance scale depends on digit count: "12345678" becomes 12345.678 and
			// "123456789" becomes 12345.6789. Any other length is logged and returns null.
			if (code[1].length() == 8) {
				slantDistance = Double.parseDouble(code[1]) / 1000.0; //斜距
			} else if (code[1].length() == 9) {
				slantDistance = Double.parseDouble(code[1]) / 10000.0; //斜距
			} else {
				MainActivity.resultBuffer.append("");
				return null;
			}
			// Dividing by 10000 gives the angle value that is later passed to Util.dmsToRadians as
			// a string.
			uVerticalAngle = Double.parseDouble(code[2]) / 10000.0; //天顶距
			uHorizontalAngle = Double.parseDouble(code[3]) / 10000.0;//方位角
			MainActivity.resultBuffer.append(""+ slantDistance + ""+Util.toDmsString(Util.dmsToRadians(uHorizontalAngle+""),1)+""+Util.toDmsString(Util.dmsToRadians(uVerticalAngle+""),1));
		} catch (NumberFormatException ex) {
			MainActivity.resultBuffer.append("");
			ex.printStackTrace();
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		
		Point3D target = null;//目标点
		if (MainActivity.station != null) { //已知点
			double e = MainActivity.station.getX();//东坐标
			double n = MainActivity.station.getY();//北坐标
			double v = MainActivity.station.getZ();//高程
			double height = MainActivity.station.getElevation();//仪器高
			// 转化为弧度制
			uVerticalAngle = Util.dmsToRadians(uVerticalAngle + "");
			uHorizontalAngle = Util.dmsToRadians(uHorizontalAngle + "");
			// 计算
			double distance = Math.abs(slantDistance * Math.sin(uVerticalAngle)); //平距
			double x = e + distance * Math.cos(uHorizontalAngle);// 目标点X
			double y = n + distance * Math.sin(uHorizontalAngle);// 目标点Y
			double z = v + height + slantDistance * Math.cos(uVerticalAngle);// 目标点Z
			// 实例化点
			target = new Point3D(x, y, z);
		}

		return target;
	}
}
