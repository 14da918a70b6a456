/*
 * Lists a road's left and right slopes in two swipeable tabs and creates new slopes through a
 * dialog. onCreate reads the road chosen by the "index" extra from MainActivity.project. It then
 * sets up a TabPagerAdapter with SlopeListFragment at position 0 and SideListFragment at position
 * 1, and hooks up the new-slope button. onResume and refreshSideFragments tell those fragments to
 * rebuild their lists. startSideElementActivity opens the editor for one slope and passes
 * roadIndex along.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;

import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.tools.SideListFragment;
import cn.fenralio.surveyor.tools.SlopeListFragment;
import cn.fenralio.surveyor.model.DataChannel;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SideActivity extends SherlockFragmentActivity {
	/**
	 * Static and package-visible, so it holds the index set by the latest onCreate of any
	 * SideActivity. startSideElementActivity forwards this value.
	 */
	static int roadIndex;
	private DataChannel road;

	TabHost tabHost;
	TabPagerAdapter tabAdapter;
	ViewPager sidePager;
	Calculator sideModel;
	/**
	 * Set from road.getNotes() and road.getExtras() in onCreate; these fields hold whatever those
	 * calls return.
	 */
	ArrayList leftSideList;
	ArrayList rightSideList;

	// 新建边坡
	private String[] sideTypeNames = { "填方边坡", "挖方边坡" };
	Button newSideButton;

	/**
	 * Created with this activity during construction, before onCreate runs, and attached to
	 * newSideButton in onCreate.
	 */
	OnClickListener newSideClickListener = new SideNewClickListener(this);

	/**
	 * Launches SideElementArgsActivity with the road index, the side flag and the slope's position
	 * as extras.
	 */
	final void startSideElementActivity(boolean isLeft, int sideIndex) {
		Intent sideElementArgsIntent = new Intent();
		sideElementArgsIntent.putExtra("roadIndex", roadIndex);
		sideElementArgsIntent.putExtra("isLeft", isLeft);
		sideElementArgsIntent.putExtra("sideIndex", sideIndex);
		sideElementArgsIntent.setClass(SideActivity.this,
				SideElementArgsActivity.class);
		startActivity(sideElementArgsIntent);
	}

	/**
	 * Builds the tag that the support FragmentPagerAdapter gives a page's fragment. For a pager
	 * with id 100, position 1 yields "android:switcher:100:1". onResume finds a page's fragment
	 * only when its tag matches this format.
	 */
	static String makeFragmentTag(int fragmentContainerViewId, int position) {
		return "android:switcher:" + fragmentContainerViewId + ":" + position;
	}

	// Create a new side
	final void showNewSideDialog() {
		// Inflated with no parent because AlertDialog.Builder.setView attaches it to the dialog.
		View newSideDialogView = LayoutInflater.from(SideActivity.this).inflate(
				R.layout.dialog_new_side, null);
		final Spinner sideTypeSpinner = (Spinner) newSideDialogView
				.findViewById(R.id.dialog_new_side_spinner1);
		final EditText sideNameInput = (EditText) newSideDialogView
				.findViewById(R.id.dialog_new_side_name);
		final EditText startStakeInput = (EditText) newSideDialogView
				.findViewById(R.id.dialog_new_side_begink);
		final EditText endStakeInput = (EditText) newSideDialogView
				.findViewById(R.id.dialog_new_side_endk);
		final EditText slopeOffsetInput = (EditText) newSideDialogView
				.findViewById(R.id.dialog_new_side_offset);
		final EditText heightDiffInput = (EditText) newSideDialogView
				.findViewById(R.id.dialog_new_side_heightdiff);
		final RadioGroup sideGroup = (RadioGroup) newSideDialogView
				.findViewById(R.id.dialog_new_side_group);
		final RadioButton radioButton1 = (RadioButton) newSideDialogView
				.findViewById(R.id.dialog_new_side_radio1);
		final RadioButton radioButton2 = (RadioButton) newSideDialogView
				.findViewById(R.id.dialog_new_side_radio2);
		// The offset and height-difference inputs start hidden and the first radio button starts
		// checked. The group's change listener receives both hidden inputs.
		slopeOffsetInput.setVisibility(View.GONE);
		heightDiffInput.setVisibility(View.GONE);
		radioButton1.setChecked(true);
		sideGroup
				.setOnCheckedChangeListener(new SideTypeChangeListener(this, slopeOffsetInput, heightDiffInput));
		// The spinner offers the two entries of sideTypeNames: fill slope and cut slope.
		ArrayAdapter<String> sideTypeSpinnerAdapter = new ArrayAdapter<String>(
				SideActivity.this, R.layout.sherlock_spinner_item,
				sideTypeNames);
		// Cancel gets a SideDialogNoOpListener, the neutral "确定" (OK) button a
		// RoadCreateClickListener, and the positive "继续编辑" (continue editing) button a
		// RoadCreateAndRefreshListener. Both create listeners read the same inputs, the second
		// radio button and the spinner.
		sideTypeSpinner.setAdapter(sideTypeSpinnerAdapter);

		// New Dialog
		new AlertDialog.Builder(SideActivity.this)
				.setTitle("新建边坡")
				.setView(newSideDialogView)
				.setNegativeButton("取消", new SideDialogNoOpListener(this))
				.setNeutralButton(
						"确定",
						new RoadCreateClickListener(
								this, sideNameInput,
								startStakeInput, endStakeInput,
								radioButton2, slopeOffsetInput, heightDiffInput,
								sideTypeSpinner))
				.setPositiveButton(
						"继续编辑",
						new RoadCreateAndRefreshListener(this,sideNameInput, startStakeInput,
								endStakeInput, radioButton2, slopeOffsetInput,
								heightDiffInput, sideTypeSpinner)).show();
	}

	/**
	 * Walks every fragment the support manager holds and reloads each slope or side list it finds.
	 * A null entry fails both instanceof checks and is skipped.
	 */
	public void refreshSideFragments() {
		List<Fragment> fragmentList = this.getSupportFragmentManager().getFragments();
		Iterator iteratorFragment = fragmentList.iterator();
		while (iteratorFragment.hasNext()) {
			Fragment iterator_fragment = (Fragment) iteratorFragment.next();
			if (iterator_fragment instanceof SlopeListFragment) {
				SlopeListFragment iterator_slopefragment = (SlopeListFragment) iterator_fragment;
				iterator_slopefragment.setupList(null);
			}
			if (iterator_fragment instanceof SideListFragment) {
				SideListFragment iterator_sidefragment = (SideListFragment) iterator_fragment;
				iterator_sidefragment.initList(null);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so that both the window and
		// the inflated layout use it.
		setTheme(MainActivity.themeRes);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.side);

		// Side Information
		roadIndex = this.getIntent().getIntExtra("index", 0);
		// The cast assumes that the project entry at roadIndex is a DataChannel. A missing extra
		// selects entry 0.
		road = (DataChannel) MainActivity.project.getLabel().get(roadIndex);
		sideModel = new Calculator(road);
		leftSideList = road
				.getNotes();
		rightSideList = road
				.getExtras();

		// Tab
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab when the TabHost is found by id instead of being hosted by
		// a TabActivity.
		tabHost.setup();
		sidePager = (ViewPager) findViewById(R.id.side_pager);
		tabAdapter = new TabPagerAdapter(this, getSupportFragmentManager(),
				tabHost, sidePager);
		// Tab order fixes the pager positions: left list at 0, right list at 1. onResume looks up
		// the fragments at exactly these positions.
		tabAdapter.addTab(
				tabHost.newTabSpec("leftSideList").setIndicator("左侧边坡"),
				SlopeListFragment.class, null);
		tabAdapter.addTab(
				tabHost.newTabSpec("rightSideList").setIndicator("右侧边坡"),
				SideListFragment.class, null);

		// new side
		newSideButton = (Button) findViewById(R.id.side_new_side);
		newSideButton.setOnClickListener(newSideClickListener);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Help item in group 9, with id 0x5c and order 91.
		menu.add(9, 0x0000005c, 91, "帮助").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Opens BroswerActivity with the help page as its data URI; only this item makes the
		// method return true.
		case 0x0000005c:
			Intent sideEditHelpIntent = new Intent();
			sideEditHelpIntent.setClass(this, BroswerActivity.class);
			sideEditHelpIntent.setData(Uri
					.parse("http://www.roadhelp.example/rs_help_side_edit"));
			startActivity(sideEditHelpIntent);
			break;
		default:
			return false;
		}
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The lookups return null before the pager has created its fragments, which is why both
		// checks exist. When a fragment is found, its list reloads, so edits made while this
		// activity was in the background show on return.
		SlopeListFragment slopeFragment = (SlopeListFragment) this.getSupportFragmentManager().findFragmentByTag(makeFragmentTag(sidePager.getId(), 0));
		if(slopeFragment != null){
			slopeFragment.setupList(null);
		}
		SideListFragment sideFragment = (SideListFragment) this.getSupportFragmentManager().findFragmentByTag(makeFragmentTag(sidePager.getId(), 1));
		if(sideFragment != null){
			sideFragment.initList(null);
		}
	}
}
