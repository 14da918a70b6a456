/*
 * Fills the context menu with every existing slope as a clone source: left slopes come from notes
 * and right slopes from extras. Each item is labelled with its side and name.
 */
package cn.fenralio.surveyor.activity;

import android.view.ContextMenu;
import android.view.View;

import cn.fenralio.surveyor.model.Traverse;

class SideElementContextMenuListener implements View.OnCreateContextMenuListener
{
	final SideElementArgsActivity activity;
	
	SideElementContextMenuListener(SideElementArgsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.setHeaderTitle("从已建边坡中选择克隆源");
		// Left ids are indexes into notes; right ids are offset by the notes count.
		for (int i = 0; i < activity.road.getNotes().size(); i++)
		{
			menu.add(0, i, 0, "左侧  " + ((Traverse) activity.road.getNotes().get(i)).getName());
		}
		for (int i = 0; i < activity.road.getExtras().size(); i++)
		{
			// Example: with three left entries, extras 0 and 1 get ids 3 and 4.
			menu.add(0, activity.road.getNotes().size() + i, 0, "右侧  " + ((Traverse) activity.road.getExtras().get(i)).getName());
		}
	}
}
