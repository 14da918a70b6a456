/*
 * Parses a device reply into a Point3D and reads the fields in the order y, x, h. The constructor
 * does not set state, so it starts at the int default of 0. nextCommand moves 0 to 1 and 2 to 3.
 * onReceive moves state 1 to 2 or 4, and state 3 to 4, depending on how the stripped reply begins
 * or ends. parse clears MainActivity.sendBuffer and reads the numbers only when the first field
 * matches the expected tag.
 */
package cn.fenralio.surveyor.protocol;

import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.Point3D;

public class XyzOrderParser extends DeviceProtocol {
    public XyzOrderParser(String command, String label) {
        super(command, label);
    }

    /**
     * 取得下一条指令
     */
    @Override
    public String nextCommand() {
        // States 1 and 3 are waiting steps that log without changing state, so only states 0 and 2
        // move forward.
        String cmd = "";
        if (state == 0) {
        	cmd = "";
            state = 1;
            MainActivity.resultBuffer.append("");
        } else if (state == 1) {
        	cmd = "";
            MainActivity.resultBuffer.append("");
        } else if (state == 2) {
        	cmd = "";
            state = 3;
            MainActivity.resultBuffer.append("");
        } else if(state == 3) {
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
    	String str = sb.toString().replaceAll("", "");
    	Log.i("",str);
    	// Branches are tested in order. In state 1 the first matching prefix wins, and the
    	// trailing suffix test is reached only when no prefix matched.
    	if(str.startsWith("") && state == 3) {
    		state = 4;
    		MainActivity.resultBuffer.append("");
    	}else if(str.startsWith("") && state == 1) {
    		state = 2;
    		MainActivity.resultBuffer.append("");
    	}else if(str.startsWith("") && state == 1) {
    		state = 4;
    		MainActivity.resultBuffer.append("");
    	}else if(str.startsWith("") && state == 1) {
    		state = 4;
    		MainActivity.resultBuffer.append("");
    	}else if(str.endsWith("") && state == 1) {
    		state = 2;
    		MainActivity.resultBuffer.append("");
    	}
    	
        
    }

    /**
     * 解析点数据
     */
    @Override
    public Point3D parse(StringBuffer sb) {
        Point3D p = null;
        String s = sb.toString().replaceAll("", "");
        MainActivity.sendBuffer.setLength(0);
        String[] arr = s.split("", -2);
        if ("".equals(arr[0])) {
            try {
                // Field 2 becomes x and field 1 becomes y, so the fields [tag, 100.0, 200.0, 5.0]
                // give x 200.0, y 100.0 and h 5.0, with no scaling.
                double x = Double.parseDouble(arr[2]);
                double y = Double.parseDouble(arr[1]);
                double h = Double.parseDouble(arr[3]);
                p =  new Point3D(x, y, h);
            } catch (NumberFormatException ex) {
            	ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return p;
    }



}
