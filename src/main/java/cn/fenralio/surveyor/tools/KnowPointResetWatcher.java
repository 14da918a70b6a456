/*
 * Before each change to the watched text, sets knowpointEdit and lastKnowpointName to one fixed
 * placeholder, so any earlier known-point name is dropped.
 */
package cn.fenralio.surveyor.tools;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * **************************************************
 * 名称：文本变化前将已知点名称重置为未知
 * ***************************************************
 */



class KnowPointResetWatcher implements TextWatcher{

    final LevelFragment fragment;

    KnowPointResetWatcher(LevelFragment levelfragment) {
        fragment = levelfragment;
    }

    public void afterTextChanged(Editable editable) {
    }

    /**
     * This runs before the edit is applied, and it also runs for changes made by setText from
     * code.
     */
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        fragment.knowpointEdit.setText("\u672A\u77E5");
        LevelFragment.lastKnowpointName = "\u672A\u77E5";
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }


}
