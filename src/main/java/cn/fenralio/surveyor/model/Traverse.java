/*
 * Chains TraversePoint nodes and computes their coordinates for a given input v. propagate walks
 * the nodes in list order and writes each node's start position. It then adds an x and a y step,
 * each interpolated linearly in v between the node's A and B values over startValue..endValue, and
 * writes the end position. Each node starts where the previous one ended, so the list order
 * decides every result. In circular mode the walk starts at the origin plus the stored offsets;
 * otherwise it starts at the origin itself.
 */
package cn.fenralio.surveyor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class Traverse implements Serializable
{
  private String name;
  private boolean reversed;
  private double startValue;
  private double endValue;
  private double offsetY;
  private double offsetX;
  private boolean circular;
  private ArrayList nodes;

  public Traverse()
  {
    this.nodes = new ArrayList();
  }

  public Traverse(String name, boolean reversed, double startValue, double endValue, boolean circular, double offsetY, double offsetX)
  {
    this.nodes = new ArrayList();
    setName(name);
    setReversed(reversed);
    setStartValue(startValue);
    setEndValue(endValue);
    this.circular = circular;
    setOffsetY(offsetY);
    setOffsetX(offsetX);
  }

  public String getName() {
    return this.name;
  }

  public void setStartValue(double startValue) {
    this.startValue = startValue;
  }

  /**
   * The x step is spanA + (spanB − spanA) / (endValue − startValue) · (v − startValue). For a
   * range 0..10, spanA 2, spanB 4 and v = 5, the step is 2 + 0.2·5 = 3. The y step uses productA
   * and productB the same way. Running x and y go to setXOffset and setXShift before the step, and
   * to setYOffset and setYShift after it.
   */
  public void propagate(double v, double originX, double originY) {
    TraversePoint p;
    double distance;
    double dy;
    double startX;
    double startY;
    if (this.circular) {
      double x = originX + this.offsetX;
      double y = this.offsetY + originY;

      for (int i = 0; i < this.nodes.size(); i++) {
        p = (TraversePoint)this.nodes.get(i);
        p.setXOffset(x);
        p.setXShift(y);
        startX = p.getSpanA();
        dy = p.getSpanB();
        // When reversed, x decreases by each step instead of increasing.
        if (this.reversed) {
          x -= (startX + (dy - startX) / (this.endValue - this.startValue) * (v - this.startValue));
        } else {
          x += (startX + (dy - startX) / (this.endValue - this.startValue) * (v - this.startValue));
        }

        startY = p.getProductA();
        double endY = p.getProductB();
        // In circular mode the sign of offsetY decides whether y decreases or increases.
        if (this.offsetY < 0.0D) {
          y -= (startY + (endY - startY) / (this.endValue - this.startValue) * (v - this.startValue));
        } else {
          y += (startY + (endY - startY) / (this.endValue - this.startValue) * (v - this.startValue));
        }
        p.setYOffset(x);
        p.setYShift(y);
      }
    }
    else
    {
      // This branch ignores offsetX and offsetY.
      double x = originX;
      double y = originY;
      Iterator iter;
      for (iter = this.nodes.iterator(); iter.hasNext(); )
      {
        p = (TraversePoint)iter.next();
        p.setXOffset(x);
        p.setXShift(y);
        distance = p.getSpanA();
        dy = p.getSpanB();
        if (this.reversed) {
          x -= (distance + (dy - distance) / (this.endValue - this.startValue) * (v - this.startValue));
        } else {
          x += (distance + (dy - distance) / (this.endValue - this.startValue) * (v - this.startValue));
        }

        startX = p.getProductA();
        startY = p.getProductB();
        // Here the sign of originY decides the y direction, not offsetY.
        if (originY < 0.0D) {
          y -= (startX + (startY - startX) / (this.endValue - this.startValue) * (v - this.startValue));
        } else {
          y += (startX + (startY - startX) / (this.endValue - this.startValue) * (v - this.startValue));
        }
        p.setYOffset(x);
        p.setYShift(y);
      }
    }
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setReversed(boolean reversed) {
    this.reversed = reversed;
  }

  public void setEndValue(double endValue) {
    this.endValue = endValue;
  }

  public void setCircular(boolean circular) {
    this.circular = circular;
  }

  public boolean isReversed() {
    return this.reversed;
  }

  public double getStartValue() {
    return this.startValue;
  }

  public void setOffsetY(double offsetY) {
    this.offsetY = offsetY;
  }

  public double getEndValue() {
    return this.endValue;
  }

  public void setOffsetX(double offsetX) {
    this.offsetX = offsetX;
  }

  public double getOffsetY()
  {
    return this.offsetY;
  }

  public double getOffsetX()
  {
    return this.offsetX;
  }

  public boolean isCircular() {
    return this.circular;
  }

  public ArrayList getNodes() {
    return this.nodes;
  }
}
