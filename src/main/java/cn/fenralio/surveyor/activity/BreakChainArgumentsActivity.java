/*
 * Lists the break-chain entries of one data group and lets the user add, edit, import or clear
 * them. onCreate looks up the group by the "index" extra and keeps its tick list in chains.
 * refreshItems turns that list into the row maps shown by BreakChainAdapter. Adding and editing
 * happen in Add_Edit_BreakChainActivity, and onResume rebuilds the rows when the user comes back,
 * so any changes appear. Imports go through an external file picker, whose result arrives in
 * onActivityResult under request code 1.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.fenralio.surveyor.adapter.BreakChainAdapter;
import cn.fenralio.surveyor.adapter.CheckableListAdapter;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Station;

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

public class BreakChainArgumentsActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener {

	private DataChannel chainGroup;
	/**
	 * Position of this group in the project's label list; it is passed to the editor together with
	 * a chain index.
	 */
	private int groupIndex;
	private CheckableListAdapter listAdapter;
	private String groupDirectory;
	private ArrayList<Station> chains = new ArrayList<Station>();
	private List<Map<String, ?>> listItems = new ArrayList<Map<String, ?>>();
	String separator = ",";

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 2, 1, "新建").setShowAsAction(1);
		menu.add(Menu.NONE, 4, 3, "导入").setShowAsAction(1);
		menu.add(Menu.NONE, 5, 4, "清空").setShowAsAction(1);
		menu.add(Menu.NONE, 6, 5, "帮助").setShowAsAction(1);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, Add_Edit_BreakChainActivity.class);
		// Sends the group index and the tapped row position so the editor can find the chain to
		// edit.
		intent.putExtra("indexarray", new int[] { groupIndex, position });
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case 2:
			// 新建断链
			intent.setClass(this, Add_Edit_BreakChainActivity.class);
			// Passing the current size as the index points one past the last chain, e.g. with 3
			// chains the editor gets index 3.
			intent.putExtra("indexarray",
					new int[] { groupIndex, chains.size() });
			startActivity(intent);
			break;
		case 4:
			// 导入断链
			openFilePicker();
			break;
		case 5:
			// 清空
			chains.clear();
			refreshItems();
			listAdapter.notifyDataSetChanged();
			MainActivity.projectOpened = true;
			break;
		case 6:
			// 帮助文件
			intent.setClass(this, BroswerActivity.class);
			intent.setData(Uri.parse("http://www.help.example/rs_help_breakchain"));
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds one map per chain under the keys "type", "beforek" and "afterk"; east holds the
	 * before-break mileage and north holds the after-break mileage, and both are formatted by the
	 * group.
	 */
	private void refreshItems() {
		listItems.clear();
		for (int i = 0; i < chains.size(); i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("type", chains.get(i).getLabel());
			row.put(
					"beforek",
					"断链前里程："
							+ chainGroup.formatValue(
									String.valueOf(chains.get(i).getEast()), false));
			row.put(
					"afterk",
					"断链后里程： "
							+ chainGroup.formatValue(
									String.valueOf(chains.get(i).getNorth()), false));
			listItems.add(row);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		// Ignores any result except a successful return from the picker started with request code
		// 1.
		if (resultCode != RESULT_OK || requestCode != 1 || resultIntent == null)
			return;
		ExFilePickerParcelObject object = resultIntent
				.getParcelableExtra(ExFilePickerParcelObject.class
						.getCanonicalName());

		if (object.count > 0) {
			try {
				// Only the first selected name is used; it is appended directly to the picker's
				// directory path.
				String path = object.path + (String) object.names.get(0);
				File file = new File(path);
				// The message returned by importBreakChains is shown as is; the rows are refreshed
				// only if the import does not throw.
				Toast.makeText(
						this,
						FileUtils.importBreakChains(file, chainGroup),
						Toast.LENGTH_LONG).show();
				refreshItems();
				listAdapter.notifyDataSetChanged();
				MainActivity.projectOpened = true;
			} catch (Exception e) {
				Log.e("MainActivity", "File select error", e);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.breakchain_args);
		Intent intent = getIntent();
		groupIndex = intent.getIntExtra("index", 0);
		// Fails if the index is beyond the project's label list, or if that entry is not a
		// DataChannel.
		chainGroup = (DataChannel) MainActivity.project.getLabel().get(groupIndex);
		chains = chainGroup.getTicks();
		getSupportActionBar().setTitle(chainGroup.getName() + "断链参数");
		groupDirectory = MainActivity.projectDir + "/" + chainGroup.getName();
		File file = new File(groupDirectory);
		// mkdir creates only the last directory level, so projectDir must already exist.
		if (!file.exists() || !file.isDirectory())
			file.mkdir();
		setupList(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the rows every time the activity returns, so changes made in the editor show
		// up.
		refreshItems();
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The saved state goes back into the adapter's constructor through setupList on
		// recreation.
		listAdapter.save(outState);
	}

	private void openFilePicker() {
		Intent intent = new Intent(getApplicationContext(),
				ExFilePickerActivity.class);
		// Asks the picker for its dark look when the app uses the dark Sherlock theme.
		intent.putExtra("isBlack", MainActivity.themeRes == R.style.Theme_Sherlock);
		intent.putExtra("OnlyOneItem", true);
		intent.putExtra("DisableNewFolderButton", true);
		intent.putExtra("StartDirectory", MainActivity.baseDir);
		intent.putExtra("ViewType", 1);
		startActivityForResult(intent, 1);
	}

	private void setupList(Bundle savedInstanceState) {
		// The rows must exist before the adapter is built from listItems.
		refreshItems();
		listAdapter = new BreakChainAdapter(savedInstanceState, listItems,
				chains);
		listAdapter.setOnItemClickListener(this);
		listAdapter.setAdapterView(findListView());
	}

	private ListView findListView() {
		return (ListView) findViewById(android.R.id.list);
	}

}
