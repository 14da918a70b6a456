/*
 * Stores one traverse node: two scale inputs and two span inputs, one pair for each end of an
 * interpolation range. Each is kept as a derived pair of absolute values. Depending on reversed,
 * the constructors either keep scale and span as given, or swap roles so that scale holds the
 * reciprocal and span holds span times scale. Traverse reads spanA/B and productA/B as its x and y
 * steps. It writes the coordinates back through the offset and shift setters, and the getStart/End
 * Elevation/Offset getters read them.
 */
package cn.fenralio.surveyor.model;

import java.io.Serializable;

public class TraversePoint implements Serializable
{
  private String name;
  private boolean reversed;
  private double scaleA;
  private double scaleB;
  private double inverseA;
  private double inverseB;
  private double xOffset;
  private double yOffset;
  private double xShift;
  private double yShift;
  private double spanA;
  private double spanB;
  private double productA;
  private double productB;

  /**
   * Leaves every number at 0 and the name null.
   */
  public TraversePoint()
  {
  }

  /**
   * For reversed with scaleA −4 and spanA 10, this stores scaleA 4, spanA 10, inverseA 0.25 and
   * productA 40. Not reversed with the same input stores inverseA 4, productA 10, scaleA 0.25 and
   * spanA 40. A zero scale gets 9.999999999999999E08 in place of its reciprocal.
   */
  public TraversePoint(String name, boolean reversed, double scaleA, double scaleB, double spanA, double spanB)
  {
    this.name = name;
    this.reversed = reversed;
    if (reversed) {
      this.scaleA = Math.abs(scaleA);
      this.scaleB = Math.abs(scaleB);
      this.spanA = Math.abs(spanA);
      this.spanB = Math.abs(spanB);
      this.inverseA = (scaleA == 0.0D ? 9.999999999999999E08 : Math.abs(1.0D / scaleA));
      this.inverseB = (scaleB == 0.0D ? 9.999999999999999E08 : Math.abs(1.0D / scaleB));
      this.productA = Math.abs(spanA * scaleA);
      this.productB = Math.abs(spanB * scaleB);
    } else {
      this.inverseA = Math.abs(scaleA);
      this.inverseB = Math.abs(scaleB);
      this.productA = Math.abs(spanA);
      this.productB = Math.abs(spanB);
      this.scaleA = (scaleA == 0.0D ? 9.999999999999999E08 : Math.abs(1.0D / scaleA));
      this.scaleB = (scaleB == 0.0D ? 9.999999999999999E08 : Math.abs(1.0D / scaleB));
      this.spanA = Math.abs(spanA * scaleA);
      this.spanB = Math.abs(spanB * scaleB);
    }
  }

  /**
   * Same as the six-argument form with both ends equal, so Traverse's interpolated step stays
   * constant in v.
   */
  public TraversePoint(String name, boolean reversed, double scale, double span)
  {
    this.name = name;
    this.reversed = reversed;
    if (reversed) {
      this.scaleA = Math.abs(scale);
      this.scaleB = Math.abs(scale);
      this.spanA = Math.abs(span);
      this.spanB = Math.abs(span);
      this.inverseA = (scale == 0.0D ? 9.999999999999999E08 : Math.abs(1.0D / scale));
      this.inverseB = (scale == 0.0D ? 9.999999999999999E08 : Math.abs(1.0D / scale));
      this.productA = Math.abs(span * scale);
      this.productB = Math.abs(span * scale);
    } else {
      this.inverseA = Math.abs(scale);
      this.inverseB = Math.abs(scale);
      this.productA = Math.abs(span);
      this.productB = Math.abs(span);
      this.scaleA = (scale == 0.0D ? 9.999999999999999E08 : Math.abs(1.0D / scale));
      this.scaleB = (scale == 0.0D ? 9.999999999999999E08 : Math.abs(1.0D / scale));
      this.spanA = Math.abs(span * scale);
      this.spanB = Math.abs(span * scale);
    }
  }

  public String getName() {
    return this.name;
  }

  /**
   * Setters store values as given, without the absolute value or reciprocal the constructors
   * apply.
   */
  public void setScaleA(double scaleA) {
    this.scaleA = scaleA;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setReversed(boolean reversed) {
    this.reversed = reversed;
  }

  public void setScaleB(double scaleB) {
    this.scaleB = scaleB;
  }

  public boolean isReversed() {
    return this.reversed;
  }

  public double getScaleA() {
    return this.scaleA;
  }

  public void setInverseA(double inverseA) {
    this.inverseA = inverseA;
  }

  public double getScaleB() {
    return this.scaleB;
  }

  public void setInverseB(double inverseB) {
    this.inverseB = inverseB;
  }

  public double getInverseA() {
    return this.inverseA;
  }

  public void setXOffset(double xOffset) {
    this.xOffset = xOffset;
  }

  public double getInverseB() {
    return this.inverseB;
  }

  public void setYOffset(double yOffset) {
    this.yOffset = yOffset;
  }

  /**
   * Returns xOffset, which Traverse.propagate sets to the running x before this node's step.
   */
  public double getStartElevation() {
    return this.xOffset;
  }

  public void setXShift(double xShift) {
    this.xShift = xShift;
  }

  /**
   * Returns yOffset, the running x after this node's step.
   */
  public double getEndElevation() {
    return this.yOffset;
  }

  public void setYShift(double yShift) {
    this.yShift = yShift;
  }

  /**
   * Returns xShift, the running y before the step.
   */
  public double getStartOffset() {
    return this.xShift;
  }

  public void setSpanA(double spanA) {
    this.spanA = spanA;
  }

  /**
   * Returns yShift, the running y after the step.
   */
  public double getEndOffset() {
    return this.yShift;
  }

  public void setSpanB(double spanB) {
    this.spanB = spanB;
  }

  public double getSpanA() {
    return this.spanA;
  }

  public void setProductA(double productA) {
    this.productA = productA;
  }

  public double getSpanB() {
    return this.spanB;
  }

  public double getProductA() {
    return this.productA;
  }

  public void setProductB(double productB) {
    this.productB = productB;
  }

  public double getProductB() {
    return this.productB;
  }
}
