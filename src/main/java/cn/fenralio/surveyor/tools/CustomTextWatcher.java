/*
 * When the watched text changes and dEdit holds a non-blank value that differs from the selected
 * plate's formatted height, switches the level fragment from automatic to custom D. It clears
 * useAutoD, relabels zhongbianButton and saves that label into lastPlate.
 */
package cn.fenralio.surveyor.tools;

import android.text.Editable;
import android.text.TextWatcher;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;

/**
 * **************************************************
 * 名称：监听框中值改变修改
 * ***************************************************
 */


class CustomTextWatcher implements TextWatcher{

    final LevelFragment fragment;

    CustomTextWatcher(LevelFragment levelfragment) {
        fragment = levelfragment;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    /**
     * The test reads dEdit, not the changed text, and compares strings. So "1.5" against a
     * formatted "1.50" counts as different, and a blank dEdit leaves the mode unchanged.
     */
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if(!"".equals(fragment.dEdit.getText().toString().trim()) && !fragment.dEdit.getText().toString().equals(Util.formatDouble(fragment.getPlateHeight(LevelFragment.selectedPlateIndex),  MainActivity.notNumberDigits))) {
            LevelFragment.useAutoD = false;
            fragment.zhongbianButton.setText("自定义");
            LevelFragment.lastPlate = fragment.zhongbianButton.getText().toString();
        }

    }

}
