/*
 * Shows the project's roads and lets the user create, edit, import or clear them; tapping a row
 * opens RoadArgumentsActivity for that position. In onCreate, roads is set to the very list
 * returned by MainActivity.project.getLabel(), so adding or clearing here changes the project
 * itself. roadRows is a derived list of name maps for the adapter: after every change to roads,
 * refreshRows must run and then notifyDataSetChanged. Import and clear set
 * MainActivity.projectOpened, and confirmExit reads it on back or home to decide whether to ask
 * about saving.
 */
package cn.fenralio.surveyor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.bartwell.exfilepicker.ExFilePickerActivity;
import ru.bartwell.exfilepicker.ExFilePickerParcelObject;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.adapter.RoadListAdapter;
import cn.fenralio.surveyor.model.DataChannel;

/**
 * 路线列表页面类
 *
 */
public class RoadListActivity extends SherlockActivity implements AdapterView.OnItemClickListener {
	
	/*------------------------------------------------------------------------------------
	 * 成员变量
	 *------------------------------------------------------------------------------------
	 */
	
	/**
	 * 路线适配器
	 */
	RoadListAdapter roadAdapter;
	
	/**
	 * 面板列表数据源
	 */
	ArrayList roads = new ArrayList();
	
	/**
	 * 面板列表数据转换
	 */
	private List roadRows = new ArrayList();
	
	/*------------------------------------------------------------------------------------
	 * 成员方法
	 *------------------------------------------------------------------------------------
	 */
	
	/**
  	 * 转换数据列表
  	 */
	final void refreshRows() {
		// Rebuilds the rows from scratch with one "name" entry per road, so row i always matches
		// road i, which onItemClick relies on when it passes the position on.
		roadRows.clear();
		for (int i = 0; i < roads.size(); i++) {
			Map row = new HashMap();
			row.put("name", ((DataChannel) roads.get(i)).getName());
			roadRows.add(row);
		}
	}
	
	/**
	 * 导入路线
	 * @param filePath 文件路径
	 * @return 是否导入成功
	 */
	private boolean importRoad(String filePath) {
		boolean success = false;
		// A null path returns false without any message.
		if (filePath != null) {
			File file = new File(filePath);
			// Only an object that deserializes and is a DataChannel is accepted; an unreadable
			// file or another class shows the failure toast, and each readObject call reads the
			// file anew.
			if (FileUtils.readObject(file) != null && FileUtils.readObject(file) instanceof DataChannel) {
				DataChannel dc = (DataChannel) FileUtils.readObject(file);
				// Because roads is the project's own label list, the imported road joins the
				// project directly.
				roads.add(dc);
				refreshRows();
				this.roadAdapter.notifyDataSetChanged();
				success = true;
			} else {
				Toast.makeText(this, "导入线路失败，可能因为路线文件与本版本冲突",Toast.LENGTH_SHORT).show();
			}
		}
		return success;
	}
	
	/**
	 * 查找列表
	 * @return 列表视图
	 */
	private ListView findListView() {
		return (ListView) findViewById(android.R.id.list);
	}
	
	/**
	 * 开启文件浏览器
	 */
	private void launchFilePicker() {
		// Sets up the picker to pick a single item, hide the new-folder button and start in
		// MainActivity.baseDir, with the dark theme when the app uses Theme_Sherlock; request code
		// 1 is what onActivityResult checks.
		Intent intent = new Intent(this.getApplicationContext(), ExFilePickerActivity.class);
        intent.putExtra("isBlack", (MainActivity.themeRes == R.style.Theme_Sherlock));
        intent.putExtra("OnlyOneItem", true);
        intent.putExtra("DisableNewFolderButton", true);
        intent.putExtra("StartDirectory", MainActivity.baseDir);
        intent.putExtra("ViewType", 1);
        startActivityForResult(intent, 1);
	}
	
	/**
  	 * 创建路线对话框
  	 */
	private void showNewRoadDialog() {
		View dialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_road_name, null);
		final EditText name = (EditText) dialogContentView.findViewById(R.id.name_edit);
		final EditText prefix = (EditText) dialogContentView.findViewById(R.id.name_prefix);
		
