/*
 * Shows one record from LevelRecordDao in a fixed grid of text views and steps to neighbouring
 * records by _id. onCreate inflates the layout, binds and sizes the views in initViews, then loads
 * the row whose _id came in the "_id" extra. Two action items step to the previous or next _id and
 * update currentId, so repeated taps keep walking through the records. Each value is read by fixed
 * index into LevelRecordActivity.columnKeys, so those indexes and that array must stay in step.
 * The DAO opened in onCreate is closed in onDestroy.
 */
package cn.fenralio.surveyor.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import cn.fenralio.surveyor.database.LevelRecordDao;

/**
 * 查看费流程放样记录界面
 */
@SuppressWarnings("deprecation")
public class LevelRecordDetailsActivity extends SherlockActivity {
	/**
	 * The seventeen views ending in 1 are only resized and never given text here; the seventeen
	 * unsuffixed views below receive the record values.
	 */
	private TextView roadName1;
	private TextView k1;
	private TextView d1;
	private TextView increment1;
	private TextView thinkness1;
	private TextView songpuxishu1;
	private TextView knowPointName1;
	private TextView bottomH1;
	private TextView backName1;
	private TextView backH1;
	private TextView backReading1;
	private TextView sightH1;
	private TextView designForeReading1;
	private TextView foreReading1;
	private TextView measuredH1;
	private TextView upDownMove1;
	private TextView date1;
	private TextView roadName;
	private TextView k;
	private TextView d;
	private TextView increment;
	private TextView thinkness;
	private TextView songpuxishu;
	private TextView knowPointName;
	private TextView bottomH;
	private TextView backName;
	private TextView backH;
	private TextView backReading;
	private TextView sightH;
	private TextView designForeReading;
	private TextView foreReading;
	private TextView measuredH;
	private TextView upDownMove;
	private TextView date;
	/**
	 * Created in onCreate and closed in onDestroy; the initial load and both step queries use it.
	 */
	private LevelRecordDao database;
	/**
	 * _id of the record on screen. It starts from the extra and is replaced only when a step finds
	 * a row, so a failed step leaves it unchanged.
	 */
	private int currentId;

