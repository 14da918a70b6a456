/*
 * Builds the plate side-stake context menu: a fixed center entry, then one entry per left plate
 * from getSamples and one per right plate from getSegments of MainActivity.road. Each entry's
 * label shows the default side and distance reached by walking plate widths outward from the strip
 * edge.
 */
package cn.fenralio.surveyor.tools;

import android.view.ContextMenu;
import android.view.View;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;

import java.util.ArrayList;

//创建“边桩”列表菜单
class SideMenuCreator implements View.OnCreateContextMenuListener{
	final SideMenuClickListener clickListener;
	
	SideMenuCreator(final SideMenuClickListener clickListener) {
		this.clickListener = clickListener;
	}
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {    		        
		menu.setHeaderTitle("选择板块边桩");
		// Item ids: 0 is the center stake, 1 to n are the n left plates, and n+1 onward are the
		// right plates, so each id maps back to one list index.
		menu.add(0,0,0,"中桩");
		
		if(MainActivity.road != null) {
			double position;
			String name, auto;
			DataChannel channel = MainActivity.road;
			
			ArrayList<Profile> samples = channel.getSamples();
			// Left side walks outward from the strip edge, getMinValue less half the tolerance, as
			// computeStationOffset does. Example: min 0, tolerance 2, easing 3.5 gives position -1
			// and label 左4.5m, then position -4.5.
			position = channel.getMinValue() - channel.getTolerance()/2.0;
			for(int i = 0; i < samples.size(); i++) {
				name = samples.get(i).getName();
				// A positive value after subtracting the easing means the point lies right of
				// center, labelled 右.
				if ((position - samples.get(i).getEasingDefault()) > 0) {								
					auto = "右";
					auto += Util.formatCoordinate(position - samples.get(i).getEasingDefault());
				} else {								
					auto = "左";
					auto += Util.formatCoordinate((-1) * (position - samples.get(i).getEasingDefault()));
				}							
				auto += "m";
				position -= samples.get(i).getEasingDefault();
				
				menu.add(0,i+1,0,"左侧  " + name + "板块" + " (默认" + auto + ")");
			}
			
			ArrayList<Profile> segments = channel.getSegments();
			// Right side restarts from the other strip edge and walks the other way.
			position = channel.getMinValue() + channel.getTolerance()/2.0;
			for(int i = 0; i < segments.size(); i++) {
				name = segments.get(i).getName();
				if ((position + segments.get(i).getEasingDefault()) < 0) {								
					auto = "左";
					auto = auto + Util.formatCoordinate((-1) * (position + segments.get(i).getEasingDefault()));
				} else {								
					auto = "右";
					auto = auto + Util.formatCoordinate(position + segments.get(i).getEasingDefault() );
				}							
				auto += "m";
				position += segments.get(i).getEasingDefault();
				
				menu.add(0,channel.getSamples().size()+i+1,0,"右侧  " + name + "板块" + " (默认" + auto + ")");
			}
		}
    }
}
