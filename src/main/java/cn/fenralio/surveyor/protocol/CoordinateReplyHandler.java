/*
 * Handles a single-command exchange whose reply is one line of three space-separated, prefixed
 * fields, and converts that line into a Point3D. nextCommand moves the inherited state from 0 to 2
 * and appends progress text to MainActivity.resultBuffer. onReceive sets state 4 once a
 * CRLF-terminated reply arrives, then reports success or a matching error text based on the
 * reply's length. parse strips line breaks, clears MainActivity.sendBuffer, checks the field
 * prefixes (82 or *82, then 81, then 83), and reads the trailing digits of each field in
 * thousandths.
 */
package cn.fenralio.surveyor.protocol;

import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.Point3D;

public class CoordinateReplyHandler extends DeviceProtocol {

    public CoordinateReplyHandler(String cmd, String str) {
        super(cmd, str);
        // State 0 makes the first nextCommand call issue the command and move to state 2.
        this.state=0;
    }

    @Override
    public String nextCommand() {
        String nxtCmd="";
        if (this.state == 0) {
            nxtCmd = "";
            this.state=2;
            MainActivity.resultBuffer.append("发送测量指令\n");
        }else if(this.state==2){
            nxtCmd="";
            MainActivity.resultBuffer.append("接收数据中……\n");
        }
        return nxtCmd;
    }

    @Override
    public void onReceive(StringBuffer dataBuffer) {
        Log.i("checkReceived",dataBuffer.toString());
        // Only a line ending in CRLF counts as a reply. Partial data leaves the state where it is.
        if (dataBuffer.toString().endsWith("\r\n")) {
            this.state = 4;
            // A reply longer than 15 characters is taken as data. A shorter one has its line
            // breaks removed and is compared against known reply texts, and the message for the
            // match is appended.
            if (dataBuffer.length() > 15) {
                MainActivity.resultBuffer.append("接收数据成功\n");
                Log.i("Sanding","DATA_RECEIVED");
            } else {
                if (dataBuffer.toString().replaceAll("\r|\n", "").equals(""))
                    MainActivity.resultBuffer.append("命令无效或超出堆栈\n"+dataBuffer.toString()+"\n");
                else if(!dataBuffer.toString().replaceAll("\r|\n", "").equals("") && !dataBuffer.toString().replaceAll("\r|\n", "").equals("")) {
                    if(dataBuffer.toString().replaceAll("\r|\n", "").equals(""))
                        MainActivity.resultBuffer.append(""+dataBuffer.toString()+"\n");
                    else if(dataBuffer.toString().replaceAll("\r|\n", "").equals("") || dataBuffer.toString().replaceAll("\r|\n", "").equals(""))
                        MainActivity.resultBuffer.append(""+dataBuffer.toString() +"\n" );
                }
                else
                    MainActivity.resultBuffer.append(""+dataBuffer.toString()+"\n");
            }
        }
    }

    @Override
    public Point3D parse(StringBuffer dataBuffer) {
        Point3D p = null;
        String theData=dataBuffer.toString().replaceAll("\r|\n", "");
        // parse always empties the shared MainActivity.sendBuffer, even when the reply is then
        // rejected.
        MainActivity.sendBuffer.setLength(0);
        // A reply shorter than 26 characters after removing line breaks returns null before any
        // splitting.
        if(theData.length()<26){
            return null;
        }
        // A negative limit keeps trailing empty fields, so a trailing space still counts as a
        // field.
        String[] arr=theData.split(" ",-2);
        // Each failed check below only logs to Logcat and leaves p null. Nothing is appended to
        // resultBuffer.
        if(arr.length<3) {
            Log.i("Sanding","arr.length < 3");
        }else{
            if(!arr[0].startsWith("82")&&!arr[0].startsWith("*82")) {
                Log.i("Sanding","!arr[0].startsWith82 && !arr[0].startsWith*82");
            }else{
                if (!arr[1].startsWith("81")) {
                    Log.i("Sanding","!arr[0].startsWith81");
                }else{
                    if (!arr[2].startsWith("83")) {
                        Log.i("Sanding","!arr[0].startsWith83");
                    }else{
                        // A leading * on the first field selects the wide layout, which parses the
                        // last 17 characters of each field. Every field must then be at least 17
                        // characters long, or p stays null.
                        if(arr[0].startsWith("*")){
                            Log.i("Sanding","");
                            if(arr[0].length()<17||arr[1].length()<17||arr[2].length()<17){
                                Log.i("Sanding","");
                            }else{
                                String x=arr[0].substring(arr[0].length()-17);
                                String y=arr[1].substring(arr[1].length()-17);
                                String z=arr[2].substring(arr[2].length()-17);
                                try {
                                    double x1 = Double.parseDouble(x) / 1000;
                                    double y1 = Double.parseDouble(y) / 1000;
                                    double z1 = Double.parseDouble(z) / 1000;
                                    p = new Point3D(x1, y1, z1);
                                } catch (NumberFormatException nfe) {
                                    nfe.printStackTrace();
                                    Log.i("Sanding","");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            // The plain layout uses the last 9 characters of each field. For
                            // example, a field ending in 012345678 yields 12345.678.
                            Log.i("Sanding","");
                            if(arr[0].length()<9||arr[1].length()<9||arr[2].length()<9){
                                Log.i("Sanding","");
                            }else{
                                String x=arr[0].substring(arr[0].length()-9);
                                String y=arr[1].substring(arr[1].length()-9);
                                String z=arr[2].substring(arr[2].length()-9);
                                try {
                                    double x1 = Double.parseDouble(x) / 1000;
                                    double y1 = Double.parseDouble(y) / 1000;
                                    double z1 = Double.parseDouble(z) / 1000;
                                    p = new Point3D(x1, y1, z1);
                                } catch (NumberFormatException nfe) {
                                    nfe.printStackTrace();
                                    Log.i("Sanding","");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }
            }
        }
        // The result is non-null only when the length, all three prefixes and all three numbers
        // pass.
        return p;
    }
}
