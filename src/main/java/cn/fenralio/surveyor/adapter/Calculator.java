/*
 * Holds one DataChannel and works on it in place: the editing methods change its lists and lay out
 * derived data again, while the computing methods only read. The horizontal alignment is either
 * element-based (getValues, when isVisible is false) or intersection-based (getLabels, when it is
 * true). elementAt and range choose between the two, and all forward, inverse and cross-section
 * work goes through computePoint. Vertical work uses getMarks and cross sections use the plate
 * lists. parameterTexts serializes everything into the five texts that generateFiles or backup
 * writes.
 */
package cn.fenralio.surveyor.adapter;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.curve.CircularCurve;
import cn.fenralio.surveyor.curve.CircularCurveSegment;
import cn.fenralio.surveyor.curve.CurveResult;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.curve.CurveToSpiralSegment;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.OffsetResult;
import cn.fenralio.surveyor.curve.Point;
import cn.fenralio.surveyor.curve.SpiralCurve;
import cn.fenralio.surveyor.curve.StraightCurve;
import cn.fenralio.surveyor.curve.StraightSegment;
import cn.fenralio.surveyor.curve.TransitionCurve;
import cn.fenralio.surveyor.model.ChangePoint;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.model.Station;
import cn.fenralio.surveyor.model.Traverse;
import cn.fenralio.surveyor.model.TraversePoint;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;
import cn.fenralio.surveyor.model.vertical.VerticalPointElement;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 路线计算器：桩号与连续里程换算、正算、反算、纵断面、横断面高程、参数编辑与参数文件读写。
 * 约定：X为北，Y为东；方位角为弧度，自X轴顺时针；偏距右为正；夹角自切线量起。
 * 所有参数(要素、竖曲线、超高加宽、边坡)都按连续里程保存，只有显示和输入的桩号经过断链换算。
 */
public class Calculator {
	/** 路线文件夹中的五个参数文件(不含扩展名)，备份为 .<名称>.bak */
	static final String[] PARAMETER_FILES = {"断链参数", "平曲线参数", "竖曲线参数", "超高加宽参数", "边坡参数"};
	/** 反算迭代的最大次数，超过即为超时 */
	private static final int MAX_ITERATIONS = 60;

	/**
	 * The road is shared, not copied: edits made here change the caller's DataChannel.
	 */
	private DataChannel road;

	public Calculator(DataChannel road) {
		this.road = road;
	}

	/*------------------------------------ 桩号 ------------------------------------*/

	/**
	 * 桩号(纯数字)换算为连续里程。断链 east 为断链前桩号，north 为断链后桩号；
	 * 长链重叠区间内的桩号取第一次出现的位置。
	 */
	public double parseStation(String text) {
		// The text must parse as a plain number; a malformed string throws NumberFormatException.
		double station = Double.parseDouble(text.trim());
		double shift = 0;
		// Chains are walked in list order, so they must be sorted by station. Each chain passed
		// adds its jump (after minus before) to the shift. With one chain 1000→1050, station 1100
		// gives shift 50 and mileage 1050, while station 900 gives 900.
		for (int i = 0; i < road.getTicks().size(); i++) {
			Station chain = (Station) road.getTicks().get(i);
			if (station <= chain.getEast()) {
				return station - shift;
			}
			shift += chain.getNorth() - chain.getEast();
		}
		return station - shift;
	}

	/**
	 * 连续里程换算为桩号，结果为纯数字文本
	 */
	public String formatStation(double mileage) {
		double shift = 0;
		for (int i = 0; i < road.getTicks().size(); i++) {
			Station chain = (Station) road.getTicks().get(i);
			// The chain's before-station is first converted to mileage. With chain 1000→1050,
			// mileage 1050 passes it, the shift becomes 50 and the station is 1100. Mileage 1000
			// stops here and shows the before-side station 1000.
			if (mileage <= chain.getEast() - shift) {
				break;
			}
			shift += chain.getNorth() - chain.getEast();
		}
		return plain(mileage + shift);
	}

