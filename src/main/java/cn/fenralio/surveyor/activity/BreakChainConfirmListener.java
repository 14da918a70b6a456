/*
 * Confirms a break-chain entry from the dialog. It empties seven lists on the activity's chain,
 * reads the before and after mileages from two text fields, and checks them against the
 * neighbouring ticks. When elementIndex points at an existing tick, converter.updateBreakChain
 * replaces that tick's values; otherwise converter.addBreakChain appends a new break chain. A
 * failed check shows a toast and returns without saving or closing. A successful save sets
 * MainActivity.projectOpened and finishes the activity.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.fenralio.surveyor.model.Station;

class BreakChainConfirmListener implements DialogInterface.OnClickListener
{
	final BreakChainSaveClickListener owner;

	BreakChainConfirmListener(BreakChainSaveClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The lists are cleared before parsing and validation, so they are already empty when a
		// later check returns early.
		owner.activity.chain.getValues().clear();
		owner.activity.chain.getSamples().clear();
		
		owner.activity.chain.getLabels().clear();
		owner.activity.chain.getMarks().clear();
		owner.activity.chain.getSegments().clear();
		
		owner.activity.chain.getExtras().clear();
		owner.activity.chain.getNotes().clear();
		
		// 获取起始、结束点
		owner.activity.beforeValue = 0;
		// Blank fields count as 0. Both values are reset first so a value from an earlier
		// confirmation cannot carry over.
		owner.activity.afterValue = 0;
		// 起点可为负值
		try {
		if (!"".equals(owner.activity.beforeEdit.getText().toString().trim()))
		{
			owner.activity.beforeValue = Double.parseDouble(owner.activity.beforeEdit.getText().toString());
		}
		if (!"".equals(owner.activity.afterEdit.getText().toString().trim()))
		{
			 owner.activity.afterValue =Double.parseDouble(owner.activity.afterEdit.getText().toString());
		}
		} catch (NumberFormatException e) {
			Toast.makeText(owner.activity, "里程格式不正确", Toast.LENGTH_LONG).show();
			return;
		}
		// 获取断链的个数，并判断是修改还是增加
		if (owner.activity.elementIndex < owner.activity.chain.getTicks().size())
		{
			if (owner.activity.beforeValue == owner.activity.afterValue)
			{
				Toast.makeText(owner.activity, "断链前里程不能等于断链后里程",
						Toast.LENGTH_LONG).show();
				return;
			}
			// 获取要修改项的前面索引
			// 断链前里程不能小于上一项
			if (owner.activity.elementIndex > 0)
			{
				double sta_0 = ((Station) owner.activity.chain.getTicks().get(owner.activity.elementIndex - 1)).getEast();
				double sta_1 = ((Station) owner.activity.chain.getTicks().get(owner.activity.elementIndex - 1)).getNorth();
				// The new break covers the range from the smaller to the larger of its two
				// mileages. Its smaller end must lie above the larger of the previous tick's East
				// and North values. Example: a previous tick with 100 and 120 gives a bound of
				// 120, so before 110 and after 130 is rejected because 110 <= 120.
				double sta = owner.activity.beforeValue < owner.activity.afterValue ? owner.activity.beforeValue : owner.activity.afterValue;
				sta_0 = sta_0 > sta_1 ? sta_0 : sta_1;
				if (sta <= sta_0)
				{
					Toast.makeText(owner.activity, "此断链不能和上一断链有重合区间",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			// 获取要修改项的后面索引
			// 断链后里程不能大于下一项
			if (owner.activity.elementIndex < owner.activity.chain.getTicks().size()-1)
			{
				double sta_0 = ((Station) owner.activity.chain.getTicks().get(owner.activity.elementIndex + 1)).getEast();
				double sta_1 = ((Station) owner.activity.chain.getTicks().get(owner.activity.elementIndex + 1)).getNorth();
				// This mirrors the previous-tick check: the larger end must stay below the smaller
				// of the next tick's two values. For example, a next tick with 200 and 190 gives a
				// bound of 190, so 130 passes.
				double sta = owner.activity.beforeValue > owner.activity.afterValue ? owner.activity.beforeValue : owner.activity.afterValue;
				sta_0 = sta_0 < sta_1 ? sta_0 : sta_1;
				if (sta >= sta_0)
				{
					Toast.makeText(owner.activity, "此断链不能和下一断链有重合区间",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			// 更新数据
			owner.activity.converter.updateBreakChain(owner.activity.elementIndex, owner.activity.beforeValue, owner.activity.afterValue);
			MainActivity.projectOpened = true;
		}
		else
		{
			if (owner.activity.beforeValue == owner.activity.afterValue)
			{
				Toast.makeText(owner.activity, "断链前里程不能等于断链后里程",
						Toast.LENGTH_LONG).show();
				return;
			}
			// With no ticks there is nothing to overlap, so the first break chain needs only the
			// equality check.
			if (!owner.activity.chain.getTicks().isEmpty())
			{
				int counts = owner.activity.chain.getTicks().size();
				// 断链前里程不能小于上一项
				double sta_0 = ((Station) owner.activity.chain.getTicks().get(counts - 1)).getEast();
				double sta_1 = ((Station) owner.activity.chain.getTicks().get(counts - 1)).getNorth();
				double sta = owner.activity.beforeValue < owner.activity.afterValue ? owner.activity.beforeValue : owner.activity.afterValue;
				sta_0 = sta_0 > sta_1 ? sta_0 : sta_1;
				if (sta <= sta_0)
				{
					Toast.makeText(owner.activity, "此断链不能和上一断链有重合区间",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			// 增加数据
			owner.activity.converter.addBreakChain(owner.activity.beforeValue, owner.activity.afterValue);
			MainActivity.projectOpened = true;
		}
		owner.activity.finish();
	}
}
