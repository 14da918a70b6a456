/*
 * Lists the parameter categories of one road and opens the editor screen for the tapped row.
 * onCreate looks the road up in the shared MainActivity.project label list using the "index"
 * extra. onItemClick forwards that same index to every editor, so each editor reads the same list
 * entry again instead of receiving the object.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.SherlockListActivity;
import com.roadsurveyor.devhn.R;

import cn.fenralio.surveyor.model.DataChannel;

/**
 * 路线参数菜单设置页面类
 *
 */
public class RoadArgumentsActivity extends SherlockListActivity implements AdapterView.OnItemClickListener {
	
	/*------------------------------------------------------------------------------------
	 * 成员变量
	 *------------------------------------------------------------------------------------
	 */
	
	/**
	 * 正在编辑的线路对象
	 */
	DataChannel road;
	
	/**
	 * 线路索引
	 */
	int selectedIndex;
	
	/*------------------------------------------------------------------------------------
	 * 成员方法
	 *------------------------------------------------------------------------------------
	 */
	
	/**
	 * 创建活动
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(MainActivity.themeRes);
		// A missing extra falls back to 0, so the first road is edited; an empty project list
		// would make the get below throw.
		selectedIndex = getIntent().getIntExtra("index", 0);
		road = (DataChannel) MainActivity.project.getLabel().get(selectedIndex);
		this.getSupportActionBar().setTitle(road.getName()+"路线参数");
		// The order of rows in R.array.item_args is the only link to the case numbers in
		// onItemClick, so the two must be kept in the same order.
		String[] entries = getResources().getStringArray(R.array.item_args);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, entries));
		getListView().setOnItemClickListener(this);
	}
	
	/**
	 * 选项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		switch (position) {
		case 0: //断链
			intent.setClass(this, BreakChainArgumentsActivity.class);
			intent.putExtra("index", selectedIndex);
			startActivity(intent);
			break;
		case 1: //平曲线
			// road.isVisible() picks one of two horizontal-curve editors; it is the same flag that
			// checks the first radio option in RoadListActivity's edit dialog.
			intent.setClass(this, road.isVisible() ? HorJDArgumentsActivity.class : HorArgumentsActivity.class);
			intent.putExtra("index", selectedIndex);
			startActivity(intent);
			break;
		case 2: //竖曲线
			intent.setClass(this, VerArgumentsActivity.class);
			intent.putExtra("index", selectedIndex);
			startActivity(intent);
			break;
		case 3: //标准横断面
			intent.setClass(this, StandardCrossSectionActivity.class);
			intent.putExtra("index", selectedIndex);
			startActivity(intent);
			break;
		case 4: //超高
			intent.setClass(this, SuperelevationArgumentsActivity.class);
			intent.putExtra("index", selectedIndex);
			startActivity(intent);
			break;
		case 5: //加宽
			intent.setClass(this, WidenArgumentsActivity.class);
			intent.putExtra("index", selectedIndex);
			startActivity(intent);
			break;
		case 6: //边坡
			intent.setClass(this, SideActivity.class);
			intent.putExtra("index", selectedIndex);
			startActivity(intent);
			break;
		// Positions beyond 6 have no editor and do nothing.
		default:
			break;
		}
	}
	
}
