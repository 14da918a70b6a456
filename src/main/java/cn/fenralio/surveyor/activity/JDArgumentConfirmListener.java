/*
 * Confirm handler that turns the trailing intersection into a plain point with the same name and
 * coordinates. It then recalculates the road without writing files and closes the editor.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import cn.fenralio.surveyor.curve.TransitionCurve;

/**
 * 返回时最后一个交点转换为点：保存后退出
 */
class JDArgumentConfirmListener implements DialogInterface.OnClickListener {

	final HorJDArgumentsActivity activity;
	private final int lastIndex;

	/**
	 * lastIndex is the element count, so the last JD sits at lastIndex - 1.
	 */
	JDArgumentConfirmListener(HorJDArgumentsActivity activity, int lastIndex) {
		this.activity = activity;
		this.lastIndex = lastIndex;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TransitionCurve jd = (TransitionCurve) activity.elements.get(lastIndex - 1);
		// editPoint replaces the element and lays out the chain again, so the former JD's spiral
		// lengths and radius are dropped.
		activity.calculator.editPoint(lastIndex - 1, jd.getName(), jd.getX(), jd.getY());
		MainActivity.projectOpened = true;
		// Passing false refreshes derived data only; no parameter files are written here.
		activity.calculator.calculate(false);
		activity.finish();
	}
}