		RadioGroup group = (RadioGroup) dialogContentView.findViewById(R.id.isUseJDRadioGroup);
		final RadioButton radio = (RadioButton) dialogContentView.findViewById(R.id.isUseJDRadioButton1);
		// The first radio option starts checked; the button itself is passed to
		// CreateRoadClickListener, which can read its state when the user confirms.
		group.check(R.id.isUseJDRadioButton1);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this)//
		.setTitle(R.string.new_road_title)//
		.setView(dialogContentView)//
		.setNegativeButton("取消", new RoadListCancelClickListener(this));
		builder.setPositiveButton("确定", new CreateRoadClickListener(this, name, prefix, radio));
		builder.show();
	}
	
	/**
	 * 确认退出
	 */
	private void confirmExit() {
		// projectOpened serves here as the unsaved-changes flag; when it is false the screen
		// finishes without asking, and the null negative listener just closes the dialog.
		if (MainActivity.projectOpened) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)//
			.setTitle("提示")//
			.setMessage("当前项目已改变，是否保存？")//
			.setPositiveButton("确定", new RoadCreateConfirmListener(this)) //
			.setNeutralButton("否", new RoadCancelListener(this))//
			.setNegativeButton("取消", null);//
			builder.show();
		} else {
			finish();
		}
	}
	
	/**
  	 * 编辑路线
  	 * @param id 路线索引
  	 */
	public void showEditRoadDialog(final long id) {
		View dialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_road_name, null);
		final EditText name = (EditText) dialogContentView.findViewById(R.id.name_edit);
		final EditText prefix = (EditText) dialogContentView.findViewById(R.id.name_prefix);
		
		RadioGroup group = (RadioGroup) dialogContentView.findViewById(R.id.isUseJDRadioGroup);
		// The mode group is hidden, so an existing road's mode cannot be changed here, but it is
		// still checked to match road.isVisible().
		group.setVisibility(View.GONE);
		
		// The id is cast to int and used as an index into the project list, so callers must pass a
		// valid row position.
		final DataChannel road = (DataChannel) MainActivity.project.getLabel().get((int)id);
		if (road.isVisible()) {
			group.check(R.id.isUseJDRadioButton1);
		} else {
			group.check(R.id.isUseJDRadioButton2);
		}
		name.setText(road.getName());
		prefix.setText(road.getPrefix());
		AlertDialog.Builder builder = new AlertDialog.Builder(this)//
		.setTitle("编辑路线")//
		.setView(dialogContentView)//
		.setNegativeButton("取消", new RoadListDismissClickListener(this));
		builder.setPositiveButton("确定", new RoadRenameListener(this, name, prefix, road));
		builder.show();
	}
	
	/**
	 * 方法结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(resultCode == Activity.RESULT_OK && requestCode == 1) {
			if (data != null) {
				ExFilePickerParcelObject object = (ExFilePickerParcelObject)data.getParcelableExtra(ExFilePickerParcelObject.class.getCanonicalName());
				if (object.count > 0) {
					try {
                        // The full path is object.path followed directly by the first chosen name,
                        // with no separator added.
                        String path = object.path + (String)object.names.get(0);
                        //判断导入的路线文件是否以.road后缀结尾，如果不是则提示重新选择
                        if (path.endsWith(".road")) {
                        	if (this.importRoad(path)) {
                        		// Marks the project as changed so that leaving the screen asks
                        		// about saving.
                        		MainActivity.projectOpened = true;
                        	}
						} else {
							Toast.makeText(this,"导入失败，导入的路线名必须以.road后缀结尾",Toast.LENGTH_LONG).show();
						}
                		// Rows are refreshed even after a failed import; any exception in this
                		// block is only logged.
                		refreshRows();
                		this.roadAdapter.notifyDataSetChanged();
                	} catch (Exception e) {
                		Log.e("HorArgumentsActivity", "File select error", e);
                	}
				}
			}
		}
	}
	
	/**
	 * 创建活动
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.road_args);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		roads = MainActivity.project.getLabel();
		refreshRows();
		// The adapter receives savedInstanceState to restore its own state, which
		// onSaveInstanceState writes back through save.
		roadAdapter = new RoadListAdapter(savedInstanceState, roadRows, roads);
		roadAdapter.setOnItemClickListener(this);
		roadAdapter.setAdapterView((ListView) findListView());
	}
	
	/**
	 * 创建选项菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 to 5 must match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, 2, 1, "新建").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, 3, 2, "导入").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, 4, 3, "清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, 5, 4, "帮助").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * 路线列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(RoadListActivity.this, RoadArgumentsActivity.class);
		intent.putExtra("index", position);
		startActivity(intent);
	}
	
	/**
	 * 按下某个键时调用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the screen closes only through confirmExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 选项点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			confirmExit();
			return true;
		case 2: //新建
			showNewRoadDialog();
			return true;
		case 3: //导入
			launchFilePicker();
			return true;
		case 4: //清空
			// Before the list is cleared, each road's folder, projectDir + "/" + name, is deleted;
			// for a road named K1 that is projectDir/K1. Paths that are missing or are not
			// directories are skipped.
			for (DataChannel dc : (ArrayList<DataChannel>)roads) {
				File dir = new File(MainActivity.projectDir + "/" + dc.getName());
				if (dir.exists() && dir.isDirectory()) {
					FileUtils.deleteRecursively(dir);
				}
			}
			roads.clear();
			// Clearing counts as a change, so confirmExit will offer to save.
			MainActivity.projectOpened = true;
			this.refreshRows();
			roadAdapter.notifyDataSetChanged();
			return true;
		case 5: //帮助
			Intent intent = new Intent();
			intent.setClass(this, BroswerActivity.class);
			intent.setData(Uri.parse("http://help.example/rs_help_roadlist"));
			startActivity(intent);
			return true;
		default:
			// Unknown ids return false so that other handlers can process them.
			return false;
		}
	}
	
	/**
	 * 保存实例状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		roadAdapter.save(outState);
	}
	
}
