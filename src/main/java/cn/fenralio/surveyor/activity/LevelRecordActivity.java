/*
 * Lists records from LevelRecordDao for a date range picked in the action bar, opens a detail
 * screen for a tapped row, and offers export and clear actions. onCreate opens the DAO, installs
 * the list navigation and shows today's rows. Later navigation choices swap the adapter's cursor
 * rather than rebuilding the adapter. The export dialog hands its controls to listener objects
 * built with this activity. Export starts in exportRecordsToFile or exportDateRange, while
 * showExportResultDialog, openFile and shareFile deal with a finished file.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import cn.fenralio.surveyor.database.LevelRecordDao;
import cn.fenralio.surveyor.adapter.DateUtil;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.adapter.SettingOutRecordAdapter2;

import java.io.File;
import java.io.OutputStream;

/*
 * 显示放样记录列表
 */
@SuppressWarnings("deprecation")
public class LevelRecordActivity extends SherlockFragmentActivity implements AdapterView.OnItemClickListener, ActionBar.OnNavigationListener {
	/**
	 * Position 0 is the spreadsheet choice and position 1 is plain text; the listeners receive the
	 * spinners themselves, not these strings.
	 */
	private static String[] exportFormatNames = new String[] { "Excel表格", "文本" };
	private static String[] separatorNames = new String[] { "逗号", "空格" };
	private static String[] suffixNames = new String[] { ".txt", ".dat" };
	/**
	 * Parallel to columnKeys: both hold 17 entries and title i names column key i, so the two
	 * arrays must be edited together.
	 */
	static String[] columnTitles = new String[] { "线路", "里程", "偏距", "桩间距", "层厚", "松铺系数", "已知点名", "设计高", "后视点名", "后视高", "后视读数", "前视读数", "视线高", "目标高", "设计前视读数", "填挖值", "时间" };
	/**
	 * Column names in the record table, from index 0 roadname to index 16 date;
	 * LevelRecordDetailsActivity reads these by fixed index, so reordering them changes what it
	 * shows.
	 */
	static String[] columnKeys = new String[] { "roadname", "k", "d", "increment", "thinkness", "songpuxishu", "know_point_name", "bottom_h", "back_name", "back_h", "back_reading", "fore_reading", "sight_h", "measured_h",
			"design_fore_reading", "up_down_move", "date" };
	/**
	 * Bundle received in onCreate and handed to the adapter when it is first built; it is null on
	 * a fresh start.
	 */
	private Bundle savedState;
	private String[] navItems = new String[] { "今    天", "昨    天", "前一周", "所    有" };
	SettingOutRecordAdapter2 recordAdapter;
	LevelRecordDao database;
	ArrayAdapter navAdapter;
	OutputStream outputStream;
	ProgressDialog progressDialog;

	/**
	 * Builds the adapter only on the first call, wiring item clicks and the list view; later calls
	 * only replace its cursor, so the list and its click wiring stay in place.
	 */
	private void showRecords(Cursor cursors) {
		if (recordAdapter == null) {
			recordAdapter = new SettingOutRecordAdapter2(savedState, this, cursors, database);
			recordAdapter.setOnItemClickListener(this);
			recordAdapter.setAdapterView(findListView());
		} else {
			recordAdapter.changeCursor(cursors);
		}
	}

	/**
	 * Creates an ExcelExportTask with this activity, the target path, the separator and the
	 * whichDate array, then starts it; this method returns without waiting for a result.
	 */
	final void exportRecordsToFile(String separator, String[] whichDate, String pathname) {
		Log.i("LevelRecordActivity", "执行了异步导出操作");
		ExcelExportTask excelExportTask = new ExcelExportTask(this, pathname, separator, whichDate);
		excelExportTask.execute();
	}

	/**
	 * A neutral button opens the file and a positive button sends it, both through listeners that
	 * hold the file; the negative button's listener gets no file.
	 */
	final void showExportResultDialog(File file) {
		new AlertDialog.Builder(this).setTitle("导出完成").setNegativeButton("不处理", new StorageRootToastListener(this)).setPositiveButton("发送到", new LevelRecordShareListener(this, file)).setNeutralButton("打开", new LevelRecordOpenListener(this, file)).show();
	}

	/**
	 * Works like exportRecordsToFile but builds a TextExportTask, which is given no date array.
	 */
	final void exportDateRange(String separator, String pathname) {
		Log.i("LevelRecordActivity", "执行了异步导出操作");
		TextExportTask excelExportTask = new TextExportTask(this, separator, pathname);
		excelExportTask.execute();

	}

	private ListView findListView() {
		return (ListView) findViewById(android.R.id.list);
	}

