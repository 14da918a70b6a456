/*
 * Runs a two-command exchange and parses the coordinate reply into a Point3D of x, y and h.
 * nextCommand moves state from 0 to 5 after the first command. onReceive moves 5 to 1 on the first
 * reply. nextCommand then moves 1 to 3 for the second command, and onReceive moves 3 to 4 only
 * when a reply longer than 48 characters arrives. parse does not check state and reads the
 * coordinates from the second field of the split reply.
 */
package cn.fenralio.surveyor.protocol;

import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.Point3D;

public class MultiLengthParser extends DeviceProtocol {
    public MultiLengthParser(String command, String label) {
        super(command, label);
        state = 0;
    }

    /**
     * 取得下一条指令
     */
    @Override
    public String nextCommand() {
        // State 5 returns without logging or changing state, while states 3 and 4 log on every
        // call but stay put. Only states 0 and 1 advance.
        String cmd = "";
        if (state == 0) {
            cmd = "";
            state = 5;
            MainActivity.resultBuffer.append("发送测量指令1\n");
        } else if (state == 5) {
        	cmd = "";
        } else if (state == 1) {
        	cmd = "";
            state = 3;
            MainActivity.resultBuffer.append("发送测量指令2\n");
        } else if (state == 3) {
        	cmd = "";
        	MainActivity.resultBuffer.append("接收数据中……\n");
        } else if(state == 4) {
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
    	// The second branch also needs more than 48 characters, so a short or partial reply in
    	// state 3 keeps the protocol waiting.
    	if (sb.toString().startsWith("") && state == 5) {
            state = 1;
        	
        } else if (sb.toString().startsWith("")
                && sb.length() > 48 && state == 3) {
            state = 4;
            MainActivity.resultBuffer.append("RECEIVED:" + sb.toString() + "\n" 
            		+ sb.length() + "");
        }    	
    }
   
    /**
     * 解析点数据
     */
    @Override
    public Point3D parse(StringBuffer sb) {
    	Point3D p = null;
    	Log.i("dealReceived", sb.toString());
    	String s = sb.toString().replaceAll("", "");
    	String[] arr = s.split("", -2);
    	String[] tmp = null;
    	try {
    		
    		// With no second field the try body does nothing, and p stays null.
    		if (arr.length > 1) {
    			tmp = arr[1].split("", -2);
    			// Each slice takes one more character than its sub-field, so the character in
    			// front of each value is parsed with it. For example, sub-field lengths 5, 6 and 4
    			// give slices [0,6), [6,13) and [13,18).
    			if(tmp.length == 4 ){
    				// The reply's prefix chooses the scale: this branch divides by 1000 and the
    				// next divides by 10000.
    				if(s.startsWith("")){
    					double x = Double.parseDouble(
                				arr[1].substring(0, tmp[1].length() + 1)) / 1000;
                		double y = Double.parseDouble(
                				arr[1].substring(tmp[1].length() + 1, 
                						tmp[1].length() + tmp[2].length() + 2)) / 1000;
                		double h = Double.parseDouble(
                				arr[1].substring(tmp[1].length() + tmp[2].length() + 2, 
                						tmp[1].length() + tmp[2].length() + tmp[3].length() + 3)) / 1000;
                		p = new Point3D(x, y, h);
                		
    				}
    				else if(s.startsWith("")){
    					double x = Double.parseDouble(
                				arr[1].substring(0, tmp[1].length() + 1)) / 10000;
                		double y = Double.parseDouble(
                				arr[1].substring(tmp[1].length() + 1, 
                						tmp[1].length() + tmp[2].length() + 2)) / 10000;
                		double h = Double.parseDouble(
                				arr[1].substring(tmp[1].length() + tmp[2].length() + 2, 
                						tmp[1].length() + tmp[2].length() + tmp[3].length() + 3)) / 10000;
                		p = new Point3D(x, y, h);
    				}
    			}
    			else{
    				// This is the fixed-width form. With 27 characters there are three 9-character
    				// values over 1000, so "000123456" becomes 123.456. With 33 characters there
    				// are three 11-character values over 10000.
    				if(arr[1].length() == 27){
    					MainActivity.resultBuffer.append("坐标信息长度为27");
    					double x = Double.parseDouble(arr[1].substring(0, 9)) / 1000;
                		double y = Double.parseDouble(arr[1].substring(9, 18)) / 1000;
                		double h = Double.parseDouble(arr[1].substring(18, 27)) / 1000;
                		p = new Point3D(x, y, h);
                	}
                	else if(arr[1].length() == 33){
                		MainActivity.resultBuffer.append("坐标信息长度为33");
                		double x = Double.parseDouble(arr[1].substring(0, 11)) / 10000;
                		double y = Double.parseDouble(arr[1].substring(11, 22)) / 10000;
                		double h = Double.parseDouble(arr[1].substring(22, 33)) / 10000;
                		p = new Point3D(x, y, h);
                	}
                	else{
                		MainActivity.resultBuffer.append("坐标信息长度不为27或33");
                	}
    			}
        	}
        	
        } catch (NumberFormatException ex) {
        	MainActivity.resultBuffer.append("");
        	ex.printStackTrace();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return p;
    }
}
