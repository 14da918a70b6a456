/*
 * Runs the survey action of the tunnel screen: after checking that a route exists, it hands
 * control to the hosting activity through the listener set in TunnelFragment.onAttach.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;

class SurveyClickListener implements View.OnClickListener {

    final TunnelFragment fragment;

	SurveyClickListener(TunnelFragment owner) {
        this.fragment = owner;
	}

	@Override
	public void onClick(View v) {
		if (MainActivity.project.getLabel().isEmpty()) {
			Toast.makeText(fragment.getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
		} else {
			fragment.listener.onSurveyClick();
		}
	}
}
