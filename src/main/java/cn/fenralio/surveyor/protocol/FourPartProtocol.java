/*
 * Drives a two-stage exchange with an instrument and turns its four-field reply into coordinates
 * relative to a station. nextCommand moves the inherited state from 0 straight to 3 and logs
 * progress into MainActivity.resultBuffer. onReceive sets state 4 once a reply is complete. parse
 * then reads a distance and two angles and converts them to a Point3D, but only when
 * MainActivity.station is set.
 */
package cn.fenralio.surveyor.protocol;

import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.Point3D;

public class FourPartProtocol extends DeviceProtocol{
	public FourPartProtocol(String name, String address)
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
    	// A reply counts as complete when it ends in CR LF or once 42 characters have arrived, so
    	// a reply without the terminator still moves the state to 4.
    	if (res.toString().endsWith("\r\n") || res.length() >= 42) 
    	{
    		state = 4;
			//正确数据解析结果
            MainActivity.resultBuffer.append("接收数据成功\n");
            MainActivity.resultBuffer.append("RECEIVED:" + res.toString() + "\n" + res.length() + "");   
        }
    }
    @Override
    public Point3D parse(StringBuffer res) {
		
		String response = res.toString().replaceAll("\r|\n","");
		String[] resultArr = response.split("", -2);
		
		// Any field count other than four is rejected before parsing, so the fixed indices 1 to 3
		// below stay in range.
		if(resultArr.length != 4)
		{
			MainActivity.resultBuffer.append("接受数据不为4组\n");
			return null;
		}
		else
	    {
			double sd = 0.0;
			double ha = 0.0;
			double va = 0.0;
			//数据处理 ha/10000 va/10000	
			try {
				ha = Double.parseDouble(resultArr[1].replaceAll("", ""))/10000.0d;
				va = Double.parseDouble(resultArr[2].replaceAll("", ""))/10000.0d;
				// Only the first 11 characters of the fourth field form the distance; a shorter
				// field makes substring throw, and the generic catch turns that into a null
				// result.
				sd = Double.parseDouble(resultArr[3].substring(0, 11));
				MainActivity.resultBuffer.append("" 
						+ sd + "" 
						+ Util.toDmsString(Util.dmsToRadians(String.valueOf(ha)), 1)
						+ ""
						+ Util.toDmsString(Util.dmsToRadians(String.valueOf(va)), 1) );

			} 
			catch (NumberFormatException e) {
				MainActivity.resultBuffer.append("");
				e.printStackTrace();
				return null;
			}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    		return null;
	    	}
			//有测站的话 计算坐标
			if(MainActivity.station != null)
			{
				double m_dSti_x, m_dSti_y, m_dSti_z;
				double tmp = 0.;
				
				m_dSti_x = MainActivity.station.getX();
				m_dSti_y = MainActivity.station.getY();
				m_dSti_z = MainActivity.station.getZ();
				double Sti_para = MainActivity.station.getElevation();
				va = Util.dmsToRadians(String.valueOf(va));
				ha = Util.dmsToRadians(String.valueOf(ha));
				// The horizontal distance is |sin(va)·sd|; X and Y add its cosine and sine
				// projections on ha to the station, and Z is sd·cos(va) plus station Z plus
				// elevation. E.g. sd 100, va π/2 and ha 0 after conversion give X = station X +
				// 100, Y = station Y, Z ≈ station Z + elevation.
				tmp = Math.abs(Math.sin(va)*sd) * Math.cos(ha);
				double m_dX = m_dSti_x + tmp;
				tmp = Math.abs(Math.sin(va)*sd) * Math.sin(ha);
				double m_dY = m_dSti_y + tmp;
				double m_dZ = 0.;
				tmp = sd*Math.cos(va) + (m_dSti_z + Sti_para);
				m_dZ = tmp;
				
				return new Point3D(m_dX, m_dY, m_dZ);
			}
		}
		
		// Reached when no station is set, so even a valid reading yields null.
		return null;
	}
}
