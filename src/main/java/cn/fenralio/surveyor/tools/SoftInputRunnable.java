/*
 * Delayed keyboard task posted by ForwardCalcFragment.toggleKeyboardLater; it reaches the input
 * method service through the fragment's x1Edit and toggles the soft keyboard only when built with
 * showKeyboard true.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘处理任务
 */
class SoftInputRunnable implements Runnable {
	final ForwardCalcFragment fragment;
	private final boolean showKeyboard;

	SoftInputRunnable(ForwardCalcFragment fragment, boolean showKeyboard) {
		this.fragment = fragment;
		this.showKeyboard = showKeyboard;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) fragment.x1Edit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (showKeyboard) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
