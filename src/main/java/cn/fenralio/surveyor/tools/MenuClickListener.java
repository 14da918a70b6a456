/*
 * Routes a tap on a menu item to a screen, choosing the screen by the tapped view's tag read as a
 * string and compared against a fixed set of labels. Some labels start a separate activity through
 * the wrapped fragment's startActivity. Others swap a new fragment into the host with
 * MainActivity.showFragment under a fixed tag, but only when the host is a MainActivity. A tag
 * that matches no label only produces the log line. The listener keeps just the fragment it was
 * built with and asks it for its current activity on every click.
 */
package cn.fenralio.surveyor.tools;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.fenralio.surveyor.activity.BroswerActivity;
import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.OneKeyImportActivity;
import cn.fenralio.surveyor.activity.PointsActivity;
import cn.fenralio.surveyor.activity.PreferenceSurveyActivity;
import cn.fenralio.surveyor.activity.PreferenceSystemActivity;
import cn.fenralio.surveyor.activity.RecordsActivity;
import cn.fenralio.surveyor.activity.RoadListActivity;

class MenuClickListener implements AdapterView.OnItemClickListener{
    /**
     * Read on every click instead of caching the activity, so each tap uses whatever activity the
     * fragment is attached to at that moment.
     */
    final HomeFragmentLegacy fragment;

    MenuClickListener(HomeFragmentLegacy fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Appending "" turns a null tag into the text "null" instead of throwing, so an untagged
		// view simply falls through every branch; the label-first equals calls never throw either.
		String click = view.getTag()+"";
		Log.i("onitemclick",position+",,,,,,,"+click);
		if("路线参数".equals(click)){
			Intent intent = new Intent(fragment.getActivity(), RoadListActivity.class);
			fragment.startActivity(intent);
			
		}else if("放样".equals(click)){
            // The instanceof guard also fails when getActivity() returns null, so a detached
            // fragment or a host of another type ignores the tap instead of failing on the cast.
            if(fragment.getActivity() instanceof MainActivity)
            ((MainActivity) fragment.getActivity()).showFragment(new SettingOutFragment(), "settingout");    
			
		}else if("反算桩号".equals(click)){
            if(fragment.getActivity() instanceof MainActivity)
            ((MainActivity) fragment.getActivity()).showFragment(new StakeCalcFragment(), "xy2z");    
			
		}else if("单点计算".equals(click)){
            if(fragment.getActivity() instanceof MainActivity)
            ((MainActivity) fragment.getActivity()).showFragment(new SingleCalFragment(), "single_cal");
			
		}else if("批量计算".equals(click)){
            if(fragment.getActivity() instanceof MainActivity)
            ((MainActivity) fragment.getActivity()).showFragment(new BatchCalFragment(), "batch_cal");
		}else if("反算桩号".equals(click)){
            if(fragment.getActivity() instanceof MainActivity)
            ((MainActivity) fragment.getActivity()).showFragment(new StakeCalcFragment(), "xy2z");
			
		}else if("坐标正反算".equals(click)){
            if(fragment.getActivity() instanceof MainActivity)
            ((MainActivity) fragment.getActivity()).showFragment(new ZhengFanSuanFragment(), "zhengfansuan");
			
		}else if("结构物".equals(click)){
            if(fragment.getActivity() instanceof MainActivity)
            ((MainActivity) fragment.getActivity()).showFragment(new StructureCalFragment(), "structure");
			
		}else if("点数据".equals(click)){
			// The category extra is fixed at 0 for this menu entry; its meaning is decided by
			// PointsActivity.
			Intent intent = new Intent(fragment.getActivity(), PointsActivity.class);
			intent.putExtra("category", 0);
			fragment.startActivity(intent);
			
		}else if("回旋线".equals(click)){
            if(fragment.getActivity() instanceof MainActivity)
            ((MainActivity) fragment.getActivity()).showFragment(new CalCurveElementFragment(), "calcurveargs");
			
		}else if("一键导入轻松参数".equals(click)){
			Intent intent = new Intent(fragment.getActivity(), OneKeyImportActivity.class);
			fragment.startActivity(intent);
			
		}else if("测量设置".equals(click)){
			Intent intent = new Intent(fragment.getActivity(), PreferenceSurveyActivity.class);
			fragment.startActivity(intent);
			
		}else if("系统设置".equals(click)){
			Intent intent = new Intent(fragment.getActivity(), PreferenceSystemActivity.class);
			fragment.startActivity(intent);
			
		}else if("隧道超欠挖".equals(click)){
			if(fragment.getActivity() instanceof MainActivity)
			((MainActivity) fragment.getActivity()).showFragment(new TunnelFragment(), "tunnel");
			
		}else if("GPS".equals(click)){
			if(fragment.getActivity() instanceof MainActivity)
			((MainActivity) fragment.getActivity()).showFragment(new GpsFragment(), "gps");
			
		}else if("官网".equals(click)){
			// Both browser entries name BroswerActivity explicitly and pass the page address as
			// the intent's data URI rather than as an extra.
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(), BroswerActivity.class);
			intent.setData(Uri.parse("http://www.roadsurvey.example"));
			fragment.startActivity(intent);
			
		}else if("帮助".equals(click)){
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(), BroswerActivity.class);
			intent.setData(Uri.parse("http://www.roadsurvey.example/rs_help"));
			fragment.startActivity(intent);
			
		}else if("边坡放样".equals(click)){
			if(fragment.getActivity() instanceof MainActivity)
			((MainActivity) fragment.getActivity()).showFragment(new SideSurveyFragment(), "side");
			
		}else if("记录".equals(click)){
			// Record and settings entries open plain activities with no extras, so the opened
			// screen works only from its own state.
			Intent intent = new Intent(fragment.getActivity(), RecordsActivity.class);
			fragment.startActivity(intent);
		}else if("水准".equals(click)){
            if(fragment.getActivity() instanceof MainActivity)
            ((MainActivity) fragment.getActivity()).showFragment(new LevelFragment(), "level");
		}
	}    
}
