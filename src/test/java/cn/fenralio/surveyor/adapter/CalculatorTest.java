/*
 * Checks Calculator's road geometry against hand-worked values. It covers station parsing and
 * formatting across a break chain; forward (station and offset to coordinates) and reverse
 * (coordinates to station and offset) on straights, arcs and a spiral–arc–spiral intersection
 * road; vertical curves and cross-section elevations; out-of-range inputs; and a road folder
 * written out and read back. Road data lives in the DataChannel: the builders fill it through one
 * Calculator, and tests wrap fresh Calculators around the same channel. X runs north and Y east,
 * and positive offsets lie to the right.
 */
package cn.fenralio.surveyor.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;

import cn.fenralio.surveyor.activity.MainActivity;

import cn.fenralio.surveyor.curve.CurveResult;
import cn.fenralio.surveyor.curve.OffsetResult;
import cn.fenralio.surveyor.database.PointDao;
import cn.fenralio.surveyor.model.CurveSegment;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.model.SentenceHandler;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;

/**
 * 路线计算：桩号、正算、反算、纵断面、横断面、编辑、参数文件。数值均为手算。
 * Robolectric 只因曲线类和编码检测写 android.util.Log。
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	// 要素法：自(1000, 500)向北的直线，0~200
	private static DataChannel straightRoad() {
		DataChannel road = new DataChannel("直线", false, "K");
		// The seven-argument overload adds a horizontal element: start and end mileage, start X
		// and Y, azimuth, then start and end radius (0 for a straight).
		new Calculator(road).addElement(0, 200, 1000, 500, 0, 0, 0);
		return road;
	}

	// 交点法：QD(0,0) → JD1(500,0) Ls 60/60 R 300 右转90° → ZD(500,500)
	private static DataChannel jdRoad() {
		DataChannel road = new DataChannel("交点", true, "K");
		Calculator c = new Calculator(road);
		// Begin point, intersection (spiral lengths in and out, radius) and end point are added in
		// route order.
		c.insertBegin(0, 0, 0);
		c.addIntersection("JD1", 500, 0, 60, 60, 300);
		c.addPoint("ZD", 500, 500);
		return road;
	}

	// 竖曲线 (0,100) (500,110,R10000) (1000,100)；两板块，第一块有超高
	private static void addProfile(DataChannel road) {
		Calculator c = new Calculator(road);
		// The three-argument overload adds a vertical point of intersection: mileage, elevation
		// and vertical-curve radius.
		c.addElement(0, 100, 0);
		c.addElement(500, 110, 10000);
		c.addElement(1000, 100, 0);
		// The cases below show a tolerance of 2 putting the lane edge 1 m out from the centreline
		// under unit "two". Under "two", offsets inside that 1 m also read 0.3 above the centre,
		// while under "one" the lane starts at the centreline.
		road.setTolerance(2);
		road.setLimit(0.3);
		road.setUnit("two");
		Profile lane = new Profile("行车道", 0, -0.02, 7.5);
		// Crossfall runs linearly from −2% at mileage 0 to +4% at 1000, so at 500 it is −2% + 0.5
		// × 6% = 1%.
		lane.getSmoothSegments().add(new CurveSegment(0, 1000, -0.02, 0.04, 1));
		road.getSegments().add(lane);
		// The shoulder has no smoothing segments, so it keeps −3% everywhere.
		road.getSegments().add(new Profile("硬路肩", 0, -0.03, 2.5));
	}

	@Test
	public void stationsThroughABreakChain() {
		// 短链：断前K0+100 = 断后K0+150，其后桩号比里程大50
		DataChannel road = straightRoad();
		// Before-station 100 equals after-station 150, so from the break on, stations run 50 ahead
		// of mileage.
		new Calculator(road).addBreakChain(100, 150);
		Calculator c = new Calculator(road);
		// Below the break, station and mileage are the same; station 170 lies past it, so its
		// mileage is 170 − 50 = 120.
		assertEquals(80, c.parseStation("80"), 1e-9);
		assertEquals(120, c.parseStation("170"), 1e-9);
		assertEquals("170", c.formatStation(120));
		// Mileage exactly at the break formats with its before-value, 100, not 150.
		assertEquals("100", c.formatStation(100));
		// "170.000" parses like "170", and mileage 120 north of (1000, 500) gives X 1120.
		assertEquals(1120, c.computePoint(c.parseStation("170.000"), 0, 0).getX(), 1e-9);
	}

	@Test
	public void straightAndArcForwardAndReverse() {
		Calculator c = new Calculator(straightRoad());
		// An angle of π/2 sets the offset square to the line; 5 to the right of a north-going line
		// adds 5 to Y.
		CurveResult p = c.computePoint(100, 5, Math.PI / 2);
		assertEquals(1100, p.getX(), 1e-9);
		assertEquals(505, p.getY(), 1e-9);
		OffsetResult r = c.locatePoint(1100, 505);
		assertEquals(100, r.getMileage(), 1e-6);
		assertEquals(5, r.getOffset(), 1e-6);
		assertFalse(r.isOutOfRange());

		// 右转圆曲线 R100 从(0,0)向北，四分之一圆到(100,100)；中点右侧5 m在圆心一侧
		DataChannel arc = new DataChannel("圆", false);
		// Both radii are 100, so the element is a pure arc of length 50π, a quarter circle.
		new Calculator(arc).addElement(0, 50 * Math.PI, 0, 0, 0, 100, 100);
		c = new Calculator(arc);
		CurveResult end = c.computePoint(50 * Math.PI, 0, 0);
		assertEquals(100, end.getX(), 1e-9);
		assertEquals(100, end.getY(), 1e-9);
		// At the arc's midpoint the bearing has turned 45°, so sin and cos are both √0.5; a right
		// offset on a right-hand curve moves toward the centre (0, 100), onto radius 95.
		double h = Math.sqrt(0.5);
		p = c.computePoint(25 * Math.PI, 5, Math.PI / 2);
		assertEquals(100 * h - 5 * h, p.getX(), 1e-9);
		assertEquals(100 - 100 * h + 5 * h, p.getY(), 1e-9);
		// 70 is the nearby mileage the search starts from, close to 25π ≈ 78.5.
		r = c.locatePointNear(p.getX(), p.getY(), 70);
		assertEquals(25 * Math.PI, r.getMileage(), 1e-6);
		assertEquals(5, r.getOffset(), 1e-6);
	}

	@Test
	public void jdRoadWithSpirals() {
		Calculator c = new Calculator(jdRoad());
		// p and q are the usual spiral shift and tangent-extension terms for Ls 60 and R 300; with
		// a 90° deflection, T = (R + p)·tan 45° + q.
		double p = 3600 / 7200.0 - Math.pow(60, 4) / 2688 / Math.pow(300, 3);
		double q = 30 - Math.pow(60, 3) / 240 / Math.pow(300, 2);
		double t = (300 + p) + q; // tan45° = 1
		double zh = 500 - t;
		// Total length is two spirals plus the arc; each spiral turns Ls/2R = 0.1 rad, so the arc
		// spans π/2 − 0.2.
		double length = 120 + (Math.PI / 2 - 0.2) * 300;
		CurveResult onStraight = c.computePoint(zh - 10, 0, 0);
		assertEquals(zh - 10, onStraight.getX(), 1e-6);
		assertEquals(0, onStraight.getY(), 1e-6);
		// 曲中点在分角线上，距交点 E = (R+p)sec45° − R
		double e = (300 + p) * Math.sqrt(2) - 300;
		CurveResult qz = c.computePoint(zh + length / 2, 0, 0);
		assertEquals(500 - e / Math.sqrt(2), qz.getX(), 1e-4);
		assertEquals(e / Math.sqrt(2), qz.getY(), 1e-4);
		assertEquals(Math.PI / 4, qz.getAzimuth(), 1e-6);
		// 终点ZD里程 = HZ + (500 − T)
		double zd = zh + length + (500 - t);
		CurveResult last = c.computePoint(zd, 0, 0);
		assertEquals(500, last.getX(), 1e-4);
		assertEquals(500, last.getY(), 1e-4);
		// Moving −2 in X and +2 in Y is square to the 45° bearing on its right-hand side, a
		// distance of 2√2.
		OffsetResult r = c.locatePoint(500 - e / Math.sqrt(2) - 2, e / Math.sqrt(2) + 2);
		assertEquals(zh + length / 2, r.getMileage(), 1e-4);
		assertEquals(2 * Math.sqrt(2), r.getOffset(), 1e-4);
	}

	@Test
	public void verticalCurveAndCrossSection() {
		// A static field read by getSectionInfo; 3 digits gives strings such as "2.500".
		MainActivity.notNumberDigits = 3;
		DataChannel road = straightRoad();
		addProfile(road);
		Calculator c = new Calculator(road);
		// i1 = 2%，i2 = −2%，T = 10000 × 0.04 / 2 = 200，E = T²/2R = 2
		assertEquals(108, c.getCenterElevation(500), 1e-9);
		assertEquals(106, c.getCenterElevation(300), 1e-9);
		assertEquals(104, c.getCenterElevation(200), 1e-9);
		// The middle vertical point is stored as a VerticalCurveElement spanning 500 ± T.
		VerticalCurveElement pvi = (VerticalCurveElement) road.getMarks().get(1);
		assertEquals(300, pvi.getStartMileage(), 1e-9);
		assertEquals(700, pvi.getEndMileage(), 1e-9);
		// K0+500 行车道横坡 −2% + 0.5 × 6% = 1%；右9.5 m 在硬路肩内1 m：108 + 0.01 × 7.5 − 0.03 × 1
		assertEquals(108.045, c.getElevation(500, 9.5), 1e-9);
		assertEquals(108.3, c.getElevation(500, 0.5), 1e-9);
		// Formatted with the three digits set above.
		assertArrayEquals(new String[]{"硬路肩", "-3.000%", "2.500", "0.000%"}, c.getSectionInfo(500, 9.5));
		road.setUnit("one");
		assertEquals(108.02, c.getElevation(500, 2), 1e-9);
	}

	@Test
	public void errorPaths() {
		Calculator c = new Calculator(straightRoad());
		// Points past the end (X 1300) and before the start (X 900) are both flagged out of range
		// rather than clamped.
		assertTrue(c.locatePoint(1300, 505).isOutOfRange());
		assertTrue(c.locatePoint(900, 495).isOutOfRange());
		// A road with no elements returns out of range and zero coordinates and elevations instead
		// of throwing.
		Calculator empty = new Calculator(new DataChannel("空", true));
		assertTrue(empty.locatePoint(1, 1).isOutOfRange());
		assertEquals(0, empty.computePoint(10, 0, 0).getX(), 0);
		assertEquals(0, empty.getCenterElevation(10), 0);
	}

	@Test
	public void roadFolderWrittenAndReadBack() throws Exception {
		File dir = Files.createTempDirectory("road").toFile();
		DataChannel road = jdRoad();
		// After-station 590 is below before-station 600, so stations 590 to 600 occur twice.
		new Calculator(road).addBreakChain(600, 590);
		addProfile(road);
		// Writes one folder named after the road; the following lines read it back into a new
		// project.
		new Calculator(road).generateFiles(dir.getAbsolutePath());
		assertTrue(new File(dir, "交点/平曲线参数.txt").exists());
		SentenceHandler project = new SentenceHandler("p");
		FileUtils.loadProjectDir(new File(dir, "交点"), project, false);
		DataChannel read = (DataChannel) project.getLabel().get(0);
		assertEquals("K", read.getPrefix());
		assertTrue(read.isVisible());
		// Three labels: begin, JD1 and the end point.
		assertEquals(3, read.getLabels().size());
		Calculator a = new Calculator(road);
		Calculator b = new Calculator(read);
		// Compares both roads at 0, 150 … 750 with offset 3 and angle 1 rad, so coordinates,
		// cross-section elevations and the break chain all have to match.
		for (double k = 0; k < 900; k += 150) {
			assertEquals(a.computePoint(k, 3, 1).getY(), b.computePoint(k, 3, 1).getY(), 1e-6);
			assertEquals(a.getElevation(k, 9), b.getElevation(k, 9), 1e-9);
			assertEquals(a.formatStation(k), b.formatStation(k));
		}
		// 备份写隐藏文件，恢复时读回
		new Calculator(road).backup(new File(dir, "交点").getAbsolutePath());
		// The backup is a dot-prefixed file, and loading with true reads from it; the three marks
		// are the three vertical points.
		assertTrue(new File(dir, "交点/.平曲线参数.bak").exists());
		project = new SentenceHandler("p");
		FileUtils.loadProjectDir(new File(dir, "交点"), project, true);
		assertEquals(3, ((DataChannel) project.getLabel().get(0)).getMarks().size());
		// 点数据导入一键导入的临时点库 <baseDir>/.point.db
		MainActivity.baseDir = dir.getAbsolutePath();
		File points = new File(dir, "点数据.txt");
		// The header line is skipped. P1 has no code column and P2 has code C1, so the columns
		// after the name shift: P2's X is 4 and Y is 5.
		FileUtils.writeText("点名,X,Y,Z\r\nP1,1,2,3\r\nP2,C1,4,5,6\r\n", points);
		assertTrue(FileUtils.importPoints(RuntimeEnvironment.getApplication(), points).contains("共2个点"));
		PointDao dao = new PointDao(RuntimeEnvironment.getApplication(), MainActivity.baseDir + "/.point.db");
		Cursor cursor = dao.queryRows(new String[]{"name", "code", "y"}, "name = ?", new String[]{"P2"}, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("C1", cursor.getString(1));
		assertEquals(5, cursor.getDouble(2), 0);
		cursor.close();
		dao.close();
		// Removes the temporary folder and everything in it, including the point database.
		FileUtils.deleteRecursively(dir);
		assertFalse(dir.exists());
	}
}
