/*
 * Drives a two-step measurement exchange with a device and turns its reply frame into a Point3D.
 * nextCommand and onReceive share the inherited state field, and both report progress by appending
 * to the shared MainActivity.resultBuffer. The state goes from 0 to 5 after the first command, 5
 * to 1 when the first reply arrives, 1 to 3 after the second command, and 3 to 4 once a long
 * enough data frame arrives. parse then splits that frame and scales three numeric fields into
 * coordinates.
 */
package cn.fenralio.surveyor.protocol;

import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.Point3D;

public class CoordinateFrameHandler extends DeviceProtocol {

    public CoordinateFrameHandler(String cmd, String str) {
        super(cmd, str);
        // Starting in state 0 makes the first nextCommand call issue the first command.
        this.state = 0;
    }

    @Override
    public String nextCommand() {
        // Only states 0 and 1 advance here. While in state 5 or 3, repeated calls leave the state
        // alone, because only onReceive moves 5 to 1 and 3 to 4.
        String nxtCmd = "";
        if (this.state == 0) {
            nxtCmd = "";
            this.state = 5;
            MainActivity.resultBuffer.append("发送测量指令1\n");
        } else if(this.state==5){
            nxtCmd="";
        } else if (this.state == 1) {
            nxtCmd = "";
            this.state = 3;
            MainActivity.resultBuffer.append("发送测量指令2\n");
        } else if (this.state == 3) {
            nxtCmd = "";
            MainActivity.resultBuffer.append("接收数据中……\n");
        } else if(this.state ==4){
            nxtCmd="";
            MainActivity.resultBuffer.append("");
        }
        return nxtCmd;
    }

    @Override
    public void onReceive(StringBuffer dataBuffer) {
            // The first reply only counts while in state 5, which moves the handler on so the next
            // nextCommand call issues the second command.
            if (dataBuffer.toString().startsWith("") && this.state == 5) {
                this.state = 1;
            } else if (dataBuffer.toString().startsWith("") && dataBuffer.length() > 48){
                if(this.state == 3){
                    this.state = 4;
                    MainActivity.resultBuffer.append("RECEIVED:"+dataBuffer.toString()+"\n"+dataBuffer.length()+"");
                }
            }
    }

    @Override
    public Point3D parse(StringBuffer dataBuffer) {
        Log.i("dealReceived",dataBuffer.toString());
        Point3D p = null;
        String theData = dataBuffer.toString().replaceAll("", "");
        // A negative split limit keeps trailing empty fields, so field counts stay stable when a
        // frame ends in a delimiter.
        String[] arr=theData.split("",-2);
        try{
            // A frame without a second field skips all parsing and returns null.
            if (arr.length>1){
                String[] data = arr[1].split("", -2);
                // If the second field does not split into exactly four parts, its length picks a
                // fixed-width layout. With 27 characters it holds three 9-character numbers in
                // thousandths, so "000123456" becomes 123.456. With 33 characters it holds three
                // 11-character numbers in ten-thousandths.
                if (data.length != 4) {
                    if (arr[1].length() == 27) {
                        MainActivity.resultBuffer.append("坐标信息长度为27");
                        double x = Double.parseDouble(arr[1].substring(0, 9)) / 1000;
                        double y = Double.parseDouble(arr[1].substring(9,18)) / 1000;
                        double z = Double.parseDouble(arr[1].substring(18,27)) / 1000;
                        p = new Point3D(x,y,z);
                    } else if (arr[1].length() == 33) {
                        MainActivity.resultBuffer.append("坐标信息长度为33");
                        double x = Double.parseDouble(arr[1].substring(0, 11)) / 10000;
                        double y = Double.parseDouble(arr[1].substring(11, 22)) / 10000;
                        double z = Double.parseDouble(arr[1].substring(22, 33)) / 10000;
                        p = new Point3D(x,y,z);
                    }else {
                        MainActivity.resultBuffer.append("坐标信息长度不为27或33");
                    }
                } else if (theData.startsWith("")) {
                    double dx = Double.parseDouble(arr[1].substring(0, data[1].length() + 1)) / 1000;
                    double dy = Double.parseDouble(arr[1].substring(data[1].length() + 1, data[1].length() + data[2].length() + 2)) / 1000;
                    double dz = Double.parseDouble(arr[1].substring(data[1].length() + data[2].length() + 2, data[1].length() + data[2].length() + data[3].length() + 3)) / 1000;
                    p = new Point3D(dx,dy,dz);
                } else if (theData.startsWith("")) {
                    double dx = Double.parseDouble(arr[1].substring(0, data[1].length() + 1)) / 10000;
                    double dy = Double.parseDouble(arr[1].substring(data[1].length() + 1, data[1].length() + data[2].length() + 2)) / 10000;
                    double dz = Double.parseDouble(arr[1].substring(data[1].length() + data[2].length() + 2, data[1].length() + data[2].length() + data[3].length() + 3)) / 10000;
                    p = new Point3D(dx,dy,dz);
                }
            }
        }catch(NumberFormatException nfe){
            MainActivity.resultBuffer.append("");
            nfe.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }
}
