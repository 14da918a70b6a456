/*
 * Shows one stored side-slope record in a details screen and lets the user step to the previous or
 * next record. onCreate reads the "_id" extra, queries that row through SideRecordDao and copies
 * its columns into the value views. The two menu actions query the nearest lower or higher _id,
 * fill the same views again and move recordId to the row now shown, so repeated taps walk through
 * the table in _id order. The DAO is opened in onCreate and closed in onDestroy.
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

import cn.fenralio.surveyor.database.SideRecordDao;

public class SideRecordDetailsActivity extends SherlockActivity {
	/**
	 * Id of the row on screen. It starts from the intent extra, or -1 if the extra is absent, and
	 * changes only when a previous or next lookup finds a row.
	 */
	private int recordId;
	/**
	 * Opened in onCreate and closed in onDestroy; every query in this class goes through it.
	 */
	private SideRecordDao database;
	/**
	 * Views with the 1 suffix are looked up and resized in initViews but never given text here.
	 */
	private TextView roadNameView1, sideNameView1, typeView1, measuredXView1,
			measuredYView1, measuredZView1, nearbyKView1, kView1, dView1,
			hView1, referenceView1, upDownMoveView1, horMoveView1, dateView1;
	/**
	 * Value views that receive column text in onCreate and in both navigation branches.
	 */
	private TextView roadNameView, sideNameView, typeView, measuredXView,
			measuredYView, measuredZView, nearbyKView, kView, dView, hView,
			referenceView, upDownMoveView, horMoveView, dateView;

	private void initViews() {

		roadNameView1 = (TextView) findViewById(R.id.side_record_details_roadname1);
		sideNameView1 = (TextView) findViewById(R.id.side_record_details_sidename1);
		typeView1 = (TextView) findViewById(R.id.side_record_details_type1);
		measuredXView1 = (TextView) findViewById(R.id.side_record_details_measured_x1);
		measuredYView1 = (TextView) findViewById(R.id.side_record_details_measured_y1);
		measuredZView1 = (TextView) findViewById(R.id.side_record_details_measured_z1);
		nearbyKView1 = (TextView) findViewById(R.id.side_record_details_nearby_k1);
		kView1 = (TextView) findViewById(R.id.side_record_details_k1);
		dView1 = (TextView) findViewById(R.id.side_record_details_d1);
		hView1 = (TextView) findViewById(R.id.side_record_details_h1);
		referenceView1 = (TextView) findViewById(R.id.side_record_details_reference1);
		upDownMoveView1 = (TextView) findViewById(R.id.side_record_details_up_down_move1);
		horMoveView1 = (TextView) findViewById(R.id.side_record_details_hor_move1);
		dateView1 = (TextView) findViewById(R.id.side_record_details_date1);

		roadNameView = (TextView) findViewById(R.id.side_record_details_roadname);
		sideNameView = (TextView) findViewById(R.id.side_record_details_sidename);
		typeView = (TextView) findViewById(R.id.side_record_details_type);
		measuredXView = (TextView) findViewById(R.id.side_record_details_measured_x);
		measuredYView = (TextView) findViewById(R.id.side_record_details_measured_y);
		measuredZView = (TextView) findViewById(R.id.side_record_details_measured_z);
		nearbyKView = (TextView) findViewById(R.id.side_record_details_nearby_k);
		kView = (TextView) findViewById(R.id.side_record_details_k);
		dView = (TextView) findViewById(R.id.side_record_details_d);
		hView = (TextView) findViewById(R.id.side_record_details_h);
		referenceView = (TextView) findViewById(R.id.side_record_details_reference);
		horMoveView = (TextView) findViewById(R.id.side_record_details_hor_move);
		upDownMoveView = (TextView) findViewById(R.id.side_record_details_up_down_move);
		dateView = (TextView) findViewById(R.id.side_record_details_date);

		// Maps the text-size setting to a base size: the four named settings give 14, 17, 23 or
		// 26, and anything else, including null, gives 20. Calling equals on the literal keeps a
		// null setting from throwing.
		int textSize;
		if ("超小".equals(MainActivity.textSize))
			textSize = 14;
		else if ("小".equals(MainActivity.textSize))
			textSize = 17;
		else if ("大".equals(MainActivity.textSize))
			textSize = 23;
		else if ("超大".equals(MainActivity.textSize))
			textSize = 26;
		else
			textSize = 20;
		// Every view gets the base size minus 2. For example, the default 20 becomes 18;
		// setTextSize(float) reads the value as scaled pixels.
		roadNameView1.setTextSize(textSize - 2);
		sideNameView1.setTextSize(textSize - 2);
		typeView1.setTextSize(textSize - 2);
		measuredXView1.setTextSize(textSize - 2);
		measuredYView1.setTextSize(textSize - 2);
		measuredZView1.setTextSize(textSize - 2);
		nearbyKView1.setTextSize(textSize - 2);
		kView1.setTextSize(textSize - 2);
		dView1.setTextSize(textSize - 2);
		hView1.setTextSize(textSize - 2);
		referenceView1.setTextSize(textSize - 2);
		horMoveView1.setTextSize(textSize - 2);
		upDownMoveView1.setTextSize(textSize - 2);
		dateView1.setTextSize(textSize - 2);

		roadNameView.setTextSize(textSize - 2);
		sideNameView.setTextSize(textSize - 2);
		typeView.setTextSize(textSize - 2);
		measuredXView.setTextSize(textSize - 2);
		measuredYView.setTextSize(textSize - 2);
		measuredZView.setTextSize(textSize - 2);
		nearbyKView.setTextSize(textSize - 2);
		kView.setTextSize(textSize - 2);
		dView.setTextSize(textSize - 2);
		hView.setTextSize(textSize - 2);
		referenceView.setTextSize(textSize - 2);
		horMoveView.setTextSize(textSize - 2);
		upDownMoveView.setTextSize(textSize - 2);
		dateView.setTextSize(textSize - 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated layout uses it.
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.side_record_details);
		initViews();
		// The up arrow reports android.R.id.home, and onOptionsItemSelected finishes the activity
		// on that id.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		database = new SideRecordDao(this);

		// With the -1 default the query still runs; if no row matches, moveToFirst returns false
		// and the views keep their layout text.
		recordId = getIntent().getIntExtra("_id", -1);
		Log.i("SideDB_id", recordId + "");
		Cursor row = database
				.queryRows(
						null,
						"_id = ?",
						new String[] { String.valueOf(recordId) },
						null);

		// Only the first matching row is read; an empty cursor leaves every value view unchanged.
		if (row.moveToFirst()) {
			roadNameView.setText(row.getString(row
					.getColumnIndex("roadname")));
			// replaceAll strips a label prefix stored inside the column text. Its first argument
			// is a regular expression, and these prefixes contain no metacharacters, so they match
			// literally.
			sideNameView.setText(row.getString(
					row.getColumnIndex("sidename"))
					.replaceAll("边坡：", ""));
			typeView.setText(row.getString(
					row.getColumnIndex("sidetype"))
					.replaceAll("类型：", ""));
			measuredXView.setText(row.getString(row
					.getColumnIndex("measured_x")));
			measuredYView.setText(row.getString(row
					.getColumnIndex("measured_y")));
			measuredZView.setText(row.getString(row
					.getColumnIndex("measured_z")));
			nearbyKView.setText(row.getString(row
					.getColumnIndex("nearby_k")));
			kView.setText(row.getString(row
					.getColumnIndex("k")).replaceAll("里程：",
					""));
			dView.setText(row.getString(
					row.getColumnIndex("d")).replaceAll(
					"偏距：", ""));
			hView.setText(row.getString(row
					.getColumnIndex("h")));
			referenceView.setText(row.getString(row
					.getColumnIndex("reference")));
			// The horizontal move value is always shown with a fixed direction note appended.
			horMoveView.setText(row.getString(
					row.getColumnIndex("left_right_move"))
					+ "(面朝大里程方向)");
			upDownMoveView.setText(row.getString(row
					.getColumnIndex("up_down_move")));
			dateView.setText(row.getString(row
					.getColumnIndex("date")));

		}

	}

	/**
	 * Item ids 2 and 3 must match the case labels in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 2, 1, "上一条").setShowAsAction(
				(MenuItem.SHOW_AS_ACTION_IF_ROOM));
		menu.add(Menu.NONE, 3, 2, "下一条").setShowAsAction(
				(MenuItem.SHOW_AS_ACTION_IF_ROOM));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the DAO opened in onCreate, after the superclass teardown.
		database.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case 2:
			// ORDER BY and LIMIT are written into the selection text, so the query means the
			// single row with the largest _id below recordId. For example, with rows 3, 5 and 9
			// and recordId 9, row 5 is shown.
			Cursor row = database
					.queryRows(
							null,
							"_id < ? ORDER BY _id DESC LIMIT 1;",
							new String[] { String.valueOf(recordId) },
							null);
			if (row.moveToFirst()) {
				roadNameView.setText(row.getString(row
						.getColumnIndex("roadname")));
				sideNameView.setText(row.getString(
						row.getColumnIndex("sidename"))
						.replaceAll("边坡：", ""));
				typeView.setText(row.getString(
						row.getColumnIndex("sidetype"))
						.replaceAll("类型：", ""));
				kView.setText(row.getString(
						row.getColumnIndex("k")).replaceAll(
						"里程：", ""));
				dView.setText(row.getString(
						row.getColumnIndex("d")).replaceAll(
						"偏距：", ""));
				hView.setText(row.getString(row
						.getColumnIndex("h")));
				measuredXView.setText(row.getString(row
						.getColumnIndex("measured_x")));
				measuredYView.setText(row.getString(row
						.getColumnIndex("measured_y")));
				measuredZView.setText(row.getString(row
						.getColumnIndex("measured_z")));
				referenceView.setText(row.getString(row
						.getColumnIndex("reference")));
				horMoveView.setText(row
						.getString(row
								.getColumnIndex("left_right_move"))
						+ "(面朝大里程方向)");
				upDownMoveView.setText(row.getString(row
						.getColumnIndex("up_down_move")));
				dateView.setText(row.getString(row
						.getColumnIndex("date")));
				nearbyKView.setText(row.getString(row
						.getColumnIndex("nearby_k")));
				// recordId moves only when a row was found, so when there is no previous row the
				// position stays put and the toast is shown.
				recordId = row.getInt(row
						.getColumnIndex("_id"));
			} else
				Toast.makeText(SideRecordDetailsActivity.this, "没有上一条记录",
						Toast.LENGTH_SHORT).show();
			break;

		case 3:
			// Mirror of case 2: the smallest _id above recordId. For example, from 5 with rows 3,
			// 5 and 9, row 9 is shown; from 9 nothing matches.
			row = database
					.queryRows(
							null,
							"_id > ? ORDER BY _id ASC LIMIT 1;",
							new String[] { String.valueOf(recordId) },
							null);
			if (row.moveToFirst()) {
				roadNameView.setText(row.getString(row
						.getColumnIndex("roadname")));
				sideNameView.setText(row.getString(
						row.getColumnIndex("sidename"))
						.replaceAll("边坡：", ""));
				typeView.setText(row.getString(
						row.getColumnIndex("sidetype"))
						.replaceAll("类型：", ""));
				kView.setText(row.getString(
						row.getColumnIndex("k")).replaceAll(
						"里程：", ""));
				dView.setText(row.getString(
						row.getColumnIndex("d")).replaceAll(
						"偏距：", ""));
				hView.setText(row.getString(row
						.getColumnIndex("h")));
				measuredXView.setText(row.getString(row
						.getColumnIndex("measured_x")));
				measuredYView.setText(row.getString(row
						.getColumnIndex("measured_y")));
				measuredZView.setText(row.getString(row
						.getColumnIndex("measured_z")));
				referenceView.setText(row.getString(row
						.getColumnIndex("reference")));
				horMoveView.setText(row
						.getString(row
								.getColumnIndex("left_right_move"))
						+ "(面朝大里程方向)");
				upDownMoveView.setText(row.getString(row
						.getColumnIndex("up_down_move")));
				dateView.setText(row.getString(row
						.getColumnIndex("date")));
				nearbyKView.setText(row.getString(row
						.getColumnIndex("nearby_k")));
				recordId = row.getInt(row
						.getColumnIndex("_id"));
			} else
				Toast.makeText(SideRecordDetailsActivity.this, "没有下一条记录",
						Toast.LENGTH_SHORT).show();

			break;
		}
		// Returns false for every item, including the handled ones.
		return false;
	}


}
