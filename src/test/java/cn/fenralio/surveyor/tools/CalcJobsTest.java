/*
 * Runs MainActivity's calculation screens end to end under Robolectric: stake-out, reverse
 * station, single point, batch table with filtering and export, the coordinate forward and inverse
 * tabs, structure corners, the curve-element tool and tunnel over- and under-break. Each test
 * starts the host and, where a road is needed, adds a hand-built DataChannel to
 * MainActivity.project before the screen opens. It opens the screen from a home tile or by
 * side-menu index, types through type (which also sets focus), clicks, and reads the field text
 * back against hand-worked values. Static MainActivity state (project, station, instrument,
 * connection, option fields) carries between steps, and @After stops any connection and clears the
 * instrument.
 */
package cn.fenralio.surveyor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.roadsurveyor.devhn.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.fenralio.surveyor.AppHost;
import cn.fenralio.surveyor.activity.BatchCalResultActivity;
import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.database.SettingOutRecordDao;
import cn.fenralio.surveyor.database.Xy2kRecordDao;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Point3D;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.protocol.LeicaGeneral3Protocol;
import cn.fenralio.surveyor.protocol.NamedPoint;
import cn.fenralio.surveyor.tablefixheaders.TableFixHeaders;

/**
 * 计算界面：从首页磁贴或侧边菜单打开，在界面上输入，结果为手算值。
 * 路线如路线列表那样加入 MainActivity.project，再打开界面，由操作栏的路线列表选中。
 */
@RunWith(RobolectricTestRunner.class)
public class CalcJobsTest {

	// 要素法直线：自(1000, 500)向北 K0~K200；纵断面 100 → 102(1%)；中央分隔带宽 2；
	// 左：左幅 7.5 m -2%、左路肩 2.5 m -3%；右：右幅 7.5 m -2%(单轴旋转)
	private static MainActivity startWithStraightRoad() {
		MainActivity activity = AppHost.start();
		DataChannel road = new DataChannel("直线", false, "K");
		// Added before the screen opens, so the screen's road list includes it.
		MainActivity.project.getLabel().add(road);
		Calculator c = new Calculator(road);
		c.addElement(0, 200, 1000, 500, 0, 0, 0);
		// Vertical points 100 at K0 and 102 at K200 give a 1% grade.
		c.addElement(0, 100, 0);
		c.addElement(200, 102, 0);
		// The cases below show the plates starting 1 m out on each side: the left shoulder's outer
		// edge is at −1 − 7.5 − 2.5 = −11.
		road.setTolerance(2);
		// Samples are the left plates and segments the right ones.
		road.getSamples().add(new Profile("左幅", 0, -0.02, 7.5));
		road.getSamples().add(new Profile("左路肩", 0, -0.03, 2.5));
		road.getSegments().add(new Profile("右幅", 0, -0.02, 7.5));
		return activity;
	}

	// 要素法：直线 K0~K100 自(1000, 500)向北；右转圆曲线 R 100 K100~K257.080(圆心(1100, 600))；
	// 直线向东至 K357.080；纵断面 100 → 104(K400, 1%)；右幅 7.5 m -2%
	private static MainActivity startWithCurveRoad() {
		MainActivity activity = AppHost.start();
		DataChannel road = new DataChannel("曲线", false, "K");
		MainActivity.project.getLabel().add(road);
		Calculator c = new Calculator(road);
		c.addElement(0, 100, 1000, 500, 0, 0, 0);
		// An arc of radius 100 from (1100, 500), heading north and turning right, so its centre is
		// (1100, 600) and it ends heading east at mileage 100 + 50π ≈ 257.080.
		c.addElement(100, 100 + 50 * Math.PI, 1100, 500, 0, 100, 100);
		c.addElement(100 + 50 * Math.PI, 200 + 50 * Math.PI, 1200, 600, Math.PI / 2, 0, 0);
		c.addElement(0, 100, 0);
		c.addElement(400, 104, 0);
		road.getSegments().add(new Profile("右幅", 0, -0.02, 7.5));
		return activity;
	}

