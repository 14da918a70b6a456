/*
 * Toggles the soft keyboard through the InputMethodManager from etK's context when built with
 * true; with false, run does nothing. The toggle flips the current state, so it hides a keyboard
 * already shown.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ToggleInputRunnable implements Runnable {

    final StructureCalFragment fragment;
    private final boolean showKeyboard;

    ToggleInputRunnable(StructureCalFragment structureCalFragment, boolean flag) {
        fragment = structureCalFragment;
        showKeyboard = flag;
    }

    public void run() {
        InputMethodManager inputmethodmanager =
                (InputMethodManager) fragment.etK.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (showKeyboard)
            inputmethodmanager.toggleSoftInput(
                    0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
