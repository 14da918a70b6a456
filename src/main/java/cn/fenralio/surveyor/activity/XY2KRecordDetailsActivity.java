/*
 * Shows one stored record from Xy2kRecordDao and lets the user step to neighbouring records.
 * onCreate inflates the layout, sizes the text views, opens the DAO and fills the value views from
 * the row whose _id came in the intent. The two action bar items query the nearest lower or higher
 * _id, refill the same views and move recordId there, so repeated taps walk through the table one
 * record at a time. The database opened in onCreate is closed in onDestroy.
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

import cn.fenralio.surveyor.database.Xy2kRecordDao;

public class XY2KRecordDetailsActivity extends SherlockActivity {

	/**
	 * Opened in onCreate and closed in onDestroy; every query on this screen goes through it.
	 */
	private Xy2kRecordDao database;
	/**
	 * _id of the record on screen. The previous and next queries compare against it, and it
	 * changes only when such a query finds a row.
	 */
	private int recordId;
	/**
	 * Value views, filled from cursor columns of matching names; thickness reads the column
	 * thinkness and bottomH reads bottom_h.
	 */
	private TextView roadName, measuredX, measuredY, measuredZ, nearbyK, k, d,
			plate, h, thickness, bottomH, upDownMove, date;
	/**
	 * The views with a trailing 1 are never given text here; only their font size is set, so their
	 * text comes from the layout.
	 */
	private TextView roadName1, measuredX1, measuredY1, measuredZ1, nearbyK1,
			k1, d1, plate1, h1, thickness1, bottomH1, upDownMove1, date1;

	/** 初始化视图控件 */
	private void initViews() {
		roadName1 = (TextView) findViewById(R.id.xy2k_record_details_roadname1);
		measuredX1 = (TextView) findViewById(R.id.xy2k_record_details_measured_x1);
		measuredY1 = (TextView) findViewById(R.id.xy2k_record_details_measured_y1);
		measuredZ1 = (TextView) findViewById(R.id.xy2k_record_details_measured_z1);
		nearbyK1 = (TextView) findViewById(R.id.xy2k_record_details_nearby_k1);
		k1 = (TextView) findViewById(R.id.xy2k_record_details_k1);
		d1 = (TextView) findViewById(R.id.xy2k_record_details_d1);
		plate1 = (TextView) findViewById(R.id.xy2k_record_details_plate1);
		h1 = (TextView) findViewById(R.id.xy2k_record_details_h1);
		thickness1 = (TextView) findViewById(R.id.xy2k_record_details_thinkness1);
		bottomH1 = (TextView) findViewById(R.id.xy2k_record_details_botton_h1);
		upDownMove1 = (TextView) findViewById(R.id.xy2k_record_details_up_down_move1);
		date1 = (TextView) findViewById(R.id.xy2k_record_details_date1);

		roadName = (TextView) findViewById(R.id.xy2k_record_details_roadname);
		measuredX = (TextView) findViewById(R.id.xy2k_record_details_measured_x);
		measuredY = (TextView) findViewById(R.id.xy2k_record_details_measured_y);
		measuredZ = (TextView) findViewById(R.id.xy2k_record_details_measured_z);
		nearbyK = (TextView) findViewById(R.id.xy2k_record_details_nearby_k);
		k = (TextView) findViewById(R.id.xy2k_record_details_k);
		d = (TextView) findViewById(R.id.xy2k_record_details_d);
		plate = (TextView) findViewById(R.id.xy2k_record_details_plate);
		h = (TextView) findViewById(R.id.xy2k_record_details_h);
		thickness = (TextView) findViewById(R.id.xy2k_record_details_thinkness);
		bottomH = (TextView) findViewById(R.id.xy2k_record_details_botton_h);
		upDownMove = (TextView) findViewById(R.id.xy2k_record_details_up_down_move);
		date = (TextView) findViewById(R.id.xy2k_record_details_date);
		// Default size is 20; the four named settings in MainActivity.textSize give 14, 17, 23 or
		// 26, and any other value keeps 20. Every view then gets two less, so 17 becomes 15.
		int fontsize = 20;
		if ("超小".equals(MainActivity.textSize)) {
			fontsize = 14;
		} else if ("小".equals(MainActivity.textSize)) {
			fontsize = 17;
		} else if ("大".equals(MainActivity.textSize)) {
			fontsize = 23;
		} else if ("超大".equals(MainActivity.textSize)) {
			fontsize = 26;
		}
		roadName1.setTextSize(fontsize - 2);
		measuredX1.setTextSize(fontsize - 2);
		measuredY1.setTextSize(fontsize - 2);
		measuredZ1.setTextSize(fontsize - 2);
		nearbyK1.setTextSize(fontsize - 2);
		k1.setTextSize(fontsize - 2);
		d1.setTextSize(fontsize - 2);
		plate1.setTextSize(fontsize - 2);
		h1.setTextSize(fontsize - 2);
		thickness1.setTextSize(fontsize - 2);
		bottomH1.setTextSize(fontsize - 2);
		upDownMove1.setTextSize(fontsize - 2);
		date1.setTextSize(fontsize - 2);

		roadName.setTextSize(fontsize - 2);
		measuredX.setTextSize(fontsize - 2);
		measuredY.setTextSize(fontsize - 2);
		measuredZ.setTextSize(fontsize - 2);
		nearbyK.setTextSize(fontsize - 2);
		k.setTextSize(fontsize - 2);
		d.setTextSize(fontsize - 2);
		plate.setTextSize(fontsize - 2);
		h.setTextSize(fontsize - 2);
		thickness.setTextSize(fontsize - 2);
		bottomH.setTextSize(fontsize - 2);
		upDownMove.setTextSize(fontsize - 2);
		date.setTextSize(fontsize - 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置 activity 主题风格
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.xy2k_record_details);
		initViews();
		// 设置是否显示程序图标旁边的向上箭头
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		database = new Xy2kRecordDao(this);
		// 查询点击的 _id
		recordId = getIntent().getIntExtra("_id", -1);

		Log.i("XY2KDB_id", recordId + "");
		Cursor cursor = database.queryRows(null, "_id" + " = ?",
				new String[] { String.valueOf(recordId) }, null);
		// Only the first row is read; if none matches, the value views keep whatever the layout
		// gave them.
		if (cursor.moveToFirst()) {
			roadName.setText(cursor.getString(cursor.getColumnIndex("roadname")));
			measuredX
					.setText(cursor.getString(cursor.getColumnIndex("measured_x")));
			measuredY
					.setText(cursor.getString(cursor.getColumnIndex("measured_y")));
			measuredZ
					.setText(cursor.getString(cursor.getColumnIndex("measured_z")));
			nearbyK.setText(cursor.getString(cursor.getColumnIndex("nearby_k")));
			k.setText(cursor.getString(cursor.getColumnIndex("k")));
			d.setText(cursor.getString(cursor.getColumnIndex("d")));
			plate.setText(cursor.getString(cursor.getColumnIndex("plate")));
			h.setText(cursor.getString(cursor.getColumnIndex("h")));
			thickness.setText(cursor.getString(cursor.getColumnIndex("thinkness")));
			bottomH
					.setText(cursor.getString(cursor.getColumnIndex("bottom_h")));
			upDownMove.setText(cursor.getString(cursor.getColumnIndex("up_down_move")));
			date.setText(cursor.getString(cursor.getColumnIndex("date")));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Item ids 2 and 3 are the cases handled in onOptionsItemSelected, and the order values
		// put previous before next.
		menu.add(Menu.NONE, 2, 1, "上一条").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, 3, 2, "下一条").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate arrives as android.R.id.home and just closes the
		// screen.
		case android.R.id.home:
			finish();
			break;
		case 2:
			// Read as SQL, the selection text carries its own ORDER BY and LIMIT, so the row
			// returned is the largest _id below recordId. With ids 3, 5 and 9 and record 5 shown,
			// previous gives 3 and next gives 9.
			Cursor lastPtCursor = database.queryRows(null,
					"_id" + " < ? ORDER BY " + "_id" + " DESC LIMIT 1;",
					new String[] { String.valueOf(recordId) }, null);
			if (lastPtCursor.moveToFirst()) {
				roadName.setText(lastPtCursor.getString(lastPtCursor
						.getColumnIndex("roadname")));
				k.setText(lastPtCursor.getString(lastPtCursor.getColumnIndex("k")));
				d.setText(lastPtCursor.getString(lastPtCursor.getColumnIndex("d")));
				plate
						.setText(lastPtCursor.getString(lastPtCursor
								.getColumnIndex("plate")));
				thickness.setText(lastPtCursor.getString(lastPtCursor
						.getColumnIndex("thinkness")));
				h.setText(lastPtCursor.getString(lastPtCursor.getColumnIndex("h")));
				measuredX.setText(lastPtCursor.getString(lastPtCursor
						.getColumnIndex("measured_x")));
				measuredY.setText(lastPtCursor.getString(lastPtCursor
						.getColumnIndex("measured_y")));
				measuredZ.setText(lastPtCursor.getString(lastPtCursor
						.getColumnIndex("measured_z")));
				nearbyK.setText(lastPtCursor.getString(lastPtCursor
						.getColumnIndex("nearby_k")));
				bottomH.setText(lastPtCursor.getString(lastPtCursor
						.getColumnIndex("bottom_h")));
				upDownMove.setText(lastPtCursor.getString(lastPtCursor
						.getColumnIndex("up_down_move")));
				date.setText(lastPtCursor.getString(lastPtCursor
						.getColumnIndex("date")));
				// recordId moves only after a row is found, so a failed step leaves the current
				// record and its id in place.
				recordId = lastPtCursor.getInt(lastPtCursor
						.getColumnIndex("_id"));
			} else {
				Toast.makeText(this, "没有上一条记录", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			// Ascending order with LIMIT 1 picks the smallest _id above recordId.
			Cursor nextPtCursor = database.queryRows(null,
					"_id" + " > ? ORDER BY " + "_id" + " ASC LIMIT 1;",
					new String[] { String.valueOf(recordId) }, null);
			if (nextPtCursor.moveToFirst()) {
				roadName.setText(nextPtCursor.getString(nextPtCursor
						.getColumnIndex("roadname")));
				k.setText(nextPtCursor.getString(nextPtCursor.getColumnIndex("k")));
				d.setText(nextPtCursor.getString(nextPtCursor.getColumnIndex("d")));
				plate
						.setText(nextPtCursor.getString(nextPtCursor
								.getColumnIndex("plate")));
				thickness.setText(nextPtCursor.getString(nextPtCursor
						.getColumnIndex("thinkness")));
				h.setText(nextPtCursor.getString(nextPtCursor.getColumnIndex("h")));
				measuredX.setText(nextPtCursor.getString(nextPtCursor
						.getColumnIndex("measured_x")));
				measuredY.setText(nextPtCursor.getString(nextPtCursor
						.getColumnIndex("measured_y")));
				measuredZ.setText(nextPtCursor.getString(nextPtCursor
						.getColumnIndex("measured_z")));
				nearbyK.setText(nextPtCursor.getString(nextPtCursor
						.getColumnIndex("nearby_k")));
				bottomH.setText(nextPtCursor.getString(nextPtCursor
						.getColumnIndex("bottom_h")));
				upDownMove.setText(nextPtCursor.getString(nextPtCursor
						.getColumnIndex("up_down_move")));
				date.setText(nextPtCursor.getString(nextPtCursor
						.getColumnIndex("date")));

				recordId = nextPtCursor.getInt(nextPtCursor
						.getColumnIndex("_id"));
			} else {
				Toast.makeText(this, "没有下一条记录", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		// Returns false in every case, including the ones handled above.
		return false;
	}

}
