/*
 * Clears the inputs of whichever calculator page is showing when the reset button is pressed,
 * using the same dispatch as the calculate listener. The current tab index selects the page class
 * and the tag built by makeFragmentName. Indexes 0, 1 and 2 map to the first three pages, and any
 * other index falls through to CoordCalcFragment, whose clearAll does the work.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;

class ResetClickListener implements View.OnClickListener{

	final ZhengFanSuanFragment fragment;

	ResetClickListener(ZhengFanSuanFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View arg0) {
        if(fragment.tabHost.getCurrentTab()==0){
			((ForwardCalcFragment) fragment.getChildFragmentManager().findFragmentByTag(
					ZhengFanSuanFragment.makeFragmentName(fragment.viewPager.getId(),0)))
					.clearAll();
				
		}else if(fragment.tabHost.getCurrentTab()==1){
			((SimpleFansuanFragment) fragment.getChildFragmentManager().findFragmentByTag(
					ZhengFanSuanFragment.makeFragmentName(fragment.viewPager.getId(),1)))
					.clearAll();
				
		}else if(fragment.tabHost.getCurrentTab()==2){	
			((ZhengSuanFragment) fragment.getChildFragmentManager().findFragmentByTag(
					ZhengFanSuanFragment.makeFragmentName(fragment.viewPager.getId(),2)))
					.clearAll();
			
		}else {
			((CoordCalcFragment) fragment.getChildFragmentManager().findFragmentByTag(
					ZhengFanSuanFragment.makeFragmentName(fragment.viewPager.getId(),3)))
					.clearAll();
		}
	
	
	}

}
