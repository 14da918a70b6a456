/*
 * Runnable posted by SimpleFansuanFragment. When its flag is set it calls toggleSoftInput, which
 * shows the soft keyboard if hidden and hides it if shown; with the flag clear it does nothing.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class KeyboardShowTask implements Runnable {
	final SimpleFansuanFragment owner;
	private final boolean showKeyboard;

	KeyboardShowTask(SimpleFansuanFragment owner, boolean showKeyboard) {
		this.owner = owner;
		this.showKeyboard = showKeyboard;
	}

	@Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) owner.et_x1.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (showKeyboard) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
