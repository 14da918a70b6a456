/*
 * A Point3D that also carries a name and an elevation. Both are set only through the full
 * constructor and read back through getters.
 */
package cn.fenralio.surveyor.protocol;

import java.io.Serializable;

import cn.fenralio.surveyor.model.Point3D;

public class NamedPoint extends Point3D implements Serializable {

    private String name;
    private double elevation;

    /**
     * The no-argument constructor leaves name null and elevation at 0.
     */
    public NamedPoint() {

    }

    public NamedPoint(String name, double x, double y, double z, double elevation) {
        super(x, y, z);
        this.name = name;
        this.elevation = elevation;
    }

    public double getElevation() {
        return elevation;
    }

    public String getName() {
        return name;
    }

}
