/*
 * Shows one stored setting-out record as pairs of label and value text views, and lets the user
 * step to neighbouring records with two action-bar items. onCreate binds the views through
 * findViews, scales their text from the app-wide size setting, opens a SettingOutRecordDao and
 * fills the value views from the row whose _id came in the launching intent. onOptionsItemSelected
 * queries the row just below or just above the current id. When such a row exists, it refills the
 * same views and moves recordId to that row. The DAO lives from onCreate until onDestroy closes
 * it.
 */
package cn.fenralio.surveyor.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenralio.surveyor.database.SettingOutRecordDao;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

/**
 * Built on ActionBarSherlock, so the action bar and its menu items come through SherlockActivity.
 * Each record field has a label view (the Alt fields) and a value view, declared in pairs near the
 * end of the class.
 */
public class SettingOutRecordDetailsActivity extends SherlockActivity{
	/**
	 * Opened in onCreate and closed in onDestroy; every query in this class goes through it.
	 */
	private SettingOutRecordDao database;
	/**
	 * Id of the record now on screen. It starts as the intent's "_id" extra, or -1 when that extra
	 * is absent, and is replaced whenever a previous or next step finds a row, so repeated steps
	 * walk outward from the last shown record.
	 */
	private int recordId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme from MainActivity is applied before setContentView so that the inflated layout
		// picks it up.
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.settingout_record_details);
		// Must run after setContentView, because findViewById searches the inflated layout, and
		// before the setTextSize calls below, which would otherwise hit null fields.
		findViews();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Base size comes from MainActivity.textSize: extra small ("超小") 14, small ("小") 17, large
		// ("大") 23, extra large ("超大") 26, and 20 for anything else. Null also falls to 20,
		// because the literal is on the left of each equals.
		int textsize;
		if("超小".equals(MainActivity.textSize)){
			textsize = 14;
		}else if("小".equals(MainActivity.textSize)){
			textsize = 17;
		}else if("大".equals(MainActivity.textSize)){
			textsize = 23;
		}else if("超大".equals(MainActivity.textSize)){
			textsize = 26;
		}else{
			textsize = 20;
		}
		// Every label and value view gets the base size minus 2, so the setting "小" gives text of
		// 15; setTextSize with one float argument works in scaled pixels.
		this.roadNameAltView.setTextSize(textsize-2);
		this.kAltView.setTextSize(textsize-2);
		this.dAltView.setTextSize(textsize-2);
		this.incrementAltView.setTextSize(textsize-2);
		this.thicknessAltView.setTextSize(textsize-2);
		this.jiajiaoAltView.setTextSize(textsize-2);
		this.targetXAltView.setTextSize(textsize-2);
		this.targetYAltView.setTextSize(textsize-2);
		this.targetZAltView.setTextSize(textsize-2);
		this.hAltView.setTextSize(textsize-2);
		this.qiexianjiaoAltView.setTextSize(textsize-2);
		this.dirAngleAltView.setTextSize(textsize-2);
		this.distanceAltView.setTextSize(textsize-2);
		this.measuredXAltView.setTextSize(textsize-2);
		this.measuredYAltView.setTextSize(textsize-2);
		this.measuredZAltView.setTextSize(textsize-2);
		this.leftRightMoveAltView.setTextSize(textsize-2);
		this.foreBackMoveAltView.setTextSize(textsize-2);
		this.kMoveAltView.setTextSize(textsize-2);
		this.dMoveAltView.setTextSize(textsize-2);
		this.upDownMoveAltView.setTextSize(textsize-2);
		this.dateAltView.setTextSize(textsize-2);
		
		// Value views get the same reduced size as their labels, which keeps each pair the same
		// height.
		this.roadNameView.setTextSize(textsize-2);
		this.kView.setTextSize(textsize-2);
		this.dView.setTextSize(textsize-2);
		this.incrementView.setTextSize(textsize-2);
		this.thicknessView.setTextSize(textsize-2);
		this.jiajiaoView.setTextSize(textsize-2);
		this.targetXView.setTextSize(textsize-2);
		this.targetYView.setTextSize(textsize-2);
		this.targetZView.setTextSize(textsize-2);
		this.hView.setTextSize(textsize-2);
		this.qiexianjiaoView.setTextSize(textsize-2);
		this.dirAngleView.setTextSize(textsize-2);
		this.distanceView.setTextSize(textsize-2);
		this.measuredXView.setTextSize(textsize-2);
		this.measuredYView.setTextSize(textsize-2);
		this.measuredZView.setTextSize(textsize-2);
		this.leftRightMoveView.setTextSize(textsize-2);
		this.foreBackMoveView.setTextSize(textsize-2);
		this.kMoveView.setTextSize(textsize-2);
		this.dMoveView.setTextSize(textsize-2);
		this.upDownMoveView.setTextSize(textsize-2);
		this.dateView.setTextSize(textsize-2);
		
		// Created with this activity as its context and closed again in onDestroy, so it must not
		// be used after the activity is destroyed.
		database = new SettingOutRecordDao(this);
		
		// Falls back to -1 when the launching intent carries no "_id" extra.
		recordId = getIntent().getIntExtra("_id", -1);
		// Logs the received id, which makes a missing extra visible as -1.
		Log.i("SettingoutDB_id",String.valueOf(recordId));
		// The id is passed as the bound argument for the "?" in the selection rather than pasted
		// into the selection text.
		Cursor selectRecordCursor = database.queryRows(null, "_id = ?", new String[]{String.valueOf(recordId)}, null);
		// moveToFirst is false for an empty result. In that case the value views keep whatever
		// text the layout gives them, and recordId stays as received.
		if(selectRecordCursor.moveToFirst()){
			// Each column is looked up by name. The column "thinkness" feeds thicknessView. This
			// same list of twenty-two columns is repeated in both stepping branches of
			// onOptionsItemSelected, so a column change has to be made in all three places.
			this.roadNameView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("roadname")));
			this.kView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("k")));
			this.dView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("d")));
			this.incrementView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("increment")));
			this.thicknessView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("thinkness")));
			this.jiajiaoView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("jiajiao")));
			this.targetXView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("target_x")));
			this.targetYView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("target_y")));
			this.targetZView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("target_z")));
			this.hView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("h")));
			this.qiexianjiaoView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("qiexianjiao")));
			this.dirAngleView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("dir_angle")));
			this.distanceView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("distance")));
			this.measuredXView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("measured_x")));
			this.measuredYView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("measured_y")));
			this.measuredZView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("measured_z")));
			this.leftRightMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("left_right_move")));
			this.foreBackMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("fore_back_move")));
			this.kMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("k_move")));
			this.dMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("d_move")));
			this.upDownMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("up_down_move")));
			this.dateView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("date")));
		}
		
	}
	/**
	 * Adds the previous ("上一条") and next ("下一条") items with ids 2 and 3. Orders 1 and 2 put
	 * previous before next, and IF_ROOM lets both move to the overflow menu when the bar is too
	 * narrow.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE,0x00000002,1,"上一条").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE,0x00000003,2,"下一条").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// Returns the superclass result, so any items added there are kept as well.
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Closes the DAO opened in onCreate; no query in this class can follow this call.
	 */
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}
	/**
	 * Handles the up arrow, which finishes the activity, and the two stepping items. It returns
	 * false for every item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Cursor selectRecordCursor;
		switch(item.getItemId()){
		// Reachable because onCreate enables the home-as-up arrow.
		case android.R.id.home:
			this.finish();
			break;
		case 0x00000002:
			// The selection text carries ORDER BY _id DESC LIMIT 1 after the condition, which
			// picks the largest _id below the current one. Example: with ids 3, 5 and 9 stored and
			// 7 on screen, this returns 5.
			selectRecordCursor = database.queryRows(null, "_id < ? ORDER BY _id DESC LIMIT 1;", new String[]{String.valueOf(recordId)}, null);
			// An empty result is the only sign that no lower record exists.
			if(selectRecordCursor.moveToFirst()){
				this.roadNameView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("roadname")));
				this.kView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("k")));
				this.dView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("d")));
				this.incrementView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("increment")));
				this.thicknessView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("thinkness")));
				this.jiajiaoView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("jiajiao")));
				this.targetXView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("target_x")));
				this.targetYView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("target_y")));
				this.targetZView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("target_z")));
				this.hView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("h")));
				this.qiexianjiaoView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("qiexianjiao")));
				this.dirAngleView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("dir_angle")));
				this.distanceView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("distance")));
				this.measuredXView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("measured_x")));
				this.measuredYView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("measured_y")));
				this.measuredZView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("measured_z")));
				this.leftRightMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("left_right_move")));
				this.foreBackMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("fore_back_move")));
				this.kMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("k_move")));
				this.dMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("d_move")));
				this.upDownMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("up_down_move")));
				this.dateView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("date")));
				// Moving recordId to the row just shown lets the next tap continue from here
				// rather than from the record the activity was opened with.
				this.recordId = selectRecordCursor.getInt(selectRecordCursor.getColumnIndex("_id"));
			}else{
				// Shown when no lower _id exists; the views and recordId stay unchanged.
				Toast.makeText(this, "没有上一条记录", Toast.LENGTH_SHORT).show();
			}
			break;
		case 0x00000003:
			// Ascending order with LIMIT 1 picks the smallest _id above the current one. With ids
			// 3, 5 and 9 and 7 on screen this gives 9; if recordId is still -1, it gives the
			// lowest id above -1.
			selectRecordCursor = database.queryRows(null, "_id > ? ORDER BY _id ASC LIMIT 1;", new String[]{String.valueOf(recordId)}, null);
			if(selectRecordCursor.moveToFirst()){
				this.roadNameView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("roadname")));
				this.kView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("k")));
				this.dView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("d")));
				this.incrementView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("increment")));
				this.thicknessView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("thinkness")));
				this.jiajiaoView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("jiajiao")));
				this.targetXView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("target_x")));
				this.targetYView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("target_y")));
				this.targetZView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("target_z")));
				this.hView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("h")));
				this.qiexianjiaoView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("qiexianjiao")));
				this.dirAngleView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("dir_angle")));
				this.distanceView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("distance")));
				this.measuredXView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("measured_x")));
				this.measuredYView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("measured_y")));
				this.measuredZView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("measured_z")));
				this.leftRightMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("left_right_move")));
				this.foreBackMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("fore_back_move")));
				this.kMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("k_move")));
				this.dMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("d_move")));
				this.upDownMoveView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("up_down_move")));
				this.dateView.setText(selectRecordCursor.getString(selectRecordCursor.getColumnIndex("date")));
				// Same update as in the previous branch, so alternating previous and next moves
				// one row at a time.
				this.recordId = selectRecordCursor.getInt(selectRecordCursor.getColumnIndex("_id"));
			}else{
				// Shown when no higher _id exists; the views and recordId stay unchanged.
				Toast.makeText(this, "没有下一条记录", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return false;
	}
	/**
	 * Label view for the road name, bound to the layout id ending in "1". Like every Alt view,
	 * this class only resizes it and never sets its text.
	 */
	private TextView roadNameAltView;
	/**
	 * Value view for the road name, filled from the "roadname" column on load and on each step.
	 */
	private TextView roadNameView;
	private TextView kAltView;
	private TextView kView;
	private TextView dAltView;
	private TextView dView;
	private TextView incrementAltView;
	private TextView incrementView;
	private TextView thicknessAltView;
	private TextView thicknessView;
	private TextView jiajiaoAltView;
	private TextView jiajiaoView;
	private TextView targetXAltView;
	private TextView targetXView;
	private TextView targetYAltView;
	private TextView targetYView;
	private TextView targetZAltView;
	private TextView targetZView;
	private TextView hAltView;
	private TextView hView;
	private TextView qiexianjiaoAltView;
	private TextView qiexianjiaoView;
	private TextView dirAngleAltView;
	private TextView dirAngleView;
	private TextView distanceAltView;
	private TextView distanceView;
	private TextView measuredXAltView;
	private TextView measuredXView;
	private TextView measuredYAltView;
	private TextView measuredYView;
	private TextView measuredZAltView;
	private TextView measuredZView;
	private TextView leftRightMoveAltView;
	private TextView leftRightMoveView;
	private TextView foreBackMoveAltView;
	private TextView foreBackMoveView;
	private TextView kMoveAltView;
	private TextView kMoveView;
	private TextView dMoveAltView;
	private TextView dMoveView;
	private TextView upDownMoveAltView;
	private TextView upDownMoveView;
	private TextView dateAltView;
	private TextView dateView;
	/**
	 * Binds all forty-four views. Each Alt field takes the layout id with the "1" suffix, and its
	 * value partner takes the same id without it. The casts assume that every id names a TextView
	 * in settingout_record_details.
	 */
	private void findViews() {
		this.roadNameAltView = (TextView) this.findViewById(R.id.settingout_record_details_roadname1);
		this.kAltView = (TextView) this.findViewById(R.id.settingout_record_details_k1);
		this.dAltView = (TextView) this.findViewById(R.id.settingout_record_details_d1);
		this.incrementAltView = (TextView) this.findViewById(R.id.settingout_record_details_increment1);
		this.thicknessAltView = (TextView) this.findViewById(R.id.settingout_record_details_thinkness1);
		this.jiajiaoAltView = (TextView) this.findViewById(R.id.settingout_record_details_jiajiao1);
		this.targetXAltView = (TextView) this.findViewById(R.id.settingout_record_details_target_x1);
		this.targetYAltView = (TextView) this.findViewById(R.id.settingout_record_details_target_y1);
		this.targetZAltView = (TextView) this.findViewById(R.id.settingout_record_details_target_z1);
		this.hAltView = (TextView) this.findViewById(R.id.settingout_record_details_h1);
		this.qiexianjiaoAltView = (TextView) this.findViewById(R.id.settingout_record_details_qiexianjiao1);
		this.dirAngleAltView = (TextView) this.findViewById(R.id.settingout_record_details_dirangle1);
		this.distanceAltView = (TextView) this.findViewById(R.id.settingout_record_details_distance1);
		this.measuredXAltView = (TextView) this.findViewById(R.id.settingout_record_details_measured_x1);
		this.measuredYAltView = (TextView) this.findViewById(R.id.settingout_record_details_measured_y1);
		this.measuredZAltView = (TextView) this.findViewById(R.id.settingout_record_details_measured_z1);
		this.leftRightMoveAltView = (TextView) this.findViewById(R.id.settingout_record_details_left_right_move1);
		this.foreBackMoveAltView = (TextView) this.findViewById(R.id.settingout_record_details_fore_back_move1);
		this.kMoveAltView = (TextView) this.findViewById(R.id.settingout_record_details_k_move1);
		this.dMoveAltView = (TextView) this.findViewById(R.id.settingout_record_details_d_move1);
		this.upDownMoveAltView = (TextView) this.findViewById(R.id.settingout_record_details_up_down_move1);
		this.dateAltView = (TextView) this.findViewById(R.id.settingout_record_details_date1);
		this.roadNameView = (TextView) this.findViewById(R.id.settingout_record_details_roadname);
		this.kView = (TextView) this.findViewById(R.id.settingout_record_details_k);
		this.dView = (TextView) this.findViewById(R.id.settingout_record_details_d);
		this.incrementView = (TextView) this.findViewById(R.id.settingout_record_details_increment);
		this.thicknessView = (TextView) this.findViewById(R.id.settingout_record_details_thinkness);
		this.jiajiaoView = (TextView) this.findViewById(R.id.settingout_record_details_jiajiao);
		this.targetXView = (TextView) this.findViewById(R.id.settingout_record_details_target_x);
		this.targetYView = (TextView) this.findViewById(R.id.settingout_record_details_target_y);
		this.targetZView = (TextView) this.findViewById(R.id.settingout_record_details_target_z);
		this.hView = (TextView) this.findViewById(R.id.settingout_record_details_h);
		this.qiexianjiaoView = (TextView) this.findViewById(R.id.settingout_record_details_qiexianjiao);
		this.dirAngleView = (TextView) this.findViewById(R.id.settingout_record_details_dirangle);
		this.distanceView = (TextView) this.findViewById(R.id.settingout_record_details_distance);
		this.measuredXView = (TextView) this.findViewById(R.id.settingout_record_details_measured_x);
		this.measuredYView = (TextView) this.findViewById(R.id.settingout_record_details_measured_y);
		this.measuredZView = (TextView) this.findViewById(R.id.settingout_record_details_measured_z);
		this.leftRightMoveView = (TextView) this.findViewById(R.id.settingout_record_details_left_right_move);
		this.foreBackMoveView = (TextView) this.findViewById(R.id.settingout_record_details_fore_back_move);
		this.kMoveView = (TextView) this.findViewById(R.id.settingout_record_details_k_move);
		this.dMoveView = (TextView) this.findViewById(R.id.settingout_record_details_d_move);
		this.upDownMoveView = (TextView) this.findViewById(R.id.settingout_record_details_up_down_move);
		this.dateView = (TextView) this.findViewById(R.id.settingout_record_details_date);
	}
	
}
