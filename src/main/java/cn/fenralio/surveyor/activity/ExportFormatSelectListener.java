/*
 * Listens to the format spinner in the export dialog. Position 1, the text format, shows the two
 * description labels and the separator and suffix spinners. Any other position sets them to GONE,
 * so they take no space. The confirm handler reads those spinners only for position 1, so the
 * controls on screen match the ones that are used.
 */
package cn.fenralio.surveyor.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

//Export Dialog -- onItemSelected -- 导出格式选择监听器。
class ExportFormatSelectListener implements AdapterView.OnItemSelectedListener{
	final Activity activity;
	private final TextView desc1;
	private final TextView desc2;
	private final Spinner separator;
	private final Spinner suffix;
	
	ExportFormatSelectListener(Activity activity, TextView desc1, TextView desc2, Spinner separator, Spinner suffix) {
		this.activity = activity;
		this.desc1 = desc1;
		this.desc2 = desc2;
		this.separator = separator;
		this.suffix = suffix;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(position == 1) {
			desc1.setVisibility(View.VISIBLE);
			desc2.setVisibility(View.VISIBLE);
			separator.setVisibility(View.VISIBLE);
			suffix.setVisibility(View.VISIBLE);
		}
		else {
			desc1.setVisibility(View.GONE);
			desc2.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			suffix.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
}
