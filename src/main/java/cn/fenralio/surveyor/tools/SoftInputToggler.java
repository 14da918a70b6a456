/*
 * Runs later on the thread that posted it. When its flag is true, it toggles the soft keyboard
 * through the input method service reached from the fragment's x1 field.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class SoftInputToggler implements Runnable {
    final CoordCalcFragment fragment;
    private final boolean show;

    SoftInputToggler(CoordCalcFragment fragment, boolean show) {
        this.fragment = fragment;
        this.show = show;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.fragment.x1Input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // With show false, run does nothing.
        if (this.show) {
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
