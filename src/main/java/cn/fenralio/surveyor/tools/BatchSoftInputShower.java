/*
 * Runnable that toggles the soft keyboard through the input-method service from etK1's context
 * when built with show set to true; otherwise it does nothing.
 */
package cn.fenralio.surveyor.tools;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

class BatchSoftInputShower implements Runnable{
	final BatchCalFragment fragment;
	BatchSoftInputShower(BatchCalFragment fragment,boolean show){
		this.fragment=fragment;
		this.show=show;
	}
	private final boolean show;
	@Override
	public void run() {
        InputMethodManager imm = (InputMethodManager)fragment.etK1.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(show){
        	// toggleSoftInput flips the current keyboard state rather than forcing it visible.
        	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
}
