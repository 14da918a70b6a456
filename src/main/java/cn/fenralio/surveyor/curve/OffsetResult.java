/*
 * Plain immutable holder for a reverse-computation result; its values are set only through the
 * constructor.
 */
package cn.fenralio.surveyor.curve;

import java.io.Serializable;

/**
 * 反算结果：连续里程、偏距(右为正)，点的垂足不在路线范围内时 outOfRange，迭代未收敛时 timedOut
 */
public class OffsetResult implements Serializable {
	private double mileage;
	private double offset;
	private boolean outOfRange;
	private boolean timedOut;

	/**
	 * The two flags are independent. Mileage and offset are stored as given even when a flag is
	 * set, so callers decide how far to use them.
	 */
	public OffsetResult(double mileage, double offset, boolean outOfRange, boolean timedOut) {
		this.mileage = mileage;
		this.offset = offset;
		this.outOfRange = outOfRange;
		this.timedOut = timedOut;
	}

	// 获取连续里程
	public double getMileage() {
		return mileage;
	}

	// 获取偏距，右为正、左为负
	public double getOffset() {
		return offset;
	}

	// 垂足超出路线范围
	public boolean isOutOfRange() {
		return outOfRange;
	}

	// 计算超时(未收敛)，可在附近桩号重算
	public boolean isTimedOut() {
		return timedOut;
	}
}
