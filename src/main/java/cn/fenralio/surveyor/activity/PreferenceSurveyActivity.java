/*
 * Survey settings screen that loads five list preferences from survey_preferences and shows each
 * one's current entry as its summary. On a change, it copies the chosen value into static fields
 * on MainActivity, so other screens read it without going back to preferences. Summaries come from
 * the stored entries at start and are rewritten from the new value in onPreferenceChange.
 */
package cn.fenralio.surveyor.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.roadsurveyor.devhn.R;

public class PreferenceSurveyActivity extends SherlockPreferenceActivity
		implements OnPreferenceChangeListener {
	private ListPreference outOfPlatePref, notNumberPref, anglePref, horPref, levelReadingPref;

	/**
	 * getEntry gives the label of the stored value, so summaries match the saved setting before
	 * any change.
	 */
	private void updateSummaries(){
		outOfPlatePref.setSummary(outOfPlatePref.getEntry());
		notNumberPref.setSummary(notNumberPref.getEntry());
		anglePref.setSummary(anglePref.getEntry());
		horPref.setSummary(horPref.getEntry());
		levelReadingPref.setSummary(levelReadingPref.getEntry());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to this screen.
		setTheme(MainActivity.themeRes);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.survey_preferences);
		outOfPlatePref = (ListPreference) findPreference("outofplate_preference");
		notNumberPref = (ListPreference) findPreference("notnumber_preference");
		anglePref = (ListPreference) findPreference("angle_preference");
		horPref = (ListPreference) findPreference("hor_preference");
		levelReadingPref = (ListPreference) findPreference("level_reading_preference");

		outOfPlatePref.setOnPreferenceChangeListener(this);
		notNumberPref.setOnPreferenceChangeListener(this);
		anglePref.setOnPreferenceChangeListener(this);
		horPref.setOnPreferenceChangeListener(this);
		levelReadingPref.setOnPreferenceChangeListener(this);
		
		updateSummaries();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == outOfPlatePref) {
			// The summary shows the raw value; only the exact string 与最外侧点等高 sets the flag, and
			// any other value clears it.
			outOfPlatePref.setSummary(String.valueOf(newValue));
			MainActivity.outOfPlateSameHeight = String.valueOf(newValue).equals("与最外侧点等高");
		} else if (preference == notNumberPref) {
			// Digit counts 0 to 4 map to a sample format, e.g. "2" shows 0.00 and sets
			// notNumberDigits to 2. An unknown value keeps the 0.000 summary and leaves
			// notNumberDigits unchanged.
			String summary = "0.000";
			if (String.valueOf(newValue).equals("0")) {
				summary = "0";
				MainActivity.notNumberDigits = 0;
			} else if (String.valueOf(newValue).equals("1")) {
				summary = "0.0";
				MainActivity.notNumberDigits = 1;
			} else if (String.valueOf(newValue).equals("2")) {
				summary = "0.00";
				MainActivity.notNumberDigits = 2;
			} else if (String.valueOf(newValue).equals("3")) {
				summary = "0.000";
				MainActivity.notNumberDigits = 3;
			} else if (String.valueOf(newValue).equals("4")) {
				summary = "0.0000";
				MainActivity.notNumberDigits = 4;
			}
			notNumberPref.setSummary(summary);
		} else if (preference == anglePref) {
			// Values 0 to 2 set how many decimals of seconds the sample shows, e.g. "1" gives
			// 0°00'00.0''. Any other value keeps the default summary and leaves angleUnit
			// unchanged.
			String summary = "0°00'00''";
			if (String.valueOf(newValue).equals("0")) {
				summary = "0°00'00''";
				MainActivity.angleUnit = 0;
			} else if (String.valueOf(newValue).equals("1")) {
				summary = "0°00'00.0''";
				MainActivity.angleUnit = 1;
			} else if (String.valueOf(newValue).equals("2")) {
				summary = "0°00'00.00''";
				MainActivity.angleUnit = 2;
			}
			anglePref.setSummary(summary);
		} else if (preference == levelReadingPref) {
			// "1000" selects millimetre readings and "1" metre readings; any other value shows the
			// millimetre summary without touching levelReading.
			String summary = "毫米mm";
			if (String.valueOf(newValue).equals("1000")) {
				summary = "毫米mm";
				MainActivity.levelReading = 1000;
			} else if (String.valueOf(newValue).equals("1")) {
				summary = "米m";
				MainActivity.levelReading = 1;
			}
			levelReadingPref.setSummary(summary);
		} else if (preference == horPref) {
			// horizontalMode takes the new value even when it matches none of the known names; in
			// that case the summary falls back to the series-expansion label.
			String summary = "级数展开式(传统)";
			if (String.valueOf(newValue).equals("级数展开")) {
				summary = "级数展开式(传统)";
			} else if (String.valueOf(newValue).equals("Trapezoid")) {
				summary = "Trapezoid(梯形积分)";
			} else if (String.valueOf(newValue).equals("Simpson")) {
				summary = "Simpson(辛普森积分)";
			} else if (String.valueOf(newValue).equals("Romberg")) {
				summary = "Romberg(龙贝格积分)";
			} else if (String.valueOf(newValue).equals("LegendreGauss3")) {
				summary = "LegendreGauss3(高斯3节点积分)";
			} else if (String.valueOf(newValue).equals("LegendreGauss4")) {
				summary = "LegendreGauss4(高斯4节点积分)";
			} else if (String.valueOf(newValue).equals("LegendreGauss5")) {
				summary = "LegendreGauss5(高斯5节点积分)";
			}
			horPref.setSummary(summary);
			MainActivity.horizontalMode = String.valueOf(newValue);
		}
		// Returning true accepts the change, so the preference framework stores newValue.
		return true;
	}
}
