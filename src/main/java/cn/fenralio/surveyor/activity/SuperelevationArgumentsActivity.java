/*
 * Shows one road's cross-slope plates as swipeable pages, one action-bar tab per plate, and opens
 * dialogs that add or insert slope-change segments on the plate currently shown. onCreate loads
 * the road from MainActivity.project and creates the pager adapter, then adds all left plates in
 * reverse order followed by all right plates. Pager position therefore maps to a plate: positions
 * below leftSections.size() are left plates counted from the outside in, and the rest are right
 * plates in list order. Both dialog methods rely on that mapping to pick their Profile.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.util.ArrayList;

import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.CurveSegment;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.tools.ChangeSegmentFragment;

public class SuperelevationArgumentsActivity extends SherlockFragmentActivity implements
        ActionBar.TabListener {

	/**
	 * Position of the road in MainActivity.project.getLabel(), read from the "index" intent extra
	 * (default 0) and passed to every page fragment as "roadIndex".
	 */
	private int roadIndex;
	/**
	 * Spinner labels for the segment line type; index 1 is the entry selected for a last segment
	 * of type 3.
	 */
	private String lineTypes[] = new String[] { "线性", "三次抛物线" };
	Calculator calculator;
	Button newButton;
	Button insertButton;
	private DataChannel road;
	View.OnClickListener clickListener = new SuperelevationClickListener(this);
	ViewPager pager;
	SuperelevationPagerAdapter pagerAdapter;
	/**
	 * Static lists taken from the road in onCreate; each new onCreate replaces them for every user
	 * of this class.
	 */
	static ArrayList leftSections;
	static ArrayList rightSections;
	static RadioGroup leftRightGroup;

	/**
	 * Labels each right plate with its offset range, starting at minValue + tolerance/2 and adding
	 * each plate's easing default in turn. Example: minValue 0, tolerance 2, easings 3.5 and 2.0
	 * give tabs (1~4.5) and (4.5~6.5).
	 */
	private void addRightTabs(ArrayList args) {
		double range = 0;
		for (int i = 0; i < args.size(); i++) {
			ActionBar.Tab tab = getSupportActionBar().newTab();
			tab.setText(((Profile) args.get(i)).getName() + "\n("
					+ Util.formatCoordinate(range + road.getMinValue() + road.getTolerance() / 2)
					+ "~"
					+ Util.formatCoordinate(range + ((Profile) args.get(i)).getEasingDefault()
							+ road.getMinValue() + road.getTolerance() / 2) + ")");
			tab.setTabListener(this);
			getSupportActionBar().addTab(tab);
			// Advanced only after the label is built, so the next plate starts where this one
			// ended.
			range += ((Profile) args.get(i)).getEasingDefault();
			Bundle args1 = new Bundle();
			args1.putInt("roadIndex", roadIndex);
			args1.putString("leftOrRight", "right");
			args1.putInt("plateIndex", i);
			pagerAdapter.addTab(ChangeSegmentFragment.class, args1);
		}
	}

	/**
	 * Left plates get negative offsets: range starts as the sum of all easing defaults and shrinks
	 * as plates are labelled from the outermost inward. Example: minValue 0, tolerance 2, easings
	 * [3.5, 2.0] give (-6.5~-4.5) for index 1, then (-4.5~-1) for index 0.
	 */
	private void addLeftTabs(ArrayList args) {

		double range = 0;
		for (Object object : args) {
			range += ((Profile) object).getEasingDefault();
		}

		// Adds tabs from the last index down, so tab order runs outside to inside; the dialogs
		// undo this with size - 1 - position.
		for (int i = args.size() - 1; i >= 0; i--) {
			ActionBar.Tab tab = getSupportActionBar().newTab();
			tab.setText(((Profile) args.get(i)).getName()
					+ "\n("
					+ Util.formatCoordinate(-1
							* (range - road.getMinValue() + road.getTolerance() / 2))
					+ "~"
					+ Util.formatCoordinate(-1
							* (range - ((Profile) args.get(i)).getEasingDefault()
									- road.getMinValue() + road.getTolerance() / 2)) + ")");
			tab.setTabListener(this);
			getSupportActionBar().addTab(tab);
			range -= ((Profile) args.get(i)).getEasingDefault();
			Bundle args1 = new Bundle();
			args1.putInt("roadIndex", roadIndex);
			args1.putString("leftOrRight", "left");
			args1.putInt("plateIndex", i);
			pagerAdapter.addTab(ChangeSegmentFragment.class, args1);
		}
	}

	final void showNewDialog() {
		View view = (View) (LayoutInflater.from(this).inflate(
				R.layout.dialog_new_super_change_point, null));
		final Spinner spinner = (Spinner) view.findViewById(R.id.dialog_new_super_change_spinner1);
		final EditText et1 = (EditText) view.findViewById(R.id.dialog_new_super_change_k1);
		final EditText et2 = (EditText) view.findViewById(R.id.dialog_new_super_change_k2);
		final EditText et3 = (EditText) view.findViewById(R.id.dialog_new_super_change_slope1);
		final EditText et4 = (EditText) view.findViewById(R.id.dialog_new_super_change_slope2);
		spinner.setAdapter(new ArrayAdapter(this, R.layout.sherlock_spinner_item, lineTypes));
		final Profile section;
		// Example: with 3 left plates, position 0 selects left index 2 and position 4 selects
		// right index 1.
		if (pager.getCurrentItem() < leftSections.size()) {
			section = ((Profile) leftSections.get(leftSections.size() - 1 - pager.getCurrentItem()));
		} else {
			section = ((Profile) rightSections.get(pager.getCurrentItem() - leftSections.size()));
		}

		// Pre-fills only when the plate already has segments; otherwise all fields start empty.
		if (!section.getSmoothSegments().isEmpty()) {
			CurveSegment s = ((CurveSegment) section.getSmoothSegments().get(
					section.getSmoothSegments().size() - 1));
			// line type 3 is the cubic parabola entry of the spinner
			spinner.setSelection(s.getType() == 3 ? 1 : 0);

			// formatStation's text must parse as a number or parseDouble throws.
			et1.setText(Util.formatCoordinate(Double.parseDouble(calculator.formatStation(s
					.getEnd()))));

			// The stored end value is shown times 100, so 0.02 appears as 2.
			et3.setText(Util.formatCoordinate(s.getEndValue() * 100));
		}
		// The confirm listener receives the fields in the order k1, slope1, k2, slope2, not in
		// declaration order.
		new AlertDialog.Builder(this).setTitle("新建横坡变化段")
				.setView(view)
				.setNegativeButton("取消", new SuperelevationNoOpListener(this))
				.setPositiveButton("确定",
						new AddSuperelevationDialogListener(this, et1, et3, et2, et4, spinner,
								section)).show();
	}

	/**
	 * Builds the same dialog as showNewDialog without pre-filling it, and hands the result to the
	 * insert listeners.
	 */
	final void showInsertDialog() {
		View view = (View) (LayoutInflater.from(this).inflate(
				R.layout.dialog_new_super_change_point, null));
		final Spinner spinner = (Spinner) view.findViewById(R.id.dialog_new_super_change_spinner1);
		final EditText et1 = (EditText) view.findViewById(R.id.dialog_new_super_change_k1);
		final EditText et2 = (EditText) view.findViewById(R.id.dialog_new_super_change_k2);
		final EditText et3 = (EditText) view.findViewById(R.id.dialog_new_super_change_slope1);
		final EditText et4 = (EditText) view.findViewById(R.id.dialog_new_super_change_slope2);
		spinner.setAdapter(new ArrayAdapter(this, R.layout.sherlock_spinner_item, lineTypes));
		final Profile section;
		if (pager.getCurrentItem() < leftSections.size()) {
			section = ((Profile) leftSections.get(leftSections.size() - 1 - pager.getCurrentItem()));
		} else {
			section = ((Profile) rightSections.get(pager.getCurrentItem() - leftSections.size()));
		}

		new AlertDialog.Builder(this).setTitle("插入横坡变化段").setView(view)
				.setNegativeButton("取消", new SuperelevationDismissListener(this))
				.setPositiveButton("确定",
						new SuperelevationAddListener(this, et1, et3, et2, et4, spinner, section))
				.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so it applies to the inflated
		// layout.
		setTheme(MainActivity.themeRes);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.superelevation_args);
		roadIndex = this.getIntent().getIntExtra("index", 0);
		// The road held in the project list is edited in place, so changes made here reach the
		// project.
		this.road = (DataChannel) MainActivity.project.getLabel().get(roadIndex);
		calculator = new Calculator(road);
		leftSections = (ArrayList) this.road.getSamples();
		rightSections = (ArrayList) this.road.getSegments();
		getSupportActionBar().setCustomView(R.layout.left_right_radio_view_super);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		newButton = (Button) findViewById(R.id.super_btn_new);
		newButton.setOnClickListener(clickListener);
		insertButton = (Button) findViewById(R.id.super_btn_insert);
		insertButton.setOnClickListener(clickListener);
		pager = (ViewPager) findViewById(R.id.super_pager);
		// The adapter must exist before the tab methods run, because each tab also registers a
		// fragment page with it.
		pagerAdapter = new SuperelevationPagerAdapter(this, getSupportFragmentManager(), pager);
		// Left tabs are added before right tabs so pager positions match the mapping used in the
		// dialogs.
		addLeftTabs(leftSections);
		addRightTabs(rightSections);
		leftRightGroup = (RadioGroup) findViewById(R.id.left_right_radiogroup_super);
		leftRightGroup.setOnCheckedChangeListener(new SideRadioListener(this));
		// Checked after the listener is set and all tabs exist, so the listener runs on a complete
		// pager.
		leftRightGroup.check(R.id.left_right_radio_left_super);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Keeps the pager in step with the tab strip; tab and page positions coincide because both
		// were added together.
		pager.setCurrentItem(tab.getPosition(), true);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button closes the activity; other items fall through to the superclass.
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
