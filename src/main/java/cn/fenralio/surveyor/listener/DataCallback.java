package cn.fenralio.surveyor.listener;

import cn.fenralio.surveyor.model.Point3D;

/**
 * 数据回调接口
 */
public interface DataCallback {
    /**
     * @param item 测量点数据
     */
    void onElementReady(Point3D item);

    /**
     * @param msg 文本信息
     */
    void onMessage(String msg);
}
