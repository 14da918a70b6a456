/*
 * Positive-button handler for the plate edit dialog. It checks and parses the name, cross slope,
 * width and height-difference fields, then writes them into the edited Profile. When the road is
 * flagged, it also writes them into the sample at the same index, and then marks the project
 * opened. Blank required fields or unparseable numbers only show a toast. Every path ends by
 * asking a hosting StandardCrossSectionActivity to refresh its fragments.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.StandardCrossSectionActivity;
import cn.fenralio.surveyor.model.Profile;

class PlateConfirmListener implements DialogInterface.OnClickListener {

	final PlateListFragment fragment;
	private final EditText nameEdit;
	private final EditText slopeEdit;
	private final EditText widenEdit;
	private final EditText heightDiffEdit;
	private final Profile plate;
	private final int index;

	/**
	 * The three numeric EditTexts arrive as smooth, easing and height fields and are kept as the
	 * slope, widen and heightDiff edits respectively, so callers must pass them in that order.
	 */
	PlateConfirmListener(PlateListFragment plateListFragment,
			EditText nameEdit, EditText defaultSmoothEdit,
			EditText defaultEasingEdit, EditText heightEdit, Profile plate,
			int index) {
		this.fragment = plateListFragment;
		this.nameEdit = nameEdit;
		this.slopeEdit = defaultSmoothEdit;
		this.widenEdit = defaultEasingEdit;
		this.heightDiffEdit = heightEdit;
		this.plate = plate;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Name, slope and width are required; the height difference may be left blank.
		if (!nameEdit.getText().toString().equals("")
				&& !slopeEdit.getText().toString().equals("")
				&& !widenEdit.getText().toString().equals("")) {
			String name = nameEdit.getText().toString();
			try {
			double startValue;
			// A blank height difference defaults to 0 rather than failing the parse.
			if (heightDiffEdit.getText().toString().equals(""))
				startValue = 0;
			else
				startValue = Double.parseDouble(heightDiffEdit.getText()
						.toString());
			// The slope is typed as a percent and stored as a fraction through the 0.01 factor
			// below, so an entry of 2 is saved as 0.02.
			double defaultSmooth = Double.parseDouble(slopeEdit
					.getText().toString());
			// All three numbers are parsed before any setter runs, so a NumberFormatException
			// leaves the plate exactly as it was.
			double defaultEasing = Double.parseDouble(widenEdit.getText()
					.toString());
			((Profile) plate).setName(name);
			((Profile) plate).setStartValue(startValue);
			((Profile) plate).setSmoothDefault(0.01 * defaultSmooth);
			((Profile) plate).setEasingDefault(defaultEasing);
			// The same values are mirrored into the getSamples() entry at this index only when the
			// road is flagged and that list is long enough to hold it.
			if (fragment.road.isFlagged()
					&& fragment.road.getSamples().size() > index) {
				
					((Profile) fragment.road.getSamples().get(index))
							.setName(name);					
					((Profile) fragment.road.getSamples().get(index))
							.setStartValue(startValue);
					((Profile) fragment.road.getSamples().get(index))
							.setSmoothDefault(0.01 * defaultSmooth);
					((Profile) fragment.road.getSamples().get(index))
							.setEasingDefault(defaultEasing);				
			}
			// Reached only when every parse succeeded.
			MainActivity.projectOpened = true;
			} catch (NumberFormatException e) {
				Toast.makeText(fragment.getActivity(),
						"标准横坡、标准宽度或高差格式不正确，请重新输入", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(fragment.getActivity(),
					"板块名称、标准横坡、标准宽度不能为空，请重新创建", Toast.LENGTH_LONG)
					.show();
		}
		
		// Runs after a save and after either toast, so the host activity's fragments redraw even
		// when nothing changed.
		if(fragment.getActivity() instanceof StandardCrossSectionActivity){
			((StandardCrossSectionActivity)fragment.getActivity()).refreshFragments();
		}
	}

}
