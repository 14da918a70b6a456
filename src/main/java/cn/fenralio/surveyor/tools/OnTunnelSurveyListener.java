/*
 * Callback the hosting activity must implement; TunnelFragment casts to it in onAttach and
 * SurveyClickListener calls onSurveyClick.
 */
package cn.fenralio.surveyor.tools;

public interface OnTunnelSurveyListener {

	public void onSurveyClick();
}
