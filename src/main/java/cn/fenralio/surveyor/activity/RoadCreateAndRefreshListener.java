/*
 * Confirms the new-side dialog. It validates the name and stake fields, builds a Traverse and
 * appends it to SideActivity's left or right side list according to the current tab. On success it
 * marks the project opened, refreshes the list fragments on pager pages 0 and 1, and opens the
 * side just created. Each failed check shows a long toast and adds nothing.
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
	 * 新建边坡按钮确定监听器
	 */
	class RoadCreateAndRefreshListener implements DialogInterface.OnClickListener
	{
		private final RadioButton customCheck;
		private final EditText endStakeEdit;
		private final EditText heightEdit;
		private final EditText nameEdit;
		private final EditText offsetEdit;
		private final EditText startStakeEdit;
		private final Spinner typeSpinner;
		
		RoadCreateAndRefreshListener(SideActivity sidesactivity, EditText nameedit, EditText startstakeedit, EditText endstakeedit, RadioButton custombtn, EditText offsetedit, EditText heightedit, Spinner typespinner)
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
			// Whitespace-only text passes these exact empty tests and goes on to parsing.
			if(nameEdit.getText().toString().equals("") || startStakeEdit.getText().toString().equals("") || endStakeEdit.getText().toString().equals(""))
			{
				Toast.makeText(sideActivity, "边坡名称、起始里程、终点里程不能为空，请重新创建", Toast.LENGTH_LONG).show();
				return;
			}
			// Offset and height are required only when the custom option is checked.
			if(customCheck.isChecked() && (offsetEdit.getText().toString().equals("") || heightEdit.getText().toString().equals("")))
			{
				Toast.makeText(sideActivity, "如果选中自定义，偏距和高差不能为空，请重新创建", Toast.LENGTH_LONG).show();
				return;
			}
			String s = nameEdit.getText().toString();
			boolean flag;
			// The Traverse's second argument is true only for the first spinner entry.
			if(typeSpinner.getSelectedItemPosition() == 0)
				flag = true;
			else
				flag = false;
			String s1 = startStakeEdit.getText().toString();
			String s2 = endStakeEdit.getText().toString();
			boolean flag1 = customCheck.isChecked();
			// Any NumberFormatException thrown inside this block ends in the catch toast, with no
			// side added.
			try {
			// Equal stakes are rejected as well, so start 100 with end 100 is refused; each stake
			// is parsed again for the Traverse below.
			if(sideActivity.sideModel.parseStation(s1) >= sideActivity.sideModel.parseStation(s2))
			{
				Toast.makeText(sideActivity, "结束里程不能小于开始里程", Toast.LENGTH_LONG).show();
			} else
			{
				if(sideActivity.tabHost.getCurrentTab() == 0)
				{
					if(flag1)
					{
						// Text that is not a number is caught below with a message.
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
				// Reached only after a side has been appended.
				MainActivity.projectOpened = true;
				((SlopeListFragment)sideActivity.getSupportFragmentManager().findFragmentByTag(SideActivity.makeFragmentTag(sideActivity.sidePager.getId(), 0))).setupList(null);
				((SideListFragment)sideActivity.getSupportFragmentManager().findFragmentByTag(SideActivity.makeFragmentTag(sideActivity.sidePager.getId(), 1))).initList(null);
				// 打开刚创建的边坡
				if(sideActivity.tabHost.getCurrentTab() == 0)
					sideActivity.startSideElementActivity(true, -1 + sideActivity.leftSideList.size());
				else
					sideActivity.startSideElementActivity(false, -1 + sideActivity.rightSideList.size());
			}
			} catch(NumberFormatException e) {
				Toast.makeText(sideActivity, "里程、偏距和高差必须为数字，请重新创建", Toast.LENGTH_LONG).show();
				return;
			}
		}

		final SideActivity sideActivity;
	}
