/*
 * Runs a handshake-then-measure exchange with an instrument and converts its reply into
 * coordinates. nextCommand and onReceive take turns advancing the inherited state: 0 to 1 on
 * sending, 1 to 2 on the initialization reply, 2 to 3 on the next send, and 3 to 4 on the data
 * reply. parse splits the data reply into six fields, logs the reading to
 * MainActivity.resultBuffer, and returns a Point3D only when MainActivity.station is set.
 */
package cn.fenralio.surveyor.protocol;

import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.Point3D;

public class NikonProtocol extends DeviceProtocol {
	
	public NikonProtocol(String name, String address)
	{
		super(name, address);
        state = 0;
	}
	
	@Override
	public String nextCommand()
	{
        String command = "";
        // Each call advances at most one step, and states 1 and 3 only wait, leaving the next
        // change to onReceive.
        if (state == 0) {
            state = 1;
            command = "";
            MainActivity.resultBuffer.append("发送测量指令\n");
        }
        else if(state == 1)
        {
        	command = "";
            MainActivity.resultBuffer.append("");
        }
        else if(state == 2)
        {
        	command = "";
            state = 3;
            MainActivity.resultBuffer.append("");
        }       
        else if(state == 3)
        {
        	command = "";
            MainActivity.resultBuffer.append("数据接收中……\n");
        }
        return command;	
	}

	@Override
    public void onReceive(StringBuffer res) {
		Log.i("checkReceived", res.toString());
		 // A terminated reply in state 1 ends the handshake; in state 3 it must also exceed 20
		 // characters before the data counts as received.
		 if (res.toString().endsWith("\r\n") && state == 1) {
             //返回仪器初始化信息
             state = 2;
    	}
		 else if (res.toString().endsWith("\r\n") 
				 && res.length() > 20 && state == 3) 
		 {
             //成功解析数据结果
             state = 4;
             Log.i("Nikon", "DATA_RECEIVED");
             MainActivity.resultBuffer.append("RECEIVED:" + res.toString() + "\n");
         }
    }

    @Override
    public Point3D parse(StringBuffer res) {
		
		String response = res.toString().replaceAll("","");
		//清空发送数据缓冲
		MainActivity.sendBuffer.setLength(0);
		
		// A limit of 0 drops trailing empty fields, so a reply ending in a separator can still
		// produce exactly six parts.
		String[] resultArr = response.split(":|#", 0);
		
		if(resultArr.length != 6)
		{
			MainActivity.resultBuffer.append("解析数据不为6组\n");
			return null;
		}
		else
	    {
			// Fields 2 to 4 hold distance and two angles; distance is divided by 10000 and the
			// angles by 100000, so 1234567 becomes 123.4567 as a distance and 12.34567 as an
			// angle.
			try {
				// resultArr[2]~[4]: 采集到的数据
				double sd = Double.parseDouble(resultArr[2])/10000.0d;
				double ha = Double.parseDouble(resultArr[3])/100000.0d;
				double va = Double.parseDouble(resultArr[4])/100000.0d;
				MainActivity.resultBuffer.append("" 
						+ sd + "" 
						+ Util.toDmsString(Util.dmsToRadians(String.valueOf(ha)), 1)
						+ ""
						+ Util.toDmsString(Util.dmsToRadians(String.valueOf(va)), 1) );

				// Without a station the method falls through to return null even after a
				// successful parse, having only logged the reading.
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
					// |sin(va)·sd| is the horizontal distance projected on ha for X and Y, and Z
					// is sd·cos(va) plus station Z plus elevation; sd 50, va π/2 and ha π/2 give X
					// ≈ station X and Y = station Y + 50.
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
			catch (NumberFormatException e) {
				e.printStackTrace();
				MainActivity.resultBuffer.append("");
			}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
		}

		
		return null;
	}
}
