/*
 * Robolectric tests that drive the survey app the way a user would, starting MainActivity and
 * working station setup, slope staking, levelling, GPS calibration, Bluetooth instrument replies
 * and volume-key shortcuts. Each test starts the activity through AppHost.start, most of them
 * through startWithRoad with a small test road. They fill fragment fields, click buttons, and then
 * check labels, toasts, MainActivity statics and the rows written through the DAOs. Statics such
 * as road, station, instrument, chatService, sendBuffer and gpsCache are shared across the app, so
 * stopInstrument resets the Bluetooth part after every test. The helpers pickPoint, reply and fix
 * each follow one asynchronous path to completion: an activity result, the Bluetooth read thread,
 * or a location update after the main looper clock moves on.
 */
package cn.fenralio.surveyor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.fenralio.surveyor.AppHost;
import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.PointsActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.database.LevelRecordDao;
import cn.fenralio.surveyor.database.PointDao;
import cn.fenralio.surveyor.database.SideRecordDao;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.model.Station;
import cn.fenralio.surveyor.protocol.LeicaGeneral3Protocol;
import cn.fenralio.surveyor.protocol.NikonProtocol;

import com.roadsurveyor.devhn.R;

/**
 * 测站、边坡放样、水准、GPS、蓝牙仪器和音量键，均从启动的 MainActivity 走用户路径。数值为手算：
 * 自(1000, 500)向北的直线 K0~K200，纵坡 1%（K0 高程 100），右侧行车道 7.5m 横坡 -2%，
 * 右侧填方边坡 1:1.5 高 3m。K100 中桩 101.000，右 7.5 路基边 100.850，坡脚在右 12.0、高程 97.850。
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {

	/**
	 * Runs after every test. The null check covers runs in which no chat service was ever created.
	 */
	@After
	public void stopInstrument() {
		// 与 MainActivity.onDestroy 一样停止蓝牙服务；仪器和收到的回复是静态的，下一次启动从无仪器、无回复开始
		if (MainActivity.chatService != null) MainActivity.chatService.stop();
		MainActivity.chatService = null;
		MainActivity.instrument = null;
		// The shared reply buffer is emptied in place rather than replaced.
		MainActivity.sendBuffer.setLength(0);
	}

	/** 启动后把测试路加入当前项目（Calculator 编辑方法、边坡参数文件导入），再打开 tile 的界面。 */
	private static MainActivity startWithRoad(String tile) throws Exception {
		// Every road test starts from a fresh activity. The road is then built in memory, and only
		// afterwards made visible through the project list.
		MainActivity activity = AppHost.start();
		// The road name 测试路 is the value that the side and level record rows must carry in their
		// roadname column.
		DataChannel road = new DataChannel("测试路", false, "K");
		Calculator c = new Calculator(road);
		// The last two zeros contrast with the 100, 100 used later for the R 100 arc, so this
		// element is the straight K0–K200 line starting at (1000, 500).
		c.addElement(0, 200, 1000, 500, 0, 0, 0);
		// These three-argument calls set the vertical profile: 100 at K0 and 102 at K200. That
		// gives the 1% grade, so the centre is 101.000 at K100 and 101.200 at K120.
		c.addElement(0, 100, 0);
		c.addElement(200, 102, 0);
		// One right carriageway plate, 7.5 m wide at −2%. Its edge at K100 is 101 − 7.5 × 0.02 =
		// 100.850. In the levelling plate menu it is entry 1; entry 0 gives D 0.000.
		road.getSegments().add(new Profile("行车道", 0, -0.02, 7.5));
		File slopes = new File(MainActivity.projectDir, "边坡参数.txt");
		// The text starts with a byte order mark and uses CRLF line ends. The second line is the
		// single fill tier: ratio 1.5, height 3. So the toe lies at offset 7.5 + 3 × 1.5 = 12.0
		// and elevation 100.85 − 3 = 97.85.
		Files.write(slopes.toPath(), "\uFEFF右,填方边坡,true,0,200,false,0,0\r\n坡,一级,true,1.5,1.5,3,3\r\n"
				.getBytes(StandardCharsets.UTF_8));
		// The slope file is imported into the road before the road joins the project.
		FileUtils.importSlopes(slopes, road);
		// The road is added before the tile is tapped, and the check below expects it to be the
		// route selected in the action bar list.
		MainActivity.project.getLabel().add(road);
		AppHost.tapTile(activity, tile);
		assertEquals(road, MainActivity.road); // 操作栏列表选中的路线
		return activity;
	}

	private static void addPoint(String name, double x, double y, double z) {
		// The ContentValues hold only name and coordinates. No category or remarks are set, unlike
		// the turning point the levelling screen saves.
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("x", x);
		v.put("y", y);
		v.put("z", z);
		// Points go straight into the database through the application context. PointsActivity
		// lists them later, when a pick opens it.
		PointDao dao = new PointDao(RuntimeEnvironment.getApplication());
		dao.insertRow(v);
		dao.close();
	}

	/** 点数据选点：跟随 startActivityForResult 打开 PointsActivity，点名为 name 的行，把结果交回。 */
	private static void pickPoint(MainActivity activity, String name) {
		// Takes the intent that MainActivity launched for a result. PointsActivity is built from
		// that same intent, so it sees whatever extras the caller set.
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		PointsActivity points = Robolectric.buildActivity(PointsActivity.class, pick.intent).setup().get();
		ListView list = (ListView) points.findViewById(android.R.id.list);
		// The cast relies on the list adapter handing back its Cursor as the item. The cursor is
		// then walked by position.
		Cursor rows = (Cursor) list.getItemAtPosition(0);
		int index = 0;
		while (rows.moveToPosition(index) && !name.equals(rows.getString(rows.getColumnIndex("name")))) index++;
		list.performItemClick(list.getChildAt(index), index, list.getAdapter().getItemId(index));
		// Delivers PointsActivity's result code and intent back to MainActivity by hand, which is
		// how the fragment fields get filled.
		shadowOf(activity).receiveResult(pick.intent, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
	}

	private static Cursor lastRow(Cursor c) {
		// Asserts the table is not empty and leaves the cursor on its newest row. The caller
		// closes it.
		assertTrue(c.moveToLast());
		return c;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// String.valueOf turns a missing toast into the text "null", so a comparison fails on its
		// value.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stationFromActionItemIsKeptInPreferences() throws Exception {
		// Starts without any road, because the station screen needs none.
		MainActivity activity = AppHost.start();
		addPoint("CZ1", 1000.5, 500.25, 101.25);
		// The action item swaps in StationFragment. Idling lets the fragment transaction commit
		// before findFragmentById looks it up.
		shadowOf(activity).clickMenuItem(R.id.main_menu_station);
		AppHost.idle();
		StationFragment f = (StationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("测站设置", String.valueOf(activity.getTitle()));
		f.btnOpen.performClick();
		pickPoint(activity, "CZ1");
		// The picked X of 1000.5 is shown with three decimals.
		assertEquals("1000.500", f.etX.getText().toString());
		f.etInstrumentHeight.setText("1.45");
		f.etReflectorHeight.setText("1.8");
		// A valid save replaces the station screen with ShortcutFragment, which the check below
		// relies on.
		f.btnSave.performClick();
		AppHost.idle();

		assertEquals("CZ1", MainActivity.station.getName());
		assertEquals(500.25, MainActivity.station.getY(), 1e-9);
		assertEquals(101.25, MainActivity.station.getZ(), 1e-9);
		// The instrument height ends up in the station's elevation; the reflector height goes to
		// the separate static heightRef.
		assertEquals(1.45, MainActivity.station.getElevation(), 1e-9);
		assertEquals(1.8f, MainActivity.heightRef, 0);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ShortcutFragment);
		// Pausing the activity makes it write its preferences. The station string is
		// name,x,y,z,instrument height, and hr holds the reflector height as a float.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals("CZ1,1000.5,500.25,101.25,1.45", prefs.getString("station", ""));
		assertEquals(1.8f, prefs.getFloat("hr", 0), 0);
	}

	@Test
	public void stationPasteAndEmptyName() throws Exception {
		// Uses only the station screen and the clipboard, with no road or stored point.
		MainActivity activity = AppHost.start();
		shadowOf(activity).clickMenuItem(R.id.main_menu_station);
		AppHost.idle();
		StationFragment f = (StationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("点", "1000.1234,500.5,101.25,CZ"));
		// The clipboard text is read as x,y,z,name. X 1000.1234 is shown rounded to 1000.123 and Z
		// 101.25 as 101.250.
		f.btnPaste.performClick();
		assertEquals("1000.123", f.etX.getText().toString());
		assertEquals("101.250", f.etZ.getText().toString());
		// 三个字段的剪贴板不粘贴
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("点", "1,2,3"));
		f.btnPaste.performClick();
		assertEquals("1000.123", f.etX.getText().toString());

		// A name made only of a space counts as empty. The save is refused, the static station
		// keeps the name 空, and the screen stays open.
		f.etName.setText(" ");
		f.btnSave.performClick();
		assertEquals("点名不能为空", toast());
		assertEquals("空", MainActivity.station.getName());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof StationFragment);
	}

	@Test
	public void slopeStakingShowsMovesChartAndRecords() throws Exception {
		MainActivity activity = startWithRoad("边坡放样");
		SideSurveyFragment f = (SideSurveyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("边坡放样", String.valueOf(activity.getTitle()));
		// The record button stays disabled until a calculation has succeeded.
		assertFalse(f.recordButton.isEnabled());
		// With the nearby field empty, no nearby stake mileage is given.
		f.nearbyField.setText("");
		// The point (1100, 510) is 100 m north of the start, so at K100, and 10 m east of the
		// northward line, so 10 m right. Its elevation is 99.
		f.xField.setText("1100");
		f.yField.setText("510");
		f.zField.setText("99");
		f.calcButton.performClick();

		// 坡面（插值）：高程 99 在坡面上的偏距 7.5 + 4.5 × 1.85 / 3 = 10.275；偏距 10 处坡面高程 100.85 − 2.5 × 2/3 = 99.183
		assertEquals("里程：" + MainActivity.road.formatValue("100", true), f.mileageLabel.getText().toString());
		assertEquals("偏距：右 10.000", f.offsetLabel.getText().toString());
		assertEquals("中桩：101.000", f.centerLabel.getText().toString());
		assertEquals("边坡：填方边坡", f.sideNameLabel.getText().toString());
		assertEquals("类型：填方", f.typeLabel.getText().toString());
		// The first reference is the slope face: 10.275 − 10 = 0.275 outward and 99.183 − 99 =
		// 0.183 up.
		assertEquals("→ 0.275 m", f.horizontalMoveLabel.getText().toString());
		assertEquals("↑ 0.183 m", f.verticalMoveLabel.getText().toString());
		// 坡顶：路基边(右 7.5, 100.850)；坡脚：(右 12.0, 97.850)
		f.radioSecond.setChecked(true);
		// Against the slope top at the roadbed edge, the move is 10 − 7.5 = 2.5 inward and 100.85
		// − 99 = 1.85 up.
		assertEquals("← 2.500 m", f.horizontalMoveLabel.getText().toString());
		assertEquals("↑ 1.850 m", f.verticalMoveLabel.getText().toString());
		f.radioThird.setChecked(true);
		// Against the toe, the move is 12.0 − 10 = 2.0 outward and 99 − 97.85 = 1.15 down.
		assertEquals("→ 2.000 m", f.horizontalMoveLabel.getText().toString());
		assertEquals("↓ 1.150 m", f.verticalMoveLabel.getText().toString());

		// 断面图：路基、边坡、位移线、实测点
		Bundle state = new Bundle();
		// The fragment saves its chart dataset under the key "dataset", which lets the test read
		// the series back without drawing anything.
		f.onSaveInstanceState(state);
		XYMultipleSeriesDataset chart = (XYMultipleSeriesDataset) state.getSerializable("dataset");
		assertEquals(4, chart.getSeriesCount());
		// Series 1 runs from the slope top (7.5, 100.85) to the toe (12.0, 97.85). Series 3 holds
		// the single measured point (10, 99).
		XYSeries slope = chart.getSeriesAt(1);
		assertEquals("填方边坡", slope.getTitle());
		assertEquals(7.5, slope.getX(0), 1e-9);
		assertEquals(100.85, slope.getY(0), 1e-9);
		assertEquals(12.0, slope.getX(1), 1e-9);
		assertEquals(97.85, slope.getY(1), 1e-9);
		XYSeries measured = chart.getSeriesAt(3);
		assertEquals(10.0, measured.getX(0), 1e-9);
		assertEquals(99.0, measured.getY(0), 1e-9);

		// The toe radio is still selected, so the row records reference 坡脚 with the toe moves.
		// measured_x keeps the raw field text 1100, not a formatted value. After recording, the
		// button is disabled again.
		f.recordButton.performClick();
		assertFalse(f.recordButton.isEnabled());
		SideRecordDao dao = new SideRecordDao(activity);
		Cursor c = lastRow(dao.queryRows(null, null, null, null));
		assertEquals("测试路", c.getString(c.getColumnIndex("roadname")));
		assertEquals("坡脚", c.getString(c.getColumnIndex("reference")));
		assertEquals("1100", c.getString(c.getColumnIndex("measured_x")));
		assertEquals("偏距：右 10.000", c.getString(c.getColumnIndex("d")));
		assertEquals("→ 2.000 m", c.getString(c.getColumnIndex("left_right_move")));
		assertEquals("↓ 1.150 m", c.getString(c.getColumnIndex("up_down_move")));
		c.close();
		dao.close();
	}

	@Test
	public void slopeStakingChecks() throws Exception {
		MainActivity activity = startWithRoad("边坡放样");
		SideSurveyFragment f = (SideSurveyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// 附近桩：只在开关打开时显示；超出路线的附近桩不计算
		f.sideToggle.setChecked(true);
		assertEquals(View.VISIBLE, f.nearbyField.getVisibility());
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("点", "1100,510,99,P1"));
		// Pasting fills x, y and z from the clipboard, with Z formatted as 99.000.
		f.pasteButton.performClick();
		assertEquals("99.000", f.zField.getText().toString());
		// A nearby stake of 300 lies past the road's end at 200, so the calculation is refused
		// with a toast and nothing becomes recordable.
		f.nearbyField.setText("300");
		f.calcButton.performClick();
		assertEquals("附近桩里程不能大于结束桩号", toast());
		assertFalse(f.recordButton.isEnabled());
		// A nearby stake of 90 lies on the road, and the point still resolves to right 10.000.
		f.nearbyField.setText("90");
		f.calcButton.performClick();
		assertEquals("偏距：右 10.000", f.offsetLabel.getText().toString());
		f.nearbyField.setText("");

		// 路线之外的点
		f.xField.setText("1300");
		f.calcButton.performClick();
		assertEquals("超出路线定义里程范围", toast());
		assertEquals("偏距：右 10.000", f.offsetLabel.getText().toString());
		// 左侧没有定义边坡
		f.xField.setText("1050");
		f.yField.setText("490");
		f.calcButton.performClick();
		assertEquals("偏距：左 10.000", f.offsetLabel.getText().toString());
		assertEquals("边坡：当前里程未定义边坡", f.sideNameLabel.getText().toString());
		assertEquals("当前里程未定义边坡", f.verticalMoveLabel.getText().toString());
	}

	@Test
	public void levellingFromBackPointToRecord() throws Exception {
		MainActivity activity = startWithRoad("水准");
		// BM1 is added after the activity has started. PointsActivity reads the points only when
		// the pick opens it.
		addPoint("BM1", 0, 0, 100);
		LevelFragment f = (LevelFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// With no reading preference stored, readings are in millimetres.
		assertEquals("后视读数(mm):", f.backReadingView.getText().toString());
		f.kEdit.setText("100");
		// 边桩菜单：右侧行车道板块边，D = 7.5
		f.zhongbianButton.performClick();
		AppHost.idle();
		ListView plates = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(2, plates.getAdapter().getCount());
		plates.performItemClick(plates.getChildAt(1), 1, plates.getAdapter().getItemId(1));
		assertEquals("行车道", f.zhongbianButton.getText().toString());
		assertEquals("7.500", f.dEdit.getText().toString());
		f.openBackpointButton.performClick();
		pickPoint(activity, "BM1");
		assertEquals("BM1", f.backNameEdit.getText().toString());
		assertEquals("100.000", f.backHEdit.getText().toString());
		// Clearing increment, layer thickness and loose factor leaves a plain levelling
		// calculation.
		f.incrementEdit.setText("");
		f.thicknessEdit.setText("");
		f.songpuEdit.setText("");
		f.backReadingEdit.setText("1523");
		f.foreReadingEdit.setText("700");
		f.calcButton.performClick();

		// 坑底 101 − 7.5 × 2% = 100.850；视线高 100 + 1.523；设计前视 (101.523 − 100.850) × 1000；实测 101.523 − 0.700
		assertEquals("100.850", f.bottomHEdit.getText().toString());
		assertEquals("101.523", f.sightHEdit.getText().toString());
		// 0.673 m is shown as 673 mm. The difference is 100.850 − 100.823 = 0.027, shown upward.
		assertEquals("673", f.designForeEdit.getText().toString());
		assertEquals("100.823", f.measuredHEdit.getText().toString());
		assertEquals("↑0.027m", f.upDownEdit.getText().toString());

		// The record copies the displayed strings, so d is stored as "7.500" and the design
		// reading as "673".
		f.recordButton.performClick();
		LevelRecordDao dao = new LevelRecordDao(activity);
		Cursor c = lastRow(dao.queryRows(null, null, null, null));
		assertEquals("测试路", c.getString(c.getColumnIndex("roadname")));
		assertEquals("7.500", c.getString(c.getColumnIndex("d")));
		assertEquals("BM1", c.getString(c.getColumnIndex("back_name")));
		assertEquals("673", c.getString(c.getColumnIndex("design_fore_reading")));
		assertEquals("100.823", c.getString(c.getColumnIndex("measured_h")));
		assertEquals("↑0.027m", c.getString(c.getColumnIndex("up_down_move")));
		c.close();
		dao.close();
	}

	@Test
	public void levellingLooseFillTurningPointAndKnownPoint() throws Exception {
		MainActivity activity = startWithRoad("水准");
		// The GP elevation of 100.9 is used later as the pit bottom in known-point mode.
		addPoint("GP", 0, 0, 100.9);
		LevelFragment f = (LevelFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		f.kEdit.setText("100");
		f.zhongbianButton.performClick();
		AppHost.idle();
		ListView plates = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		plates.performItemClick(plates.getChildAt(1), 1, plates.getAdapter().getItemId(1));
		// Back height and readings are typed directly, without picking a back point.
		f.backHEdit.setText("100.000");
		f.backReadingEdit.setText("1523");
		f.foreReadingEdit.setText("1000");
		f.incrementEdit.setText("");
		// 层厚 0.2、松铺系数 1.3：坑底 100.650，实测 100.523，松土 0.127 × 1.3 = 0.165，
		// 设计前视 ((101.523 − 100.650) × 1.3 − 0.3 × 1.000) × 1000 = 834.9
		f.moreToggle.setChecked(true);
		f.songpuToggle.setChecked(true);
		assertEquals(View.VISIBLE, f.songpuEdit.getVisibility());
		f.thicknessEdit.setText("0.2");
		f.songpuEdit.setText("1.3");
		f.calcButton.performClick();
		assertEquals("100.650", f.bottomHEdit.getText().toString());
		assertEquals("100.523", f.measuredHEdit.getText().toString());
		assertEquals("↑0.165m松土", f.upDownEdit.getText().toString());
		// 834.9 is shown whole, as 835.
		assertEquals("835", f.designForeEdit.getText().toString());

		// 转点：实测高程存为点（类别 3，水准转点）并成为后视点
		f.turningPointButton.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_new_turning_point_name)).setText("ZD1");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("ZD1", f.backNameEdit.getText().toString());
		assertEquals("100.523", f.backHEdit.getText().toString());
		assertEquals("", f.backReadingEdit.getText().toString());
		PointDao points = new PointDao(activity);
		Cursor c = points.queryRows(null, "name = ?", new String[] {"ZD1"}, null);
		assertTrue(c.moveToFirst());
		assertEquals(100.523, c.getDouble(c.getColumnIndex("z")), 1e-9);
		assertEquals(3, c.getInt(c.getColumnIndex("category")));
		assertEquals("水准转点", c.getString(c.getColumnIndex("remarks")));
		c.close();
		points.close();

		// 已知点模式：坑底取已知点 GP 的高程 100.9；视线高 100.523 + 1.400 = 101.923
		f.knowpointToggle.setChecked(true);
		assertEquals(View.GONE, f.kEdit.getVisibility());
		f.openKnowpointButton.performClick();
		pickPoint(activity, "GP");
		assertEquals("GP", f.knowpointEdit.getText().toString());
		assertEquals("100.900", f.bottomHEdit.getText().toString());
		f.backReadingEdit.setText("1400");
		f.foreReadingEdit.setText("1000");
		f.calcButton.performClick();
		assertEquals("101.923", f.sightHEdit.getText().toString());
		// The design reading is (101.923 − 100.9) × 1000 = 1023. The measured height is 101.923 −
		// 1.000 = 100.923, which is 0.023 above the bottom, so the arrow points down. In this mode
		// the label uses its own spaced format.
		assertEquals("1023", f.designForeEdit.getText().toString());
		assertEquals("100.923", f.measuredHEdit.getText().toString());
		assertEquals("\u2193  0.023 m", f.upDownEdit.getText().toString());
		f.recordButton.performClick();
		LevelRecordDao dao = new LevelRecordDao(activity);
		c = lastRow(dao.queryRows(null, null, null, null));
		// In known-point mode the record's roadname is 已知点 instead of the road's name.
		assertEquals("已知点", c.getString(c.getColumnIndex("roadname")));
		assertEquals("GP", c.getString(c.getColumnIndex("know_point_name")));
		c.close();
		dao.close();
	}

	@Test
	public void levellingInMetresAndOutsideTheRoad() throws Exception {
		// The value "1" for level_reading_preference switches readings to metres. It is written
		// before the activity starts, so the label reads (m).
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("level_reading_preference", "1").commit();
		MainActivity activity = startWithRoad("水准");
		LevelFragment f = (LevelFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("后视读数(m):", f.backReadingView.getText().toString());
		f.kEdit.setText("100");
		f.zhongbianButton.performClick();
		AppHost.idle();
		ListView plates = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Entry 0 is the centre line with D 0.000, so the bottom is the centre height 101.000.
		plates.performItemClick(plates.getChildAt(0), 0, plates.getAdapter().getItemId(0));
		assertEquals("0.000", f.dEdit.getText().toString());
		f.thicknessEdit.setText("");
		f.songpuEdit.setText("");
		f.backHEdit.setText("100.000");
		f.backReadingEdit.setText("1.523");
		f.foreReadingEdit.setText("0.5");
		f.calcButton.performClick();
		assertEquals("101.000", f.bottomHEdit.getText().toString());
		// In metres, the design reading is 101.523 − 101.000 = 0.523. The measured height is
		// 101.523 − 0.5 = 101.023, which is 0.023 too high, so the arrow points down.
		assertEquals("0.523", f.designForeEdit.getText().toString());
		assertEquals("↓0.023m", f.upDownEdit.getText().toString());

		// K250 超出平曲线和竖曲线：不计算，结果清空
		f.kEdit.setText("250");
		f.calcButton.performClick();
		// Both range errors are joined with a newline into a single toast, and the result fields
		// are cleared.
		assertEquals("平曲线里程不能大于结束桩号\n竖曲线里程不能大于结束桩号", toast());
		assertEquals("", f.bottomHEdit.getText().toString());
		assertEquals("", f.measuredHEdit.getText().toString());
	}

	@Test
	public void gpsFixCalibratedAndLocatedOnTheRoad() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before the activity starts.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainActivity activity = startWithRoad("GPS");
		GpsFragment f = (GpsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("GPS", String.valueOf(activity.getTitle()));

		// 北纬 30°、东经 119.5°（中央子午线 117°）：克吕格级数独立算得 x 3322805.1821，y 741258.3132
		fix(lm, 30, 119.5);
		assertEquals("3322805.182", f.x2Edit.getText().toString());
		assertEquals("741258.313", f.y2Edit.getText().toString());
		// The raw projected fix lies millions of metres from the road, so no mileage is found.
		assertEquals("超限", text(activity, R.id.gps_et_k));

		// 以基点 (1100, 505) 校准：偏差 = GPS − 基点
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setPrimaryClip(ClipData.newPlainText("点", "1100,505,0,JD"));
		activity.findViewById(R.id.gps_btn_paste).performClick();
		// Calibration stores GPS minus base as the offset: 3322805.182 − 1100 = 3321705.182 and
		// 741258.313 − 505 = 740753.313. gpsCache then ends with the calibration count, 1.
		activity.findViewById(R.id.gps_btn_corrent).performClick();
		assertEquals("3321705.182", f.x1Edit.getText().toString());
		assertEquals("740753.313", f.y1Edit.getText().toString());
		assertTrue(MainActivity.gpsCache.endsWith(",1"));
		fix(lm, 30, 119.5);
		// The next fix is corrected by that offset to (1100, 505). That is K100 and 5 m east of
		// the line, so right 5.
		assertEquals("1100.000", f.x2Edit.getText().toString());
		assertEquals("505.000", f.y2Edit.getText().toString());
		assertEquals(MainActivity.road.formatValue("100", true), text(activity, R.id.gps_et_k));
		assertEquals("右 5.000", text(activity, R.id.gps_et_d));

		// 第二次以 (1100.2, 505.2) 校准：两次平均，相当于基点 (1100.1, 505.1)
		clip.setPrimaryClip(ClipData.newPlainText("点", "1100.2,505.2,0,JD"));
		activity.findViewById(R.id.gps_btn_paste).performClick();
		// The two offsets are averaged, so the corrected point becomes (1100.1, 505.1), which is
		// right 5.1.
		activity.findViewById(R.id.gps_btn_corrent).performClick();
		assertTrue(f.cacheText.getText().toString().startsWith("本次偏差为2次校准平均结果"));
		fix(lm, 30, 119.5);
		assertEquals("1100.100", f.x2Edit.getText().toString());
		assertEquals("右 5.100", text(activity, R.id.gps_et_d));

		// Reset clears the cached offsets and count to 0,0,0, so the next fix shows raw
		// coordinates again.
		activity.findViewById(R.id.gps_btn_reset).performClick();
		assertEquals("0,0,0", MainActivity.gpsCache);
		assertEquals("0", f.x1Edit.getText().toString());
		fix(lm, 30, 119.5);
		assertEquals("3322805.182", f.x2Edit.getText().toString());
		// 没有基点不校准
		f.x0Edit.setText("");
		activity.findViewById(R.id.gps_btn_corrent).performClick();
		assertEquals("请填写基点坐标后再校准", toast());
		assertEquals("0,0,0", MainActivity.gpsCache);

		// 路线改为 R 100 的圆曲线：远处的定位找不到垂足，同样超限
		MainActivity.road.getValues().clear();
		new Calculator(MainActivity.road).addElement(0, 50 * Math.PI, 1000, 500, 0, 100, 100);
		fix(lm, 30, 119.5);
		assertEquals("超限", text(activity, R.id.gps_et_k));
	}

	/** 已配对的仪器 TS06；Robolectric 的蓝牙 socket 代替仪器，测试把回复字节写进它的输入流。 */
	static BluetoothDevice pairedInstrument() {
		// The device is created with a fixed address. The paired list shows it as name, newline,
		// address.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName("TS06");
		// The bonded set holds only this device, so it is row 0 in the paired list.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		return device;
	}

	/** 在仪器界面点选已配对的第一台仪器，等蓝牙连接建立。 */
	static void connect(MainActivity activity) throws Exception {
		ListView paired = (ListView) activity.findViewById(R.id.device_paired_list);
		// Clicking row 0 of the paired list is what starts the connection.
		paired.performItemClick(paired.getChildAt(0), 0, 0);
		// Polls up to 100 times with 20 ms sleeps, about two seconds, until getState() reports 3,
		// then asserts that it did.
		for (int i = 0; i < 100 && MainActivity.chatService.getState() != 3; i++) Thread.sleep(20);
		assertEquals(3, MainActivity.chatService.getState());
	}

	/** 仪器回复：写进 socket，等读线程交给主线程，直到 done 成立。 */
	static void reply(BluetoothDevice device, String text, Callable<Boolean> done) throws Exception {
		// The text is encoded as US-ASCII and written into the socket shadow's input stream
		// feeder, where the chat service's read thread picks it up.
		shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder()
				.write(text.getBytes(StandardCharsets.US_ASCII));
		// Each round sleeps and then idles the main looper, so messages posted by the read thread
		// run. On timeout it returns quietly, and the caller's assertions report the failure.
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(20);
			AppHost.idle();
		}
	}

	@Test
	public void instrumentMeasuresIntoSlopeStaking() throws Exception {
		final MainActivity activity = startWithRoad("边坡放样");
		BluetoothDevice device = pairedInstrument();
		// With the adapter disabled, the instrument menu first asks for Bluetooth to be turned on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		shadowOf(activity).clickMenuItem(R.id.main_menu_instrument);
		// 蓝牙未打开：请求打开，用户同意后显示仪器列表
		IntentForResult enable = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Accepting the request with RESULT_OK is what brings up the device list.
		shadowOf(activity).receiveResult(enable.intent, Activity.RESULT_OK, null);
		AppHost.idle();
		assertEquals("选择要连接的仪器", String.valueOf(activity.getTitle()));
		ListView paired = (ListView) activity.findViewById(R.id.device_paired_list);
		assertEquals("TS06\n00:11:22:33:44:55", paired.getAdapter().getItem(0));
		// The type spinner offers 17 choices and the delay spinner 15.
		assertEquals(17, ((Spinner) activity.findViewById(R.id.device_spinner_type)).getAdapter().getCount());
		assertEquals(15, ((Spinner) activity.findViewById(R.id.device_spinner_delay)).getAdapter().getCount());
		connect(activity);
		// Connecting with no saved type gives the Leica General 3 protocol.
		assertTrue(MainActivity.instrument instanceof LeicaGeneral3Protocol);

		// The back key returns from the device list to the slope staking screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle();
		final SideSurveyFragment f = (SideSurveyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		f.nearbyField.setText("");
		// X is cleared so that the wait below ends only once the reply has filled it.
		f.xField.setText("");
		f.surveyButton.performClick();
		// GSI 回复：82 北坐标、81 东坐标、83 高程，单位 mm
		reply(device, "82..00+01100000 81..00+00510000 83..00+00099000\r\n", new Callable<Boolean>() {
			public Boolean call() {
				return f.xField.getText().length() > 0;
			}
		});
		// 01100000 mm becomes 1100.000 m, and likewise 510.000 and 99.000. The measured point is
		// calculated at once, giving the same right 10.000 and 0.275 as the manual case, and
		// recording is enabled.
		assertEquals("1100.000", f.xField.getText().toString());
		assertEquals("510.000", f.yField.getText().toString());
		assertEquals("99.000", f.zField.getText().toString());
		assertEquals("偏距：右 10.000", f.offsetLabel.getText().toString());
		assertEquals("→ 0.275 m", f.horizontalMoveLabel.getText().toString());
		assertTrue(f.recordButton.isEnabled());
		// 仪器测得的点与按键一样按桩号读附近桩：断链 50→350 之后桩号 400 是里程 100。路线在 K200
		// 以 R50 掉头向南，(1100, 520) 在去程 K100 右 20，也在回程右 80；附近桩选去程
		Calculator c = new Calculator(MainActivity.road);
		// The R 50 arc has length 50π, a half circle from (1200, 500) to (1200, 600). The second
		// straight then runs south from heading π.
		c.addElement(200, 200 + 50 * Math.PI, 1200, 500, 0, 50, 50);
		c.addElement(200 + 50 * Math.PI, 400 + 50 * Math.PI, 1200, 600, Math.PI, 0, 0);
		MainActivity.road.getTicks().add(new Station(50, 350));
		f.nearbyField.setText("400");
		f.surveyButton.performClick();
		reply(device, "82..00+01100000 81..00+00520000 83..00+00099000\r\n", new Callable<Boolean>() {
			public Boolean call() {
				// This waits on Y, because the new reply changes only Y, from 510 to 520.
				return f.yField.getText().toString().startsWith("520");
			}
		});
		assertEquals("偏距：右 20.000", f.offsetLabel.getText().toString());
	}

	@Test
	public void instrumentChecks() throws Exception {
		// 上次保存的仪器类型为 Nikon
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("instrumentType", "Nikon").commit();
		final MainActivity activity = startWithRoad("边坡放样");
		SideSurveyFragment f = (SideSurveyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		f.nearbyField.setText("");
		// Surveying before any instrument is connected only shows a toast.
		f.surveyButton.performClick();
		assertEquals("未连接仪器", toast());

		BluetoothDevice device = pairedInstrument();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(activity).clickMenuItem(R.id.main_menu_instrument);
		AppHost.idle();
		// 搜索：找到的未配对仪器列在新仪器表
		activity.findViewById(R.id.device_button_scan).performClick();
		BluetoothDevice found = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
		shadowOf(found).setName("RTS");
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		AppHost.idle();
		ListView newList = (ListView) activity.findViewById(R.id.device_new_list);
		assertEquals("RTS\n66:77:88:99:AA:BB", newList.getAdapter().getItem(0));
		// Still connects to the paired device in row 0, not to the newly found one.
		connect(activity);
		// 测试按钮：回复无法解析时结果对话框说明解析失败
		activity.findViewById(R.id.devices_button_test).performClick();
		reply(device, "@W127\r\n", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// For an unparseable reply, the test dialog's message reports the parse failure.
		String result = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(result, result.contains("解析坐标数据失败"));
		// 连接时为默认的 Leica 协议，类型列表显示正在使用的类型；连接后选择类型才换协议
		Spinner type = (Spinner) activity.findViewById(R.id.device_spinner_type);
		// The Nikon type saved in preferences does not apply to the new connection; the spinner
		// shows Leica_General3, which is in use.
		assertEquals("Leica_General3", type.getSelectedItem());
		type.setSelection(13);
		AppHost.idle();
		// Choosing entry 13 after connecting switches the protocol to Nikon and updates
		// instrumentType.
		assertTrue(MainActivity.instrument instanceof NikonProtocol);
		assertEquals("Nikon", MainActivity.instrumentType);
		// 四段协议：距离不足 11 位的回复解析失败，不把测站当作测得的点
		type.setSelection(10);
		AppHost.idle();
		// The current dialog is kept, so the wait below can tell when a new one appears.
		final AlertDialog earlier = ShadowAlertDialog.getLatestAlertDialog();
		// Polls again for state 3 before testing with the newly chosen type.
		for (int i = 0; i < 100 && MainActivity.chatService.getState() != 3; i++) Thread.sleep(20);
		MainActivity.sendBuffer.setLength(0); // 如新启动：指令为空时没有什么清掉之前的回复
		activity.findViewById(R.id.devices_button_test).performClick();
		reply(device, "123\r\n", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != earlier;
			}
		});
		result = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(result, result.contains("解析坐标数据失败"));
	}

	@Test
	public void volumeKeysCalculateAndRecord() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("volplus_preference", "1").putString("volminus_preference", "3").commit();
		MainActivity activity = startWithRoad("边坡放样");
		SideSurveyFragment f = (SideSurveyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		f.nearbyField.setText("");
		f.xField.setText("1100");
		f.yField.setText("510");
		f.zField.setText("99");
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("偏距：右 10.000", f.offsetLabel.getText().toString());
		SideRecordDao dao = new SideRecordDao(activity);
		// The row count before the key press lets the test check that exactly one row is added.
		int before = dao.queryRows(null, null, null, null).getCount();
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(before + 1, dao.queryRows(null, null, null, null).getCount());
		assertEquals("已记录", toast());
		dao.close();
	}

	@Test
	public void volumeKeysNextAndPreviousPoint() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("volplus_preference", "5").putString("volminus_preference", "4").commit();
		MainActivity activity = startWithRoad("水准");
		LevelFragment f = (LevelFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		f.kEdit.setText("100");
		f.zhongbianButton.performClick();
		AppHost.idle();
		ListView plates = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		plates.performItemClick(plates.getChildAt(1), 1, plates.getAdapter().getItemId(1));
		// An increment of 20 makes the next point K120.
		f.incrementEdit.setText("20");
		f.thicknessEdit.setText("");
		f.songpuEdit.setText("");
		// 下一点 K120：101.2 − 0.15
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("120", f.kEdit.getText().toString());
		assertEquals("101.050", f.bottomHEdit.getText().toString());
		// 上一点回到 K100
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("100", f.kEdit.getText().toString());
		assertEquals("100.850", f.bottomHEdit.getText().toString());
	}

	/** GPS 每秒一次定位：时钟走过一秒后送出新的定位。 */
	private static void fix(LocationManager lm, double lat, double lon) {
		// The main looper clock advances one second before each fix.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setAccuracy(3);
		loc.setTime(System.currentTimeMillis());
		// Wall time and elapsed time are set to the current clock, so the fix looks fresh.
		loc.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(loc);
		// Idling delivers the simulated location to the fragment's listener before the caller
		// checks fields.
		AppHost.idle();
	}
}
