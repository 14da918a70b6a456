/*
 * Shows batch calculation results in a fixed-header table and lets the user choose the layout
 * mode, hide columns and export the results. onCreate starts LoadResultsTask, which loads the data
 * in the background. The action-bar list then rebuilds the table through onNavigationItemSelected,
 * using the chosen mode and the columnBoxes visibility flags. The filter and export dialogs give
 * their inputs to listener classes, and those listeners call back into startExport or
 * startFormattedExport. When an export finishes, showExportDoneDialog offers to open or share the
 * file through openFile and shareFile.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.tablefixheaders.TableFixHeaders;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

public class BatchCalResultActivity extends SherlockActivity implements
		ActionBar.OnNavigationListener {
	/**
	 * Labels for the action-bar list; the selected position is passed unchanged to
	 * BatchResultTableAdapter as the layout mode.
	 */
	private static String[] alignModes = { "中左右…", "左中右…", "中…左…右", "左…中…右",
			"仅中桩", "仅左边桩", "仅右边桩" };
	private static String[] exportFormats = { "Excel表格", "文本" };
	private static String[] separators = { "逗号", "空格" };
	private static String[] fileSuffixes = { ".txt", ".dat" };
	/**
	 * Rows loaded by the read task; while this is empty, navigation changes do not build a table.
	 */
	ArrayList results = new ArrayList();
	ArrayList rowData = new ArrayList();
	ArrayList columnData = new ArrayList();
	/**
	 * Seventeen column titles; their count sizes columnBoxes and must match the seventeen
	 * checkboxes in the filter dialog layout.
	 */
	final String[] headerTitles = new String[] { "里程", "偏距", "夹角", "X", "Y",
			"中桩高", "层厚", "层底高", "切线方位角", "测站X", "测站Y", "放样方位角", "放样距离",
			"所在版块名称", "所在版块横坡", "所在版块宽度", "纵坡" };
	/**
	 * Column-visibility state kept as checkboxes that never appear on screen; the table adapter
	 * and the filter dialog both read them, one per entry in headerTitles.
	 */
	CheckBox[] columnBoxes;
	/**
	 * Static, so it stays reachable from other classes after this activity is created.
	 */
	public static ArrayAdapter<String> navigationAdapter;
	ProgressDialog progressDialog;
	OutputStream outputStream;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.table);
		// The load starts before columnBoxes exists, so the code that handles the loaded results
		// must not run before onCreate returns.
		startReadTask();
		getSupportActionBar().setTitle("计算结果");
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		Context context = getSupportActionBar().getThemedContext();
		navigationAdapter = new ArrayAdapter<String>(
				context, R.layout.sherlock_spinner_item, alignModes);
		navigationAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		getSupportActionBar().setListNavigationCallbacks(navigationAdapter, this);
		columnBoxes = new CheckBox[headerTitles.length];
		for (int i = 0; i < columnBoxes.length; i++) {
			columnBoxes[i] = new CheckBox(this);
			// Every column starts visible.
			columnBoxes[i].setChecked(true);
		}
	}

	private void startReadTask() {
		Log.i("BatchCalResultActivity", "执行了异步读取操作");
		new LoadResultsTask(this).execute();
	}

	private void showFilterDialog() {
		// Sized from columnBoxes, so it always has seventeen slots; each slot is bound below to
		// one layout checkbox by its numbered id.
		CheckBox[] checkboxes = new CheckBox[columnBoxes.length];
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_filter_batch_result, null);
		checkboxes[0] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_1);
		checkboxes[1] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_2);
		checkboxes[2] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_3);
		checkboxes[3] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_4);
		checkboxes[4] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_5);
		checkboxes[5] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_6);
		checkboxes[6] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_7);
		checkboxes[7] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_8);
		checkboxes[8] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_9);
		checkboxes[9] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_10);
		checkboxes[10] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_11);
		checkboxes[11] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_12);
		checkboxes[12] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_13);
		checkboxes[13] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_14);
		checkboxes[14] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_15);
		checkboxes[15] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_16);
		checkboxes[16] = (CheckBox) view
				.findViewById(R.id.dialog_export_batch_result_checkbox_17);
		// Copies the current visibility into the dialog; this fails with a null entry if the
		// layout lacks any of the seventeen ids.
		for (int i = 0; i < columnBoxes.length; i++) {
			checkboxes[i].setChecked(columnBoxes[i].isChecked());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Cancel leaves columnBoxes untouched; only ColumnFilterListener receives the edited
		// dialog checkboxes.
		builder.setTitle("过滤").setView(view)
				.setNegativeButton("取消", new BatchCalDismissListener(this))
				.setPositiveButton("确定", new ColumnFilterListener(this, checkboxes))
				.show();
	}

	private void showExportDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_export_batch_result, null);
		final Spinner spinner = (Spinner) view
				.findViewById(R.id.dialog_export_batch_result_spinner);
		final Spinner spnForSeparators = (Spinner) view
				.findViewById(R.id.dialog_export_batch_result_separator);
		final Spinner spnForSuffixes = (Spinner) view
				.findViewById(R.id.dialog_export_batch_result_suffix);
		final EditText nameField = (EditText) view
				.findViewById(R.id.dialog_export_batch_result_name);
		TextView separatorTextView = (TextView) view
				.findViewById(R.id.dialog_export_batch_result_separator_textview);
		TextView suffixTextView = (TextView) view
				.findViewById(R.id.dialog_export_batch_result_suffix_textview);
		// The separator and suffix controls start hidden; ColumnToggleListener receives them so it
		// can react to the chosen export format.
		separatorTextView.setVisibility(View.GONE);
		suffixTextView.setVisibility(View.GONE);
		spnForSeparators.setVisibility(View.GONE);
		spnForSuffixes.setVisibility(View.GONE);
		spinner.setAdapter(new ArrayAdapter<String>(this,
				R.layout.sherlock_spinner_item, exportFormats));
		spnForSeparators.setAdapter(new ArrayAdapter<String>(this,
				R.layout.sherlock_spinner_item, separators));
		spnForSuffixes.setAdapter(new ArrayAdapter<String>(this,
				R.layout.sherlock_spinner_item, fileSuffixes));
		spinner.setOnItemSelectedListener(new ColumnToggleListener(this,
				separatorTextView, suffixTextView, spnForSeparators,
				spnForSuffixes));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("导出")
				.setView(view)
				.setNegativeButton("取消", new BatchCalCloseListener(this))
				.setPositiveButton(
						"导出",
						new ExportConfirmListener4(this, nameField, spinner,
								spnForSeparators, spnForSuffixes)).show();
	}

	/**
	 * Runs ExportTask with the chosen separator and file name; the empty Integer array supplies no
	 * task arguments.
	 */
	final void startExport(String separatorChar, String fileName,
			CheckBox[] checkBoxes) {
		Log.i("BatchCalResultActivity", "执行了异步导出操作");
		new ExportTask(this, checkBoxes, separatorChar, fileName).execute(new Integer[0]);
	}

	/**
	 * Runs CalcTask, which receives a title and header titles as well as the column choices.
	 */
	final void startFormattedExport(String title, CheckBox[] checkBoxes,
			String[] headerTitles, String fileName) {
		Log.i("BatchCalResultActivity", "执行了异步导出操作");
		new CalcTask(this, fileName, title, headerTitles, checkBoxes)
				.execute();
	}

	// 显示导出完成信息会话框（带打开文件按钮；分享文件按钮；不处理按钮）
	final void showExportDoneDialog(File exportFile) {
		new AlertDialog.Builder(this)
				.setTitle("导出完成")
				.setNegativeButton("不处理", new StorageRootClickListener(this))
				.setPositiveButton("发送到",
						new ResultFileShareListener(this, exportFile))
				.setNeutralButton("打开",
						new ResultFileExportListener(this, exportFile)).show();
	}

	final void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = FileUtils.getMimeType(file);
		Log.i("type", type);
		Log.i("path", file.getAbsolutePath());
		Uri uri;
		uri = Uri
				.fromFile(file);

		intent.setDataAndType(uri, type);
		startActivity(intent);
	}

	/**
	 * Sends the file through a system chooser; the wildcard type lets any app that accepts a
	 * stream offer itself.
	 */
	protected void shareFile(File exportFile) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(exportFile));
		sendIntent.setType("*/*");
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(sendIntent, "发送到"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ids 2 and 3 are the cases handled in onOptionsItemSelected; show-as-action value 2
		// keeps both items always on the action bar.
		menu.add(Menu.NONE, 2, 1, "过滤").setShowAsAction(2);
		menu.add(Menu.NONE, 3, 2, "导出").setShowAsAction(2);
		return true;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		Log.i("BatchCalResultActivity", "itemPosition=" + itemPosition);
		// If the background load has not filled results yet, selecting a mode does nothing, and
		// the table keeps its previous adapter or has none.
		if (!results.isEmpty()) {
			TableFixHeaders table = (TableFixHeaders) findViewById(R.id.table);
			table.setAdapter(new BatchResultTableAdapter(this, this,
					itemPosition, columnBoxes));
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			showFilterDialog();
			break;
		case 3:
			showExportDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
