/*
 * Shows the offset and elevation of the chart point the user last touched as a short toast. The
 * chart's x value is the offset and its y value the elevation, both formatted by
 * Util.formatCoordinate.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.Toast;

import org.achartengine.model.SeriesSelection;

import cn.fenralio.surveyor.adapter.Util;

class DistanceClickListener implements View.OnClickListener {
	final SideSurveyFragment owner;

	DistanceClickListener(SideSurveyFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View v) {
        SeriesSelection ss = owner.chartView.getCurrentSeriesAndPoint();
        // getCurrentSeriesAndPoint returns null when the touch hit no point, and then nothing is
        // shown.
        if (ss != null) {
            Toast.makeText(
                    owner.getActivity(),
                    "偏距=" + Util.formatCoordinate(ss.getXValue())
                            + ", 高程=" + Util.formatCoordinate(ss.getValue()),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
