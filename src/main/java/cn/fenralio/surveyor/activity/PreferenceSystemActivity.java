/*
 * System settings screen for theme, text size, the two volume-key actions and vibration feedback.
 * Each change is accepted and copied into a MainActivity static field where one exists. The theme
 * change only updates its summary and warns by toast that it applies after a restart.
 */
package cn.fenralio.surveyor.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.roadsurveyor.devhn.R;

public class PreferenceSystemActivity extends SherlockPreferenceActivity implements
		OnPreferenceChangeListener {
	private ListPreference themePref, textSizePref;
	private ListPreference volPlusPref, volMinusPref;
	private CheckBoxPreference vibratorPref;

	/**
	 * vibratorPref is a checkbox and keeps its own summary, so it is not set here.
	 */
	private void updateSummaries(){
		themePref.setSummary(themePref.getEntry());
		textSizePref.setSummary(textSizePref.getEntry());
		volPlusPref.setSummary(volPlusPref.getEntry());
		volMinusPref.setSummary(volMinusPref.getEntry());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(MainActivity.themeRes);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.system_preferences);
		themePref = (ListPreference) findPreference("theme_preference");
		textSizePref = (ListPreference) findPreference("textsize_preference");
		volPlusPref = (ListPreference) findPreference("volplus_preference");
		volMinusPref = (ListPreference) findPreference("volminus_preference");
		vibratorPref = (CheckBoxPreference) findPreference("vibrator_feedback_preference");
		themePref.setOnPreferenceChangeListener(this);
		textSizePref.setOnPreferenceChangeListener(this);
		volPlusPref.setOnPreferenceChangeListener(this);
		volMinusPref.setOnPreferenceChangeListener(this);
		vibratorPref.setOnPreferenceChangeListener(this);
		updateSummaries();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// These are separate ifs rather than else-if, but at most one matches because each
		// preference is a distinct object.
		if (preference == themePref) {
			themePref.setSummary(String.valueOf(newValue));
			Toast.makeText(this, "更改在下次重启后生效", Toast.LENGTH_LONG).show();
		}
		if (preference == textSizePref) {
			textSizePref.setSummary(String.valueOf(newValue));
			// The new size is stored in MainActivity at once, while the toast says it takes effect
			// everywhere only after a restart.
			MainActivity.textSize = String.valueOf(newValue);
			Toast.makeText(this, "更改在下次重启后全局生效", Toast.LENGTH_LONG).show();
		}
		if (preference == volPlusPref) {
			// Values 0 to 5 map to action codes, from no action up to next point. An unrecognised
			// value shows 无作用 and leaves volumeUpAction unchanged.
			String summary = "无作用";
			if (String.valueOf(newValue).equals("0")) {
				summary = "无作用";
				MainActivity.volumeUpAction = 0;
			} else if (String.valueOf(newValue).equals("1")) {
				summary = "计算";
				MainActivity.volumeUpAction = 1;
			} else if (String.valueOf(newValue).equals("2")) {
				summary = "观测";
				MainActivity.volumeUpAction = 2;
			} else if (String.valueOf(newValue).equals("3")) {
				summary = "记录";
				MainActivity.volumeUpAction = 3;
			} else if (String.valueOf(newValue).equals("4")) {
				summary = "上一点";
				MainActivity.volumeUpAction = 4;
			} else if (String.valueOf(newValue).equals("5")) {
				summary = "下一点";
				MainActivity.volumeUpAction = 5;
			}
			volPlusPref.setSummary(summary);
		}
		if (preference == volMinusPref) {
			// Uses the same 0 to 5 mapping as the volume-up key, stored in volumeDownAction.
			String summary = "无作用";
			if (String.valueOf(newValue).equals("0")) {
				summary = "无作用";
				MainActivity.volumeDownAction = 0;
			} else if (String.valueOf(newValue).equals("1")) {
				summary = "计算";
				MainActivity.volumeDownAction = 1;
			} else if (String.valueOf(newValue).equals("2")) {
				summary = "观测";
				MainActivity.volumeDownAction = 2;
			} else if (String.valueOf(newValue).equals("3")) {
				summary = "记录";
				MainActivity.volumeDownAction = 3;
			} else if (String.valueOf(newValue).equals("4")) {
				summary = "上一点";
				MainActivity.volumeDownAction = 4;
			} else if (String.valueOf(newValue).equals("5")) {
				summary = "下一点";
				MainActivity.volumeDownAction = 5;
			}
			volMinusPref.setSummary(summary);
		}
		if (preference == vibratorPref) {
			// Checkbox preferences deliver a Boolean, so this cast holds only for this preference.
			MainActivity.vibratorFeedback = (Boolean) newValue;
		}
		return true;
	}
}
