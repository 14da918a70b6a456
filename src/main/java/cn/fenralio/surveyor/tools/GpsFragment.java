/*
 * Shows live GPS position converted to plane coordinates, corrected by a calibration offset, and
 * locates it against the project road as a station and a left or right offset. GpsLocationListener
 * feeds each fix into updateLocation, and GpsStatusListener updates the status and satellite
 * labels. GpsClickListener edits the base point and offsets. The offsets persist across screens in
 * MainActivity.gpsCache, which onActivityCreated restores. Updates are registered in onResume and
 * removed in onPause and onDestroyView, so locationManager must be set in onActivityCreated before
 * either runs.
 */
package cn.fenralio.surveyor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.BroswerActivity;
import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.Point3D;
import cn.fenralio.surveyor.curve.OffsetResult;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.GeoUtil;
import cn.fenralio.surveyor.adapter.Util;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

public class GpsFragment extends SherlockFragment {

	public GpsFragment() {
	}

	LocationManager locationManager; // 位置管理器
	/**
	 * Raw plane coordinates of the latest fix from GeoUtil.toGaussKruger, before the offset is
	 * subtracted; GpsClickListener reads them when calibrating.
	 */
	double gpsX, gpsY; // GPS读数
	double corrX, corrY; // 已知点的校正数
	/**
	 * Mean calibration difference subtracted from every displayed fix and from the station lookup.
	 */
	double offsetX, offsetY; // gps偏移数

	/**
	 * Rebuilt from MainActivity.road on every location update.
	 */
	private Calculator lineLookup;

	EditText x0Edit, y0Edit; // 基点坐标
	EditText x1Edit, y1Edit; // gps读数偏移数（校准）
	EditText x2Edit, y2Edit; // gpsX gpsY ，实时GPS读数
	private EditText kEdit, dEdit; // k d
	private EditText bEdit, lEdit; // 纬度 经度
	private EditText accEdit; // gps当前精度(acc)
	private Button openButton, pasteButton, resetButton, correctButton; // 功能按钮
	TextView satelliteCountText; // GPS卫星数
	TextView cacheText, statusText; // 缓存数据，GPS定位是否成功

	// 标题标签
	private TextView labelX0, labelY0, labelX1, labelY1, labelX2, labelY2, labelK, labelD, labelB, labelL, labelAccuracy;

	/**
	 * These listeners keep a reference to this fragment and write its package-private fields and
	 * views.
	 */
	View.OnClickListener clickListener = new GpsClickListener(this);

