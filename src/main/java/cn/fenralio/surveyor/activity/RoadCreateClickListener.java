/*
 * Confirms the side dialog much like RoadCreateAndRefreshListener. It validates the name and stake
 * fields and appends a new Traverse to SideActivity's left or right side list according to the
 * current tab. It does not open the new side. Instead it ends by refreshing the list fragments on
 * pager pages 0 and 1. The two empty-field checks use if/else chains rather than returning.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;
import cn.fenralio.surveyor.model.Traverse;
import cn.fenralio.surveyor.tools.SideListFragment;
import cn.fenralio.surveyor.tools.SlopeListFragment;

	/**
	 * 创建边坡后的确定按钮监听器
	 */
	class RoadCreateClickListener implements DialogInterface.OnClickListener
	{
		private final RadioButton customCheck;
		private final EditText endStakeEdit;
		private final EditText heightEdit;
		private final EditText nameEdit;
		private final EditText offsetEdit;
		private final EditText startStakeEdit;
		private final Spinner typeSpinner;
		
		RoadCreateClickListener(SideActivity sidesactivity, EditText nameedit, EditText startstakeedit, EditText endstakeedit, RadioButton custombtn, EditText offsetedit, EditText heightedit, Spinner typespinner)
		{
			sideActivity = sidesactivity;
			nameEdit = nameedit;
			startStakeEdit = startstakeedit;
			endStakeEdit = endstakeedit;
			customCheck = custombtn;
			offsetEdit = offsetedit;
			heightEdit = heightedit;
			typeSpinner = typespinner;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i)
		{
			// Exact empty tests; whitespace-only text passes them and goes on to parsing.
			if(nameEdit.getText().toString().equals("") || startStakeEdit.getText().toString().equals("") || endStakeEdit.getText().toString().equals(""))
			{
				Toast.makeText(sideActivity, "边坡名称、起始里程、终点里程不能为空，请重新创建", Toast.LENGTH_LONG).show();
			} else
			if(customCheck.isChecked() && (offsetEdit.getText().toString().equals("") || heightEdit.getText().toString().equals("")))
			{
				Toast.makeText(sideActivity, "如果选中自定义，偏距和高差不能为空，请重新创建", Toast.LENGTH_LONG).show();
			} else
			{
				String s = nameEdit.getText().toString();
				boolean flag;
				// The second Traverse argument is true only for the first spinner entry.
				if(typeSpinner.getSelectedItemPosition() == 0)
					flag = true;
				else
					flag = false;
				String s1 = startStakeEdit.getText().toString();
				String s2 = endStakeEdit.getText().toString();
				boolean flag1 = customCheck.isChecked();
				// A NumberFormatException from any parse in this block shows the numbers toast and
				// returns, so nothing is added.
				try {
				// Equal stakes also fail, so start 250 with end 250 is refused; the stakes are
				// parsed again for each Traverse.
				if(sideActivity.sideModel.parseStation(s1) >= sideActivity.sideModel.parseStation(s2))
				{
					Toast.makeText(sideActivity, "结束里程不能小于开始里程", Toast.LENGTH_LONG).show();
					return;
				}
				// Tab 0 adds to leftSideList; any other tab adds to rightSideList.
				if(sideActivity.tabHost.getCurrentTab() == 0)
				{
					if(flag1)
					{
						// Text that is not a number in either field is caught below with a message.
						double d = Double.parseDouble(offsetEdit.getText().toString());
						double d1 = Double.parseDouble(heightEdit.getText().toString());
						Traverse road1 = new Traverse(s, flag, sideActivity.sideModel.parseStation(s1), sideActivity.sideModel.parseStation(s2), flag1, d, d1);
						sideActivity.leftSideList.add(road1);
					} else
					{
						// Without the custom option, offset and height are stored as 0.0.
						Traverse road = new Traverse(s, flag, sideActivity.sideModel.parseStation(s1), sideActivity.sideModel.parseStation(s2), flag1, 0.0D, 0.0D);
						sideActivity.leftSideList.add(road);
					}
				} else
				if(flag1)
				{
					double d2 = Double.parseDouble(offsetEdit.getText().toString());
					double d3 = Double.parseDouble(heightEdit.getText().toString());
					Traverse road3 = new Traverse(s, flag, sideActivity.sideModel.parseStation(s1), sideActivity.sideModel.parseStation(s2), flag1, d2, d3);
					sideActivity.rightSideList.add(road3);
				} else
				{
					Traverse road2 = new Traverse(s, flag, sideActivity.sideModel.parseStation(s1), sideActivity.sideModel.parseStation(s2), flag1, 0.0D, 0.0D);
					sideActivity.rightSideList.add(road2);
				}
				} catch(NumberFormatException e) {
					Toast.makeText(sideActivity, "里程、偏距和高差必须为数字，请重新创建", Toast.LENGTH_LONG).show();
					return;
				}
				// Set only after a side is added. Both lists are refreshed afterwards, also after
				// the two empty-field messages, but not after the stake-order or number messages,
				// which return first.
				MainActivity.projectOpened = true;
			}
			((SlopeListFragment)sideActivity.getSupportFragmentManager().findFragmentByTag(SideActivity.makeFragmentTag(sideActivity.sidePager.getId(), 0))).setupList(null);
			((SideListFragment)sideActivity.getSupportFragmentManager().findFragmentByTag(SideActivity.makeFragmentTag(sideActivity.sidePager.getId(), 1))).initList(null);
		}

		final SideActivity sideActivity;
	}
