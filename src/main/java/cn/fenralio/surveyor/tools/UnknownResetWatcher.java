/*
 * Before each change to the watched text, overwrites backNameEdit and lastBackName with one fixed
 * placeholder, so an edit drops any earlier back point name.
 */
package cn.fenralio.surveyor.tools;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * **************************************************
 * 名称：未知重置监听
 * ***************************************************
 */

class UnknownResetWatcher implements TextWatcher{

    final LevelFragment fragment;

    UnknownResetWatcher(LevelFragment levelfragment) {
        fragment = levelfragment;
    }

    public void afterTextChanged(Editable editable) {
    }

    /**
     * This runs before the edit is applied, and it also runs for changes made by setText from
     * code.
     */
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        fragment.backNameEdit.setText("\u672A\u77E5");
        LevelFragment.lastBackName = "\u672A\u77E5";
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

}
