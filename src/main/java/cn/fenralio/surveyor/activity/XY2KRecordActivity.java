/*
 * Lists records kept by Xy2kRecordDao, filtered by a period picked in the action bar's list
 * navigation, and lets the user open, export or clear them. Each period choice runs a query and
 * swaps the resulting cursor into a single RecordListAdapter. That adapter is built from the saved
 * state on the first query and reused after that. Tapping a row starts XY2KRecordDetailsActivity
 * with the row's _id. startExportTask and startDateExportTask launch the export tasks, and
 * showExportDoneDialog offers to leave, send or open a finished file. The DAO is opened in
 * onCreate and closed in onDestroy.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.OnNavigationListener;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import cn.fenralio.surveyor.adapter.DateUtil;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.adapter.RecordListAdapter;
import cn.fenralio.surveyor.database.Xy2kRecordDao;

import java.io.File;
import java.io.OutputStream;

public class XY2KRecordActivity extends SherlockFragmentActivity
		implements
			OnItemClickListener,
			OnNavigationListener
{
	ArrayAdapter navigationAdapter;
	private Bundle savedState;
	ProgressDialog progressDialog;
	/**
	 * Parallel with columnKeys: at each of the 13 positions, the title labels the database column
	 * with the same index.
	 */
	static String[] recordColumnTitles = new String[]{"线路","实测X","实测Y","实测Z",
		"附近桩","里程","偏距","板块","中桩高","层厚","层底高","填挖值","时间"};
	static String[] columnKeys = new String[] { "roadname","measured_x","measured_y","measured_z",
		"nearby_k","k","d","plate","h","thinkness",
		"bottom_h","up_down_move","date" };

	OutputStream outputStream;
	RecordListAdapter recordListAdapter;

	Xy2kRecordDao recordDatabase;
	/**
	 * Order matches the cases in onNavigationItemSelected: today, yesterday, the last week up to
	 * today, and all records.
	 */
	private String[] periodNames = { "今    天", "昨    天",
			"前一周", "所    有" };
	/**
	 * Adapter data for the format, separator and suffix spinners of the export dialog.
	 */
	private static String[] exportFormats = new String[] { "Excel表格", "文本" };
	private static String[] separatorNames = new String[] { "逗号", "空格" };
	private static String[] suffixNames = new String[] { ".txt", ".dat" };

	/**
	 * The first call builds the adapter from savedState, so savedState must be assigned before
	 * this runs. Later calls only swap in the new cursor.
	 */
	private void updateRecordList(Cursor cursor)
	{
		if (recordListAdapter == null)
		{
			recordListAdapter = new RecordListAdapter(savedState, this, cursor,
					recordDatabase);
			recordListAdapter.setOnItemClickListener(this);
			recordListAdapter.setAdapterView(getListView());
		}
		else
		{
			recordListAdapter.changeCursor(cursor);
		}
	}

	/**
	 * Starts XlsExportTask with the output path, file name and selected items.
	 */
	final void startExportTask(String name, String[] selectItems, String path)
	{
		Log.i("XY2KRecordActivity", "执行了异步导出操作");
		new XlsExportTask(this, path, name, selectItems).execute();
	}

	/**
	 * Each button gets its own listener holding this activity, and the send and open buttons also
	 * get the exported file.
	 */
	final void showExportDoneDialog(final File file)
	{
		new AlertDialog.Builder(this)
		.setTitle("导出完成")
		.setNegativeButton("不处理", new StorageRootHintListener(this))
		.setPositiveButton("发送到", new FileActionListener(this, file))
		.setNeutralButton("打开", new XY2KOpenFileListener(this, file)).show();
	}

	final void startDateExportTask(String separator, String path)
	{
		Log.i("XY2KRecordActivity", "执行了异步导出操作");
		new TextExportTask2(this, separator, path).execute();
	}

	private ListView getListView()
	{
		return (ListView) findViewById(android.R.id.list);
	}

	/**
	 * The MIME type comes from FileUtils so the view intent carries the file's type along with its
	 * file URI.
	 */
	final void openFile(File file)
	{
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = FileUtils.getMimeType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	/**
	 * Only the format spinner and name field show at first. The separator and suffix spinners and
	 * their labels start hidden and are handed to SpinnerVisibilityListener, which hears the
	 * format spinner's selection changes.
	 */
	private void showExportBatchDialog()
	{
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_export_batch_result, null);
		final Spinner spinner = (Spinner) view
				.findViewById(R.id.dialog_export_batch_result_spinner);
		final Spinner spinner2 = (Spinner) view
				.findViewById(R.id.dialog_export_batch_result_separator);
		final Spinner spinner3 = (Spinner) view
				.findViewById(R.id.dialog_export_batch_result_suffix);
		final EditText edit = (EditText) view
				.findViewById(R.id.dialog_export_batch_result_name);
		final TextView textView1 = (TextView) view
				.findViewById(R.id.dialog_export_batch_result_separator_textview);
		final TextView textView2 = (TextView) view
				.findViewById(R.id.dialog_export_batch_result_suffix_textview);
		textView1.setVisibility(View.GONE);
		textView2.setVisibility(View.GONE);
		spinner2.setVisibility(View.GONE);
		spinner3.setVisibility(View.GONE);
		spinner.setAdapter(new ArrayAdapter(this,
				R.layout.sherlock_spinner_item, exportFormats));
		spinner2.setAdapter(new ArrayAdapter(this,
				R.layout.sherlock_spinner_item, separatorNames));
		spinner3.setAdapter(new ArrayAdapter(this,
				R.layout.sherlock_spinner_item, suffixNames));
		spinner.setOnItemSelectedListener(new SpinnerVisibilityListener(this, textView1, textView2, spinner2, spinner3));
		new AlertDialog.Builder(this)
		.setTitle("导出")
		.setView(view)
		.setNegativeButton("取消", new EmptyDialogClickListener(this))
		.setPositiveButton("导出",
				new ExportConfirmListener3(this, edit, spinner, spinner2,
						spinner3))
            .show();
	}

	/**
	 * Returns records whose date lies between startDate and endDate, both bounds inclusive, oldest
	 * first. The bounds are pasted into the selection text inside single quotes, so they must not
	 * contain a quote. _id is selected because onItemClick reads it.
	 */
	public Cursor queryRecordsByDate(String startDate, String endDate)
	{
		Cursor cursor = recordDatabase.queryRows(new String[]
			{ "_id", "k", "d", "roadname", "date" }, "date>='" + startDate
				+ "' and date<='" + endDate + "'", null, "date ASC");
		return cursor;
	}

	protected void shareFile(File file)
	{

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setType("*/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "发送到"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.settingout_records);
		// If the DAO cannot be opened, a toast is shown and the activity finishes before any
		// query. recordDatabase then stays null, which is why onDestroy checks for null.
		try
		{
			recordDatabase = new Xy2kRecordDao(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, "打开数据库失败", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		getSupportActionBar()
				.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		navigationAdapter = new ArrayAdapter<String>(this,
				R.layout.sherlock_spinner_item, periodNames);
		navigationAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		getSupportActionBar().setListNavigationCallbacks(navigationAdapter,
				this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The first list shows today's records, matching navigation position 0.
		updateRecordList(queryRecordsByDate(DateUtil.todayStart(),
				DateUtil.todayEnd()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		getSupportMenuInflater().inflate(R.menu.settingout_record, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (recordDatabase != null)
		{
			recordDatabase.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The adapter's item is used as a Cursor on the tapped row, and that row's _id is passed
		// as an int extra.
		Cursor cursor = (Cursor) recordListAdapter.getItem(position);
		Intent intent = new Intent(this, XY2KRecordDetailsActivity.class);
		intent.putExtra("_id",
				cursor.getInt(cursor.getColumnIndex("_id")));
		startActivity(intent);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId)
	{
		// The null check covers a call that arrives before updateRecordList has created the
		// adapter.
		if(recordListAdapter != null){
			switch (itemPosition)
			{
				case 0 :
					recordListAdapter.changeCursor(queryRecordsByDate(
							DateUtil.todayStart(), DateUtil.todayEnd()));
					break;
				case 1 :
					recordListAdapter.changeCursor(queryRecordsByDate(
							DateUtil.yesterdayStart(), DateUtil.yesterdayEnd()));
					break;
				case 2 :
					// The last week runs from lastWeekStart through the end of today.
					recordListAdapter.changeCursor(queryRecordsByDate(
							DateUtil.lastWeekStart(), DateUtil.todayEnd()));
					break;
				default :
					// Any other position queries with no selection, so every record is listed,
					// with the same columns and order.
					Cursor cursor = recordDatabase.queryRows(new String[]
						{ "_id", "k", "d", "roadname", "date" }, null, null,
							"date ASC");
					recordListAdapter.changeCursor(cursor);
					break;
			}
		}
		// Returning false reports the navigation event as not handled.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home :
				finish();
				break;
			case R.id.action_settingout_record_export :
				showExportBatchDialog();
				break;
			case R.id.action_settingout_record_clear :
				// Clearing asks for confirmation first; the confirm button's work is left to
				// XY2KRefreshListener.
				new AlertDialog.Builder(this)
				.setTitle("清空反算桩号记录？")
				.setNegativeButton("取消", new XY2KDialogNoOpListener(this))
				.setPositiveButton("确定", new XY2KRefreshListener(this))
                    .show();
				break;
			default :
				break;
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The adapter writes its state into outState, and the next onCreate passes that bundle
		// back through savedState to a new adapter.
		recordListAdapter.save(outState);
	}
}
