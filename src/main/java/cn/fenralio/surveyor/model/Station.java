/*
 * Stores a fixed east/north pair, with a label chosen at construction by whether east exceeds
 * north. The no-argument form leaves the coordinates at 0 and the label null. setLabel can replace
 * the label later.
 */
package cn.fenralio.surveyor.model;

import java.io.Serializable;

public class Station implements Serializable {
	private double east;
	private double north;
	private String label;

	public Station() {
	}

	public Station(double east, double north) {
		this.east = east;
		this.north = north;
		if (east > north) {
			setLabel("");
		} else {
			setLabel("");
		}
	}

	public double getEast() {
		return east;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getNorth() {
		return north;
	}

	public String getLabel() {
		return label;
	}
}
