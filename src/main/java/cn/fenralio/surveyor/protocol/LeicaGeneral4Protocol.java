/*
 * Handles an instrument reply made of three space-separated tokens and hands back the scaled
 * distance and angles in a Point3D, without computing coordinates. nextCommand takes the inherited
 * state from 0 to 3 and reports progress through MainActivity.resultBuffer. onReceive sets state 4
 * when the reply ends in CR LF and logs the kind of reply. parse empties MainActivity.sendBuffer,
 * checks the tokens, and divides the numeric tails by 10000.
 */
package cn.fenralio.surveyor.protocol;

import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.Point3D;

public class LeicaGeneral4Protocol extends DeviceProtocol {
	
	public LeicaGeneral4Protocol(String name, String address)
	{
		super(name, address);
        state = 0;
	}
	
	@Override
	public String nextCommand()
	{
        String command = "";
        if (state == 0) {
            state = 3;
            command = "";
            MainActivity.resultBuffer.append("发送测量指令\n");
        }
        else if(state == 3)
        {
        	command = "";
            MainActivity.resultBuffer.append("接收数据中……\n");
        }
        return command;	
	}

	@Override
    public void onReceive(StringBuffer res) {
		Log.i("checkReceived", res.toString());
    	// The state reaches 4 only on a CR LF ending; until then the partial reply is just logged.
    	if (res.toString().endsWith("\r\n")) 
    	{
    		state = 4;
    		// More than 15 characters means measurement data; shorter terminated replies are
    		// checked against fixed strings to decide the message written to the result buffer.
    		if (res.length() > 15) {
    			//正确数据解析结果
                MainActivity.resultBuffer.append("接收数据成功\n");
                Log.i("Leica_General4", "DATA_RECEIVED");            

            } 
    		else if (res.toString().replaceAll("\r|\n", "")
                    .equals("")) 
            {
                //不正确数据
                MainActivity.resultBuffer.append("命令无效或超出堆栈\n"
                        + res.toString() + "\n");
                
            } 
    		else if (res.toString().replaceAll("\r|\n", "")
                    .equals("")
                    || res.toString().replaceAll("\r|\n", "")
                    .equals("")) 
            {
    			//不正确数据
                MainActivity.resultBuffer.append("" + res.toString() + "\n");
               
            } 
    		else if (res.toString().replaceAll("\r|\n", "")
                    .equals("")) 
            {
        		//不正确数据
                MainActivity.resultBuffer.append("" + res.toString() + "\n");
               
            } 
    		else if (res.toString().replaceAll("\r|\n", "")
                    .equals("")
                    || res.toString().replaceAll("\r|\n", "")
                    .equals("")) 
            {
    			//正确数据
                MainActivity.resultBuffer.append("" + res.toString() + "\n");

            }
        }
    }

	@Override
    public Point3D parse(StringBuffer res) {
    	
		String response = res.toString().replaceAll("\r|\n","");
		//清空发送数据缓冲
		MainActivity.sendBuffer.setLength(0);
		
		// The reply must keep at least 26 characters after CR and LF are stripped, or parsing
		// stops with null.
		if(response.length() < 26)
		{
			return null;
		}
		
		String[] resultArr = response.split(" ", -2);
		
		// The tokens must begin with 82 or *82, then 81, then 83; each failed check logs a tag and
		// returns null.
		if(resultArr.length < 3)
		{
			Log.i("Leica_General4", "arr.length < 3");
			return null;
		}
		else if(!resultArr[0].startsWith("82") && !resultArr[0].startsWith("*82"))
		{
			Log.i("Leica_General4", "!arr[0].startsWith82 && !arr[0].startsWith*82");
			return null;
		}
		else if(!resultArr[1].startsWith("81"))
		{
			Log.i("Leica_General4", "!arr[0].startsWith81");
			return null;
		}
		else if(!resultArr[2].startsWith("83"))
		{
			Log.i("Leica_General4", "!arr[0].startsWith83");
			return null;
		}
		else
		{
			// A * prefix means each value is the last 17 characters of its token, otherwise the
			// last 9; tokens shorter than the chosen width make the reply invalid.
			if(resultArr[0].startsWith("*"))
			{
				Log.i("Leica_General4", "");
				if(resultArr[0].length() < 17 || resultArr[1].length() < 17 || resultArr[2].length() < 17)
				{
					//数据异常
					Log.i("Leica_General4", "");
					return null;
				}
				
				//取出后17位数值
				String sdStr = resultArr[0].substring(resultArr[0].length()-17);
				String haStr = resultArr[1].substring(resultArr[1].length()-17);
				String vaStr = resultArr[2].substring(resultArr[2].length()-17);
				
				try {
					// The scale here is 10000, so the tail 00000012345678901 gives 1234567.8901.
					double sd = Double.parseDouble(sdStr)/10000.0d;
					double ha = Double.parseDouble(haStr)/10000.0d;
					double va = Double.parseDouble(vaStr)/10000.0d;
					
					// The result carries raw distance, horizontal angle and vertical angle rather
					// than station-based coordinates.
					return new Point3D(sd, ha, va);
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
					//解析数据出错
					Log.i("Leica_General4", "");
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			else
			{
				Log.i("Leica_General4", "");
				if(resultArr[0].length() < 9 || resultArr[1].length() < 9 || resultArr[2].length() < 9)
				{
					//数据异常
					Log.i("Leica_General4", "");
					return null;
				}
				
				//取出后9位数值
				String sdStr = resultArr[0].substring(resultArr[0].length()-9);
				String haStr = resultArr[1].substring(resultArr[1].length()-9);
				String vaStr = resultArr[2].substring(resultArr[2].length()-9);
				
				try {
					// E.g. the tail 012345678 becomes 1234.5678 after dividing by 10000.
					double sd = Double.parseDouble(sdStr)/10000.0d;
					double ha = Double.parseDouble(haStr)/10000.0d;
					double va = Double.parseDouble(vaStr)/10000.0d;
					
					return new Point3D(sd, ha, va);
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
					//解析数据出错
					Log.i("Leica_General4", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		
		// Only a failed number parse reaches here, since all other branches return before this
		// point.
		return null;
	}
}
