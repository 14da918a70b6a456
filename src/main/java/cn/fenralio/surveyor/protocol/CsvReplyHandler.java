/*
 * Handles a single-command exchange whose reply is one comma-separated line, and takes its fifth,
 * sixth and seventh fields as x, y and z without scaling. nextCommand moves the inherited state
 * from 0 to 3 and appends progress text to MainActivity.resultBuffer. onReceive sets state 4 when
 * a CRLF-terminated reply arrives. parse clears MainActivity.sendBuffer before reading the fields.
 */
package cn.fenralio.surveyor.protocol;

import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.Point3D;

public class CsvReplyHandler extends DeviceProtocol{

    public CsvReplyHandler(String cmd, String str) {
        super(cmd, str);
        this.state=0;
    }
    @Override
    public String nextCommand() {
        String nxtCmd="";
        if(this.state==0){
            nxtCmd = "";
            this.state=3;
            MainActivity.resultBuffer.append("发送测量指令\n");
        }else if(this.state==3){
            nxtCmd="";
            MainActivity.resultBuffer.append("接收数据中……\n");
        }
        return nxtCmd;
    }

    @Override
    public void onReceive(StringBuffer dataBuffer) {
        if (dataBuffer.toString().endsWith("\r\n")) {
            this.state = 4;
            Log.i("Sokkia_Basic","DATA_RECEIVED");
            // The reply is echoed into resultBuffer only when it has 7 or 8 fields and the seventh
            // field equals one of the expected literals.
            String[] arr=dataBuffer.toString().replaceAll("\r|\n", "").split(",",-2);
            if ((arr.length==7||arr.length==8)&&(arr[6].equals("")||arr[6].equals("")))
            {
                MainActivity.resultBuffer.append(""+dataBuffer.toString()+"\n");
            }

        }
    }
    @Override
    public Point3D parse(StringBuffer dataBuffer) {
        Point3D p = null;
        String theData=dataBuffer.toString().replaceAll("\r|\n", "");
        MainActivity.sendBuffer.setLength(0);
        String[] arr=theData.split(",",-2);
        // Lines with any other field count return null and append a message. For a 7- or 8-field
        // line such as "A,b,c,d,1.5,2.5,3.5", arr[4] to arr[6] are parsed as-is, giving (1.5, 2.5,
        // 3.5).
        if (arr.length==7||arr.length==8){
            if (!arr[0].startsWith("")){
                MainActivity.resultBuffer.append("");
            }else {
                try{
                    double x = Double.parseDouble(arr[4]);
                    double y = Double.parseDouble(arr[5]);
                    double z = Double.parseDouble(arr[6]);
                    p = new Point3D(x,y,z);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    MainActivity.resultBuffer.append("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else
        {
            MainActivity.resultBuffer.append("解析数据不为78\n");
        }
        return p;
    }
}
