/*
 * Each click installs a new SideMenuCreator as the view's context-menu builder, then opens that
 * menu at once.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;

//点击“边桩”按钮的事件
class SideMenuClickListener implements View.OnClickListener {
	final SettingOutFragment fragment;
	
	SideMenuClickListener(final SettingOutFragment fragment) {
		this.fragment = fragment;
	}
	public void onClick(View v) {
		v.setOnCreateContextMenuListener(new SideMenuCreator(this));
		v.showContextMenu();
	}
}
