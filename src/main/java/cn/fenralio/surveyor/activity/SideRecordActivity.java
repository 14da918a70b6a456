/*
 * Lists stored side measurement records from `SideRecordDao`, filtered by a date range chosen in
 * the action bar's list navigation, and lets the user open, export or clear them. `onCreate` opens
 * the DAO (finishing the activity if that fails), sets up navigation and binds today's records;
 * `bindCursor` creates the `SideRecordAdapter` once, and later range changes only swap its cursor.
 * Tapping a row starts `SideRecordDetailsActivity` with the row's "_id". Export runs from a dialog
 * whose listeners call `exportRecords` or `startExport` to start background tasks, and
 * `showExportResult` then offers to send or open the file.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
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

import cn.fenralio.surveyor.database.SideRecordDao;
import cn.fenralio.surveyor.adapter.DateUtil;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.adapter.SideRecordAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.io.OutputStream;

/**
 * 边坡测量记录
 */
public class SideRecordActivity extends SherlockFragmentActivity
        implements
        AdapterView.OnItemClickListener,
        ActionBar.OnNavigationListener
{

    /**
     * Positions 0 to 3 are today, yesterday, the last week and all records, matched by case in
     * `onNavigationItemSelected`.
     */
    private String[] navItems = {"今    天",
                                 "昨    天",
                                 "前一周",
                                 "所    有"};
    
    SideRecordAdapter recordAdapter;
    SideRecordDao database;
    // record column names
    static String[] columnNames =
            {"roadname",// 线路名称
             "sidename",// 边坡名称
             "sidetype",// 边坡类型
             "reference", // 参照点
             "measured_x", "measured_y", "measured_z",// 实测x,y,z
             "nearby_k",// 附近桩号k
             "k",// 里程k
             "d",// 偏距
             "h",// 中桩高
             "left_right_move",// 左右移动量
             "up_down_move",// 上下移动量
             "date" // 数据采集的时间
            };

    // column titles
    static String[] columnTitles =
            {"线路",// 线路名称
             "边坡",// 边坡名称
             "类型",// 边坡类型
             "参照", // 参照点
             "实测X", "实测Y", "实测Z",// 实测X,Y,Z
             "附近桩",// 附近桩号k
             "里程",// 里程k
             "偏距",// 偏距
             "中桩高",// 中桩高
             "左右移",// 左右移动量
             "上下移",// 上下移动量
             "时间" // 数据采集的时间
            };
    /**
     * Kept so `bindCursor` can pass the restored state to the adapter it creates.
     */
    private Bundle savedState; // saveInstanceState

    /**
     * Export format choices; the separator and suffix choices below start hidden in the export
     * dialog.
     */
    private static String[] exportFormats = {"Excel表格", "文本"};
    private static String[] separators = {"逗号", "空格"};
    private static String[] suffixes = {".txt", ".dat"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        setTheme(MainActivity.themeRes);
        setContentView(R.layout.settingout_records);
        try
        {
            // On failure the activity finishes and returns before any navigation or adapter is set
            // up; `onDestroy` then finds `database` null and skips closing.
            database = new SideRecordDao(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, "打开数据库失败", Toast.LENGTH_LONG)
                 .show();
            finish();
            return;
        }
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // Navigation positions come from `navItems`; selection changes arrive in
        // `onNavigationItemSelected`.
        navAdapter = new ArrayAdapter<String>(SideRecordActivity.this, R.layout.sherlock_spinner_item, navItems);
        navAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        getSupportActionBar().setListNavigationCallbacks(navAdapter, this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Today's range is shown first, matching navigation position 0.
        bindCursor(queryRecords(DateUtil.todayStart(), DateUtil.todayEnd()));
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
        if (database != null)
        {
            database.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
    {
        // The adapter item is a Cursor positioned on the tapped row, from which the int "_id" is
        // read and sent as the extra of the same name.
        Cursor cursor = (Cursor) recordAdapter.getItem(index);
        int idColumn = cursor.getColumnIndex("_id");
        int record_id = cursor.getInt(idColumn);
        final Intent intent = new Intent(this, SideRecordDetailsActivity.class);
        intent.putExtra("_id", record_id);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId)
    {
        // Navigation calls that arrive before `bindCursor` has built the adapter are ignored.
        if (recordAdapter != null)
        {
            switch (itemPosition)
            {
                case 0:
                    recordAdapter.changeCursor(queryRecords(DateUtil.todayStart(), DateUtil.todayEnd()));
                    break;
                case 1:
                    recordAdapter.changeCursor(queryRecords(DateUtil.yesterdayStart(), DateUtil.yesterdayEnd()));
                    break;
                case 2:
                    // The last-week range runs from `DateUtil.lastWeekStart()` to the end of
                    // today.
                    recordAdapter.changeCursor(queryRecords(DateUtil.lastWeekStart(), DateUtil.todayEnd()));
                    break;
                default:
                    // "All" uses no where clause but the same columns and ascending date order as
                    // `queryRecords`.
                    Cursor cursor = database.queryRows(new String[] {"_id",
                                                                     "k",
                                                                     "left_right_move",
                                                                     "up_down_move",
                                                                     "sidename",
                                                                     "date"}, null, null, "date" + " ASC");
                    recordAdapter.changeCursor(cursor);
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

            case android.R.id.home:
                finish();
                break;
            case R.id.action_settingout_record_export:
                showExportDialog();
                break;
            case R.id.action_settingout_record_clear:
                // Clearing needs confirmation; the positive button's `SideRecordRefreshListener`
                // handles it.
                new AlertDialog.Builder(this).setTitle("清空边坡放样记录？")
                                             .setNegativeButton("取消", new SideRecordCancelListener(this))
                                             .setPositiveButton("确定", new SideRecordRefreshListener(this))
                                             .show();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // `recordAdapter` exists here because `onCreate` either bound it or finished the activity.
        recordAdapter.save(outState);
    }

    ArrayAdapter navAdapter;

    private ListView getListView()
    {
        return (ListView) findViewById(android.R.id.list);
    }

    private void bindCursor(Cursor cursor)
    {
        // The first call creates and attaches the adapter; later calls only swap the cursor.
        if (recordAdapter == null)
        {
            recordAdapter = new SideRecordAdapter(savedState, this, cursor, database);
            recordAdapter.setOnItemClickListener(this);
            recordAdapter.setAdapterView(getListView());
        }
        else
        {
            recordAdapter.changeCursor(cursor);
        }
    }

    private void showExportDialog()
    {
        final View exportDialogView = LayoutInflater.from(this)
                                                    .inflate(R.layout.dialog_export_batch_result, null);
        final Spinner spinner = (Spinner) exportDialogView.findViewById(R.id.dialog_export_batch_result_spinner);
        final Spinner separatorSpinner = (Spinner) exportDialogView.findViewById(R.id.dialog_export_batch_result_separator);
        final Spinner suffixSpinner = (Spinner) exportDialogView.findViewById(R.id.dialog_export_batch_result_suffix);
        final EditText fileName = (EditText) exportDialogView.findViewById(R.id.dialog_export_batch_result_name);
        final TextView separatorHint = (TextView) exportDialogView.findViewById(R.id.dialog_export_batch_result_separator_textview);
        final TextView suffixHint = (TextView) exportDialogView.findViewById(R.id.dialog_export_batch_result_suffix_textview);
        // Separator and suffix widgets start hidden; `SideRecordSpinnerListener` receives them
        // together with the format spinner.
        separatorHint.setVisibility(View.GONE);
        suffixHint.setVisibility(View.GONE);
        separatorSpinner.setVisibility(View.GONE);
        suffixSpinner.setVisibility(View.GONE);
        spinner.setAdapter(new ArrayAdapter<String>(SideRecordActivity.this, R.layout.sherlock_spinner_item, exportFormats));
        separatorSpinner.setAdapter(new ArrayAdapter<String>(SideRecordActivity.this, R.layout.sherlock_spinner_item, separators));
        suffixSpinner.setAdapter(new ArrayAdapter<String>(SideRecordActivity.this, R.layout.sherlock_spinner_item, suffixes));
        spinner.setOnItemSelectedListener(new SideRecordSpinnerListener(SideRecordActivity.this, separatorHint,
                suffixHint,
                separatorSpinner, suffixSpinner));
        new AlertDialog.Builder(this).setTitle("导出")
                                     .setView(exportDialogView)
                                     .setNegativeButton("取消", new SideRecordDismissListener(this))
                                     .setPositiveButton("导出",
                                             new SideRecordExportListener(SideRecordActivity.this, fileName, spinner, separatorSpinner, suffixSpinner))
                                     .show();
    }

    /**
     * Queries the records whose date lies between the two dates.
     */
    public Cursor queryRecords(String startDate, String endDate)
    {
        String[] columns =
                {BaseColumns._ID, "k", "left_right_move",// 左右移动量,
                 "up_down_move",// 上下移动量
                 "sidename",// 边坡编号
                 "date"};
        // Both ends are inclusive and the comparison is textual, so it selects a time range only
        // when the strings from `DateUtil` and the stored dates share a format that sorts in time
        // order.
        String whereClause = "date" + ">='" + startDate + "' and " + "date" + "<='" + endDate + "'";
        Cursor cursor = database.queryRows(columns, whereClause, null, "date" + " ASC");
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

    /**
     * Opens the file with an app that handles its MIME type.
     * @param file
     */
    final void openFile(File file)
    {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置开辟新Activity
        intent.setAction(Intent.ACTION_VIEW);
        // The MIME type comes from `FileUtils.getMimeType` and is set with the file Uri so a
        // matching viewer is chosen.
        String type = FileUtils.getMimeType(file);// 设置intent的file与MimeType
        Log.i("type", type);
        Log.i("path", file.getAbsolutePath());
        intent.setDataAndType(Uri.fromFile(file), type);
        startActivity(intent);
    }

    /**
     * Exports the records in the background.
     */
    final void exportRecords(String separator, String folderPath)
    {
        Log.i("SideRecordActivity", "执行了异步导出操作");
        // `ExportDataTask` runs asynchronously with the given separator and target folder.
        new ExportDataTask(this, separator, folderPath).execute();
    }

    OutputStream outputStream;

    final void startExport(String driver, String[] titles, String path)
    {
        Log.i("SideRecordActivity", "执行了异步导出操作");
        // `ExportExcelTask3` runs asynchronously with the output path, the `driver` string and the
        // column titles.
        new ExportExcelTask3(this, path, driver, titles).execute();
    }

    ProgressDialog progressDialog;

    /**
     * Shows the dialog offered after an export has finished.
     * @param file
     */
    final void showExportResult(File file)
    {
        // Three choices after export: leave it, send the file, or open it.
        new AlertDialog.Builder(this).setTitle("导出完成")
                                     .setNegativeButton("不处理", new StorageWarningClickListener(this))
                                     .setPositiveButton("发送到", new FileConfirmListener(this, file))
                                     .setNeutralButton("打开", new SideRecordOpenListener(this, file))
                                     .show();

    }
}
