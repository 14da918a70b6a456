/*
 * Shows the home screen as a grid of shortcuts that can be reordered by dragging, keeping the
 * order in the comma-separated static string MainActivity.shortcutOrder. onCreate turns that
 * string into ShortcutItem entries, onActivityCreated binds them to the drag-and-drop grid and
 * registers this fragment as the grid's click, long-click and drag callback. A tap reads the label
 * of the item at that position and opens the matching screen, in the same way as the menu
 * listener. A long press starts a drag, and each finished move reorders the list, writes the new
 * order back to MainActivity.shortcutOrder and refreshes the grid.
 */
package cn.fenralio.surveyor.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import cn.fenralio.surveyor.activity.BroswerActivity;
import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.OneKeyImportActivity;
import cn.fenralio.surveyor.activity.PointsActivity;
import cn.fenralio.surveyor.activity.PreferenceSurveyActivity;
import cn.fenralio.surveyor.activity.PreferenceSystemActivity;
import cn.fenralio.surveyor.activity.RecordsActivity;
import cn.fenralio.surveyor.activity.RoadListActivity;
import cn.fenralio.surveyor.cooldraganddrop.CoolDragAndDropGridView;
import cn.fenralio.surveyor.cooldraganddrop.DragCallback;
import cn.fenralio.surveyor.cooldraganddrop.ScrollViewEdgeScroller;
import cn.fenralio.surveyor.cooldraganddrop.ShortcutAdapter;
import cn.fenralio.surveyor.cooldraganddrop.ShortcutItem;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.roadsurveyor.devhn.R;

import java.util.LinkedList;
import java.util.List;

public class ShortcutFragment extends SherlockFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, DragCallback {
    
