/*
 * Validates and saves one break chain edited on Add_Edit_BreakChainActivity. When the chain has no
 * other parameters, it parses the before and after mileages and refuses equal values or an
 * interval that overlaps a neighbouring break chain. It then updates the entry at elementIndex or
 * appends a new one through the converter, sets MainActivity.projectOpened and finishes the
 * screen. Otherwise a warning dialog hands the choice to ActivityExitListener and
 * BreakChainConfirmListener.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.model.Station;

/**
 * 断链编辑保存按钮点击监听器
 */
class BreakChainSaveClickListener implements View.OnClickListener {

	final Add_Edit_BreakChainActivity activity;

	BreakChainSaveClickListener(Add_Edit_BreakChainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Break chains can be saved only while all seven other parameter lists are empty; one
		// non-empty list sends control to the warning dialog instead.
		if (activity.chain.getValues().isEmpty()
				&& activity.chain.getLabels().isEmpty()
				&& activity.chain.getMarks().isEmpty()
				&& activity.chain.getSegments().isEmpty()
				&& activity.chain.getSamples().isEmpty()
				&& activity.chain.getExtras().isEmpty()
				&& activity.chain.getNotes().isEmpty()) {
			// 如果此断链没有其他参数制约
			// 获得断链前后里程，默认值为0
			activity.beforeValue = 0;
			// Both values are reset first so a value parsed on an earlier click cannot survive a
			// now-blank field; two blank fields give 0 and 0, which the equality check below
			// refuses.
			activity.afterValue = 0;
			// Blank fields keep 0. Non-numeric text is reported with a message and nothing is saved.
			try {
				if (!"".equals(activity.beforeEdit.getText().toString().trim()))
					activity.beforeValue = Double.parseDouble(activity.beforeEdit
							.getText().toString());
				if (!"".equals(activity.afterEdit.getText().toString().trim()))
					activity.afterValue = Double.parseDouble(activity.afterEdit
							.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(activity, "里程格式不正确",
						Toast.LENGTH_LONG).show();
				return;
			}

			// An index inside the tick list means an existing break chain is being edited; an
			// index at or past its end means a new one is appended.
			if (activity.elementIndex < activity.chain.getTicks().size()) {
				// 断链编辑
				if (activity.beforeValue != activity.afterValue) {
					// 不能和上一个断链重合
					if (activity.elementIndex > 0) {
						// Each tick is a Station, with getEast read as the before mileage of that
						// break chain and getNorth as its after mileage.
						double beforeVal = ((Station) activity.chain.getTicks()
								.get(activity.elementIndex - 1)).getEast();
						double afterVal = ((Station) activity.chain.getTicks()
								.get(activity.elementIndex - 1)).getNorth();
						// The lower end of the interval, whichever of the two values is smaller,
						// must lie above the larger end of the previous break chain; previous 100
						// to 120 with new 115 to 130 gives 115 <= 120, so it is refused.
						if (activity.beforeValue < activity.afterValue) {
							if (activity.beforeValue <= (beforeVal > afterVal ? beforeVal
									: afterVal)) {
								Toast.makeText(activity, "此断链不能和上一断链有重合区间",
										Toast.LENGTH_LONG).show();
								return;
							}
						} else {
							if (activity.afterValue <= (beforeVal > afterVal ? beforeVal
									: afterVal)) {
								Toast.makeText(activity, "此断链不能和上一断链有重合区间",
										Toast.LENGTH_LONG).show();
								return;
							}
						}
					}
					// 不能和下一个断链重合
					if (activity.elementIndex < (activity.chain.getTicks()
							.size() - 1)) {

						double beforeVal = ((Station) activity.chain.getTicks().get(
								activity.elementIndex + 1)).getEast();
						double afterVal = ((Station) activity.chain.getTicks().get(
								activity.elementIndex + 1)).getNorth();

						// Likewise the larger of the two values must lie below the smaller end of
						// the next break chain; with next 200 to 210, a new 150 to 205 is refused
						// since 205 >= 200.
						if (activity.beforeValue > activity.afterValue) {
							if (activity.beforeValue >= (beforeVal < afterVal ? beforeVal
									: afterVal)) {
								Toast.makeText(activity, "此断链不能和下一断链有重合区间",
										Toast.LENGTH_LONG).show();
								return;
							}
						} else {
							if (activity.afterValue >= (beforeVal < afterVal ? beforeVal
									: afterVal)) {
								Toast.makeText(activity, "此断链不能和下一断链有重合区间",
										Toast.LENGTH_LONG).show();
								return;
							}
						}
					}

					activity.converter
							.updateBreakChain(activity.elementIndex,
									activity.beforeValue,
									activity.afterValue);
					MainActivity.projectOpened = true;

				} else {
					Toast.makeText(activity, "断链前里程不能等于断链后里程",
							Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				// 新增断链
				if (activity.beforeValue != activity.afterValue) {
					// 不能和上一个断链重合
					if (!activity.chain.getTicks().isEmpty()) {
						// A new break chain goes after the last tick, so it is compared only with
						// that one and must start above its larger end.
						int lastIndex = activity.chain.getTicks().size();

						double beforeVal = ((Station) activity.chain.getTicks().get(
								lastIndex - 1)).getEast();
						double afterVal = ((Station) activity.chain.getTicks().get(
								lastIndex - 1)).getNorth();
						if (activity.beforeValue < activity.afterValue) {
							if (activity.beforeValue <= (beforeVal > afterVal ? beforeVal
									: afterVal)) {
								Toast.makeText(activity, "此断链不能和上一断链有重合区间",
										Toast.LENGTH_LONG).show();
								return;
							}
						} else {
							if (activity.afterValue <= (beforeVal > afterVal ? beforeVal
									: afterVal)) {
								Toast.makeText(activity, "此断链不能和上一断链有重合区间",
										Toast.LENGTH_LONG).show();
								return;
							}

						}
					}

					activity.converter.addBreakChain(activity.beforeValue,
							activity.afterValue);
					MainActivity.projectOpened = true;
				} else {
					Toast.makeText(activity, "断链前里程不能等于断链后里程",
							Toast.LENGTH_LONG).show();
					return;
				}
			}

			activity.finish();
		} else {
			// 询问是否继续，继续则清空所有非断链参数
			new AlertDialog.Builder(activity)
					.setTitle("警告")
					.setMessage(
							"发现其他参数已经编辑，如果想继续编辑断链必须清空其他所有参数，请记住：断链必须在其他参数之前编辑完成，一经完成就不能修改，否则其他参数将被清空重新编辑")
					.setNegativeButton("取消", new ActivityExitListener(this))
					.setPositiveButton("清空并继续", new BreakChainConfirmListener(this))
					.show();
		}
	}
}