	/**
	 * Binds all 34 views first, because the sizing below dereferences every one of them, then
	 * applies a single text size to all of them.
	 */
	private void initViews() {
		roadName1 = (TextView) findViewById(R.id.level_record_details_roadname1);
		k1 = (TextView) findViewById(R.id.level_record_details_k1);
		d1 = (TextView) findViewById(R.id.level_record_details_d1);
		increment1 = (TextView) findViewById(R.id.level_record_details_increment1);
		thinkness1 = (TextView) findViewById(R.id.level_record_details_thinkness1);
		songpuxishu1 = (TextView) findViewById(R.id.level_record_details_songpuxishu1);
		knowPointName1 = (TextView) findViewById(R.id.level_record_details_knowpoint_name1);
		bottomH1 = (TextView) findViewById(R.id.level_record_details_bottom_h1);
		backName1 = (TextView) findViewById(R.id.level_record_details_back_name1);
		backH1 = (TextView) findViewById(R.id.level_record_details_back_h1);
		backReading1 = (TextView) findViewById(R.id.level_record_details_back_reading1);
		sightH1 = (TextView) findViewById(R.id.level_record_details_sight_h1);
		designForeReading1 = (TextView) findViewById(R.id.level_record_details_design_fore_reading1);
		foreReading1 = (TextView) findViewById(R.id.level_record_details_fore_reading1);
		measuredH1 = (TextView) findViewById(R.id.level_record_details_measured_h1);
		upDownMove1 = (TextView) findViewById(R.id.level_record_details_up_down_move1);
		date1 = (TextView) findViewById(R.id.level_record_details_date1);
		roadName = (TextView) findViewById(R.id.level_record_details_roadname);
		k = (TextView) findViewById(R.id.level_record_details_k);
		d = (TextView) findViewById(R.id.level_record_details_d);
		increment = (TextView) findViewById(R.id.level_record_details_increment);
		thinkness = (TextView) findViewById(R.id.level_record_details_thinkness);
		songpuxishu = (TextView) findViewById(R.id.level_record_details_songpuxishu);
		bottomH = (TextView) findViewById(R.id.level_record_details_bottom_h);
		knowPointName = (TextView) findViewById(R.id.level_record_details_knowpoint_name);
		backName = (TextView) findViewById(R.id.level_record_details_back_name);
		backH = (TextView) findViewById(R.id.level_record_details_back_h);
		backReading = (TextView) findViewById(R.id.level_record_details_back_reading);
		sightH = (TextView) findViewById(R.id.level_record_details_sight_h);
		designForeReading = (TextView) findViewById(R.id.level_record_details_design_fore_reading);
		foreReading = (TextView) findViewById(R.id.level_record_details_fore_reading);
		measuredH = (TextView) findViewById(R.id.level_record_details_measured_h);
		upDownMove = (TextView) findViewById(R.id.level_record_details_up_down_move);
		date = (TextView) findViewById(R.id.level_record_details_date);
		// 调整字体大小
		int size;
		// Size follows MainActivity.textSize: 超小 gives 14, 小 17, 大 23 and 超大 26; any other value,
		// null included, falls through to 20.
		if ("超小".equals(MainActivity.textSize))
			size = 14;
		else if ("小".equals(MainActivity.textSize))
			size = 17;
		else if ("大".equals(MainActivity.textSize))
			size = 23;
		else if ("超大".equals(MainActivity.textSize))
			size = 26;
		else
			size = 20;
		// Every view gets size minus 2, so the default yields 18 and 超大 yields 24, passed to
		// setTextSize in scaled pixel units.
		roadName1.setTextSize(size - 2);
		k1.setTextSize(size - 2);
		d1.setTextSize(size - 2);
		increment1.setTextSize(size - 2);
		thinkness1.setTextSize(size - 2);
		songpuxishu1.setTextSize(size - 2);
		knowPointName1.setTextSize(size - 2);
		bottomH1.setTextSize(size - 2);
		backName1.setTextSize(size - 2);
		backH1.setTextSize(size - 2);
		backReading1.setTextSize(size - 2);
		sightH1.setTextSize(size - 2);
		designForeReading1.setTextSize(size - 2);
		foreReading1.setTextSize(size - 2);
		measuredH1.setTextSize(size - 2);
		upDownMove1.setTextSize(size - 2);
		date1.setTextSize(size - 2);
		// The value views get the same size as the suffixed views, so the two sets always match.
		roadName.setTextSize(size - 2);
		k.setTextSize(size - 2);
		d.setTextSize(size - 2);
		increment.setTextSize(size - 2);
		thinkness.setTextSize(size - 2);
		songpuxishu.setTextSize(size - 2);
		knowPointName.setTextSize(size - 2);
		bottomH.setTextSize(size - 2);
		backName.setTextSize(size - 2);
		backH.setTextSize(size - 2);
		backReading.setTextSize(size - 2);
		sightH.setTextSize(size - 2);
		designForeReading.setTextSize(size - 2);
		foreReading.setTextSize(size - 2);
		measuredH.setTextSize(size - 2);
		upDownMove.setTextSize(size - 2);
		date.setTextSize(size - 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated views pick it up.
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.level_record_details);
		initViews();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		database = new LevelRecordDao(this);
		// -1 is used when the extra is missing; the selection below binds whatever value results.
		currentId = getIntent().getIntExtra("_id", -1);
		Log.i("SettingoutDB_id", String.valueOf(currentId));
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(currentId) };
		// Matches on _id with the id bound as an argument and no ordering; only the first row is
		// read.
		Cursor cursor = database.queryRows(null, selection, selectionArgs, null);
		// If no row matches, the value views keep the layout's text and currentId keeps the
		// extra's value.
		if (cursor.moveToFirst()) {
			roadName.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[0])));
			k.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[1])));
			d.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[2])));
			increment.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[3])));
			thinkness.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[4])));
			songpuxishu.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[5])));
			knowPointName.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[6])));
			bottomH.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[7])));
			backName.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[8])));
			backH.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[9])));
			backReading.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[10])));
			// These four lines use indexes 12, 14, 11 and 13, which are sight_h,
			// design_fore_reading, fore_reading and measured_h in columnKeys, so each view still
			// gets its own column despite the out-of-order sequence.
			sightH.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[12])));
			designForeReading.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[14])));
			foreReading.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[11])));
			measuredH.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[13])));
			upDownMove.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[15])));
			date.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[16])));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 and 3 are the cases handled in onOptionsItemSelected; orders 1 and 2 put
		// previous before next, and the value 1 asks for an action bar slot when there is room.
		menu.add(0, 2, 1, "上一条").setShowAsAction(1);
		menu.add(0, 3, 2, "下一条").setShowAsAction(1);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed without a null check, since onCreate constructs the DAO unconditionally.
		database.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case 2:
			// 显示上一条记录
			String selection = "_id < ? ORDER BY _id DESC LIMIT 1;";
			String[] selectionArgs = new String[] { String.valueOf(currentId) };
			Cursor cursor = database.queryRows(null, selection, selectionArgs, null);
			// This repeats the onCreate field mapping, so a column change must be made in all
			// three copies.
			if (cursor.moveToFirst()) {
				roadName.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[0])));
				k.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[1])));
				d.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[2])));
				increment.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[3])));
				thinkness.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[4])));
				songpuxishu.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[5])));
				knowPointName.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[6])));
				bottomH.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[7])));
				backName.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[8])));
				backH.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[9])));
				backReading.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[10])));
				sightH.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[12])));
				designForeReading.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[14])));
				foreReading.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[11])));
				measuredH.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[13])));
				upDownMove.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[15])));
				date.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[16])));
				// currentId advances only on success, so the next tap continues from the row now
				// shown.
				currentId = cursor.getInt(cursor.getColumnIndex("_id"));
			} else {
				// At the lowest _id nothing on screen changes; only a toast appears.
				Toast.makeText(LevelRecordDetailsActivity.this, "没有上一条记录", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			// 显示下一条记录
			selection = "_id > ? ORDER BY _id ASC LIMIT 1;";
			selectionArgs = new String[] { String.valueOf(currentId) };
			cursor = database.queryRows(null, selection, selectionArgs, null);
			// Same index mapping as the other two copies, including 12, 14, 11 and 13 for the four
			// out-of-order views.
			if (cursor.moveToFirst()) {
				roadName.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[0])));
				k.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[1])));
				d.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[2])));
				increment.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[3])));
				thinkness.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[4])));
				songpuxishu.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[5])));
				knowPointName.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[6])));
				bottomH.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[7])));
				backName.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[8])));
				backH.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[9])));
				backReading.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[10])));
				sightH.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[12])));
				designForeReading.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[14])));
				foreReading.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[11])));
				measuredH.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[13])));
				upDownMove.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[15])));
				date.setText(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[16])));
				// Updating currentId here lets repeated taps keep moving forward one record at a
				// time.
				currentId = cursor.getInt(cursor.getColumnIndex("_id"));
			} else {
				// At the highest _id the displayed record stays as it was and only a toast
				// appears.
				Toast.makeText(LevelRecordDetailsActivity.this, "没有下一条记录", Toast.LENGTH_SHORT).show();
			}
			break;
		}

		// Returns false in every case, including after finish for the home item.
		return false;
	}
}