    ShortcutAdapter adapter;
    CoolDragAndDropGridView gridView;
    /**
     * Filled in onCreate, which the fragment lifecycle runs before onActivityCreated hands this
     * list to the adapter; onItemMove reorders it and then calls notifyDataSetChanged so the grid
     * redraws from it.
     */
    List<ShortcutItem> shortcuts = new LinkedList<ShortcutItem>();
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Title and navigation mode are set here, each time the view is created, so returning to
        // this fragment restores them.
        getActivity().setTitle("首页");
        if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		return inflater.inflate(R.layout.fragment_shortcut2, container, false);
	}
	

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both views are found through the activity rather than the inflated view; by
        // onActivityCreated the fragment's layout is attached, so ids inside fragment_shortcut2
        // resolve.
        ScrollView scrollView = (ScrollView) getActivity().findViewById(R.id.shortcut_scrollView);
        gridView = (CoolDragAndDropGridView) getActivity().findViewById(R.id.coolDragAndDropGridView);
        adapter = new ShortcutAdapter(getActivity(),shortcuts);
        gridView.setAdapter(adapter);
        // The scrolling strategy is given the enclosing ScrollView, so scrolling during a drag
        // acts on that outer view.
        gridView.setScrollingStrategy(new ScrollViewEdgeScroller(scrollView));
        gridView.setDragAndDropListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A negative limit keeps trailing empty pieces, e.g. "放样,,GPS," gives four pieces "放样",
		// "", "GPS", "". Empty and unknown pieces match no branch and add nothing, so the grid
		// shows only known labels, in the string's order, and a label listed twice appears twice.
		String[] sortOrders = MainActivity.shortcutOrder.split(",",-2);
		for(int i = 0; i<sortOrders.length; i++){
            if("路线参数".equals(sortOrders[i])){
                // Each item stores its label as the description, which onItemClick and onItemMove
                // read back, so the label here must match the one they compare against.
                shortcuts.add(new ShortcutItem(R.drawable.icon_luxian110, 1, "路线参数"));
            }else if("放样".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_fangyang110, 1, "放样"));
            }else if("反算桩号".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_fansuan110, 1, "反算桩号"));
            }else if("单点计算".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_dandian110, 1, "单点计算"));
            }else if("批量计算".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_piliang110, 1, "批量计算"));
            }else if("坐标正反算".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_zhengfansuan110, 1, "坐标正反算"));
            }else if("结构物".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_jiegouwu110, 1, "结构物"));
            }else if("点数据".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_dianshuju110, 1, "点数据"));
            }else if("回旋线".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_huixuanxian110, 1, "回旋线"));
            }else if("GPS".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_gps110, 1, "GPS"));
            }else if("官网".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_guanwang110, 1, "官网"));
            }else if("帮助".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_bangzhu110, 1, "帮助"));
            }else if("边坡放样".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_bianpo110, 1, "边坡放样"));
            }else if("记录".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_jilu110, 1, "记录"));
            }else if("水准".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_shuizhun110, 1, "水准"));
            }else if("隧道超欠挖".equals(sortOrders[i])){
                shortcuts.add(new ShortcutItem(R.drawable.icon_suidao110, 1, "隧道超欠挖"));
            }
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Returning false leaves the long click unconsumed, so the grid's own long-click handling
		// still runs after the drag has started.
		gridView.startDragAndDrop();	
		return false;
	}

    @Override
    public boolean isDraggable(int position) {
        // Every shortcut may be dragged; no position is pinned.
        return true;
    }

    @Override
    public void onDragStart(int position) {
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes the list directly, which relies on onItemMove keeping the list in
		// the same order as the grid.
		String click = shortcuts.get(position).getDescription();
		Log.i("onitemclick",position+",,,,,,,"+click);
		if("路线参数".equals(click)){
			Intent intent = new Intent(getActivity(), RoadListActivity.class);
			startActivity(intent);
			
		}else if("放样".equals(click)){
            if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showFragment(new SettingOutFragment(), "settingout");    
			
		}else if("反算桩号".equals(click)){
            if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showFragment(new StakeCalcFragment(), "xy2z");    
			
		}else if("单点计算".equals(click)){
            if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showFragment(new SingleCalFragment(), "single_cal");
			
		}else if("批量计算".equals(click)){
            if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showFragment(new BatchCalFragment(), "batch_cal");
		}else if("反算桩号".equals(click)){
            if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showFragment(new StakeCalcFragment(), "xy2z");
			
		}else if("坐标正反算".equals(click)){
            if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showFragment(new ZhengFanSuanFragment(), "zhengfansuan");
			
		}else if("结构物".equals(click)){
            if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showFragment(new StructureCalFragment(), "structure");
			
		}else if("点数据".equals(click)){
			Intent intent = new Intent(getActivity(), PointsActivity.class);
			intent.putExtra("category", 0);
			startActivity(intent);
			
		}else if("回旋线".equals(click)){
            if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showFragment(new CalCurveElementFragment(), "calcurveargs");
			
		}else if("一键导入轻松参数".equals(click)){
			Intent intent = new Intent(getActivity(), OneKeyImportActivity.class);
			startActivity(intent);
			
		}else if("测量设置".equals(click)){
			Intent intent = new Intent(getActivity(), PreferenceSurveyActivity.class);
			startActivity(intent);
			
		}else if("系统设置".equals(click)){
			Intent intent = new Intent(getActivity(), PreferenceSystemActivity.class);
			startActivity(intent);
			
		}else if("隧道超欠挖".equals(click)){
			if(getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).showFragment(new TunnelFragment(), "tunnel");
			
		}else if("GPS".equals(click)){
			if(getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).showFragment(new GpsFragment(), "gps");
			
		}else if("官网".equals(click)){
			Intent intent = new Intent();
			intent.setClass(getActivity(), BroswerActivity.class);
			intent.setData(Uri.parse("http://www.roadsurvey.example"));
			startActivity(intent);
			
		}else if("帮助".equals(click)){
			Intent intent = new Intent();
			intent.setClass(getActivity(), BroswerActivity.class);
			intent.setData(Uri.parse("http://www.roadsurvey.example/rs_help"));
			startActivity(intent);
			
		}else if("边坡放样".equals(click)){
			if(getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).showFragment(new SideSurveyFragment(), "side");
			
		}else if("记录".equals(click)){
			Intent intent = new Intent(getActivity(), RecordsActivity.class);
			startActivity(intent);
		}else if("水准".equals(click)){
            if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showFragment(new LevelFragment(), "level");
		}
	}
    
    @Override
    public void onItemMove(int rawFrom, int rawTo) {
        // Dropping an item back where it started skips both the reorder and the rewrite of the
        // order string.
        if(rawFrom != rawTo){
        	// The remove runs first and returns the item, then the add uses the shortened list:
        	// for [A,B,C,D] moving 0 to 2, removing A gives [B,C,D], and inserting at 2 gives
        	// [B,C,A,D].
        	shortcuts.add(rawTo, shortcuts.remove(rawFrom));
        	// keep the new order as a comma-separated list of shortcut names
        	StringBuffer stringBuffer = new StringBuffer();
        	// Appends a comma after every label but the last, so [B,C,A,D] becomes "B,C,A,D", the
        	// format onCreate splits again.
        	for(int i=0; i<shortcuts.size();i++){
        		if(i != shortcuts.size()-1){
        			stringBuffer.append(shortcuts.get(i).getDescription()+",");
        		}else{
        			stringBuffer.append(shortcuts.get(i).getDescription());
        		}
        	}
        	// Writing the static field means the next onCreate of this fragment builds the grid in
        	// the new order.
        	MainActivity.shortcutOrder = stringBuffer.toString(); 
        	adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSwap(int rawFrom, int rawTo) {
    }
}
