/*
 * Records which conflict handling option is chosen for point import by writing a mode number into
 * PointsActivity.importMode.
 */
package cn.fenralio.surveyor.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 导入坐标时用于冲突处理的单选按钮组选项选择改变监听器
 */
class RadioCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	private final RadioButton overlayButton;
	private final RadioButton federateButton;
	private final RadioButton discardButton;
	final PointsActivity activity;

	/**
	 * Arguments come in discard, overlay, federate order, which differs from the field order, so
	 * callers must pass them this way.
	 */
	RadioCheckedChangeListener(PointsActivity pointsActivity, RadioButton discardButton,
			RadioButton overlayButton, RadioButton federateButton) {
		this.activity = pointsActivity;
		this.discardButton = discardButton;
		this.overlayButton = overlayButton;
		this.federateButton = federateButton;
	}

	/**
	 * 根据选项来确定导入行为
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Discard gives 0, overlay 1 and federate 2; any other id leaves importMode unchanged.
		if (checkedId == discardButton.getId())
			activity.importMode = 0;
		else if (checkedId == overlayButton.getId())
			activity.importMode = 1;
		else if (checkedId == federateButton.getId())
			activity.importMode = 2;
	}
}
