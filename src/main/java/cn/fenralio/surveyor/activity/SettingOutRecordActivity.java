/*
 * Lists setting-out records from SettingOutRecordDao, filtered by a date range chosen in the
 * action-bar list navigation, and opens a detail screen for a tapped record. onCreate opens the
 * database (finishing if that fails) and shows today's records; later navigation choices only swap
 * the adapter's cursor. Export goes through a dialog and then ExportExcelTask2 or ExportTextTask,
 * each given this activity. Clearing goes through a confirm dialog, and onDestroy closes the
 * database.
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

import java.io.File;
import java.io.OutputStream;

import cn.fenralio.surveyor.adapter.DateUtil;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.adapter.SettingOutRecordAdapter;
import cn.fenralio.surveyor.database.SettingOutRecordDao;

/**
 * 放样记录页面类
 *
 */
public class SettingOutRecordActivity extends SherlockFragmentActivity implements AdapterView.OnItemClickListener, ActionBar.OnNavigationListener {
	
	/*------------------------------------------------------------------------------------
	 * 成员变量
	 *------------------------------------------------------------------------------------
	 */
	
	ArrayAdapter navAdapter; //导航列表适配器
	
	/**
	 * 保存实例状态
	 */
	private Bundle savedState;
	
	/**
	 * 适配器
	 */
	SettingOutRecordAdapter recordAdapter;
	
	/**
	 * The order of these labels is the order of the cases in onNavigationItemSelected: today,
	 * yesterday, last week, and all for the last entry.
	 */
	private String[] dateRanges = new String[]{"今    天", "昨    天", "前一周", "所    有"};
	
	/**
	 * 导出列标题
	 */
	static String[] columnTitles = new String[]{
		"线路", "里程", "偏距", "桩间距", "层厚", "夹角", "设计X", "设计Y", "设计Z",
		"中桩高", "切线角", "方位角", "距离", "实测X", "实测Y", "实测Z",
		"左右移", "前后移", "里程移", "内外移", "填挖值", "时间"
	};
	
	/**
	 * Parallel to columnTitles: both hold 22 entries, and title i labels column key i, for example
	 * "里程" with "k" and "时间" with "date".
	 */
	static String[] columnKeys = new String[]{
		"roadname", "k", "d", "increment", "thinkness", "jiajiao", "target_x", "target_y", "target_z", 
		"h", "qiexianjiao", "dir_angle", "distance", "measured_x", "measured_y", "measured_z",
		"left_right_move", "fore_back_move", "k_move", "d_move", "up_down_move", "date"
	};
	
	/**
	 * The spinner positions in the export dialog follow the order of these arrays.
	 */
	private static String[] formatNames = new String[]{"Excel表格", "文本"};

	private static String[] separatorNames = new String[]{"逗号", "空格"};
	
	private static String[] suffixNames = new String[]{".txt", ".dat"};
	
	/**
	 * 数据库
	 */
	SettingOutRecordDao database;
	
	/**
  	 * 导出进度对话框
  	 */
	ProgressDialog progressDialog;
	
	/**
	 * 输出流
	 */
	OutputStream outputStream;
	
	/*------------------------------------------------------------------------------------
	 * 成员方法
	 *------------------------------------------------------------------------------------
	 */
	
	/**
	 * 设置适配器
	 * @param cursor
	 */
	private void showRecords(Cursor cursor) {
		// The first call creates the adapter with the saved state and binds it to the list; every
		// later call only swaps in the new cursor.
		if (recordAdapter == null) {
			recordAdapter = new SettingOutRecordAdapter(savedState, this, cursor, database);
			recordAdapter.setOnItemClickListener(this);
			recordAdapter.setAdapterView((ListView) findRecordList());
		} else {
			recordAdapter.changeCursor(cursor);
		}
	}
	
	/**
  	* 开始导出Excel放样记录
  	* @param sheetName 表名
  	* @param columnTitles 列名
  	* @param savePath 保存路径
  	*/
	final void startExport(String sheetName, String [] columnTitles, String savePath) {
		Log.i("SettingOutRecordActivity", "执行了异步导出操作");
		// The work is handed to ExportExcelTask2 together with this activity, the save path, the
		// sheet name and the column titles.
		new ExportExcelTask2(this, savePath, sheetName, columnTitles).execute();
	}
	
