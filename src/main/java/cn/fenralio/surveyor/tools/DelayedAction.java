/*
 * Runnable that returns a SlidingFragmentActivity host from its sliding menu to the content view;
 * under any other host it does nothing.
 */
package cn.fenralio.surveyor.tools;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

class DelayedAction implements Runnable {
	final BehindMenuFragment fragment;

	DelayedAction(BehindMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.getActivity() instanceof SlidingFragmentActivity) {
			((SlidingFragmentActivity) fragment.getActivity())
					.getSlidingMenu().showContent();
		}
	}
}
