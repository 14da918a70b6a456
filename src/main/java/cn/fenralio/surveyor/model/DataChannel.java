/*
 * Holds one named channel's settings (prefix, visibility, flag, minimum, limit, tolerance, unit),
 * eight lists that callers fill through the getters, and a formatter that turns a numeric string
 * into text. The instance initializer runs before either constructor body, so every list starts
 * empty and non-null. The constructors then overwrite only the name, the visibility and,
 * optionally, the prefix. The getters hand back the live lists, so anything a caller adds becomes
 * part of this object's state and is serialized with it.
 */
package cn.fenralio.surveyor.model;

import cn.fenralio.surveyor.activity.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class DataChannel implements Serializable {
	private String name;
	private String prefix;
	private boolean visible;
	private boolean flagged;
	private double minValue;
	private double limit;
	private ArrayList values;
	private ArrayList labels;
	private ArrayList ticks;
	private ArrayList marks;
	private ArrayList samples;
	private ArrayList segments;
	private ArrayList notes;
	private ArrayList extras;
	private double tolerance;
	private String unit;

	{
		this.prefix = "";
		this.name = "";
		this.visible = true;
		this.flagged = false;
		this.minValue = 0.0D;
		this.limit = 0.0D;
		this.tolerance = 0.0D;
		this.unit = "one";
		this.values = new ArrayList();
		this.labels = new ArrayList();
		this.ticks = new ArrayList();
		this.marks = new ArrayList();
		this.samples = new ArrayList();
		this.segments = new ArrayList();
		this.notes = new ArrayList();
		this.extras = new ArrayList();
	};

	/**
	 * The prefix keeps the initializer's value.
	 */
	public DataChannel(String name, boolean visible) {
		this.name = name;
		this.visible = visible;
	}

	public DataChannel(String name, boolean visible, String prefix) {
		this.name = name;
		this.visible = visible;
		this.prefix = prefix;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Parses value with Double.parseDouble, so text that is not a number throws
	 * NumberFormatException. The result starts from the prefix and gets a piece chosen by the
	 * value's sign and size. The magnitude is then split at thousands: for 12345.6 the whole part
	 * is (int)(12345.6 / 1000) = 12 and the remainder 12345.6 % 1000 = 345.6 goes through
	 * String.format.
	 */
	public String formatValue(String value, boolean sign) {
		double val = Double.parseDouble(value);
		String result = this.prefix;
		if (val >= 0.0D) {
			if (val >= 1.0D && value.startsWith("")) {
				result = result + "";
			} else if (val < 1.0D && value.startsWith("")) {
				result = result + "";
			}
		} else if (val <= -1.0D && value.startsWith("")) {
			result = result + "";
		} else if (val > -1.0D && value.startsWith("")) {
			result = result + "";
		} else {
			result = result + "";
		}
		// The sign has been handled above, so the rest works only on the magnitude.
		val = Math.abs(val);
		// With sign set, the remainder is always formatted as a double. When
		// MainActivity.notNumberDigits is nonzero, the pattern is built from 4 + that count and
		// the count itself.
		if (sign) {
			if (MainActivity.notNumberDigits == 0) {
				result = result + (int) (val / 1000.0D) + "" + String.format("", new Object[] {Double.valueOf(val % 1000.0D)});
			} else {
				result = result + (int) (val / 1000.0D) + "" + String.format("" + (4 + MainActivity.notNumberDigits) + "" + MainActivity.notNumberDigits + "", new Object[] {Double.valueOf(val % 1000.0D)});
			}
		} else if (Math.round(val % 1000.0) - val % 1000.0 == 0.0) {
			result = result + (int) (val / 1000.0D) + "" + String.format("", new Object[] {Integer.valueOf((int) (val % 1000.0)) });
		} else {
			result = result + (int) (val / 1000.0D) + "" + String.format("", new Object[] {Double.valueOf(val % 1000.0)});
		}
		return result;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Returns the list itself rather than a copy, as every list getter here does.
	 */
	public ArrayList getValues() {
		return this.values;
	}

	public void setLimit(double limit) {
		this.limit = limit;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public ArrayList getTicks() {
		return this.ticks;
	}

	public void setTolerance(double tolerance) {
		this.tolerance = tolerance;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public ArrayList getMarks() {
		return this.marks;
	}

	public ArrayList getLabels() {
		return this.labels;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public ArrayList getSamples() {
		return this.samples;
	}

	public ArrayList getSegments() {
		return this.segments;
	}

	public double getMinValue() {
		return this.minValue;
	}

	public double getLimit() {
		return this.limit;
	}

	public double getTolerance() {
		return this.tolerance;
	}

	public String getUnit() {
		return this.unit;
	}

	public boolean isFlagged() {
		return this.flagged;
	}

	public ArrayList getNotes() {
		return this.notes;
	}

	public ArrayList getExtras() {
		return this.extras;
	}

	/**
	 * Any string view of the channel shows only its name.
	 */
	public String toString() {
		return this.name;
	}
}
