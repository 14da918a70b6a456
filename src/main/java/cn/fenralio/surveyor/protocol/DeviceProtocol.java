/*
 * Base for device protocols: each subclass pairs a command and a label with an int state that
 * nextCommand, onReceive and parse read and advance, while setState lets callers reset it or force
 * a step.
 */
package cn.fenralio.surveyor.protocol;

import cn.fenralio.surveyor.model.Point3D;

/**
 * 设备通讯协议基类
 *
 */
public abstract class DeviceProtocol {


    protected String command;
    protected String label;
    protected int state;

    public DeviceProtocol(String command, String label) {
        this.command = command;
        this.label = label;
    }

    public abstract String nextCommand();

    public void setState(int state){
        this.state = state;
    }

    public abstract void onReceive(StringBuffer sb);

    public abstract Point3D parse(StringBuffer sb);

   
    public String getLabel() {
        return label;
    }

    public String getCommand() {
    	return command;
    }

    public int getState() {
    	return state;
    }
    
}
