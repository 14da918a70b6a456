/*
 * Runnable for SideSurveyFragment that gets the InputMethodManager through xField's context. When
 * its flag is set it toggles the soft keyboard, showing it if hidden and hiding it if shown.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class KeyboardToggleTask implements Runnable {
	final SideSurveyFragment owner;
	private final boolean showKeyboard;

	KeyboardToggleTask(SideSurveyFragment owner, boolean showKeyboard) {
		this.owner = owner;
		this.showKeyboard = showKeyboard;
	}

	@Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) owner.xField.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (showKeyboard) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
