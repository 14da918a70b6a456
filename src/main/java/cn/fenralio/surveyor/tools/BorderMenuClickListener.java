/*
 * Opens a context menu on the clicked view and installs a new BorderContextMenuListener on every
 * click, so the entries are rebuilt from the current MainActivity.road each time.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;

/**
 * **************************************************
 * 名称：设置边桩点击
 * ***************************************************
 */

class BorderMenuClickListener implements View.OnClickListener{

    final LevelFragment fragment;

    BorderMenuClickListener(LevelFragment levelfragment) {
        fragment = levelfragment;
    }

    public void onClick(View view) {
        view.setOnCreateContextMenuListener(new BorderContextMenuListener(this));
        view.showContextMenu();
    }

}
