/*
 * Handles a one-command exchange whose reply is a space-separated line of three tagged values, and
 * turns them into a Point3D with each value divided by 1000. nextCommand moves state from 0 to 2
 * and afterwards only logs while waiting. onReceive sets state 4 for any CRLF-terminated reply,
 * then reports success for long replies or writes a matching status line for short ones. parse
 * works independently of state and clears MainActivity.sendBuffer on every call.
 */
package cn.fenralio.surveyor.protocol;

import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.Point3D;

public class SpaceTokenParser extends DeviceProtocol {
    public SpaceTokenParser(String command, String label) {
        super(command, label);
        state = 0;
    }

    /**
     * 取得下一条指令
     */
    @Override
    public String nextCommand() {
        // Only state 0 advances. In state 2 each call appends a waiting message, and other states
        // return the initial cmd silently.
        String cmd = "";
        if (state == 0) {
        	cmd = "";
            state = 2;
            MainActivity.resultBuffer.append("发送测量指令\n");
        } else if (state == 2) {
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
    	Log.i("checkReceived", sb.toString());
        // Every terminated line reaches state 4, including short status replies, so state 4 alone
        // does not show that a measurement arrived.
        if (sb.toString().endsWith("\r\n")) {
        	state = 4;
            // A reply longer than 15 characters counts as data. Shorter replies are compared, with
            // line breaks stripped, against known status replies, and each match is echoed to the
            // result buffer.
            if(sb.length() > 15){
            	MainActivity.resultBuffer.append("接收数据成功\n");
            	Log.i("", "DATA_RECEIVED");
            }
            else if(sb.toString().replaceAll("\r|\n", "").equals("")){
            	MainActivity.resultBuffer.append("命令无效或超出堆栈\n" + sb.toString() + "\n" );
            }
            else if(sb.toString().replaceAll("\r|\n", "").equals("")
            		|| sb.toString().replaceAll("\r|\n", "").equals("")){
            	MainActivity.resultBuffer.append("" + sb.toString() + "\n");
            }
            else if(sb.toString().replaceAll("\r|\n", "").equals("")){
            	MainActivity.resultBuffer.append("" + sb.toString() + "\n");
            }
            else if(sb.toString().replaceAll("\r|\n", "").equals("")
            		|| sb.toString().replaceAll("\r|\n", "").equals("")){
            	MainActivity.resultBuffer.append("" + sb.toString() + "\n");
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
        
        // Lines shorter than 26 characters skip all checks, and the method returns null without
        // logging.
        if (s.length() >= 26) {
             String[] arr = s.split(" ", -2);
            
            if (arr.length < 3) {
            	Log.i("", "arr.length < 3");
                return null;
            }
            // The three fields must carry their tags in order: 82 (optionally after "*"), then 81,
            // then 83. The first failed check logs which test failed and leaves p null.
            if (arr[0].startsWith("82") || arr[0].startsWith("*82") == true) {
                if(arr[1].startsWith("81") == true){
                	if(arr[2].startsWith("83") == true){
                		// A leading "*" selects the long form, in which the number is the last 17
                		// characters of each field. Otherwise the number is the last 9.
                		if(arr[0].startsWith("*")){
                			Log.i("", "");
                			// Checking lengths first keeps substring from getting a negative
                			// start, which would throw. A field that is too short returns null
                			// instead.
                			if(arr[0].length() < 17 || arr[1].length() < 17 || arr[2].length() < 17){
                				Log.i("", "");
                				return null;
                			}
                			try {
                				s = arr[0].substring(arr[0].length() - 17);
                				double x = Double.parseDouble(s);
                				s = arr[1].substring(arr[1].length() - 17);
                				double y = Double.parseDouble(s);
                				s = arr[2].substring(arr[2].length() - 17);
                				double h = Double.parseDouble(s);
                				
                				p = new Point3D(x/1000, y/1000, h/1000);
                			} catch (NumberFormatException ex) {
                				ex.printStackTrace();
                				Log.i("", "");
                			} catch (Exception ex) {
                				ex.printStackTrace();
                			}
                		}
                		else{
                			Log.i("", "");
                			if(arr[0].length() < 9 || arr[1].length() < 9 || arr[2].length() < 9){
                				Log.i("", "");
                				return null;
                			}
                			try {
                				// For example, a field "8100123456789" keeps "123456789", which
                				// parses to 123456789 and becomes 123456.789 after the division
                				// below.
                				s = arr[0].substring(arr[0].length() - 9);
                				double x = Double.parseDouble(s);
                				s = arr[1].substring(arr[1].length() - 9);
                				double y = Double.parseDouble(s);
                				s = arr[2].substring(arr[2].length() - 9);
                				double h = Double.parseDouble(s);
                				
                				p = new Point3D(x/1000, y/1000, h/1000);
                			} catch (NumberFormatException ex) {
                				ex.printStackTrace();
                				Log.i("", "");
                			} catch (Exception ex) {
                				ex.printStackTrace();
                			}
                		}
                		
                	}
                	else{
                		Log.i("", "!arr[0].startsWith83");
                	}
                }
                else{
                	Log.i("", "!arr[0].startsWith81");
                }
            }
            else{
            	Log.i("", "!arr[0].startsWith82 && !arr[0].startsWith*82");
            }
        }
        return p;
    }

  
}
