/*
 * Menu screen of four buttons for the record sections, all sharing one
 * RecordsNavigationClickListener built with this activity, so any per-button handling lives in
 * that listener. The action-bar Up item closes the screen.
 */
package cn.fenralio.surveyor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

public class RecordsActivity extends SherlockActivity {
	private Button settingOutButton;
	private Button xy2kButton;
	private Button levelButton;
	private Button sideButton;
	
	/**
	 * The listener is built when the field is initialised, before onCreate; it receives only the
	 * activity, so the buttons need not exist yet.
	 */
	View.OnClickListener clickListener = new RecordsNavigationClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.records);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		settingOutButton = (Button) findViewById(R.id.records_btn_settingout);
		xy2kButton = (Button) findViewById(R.id.records_btn_xy2k);
		levelButton = (Button) findViewById(R.id.records_btn_level);
		sideButton = (Button) findViewById(R.id.records_btn_side);
		settingOutButton.setOnClickListener(clickListener);
		xy2kButton.setOnClickListener(clickListener);
		levelButton.setOnClickListener(clickListener);
		sideButton.setOnClickListener(clickListener);

	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Returns false for every item, including home after finishing.
		return false;
	}
}
