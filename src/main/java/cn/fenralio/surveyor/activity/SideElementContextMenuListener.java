package cn.fenralio.surveyor.activity;

import android.view.ContextMenu;
import android.view.View;

import cn.fenralio.surveyor.model.Traverse;

/**
 * Builds the clone source menu, listing left traverses first and then right traverses.
 */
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
		// Item ids are indexes within each side's own list, so a left and a right entry can share
		// an id.
		for (int i = 0; i < activity.geometry.getLeftTraverses().size(); i++)
		{
			menu.add(0, i, 0, "左侧  " + ((Traverse) activity.geometry.getLeftTraverses().get(i)).getName());
		}
		for (int i = 0; i < activity.geometry.getRightTraverses().size(); i++)
		{
			menu.add(0, i, 0, "右侧  " + ((Traverse) activity.geometry.getRightTraverses().get(i)).getName());
		}
	}
}
