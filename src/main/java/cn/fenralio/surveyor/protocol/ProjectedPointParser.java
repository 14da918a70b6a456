/*
 * Reads a distance and two angles from a device reply and projects them from the current station
 * into a Point3D. The state steps follow a two-command pattern. nextCommand moves 0 to 5, a reply
 * moves 5 to 1, and the second command moves 1 to 3. A reply longer than 57 characters then moves
 * 3 to 4. parse needs MainActivity.station to be set; without it, parse returns null even after
 * valid values were read.
 */
package cn.fenralio.surveyor.protocol;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.Point3D;

public class ProjectedPointParser extends DeviceProtocol {
    public ProjectedPointParser(String command, String label) {
        super(command, label);
        state = 0;
    }

    /**
     * 取得下一条指令
     */
    @Override
    public String nextCommand() {
        // States 3 and 4 do not advance. State 4 logs on every call, while state 3 returns
        // silently.
        String cmd = "";
        if (state == 0) {
        	cmd = "";
            state = 5;
            MainActivity.resultBuffer.append("");
        } else if (state == 1) {
        	cmd = "";
            state = 3;
            MainActivity.resultBuffer.append("");
        } else if (state == 3) {
        	cmd = "";
        } else if (state == 4) {
        	cmd = "";
            MainActivity.resultBuffer.append("");
        }
        return cmd;
    }

    /**
     * 接收数据
     */
    @Override
    public void onReceive(StringBuffer sb) {
        // A reply in state 3 of 57 characters or fewer is ignored, so the protocol keeps waiting
        // for more data.
        if (sb.toString().startsWith("") && state == 5) {
            state = 1;
        } else if (sb.toString().startsWith("")
            && sb.length() > 57 && state == 3) {
            state = 4;
            MainActivity.resultBuffer.append("" + sb.toString() + "\n" + sb.length() + "");
        }
    }

    /**
     * 解析点数据
     */
    @Override
    public Point3D parse(StringBuffer sb) {
        Point3D p = null;
        String s = sb.toString().replaceAll("", "");
        String[] arr = s.split("", -2);
        double dist = 0;
        double v;
        double h;
        try {
            // The length of field 1 picks the scale: 8 digits are divided by 1000 and 9 digits by
            // 10000, so "00012345" gives 12.345. Any other length logs and returns null.
            if (arr[1].length() == 8) {
            	dist = Double.parseDouble(arr[1]) / 1000;
            } else if(arr[1].length() == 9){
            	dist = Double.parseDouble(arr[1]) / 10000;
            }else{
            	MainActivity.resultBuffer.append("");
            	return null;
            }
            // Angles arrive as integers scaled by 10000 and are passed to Util.dmsToRadians as
            // strings, so 1234500 becomes "123.45" before conversion.
            v = Double.parseDouble(arr[2]) / 10000;
            h = Double.parseDouble(arr[3]) / 10000;
            
            MainActivity.resultBuffer.append(
            		"" + dist
            		+ "" + Util.toDmsString(Util.dmsToRadians(h+""), 1)
            		+ "" + Util.toDmsString(Util.dmsToRadians(v+""), 1));
        } catch (NumberFormatException ex) {
            MainActivity.resultBuffer.append("");
        	ex.printStackTrace();
        	return null;
        } catch (Exception ex) {
            // Fewer than four fields cause an ArrayIndexOutOfBoundsException, which this handler
            // catches before it returns null.
            ex.printStackTrace();
            return null;
        }
        if (MainActivity.station != null) {
            double x = MainActivity.station.getX();
            double y = MainActivity.station.getY();
            double z = MainActivity.station.getZ();
            double hi = MainActivity.station.getElevation();
            double vj = Util.dmsToRadians(v+"");
            double hj = Util.dmsToRadians(h+"");
            // 由测站坐标、距离和两个角度推算点坐标
            double tmpDist = Math.abs(Math.sin(vj) * dist);
            // The horizontal distance is the slope distance times sin v, so v counts from the
            // vertical. With dist 10, v 90° and h 0, x gains 10, y gains 0, and z becomes the
            // station z plus its elevation.
            x += Math.cos(hj) * tmpDist;
            y = Math.sin(hj) * tmpDist + y;
            z = dist * Math.cos(vj) + (z + hi);
            
            p = new Point3D(x, y, z);
        }
        return p;
    }

    
}
