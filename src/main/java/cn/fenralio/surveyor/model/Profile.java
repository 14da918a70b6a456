/*
 * Evaluates two piecewise functions of one input. evaluateSmooth reads CurveSegment entries and
 * evaluateEasing reads ChangePoint entries, both from lists that callers fill through the getters.
 * Each call scans its list in order and uses the first segment whose closed range holds the input.
 * Outside every segment it returns that list's default. Because of this, list order decides the
 * result where ranges touch or overlap.
 */
package cn.fenralio.surveyor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Profile implements Serializable {
	private String name;
	private double startValue;
	private double smoothDefault;
	private double easingDefault;
	
	private ArrayList smoothSegments;
	private ArrayList easingSegments;
	
	public Profile() {
		this.smoothSegments = new ArrayList();
		this.easingSegments = new ArrayList();
	}
	
	public Profile(String name, double startValue, double smoothDefault, double easingDefault) {
		this.smoothSegments = new ArrayList();
		this.easingSegments = new ArrayList();
		this.name = name;
		this.startValue = startValue;
		this.smoothDefault = smoothDefault;
		this.easingDefault = easingDefault;
	}
	
	/**
	 * r is the input's fraction across the segment. Type 3 uses 3r² − 2r³, and any other type
	 * interpolates linearly. For a segment from 0 to 10 with values 2 to 6 and v = 2.5, r is 0.25:
	 * the linear result is 3, while type 3 gives s = 0.15625 and a result of 2.625.
	 */
	public double evaluateSmooth(double v) {
		double y = this.smoothDefault;
		for (int i = 0; i < this.smoothSegments.size(); i++) {
			CurveSegment cp = (CurveSegment) this.smoothSegments.get(i);
			if (v >= cp.getStart() && v <= cp.getEnd()) {
				double x0 = cp.getStart();
				double x1 = cp.getEnd();
				double y0 = cp.getStartValue();
				double y1 = cp.getEndValue();
				double r = (v - x0) / (x1 - x0);
				if (cp.getType() == 3) {
					double s = 3.0D * Math.pow(r, 2.0D) - 2.0D * Math.pow(r, 3.0D);
					y = y0 + s * (y1 - y0);
					break;
				}
				y = y0 + r * (y1 - y0);
				break;
			}
		}
		return y;
	}
	
	public ArrayList getSmoothSegments() {
		return this.smoothSegments;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Works like evaluateSmooth, but on a falling segment r is measured back from the end and
	 * interpolation starts at the lower value y1. Type 4 uses 4r³ − 3r⁴. For a segment from 0 to
	 * 10 with values 6 down to 2 and v = 2.5, r is 0.75. Linear gives 2 + 0.75·4 = 5, type 3 gives
	 * 5.375, and type 4 gives s ≈ 0.738, so about 4.953.
	 */
	public double evaluateEasing(double v) {
		double y = this.easingDefault;
		for (int i = 0; i < this.easingSegments.size(); i++) {
			ChangePoint cp = (ChangePoint) this.easingSegments.get(i);
			if (v >= cp.getStart() && v <= cp.getEnd()) {
				double x0 = cp.getStart();
				double x1 = cp.getEnd();
				double y0 = cp.getStartValue();
				double y1 = cp.getEndValue();
				double r = 0.0D;
				// Equal end values take the falling branch, which still yields that constant
				// value.
				if (y0 < y1) {
					r = (v - x0) / (x1 - x0);
				} else {
					r = (x1 - v) / (x1 - x0);
				}
				if (cp.getType() == 3) {
					double s = 3.0D * Math.pow(r, 2.0D) - 2.0D * Math.pow(r, 3.0D);
					if (y0 < y1) {
						y = y0 + s * (y1 - y0);
						break;
					}
					y = y1 + s * (y0 - y1);
					break;
				}
				if (cp.getType() == 4) {
					double s = 4.0D * Math.pow(r, 3.0D) - 3.0D * Math.pow(r, 4.0D);
					if (y0 < y1) {
						y = y0 + s * (y1 - y0);
						break;
					}
					y = y1 + s * (y0 - y1);
					break;
				}
				if (y0 < y1) {
					y = y0 + r * (y1 - y0);
					break;
				}
				y = y1 + r * (y0 - y1);
				break;
			}
		}
		return y;
	}
	
	public ArrayList getEasingSegments() {
		return this.easingSegments;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setStartValue(double startValue) {
		this.startValue = startValue;
	}
	
	public double getStartValue() {
		return this.startValue;
	}
	
	public void setSmoothDefault(double smoothDefault) {
		this.smoothDefault = smoothDefault;
	}
	
	public double getSmoothDefault() {
		return this.smoothDefault;
	}
	
	public void setEasingDefault(double easingDefault) {
		this.easingDefault = easingDefault;
	}
	
	public double getEasingDefault() {
		return this.easingDefault;
	}
}