	/**
	 * Hands the file to whichever app handles the MIME type that FileUtils derives from it, using
	 * a file Uri in a new task.
	 */
	final void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = FileUtils.getMimeType(file);
		Log.i("type", type);
		Log.i("path", file.getAbsolutePath());
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	/**
	 * The separator and suffix rows start hidden, and the format spinner's listener is given those
	 * four views together with the spinners.
	 */
	private void showExportDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_export_batch_result, null);
		Spinner spinner = (Spinner) view.findViewById(R.id.dialog_export_batch_result_spinner);
		Spinner separatorSpinner = (Spinner) view.findViewById(R.id.dialog_export_batch_result_separator);
		Spinner suffixSpinner = (Spinner) view.findViewById(R.id.dialog_export_batch_result_suffix);
		EditText editText = (EditText) view.findViewById(R.id.dialog_export_batch_result_name);
		TextView separatorTextView = (TextView) view.findViewById(R.id.dialog_export_batch_result_separator_textview);
		TextView suffixTextView = (TextView) view.findViewById(R.id.dialog_export_batch_result_suffix_textview);
		separatorTextView.setVisibility(View.GONE);
		suffixTextView.setVisibility(View.GONE);
		separatorSpinner.setVisibility(View.GONE);
		suffixSpinner.setVisibility(View.GONE);
		ArrayAdapter formatAdapter, separatorAdapter, suffixAdapter;
		// 显示格式选择
		formatAdapter = new ArrayAdapter(this, R.layout.sherlock_spinner_item, exportFormatNames);
		// 分隔符选择
		separatorAdapter = new ArrayAdapter(this, R.layout.sherlock_spinner_item, separatorNames);
		// 后缀名选择
		suffixAdapter = new ArrayAdapter(this, R.layout.sherlock_spinner_item, suffixNames);
		spinner.setAdapter(formatAdapter);
		separatorSpinner.setAdapter(separatorAdapter);
		suffixSpinner.setAdapter(suffixAdapter);
		spinner.setOnItemSelectedListener(new ExportFormatSelectListener(this, separatorTextView, suffixTextView, separatorSpinner, suffixSpinner));
		// The export listener receives the name field and all three spinners as views rather than
		// their current values.
		new AlertDialog.Builder(this).setTitle("导出").setView(view).setNegativeButton("取消", new DialogNoOpListener(this)).setPositiveButton("导出", new LevelRecordExportListener(this, editText, spinner, separatorSpinner, suffixSpinner)).show();
	}

	/**
	 * Selects an inclusive range on the date column with both bounds bound as arguments, sorted by
	 * date ascending; for example, todayStart to todayEnd yields today's rows.
	 */
	public Cursor queryRecords(String dateFrom, String dateTo) {
		String[] columns = null;
		String selection = "date>=? and date<=?";
		String[] selectionArgs = new String[] { String.valueOf(dateFrom), String.valueOf(dateTo) };
		String orderBy = "date ASC";
		Cursor cursor = database.queryRows(columns, selection, selectionArgs, orderBy);
		return cursor;

	}

	/**
	 * Sends the file through a chooser titled 发送到 with a wildcard type, so any receiving app can
	 * be offered.
	 */
	protected void shareFile(File file) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		shareIntent.setType("*/*");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, "发送到"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		// The theme is set before setContentView so that the layout inflates with the chosen
		// theme.
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.settingout_records);
		// If the DAO constructor throws, a toast is shown and the activity finishes; the return
		// skips all later setup and leaves database null, which is why onDestroy checks it.
		try {
			database = new LevelRecordDao(this);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "打开数据库失败", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// actionbar设置
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		navAdapter = new ArrayAdapter(this, R.layout.sherlock_spinner_item, navItems);
		navAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		// If a selection arrives before the adapter exists, onNavigationItemSelected ignores it
		// through its null guard, and the showRecords call below loads today's rows instead.
		getSupportActionBar().setListNavigationCallbacks(navAdapter, this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		showRecords(queryRecords(DateUtil.todayStart(), DateUtil.todayEnd()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.settingout_record, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (database != null) {
			database.close();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter's item is a Cursor positioned on the tapped row; its _id becomes the "_id"
		// extra that the details screen reads.
		Cursor cursor = (Cursor) recordAdapter.getItem(position);
		Intent intent = new Intent(this, LevelRecordDetailsActivity.class);
		intent.putExtra("_id", cursor.getInt(cursor.getColumnIndex("_id")));
		startActivity(intent);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Positions follow navItems: 0 is today, 1 is yesterday, 2 runs from lastWeekStart to the
		// end of today, and any other position loads every row unfiltered; all are ordered by
		// date.
		if (recordAdapter != null) {
			switch (itemPosition) {
			case 0:
				recordAdapter.changeCursor(queryRecords(DateUtil.todayStart(), DateUtil.todayEnd()));
				break;
			case 1:
				recordAdapter.changeCursor(queryRecords(DateUtil.yesterdayStart(), DateUtil.yesterdayEnd()));
				break;
			case 2:
				recordAdapter.changeCursor(queryRecords(DateUtil.lastWeekStart(), DateUtil.todayEnd()));
				break;
			default:
				Cursor cursor = database.queryRows(null, null, null, "date ASC");
				recordAdapter.changeCursor(cursor);
			}
		}
		// Returns false for every position.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_settingout_record_export:
			showExportDialog();
			break;
		case R.id.action_settingout_record_clear:
			// Confirming the clear hands control to LevelRecordRefreshListener; cancelling uses
			// SettingOutRecordNoOpListener.
			new AlertDialog.Builder(this).setTitle("清空水准记录？").setNegativeButton("取消", new SettingOutRecordNoOpListener(this)).setPositiveButton("确定", new LevelRecordRefreshListener(this)).show();
			break;
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores adapter state in the bundle that later returns as savedInstanceState and reaches
		// the adapter again through savedState in showRecords.
		recordAdapter.save(outState);
	}
}
