/*
 * Shows the width-change settings for one road picked by the "index" extra, with one action-bar
 * tab and one ChangePointFragment page for every left plate from road.getSamples() and every right
 * plate from road.getSegments(). Left tabs are added first in reverse list order, then right tabs
 * in list order. So pager position p maps to leftPlates index size-1-p when p is below
 * leftPlates.size(), and to rightPlates index p-leftPlates.size() otherwise; both dialogs rely on
 * this mapping. Selecting a tab moves the pager. The new and insert buttons share one click
 * listener, and each dialog hands the current plate to its confirm listener.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.ChangePoint;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.tools.ChangePointFragment;

import java.util.ArrayList;

public class WidenArgumentsActivity extends SherlockFragmentActivity implements TabListener 
{
	private DataChannel road;
	private int roadIndex;
	/**
	 * Static, so it holds the plates of the instance whose onCreate ran last; it is read together
	 * with the pager position to find the current plate.
	 */
	static ArrayList leftPlates;
	ArrayList rightPlates;
	static RadioGroup leftRightGroup;
	Calculator widenHelper;
	WidenPagerAdapter pagerAdapter;
	ViewPager viewPager;
	/**
	 * Spinner labels by position: 0 linear, 1 cubic parabola, 2 quartic parabola. showNewDialog
	 * maps ChangePoint type 3 to 1 and type 4 to 2.
	 */
	private String[] curveTypeNames = {"线性", "三次抛物线", "四次抛物线"};
	Button newButton, insertButton;
	/**
	 * Built at field initialisation, so it already exists when onCreate attaches it to both
	 * buttons.
	 */
	View.OnClickListener clickListener = new WidenButtonClickListener(this);

	/**
	 * Right plates run outward from the road's minimum value. ahead adds up each plate's default
	 * easing, so each label spans minValue + ahead + tolerance/2 to that value plus the plate's
	 * own easing. Example: minValue 0, tolerance 1 and easing defaults 3 and 2 give the labels
	 * 0.5~3.5 and 3.5~5.5. Each page's arguments carry roadIndex, "right" and the plate's list
	 * index.
	 */
	private void addRightTabs(ArrayList listedPlates) 
	{
		double ahead = 0d;
		for(int i = 0 ; i < listedPlates.size() ; i ++ )
		{
			Tab tab = getSupportActionBar().newTab();
			tab.setText(((Profile) listedPlates.get(i)).getName() + "\n("
					+ Util.formatCoordinate(road.getMinValue() + ahead + road.getTolerance() / 2d)
					+ "~"
					+ Util.formatCoordinate(((Profile) listedPlates.get(i)).getEasingDefault() + ahead + road.getMinValue() + road.getTolerance() / 2d)
					+ ")");
			tab.setTabListener(this);
			getSupportActionBar().addTab(tab);
			ahead += ((Profile) listedPlates.get(i)).getEasingDefault();
			Bundle args = new Bundle();
			args.putInt("roadIndex", roadIndex);
			args.putString("leftOrRight", "right");
			args.putInt("plateIndex", i);
			pagerAdapter.addPage(ChangePointFragment.class, args);
		}
	}

	/**
	 * Left spans are negated and listed from the far end inward. The first loop sums every default
	 * easing, and the second walks the list backwards, subtracting each plate's easing after its
	 * tab is labelled. Example: minValue 0, tolerance 1 and defaults [3, 2] give ahead 5, then the
	 * labels -5.5~-3.5 for index 1 and -3.5~-0.5 for index 0. plateIndex is still the list index,
	 * not the tab position.
	 */
	private void addLeftTabs(ArrayList list) 
	{
		double ahead = 0d;
		for (Object obj : list)
		{
			Profile p = (Profile) obj;
			ahead += p.getEasingDefault();
		}
		for (int i = list.size() - 1; i >= 0 ; i --)
		{
			Tab tab = getSupportActionBar().newTab();
			tab.setText(((Profile) list.get(i)).getName() + "\n("
					+ Util.formatCoordinate(-1d * (ahead - road.getMinValue() + road.getTolerance() / 2d))
					+ "~" + Util.formatCoordinate(-1d *(ahead - ((Profile) list.get(i)).getEasingDefault() - road.getMinValue() + road.getTolerance() / 2d))
					+ ")");
			tab.setTabListener(this);
			getSupportActionBar().addTab(tab);
			ahead -= ((Profile) list.get(i)).getEasingDefault();
			Bundle args = new Bundle();
			args.putInt("roadIndex", roadIndex);
			args.putString("leftOrRight", "left");
			args.putInt("plateIndex", i);
			pagerAdapter.addPage(ChangePointFragment.class, args);
		}
	}

	final void showNewDialog() 
	{
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_new_widen_change_point, null);
		Spinner spinner = (Spinner) view.findViewById(R.id.dialog_new_widen_change_spinner1);
		final EditText k1Edit = (EditText) view.findViewById(R.id.dialog_new_widen_change_k1);
		final EditText widen1Edit = (EditText) view.findViewById(R.id.dialog_new_widen_change_widen1);
		final EditText k2Edit = (EditText) view.findViewById(R.id.dialog_new_widen_change_k2);
		final EditText widen2Edit = (EditText) view.findViewById(R.id.dialog_new_widen_change_widen2);
		spinner.setAdapter(new ArrayAdapter(this, R.layout.sherlock_spinner_item, curveTypeNames));
		Profile plate = null;
		// Left pages come first and in reverse order, so with three left plates position 0 is
		// leftPlates index 2.
		if(viewPager.getCurrentItem() < leftPlates.size())
		{
			plate = (Profile) leftPlates.get(leftPlates.size() - 1 - viewPager.getCurrentItem());
		}
		else
		{
			plate = (Profile) rightPlates.get(viewPager.getCurrentItem() - leftPlates.size());
		}
		// When segments exist, the dialog is prefilled from the last ChangePoint so the new
		// segment starts at its end station and end width with the same curve type; any type other
		// than 3 or 4 selects linear.
		if(!plate.getEasingSegments().isEmpty())
		{
			ChangePoint cp = (ChangePoint) plate.getEasingSegments().get(plate.getEasingSegments().size() - 1);
			if(cp.getType() == 3)
			{
				spinner.setSelection(1);
			}
			else if(cp.getType() == 4)
			{
				spinner.setSelection(2);
			}
			else
			{
				spinner.setSelection(0);
			}
			// This relies on formatStation returning text that Double.parseDouble accepts.
			double k = Double.parseDouble(widenHelper.formatStation(cp.getEnd()));
			k1Edit.setText(Util.formatCoordinate(k));
			widen1Edit.setText(Util.formatCoordinate(cp.getEndValue()));
		}
		new AlertDialog.Builder(this)
				.setTitle("新建当前板块宽度变化段")
				.setView(view)
				.setNegativeButton("取消", new WidenDialogDismissListener(this))
				.setPositiveButton("确定",
						new WidenAddDialogListener(this, k1Edit, widen1Edit, k2Edit, widen2Edit, spinner, plate)).show();
	}

	/**
	 * Uses the same layout and plate lookup as showNewDialog, but no field is prefilled; the plate
	 * found here goes to WidenInsertDialogListener.
	 */
	final void showInsertDialog() 
	{
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_new_widen_change_point, null);
		Spinner spinner = (Spinner) view.findViewById(R.id.dialog_new_widen_change_spinner1);
		final EditText k1Edit = (EditText) view.findViewById(R.id.dialog_new_widen_change_k1);
		final EditText widen1Edit = (EditText) view.findViewById(R.id.dialog_new_widen_change_widen1);
		final EditText k2Edit = (EditText) view.findViewById(R.id.dialog_new_widen_change_k2);
		final EditText widen2Edit = (EditText) view.findViewById(R.id.dialog_new_widen_change_widen2);
		spinner.setAdapter(new ArrayAdapter(this, R.layout.sherlock_spinner_item, curveTypeNames));
		Profile plate = null;
		if(viewPager.getCurrentItem() < leftPlates.size())
		{
			plate = (Profile) leftPlates.get(leftPlates.size() - 1 - viewPager.getCurrentItem());
		}
		else
		{
			plate = (Profile) rightPlates.get(viewPager.getCurrentItem() - leftPlates.size());
		}
		new AlertDialog.Builder(this)
		.setTitle("插入当前板块宽度变化段")
		.setView(view)
		.setNegativeButton("取消", new WidenDialogCloseListener(this))
		.setPositiveButton("确定",
				new WidenInsertDialogListener(this, k1Edit, widen1Edit, k2Edit, widen2Edit, spinner, plate)).show();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The theme is set before super.onCreate and setContentView so the inflated views use it.
		setTheme(MainActivity.themeRes);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widen_args);
		roadIndex = getIntent().getIntExtra("index", 0);
		road = (DataChannel) MainActivity.project.getLabel().get(roadIndex);
		widenHelper = new Calculator(road);
		leftPlates = road.getSamples();
		rightPlates = road.getSegments();
		getSupportActionBar().setCustomView(R.layout.left_right_radio_view_widen);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		newButton = (Button)findViewById(R.id.widen_btn_new);
		newButton.setOnClickListener(clickListener); 
		insertButton = (Button)findViewById(R.id.widen_btn_insert);
		insertButton.setOnClickListener(clickListener);
		viewPager = (ViewPager) this.findViewById(R.id.widen_pager);
	    // The pager adapter must exist before the tab helpers run, because each tab also adds a
	    // page through it. Left tabs go before right tabs to keep the position mapping the dialogs
	    // use.
	    pagerAdapter = new WidenPagerAdapter(this,
		        getSupportFragmentManager(), viewPager);
		addLeftTabs(leftPlates);
		addRightTabs(rightPlates);
		leftRightGroup = (RadioGroup)findViewById(R.id.left_right_radiogroup_widen);
		leftRightGroup.setOnCheckedChangeListener(new WidenRadioCheckListener(this));
		// Checked after the listener is attached, so the listener is notified if this changes the
		// group's selection.
		leftRightGroup.check(R.id.left_right_radio_left_widen);
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) 
	{
		
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) 
	{
		// Tabs and pages were added in the same order, so a tab's position is also its page index.
		viewPager.setCurrentItem(tab.getPosition() , true);
		Log.i("wang", "tab.position" + tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) 
	{
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
		// Home finishes the activity, and the call still goes on to the superclass.
		case android.R.id.home :this.finish();
		};
		return super.onOptionsItemSelected(item);
	}

}
