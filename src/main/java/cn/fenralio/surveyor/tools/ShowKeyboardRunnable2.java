/*
 * When run, toggles the soft keyboard only if it was built with true; with false it does nothing.
 * The input method service comes from the x field's context, so that view must exist when it runs.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable2 implements Runnable {

	private final boolean showKeyboard;
	final StakeCalcFragment fragment;
	
	ShowKeyboardRunnable2(StakeCalcFragment f, boolean b) {
		fragment = f;
		showKeyboard = b;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) fragment.xEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (showKeyboard)
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
