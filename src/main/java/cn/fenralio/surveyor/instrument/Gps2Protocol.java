package cn.fenralio.surveyor.instrument;

import cn.fenralio.surveyor.protocol.DeviceProtocol;

/**
 * 当前仪器协议的静态引用，测量前设为 MainActivity.instrument。
 */
public class Gps2Protocol {

    public static DeviceProtocol instrumentHandler;
}
