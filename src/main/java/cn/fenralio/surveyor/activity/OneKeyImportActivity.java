/*
 * Screen that finds a 参数文件 parameter folder on the device's storage volumes and lists folders as
 * checkable rows. It imports each chosen route folder's parameter text files into a DataChannel
 * attached to a SentenceHandler. onCreate resolves volumePaths and builds the list, and startScan
 * and startImport launch ScanParamFilesTask and ImportRoutesTask. The fields files, displayItems,
 * paramDir, pendingProject and resultLog are shared with the listener and task classes built here.
 * resultLog collects every import message until showSwitchDialog shows it.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import cn.fenralio.surveyor.adapter.CheckableListAdapter;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.adapter.NameListAdapter;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.SentenceHandler;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 一键导入参数
public class OneKeyImportActivity extends SherlockActivity {
	Button scanButton, importButton;
	EditText nameEditText;
	CheckableListAdapter adapter;
	/**
	 * Folders shown in the list. NameListAdapter receives this same list object and refreshItems
	 * rebuilds displayItems from it, so the two must be kept in step.
	 */
	ArrayList<File> files = new ArrayList<File>();
	/**
	 * Holds one map per entry in files, carrying only the folder name under the key "name".
	 */
	private List<Map<String, String>> displayItems = new ArrayList<Map<String, String>>();
	/**
	 * Storage roots to search; from the end of onCreate onward it is never null or empty.
	 */
	String[] volumePaths = null;
	/**
	 * Stays null until searchVolumes or findParamDir finds a matching folder.
	 */
	File paramDir = null;
	SentenceHandler pendingProject = null;
	/**
	 * importRoute appends every message here and showSwitchDialog displays the whole text.
	 */
	String resultLog = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(MainActivity.themeRes);
		// Window features must be requested before setContentView; the spinner is hidden again at
		// the end of onCreate.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.import_qingsong_args);
		scanButton = (Button) findViewById(R.id.import_qingsong_btn_scan);
		importButton = (Button) findViewById(R.id.import_qingsong_btn_import);
		nameEditText = (EditText) findViewById(R.id.import_qingsong_et_name);
		scanButton.setOnClickListener(new ScanClickListener(this));
		importButton.setOnClickListener(new ImportClickListener(this));
		// Below API 11 only the primary external storage is used. From 11 on, getVolumePaths is
		// called by reflection to list every volume. When that gives none, the primary external
		// storage is used.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				volumePaths = new String[] { Environment
						.getExternalStorageDirectory().getAbsolutePath() };
			} else {
				Toast.makeText(OneKeyImportActivity.this, "找不到存储设备，请检查SD卡",
						Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
			Class<?> c = storageManager.getClass();
			try {
				// getVolumePaths is not public StorageManager API, so it is looked up by name; any
				// reflective failure only prints a trace and leaves volumePaths null.
				Method m = c.getMethod("getVolumePaths");
				try {
					volumePaths = (String[]) m.invoke(storageManager);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		// Also covers a reflective call that threw, which leaves volumePaths null.
		if (volumePaths == null || volumePaths.length == 0)
			volumePaths = new String[] { Environment.getExternalStorageDirectory().getAbsolutePath() };

		getSupportActionBar().setTitle("一键导入参数");
		// setupList creates the adapter that onResume later refreshes, so it must run here first.
		setupList(savedInstanceState);
		setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem;
		// Id 2 is the id onOptionsItemSelected checks to tick every row.
		menuItem = menu.add(0, 2, 1, "全选");
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			// Ticks every row the adapter currently reports; the event is then still passed to the
			// superclass.
			for (int i = 0; i < adapter.getCount(); ++i) {
				adapter.setItemChecked(i, true);
			}
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the display maps from files before notifying, so rows added to files while
		// paused appear.
		refreshItems();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The adapter writes its checked state into the bundle; setupList hands savedInstanceState
		// back to NameListAdapter to restore it.
		adapter.save(outState);
	}

	private void setupList(Bundle savedInstanceState) {
		refreshItems();
		// The adapter keeps references to displayItems and files, so later refreshes must change
		// these lists in place rather than replace them.
		adapter = new NameListAdapter(savedInstanceState, displayItems, files);
		adapter.setAdapterView(getListView());
	}

	/**
	 * Depth-first search for a directory named exactly 参数文件; unreadable directories (listFiles
	 * null) are skipped. The return leaves only the current level, and the outer calls keep
	 * scanning siblings. A later match therefore overwrites paramDir, and the last one found in
	 * traversal order wins.
	 */
	private void findParamDir(final File f) {
		File files[] = f.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					if (file.getName().equals("参数文件")) {
						paramDir = file;
						return;
					}
					findParamDir(file);
				}
			}
		}
	}

	/**
	 * Files are matched by name suffix, and a later file with the same suffix replaces an earlier
	 * one. They are imported in a fixed order into a new DataChannel named after the folder, and
	 * the channel is then added to p's label list. A missing file only adds a failure message; the
	 * remaining steps still run.
	 */
	final void importRoute(File filesForRoute, SentenceHandler p) {
		File dlcs = null, pjxcs = null, czxcs = null, cgjkcs = null, bkcs = null;
		File dsjs = null;
		// filesForRoute must be a readable directory, since listFiles is iterated without a null
		// check.
		for (File file : filesForRoute.listFiles()) {
			final String path = file.getAbsolutePath();
			if (path.endsWith("断链参数.txt")) {
				dlcs = file;
			} else if (path.endsWith("平曲线参数.txt")) {
				pjxcs = file;
			} else if (path.endsWith("竖曲线参数.txt")) {
				czxcs = file;
			} else if (path.endsWith("超高加宽参数.txt")) {
				cgjkcs = file;
			} else if (path.endsWith("边坡参数.txt")) {
				bkcs = file;
			} else if (path.endsWith("点数据.txt")) {
				dsjs = file;
			}
		}
		// 如果有断链参数文件就导入
		DataChannel channel = new DataChannel(filesForRoute.getName(), true);
		String breakLog = "";
		if (dlcs == null) {
			breakLog = filesForRoute.getAbsolutePath()
					+ "/断链参数.txt，导入失败，文件不存在" + "\n";
		} else {
			breakLog = FileUtils.importBreakChains(dlcs, channel) + "\n";
		}
		resultLog = resultLog + breakLog;
		FileUtils.log(breakLog);
		String pjxcsLog = "";
		if (pjxcs != null) {
			// Elements and points both come from the same file. If the element import left values,
			// the channel is hidden and the elements message is logged. Otherwise it stays visible
			// and the points (JD) message is kept.
			String elementsLog = FileUtils.importHorizontalCurveElements(pjxcs, channel);
			pjxcsLog = FileUtils.importHorizontalCurvePoints(pjxcs, channel);
			if (!channel.getValues().isEmpty()) {
				channel.setVisible(false);
				pjxcsLog = elementsLog;
			} else {
				channel.setVisible(true);
			}

		} else {
			pjxcsLog = filesForRoute.getAbsolutePath() + "/平曲线参数.txt，导入失败，文件不存在";
		}
		resultLog = resultLog + pjxcsLog;
		FileUtils.log(pjxcsLog);
		String czxcsLog = "";
		if (czxcs == null) {
			czxcsLog = filesForRoute.getAbsolutePath()
					+ "/竖曲线参数.txt，导入失败，文件不存在" + "\n";
		} else {
			czxcsLog = FileUtils.importVerticalCurves(czxcs, channel) + "\n";
		}
		resultLog = resultLog + czxcsLog;
		FileUtils.log(czxcsLog);

		String cgjkcsLog = "";
		if (cgjkcs == null) {
			cgjkcsLog = filesForRoute.getAbsolutePath()
					+ "/超高加宽参数.txt，导入失败，文件不存在" + "\n";
		} else {
			cgjkcsLog = FileUtils.importSuperelevation(cgjkcs, channel) + "\n";
		}
		resultLog = resultLog + cgjkcsLog;
		FileUtils.log(cgjkcsLog);

		String bkcsLog = "";
		if (bkcs == null) {
			bkcsLog = filesForRoute.getAbsolutePath() + "/边坡参数.txt，导入失败，文件不存在"
					+ "\n";
		} else {
			bkcsLog = FileUtils.importSlopes(bkcs, channel) + "\n";
		}
		resultLog = resultLog + bkcsLog;
		FileUtils.log(bkcsLog);

		String pointLog = "";
		if (dsjs == null) {
			pointLog = filesForRoute.getAbsolutePath() + "/点数据.txt，导入失败，文件不存在"
					+ "\n";
		} else {
			// Points are imported with this activity as context and are not written into the
			// channel.
			pointLog = FileUtils.importPoints(this, dsjs) + "\n";
		}

		resultLog = resultLog + pointLog;
		FileUtils.log(pointLog);
		// The channel is attached only after every step has run, so p never receives it
		// part-filled.
		p.getLabel().add(channel);
	}

	/**
	 * Runs in two passes. It first checks each volume root in array order for a direct 参数文件 child
	 * and stops at the first one found. Only when none exists does it recurse through every
	 * volume, where a later volume's match overwrites an earlier one. paramDir is not cleared
	 * first, so finding nothing keeps any earlier value.
	 */
	final void searchVolumes(String[] volumePaths) {
		for (int i = 0; i < volumePaths.length; i++) {
			File paramDirTmp = new File(volumePaths[i] + "/参数文件");
			boolean t = paramDirTmp.exists();
			// 如果在第一级有参数文件文件夹，则只在第一级搜索参数
			if (t) {
				paramDir = new File(volumePaths[i] + "/参数文件");
				return;
			}
		}
		for (int i = 0; i < volumePaths.length; i++) {
			findParamDir(new File(volumePaths[i]));
		}
	}

	/**
	 * Returns only immediate subdirectories, in listFiles order; a null or unreadable directory
	 * gives an empty list, never null.
	 */
	final ArrayList<File> listSubDirs(File file) {
		ArrayList<File> subDirs = new ArrayList<File>();
		if (file != null) {
			Log.i("ImportQSActivity", "argsFile=" + file.getAbsolutePath());
			File[] files = file.listFiles();
			if (files != null) {
				for (File tmp : files) {
					if (tmp.isDirectory()) {
						subDirs.add(tmp);
						Log.i("ImportQSActivity", tmp.getAbsolutePath());
					}
				}
			}
		}
		return subDirs;
	}

	/**
	 * Rebuilds displayItems in place, so the adapter holding that list sees the change after
	 * notifyDataSetChanged.
	 */
	final void refreshItems() {
		displayItems.clear();
		for (File file : files) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("name", file.getName());
			Log.i("ImportQSActivity", file.getName());
			displayItems.add(item);
		}
	}

	final void startScan(String[] volumePaths) {
		ScanParamFilesTask scanParamFilesTask = new ScanParamFilesTask(this,
				volumePaths);
		// The task gets no File arguments; the volume paths go through its constructor instead.
		scanParamFilesTask.execute(new File[0]);
	}

	private ListView getListView() {
		// The layout must contain a ListView with the platform id android.R.id.list.
		return (ListView) findViewById(android.R.id.list);
	}

	final void startImport() {
		ImportRoutesTask importRoutesTask = new ImportRoutesTask(this);
		importRoutesTask.execute(new File[0]);
	}

	final void showSwitchDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_import_qingsong_result,
				null);
		TextView textView = (TextView) dialogView
				.findViewById(R.id.dialog_import_qs_result_textview);
		textView.setText(resultLog);
		// 取消 goes to DeleteTempDbListener and 确定 to ProjectSwitchListener, and both are given this
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("导入结果").setView(dialogView)
				.setNegativeButton("取消", new DeleteTempDbListener(this))
				.setPositiveButton("确定", new ProjectSwitchListener(this));
		builder.show();
	}
	
}