	private LocationListener locationListener = new GpsLocationListener(this);
	GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);

	/**
	 * 从剪贴板读数据
	 * 
	 * @return 剪贴板文本，无文本时为 null
	 */
	@SuppressWarnings("deprecation")
	final String readClipboard() {
		// Uses the older text-only clipboard service; returns null when there is no text, so
		// callers check before splitting.
		ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		if (cmb.hasText()) {
			return cmb.getText().toString();
		} else {
			return null;
		}
	}

	/**
	 * 更新坐标
	 * 
	 * @param loc
	 *            GPS提供的位置对象
	 */
	final void updateLocation(Location loc) {
		// An empty project label stops all display, including raw coordinates, so no fix is shown
		// until a line exists.
		if (MainActivity.project.getLabel().isEmpty()) {
			Toast.makeText(getActivity(), "线路为空，不能导航", Toast.LENGTH_SHORT).show();
			x2Edit.setText("线路为空");
			y2Edit.setText("线路为空");
		} else {
			// A new Calculator is built from the current road on each fix, so a road changed
			// elsewhere takes effect on the next update.
			lineLookup = new Calculator(MainActivity.road);
			if (loc != null) { // 有位置数据时更新显示
				// 坐标转换
				Point3D gkxy = GeoUtil.toGaussKruger(loc.getLongitude(), loc.getLatitude());

				gpsX = gkxy.getX();
				gpsY = gkxy.getY();
				// Shows the corrected position: a raw gpsX of 1006 with an offsetX of 5 displays
				// 1001.
				x2Edit.setText(Util.formatDouble(gpsX - offsetX, MainActivity.notNumberDigits));
				y2Edit.setText(Util.formatDouble(gpsY - offsetY, MainActivity.notNumberDigits));

				if (lineLookup != null) {
					// The lookup uses the same corrected coordinates just displayed, not the raw
					// ones.
					OffsetResult info = lineLookup.locatePoint(gkxy.getX() - offsetX, gkxy.getY() - offsetY);
					if (info.isOutOfRange()) {
						kEdit.setText("超限");
					} else {
						kEdit.setText(MainActivity.road.formatValue(lineLookup.formatStation(info.getMileage()), true));
						double dd = info.getOffset();
						String k = null;
						// Non-negative offsets are shown as right of the line, negative ones as
						// left with the sign dropped, so -2.5 shows as left 2.5.
						if (dd >= 0) {
							k = "右 " + Util.formatDouble(dd, MainActivity.notNumberDigits);
						} else {
							k = "左 " + Util.formatDouble(dd * (-1), MainActivity.notNumberDigits);
						}

						dEdit.setText(k);
					}
				} else {
					kEdit.setText("线路为空");
				}

				bEdit.setText(loc.getLatitude() + ""); // 纬度
				lEdit.setText(loc.getLongitude() + ""); // 经度
				accEdit.setText(loc.getAccuracy() + " m"); // 精度
			} else {
				// A null location clears the coordinate and accuracy readouts but leaves the
				// station and offset fields as they were.
				x2Edit.getEditableText().clear(); // 清除横坐标
				y2Edit.getEditableText().clear(); // 清除纵坐标
				bEdit.getEditableText().clear(); // 清除纬度
				lEdit.getEditableText().clear(); // 清除经度
				accEdit.getEditableText().clear(); // 清除精度
			}
		}
	}

	/**
	 * Used only to choose a provider for the last known fix in onResume; live updates are
	 * requested from GPS_PROVIDER directly.
	 */
	private Criteria createCriteria() {
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_FINE);
		c.setAltitudeRequired(false);
		c.setBearingRequired(false);
		c.setSpeedRequired(false);
		c.setCostAllowed(false);
		c.setPowerRequirement(Criteria.POWER_LOW);

		return c;
	}

	/**
	 * Looks views up through the activity, so it needs the inflated layout to be attached, which
	 * is why onActivityCreated calls it.
	 */
	private void bindViews() {
		x0Edit = (EditText) getActivity().findViewById(R.id.gps_et_x0);
		y0Edit = (EditText) getActivity().findViewById(R.id.gps_et_y0);
		x1Edit = (EditText) getActivity().findViewById(R.id.gps_et_x1);
		y1Edit = (EditText) getActivity().findViewById(R.id.gps_et_y1);
		x2Edit = (EditText) getActivity().findViewById(R.id.gps_et_x2);
		y2Edit = (EditText) getActivity().findViewById(R.id.gps_et_y2);
		kEdit = (EditText) getActivity().findViewById(R.id.gps_et_k);
		dEdit = (EditText) getActivity().findViewById(R.id.gps_et_d);
		bEdit = (EditText) getActivity().findViewById(R.id.gps_et_b);
		lEdit = (EditText) getActivity().findViewById(R.id.gps_et_l);
		accEdit = (EditText) getActivity().findViewById(R.id.gps_et_acc);

		labelX0 = (TextView) getActivity().findViewById(R.id.gps_tv_x0);
		labelY0 = (TextView) getActivity().findViewById(R.id.gps_tv_y0);
		labelX1 = (TextView) getActivity().findViewById(R.id.gps_tv_x1);
		labelY1 = (TextView) getActivity().findViewById(R.id.gps_tv_y1);
		labelX2 = (TextView) getActivity().findViewById(R.id.gps_tv_x2);
		labelY2 = (TextView) getActivity().findViewById(R.id.gps_tv_y2);
		labelK = (TextView) getActivity().findViewById(R.id.gps_tv_k);
		labelD = (TextView) getActivity().findViewById(R.id.gps_tv_d);
		labelB = (TextView) getActivity().findViewById(R.id.gps_tv_b);
		labelL = (TextView) getActivity().findViewById(R.id.gps_tv_l);
		labelAccuracy = (TextView) getActivity().findViewById(R.id.gps_tv_acc);

		cacheText = (TextView) getActivity().findViewById(R.id.gps_tv_gps_cache);
		statusText = (TextView) getActivity().findViewById(R.id.gps_tv_status);

		openButton = (Button) getActivity().findViewById(R.id.gps_btn_open);
		pasteButton = (Button) getActivity().findViewById(R.id.gps_btn_paste);
		resetButton = (Button) getActivity().findViewById(R.id.gps_btn_reset);
		correctButton = (Button) getActivity().findViewById(R.id.gps_btn_corrent);

		satelliteCountText = (TextView) getActivity().findViewById(R.id.gps_tv_number);

		// 设置数字部分的输入框为粗体
		x0Edit.setTypeface(Typeface.DEFAULT_BOLD);
		y0Edit.setTypeface(Typeface.DEFAULT_BOLD);
		x1Edit.setTypeface(Typeface.DEFAULT_BOLD);
		y1Edit.setTypeface(Typeface.DEFAULT_BOLD);
		x2Edit.setTypeface(Typeface.DEFAULT_BOLD);
		y2Edit.setTypeface(Typeface.DEFAULT_BOLD);
		kEdit.setTypeface(Typeface.DEFAULT_BOLD);
		dEdit.setTypeface(Typeface.DEFAULT_BOLD);
		bEdit.setTypeface(Typeface.DEFAULT_BOLD);
		lEdit.setTypeface(Typeface.DEFAULT_BOLD);
		accEdit.setTypeface(Typeface.DEFAULT_BOLD);

		int textSize;

		// Maps the text size setting to a base size: edits get base+4, labels base, buttons base-4
		// and the satellite count base-6, so the default 20 gives 24, 20, 16 and 14.
		if ("超小".equals(MainActivity.textSize)) {
			textSize = 14;
		} else if ("小".equals(MainActivity.textSize)) {
			textSize = 17;
		} else if ("大".equals(MainActivity.textSize)) {
			textSize = 23;
		} else if ("超大".equals(MainActivity.textSize)) {
			textSize = 26;
		} else {
			textSize = 20; // 默认
		}

		x0Edit.setTextSize(textSize + 4);
		y0Edit.setTextSize(textSize + 4);
		x1Edit.setTextSize(textSize + 4);
		y1Edit.setTextSize(textSize + 4);
		x2Edit.setTextSize(textSize + 4);
		y2Edit.setTextSize(textSize + 4);
		kEdit.setTextSize(textSize + 4);
		dEdit.setTextSize(textSize + 4);
		bEdit.setTextSize(textSize + 4);
		lEdit.setTextSize(textSize + 4);
		accEdit.setTextSize(textSize + 4);

		labelX0.setTextSize(textSize);
		labelY0.setTextSize(textSize);
		labelX1.setTextSize(textSize);
		labelY1.setTextSize(textSize);
		labelX2.setTextSize(textSize);
		labelY2.setTextSize(textSize);
		labelK.setTextSize(textSize);
		labelD.setTextSize(textSize);
		labelB.setTextSize(textSize);
		labelL.setTextSize(textSize);
		labelAccuracy.setTextSize(textSize);

		openButton.setTextSize(textSize - 4);
		pasteButton.setTextSize(textSize - 4);
		resetButton.setTextSize(textSize - 4);
		correctButton.setTextSize(textSize - 4);
		satelliteCountText.setTextSize(textSize - 6);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views must be bound before the restored offset is written into x1Edit and y1Edit.
		bindViews();

		// Restores the running calibration from the "X,Y,count" cache; a cache with another field
		// count is skipped and both offsets stay 0.
		String[] info = MainActivity.gpsCache.split(",", -2);

		try {
			if (info.length == 3) {
				offsetX = Double.parseDouble(info[0]);
				offsetY = Double.parseDouble(info[1]);
				x1Edit.setText(Util.formatDouble(offsetX, MainActivity.notNumberDigits));
				y1Edit.setText(Util.formatDouble(offsetY, MainActivity.notNumberDigits));
				cacheText.setText("本次偏差为" + Integer.parseInt(info[2]) + "次校准平均结果\n(点击重置开始重新校准；点击校准累加本次偏差)");
			}
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(), "缓存数据转换错误，请重新校准", Toast.LENGTH_LONG).show();
			MainActivity.gpsCache = "0,0,0";
			offsetX = 0;
			offsetY = 0;
			x1Edit.setText("0");
			y1Edit.setText("0");
			cacheText.setText("请重新校准偏差值");
		} catch (Exception e) {
			e.printStackTrace();
			MainActivity.gpsCache = "0,0,0";
			offsetX = 0;
			offsetY = 0;
			x1Edit.setText("0");
			y1Edit.setText("0");
			cacheText.setText("请重新校准偏差值");
		}

		// onResume, onPause and onDestroyView all use this manager.
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		openButton.setOnClickListener(clickListener);
		pasteButton.setOnClickListener(clickListener);
		correctButton.setOnClickListener(clickListener);
		resetButton.setOnClickListener(clickListener);

		boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!ok) {
			Toast.makeText(getActivity(), "请开启GPS...", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Request code 0 is not handled in onActivityResult; onResume checks the provider
			// again when the screen returns.
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 3, started by the open button, is handled; missing extras default to
		// 0.0.
		if (resultCode == Activity.RESULT_OK) {
			// 如果返回结果正常，则获取值并赋值到文本框中
			double x = data.getDoubleExtra("x", 0.0);
			double y = data.getDoubleExtra("y", 0.0);

			switch (requestCode) {
			case 3:
				x0Edit.setText(Util.formatDouble(x, MainActivity.notNumberDigits));
				y0Edit.setText(Util.formatDouble(y, MainActivity.notNumberDigits));
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		if (MainActivity.project.getLabel().isEmpty()) {
			Toast.makeText(getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Hides the activity's group 0 items and adds help (12) and home (13), the ids
		// onOptionsItemSelected matches.
		menu.setGroupVisible(0, false);

		menu.add(1, 12, 11, "帮助").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(1, 13, 12, "首页").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 设置标题
		getActivity().setTitle("GPS");
		// 设置下拉选项
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(
					com.actionbarsherlock.app.ActionBar.NAVIGATION_MODE_LIST);
		}
		// 解析布局
		View v = inflater.inflate(R.layout.fragement_gps, container, false);

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Location updates requested in each onResume are removed in onPause and again here.
		locationManager.removeUpdates(locationListener); // 移除监听器
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 12) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), BroswerActivity.class);
			intent.setData(Uri.parse("http://www.surveyhelp.example/rs_help_gps"));
			startActivity(intent);
		}
		// 首页
		if (item.getItemId() == 13) {
			if (getActivity() instanceof MainActivity) {
				// Below Honeycomb the legacy home screen is shown instead of ShortcutFragment.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					((MainActivity) getActivity()).showFragment(new HomeFragmentLegacy(), "shortcut");
				} else {
					((MainActivity) getActivity()).showFragment(new ShortcutFragment(), "shortcut");
				}
			}

			// 隐藏软键盘
			if (getActivity().getCurrentFocus() != null) {
				// Closes any keyboard still open from a coordinate field when leaving for the home
				// screen.
				InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		// Always falls through to super, even for the two ids handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops live fixes while the screen is hidden; onResume registers the listener again.
		locationManager.removeUpdates(locationListener); // 移除监听器
	}

	@Override
	public void onResume() {
		super.onResume();

		boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!ok) {
			Toast.makeText(getActivity(), "请开启GPS，否则该功能将不能正常工作", Toast.LENGTH_SHORT).show(); // 如果GPS未开则提示
		} else {
			// With enabledOnly true, only an enabled provider is chosen. Its last known fix may be
			// null, and updateLocation then clears the readouts.
			String name = locationManager.getBestProvider(createCriteria(), true);
			Location loc = locationManager.getLastKnownLocation(name);
			updateLocation(loc);
			try {
				locationManager.addGpsStatusListener(gpsStatusListener); // 增加GPS状态监听器
			} catch (UnsupportedOperationException e) { // 新系统不再提供GpsStatus，不显示卫星数，定位照常
			}
			// Asks for a fix at most every 1000 ms with no minimum distance; each one reaches
			// updateLocation through GpsLocationListener.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
		}
	}

}