	/**
	 * 导出完成后的处理
	 * @param saveFile
	 */
	final void showExportDone(final File saveFile) {
		// Gives three choices: the negative button goes to StorageRootToastListener, the positive
		// button shares the file, and the neutral button opens it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this) //
		.setTitle("导出完成") //
		.setNegativeButton("不处理", new StorageRootToastListener(this))//
		.setPositiveButton("发送到", new RecordFileShareListener(this, saveFile)) //
		.setNeutralButton("打开", new RecordFileActionListener(this, saveFile));//
		builder.show();
	}
	
	/**
  	 * 开始导出文本放样记录
  	 * @param separator
  	 * @param savePath
  	 */
	final void startExportBetween(String separator, String savePath) {
		Log.i("SettingOutRecordActivity", "执行了异步导出操作");
		new ExportTextTask(this, separator, savePath).execute();
	}
	
	/**
	 * 查找列表视图
	 * @return
	 */
	private ListView findRecordList() {
		return (ListView) findViewById(android.R.id.list);
	}
	
	/**
  	 * 打开文件
  	 * @param saveFile
  	 */
	final void openFile(File saveFile) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
        // The MIME type comes from FileUtils.getMimeType, so the app chosen to view the file
        // depends on what that method returns for the file.
        String type = FileUtils.getMimeType(saveFile);
        Log.i("type", type);
        Log.i("path", saveFile.getAbsolutePath());
        intent.setDataAndType(Uri.fromFile(saveFile), type);
        startActivity(intent);
	}
	
	/**
	 * 导出记录
	 */
    private void showExportDialog() {
    	View dialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_export_batch_result, null);
		final Spinner formatSpinner = (Spinner)dialogContentView.findViewById(R.id.dialog_export_batch_result_spinner);
		final Spinner separatorSpinner = (Spinner)dialogContentView.findViewById(R.id.dialog_export_batch_result_separator);
		final Spinner suffixSpinner = (Spinner)dialogContentView.findViewById(R.id.dialog_export_batch_result_suffix);
		final EditText nameEdit = (EditText)dialogContentView.findViewById(R.id.dialog_export_batch_result_name);
		final TextView separatorLabel = (TextView)dialogContentView.findViewById(R.id.dialog_export_batch_result_separator_textview);
		final TextView suffixLabel = (TextView)dialogContentView.findViewById(R.id.dialog_export_batch_result_suffix_textview);
		// The separator and suffix controls start hidden; they are handed to
		// ExportFormatSelectListener along with their labels.
		separatorLabel.setVisibility(View.GONE);
		suffixLabel.setVisibility(View.GONE);
		separatorSpinner.setVisibility(View.GONE);
		suffixSpinner.setVisibility(View.GONE);
		formatSpinner.setAdapter(new ArrayAdapter(this, R.layout.sherlock_spinner_item, formatNames));
		separatorSpinner.setAdapter(new ArrayAdapter(this, R.layout.sherlock_spinner_item, separatorNames));
		suffixSpinner.setAdapter(new ArrayAdapter(this, R.layout.sherlock_spinner_item, suffixNames));
		formatSpinner.setOnItemSelectedListener(new ExportFormatSelectListener(this, separatorLabel, suffixLabel, separatorSpinner, suffixSpinner));
		
		(new AlertDialog.Builder(this)).setTitle("导出") //
		.setView(dialogContentView)//
		.setNegativeButton("取消", new DialogNoOpListener(this))//
		.setPositiveButton("导出", new ExportConfirmListener2(this, nameEdit, formatSpinner, separatorSpinner, suffixSpinner))//
		.show();
    }
    
    /**
  	 * 根据日期查询数据表放样记录
  	 * @param starttime 开始时间
  	 * @param endtime 结束时间
  	 * @return
  	 */
	public Cursor queryByDate(String starttime,String endtime) {
		Log.i("dateString", "starttime="+starttime+"  endtime="+endtime);
		// Both ends of the range are inclusive and compared as stored text, so the range is
		// correct only when the date strings sort in time order; only five columns are fetched,
		// oldest first.
		return database.queryRows(new String[]{"_id","k","d","roadname","date"}, "date>='"+starttime+"'"+" and date<='"+endtime+"'", null, "date ASC");
	}
    
    /**
  	 * 发送文件
  	 * @param saveFile
  	 */
  	protected void shareFile(File saveFile) {
  		 Intent intent=new Intent(Intent.ACTION_SEND);  
          intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saveFile));  
          // The wildcard type lets any app that accepts a stream be offered in the chooser.
          intent.setType("*/*");//此处可发送多种文件  
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(Intent.createChooser(intent, "发送到"));
  	}
	
	/**
	 * 创建活动
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedState = savedInstanceState;
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.settingout_records);
		
		//初始化数据库
		try {
			// If opening the database fails, the toast shows, the activity finishes, and the
			// return skips the rest; database then stays null, which the check in onDestroy allows
			// for.
			database = new SettingOutRecordDao(this);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "打开数据库失败", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		// 设置导航栏显示方式  
		this.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);  
		// The navigation callback can fire before showRecords has created recordAdapter; the null
		// check in onNavigationItemSelected skips that case, and the call at the end of onCreate
		// loads today's rows.
		navAdapter = new ArrayAdapter(this, R.layout.sherlock_spinner_item, dateRanges);  
		navAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);  
		this.getSupportActionBar().setListNavigationCallbacks(navAdapter, this);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		this.showRecords(this.queryByDate(DateUtil.todayStart(), DateUtil.todayEnd()));
	}
	
	/**
	 * 创建选项菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.settingout_record, menu);
		return true;
	}
	
	/**
	 * 销毁活动
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (database != null) {
			database.close();
		}
	}
	
	/**
	 * 列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItem returns the cursor placed at this row, and its "_id" is what the detail screen
		// receives.
		Cursor cr = (Cursor) recordAdapter.getItem(position);
		int id1 = cr.getInt(cr.getColumnIndex("_id"));
		Intent intent = new Intent(SettingOutRecordActivity.this, SettingOutRecordDetailsActivity.class);
		intent.putExtra("_id", id1);
		startActivity(intent);
	}
	
	/**
	 * 导航列表项选择事件
	 */
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		if (this.recordAdapter != null) {
			switch(position) {
				case 0: {
					this.recordAdapter.changeCursor(this.queryByDate(DateUtil.todayStart(), DateUtil.todayEnd()));
					break;
				}
				case 1: {
					this.recordAdapter.changeCursor(this.queryByDate(DateUtil.yesterdayStart(), DateUtil.yesterdayEnd()));
					break;
				}
				case 2: {
					// Last week runs from lastWeekStart to the end of today, so today's records
					// are included.
					this.recordAdapter.changeCursor(this.queryByDate(DateUtil.lastWeekStart(), DateUtil.todayEnd()));
					break;
				}
				default: {
					// Any other position loads every record with no date filter, in the same
					// column set and order.
					Cursor cr = database.queryRows(new String[]{"_id","k","d","roadname","date"},null, null, "date ASC");
					this.recordAdapter.changeCursor(cr);
					break;
				}
			}
		}
		return false;
	}
	
	/**
	 * 选项点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_settingout_record_export: //导出
			showExportDialog();
			break;
		case R.id.action_settingout_record_clear: //清空
			AlertDialog.Builder builder = new AlertDialog.Builder(this)//
			.setTitle("清空放样记录？")//
			.setNegativeButton("取消", new SettingOutRecordNoOpListener(this))//
			.setPositiveButton("确定", new ClearRecordsListener(this));//
			builder.show();
			break;
		default:
			break;
		}
		// Always returns false, even for items handled above.
		return false;
	}
	
	/**
	 * 保存实例状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The adapter's state goes into the bundle, and the next onCreate passes that bundle
		// through savedState to the new adapter in showRecords.
		this.recordAdapter.save(outState);
	}
	
}
