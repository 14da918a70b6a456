/*
 * Runnable that, when its flag is true, toggles the soft keyboard through the InputMethodManager
 * reached from kInput's context; with false it does nothing.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class SoftInputToggleRunnable implements Runnable {

    private final boolean show;

    final SingleCalFragment calcFragment;

    SoftInputToggleRunnable(SingleCalFragment fSingleCal, boolean b) {
        calcFragment = fSingleCal;
        show = b;
    }

    public void run() {
        // 此处弹出键盘
        InputMethodManager imm = (InputMethodManager) calcFragment.kInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // toggleSoftInput flips the current state rather than forcing the keyboard open, so an
            // already visible keyboard is hidden by this call.
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
