/*
 * Runs the calculation on whichever calculator page is showing when the calculate button is
 * pressed. The current tab index picks both the class to cast to and the pager tag to look up with
 * makeFragmentName. Indexes 0 to 2 match the first three tabs in the order ZhengFanSuanFragment
 * adds them, and any other index goes to CoordCalcFragment.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;

class CalculateClickListener4 implements View.OnClickListener{

	final ZhengFanSuanFragment fragment;

	CalculateClickListener4(ZhengFanSuanFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View arg0) {
        if(fragment.tabHost.getCurrentTab()==0){
			((ForwardCalcFragment) fragment.getChildFragmentManager().findFragmentByTag(
					ZhengFanSuanFragment.makeFragmentName(fragment.viewPager.getId(),0))).calculate();
				
		}else if(fragment.tabHost.getCurrentTab()==1){
			((SimpleFansuanFragment) fragment.getChildFragmentManager().findFragmentByTag(
					ZhengFanSuanFragment.makeFragmentName(fragment.viewPager.getId(),1))).calculate();
				
		}else if(fragment.tabHost.getCurrentTab()==2){	
			((ZhengSuanFragment) fragment.getChildFragmentManager().findFragmentByTag(
					ZhengFanSuanFragment.makeFragmentName(fragment.viewPager.getId(),2))).calculate();
			
		}else {
			((CoordCalcFragment) fragment.getChildFragmentManager().findFragmentByTag(
					ZhengFanSuanFragment.makeFragmentName(fragment.viewPager.getId(),3))).calculate();
				
		}
	}

}
