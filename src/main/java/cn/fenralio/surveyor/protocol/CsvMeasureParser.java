/*
 * Performs a one-command measurement exchange and parses a comma-separated reply into a Point3D of
 * horizontal angle, vertical angle and distance. nextCommand moves state from 0 to 3 and then only
 * logs while waiting. onReceive marks state 4 when the buffer ends with CRLF. parse splits the
 * line independently of state, clears the shared MainActivity.sendBuffer and logs outcomes to
 * MainActivity.resultBuffer.
 */
package cn.fenralio.surveyor.protocol;

import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.Point3D;

public class CsvMeasureParser extends DeviceProtocol {
    public CsvMeasureParser(String command, String label) {
        super(command, label);
        state = 0;
    }

    /**
     * 取得下一条指令
     */
    @Override
    public String nextCommand() {
        // Only state 0 changes state. In state 3 each call just appends a waiting message, and
        // other states return the initial cmd silently.
        String cmd = "";
        if (state == 0) {
        	cmd = "";
            state = 3;
            MainActivity.resultBuffer.append("发送测量指令\n");
        } else if (state == 3) {
        	cmd = "";
        	MainActivity.resultBuffer.append("接收数据中……\n");
        } 
        return cmd;
    }

    /**
     * 接收数据
     */
    @Override
    public void onReceive(StringBuffer sb) {
        // Until CRLF arrives the reply is treated as incomplete and state is not touched.
        if (sb.toString().endsWith("\r\n")) {
        	state = 4;
        	Log.i("Foif", "DATA_RECEIVED");
            String s = sb.toString().replaceAll("\r|\n", "");
            // With a negative limit, empty trailing fields survive the split, so a line with seven
            // commas always gives 8 entries.
            String[] arr = s.split(",", -2);
            if((arr.length == 7 || arr.length == 8) && (arr[6].equals("") || arr[6].equals(""))){
            	MainActivity.resultBuffer.append(
            			"" + sb.toString() + "\n");
            }
        }
    }

    /**
     * 解析点数据
     */
    @Override
    public Point3D parse(StringBuffer sb) {
        Point3D p = null;
        String s = sb.toString().replaceAll("\r|\n", "");
        MainActivity.sendBuffer.setLength(0);
        // Fields 4, 5 and 6 are read as-is. For example, "…,120.0,88.5,3.21" yields a point of
        // 120.0, 88.5 and 3.21, and a non-numeric field leaves the result null.
        String[] arr = s.split(",", -2);
        if (arr.length != 7 && arr.length != 8) {
        	MainActivity.resultBuffer.append("解析数据不为78\n");
        }
        else{
        	if (!arr[0].startsWith("")) {
        		MainActivity.resultBuffer.append("");
        	}
        	else{
        		try {
        			double hAngle = Double.parseDouble(arr[4]);
        			double vAngle = Double.parseDouble(arr[5]);
        			double dist = Double.parseDouble(arr[6]);
        			p = new Point3D(hAngle, vAngle, dist);
                } catch (NumberFormatException ex) {
                	ex.printStackTrace();
                	MainActivity.resultBuffer.append("");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        	}
        }
        return p;
    }

 
}
