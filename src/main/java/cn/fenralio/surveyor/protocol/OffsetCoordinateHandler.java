/*
 * Runs a two-step measurement exchange, reads a slope distance and two angles from the reply, and
 * converts them into a Point3D relative to MainActivity.station. nextCommand and onReceive share
 * the inherited state field: it goes from 0 to 5 after the first command, 5 to 1 on the first
 * reply, 1 to 3 after the second command, and 3 to 4 on a frame longer than 57 characters. parse
 * reports the distance and both angles in resultBuffer, and returns null when no station is set.
 */
package cn.fenralio.surveyor.protocol;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.Point3D;

public class OffsetCoordinateHandler extends DeviceProtocol {

    public OffsetCoordinateHandler(String cmd, String str) {
        super(cmd, str);
        this.state = 0;
    }

    @Override
    public String nextCommand() {
        String nxtCmd = "";
        if (this.state == 0) {
            nxtCmd = "";
            this.state = 5;
            MainActivity.resultBuffer.append("");
        } else if(this.state==5){
            nxtCmd="";
        } else if (this.state == 1) {
            nxtCmd = "";
            this.state = 3;
            MainActivity.resultBuffer.append("");
        } else if (this.state == 3) {
            nxtCmd = "";
            MainActivity.resultBuffer.append("");
        } else if(this.state ==4){
            nxtCmd="";
            MainActivity.resultBuffer.append("");
        }
        return nxtCmd;
    }

    @Override
    public void onReceive(StringBuffer dataBuffer) {
            if (dataBuffer.toString().startsWith("") && this.state == 5) {
                this.state = 1;
            } else if (dataBuffer.toString().startsWith("") && dataBuffer.length() > 57){
                if(this.state == 3){
                    this.state = 4;
                    MainActivity.resultBuffer.append(""+dataBuffer.toString()+"\n"+dataBuffer.length()+"");
                }
            }
    }

    @Override
    public Point3D parse(StringBuffer dataBuffer) {
        double slopeDistance = 0;
        double zenithVerticalAngle = 0;
        double goalHorizontalAngle = 0;
        Point3D p = null;
        String theData = dataBuffer.toString().replaceAll("", "");
        // A frame with too few fields throws inside the try block, and the catch-all below turns
        // that into null.
        String[] arr=theData.split("",-2);
        try{
            // The width of the distance field sets its scale. Eight digits are thousandths and
            // nine are ten-thousandths, so "00012345" becomes 12.345. Any other width returns
            // null.
            if (arr[1].length()==8){
                slopeDistance=Double.parseDouble(arr[1])/1000;
            }else if(arr[1].length()==9){
                slopeDistance=Double.parseDouble(arr[1])/10000;
            }else{
                MainActivity.resultBuffer.append("");
                return null;
            }
            // Both angles are divided by 10000. They are later passed in string form through
            // Util.dmsToRadians before Math.sin and Math.cos use them.
            zenithVerticalAngle=Double.parseDouble(arr[2])/10000;
            goalHorizontalAngle=Double.parseDouble(arr[3])/10000;
            MainActivity.resultBuffer.append(""+slopeDistance+""+Util.toDmsString(Util.dmsToRadians(goalHorizontalAngle+""),1)+""+Util.toDmsString(Util.dmsToRadians(zenithVerticalAngle+""),1));
        }catch(NumberFormatException nfe){
            MainActivity.resultBuffer.append("");
            nfe.printStackTrace();
            return null;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Convert the polar measurement into coordinates relative to the station
        if (MainActivity.station != null) {
            double stationX = MainActivity.station.getX();
            double stationY = MainActivity.station.getY();
            double stationZ = MainActivity.station.getZ();
            double instrumentHeight = MainActivity.station.getElevation();
            // The horizontal distance is |sin(zenith) × slope|. It is split by the horizontal
            // angle, with cos giving the x offset and sin giving the y offset. The height adds the
            // station z, the station elevation and cos(zenith) × slope. For example, when
            // sin(zenith) is 1 and cos(horizontal) is 1, a slope of 12.345 puts the point 12.345
            // along x from the station.
            double xAxis = stationX + Math.abs(Math.sin(Util.dmsToRadians(zenithVerticalAngle+""))
                                * slopeDistance) * Math.cos(Util.dmsToRadians(goalHorizontalAngle+""));
            double yAxis = stationY + Math.abs(Math.sin(Util.dmsToRadians(zenithVerticalAngle+""))
                                * slopeDistance) * Math.sin(Util.dmsToRadians(goalHorizontalAngle+""));
            double zAxis = stationZ + instrumentHeight + Math.cos(Util.dmsToRadians(zenithVerticalAngle+""))
                                * slopeDistance;
            p = new Point3D(xAxis,yAxis,zAxis);
        }
        return p;
    }
}