	// 保留6位小数的纯数字文本，如 1234.5、100
	static String plain(double value) {
		// The exact binary value is rounded half up to 6 places, then trailing zeros are dropped:
		// 1234.5000001 gives 1234.5, and 100.0 gives 100, since toPlainString avoids 1E+2.
		String s = new BigDecimal(value).setScale(6, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
		return "-0".equals(s) ? "0" : s;
	}

	/*------------------------------------ 正算 ------------------------------------*/

	/**
	 * 里程、偏距(右正)、夹角(自切线量起) → 坐标、里程、切线方位角。空路线返回(0, 0)。
	 */
	public CurveResult computePoint(double mileage, double offset, double angle) {
		// Segments from the element method and points from the intersection method both expose
		// pointAt; a null element, meaning no usable road, falls through to the origin.
		Object element = elementAt(mileage);
		if (element instanceof CurveSegment) {
			return ((CurveSegment) element).pointAt(mileage, offset, angle);
		}
		if (element instanceof Point) {
			return ((Point) element).pointAt(mileage, offset, angle);
		}
		return new CurveResult(0, 0, mileage, 0);
	}

	// 包含该里程的要素：要素法取第一个终点里程不小于它的要素，交点法取第一个终止里程不小于它的交点或点
	private Object elementAt(double mileage) {
		// Segments are taken as ordered by mileage. A mileage before the start goes to the first
		// segment, one past the end to the last.
		if (!road.isVisible()) {
			ArrayList values = road.getValues();
			for (int i = 0; i < values.size(); i++) {
				if (mileage <= ((CurveSegment) values.get(i)).getEndPoint().getMileage()) {
					return values.get(i);
				}
			}
			return values.isEmpty() ? null : values.get(values.size() - 1);
		}
		// Index 0 is the start QD and is never returned. If last is 0, the loop does not run and
		// null comes back.
		int last = lastLaidOut();
		Object element = null;
		for (int i = 1; i <= last; i++) {
			element = road.getLabels().get(i);
			if (mileage <= endMileage(element)) {
				break;
			}
		}
		return element;
	}

	// 交点法中最后一个可计算的元素下标：末尾的交点没有后续点，不能布设
	private int lastLaidOut() {
		// Example: [QD, JD1, JD2] gives 1, because JD2 has no following point to be laid out
		// against.
		int last = road.getLabels().size() - 1;
		if (last > 0 && road.getLabels().get(last) instanceof TransitionCurve) {
			last--;
		}
		return last;
	}

	// 交点法元素的终止里程
	private static double endMileage(Object element) {
		if (element instanceof TransitionCurve) {
			return ((TransitionCurve) element).getEndStation();
		}
		if (element instanceof EndPoint) {
			return ((EndPoint) element).getMileage();
		}
		// The code treats getAzimuth of a StraightSegment as its mileage, as range and
		// parameterTexts also do.
		return ((StraightSegment) element).getAzimuth();
	}

	// 路线起终里程，无法计算时为 null
	private double[] range() {
		if (!road.isVisible()) {
			ArrayList values = road.getValues();
			if (values.isEmpty()) {
				return null;
			}
			return new double[]{((CurveSegment) values.get(0)).getStartPoint().getMileage(),
					((CurveSegment) values.get(values.size() - 1)).getEndPoint().getMileage()};
		}
		int last = lastLaidOut();
		// A value below 1 means only a QD, or a QD plus one JD that is not laid out, so the road
		// has no span.
		if (last < 1) {
			return null;
		}
		return new double[]{((StraightSegment) road.getLabels().get(0)).getAzimuth(),
				endMileage(road.getLabels().get(last))};
	}

	/*------------------------------------ 反算 ------------------------------------*/

	/**
	 * 坐标 → 里程、偏距(右正)。沿全线取样找出距离的各个极小处，再迭代求垂足；
	 * 取偏距最小的解。垂足在路线以外时 outOfRange，各处都不收敛时 outOfRange 且 timedOut。
	 */
	public OffsetResult locatePoint(double x, double y) {
		double[] range = range();
		if (range == null) {
			return new OffsetResult(0, 0, true, false);
		}
		// Samples are taken about every 5 m, with between 50 and 4000 intervals. A 1000 m road
		// gives 200 intervals of 5 m, a 100 m road 50 of 2 m, and a 40 km road 4000 of 10 m.
		int n = (int) Math.max(50, Math.min(4000, (range[1] - range[0]) / 5));
		double step = (range[1] - range[0]) / n;
		double[] distances = new double[n + 1];
		for (int i = 0; i <= n; i++) {
			// Only center-line points (offset 0) are sampled, so the distances are to the
			// alignment itself.
			CurveResult p = computePoint(range[0] + i * step, 0, 0);
			distances[i] = Math.hypot(x - p.getX(), y - p.getY());
		}
		OffsetResult best = null;
		for (int i = 0; i <= n; i++) {
			// Only local minima survive, including ties and the two ends; each one becomes a
			// starting mileage for project.
			if ((i > 0 && distances[i - 1] < distances[i]) || (i < n && distances[i + 1] < distances[i])) {
				continue;
			}
			OffsetResult result = project(x, y, range[0] + i * step, range);
			if (result.isTimedOut()) {
				continue;
			}
			// Preference order: an in-range result beats an out-of-range one, then the smaller
			// absolute offset wins. Timed-out seeds were already skipped.
			if (best == null || (best.isOutOfRange() && !result.isOutOfRange())
					|| (best.isOutOfRange() == result.isOutOfRange() && Math.abs(result.getOffset()) < Math.abs(best.getOffset()))) {
				best = result;
			}
		}
		// If no seed converged, the start mileage is reported, flagged both out of range and timed
		// out.
		return best != null ? best : new OffsetResult(range[0], 0, true, true);
	}

	/**
	 * 坐标 → 里程、偏距，从给定的附近里程开始迭代；不收敛时 timedOut
	 */
	public OffsetResult locatePointNear(double x, double y, double nearMileage) {
		double[] range = range();
		if (range == null) {
			return new OffsetResult(0, 0, true, false);
		}
		// This uses one seed and no sampling, so it may settle on a different nearby foot than
		// locatePoint would choose.
		return project(x, y, nearMileage, range);
	}

	// 由初值迭代求垂足：里程增量为点到中桩的向量在切线上的投影
	private OffsetResult project(double x, double y, double mileage, double[] range) {
		for (int i = 0; i < MAX_ITERATIONS; i++) {
			CurveResult p = computePoint(mileage, 0, 0);
			double dx = x - p.getX();
			double dy = y - p.getY();
			// With the azimuth measured clockwise from X (north), the projection is dx·cosA +
			// dy·sinA. For A = 0 and a point 3 m north, along is 3.
			double along = dx * Math.cos(p.getAzimuth()) + dy * Math.sin(p.getAzimuth());
			mileage += along;
			if (Math.abs(along) < 1E-7) {
				// This is the perpendicular component, positive to the right: with A = 0 (heading
				// north), a point 2 m east gives an offset of +2.
				double offset = -dx * Math.sin(p.getAzimuth()) + dy * Math.cos(p.getAzimuth());
				// A 1E-6 tolerance lets a foot lying exactly at either end count as inside.
				boolean out = mileage < range[0] - 1E-6 || mileage > range[1] + 1E-6;
				return new OffsetResult(mileage, offset, out, false);
			}
		}
		// After 60 steps without convergence the result is timed out, with offset 0 and not
		// flagged out of range.
		return new OffsetResult(mileage, 0, false, true);
	}

	/*------------------------------------ 纵断面 ------------------------------------*/

	/**
	 * 中桩设计高程：变坡点间按坡度，竖曲线内按二次抛物线。无竖曲线要素时为0。
	 */
	public double getCenterElevation(double mileage) {
		ArrayList marks = road.getMarks();
		if (marks.isEmpty()) {
			return 0;
		}
		int j = segmentAt(mileage);
		if (j < 0) {
			// With a single PVI the profile is flat at that PVI's elevation.
			return pvi(0).getPoint().getElevation();
		}
		// The mileage may lie in the vertical curve at either end of its grade segment, so PVIs j
		// and j+1 are both tested.
		for (int p = j; p <= j + 1; p++) {
			double t = tangentLength(p);
			VerticalCurveElement.Pvi point = pvi(p).getPoint();
			if (t > 0 && Math.abs(mileage - point.getStation()) < t) {
				// x runs from 0 at the curve start to 2T at its end. Example: T = 50, g1 = 0.02,
				// g2 = -0.01, PVI 100 at station 500, mileage 450. Then x = 0 and the elevation is
				// 100 + 0.02·(-50) = 99, the tangent point.
				double x = mileage - point.getStation() + t;
				return point.getElevation() + grade(p - 1) * (mileage - point.getStation())
						+ (grade(p) - grade(p - 1)) * x * x / 4 / t;
			}
		}
		VerticalCurveElement.Pvi point = pvi(j).getPoint();
		// Outside the curves the grade runs straight from PVI j; beyond either end of the profile,
		// the first or last grade is extended.
		return point.getElevation() + grade(j) * (mileage - point.getStation());
	}

	// 里程处的纵坡
	private double gradeAt(double mileage) {
		int j = segmentAt(mileage);
		if (j < 0) {
			return 0;
		}
		for (int p = j; p <= j + 1; p++) {
			double t = tangentLength(p);
			double station = pvi(p).getPoint().getStation();
			if (t > 0 && Math.abs(mileage - station) < t) {
				// This is the parabola's slope: it changes linearly from g(p-1) at the curve start
				// to g(p) at its end.
				return grade(p - 1) + (grade(p) - grade(p - 1)) * (mileage - station + t) / 2 / t;
			}
		}
		return grade(j);
	}

	private VerticalCurveElement pvi(int i) {
		return (VerticalCurveElement) road.getMarks().get(i);
	}

	// 里程所在坡段的起点下标(超出两端时取首末坡段)，少于两个变坡点时为 -1
	private int segmentAt(double mileage) {
		int n = road.getMarks().size();
		if (n < 2) {
			return -1;
		}
		int j = 0;
		// The loop stops at n-2 so that j+1 is always a valid PVI. With PVIs at 0, 100 and 200,
		// mileages 150 and 250 both give 1.
		while (j < n - 2 && mileage > pvi(j + 1).getPoint().getStation()) {
			j++;
		}
		return j;
	}

	// 第i段(变坡点i到i+1)的坡度
	private double grade(int i) {
		VerticalCurveElement.Pvi a = pvi(i).getPoint();
		VerticalCurveElement.Pvi b = pvi(i + 1).getPoint();
		// The two PVIs' stations must differ, or the grade becomes infinite or NaN.
		return (b.getElevation() - a.getElevation()) / (b.getStation() - a.getStation());
	}

	// 变坡点i处竖曲线的切线长 T = R·|Δi|/2，首末点和半径为0的点为0
	private double tangentLength(int i) {
		if (i <= 0 || i >= road.getMarks().size() - 1 || pvi(i).getRadius() == 0) {
			return 0;
		}
		// The radius sign is ignored. Example: R = 10000 with grades 0.02 and -0.01 gives T =
		// 10000·0.03/2 = 150.
		return Math.abs(pvi(i).getRadius()) * Math.abs(grade(i) - grade(i - 1)) / 2;
	}

	/*------------------------------------ 横断面 ------------------------------------*/

	/**
	 * 偏距处的设计高程。横断面中心在中线偏 getMinValue 处，中央分隔带宽 getTolerance、高 getLimit；
	 * 分隔带两边向外依次为左(getSamples)、右(getSegments)板块，每块在内边缘有高差(startValue)，
	 * 横坡(超高，向外为正)和宽度(加宽)按里程取值。单轴旋转("one")绕横断面中心旋转，
	 * 分隔带边缘高程随第一块的横坡变化；双轴旋转绕分隔带两边缘旋转，边缘为设计高程。
	 * 超出最外板块时按设置(MainActivity.outOfPlateSameHeight)与最外侧点等高，或按最外板块横坡延伸。
	 */
	public double getElevation(double mileage, double offset) {
		return section(mileage, offset).elevation;
	}

	/**
	 * 偏距处的横断面信息：板块名称、横坡(%)、板块宽度、纵坡(%)
	 */
	public String[] getSectionInfo(double mileage, double offset) {
		Section s = section(mileage, offset);
		int digits = MainActivity.notNumberDigits;
		// Slope and grade are fractions shown as percent, so 0.02 shows as 2%.
		return new String[]{s.name, Util.formatDouble(s.slope * 100, digits) + "%",
				Util.formatDouble(s.width, digits), Util.formatDouble(gradeAt(mileage) * 100, digits) + "%"};
	}

	// 横断面上某点的计算结果
	private static class Section {
		String name = "";
		double slope;
		double width;
		double elevation;
	}

	private Section section(double mileage, double offset) {
		Section s = new Section();
		double center = getCenterElevation(mileage);
		// rel is the offset measured from the cross-section center, and half is half the median
		// width.
		double half = road.getTolerance() / 2;
		double rel = offset - road.getMinValue();
		// Only when the median has width is a point inside it flat at center plus getLimit.
		if (half > 0 && Math.abs(rel) <= half) {
			s.name = "中央分隔带";
			s.width = road.getTolerance();
			s.elevation = center + road.getLimit();
			return s;
		}
		// A negative rel uses the left plates (getSamples); zero or positive uses the right plates
		// (getSegments).
		ArrayList plates = rel < 0 ? road.getSamples() : road.getSegments();
		// distance is measured outward from the median edge.
		double distance = Math.abs(rel) - half;
		double elevation = center;
		if ("one".equals(road.getUnit()) && !plates.isEmpty()) {
			// For example, a first-plate slope of 0.02 and a half width of 1.5 raise the median
			// edge by 0.03.
			elevation += ((Profile) plates.get(0)).evaluateSmooth(mileage) * half;
		}
		for (int i = 0; i < plates.size(); i++) {
			Profile plate = (Profile) plates.get(i);
			s.name = plate.getName();
			s.slope = plate.evaluateSmooth(mileage);
			s.width = plate.evaluateEasing(mileage);
			// Each plate's step at its inner edge is added before its slope is applied.
			elevation += plate.getStartValue();
			// The loop stops in the plate that holds the point; the last plate also takes any
			// distance beyond its width.
			if (distance <= s.width || i == plates.size() - 1) {
				break;
			}
			elevation += s.slope * s.width;
			distance -= s.width;
		}
		// With this setting on, a point beyond the outermost plate is held at that plate's
		// outer-edge height.
		if (MainActivity.outOfPlateSameHeight && distance > s.width) {
			distance = s.width;
		}
		// Example: center 100, right plates 3.75 m at -0.02 and 0.75 m at -0.04, no steps, no
		// median, offset 4. The first plate gives 99.925, then 0.25 m into the second gives
		// 99.915.
		s.elevation = elevation + s.slope * distance;
		return s;
	}

	/*------------------------------------ 平曲线编辑(要素法) ------------------------------------*/

	/**
	 * 追加要素。半径0表示无穷大：0/0 直线，R/R 圆曲线，0/R 入口缓和曲线，R/0 出口缓和曲线，R1/R2 卵形曲线
	 */
	public void addElement(double startMileage, double endMileage, double x, double y, double azimuth, double startRadius, double endRadius) {
		// elementAt and range assume the list is ordered by mileage, so elements must be appended
		// in order.
		road.getValues().add(makeElement(startMileage, endMileage, x, y, azimuth, startRadius, endRadius));
	}

	public void replaceElement(int index, double startMileage, double endMileage, double x, double y, double azimuth, double startRadius, double endRadius) {
		road.getValues().set(index, makeElement(startMileage, endMileage, x, y, azimuth, startRadius, endRadius));
	}

	private static CurveSegment makeElement(double k1, double k2, double x, double y, double az, double r1, double r2) {
		// The order of tests matters: 0/0 is caught before the equal-radius test, so a straight
		// never becomes a zero-radius circle.
		if (r1 == 0 && r2 == 0) {
			return new StraightCurve(k1, k2, x, y, az);
		}
		if (r1 == r2) {
			return new CircularCurve(k1, k2, x, y, az, r1);
		}
		if (r1 == 0) {
			return new SpiralCurve(k1, k2, x, y, az, r2);
		}
		if (r2 == 0) {
			return new CurveToSpiralSegment(k1, k2, x, y, az, r1);
		}
		return new CircularCurveSegment(k1, k2, x, y, az, r1, r2);
	}

	/*------------------------------------ 平曲线编辑(交点法) ------------------------------------*/

	/** 插入起点QD(列表首位) */
	public void insertBegin(double x, double y, double mileage) {
		// Inserting at index 0 shifts every later index, and the chain is laid out again from the
		// new start.
		road.getLabels().add(0, new StraightSegment(x, y, mileage));
		layoutChain();
	}

	/** 修改起点QD */
	public void updateBegin(double x, double y, double mileage) {
		road.getLabels().set(0, new StraightSegment(x, y, mileage));
		layoutChain();
	}

	public void addIntersection(String name, double x, double y, double ls1, double ls2, double radius) {
		// An appended JD is last, where layoutChain skips it until a point follows it.
		road.getLabels().add(new TransitionCurve(name, x, y, ls1, ls2, radius));
		layoutChain();
	}

	public void addCompoundIntersection(String name, double x, double y, double ls1, double ls2, double radius, double startRadius, double endRadius) {
		road.getLabels().add(new TransitionCurve(name, x, y, ls1, ls2, radius, startRadius, endRadius));
		layoutChain();
	}

	/** 追加折线点或终点 */
	public void addPoint(String name, double x, double y) {
		road.getLabels().add(new EndPoint(name, x, y));
		layoutChain();
	}

	public void editIntersection(int index, String name, double x, double y, double ls1, double ls2, double radius) {
		road.getLabels().set(index, new TransitionCurve(name, x, y, ls1, ls2, radius));
		layoutChain();
	}

	public void editCompoundIntersection(int index, String name, double x, double y, double ls1, double ls2, double radius, double startRadius, double endRadius) {
		road.getLabels().set(index, new TransitionCurve(name, x, y, ls1, ls2, radius, startRadius, endRadius));
		layoutChain();
	}

	public void editPoint(int index, String name, double x, double y) {
		road.getLabels().set(index, new EndPoint(name, x, y));
		layoutChain();
	}

	// 按顺序布设交点，并依前一元素重建点(点的里程在构造时确定)
	private void layoutChain() {
		ArrayList labels = road.getLabels();
		// Nothing is laid out until index 0 holds a start QD.
		if (labels.isEmpty() || !(labels.get(0) instanceof StraightSegment)) {
			return;
		}
		for (int i = 1; i < labels.size(); i++) {
			// previous is read after its own update earlier in this pass, so each element builds
			// on the freshly laid-out one before it.
			Point previous = (Point) labels.get(i - 1);
			Object element = labels.get(i);
			// A JD needs neighbors on both sides; a trailing JD is left as it is.
			if (element instanceof TransitionCurve && i < labels.size() - 1) {
				((TransitionCurve) element).layout(previous, (Point) labels.get(i + 1));
			} else if (element instanceof EndPoint) {
				EndPoint point = (EndPoint) element;
				// A new object replaces the old one in the list, so references held elsewhere to
				// the old point no longer reach the list.
				labels.set(i, new EndPoint(point.getName(), point.getX(), point.getY(), previous));
			}
		}
	}

	/*------------------------------------ 竖曲线、断链编辑 ------------------------------------*/

	/**
	 * 追加变坡点：半径为0是点，否则是竖曲线；与最后一个变坡点同里程时取代它
	 */
	public void addElement(double mileage, double elevation, double radius) {
		ArrayList marks = road.getMarks();
		// This is an exact double comparison: a PVI at the same mileage as the last replaces it,
		// and any other mileage is appended without sorting.
		if (!marks.isEmpty() && pvi(marks.size() - 1).getPoint().getStation() == mileage) {
			marks.set(marks.size() - 1, makeVertical(mileage, elevation, radius));
		} else {
			marks.add(makeVertical(mileage, elevation, radius));
		}
		layoutVertical();
	}

	public void setElement(int index, double mileage, double elevation, double radius) {
		road.getMarks().set(index, makeVertical(mileage, elevation, radius));
		layoutVertical();
	}

	private static VerticalCurveElement makeVertical(double mileage, double elevation, double radius) {
		// A radius of 0 gives a VerticalCurveElement; a nonzero radius gives a
		// VerticalPointElement.
		return radius == 0 ? new VerticalCurveElement(mileage, elevation, 0)
				: new VerticalPointElement(mileage, elevation, radius);
	}

	// 计算各竖曲线的起终里程
	private void layoutVertical() {
		for (int i = 0; i < road.getMarks().size(); i++) {
			// Each curve spans station ± T, and the ends and zero-radius PVIs get an empty span. T
			// depends on the neighboring grades, so every PVI is redone after any edit.
			double t = tangentLength(i);
			double station = pvi(i).getPoint().getStation();
			pvi(i).setRange(station - t, station + t);
		}
	}

	public void addBreakChain(double before, double after) {
		// Chains are appended without sorting, while parseStation and formatStation walk them in
		// list order.
		road.getTicks().add(new Station(before, after));
	}

	public void updateBreakChain(int index, double before, double after) {
		road.getTicks().set(index, new Station(before, after));
	}

	/*------------------------------------ 刷新与保存 ------------------------------------*/

	/**
	 * 刷新派生数据(交点法布设、竖曲线范围)；save 为 true 时同时写出项目目录下的路线参数文件
	 */
	public void calculate(boolean save) {
		layoutChain();
		layoutVertical();
		// Without a project directory, the save is skipped with no notice.
		if (save && MainActivity.projectDir != null) {
			generateFiles(MainActivity.projectDir);
		}
	}

	/**
	 * 写出 <projectDir>/<路线名>/ 下的五个参数文件
	 */
	public void generateFiles(String projectDir) {
		String[] texts = parameterTexts();
		for (int i = 0; i < PARAMETER_FILES.length; i++) {
			// One file is written per name in PARAMETER_FILES, in the same order as parameterTexts
			// returns its texts.
			FileUtils.writeText(texts[i], new File(projectDir + "/" + road.getName(), PARAMETER_FILES[i] + ".txt"));
		}
	}

	/**
	 * 在路线目录下写出隐藏的备份 .<名称>.bak
	 */
	public void backup(String roadDir) {
		String[] texts = parameterTexts();
		for (int i = 0; i < PARAMETER_FILES.length; i++) {
			// The leading dot hides the backup in Unix-style listings; its contents match what
			// generateFiles writes.
			FileUtils.writeText(texts[i], new File(roadDir, "." + PARAMETER_FILES[i] + ".bak"));
		}
	}

	/**
	 * 五个参数文件的内容，每行一条，逗号分隔，里程均写为桩号，角度写为度.分秒：
	 * 断链参数：首行"前缀,K"，其后每行"断前桩号,断后桩号"；
	 * 平曲线参数：要素法每行"起点桩号,终点桩号,X,Y,起点方位角,起点半径,终点半径"；
	 * 交点法首行"QD,X,Y,起点桩号"，交点"名称,X,Y,Ls1,Ls2,R,起始半径,结束半径"，点"名称,X,Y"；
	 * 竖曲线参数：每行"变坡点桩号,高程,半径"；
	 * 超高加宽参数：首行"路基,中央分隔带宽,高,横断面中心偏距,旋转方式,对称"，
	 * 板块"左|右,名称,高差,横坡,宽度"，其后属于该板块的"超高,起点桩号,终点桩号,起点横坡,终点横坡,类型"
	 * 和"加宽,起点桩号,终点桩号,起点宽度,终点宽度,类型"；
	 * 边坡参数：边坡"左|右,名称,填方,起点桩号,终点桩号,circular,offsetY,offsetX"，
	 * 其后属于它的"坡,名称,坡型,a1,a2,b1,b2"(坡型true：坡率和坡高，false：坡度和平台宽)。
	 */
	private String[] parameterTexts() {
		// Breaks are written as plain numbers, not through formatStation, because they are already
		// stations.
		StringBuilder chains = new StringBuilder("前缀," + road.getPrefix() + "\r\n");
		for (Object o : road.getTicks()) {
			Station chain = (Station) o;
			chains.append(line(plain(chain.getEast()), plain(chain.getNorth())));
		}
		StringBuilder horizontal = new StringBuilder();
		if (!road.isVisible()) {
			for (Object o : road.getValues()) {
				CurveSegment e = (CurveSegment) o;
				// Mileages go out as stations through the current chains, so changing the chains
				// changes this text.
				horizontal.append(line(formatStation(e.getStartPoint().getMileage()), formatStation(e.getEndPoint().getMileage()),
						plain(e.getStartPoint().getX()), plain(e.getStartPoint().getY()), dms(e.getStartPoint().getAzimuth()),
						plain(e.getStartRadius()), plain(e.getEndRadius())));
			}
		} else {
			for (Object o : road.getLabels()) {
				if (o instanceof StraightSegment) {
					StraightSegment s = (StraightSegment) o;
					// The QD line passes getAzimuth through formatStation, matching its use as the
					// start mileage.
					horizontal.append(line(s.getName(), plain(s.getX()), plain(s.getY()), formatStation(s.getAzimuth())));
				} else if (o instanceof TransitionCurve) {
					TransitionCurve t = (TransitionCurve) o;
					horizontal.append(line(t.getName(), plain(t.getX()), plain(t.getY()), plain(t.getSpiralLength1()),
							plain(t.getSpiralLength2()), plain(t.getRadius()), plain(t.getStartRadius()), plain(t.getEndRadius())));
				} else {
					Point p = (Point) o;
					horizontal.append(line(p.getName(), plain(p.getX()), plain(p.getY())));
				}
			}
		}
		StringBuilder vertical = new StringBuilder();
		for (Object o : road.getMarks()) {
			VerticalCurveElement e = (VerticalCurveElement) o;
			vertical.append(line(formatStation(e.getPoint().getStation()), plain(e.getPoint().getElevation()), plain(e.getRadius())));
		}
		// In this header line, getUnit is written as stored, for example one.
		StringBuilder section = new StringBuilder(line("路基", plain(road.getTolerance()), plain(road.getLimit()),
				plain(road.getMinValue()), road.getUnit(), String.valueOf(road.isFlagged())));
		appendPlates(section, "左", road.getSamples());
		appendPlates(section, "右", road.getSegments());
		StringBuilder slopes = new StringBuilder();
		appendSlopes(slopes, "左", road.getNotes());
		appendSlopes(slopes, "右", road.getExtras());
		return new String[]{chains.toString(), horizontal.toString(), vertical.toString(), section.toString(), slopes.toString()};
	}

	private void appendPlates(StringBuilder sb, String side, ArrayList plates) {
		for (Object o : plates) {
			Profile plate = (Profile) o;
			sb.append(line(side, plate.getName(), plain(plate.getStartValue()), plain(plate.getSmoothDefault()), plain(plate.getEasingDefault())));
			for (Object s : plate.getSmoothSegments()) {
				cn.fenralio.surveyor.model.CurveSegment c = (cn.fenralio.surveyor.model.CurveSegment) s;
				sb.append(line("超高", formatStation(c.getStart()), formatStation(c.getEnd()), plain(c.getStartValue()),
						plain(c.getEndValue()), String.valueOf(c.getType())));
			}
			for (Object s : plate.getEasingSegments()) {
				ChangePoint c = (ChangePoint) s;
				sb.append(line("加宽", formatStation(c.getStart()), formatStation(c.getEnd()), plain(c.getStartValue()),
						plain(c.getEndValue()), String.valueOf(c.getType())));
			}
		}
	}

	private void appendSlopes(StringBuilder sb, String side, ArrayList slopes) {
		for (Object o : slopes) {
			Traverse slope = (Traverse) o;
			sb.append(line(side, slope.getName(), String.valueOf(slope.isReversed()), formatStation(slope.getStartValue()),
					formatStation(slope.getEndValue()), String.valueOf(slope.isCircular()), plain(slope.getOffsetY()), plain(slope.getOffsetX())));
			for (Object n : slope.getNodes()) {
				TraversePoint p = (TraversePoint) n;
				// 构造时按坡型换算并取绝对值，这里写回构造参数
				if (p.isReversed()) {
					sb.append(line("坡", p.getName(), "true", plain(p.getScaleA()), plain(p.getScaleB()), plain(p.getSpanA()), plain(p.getSpanB())));
				} else {
					sb.append(line("坡", p.getName(), "false", plain(p.getInverseA()), plain(p.getInverseB()), plain(p.getProductA()), plain(p.getProductB())));
				}
			}
		}
	}

	// 方位角写为 度.分秒
	static String dms(double azimuth) {
		// Ten fixed decimals with Locale.US keep the decimal mark a dot on any device locale.
		return String.format(Locale.US, "%.10f", Util.radiansToDmsValue(azimuth));
	}

	/**
	 * Fields are joined with commas and not escaped, so names must contain no comma if the column
	 * count is to hold; every line ends with CRLF.
	 */
	private static String line(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			sb.append(i == 0 ? "" : ",").append(fields[i]);
		}
		return sb.append("\r\n").toString();
	}
}
