package cn.fenralio.surveyor.curve;

import java.io.Serializable;

/**
 * This is the base of the route elements. x, y are the defining point, and the name defaults to
 * "点".
 */
public class Point implements Serializable {

    /**
     * 点名称
     */
    private String name = "点";

    /**
     * 点x坐标
     */
    private double x;

    /**
     * 点y坐标
     */
    private double y;

    /**
     * 空构造函数
     */
    public Point()
    {

    }

    /**
     * 构造函数
     * @param x 坐标x
     * @param y 坐标y
     */
    public Point(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * 返回默认值点，即0,0点
     * @param stake 里程
     * @param leveratage 轴偏
     * @param faceleft 镜向
     */
    public CurveResult pointAt(double stake, double leveratage, double faceleft)
    {
        // The base ignores every argument and always returns the origin at mileage 0; subclasses
        // override it.
        return new CurveResult(0,0, 0.0, 0.0);
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getName() {
        return name;
    }
}
