/*
 * Posted by TunnelFragment.toggleKeyboardDelayed so the keyboard request runs after the current
 * focus change has been handled. When showKeyboard is false it does nothing; when true it toggles
 * the soft input through the X field's context.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    final TunnelFragment fragment;
	private final boolean showKeyboard;

	ShowKeyboardRunnable	(TunnelFragment f, boolean showKeyboard)
	{
        this.fragment = f;
		this.showKeyboard = showKeyboard;
	}

	@Override
	public void run() {
		InputMethodManager m = (InputMethodManager) fragment.xEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (showKeyboard) {
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
