/*
 * Hosts four coordinate calculator pages in a ViewPager kept in step with a TabHost, under one
 * shared calculate button and one reset button. onCreateView builds the tabs through
 * TabPagerAdapter2. onActivityCreated then binds the buttons, whose listeners read tabHost and
 * viewPager to reach the current page by its pager tag. Activity results go to that same page, and
 * the options menu offers one item that returns to the home screen.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TabHost;

import cn.fenralio.surveyor.activity.MainActivity;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.util.List;

public class ZhengFanSuanFragment extends SherlockFragment {

	/**
	 * Package-visible so the button listeners can read the current tab and the pager id; both stay
	 * null until onCreateView runs.
	 */
	TabHost tabHost;
	ViewPager viewPager;
	TabPagerAdapter2 pagerAdapter;
	Button calcButton;
	Button resetButton;
	
	/**
	 * This is a helper function for obtaining an embedded
	 * Fragment of the ViewPager by manually building the
	 * magical string that is the Fragment's tag.
	 */
	static String makeFragmentName(int viewId, int index) {
		// Rebuilds the tag FragmentPagerAdapter gives each page it adds, for example viewId 7 and
		// index 2 give "android:switcher:7:2", so a page can be found with findFragmentByTag
		// without asking the adapter.
		return "android:switcher:" + viewId + ":" + index;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		calcButton = (Button)getActivity().findViewById(R.id.tools_zhengfansuan_btn_cal);
		resetButton = (Button)getActivity().findViewById(R.id.tools_zhengfansuan_btn_reset);
		
		// The default 20 is kept when MainActivity.textSize matches none of the four values,
		// including when it is null.
		int size = 20;
        if ("超小".equals(MainActivity.textSize)) {
            size = 14;
        } else if ("小".equals(MainActivity.textSize)) {
            size = 17;
        } else if ("大".equals(MainActivity.textSize)) {
            size = 23;
        } else if ("超大".equals(MainActivity.textSize)) {
            size = 26;
        }
        calcButton.setTextSize(size);
        resetButton.setTextSize(size);
        
        calcButton.setOnClickListener(new CalculateClickListener4(this));
        resetButton.setOnClickListener(new ResetClickListener(this));
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the current page only, which started the request, since the pages share
		// request codes (11, and 0x15/0x16 = 21/22). If getFragments returns null, nothing is forwarded.
		List<Fragment> list = getChildFragmentManager().getFragments(); 
        if (list != null) {
            for (Fragment fragment : list) {
                if (fragment != null && makeFragmentName(viewPager.getId(), viewPager.getCurrentItem()).equals(fragment.getTag()))
                fragment.onActivityResult(requestCode, resultCode, data); 
                // Runs for every entry in the list, matched or not, because the if governs only
                // the forwarding call.
                Log.i("ZhengFanSuanFragment",  ""+fragment);
            } 
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getActivity().setTitle("坐标正反算");
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Hides every item in group 0 while this menu is in place; the home item below sits in
		// group 1, so it stays visible.
		menu.setGroupVisible(0, false);
		menu.add(1, 1, 1, "首页").setShowAsAction(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_zhengfansuan_tabs_pager, null);
		tabHost = (TabHost)root.findViewById(android.R.id.tabhost);
        // setup() must run before any tab is added, since this TabHost is found with findViewById
        // instead of being hosted by a TabActivity.
        tabHost.setup();
        viewPager = (ViewPager)root.findViewById(R.id.zhengfansuan_pager);
        pagerAdapter = new TabPagerAdapter2(getActivity(),getChildFragmentManager(),tabHost,viewPager);
        // The order of these calls fixes the indexes both button listeners rely on: 0
        // ForwardCalcFragment, 1 SimpleFansuanFragment, 2 ZhengSuanFragment, 3 CoordCalcFragment.
        pagerAdapter.addTab(tabHost.newTabSpec("simple_zhengsuan").setIndicator("简易正算"),ForwardCalcFragment.class,null);
        pagerAdapter.addTab(tabHost.newTabSpec("simple_fansuan").setIndicator("简易反算"),SimpleFansuanFragment.class,null);
        pagerAdapter.addTab(tabHost.newTabSpec("zhengsuan").setIndicator("高级正算"),ZhengSuanFragment.class,null);
        pagerAdapter.addTab(tabHost.newTabSpec("fansuan").setIndicator("高级反算"),CoordCalcFragment.class,null);
        
        return root;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			if (getActivity() instanceof MainActivity) {
				// Below API level 11 the legacy home fragment is shown; either one is placed under
				// the tag "shortcut".
				if (Build.VERSION.SDK_INT < 11) {
					((MainActivity)getActivity()).showFragment(new HomeFragmentLegacy(),"shortcut");
				}
				else {
					((MainActivity)getActivity()).showFragment(new ShortcutFragment(),"shortcut");
				}
			}
			// The keyboard is hidden only when some view has focus, because that view's window
			// token is needed for the call.
			if (getActivity().getCurrentFocus()!= null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			 inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			 }
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