	@After
	public void disconnect() {
		// Stops a connection opened by a test before the static reference is dropped.
		if (MainActivity.chatService != null) MainActivity.chatService.stop();
		MainActivity.chatService = null;
		MainActivity.instrument = null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// 用户点入输入框再输入：输入框取得焦点
	private static void type(Activity a, int id, String s) {
		// requestFocus alone does not tell the activity's shadow what has focus; setCurrentFocus
		// makes getCurrentFocus return this field as it would after a real tap.
		a.findViewById(id).requestFocus();
		shadowOf(a).setCurrentFocus(a.findViewById(id));
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work posted by the click, such as toasts and fragment changes, before any
		// result is read.
		AppHost.idle();
	}

	// 返回键回到首页
	private static void back(MainActivity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle();
	}

	private static String toast() {
		// String.valueOf turns a missing toast into "null", so a comparison fails instead of
		// throwing.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static String row(Cursor c, String column) {
		// getColumnIndex gives −1 for an unknown column, and getString then throws, so a renamed
		// column fails loudly.
		return c.getString(c.getColumnIndex(column));
	}

	private static String cell(TableFixHeaders table, int row, int column) {
		// Row or column −1 is the fixed header in TableFixHeaders; each call renders a fresh cell
		// and reads its text1.
		return ((TextView) table.getAdapter().getView(row, column, null, table).findViewById(android.R.id.text1)).getText().toString();
	}

	@Test
	public void settingOutDesignSurveyNextPreviousPileAndRecord() {
		MainActivity a = startWithStraightRoad();
		// The measuring station; the target's bearing and distance are taken from it.
		MainActivity.station = new NamedPoint("S1", 1000, 505, 0, 0);
		AppHost.tapTile(a, "放样");
		type(a, R.id.settingout_et_k, "100");
		type(a, R.id.settingout_et_d, "5");
		type(a, R.id.settingout_et_increment, "20");
		click(a, R.id.settingout_btn_cal);
		// K100 右5：X 1100, Y 505；中桩高 101；设计高 101 - 5×2% = 100.9；测站正南 100 m
		assertEquals("1100.000", text(a, R.id.settingout_design_et_x));
		assertEquals("505.000", text(a, R.id.settingout_design_et_y));
		assertEquals("100.900", text(a, R.id.settingout_design_et_z));
		assertEquals("101.000", text(a, R.id.settingout_design_et_h));
		assertEquals("0°00'00.0\"", text(a, R.id.settingout_design_et_qiexianjiao));
		assertEquals("0°00'00.0\"", text(a, R.id.settingout_design_et_dirangle));
		// The target (1100, 505) lies due north of the station (1000, 505), so the bearing is 0
		// and the distance 100.
		assertEquals("100.000", text(a, R.id.settingout_design_et_distance));
		assertEquals("505.000", text(a, R.id.settingout_tv_design_y));
		assertEquals("100.900", text(a, R.id.settingout_tv_design_z));

		// 仪器测得(1099, 506, 101.2)：向前(离测站)1、向左 1，里程差 1，偏距 6 → 5 左移 1，高 0.3 下挖
		MainActivity.instrument = new LeicaGeneral3Protocol("Leica_Ts06", "00:11:22:33:44:55");
		// Against target (1100, 505, 100.9): X 1099 is 1 short, so move forward 1; Y 506 is 1
		// east, so move left 1 facing north; mileage 99 vs 100; offset 6 vs 5; 101.2 − 100.9 = 0.3
		// above design, so cut.
		MainActivity.observeListener.onElementReady(new Point3D(1099, 506, 101.2));
		assertEquals("1099.000", text(a, R.id.setting_out_rawx));
		assertEquals("左 1.000", text(a, R.id.settingout_tv_left_right));
		assertEquals("前 1.000", text(a, R.id.settingout_tv_fore_back));
		assertEquals("1.000", text(a, R.id.settingout_tv_k_move));
		assertEquals("左 1.000", text(a, R.id.settingout_tv_d_move));
		assertEquals("下挖 0.300 m", text(a, R.id.setting_out_deviate_h));

		// The record keeps the displayed strings, and the offset stays as typed ("5"), not
		// formatted.
		click(a, R.id.settingout_btn_record);
		assertEquals("已记录", toast());
		SettingOutRecordDao records = new SettingOutRecordDao(a);
		Cursor c = records.queryRows(null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("直线", row(c, "roadname"));
		assertEquals("5", row(c, "d"));
		assertEquals("1100.000", row(c, "target_x"));
		assertEquals("101.000", row(c, "h"));
		assertEquals("1099.000", row(c, "measured_x"));
		assertEquals("前 1.000", row(c, "fore_back_move"));
		assertEquals("下挖 0.300 m", row(c, "up_down_move"));
		c.close();
		records.close();

		// Next point adds the increment 20: station 120, X 1120. A long click steps back by the
		// same increment.
		click(a, R.id.settingout_btn_nextpoint);
		assertEquals("120", text(a, R.id.settingout_et_k));
		assertEquals("1120.000", text(a, R.id.settingout_design_et_x));
		a.findViewById(R.id.settingout_btn_nextpoint).performLongClick();
		AppHost.idle();
		assertEquals("100", text(a, R.id.settingout_et_k));
		assertEquals("1100.000", text(a, R.id.settingout_design_et_x));

		// 边桩菜单：左路肩外缘 = -1 - 7.5 - 2.5 = -11，菜单标注与算得的偏距一致
		click(a, R.id.settingout_btn_zhongbianzhuang);
		ListView piles = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("左侧  左路肩板块 (默认左11m)", String.valueOf(piles.getAdapter().getItem(2)));
		assertEquals("右侧  右幅板块 (默认右8.5m)", String.valueOf(piles.getAdapter().getItem(3)));
		shadowOf(piles).performItemClick(2);
		AppHost.idle();
		// Left offsets are entered as negative numbers.
		assertEquals("-11.000", text(a, R.id.settingout_et_d));
		assertEquals("左路肩", text(a, R.id.settingout_btn_zhongbianzhuang));
		click(a, R.id.settingout_btn_cal);
		// 101 - 1×2% - 7.5×2% - 2.5×3% = 100.755
		assertEquals("489.000", text(a, R.id.settingout_design_et_y));
		assertEquals(100.755, Double.parseDouble(text(a, R.id.settingout_design_et_z)), 0.0011);
	}

	@Test
	public void reverseStationFromTheMenuAndRecord() {
		MainActivity a = startWithStraightRoad();
		// Side menu group 2, child 1 opens reverse station.
		AppHost.tapMenu(a, 2, 1);
		type(a, R.id.xy2k_et_x, "1100");
		type(a, R.id.xy2k_et_y, "495");
		type(a, R.id.xy2k_et_z, "101.2");
		type(a, R.id.xy2k_et_thinkness, "0.2");
		click(a, R.id.xy2k_btn_cal);
		// The fragment's stakeResult field is read directly to check mileage without string
		// rounding.
		StakeCalcFragment f = (StakeCalcFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// K100 左5，左幅；层底 101 - 5×2% - 0.2 = 100.7；101.2 - 100.7 = 0.5 下挖
		assertEquals(100, f.stakeResult.getMileage(), 1e-6);
		assertEquals("左 5.000", text(a, R.id.xy2k_et_d));
		assertEquals("左幅", text(a, R.id.xy2k_et_plate));
		assertEquals("101.000", text(a, R.id.xy2k_et_h));
		assertEquals("100.700", text(a, R.id.xy2k_et_bottomh));
		assertEquals("下挖 0.500 m", text(a, R.id.xy2k_et_up_down));
		click(a, R.id.xy2k_btn_record);
		assertEquals("已记录", toast());
		Xy2kRecordDao records = new Xy2kRecordDao(a);
		Cursor c = records.queryRows(null, null, null, null);
		assertTrue(c.moveToFirst());
		// The measured X is stored as typed, unformatted.
		assertEquals("1100", row(c, "measured_x"));
		assertEquals("左 5.000", row(c, "d"));
		assertEquals("100.700", row(c, "bottom_h"));
		assertEquals("下挖 0.500 m", row(c, "up_down_move"));
		c.close();
		records.close();

		// 附近桩 K150：(1100, 503) 在 K100 右3
		((ToggleButton) a.findViewById(R.id.xy2k_toggleButton)).setChecked(true);
		type(a, R.id.xy2k_et_nearby, "150");
		type(a, R.id.xy2k_et_y, "503");
		click(a, R.id.xy2k_btn_cal);
		assertEquals(100, f.stakeResult.getMileage(), 1e-6);
		assertEquals("右 3.000", text(a, R.id.xy2k_et_d));
		assertEquals("右幅", text(a, R.id.xy2k_et_plate));

		// 右 10 在右幅外缘(右 8.5)以外，单轴旋转：与最外侧点等高(默认) 101 - 8.5×2% - 0.2 = 100.63
		type(a, R.id.xy2k_et_y, "510");
		click(a, R.id.xy2k_btn_cal);
		assertEquals("100.630", text(a, R.id.xy2k_et_bottomh));
		// 测量设置 → 超出板块范围的点：按最外侧板块横坡延伸，101 - 10×2% - 0.2 = 100.6
		MainActivity.outOfPlateSameHeight = false;
		click(a, R.id.xy2k_btn_cal);
		assertEquals("100.600", text(a, R.id.xy2k_et_bottomh));
	}

	@Test
	public void singlePointOnTheCurveAndCopy() {
		MainActivity a = startWithCurveRoad();
		// K150 is 50 m into the arc that starts at K100.
		AppHost.tapTile(a, "单点计算");
		type(a, R.id.single_cal_et_k, "150");
		type(a, R.id.single_cal_et_d, "5");
		click(a, R.id.single_cal_btn_cal);
		// 圆曲线上 50 m，转角 0.5 rad；右5 在半径 95 上：X 1100 + 95 sin0.5，Y 600 - 95 cos0.5
		assertEquals("1145.545", text(a, R.id.single_cal_et_x));
		assertEquals("516.630", text(a, R.id.single_cal_et_y));
		assertEquals("28°38'52.4\"", text(a, R.id.single_cal_et_qiexianangle));
		// Distance and bearing are measured from (0, 0): √(1145.545² + 516.630²) = 1256.654, and
		// atan(516.630 / 1145.545) = 24°16'29.7".
		assertEquals("1256.654", text(a, R.id.single_cal_et_distance));
		assertEquals("24°16'29.7\"", text(a, R.id.single_cal_et_dirangle));
		assertEquals("右幅", text(a, R.id.single_cal_et_plate));
		assertEquals("-2.000%", text(a, R.id.single_cal_et_slope));
		assertEquals("7.500", text(a, R.id.single_cal_et_widen));
		assertEquals("1.000%", text(a, R.id.single_cal_et_v_slope));
		// The centre elevation at 1% is 100 + 1.5; the design elevation is 101.5 − 5 × 2% = 101.4.
		assertEquals("101.500", text(a, R.id.single_cal_et_h));
		assertEquals("101.400", text(a, R.id.single_cal_et_z));

		click(a, R.id.single_cal_btn_copy);
		assertEquals("已复制到剪切板", toast());
		// The copied text is comma-separated X, Y, Z and the tangent angle; coordinates keep more
		// than three decimals, and the angle is in DD.MMSS form (28.3852 is 28°38'52").
		String[] copied = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString().split(",");
		assertEquals(1145.5454, Double.parseDouble(copied[0]), 1e-4);
		assertEquals(516.6297, Double.parseDouble(copied[1]), 1e-4);
		assertEquals(101.4, Double.parseDouble(copied[2]), 1e-9);
		assertEquals(28.3852, Double.parseDouble(copied[3]), 1e-4);

		// 里程清空：按 K0 计算，不沿用上次的 K150
		type(a, R.id.single_cal_et_k, "");
		click(a, R.id.single_cal_btn_cal);
		assertEquals("1000.000", text(a, R.id.single_cal_et_x));
		assertEquals("505.000", text(a, R.id.single_cal_et_y));
	}

	@Test
	public void batchTableRowOrdersFilterAndExports() throws Exception {
		// AsyncTasks run on the calling thread, so each batch is finished when the click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity a = startWithCurveRoad();
		AppHost.tapTile(a, "批量计算");
		// Fills the road's whole range: 0 to 200 + 50π = 357.080.
		click(a, R.id.batch_cal_btn_allK);
		assertEquals("0.000", text(a, R.id.batch_cal_et_k1));
		assertEquals("357.080", text(a, R.id.batch_cal_et_k2));
		type(a, R.id.batch_cal_et_k1, "85");
		type(a, R.id.batch_cal_et_k2, "120");
		type(a, R.id.batch_cal_et_increment, "20");
		((Spinner) a.findViewById(R.id.batch_cal_spinner_left)).setSelection(1);
		((Spinner) a.findViewById(R.id.batch_cal_spinner_right)).setSelection(1);
		AppHost.idle();
		type(a, R.id.batch_cal_et_d_left, "3");
		((ToggleButton) a.findViewById(R.id.batch_cal_toggleButton_ZhengZhuang)).setChecked(true);
		((CheckBox) a.findViewById(R.id.batch_cal_checkbox)).setChecked(true);
		click(a, R.id.batch_cal_btn_cal);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(BatchCalResultActivity.class.getName(), intent.getComponent().getClassName());
		BatchCalResultActivity r = Robolectric.buildActivity(BatchCalResultActivity.class, intent).setup().get();
		AppHost.idle();

		// 整桩：85 → K80，105 → K100，末桩 K120；关键点 HY K100。每桩 中、左3、右幅(7.5)
		TableFixHeaders table = (TableFixHeaders) r.findViewById(R.id.table);
		// Thirteen rows in all, with K80's centre, left and right points at rows 1–3, the HY at
		// K100 from row 4 and K120 at rows 10–12.
		assertEquals(13, table.getAdapter().getItemCount());
		assertEquals("X", cell(table, -1, 2));
		assertEquals("中桩", cell(table, 1, 0));
		assertEquals("1080.000", cell(table, 1, 2));
		// Column 4 is the centre elevation (K80 at 1%: 100.8) and column 6 the design elevation:
		// 100.8 − 7.5 × 2% = 100.65.
		assertEquals("100.800", cell(table, 1, 4));
		assertEquals("左3", cell(table, 2, 0));
		assertEquals("497.000", cell(table, 2, 3));
		assertEquals("右7.5", cell(table, 3, 0));
		assertEquals("507.500", cell(table, 3, 3));
		assertEquals("100.650", cell(table, 3, 6));
		assertTrue(cell(table, 4, -1).endsWith("(HY)"));
		assertEquals("1100.000", cell(table, 4, 2));
		// K120：圆曲线上 20 m(0.2 rad)，中桩 X 1100 + 100 sin0.2，右幅外缘在半径 92.5 上
		assertEquals("1119.867", cell(table, 10, 2));
		assertEquals("501.993", cell(table, 10, 3));
		assertEquals("11°27'33.0\"", cell(table, 10, 7));
		assertEquals("1118.377", cell(table, 12, 2));
		assertEquals("509.344", cell(table, 12, 3));
		assertEquals("101.050", cell(table, 12, 6));

		// 排列："左中右…"左桩在前；"仅中桩"只有 4 行加标题
		r.getSupportActionBar().setSelectedNavigationItem(1);
		AppHost.idle();
		table = (TableFixHeaders) r.findViewById(R.id.table);
		assertEquals("左3", cell(table, 1, 0));
		assertEquals("中桩", cell(table, 2, 0));
		r.getSupportActionBar().setSelectedNavigationItem(4);
		AppHost.idle();
		table = (TableFixHeaders) r.findViewById(R.id.table);
		assertEquals(5, table.getAdapter().getItemCount());
		assertEquals("1119.867", cell(table, 4, 2));

		// 过滤：去掉"偏距"列
		shadowOf(r).clickMenuItem(2);
		AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) filter.findViewById(R.id.dialog_export_batch_result_checkbox_2)).setChecked(false);
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		table = (TableFixHeaders) r.findViewById(R.id.table);
		assertEquals(15, table.getAdapter().getColumnCount());
		assertEquals("夹角", cell(table, -1, 0));

		// 导出 Excel，用 POI 读回
		shadowOf(r).clickMenuItem(3);
		AlertDialog export = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) export.findViewById(R.id.dialog_export_batch_result_name)).setText("批量");
		export.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		File xls = new File(Environment.getExternalStorageDirectory(), "批量.xls");
		try (FileInputStream in = new FileInputStream(xls)) {
			HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			// getLastRowNum is zero-based, so 4 means a header row plus the four centre rows; the
			// station column comes first in the sheet.
			assertEquals(4, sheet.getLastRowNum());
			assertEquals("里程", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("夹角", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals("1119.867", sheet.getRow(4).getCell(2).getStringCellValue());
		}

		// 导出文本(逗号、.txt)
		shadowOf(r).clickMenuItem(3);
		export = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) export.findViewById(R.id.dialog_export_batch_result_name)).setText("批量");
		((Spinner) export.findViewById(R.id.dialog_export_batch_result_spinner)).setSelection(1);
		export.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		String[] lines = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "批量.txt").toPath()), "UTF-8").split("\r\n");
		assertTrue(lines[lines.length - 1].contains(",1119.867,501.993,"));

		// 70 → 105：整桩 K60、K80 与末桩 K105，其间的 HY K100 也列出
		type(a, R.id.batch_cal_et_k1, "70");
		type(a, R.id.batch_cal_et_k2, "105");
		click(a, R.id.batch_cal_btn_cal);
		r = Robolectric.buildActivity(BatchCalResultActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		AppHost.idle();
		table = (TableFixHeaders) r.findViewById(R.id.table);
		boolean hy = false;
		for (int row = 0; row < table.getAdapter().getItemCount(); row++) {
			hy |= cell(table, row, -1).endsWith("(HY)");
		}
		assertTrue(hy);
	}

	@Test
	public void coordinateTabsCalculateResetAndPickOnlyIntoTheirOwnTab() {
		MainActivity a = AppHost.start();
		AppHost.tapTile(a, "坐标正反算");
		// Each tab has its own fields, but all share the calculate and reset buttons.
		ZhengFanSuanFragment z = (ZhengFanSuanFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// 简易正算：方位 30°、距离 100
		type(a, R.id.tools_simple_zhengsuan_et_x1, "1000");
		type(a, R.id.tools_simple_zhengsuan_et_y1, "500");
		type(a, R.id.tools_simple_zhengsuan_et_foresight_angle, "30");
		type(a, R.id.tools_simple_zhengsuan_et_distance, "100");
		click(a, R.id.tools_zhengfansuan_btn_cal);
		// X 1000 + 100 cos 30° = 1086.603, Y 500 + 100 sin 30° = 550.
		assertEquals("1086.603", text(a, R.id.tools_simple_zhengsuan_et_x2));
		assertEquals("550.000", text(a, R.id.tools_simple_zhengsuan_et_y2));
		// Reset clears both inputs and results of the tab on show.
		click(a, R.id.tools_zhengfansuan_btn_reset);
		assertEquals("", text(a, R.id.tools_simple_zhengsuan_et_x1));
		assertEquals("", text(a, R.id.tools_simple_zhengsuan_et_x2));
		// 简易反算：(1000, 500) → (1100, 600)
		z.tabHost.setCurrentTab(1);
		AppHost.idle();
		type(a, R.id.tools_simple_fansuan_et_x1, "1000");
		type(a, R.id.tools_simple_fansuan_et_y1, "500");
		type(a, R.id.tools_simple_fansuan_et_x2, "1100");
		type(a, R.id.tools_simple_fansuan_et_y2, "600");
		click(a, R.id.tools_zhengfansuan_btn_cal);
		// A 100/100 offset gives 100√2 = 141.421 at 45°.
		assertEquals("141.421", text(a, R.id.tools_simple_fansuan_et_distance2d));
		assertEquals("45°00'00.0\"", text(a, R.id.tools_simple_fansuan_et_angle));
		// 高级正算：后视 210° 倒镜 +180° = 30°，加水平角 60° → 90°；天顶距 60°，距离 100
		z.tabHost.setCurrentTab(2);
		AppHost.idle();
		type(a, R.id.tools_zhengsuan_et_x1, "1000");
		type(a, R.id.tools_zhengsuan_et_y1, "500");
		type(a, R.id.tools_zhengsuan_et_z1, "100");
		type(a, R.id.tools_zhengsuan_et_backsight_angle, "210");
		((ToggleButton) a.findViewById(R.id.tools_zhengsuan_toggleButton)).setChecked(true);
		type(a, R.id.tools_zhengsuan_et_in_angle, "60");
		type(a, R.id.tools_zhengsuan_et_ver_angle, "60");
		type(a, R.id.tools_zhengsuan_et_distance, "100");
		click(a, R.id.tools_zhengfansuan_btn_cal);
		assertEquals("90°00'00.0\"", text(a, R.id.tools_zhengsuan_et_foresight_angle));
		// The expected values move 100 east (Y 600) and rise 100 × cos 60° = 50 (Z 150).
		assertEquals("1000.000", text(a, R.id.tools_zhengsuan_et_x2));
		assertEquals("600.000", text(a, R.id.tools_zhengsuan_et_y2));
		assertEquals("150.000", text(a, R.id.tools_zhengsuan_et_z2));
		click(a, R.id.tools_zhengsuan_clear);
		assertEquals("", text(a, R.id.tools_zhengsuan_et_x1));
		assertEquals("", text(a, R.id.tools_zhengsuan_et_z2));
		// 高级反算：(1000, 500, 100) → (1030, 540, 130)
		z.tabHost.setCurrentTab(3);
		AppHost.idle();
		type(a, R.id.tools_fansuan_et_x1, "1000");
		type(a, R.id.tools_fansuan_et_y1, "500");
		type(a, R.id.tools_fansuan_et_z1, "100");
		type(a, R.id.tools_fansuan_et_x2, "1030");
		type(a, R.id.tools_fansuan_et_y2, "540");
		type(a, R.id.tools_fansuan_et_z2, "130");
		click(a, R.id.tools_zhengfansuan_btn_cal);
		// ΔX 30, ΔY 40, ΔZ 30: plan 50, slope √(50² + 30²) = 58.310, bearing atan(40/30) =
		// 53°07'48.4", zenith angle atan(50/30) = 59°02'10.5".
		assertEquals("58.310", text(a, R.id.tools_fansuan_et_distance));
		assertEquals("50.000", text(a, R.id.tools_fansuan_et_distance2d));
		assertEquals("53°07'48.4\"", text(a, R.id.tools_fansuan_et_angle));
		assertEquals("59°02'10.5\"", text(a, R.id.tools_fansuan_et_ver_angle));

		// 在高级反算页选点作为终点(请求码 22 = 0x16，简易反算页的终点也用它)
		click(a, R.id.tools_fansuan_open2);
		// The picked point comes back as a result Intent with x, y and z extras.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("x", 2000.0).putExtra("y", 3000.0).putExtra("z", 40.0));
		AppHost.idle();
		// It fills only the advanced inverse tab's end point.
		assertEquals("2000.000", text(a, R.id.tools_fansuan_et_x2));
		assertEquals("40.000", text(a, R.id.tools_fansuan_et_z2));
		// 重开界面：简易反算页的终点仍是输入的 1100
		AppHost.tapMenu(a, 4, 0);
		z = (ZhengFanSuanFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		z.tabHost.setCurrentTab(1);
		AppHost.idle();
		// Reopened from side menu 4/0, the simple inverse tab still holds the typed 1100, so the
		// shared request code did not put the picked point there.
		assertEquals("1100", text(a, R.id.tools_simple_fansuan_et_x2));
		click(a, R.id.tools_zhengfansuan_btn_reset);
		assertEquals("", text(a, R.id.tools_simple_fansuan_et_x2));
	}

	@Test
	public void structureCorners() {
		MainActivity a = startWithStraightRoad();
		AppHost.tapTile(a, "结构物");
		type(a, R.id.structure_cal_et_k, "100");
		type(a, R.id.structure_cal_et_left_d, "5");
		type(a, R.id.structure_cal_et_right_d, "6");
		type(a, R.id.structure_cal_et_fore_d, "2");
		type(a, R.id.structure_cal_et_back_d, "3");
		click(a, R.id.structure_cal_btn_cal);
		// 中桩(1100, 500)，左 5 右 6，前 2 后 3，夹角 90°
		assertEquals("1102.000", text(a, R.id.structure_cal_et_left_fore_x));
		assertEquals("495.000", text(a, R.id.structure_cal_et_left_fore_y));
		assertEquals("1102.000", text(a, R.id.structure_cal_et_right_fore_x));
		assertEquals("506.000", text(a, R.id.structure_cal_et_right_fore_y));
		assertEquals("1097.000", text(a, R.id.structure_cal_et_left_back_x));
		assertEquals("495.000", text(a, R.id.structure_cal_et_left_back_y));
		assertEquals("1097.000", text(a, R.id.structure_cal_et_right_back_x));
		assertEquals("506.000", text(a, R.id.structure_cal_et_right_back_y));
		click(a, R.id.structure_cal_btn_right_back_copy);
		// The copy gives X and Y as plain doubles followed by two null fields.
		assertEquals("1097.0,506.0,null,null", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void curveElementOfAnExitSpiralAndAPartialSpiral() {
		MainActivity a = AppHost.start();
		// Side menu 4/1 opens the curve-element tool.
		AppHost.tapMenu(a, 4, 1);
		// 出口缓和曲线 R 300 → ∞，L 60：转角 0.1，弦偏角 0.1 - 0.033329 = 3°49'12"；
		// 弦长 59.97334 方位 45° → 起点方位 41°10'48"，A = √(60×300) = 134.164
		type(a, R.id.calcurveelement_et_x1, "0");
		type(a, R.id.calcurveelement_et_y1, "0");
		type(a, R.id.calcurveelement_et_x2, "42.4076");
		type(a, R.id.calcurveelement_et_y2, "42.4076");
		type(a, R.id.calcurveelement_et_r1, "300");
		type(a, R.id.calcurveelement_et_r2, "0");
		// With the length left empty, the tool derives it (60) from the end points and radii.
		type(a, R.id.calcurveelement_et_arc, "");
		click(a, R.id.calcurveelement_btn_cal);
		assertEquals("出缓和曲线", toast());
		assertTrue(text(a, R.id.calcurveelement_et_begin_angle).startsWith("41°10'48."));
		assertEquals("60.000", text(a, R.id.calcurveelement_et_arc));
		assertEquals("134.164", text(a, R.id.calcurveelement_et_a));
		// 不完整缓和曲线 R 600 → 300，给定长度 50：A = √(50×600×300/300) = 173.205
		type(a, R.id.calcurveelement_et_r1, "600");
		type(a, R.id.calcurveelement_et_r2, "300");
		type(a, R.id.calcurveelement_et_arc, "50");
		click(a, R.id.calcurveelement_btn_cal);
		assertEquals("不完整缓和曲线", toast());
		assertEquals("50.000", text(a, R.id.calcurveelement_et_arc));
		assertEquals("173.205", text(a, R.id.calcurveelement_et_a));
		// Radii of opposite sign are refused.
		type(a, R.id.calcurveelement_et_r2, "-300");
		click(a, R.id.calcurveelement_btn_cal);
		assertEquals("半径不能一正一负", toast());
	}

	@Test
	public void tunnelFromItsTile() throws Exception {
		// 旧版本保存的磁贴顺序(无隧道磁贴)不再读取
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("shortcutOrder8", "路线参数,放样").commit();
		MainActivity a = startWithStraightRoad();
		AppHost.tapTile(a, "隧道超欠挖");
		type(a, R.id.tunnel_et_x, "1100");
		type(a, R.id.tunnel_et_y, "503");
		type(a, R.id.tunnel_et_z, "106.5");
		type(a, R.id.tunnel_et_R, "4.9");
		click(a, R.id.tunnel_btn_cal);
		// K100 右3，中桩高 101：√(3² + (106.5 - 101 - 1.5)²) = 5，(5 - 4.9)×100 = 10 cm 超挖
		assertEquals("右 3.000", text(a, R.id.tunnel_et_d));
		assertEquals("101.000", text(a, R.id.tunnel_et_h));
		assertEquals("超挖  10.0  cm", text(a, R.id.tunnel_et_out_break));
		// Survey without a connected instrument only raises a toast.
		click(a, R.id.tunnel_btn_survey);
		assertEquals("未连接仪器", toast());

		// 连接仪器后测量：测得(1100, 497, 105)填入 X/Y/Z 并计算，左 3，√(3² + 2.5²) = 3.905，欠挖 99.5 cm
		BluetoothDevice device = SurveyJobsTest.pairedInstrument();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(a).clickMenuItem(R.id.main_menu_instrument);
		AppHost.idle();
		SurveyJobsTest.connect(a);
		back(a);
		click(a, R.id.tunnel_btn_survey);
		// Waits until the Y field shows the measured value before the fields are read.
		SurveyJobsTest.reply(device, "82..00+01100000 81..00+00497000 83..00+00105000\r\n", () -> text(a, R.id.tunnel_et_y).startsWith("497"));
		assertEquals("1100.000", text(a, R.id.tunnel_et_x));
		assertEquals("497.000", text(a, R.id.tunnel_et_y));
		assertEquals("105.000", text(a, R.id.tunnel_et_z));
		assertEquals("左 3.000", text(a, R.id.tunnel_et_d));
		assertEquals("欠挖  99.5  cm", text(a, R.id.tunnel_et_out_break));
	}

	@Test
	public void screensRefuseStationsOutsideTheRoadAndEmptyFields() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity a = startWithStraightRoad();
		AppHost.tapTile(a, "放样");
		// A side pile needs a station first.
		type(a, R.id.settingout_et_k, "");
		click(a, R.id.settingout_btn_zhongbianzhuang);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
		assertEquals("选择边桩前请先填写里程", toast());
		type(a, R.id.settingout_et_k, "250");
		click(a, R.id.settingout_btn_cal);
		// Both the horizontal and the vertical check report, joined by a newline, and no result is
		// written.
		assertEquals("平曲线里程不能大于结束桩号\n竖曲线里程不能大于结束桩号", toast());
		assertEquals("", text(a, R.id.settingout_design_et_x));
		// 只输入了负号的偏距：提示，不计算
		type(a, R.id.settingout_et_k, "100");
		// A bare minus sign is refused rather than read as 0.
		type(a, R.id.settingout_et_d, "-");
		click(a, R.id.settingout_btn_cal);
		assertEquals("请输入有效数字", toast());
		assertEquals("", text(a, R.id.settingout_design_et_x));

		back(a);
		AppHost.tapTile(a, "反算桩号");
		type(a, R.id.xy2k_et_x, "1300");
		type(a, R.id.xy2k_et_y, "500");
		click(a, R.id.xy2k_btn_cal);
		assertEquals("超出路线定义里程范围", toast());
		assertEquals("", text(a, R.id.xy2k_et_d));
		((ToggleButton) a.findViewById(R.id.xy2k_toggleButton)).setChecked(true);
		type(a, R.id.xy2k_et_nearby, "250");
		click(a, R.id.xy2k_btn_cal);
		// The nearby station is range-checked before any search.
		assertEquals("附近桩里程不能大于结束桩号", toast());
		// 附近桩 K150 附近找不到(1300, 500)的垂足
		type(a, R.id.xy2k_et_nearby, "150");
		// Even from K150 there is no foot of the perpendicular for X 1300.
		click(a, R.id.xy2k_btn_cal);
		assertEquals("超出路线定义里程范围", toast());

		back(a);
		AppHost.tapTile(a, "单点计算");
		type(a, R.id.single_cal_et_k, "-10");
		click(a, R.id.single_cal_btn_cal);
		assertEquals("平曲线里程不能小于开始桩号\n竖曲线里程不能小于开始桩号", toast());
		assertEquals("", text(a, R.id.single_cal_et_x));

		back(a);
		AppHost.tapTile(a, "结构物");
		type(a, R.id.structure_cal_et_k, "300");
		click(a, R.id.structure_cal_btn_cal);
		assertEquals("平曲线里程不能大于结束桩号\n竖曲线里程不能大于结束桩号", toast());

		back(a);
		AppHost.tapTile(a, "隧道超欠挖");
		type(a, R.id.tunnel_et_x, "1300");
		click(a, R.id.tunnel_btn_cal);
		assertEquals("超出路线定义里程范围", toast());

		back(a);
		AppHost.tapTile(a, "批量计算");
		type(a, R.id.batch_cal_et_k1, "120");
		type(a, R.id.batch_cal_et_k2, "80");
		type(a, R.id.batch_cal_et_increment, "20");
		click(a, R.id.batch_cal_btn_cal);
		// Start above end is refused before the step is checked.
		assertEquals("开始里程不能大于结束里程", toast());
		type(a, R.id.batch_cal_et_k1, "80");
		type(a, R.id.batch_cal_et_k2, "120");
		type(a, R.id.batch_cal_et_increment, "");
		click(a, R.id.batch_cal_btn_cal);
		assertEquals("请设置正确的里程间距", toast());
		Spinner left = (Spinner) a.findViewById(R.id.batch_cal_spinner_left);
		// The last left option needs a typed offset; with it empty, the batch is refused.
		left.setSelection(left.getCount() - 1);
		type(a, R.id.batch_cal_et_increment, "20");
		click(a, R.id.batch_cal_btn_cal);
		assertEquals("左边桩必须输入偏距", toast());
		// No refusal in this test started the result activity.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
